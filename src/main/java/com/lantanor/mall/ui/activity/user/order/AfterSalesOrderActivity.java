/*
 * Shows the user's after-sales orders as a paged list that supports pull-to-refresh and load-more.
 * The shared pageNum field is the page requested: refresh sets it to 1 and load-more increments
 * it, each after a 1.5 second delay. Every request records its page, and a response is ignored if
 * pageNum has changed since it was sent. Page 1 replaces the list and later pages are appended.
 * initListener needs the adapter that initData creates.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.user.order.AfterSalesOrderAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.EdgeSpaceDecoration;
import com.lantanor.mall.entity.user.order.AfterSalesOrderJson;

import java.util.ArrayList;

public class AfterSalesOrderActivity extends BaseTranBarActivity implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout navigationBar;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private AfterSalesOrderAdapter adapter;
    /**
     * One-based index of the page most recently requested. It is changed only inside delayed
     * runnables on the main looper, and stale responses are detected by comparing against it.
     */
    private int pageNum = 1;

    private void loadOrders() {
        // The page is recorded when the request is sent. For example, if load-more requested page
        // 3 and a refresh then reset pageNum to 1, the late page-3 reply fails this check and is
        // dropped.
        final int requestPage = pageNum;
        OrderApi.getInstance().getAfterSalesOrders(pageNum, new TaskCallback<AfterSalesOrderJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> result) {
                if (requestPage != pageNum) {
                    return;
                }
                // Only the message half of the error pair is shown to the user.
                ToastUtils.showLongToastText(result.second);
                showEmptyOrEnd();
            }

            @Override
            public void onSuccess(AfterSalesOrderJson result) {
                if (requestPage != pageNum) {
                    return;
                }
                if (ListUtils.isListEmpty(result.getData())) {
                    showEmptyOrEnd();
                } else {
                    if (pageNum == 1) {
                        // An earlier empty first page may have left the empty view visible, so it
                        // is hidden before real rows are shown.
                        if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                            adapter.getEmptyView().setVisibility(View.GONE);
                        }
                        adapter.setNewData(result.getData());
                    } else {
                        adapter.addData(result.getData());
                    }
                    // a page shorter than 10 items means there is nothing more to load
                    if (result.getData().size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Stops the refresh spinner. There is no page check here, so the spinner also
                // stops when the response was discarded as stale.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(EdgeSpaceDecoration.ofSpacingFrom(10, 1));
        adapter = new AfterSalesOrderAdapter(mContext, new ArrayList<>());
        // The empty view is attached before binding, so showEmptyOrEnd can later toggle its
        // visibility through getEmptyView.
        adapter.showEmptyViewWithImage(getLayoutInflater(), recyclerView, R.drawable.ic_empty_order);
        adapter.setEmptyTextResource(R.string.page_empty_view);
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Handles both failure and an empty result. On page 1 it clears the list and shows the empty
     * view. On a later page, for example page 3, it only ends load-more, so the rows already
     * loaded stay visible.
     */
    private void showEmptyOrEnd() {
        if (pageNum == 1) {
            adapter.setNewData(new ArrayList<>());
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // mContext must be set before initRecycler, which uses it for the layout manager and the
        // adapter.
        mContext = this;
        initRecycler();
        loadOrders();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar);
        refreshLayout = (MSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onLoadMoreRequested() {
        // The no-argument Handler posts to this thread's looper. pageNum rises only when the
        // delayed runnable runs, not when load-more is triggered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum++;
                loadOrders();
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // pageNum is reset to 1 only after the delay. Any load-more reply still in flight then no
        // longer matches pageNum and is ignored.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadOrders();
            }
        }, 1500);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_after_sales;
    }

}
