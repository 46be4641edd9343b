package com.lantanor.mall.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.SelectTopicAdapter;
import com.lantanor.mall.entity.common.KeyValueBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 4: an app adapter on the BaseQuickAdapter stand-in shows items, a header and load-more, and reports child clicks. */
@RunWith(RobolectricTestRunner.class)
public class TopicListAdapterTest {

    @Test
    public void topicListShowsItsHeaderItemsAndLoadMoreAndReportsATappedTopic() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        SelectTopicAdapter adapter = new SelectTopicAdapter(new ArrayList<>(Arrays.asList(
                new KeyValueBean("1", "#穿搭"), new KeyValueBean("2", "#好物"))));
        adapter.bindToRecyclerView(list);
        TextView header = new TextView(activity);
        header.setText("热门话题");
        adapter.addHeaderView(header);
        List<Integer> pagesAsked = new ArrayList<>();
        adapter.setOnLoadMoreListener(() -> {
            pagesAsked.add(1);
            adapter.addData(new KeyValueBean("3", "#家居"));
            adapter.loadMoreEnd();
        }, list);
        List<String> tapped = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, view, position) ->
                tapped.add(view.getId() == R.id.tv_topic_txt ? ((KeyValueBean) a.getItem(position)).getValue() : "?"));
        layout(list);

        // header, two topics, the load-more footer; its showing asks for the next page once
        assertEquals(4, adapter.getItemCount());
        assertSame(header, adapter.getHeaderLayout().getChildAt(0));
        assertEquals("#穿搭", ((TextView) list.getChildAt(1).findViewById(R.id.tv_topic_txt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        assertEquals(Arrays.asList(1), pagesAsked);
        assertEquals(3, adapter.getData().size());
        assertEquals("#家居", ((TextView) list.getChildAt(3).findViewById(R.id.tv_topic_txt)).getText().toString());

        list.getChildAt(2).findViewById(R.id.tv_topic_txt).performClick();
        assertEquals(Arrays.asList("#好物"), tapped);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }
}
