/*
 * Shows the stored search history as tappable tags and starts a search from typed or tapped
 * keywords. initView finds the views, and initData converts the tag sizes and loads the history
 * from UserPrefs, where it is kept as a JSON array of strings. Every search path goes through
 * startSearch: a search-bar value change, the keyboard search action and a tag tap. startSearch
 * opens SearchResultActivity for a result. When that screen returns result code 1, the history is
 * reread from UserPrefs so the tags show the keywords it saved.
 */
package com.lantanor.mall.ui.activity.goods.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.common.listener.ViewClickListener;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.ui.widget.nav.NavSearchBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseTranBarActivity implements ViewClickListener,
        TextView.OnEditorActionListener
{

    private NavSearchBarLayout navSearchBar;
    private ImageView clearButton;
    private AutoLineFeedLayout historyLayout;
    /**
     * In-memory copy of the parsed history; each load that finds stored text replaces its whole
     * contents.
     */
    private final List<String> historyList = new ArrayList<>();

    /**
     * Horizontal tag padding and tag height in pixels, converted in initData from 15dp and 28dp;
     * createTagView and renderHistory read them, so they must be set before the first render.
     */
    private int tagPadding;
    private int tagHeight;

    /**
     * Passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int requestCode = 1;

    @Override
    protected void initData(Bundle bundle)
    {
        mContext = this;
        tagPadding = ScreenUtils.dpToPxInt(this, 15);
        tagHeight = ScreenUtils.dpToPxInt(mContext, 28);
        loadHistory();
    }

    @Override
    protected void initListener()
    {
        navSearchBar.setOnNavSearchBarClickListener(this);
        navSearchBar.setEditTextEditorActionListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onValueChanged(View v, String newValue)
    {
        startSearch(newValue);
    }

    @Override
    protected void initView()
    {
        navSearchBar = findViewById(R.id.nsb_goods_search);
        clearButton = findViewById(R.id.iv_goods_search_clear);
        historyLayout = findViewById(R.id.all_goods_search_history);
        navSearchBar.getSearchEditText().requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1, and SearchResultActivity sets result code 1 only when it has
        // history to return. The returned extras are not read; the list is reloaded from storage
        // instead.
        if (resultCode == 1 && requestCode == 1)
        {
            loadHistory();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the keyboard search action triggers a search; returning false leaves the event
        // unconsumed so default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            hideSoftInput(getCurrentFocus().getWindowToken());
            startSearch(navSearchBar.getEditTextValue());
        }
        return false;
    }

    @Override
    public void onNavBackClick(View v)
    {
        finish();
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_goods_search_clear:
                // Clearing empties both the tags on screen and the stored history string, so the
                // next loadHistory sees a blank string and returns early.
                historyLayout.removeAllViews();
                UserPrefs.getInstance().setSearchHistory("");
                break;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_search_goods;
    }

    private void renderHistory(List<String> historyList)
    {
        // Old tags are removed first so a reload replaces rather than appends; an empty or null
        // list leaves the layout empty.
        historyLayout.removeAllViews();

        if (ListUtils.isListEmpty(historyList))
        {
            return;
        }
        // One params instance is shared by all tags: the width wraps the text and the height is
        // the fixed tagHeight.
        final ViewGroup.LayoutParams tagParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);

        for (String s : historyList)
        {
            historyLayout.addView(createTagView(s), tagParams);
        }
    }

    /**
     * 加载搜索记录
     */
    private void loadHistory()
    {
        final String historyStr = UserPrefs.getInstance().getSearchHistory();

        // Blank storage returns before clearing, so the current list and tags stay unchanged.
        if (StringUtils.isBlank(historyStr))
        {
            return;
        }

        historyList.clear();

        // Stored order is kept, so tags appear in the order SearchResultActivity saved them,
        // newest first.
        historyList.addAll(JSON.parseArray(historyStr, String.class));
        renderHistory(historyList);
    }

    private AppCompatTextView createTagView(String text)
    {
        final AppCompatTextView tagView = new AppCompatTextView(mContext);
        // The 12sp size is converted to pixels, then to dp, and applied in dip units.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.pxToDp(ScreenUtils.spToPx(12.0F)));
        tagView.setTextColor(ColorUtils.getColor(mContext, R.color.color_878787));
        tagView.setPadding(tagPadding, 0, tagPadding, 0);
        tagView.setGravity(Gravity.CENTER);
        // Tag text is limited to one line of at most 10 ems and cut with an ellipsis at the end,
        // so a long keyword cannot widen its tag without bound.
        tagView.setMaxEms(10);
        tagView.setLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setText(text);
        tagView.setBackgroundResource(R.drawable.shape_corner_4px_8edfe3);
        tagView.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                TextView tv = (TextView) v;
                // The tag's own text is trimmed and searched, so a tap repeats that history
                // keyword.
                startSearch(StringUtils.trimmedString(tv.getText()));
            }
        });
        return tagView;
    }

    private void startSearch(final String keyword)
    {
        // A blank keyword shows a toast and never opens the result screen.
        if (StringUtils.isBlank(keyword))
        {
            ToastUtils.showToastText("请先输入搜索内容");
            return;
        }

        final Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("keyName", keyword);
        // Started for a result so the history can be refreshed when the user comes back.
        startActivityForResult(intent, requestCode);
    }

}
