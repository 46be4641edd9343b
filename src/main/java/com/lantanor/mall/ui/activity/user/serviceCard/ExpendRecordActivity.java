/*
 * Shows a paged list of service-card consumption records loaded through MemberApi, with
 * pull-to-refresh, load-more and copy-to-clipboard from a row's child view. initView binds views
 * and registers the refresh listener; initData builds the adapter, wires load-more and the copy
 * click, then requests page 1. loadRecords is the single fetch path, and its callbacks replace the
 * list, append to it, or end paging. pageNum is shared between these paths: load-more increments
 * it, refresh resets it to 1, and a failed later page decrements it. Every response is applied to
 * the current pageNum and adapter as it arrives.
 */
package com.lantanor.mall.ui.activity.user.serviceCard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.ExpendRecordAdapter;
import com.lantanor.mall.common.decoration.BottomExceptLastDecoration;
import com.lantanor.mall.entity.user.ExpendRecordJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 次卡消费记录
 **/
public class ExpendRecordActivity extends BaseTranBarActivity implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ExpendRecordAdapter adapter;
    private List<ExpendRecordJson.DataBean.Records> records = new ArrayList<>();
    /**
     * pageNum is the 1-based page to request; pageSize 20 is sent with each request and used for
     * the end-of-list check.
     */
    private int pageNum = 1, pageSize = 20;

    private void loadRecords() {
        MemberApi.getInstance().listConsumeRecords(pageNum, pageSize, new TaskCallback<ExpendRecordJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                // Only a failed later page is rolled back so load-more can retry it: a failure on
                // page 4 leaves pageNum at 3. A failed page 1 is not changed.
                if (pageNum > 1) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }

            @Override
            public void onSuccess(ExpendRecordJson data) {
                // A non-empty page either replaces the list (page 1, with load-more switched back
                // on) or is appended to the rows already shown.
                if (!ListUtils.isListEmpty(data.getData().getRecords())) {
                    if (pageNum == 1) {
                        records.clear();
                        adapter.setNewData(data.getData().getRecords());
                        adapter.setEnableLoadMore(true);
                    } else {
                        adapter.addData(data.getData().getRecords());
                    }
                    // For example, with total 30: page 1 gives 20 < 30, so loading continues; page
                    // 2 gives 40 >= 30, so the list is marked as ended.
                    if (pageNum * pageSize >= data.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // An empty page is passed to showEmpty, which ends paging for a later page or
                    // shows the empty view for page 1.
                    showEmpty();
                }
            }

            @Override
            public void onComplete() {
                // Stops the refresh spinner and loading indicator once the request finishes.
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }
        });
    }

    /**
     * Page 1 with no rows clears the adapter and shows its empty view. A later empty page only
     * ends load-more.
     */
    private void showEmpty() {
        if (pageNum != 1) {
            adapter.loadMoreEnd();
        } else {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_expend_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new ExpendRecordAdapter(null);
        // The adapter starts with null data and is filled by the first loadRecords response.
        recyclerView.setAdapter(adapter);
        // An empty first page shows this view (showEmpty makes it visible).
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms, then moves to the next page and fetches it. If that page fails,
                // onError moves pageNum back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum++;
                        loadRecords();
                    }
                }, 1500);
            }
        }, recyclerView);
        // The copy handler uses the activity's adapter field through ExpendRecordActivity.this,
        // because the listener parameter has the same name.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 copies the order number, any other type copies the device number
                if (ExpendRecordActivity.this.adapter.getData().get(position).getType() == 1) {
                    // Copies the row's long id and confirms with a toast.
                    ClipboardUtils.copyText(ExpendRecordActivity.this, ExpendRecordActivity.this.adapter.getData().get(position).getLongId());
                    ToastUtils.showLongToastText("订单号已复制");
                } else {
                    ClipboardUtils.copyText(ExpendRecordActivity.this, ExpendRecordActivity.this.adapter.getData().get(position).getDeviceId());
                    ToastUtils.showLongToastText("设备号已复制");
                }

            }
        });
        // Requests page 1 after the adapter and its listeners are set up.
        loadRecords();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_expend_record);
        recyclerView = findViewById(R.id.rv_expend_record);

        refreshLayout = findViewById(R.id.srl_expend_record);
        recyclerView.addItemDecoration(new BottomExceptLastDecoration(this, 8));
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        // Pull-to-refresh is registered here in initView, so it is active before initData starts
        // the first load.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // After a 1500 ms delay, resets to page 1 and reloads; the page 1 branch of onSuccess then
        // replaces all rows.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadRecords();
            }
        }, 1500);
    }

    @Override
    public void onBackClick(View v) {
        // Back in the navigation bar closes this screen.
        finish();
    }

    /**
     * The edit button and other widget clicks have no action here.
     */
    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {

    }
}
