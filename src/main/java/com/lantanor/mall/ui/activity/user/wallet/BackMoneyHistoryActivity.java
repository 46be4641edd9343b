/*
 * Shows the user's return-money records in a single vertical list loaded once when the screen
 * opens. initView builds the adapter with an end-of-list footer and a text-only empty view, and
 * initData then requests the records. A successful response replaces the adapter data; a failure
 * only shows a toast.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.user.wallet.BackMonetHistoryAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.wallet.BackMoneyHistoryJson;

public class BackMoneyHistoryActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navBar;
    private BackMonetHistoryAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadHistory();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_back_money);
        BaseRecyclerView recyclerView = findViewById(R.id.recycler_back_money);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data, so the empty view configured below shows until the request returns.
        adapter = new BackMonetHistoryAdapter(null);
        // The whole history comes from one request, so the footer always shows its "no more"
        // layout and hides the "has more" label.
        View footerView = getLayoutInflater().inflate(R.layout.list_footer, recyclerView, false);
        View footerLabel=footerView.findViewById(R.id.tv_hasmore);
        footerLabel.setVisibility(View.GONE);
        View footerEndLayout=footerView.findViewById(R.id.layout_nomore);
        footerEndLayout.setVisibility(View.VISIBLE);
        // Must come before getEmptyView, which reads the view this call creates.
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        View empty_image = adapter.getEmptyView().findViewById(R.id.empty_img);
        empty_image.setVisibility(View.GONE);
        adapter.setEmptyText(getString(R.string.empty_return_money_history));
        adapter.setFooterView(footerView);
        // With both flags false, the footer is hidden while the empty view is showing.
        adapter.setHeaderFooterEmpty(false, false);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_back_money_history;
    }

    private void loadHistory() {
        showLoadingDialog();
        WalletRepository.getInstance().getReturnMoneyRecords(new TaskCallback<BackMoneyHistoryJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> rt) {
                ToastUtils.showLongToastText(rt.second);
            }

            @Override
            public void onSuccess(BackMoneyHistoryJson rt) {
                // Replaces any current rows with the returned records.
                adapter.setNewData(rt.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }
}
