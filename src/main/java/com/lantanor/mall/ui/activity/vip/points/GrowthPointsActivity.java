/*
 * Shows a paged list of growth-value records with pull-to-refresh and load-more. initView binds
 * the views, initData builds the adapter and requests page 1, and initListener then wires the
 * listeners, which needs the adapter that initData created. Refresh and load-more both change
 * pageNum after a 1.5-second delay and call loadData. loadData fills or appends the list and
 * chooses between the empty view, load-more complete and load-more end.
 */
package com.lantanor.mall.ui.activity.vip.points;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.points.GrowthPointsAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.entity.vip.MyGrowthRecordJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

public class GrowthPointsActivity extends BaseTranBarActivity implements ToolbarListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout navigationBar;
    private SwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;

    private GrowthPointsAdapter adapter;
    /**
     * Page to request next; 1 means the list is replaced rather than appended, and loadData,
     * showEmptyOrEnd and the success handler all branch on it.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_growth_points;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;

        // With false and 200dp, the refresh spinner travels down to 200dp below the top without
        // scaling.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(this, 200));
        initRecyclerView();
        loadData();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);

        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset to page 1 happens only when the delayed runnable fires, so the spinner
                // shows for at least 1.5 seconds before the request goes out.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        loadData();
                    }
                }, 1500);
            }
        });
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum is advanced inside the delayed runnable, so it still holds the last loaded page
        // during the 1.5-second wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                loadData();
            }
        }, 1500);
    }

    /**
     * Requests the page in pageNum; on success a non-empty page 1 replaces the adapter data and
     * later pages are appended, while an empty or failed result goes to showEmptyOrEnd.
     */
    private void loadData() {
        // 仅在首页且非下拉刷新时显示加载框
        if (pageNum == 1 && !refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }

        MemberApi.getInstance().getGrowthValueDetail(pageNum, new TaskCallback<MyGrowthRecordJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorResponse) {
                ToastUtils.showLongToastText(errorResponse.second);
                showEmptyOrEnd();
            }

            @Override
            public void onSuccess(MyGrowthRecordJson json) {
                if (!ListUtils.isListEmpty(json.getData().getContent())) {
                    // 有数据时隐藏空视图
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }

                    if (pageNum == 1) {
                        adapter.setNewData(json.getData().getContent());
                    } else {
                        adapter.addData(json.getData().getContent());
                    }

                    // The last page is found by equality with totalPages; e.g. with totalPages 3,
                    // the response for page 3 ends load-more, while pages 1 and 2 leave it open.
                    if (pageNum == json.getData().getTotalPages()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    if (pageNum == 1) {
                        // Clearing with null removes rows a refresh would otherwise leave behind
                        // before the empty view appears.
                        adapter.setNewData(null);
                    }
                    showEmptyOrEnd();
                }
            }

            @Override
            public void onComplete() {
                // Clears both the dialog shown for page 1 and the pull-to-refresh spinner,
                // whichever of them this load started.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(mContext));

        // Created with no data; the first successful page 1 fills it via setNewData.
        adapter = new GrowthPointsAdapter(null);
        adapter.initEmptyView(getLayoutInflater(), recyclerView, R.layout.view_default_empty);

        DpTextView emptyTextView = adapter.getEmptyView().findViewById(R.id.empty_text_view);
        emptyTextView.setText("暂无成长值信息");

        // Hidden until a page-1 load returns nothing or fails, so it does not flash before the
        // first response.
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * On page 1 a failure or empty result shows the empty view; on later pages it marks load-more
     * finished instead, so the rows already shown stay visible.
     */
    private void showEmptyOrEnd() {
        if (pageNum == 1) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

}
