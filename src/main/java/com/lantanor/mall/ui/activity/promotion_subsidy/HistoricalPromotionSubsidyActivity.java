/*
 * Shows a list of past subsidy records and opens SubsidyDetailActivity for a tapped row. initView
 * finds the views and sets a vertical layout manager. initData creates and binds the adapter, then
 * starts two independent MemberApi requests: getMarketHistory fills the list or reveals the empty
 * view, and getIsNextMarket shows or hides switchTipView. initListener attaches click and
 * load-more handlers to the adapter that initData created, so initData must run before it.
 */
package com.lantanor.mall.ui.activity.promotion_subsidy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.promotion_subsidy.HistoricalSubsidiesAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.promotion_subsidy.HistoricalSubsidyJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

/**
 * 历史推广补贴
 */
public class HistoricalPromotionSubsidyActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    /**
     * Its visibility is set only by the getIsNextMarket result, so until that returns it keeps
     * whatever state the layout gives it.
     */
    private DpTextView switchTipView;
    private BaseRecyclerView recyclerView;
    /**
     * Created in initData rather than initView; initListener dereferences it and would throw a
     * NullPointerException if called earlier.
     */
    private HistoricalSubsidiesAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_historical_subsidies;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar);
        switchTipView = findViewById(R.id.switch_tip_view);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        // The row's month string goes out under "keyTime"; SubsidyDetailActivity only splits it on
        // commas when a "KeyFrom" extra is true, so here it is used as given.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到补贴详情页
                Intent intent = new Intent(HistoricalPromotionSubsidyActivity.this, SubsidyDetailActivity.class);
                intent.putExtra("keyTime", HistoricalPromotionSubsidyActivity.this.adapter.getData().get(position).getMonthStr());
                startActivity(intent);
            }
        });
        //没有更多数据，直接结束加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                adapter.loadMoreEnd();
            }
        }, recyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts with no data; rows arrive only through setNewData in loadHistoricalSubsidies.
        adapter = new HistoricalSubsidiesAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        // Hiding the image leaves the rest of the default empty view; loadHistoricalSubsidies
        // makes the empty view visible on error or when no rows come back.
        adapter.getEmptyView().findViewById(R.id.empty_image).setVisibility(View.GONE);
        //加载历史补贴列表数据
        loadHistoricalSubsidies();
        //加载提示视图的显示状态
        loadSwitchState();
    }

    /**
     * 加载提示视图的显示状态
     */
    private void loadSwitchState() {
        MemberApi.getInstance().getIsNextMarket(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson value) {
                // TextUtils.equals tolerates null, so only the exact string "true" shows the tip;
                // null, "false" or any other value hides it.
                if (TextUtils.equals("true", value.getData())) {
                    switchTipView.setVisibility(View.VISIBLE);
                } else {
                    switchTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载历史补贴列表数据
     **/
    private void loadHistoricalSubsidies() {
        MemberApi.getInstance().getMarketHistory(new TaskCallback<HistoricalSubsidyJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // Showing the empty view after the toast keeps the screen from staying blank when
                // the request fails.
                adapter.getEmptyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HistoricalSubsidyJson value) {
                // A null or empty list counts as empty; otherwise setNewData replaces whatever the
                // adapter held.
                if (!ListUtils.isListEmpty(value.getData())) {
                    adapter.setNewData(value.getData());
                } else {
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
}
