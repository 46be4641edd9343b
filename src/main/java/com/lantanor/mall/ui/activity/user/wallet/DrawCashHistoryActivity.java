/*
 * Shows the user's withdrawal history in a list. initData builds the adapter, its empty view and a
 * spinner footer before loadHistory runs, because each callback of the request uses
 * historyAdapter. A successful response replaces the list. An error shows a toast and marks
 * load-more as failed. Completion hides the loading dialog and removes the footer.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.user.wallet.DrawCashHistoryAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.wallet.DrawCashHistoryJson;

import java.util.ArrayList;

public class DrawCashHistoryActivity extends BaseTranBarActivity implements ToolbarListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private NavigationBarLayout navigationBar;
    private RecyclerView recyclerView;
    private DrawCashHistoryAdapter historyAdapter;

    private void loadHistory() {
        showLoading();
        WalletRepository.getInstance().getWithdrawHistory(new TaskCallback<DrawCashHistoryJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                ToastUtils.showLongToastText(integerStringPair.second);
                // Marks the adapter's load-more state as failed after the error toast.
                historyAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(DrawCashHistoryJson drawCashHistoryJson) {
                if (historyAdapter == null) {
                    return;
                }
                // Replaces any current rows with the full response list.
                historyAdapter.setNewData(drawCashHistoryJson.getData());
            }

            @Override
            public void onComplete() {
                dismissLoading();
                // The footer spinner is removed once the request ends, so it does not stay under
                // the list.
                historyAdapter.removeAllFooterView();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {

    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        historyAdapter = new DrawCashHistoryAdapter(new ArrayList<>());
        View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty_order, null, false);
        // While the first request runs, the footer shows only its progress spinner, with the
        // load-more text hidden.
        View footerView = getLayoutInflater().inflate(R.layout.layout_my_order_list_footer, recyclerView, false);
        footerView.findViewById(R.id.tv_order_load_more).setVisibility(View.GONE);
        footerView.findViewById(R.id.progress_order_footer).setVisibility(View.VISIBLE);

        // The empty view is inflated without a parent, and the adapter shows it when the list has
        // no rows.
        historyAdapter.setEmptyView(emptyView);
        historyAdapter.getEmptyView().findViewById(R.id.rl_order_detail).setVisibility(View.GONE);
        historyAdapter.setEmptyText("暂无提现历史");
        historyAdapter.bindToRecyclerView(recyclerView);
        historyAdapter.addFooterView(footerView);
    }

    @Override
    protected void initData(Bundle bundle) {
        // context is set before initRecyclerView, which builds its layout manager from it.
        context = this;

        initRecyclerView();
        loadHistory();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_draw_cash_history_back);
        recyclerView = findViewById(R.id.rv_draw_cash_history);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_draw_cash_history;
    }
}
