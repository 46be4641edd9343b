/*
 * Lists stock bill records for one of two tabs and pages through them with load-more. Switching
 * tab sets tabType and calls loadData, which clears the list, restarts at page 1 and bumps
 * loadGeneration. onLoadMoreRequested then fetches pageIndex and appends the rows. Both paths
 * share pageIndex and loadGeneration, and a load-more reply is dropped if a reload started after
 * it was requested.
 */
package com.lantanor.mall.ui.activity.vip.stock;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.OnChildClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.stock.StockBillAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.entity.goods.stock.StockBillJson;
import com.lantanor.mall.ui.widget.nav.SwitchTabIndicatorLayout;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

public class StockBillActivity extends BaseTranBarActivity implements ToolbarListener, OnChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout navigationBar;
    private SwitchTabIndicatorLayout tabIndicator;
    private BaseRecyclerView recyclerView;

    private StockBillAdapter adapter;
    /**
     * Request parameter for the selected tab: "1" for the first tab, "2" for any other, so the
     * default matches the tab shown first.
     */
    private String tabType = "1";
    /**
     * Next page to fetch; loadData sets it to 1 and each successful response advances it, so after
     * page 1 arrives load-more asks for page 2.
     */
    private int pageIndex;
    /**
     * Bumped on every loadData so that load-more responses from before the reload are ignored.
     */
    private int loadGeneration;

    @Override
    public int getLayoutId() {
        return R.layout.activity_stock_bill;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;

        // The adapter must exist before loadData, which reads its data, and before initListener
        // attaches the load-more listener.
        initAdapter();
        loadData();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        tabIndicator.addSwitchTabClick(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar);
        tabIndicator = findViewById(R.id.tab_indicator);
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
        // Captures the generation at request time; e.g. if it is 3 here and the user switches tab
        // before the reply, loadData makes it 4 and the reply is ignored instead of appending the
        // old tab's rows.
        final int requestGeneration = loadGeneration;
        MemberApi.getInstance().getStocksRecord(tabType, pageIndex, new
                TaskCallback<StockBillJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorResponse) {
                ToastUtils.showLongToastText(errorResponse.second);
                // On error the adapter shows its load-more failure state; pageIndex is not
                // advanced, so a retry asks for the same page.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(StockBillJson json) {
                if (adapter == null || requestGeneration != loadGeneration) {
                    return;
                }

                pageIndex++;
                adapter.addData(json.getData());
                // Whether another page exists is decided by ListUtils.hasMorePage from the
                // returned list alone, not from a total count.
                if (ListUtils.hasMorePage(json.getData())) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onChildClick(View v, View view, int position) {
        // Position 0 maps to "1"; every other position maps to "2".
        tabType = position == 0 ? "1" : "2";
        loadData();
    }

    private void loadData() {
        showLoadingDialog();
        // The adapter receives the tab type before new rows arrive, so rows are bound for the
        // selected tab.
        adapter.setDirection(tabType);
        // Old rows are removed and the view refreshed at once, so the previous tab's records are
        // not shown while the request is pending.
        if (!ListUtils.isListEmpty(adapter.getData())) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        pageIndex = 1;
        loadGeneration++;

        MemberApi.getInstance().getStocksRecord(tabType, pageIndex, new
                TaskCallback<StockBillJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorResponse) {
                ToastUtils.showLongToastText(errorResponse.second);
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(StockBillJson json) {
                if (adapter == null) {
                    return;
                }

                pageIndex++;
                // Cleared again on success so the list holds only this response's rows as page 1.
                adapter.getData().clear();
                adapter.addData(json.getData());
                if (ListUtils.hasMorePage(json.getData())) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StockBillAdapter(new ArrayList<>());
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }
}
