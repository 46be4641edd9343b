/*
 * Shows a paged list of service-card transfer records loaded through MemberApi, with
 * pull-to-refresh and load-more. initView binds the views and lays out the list, and initData
 * builds the adapter, wires load-more and requests page 1. loadRecords is the only fetch path; its
 * callbacks decide whether to replace the list, append to it, or mark it as ended. pageNum is
 * shared state: load-more raises it before fetching, refresh resets it to 1, and a failed later
 * page steps it back. requestGeneration ties each response and pending load-more task to the
 * refresh current when it started, so stale ones change nothing.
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
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.DonateRecordAdapter;
import com.lantanor.mall.common.decoration.BottomExceptLastDecoration;
import com.lantanor.mall.entity.user.DonateRecordJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 次卡转赠记录
 **/
public class DonateRecordActivity extends BaseTranBarActivity implements ToolbarListener,SwipeRefreshLayout.OnRefreshListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DonateRecordAdapter adapter;
    private List<DonateRecordJson.DataBean.Records> records = new ArrayList<>();
    /**
     * pageNum is the 1-based page to request next; pageSize 20 is sent with every request and is
     * also used to decide when the list has ended.
     */
    private int pageNum = 1, pageSize = 20;
    // Raised by each pull-to-refresh; responses and load-more tasks from an older value are dropped.
    private int requestGeneration;

    private void loadRecords(){
        // Captures the generation at send time; each callback compares it with the field and
        // returns early if a refresh has happened since.
        final int generation = requestGeneration;
        MemberApi.getInstance().listDonateRecords(pageNum, pageSize, new TaskCallback<DonateRecordJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                if (generation != requestGeneration){
                    return;
                }
                ToastUtils.showLongToastText(data.second);
                // Only a failed later page is rolled back: if page 3 fails, pageNum returns to 2
                // so the next load-more asks for page 3 again, and the adapter shows its retry
                // state. A failed first page leaves pageNum at 1.
                if (pageNum > 1){
                    pageNum--;
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }

            @Override
            public void onSuccess(DonateRecordJson data) {
                if (generation != requestGeneration){
                    return;
                }
                if(!ListUtils.isListEmpty(data.getData().getRecords())){
                    // Page 1 replaces the adapter contents and turns load-more back on for the new
                    // list; later pages are appended to the rows already shown.
                    if (pageNum == 1){
                        records.clear();
                        adapter.setNewData(data.getData().getRecords());
                        adapter.setEnableLoadMore(true);
                    }else{
                        adapter.addData(data.getData().getRecords());
                    }
                    // The end is judged by count: with pageSize 20 and total 45, page 2 gives 40 <
                    // 45, so more may load; page 3 gives 60 >= 45, so load-more ends.
                    if(pageNum * pageSize >= data.getData().getTotal()){
                        adapter.loadMoreEnd();
                    }else{
                        adapter.loadMoreComplete();
                    }
                }else{
                    // A null or empty page goes to showEmpty, which treats an empty first page
                    // differently from an exhausted later page.
                    showEmpty();
                }
            }

            @Override
            public void onComplete() {
                if (generation != requestGeneration){
                    return;
                }
                // Runs only for the current generation, so a stale request cannot stop the spinner
                // of a newer refresh.
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }
        });
    }

    /**
     * On a later page, no rows just ends load-more and keeps the rows already shown. On page 1,
     * the list is cleared and the empty view is made visible.
     */
    private void showEmpty(){
        if (pageNum != 1){
            adapter.loadMoreEnd();
        }else{
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_donate_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The refresh listener must be set before the first load so a pull during that load is
        // handled.
        refreshLayout.setOnRefreshListener(this);
        adapter = new DonateRecordAdapter(null);
        recyclerView.setAdapter(adapter);
        // An empty first page shows this view (showEmpty makes it visible).
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more fetches after 1500 ms. The generation is checked when the task runs,
                // so a refresh in the meantime cancels the page increment.
                final int generation = requestGeneration;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != requestGeneration){
                            return;
                        }
                        pageNum++;
                        loadRecords();
                    }
                }, 1500);
            }
        }, recyclerView);
        // Requests page 1 once the adapter and listeners are in place.
        loadRecords();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_donate_record);
        recyclerView = findViewById(R.id.rv_donate_record);
        refreshLayout = findViewById(R.id.srl_donate_record);
        recyclerView.addItemDecoration(new BottomExceptLastDecoration(this,8));
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
    }

    @Override
    public void onRefresh() {
        // Refresh waits 1500 ms, then resets to page 1 and raises requestGeneration before
        // fetching. This makes in-flight callbacks and queued load-more tasks from before the
        // refresh return without effect.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                requestGeneration++;
                loadRecords();
            }
        },1500);
    }

    @Override
    public void onBackClick(View v) {
        // Back in the navigation bar closes this screen.
        finish();
    }

    /**
     * The edit button and other widget clicks have no action on this screen.
     */
    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void widgetClick(View v) {

    }
}
