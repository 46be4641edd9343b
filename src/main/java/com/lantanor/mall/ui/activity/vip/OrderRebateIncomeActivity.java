/*
 * Shows a paged list of per-order rebate income in one of two modes, chosen by the "keyType"
 * extra. It also lets the user copy an order number or open a search screen. initData2 reads the
 * extras, builds the adapter and requests page 1, and initListener wires load-more so that each
 * trigger bumps page and requests again. loadData's callback uses page to decide whether to
 * replace or append rows and whether more pages remain. The type, time and monthType read at start
 * are reused for every request and are passed on to the search screen.
 */
package com.lantanor.mall.ui.activity.vip;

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
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.adapter.user.wallet.OrderRebateIncomeAdapter;
import com.lantanor.mall.entity.vip.ProfitBillForOrderJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderRebateIncomeActivity extends BaseTranBarActivity implements ToolbarListener {
    private BaseRecyclerView recyclerView;
    private OrderRebateIncomeAdapter adapter;
    private NavigationBarLayout navBar;
    /** 1=分润收益model  2=回款收益model */
    private int type = 1;
    /**
     * Current page, counting from 1. Load-more increments it before each request, so it always
     * names the page being fetched.
     */
    private int page = 1;
    private String time = "";
    private int monthType;
    private DpTextView searchView;
    /**
     * Set once the divider row has been added and never reset, so at most one divider row is
     * inserted per screen instance, across all pages.
     */
    private boolean hasInsertedHeader = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rebate_income;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Any value other than 1 selects the second mode's title. The same type also drives the
        // adapter layout and the request parameter.
        type = getIntentIntOrDefault("keyType", 1);
        if (type == 1) {
            navBar.setNavBarTitle("订单分润收益");
        } else {
            navBar.setNavBarTitle("订单回款收益");
        }
        time = getIntentString("keyTime", "");
        // Defaults to -1 when the extra is absent, and is still sent unchanged in each request.
        monthType = getIntentIntOrDefault("keyMonthType", -1);

        adapter = new OrderRebateIncomeAdapter(null, type);
        adapter.initEmptyView(getLayoutInflater(), recyclerView);
        // The empty view's tip text is hidden, so an empty result shows the empty layout without
        // its message.
        View textView = adapter.getEmptyView().findViewById(R.id.text_empty_tip);
        textView.setVisibility(View.GONE);
        adapter.setLoadMoreView(new LoadMoreViewVariantB());
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(recyclerView);
        // 首次加载数据
        loadData();

    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        searchView.setOnClickListener(this::widgetClick);
        // Each load-more trigger advances page before loading. loadMoreEnd in loadData stops
        // further triggers.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadData();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_review) {
                    // Reads the order number from the row at the clicked position in the adapter's
                    // current data.
                    ClipboardUtils.copyToClipboard(OrderRebateIncomeActivity.this, OrderRebateIncomeActivity.this.adapter.getData().get(position).getOrderNo());
                    ToastUtils.showLongToastText("订单号复制成功");
                }
            }
        });
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar);
        recyclerView = (BaseRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layout);
        searchView = (DpTextView) findViewById(R.id.button_search);
    }


    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_search:
                Intent intent = new Intent(this, CommonSearchActivity.class);
                intent.putExtra("keyType", type);
                intent.putExtra("keyTime", time);
                intent.putExtra("keyMonthType", monthType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        MemberApi.getInstance()
                .getProfitBillForOrder(time, type == 1 ? 2 : 1, page, "", monthType, new TaskCallback<ProfitBillForOrderJson, Pair<Integer, String>>() {

                    @Override
                    public void onError(Pair<Integer, String> errorPair) {
                        // A failed first page clears the list so the empty view shows. A failed
                        // later page only ends loading more, and rows already shown are kept.
                        if (page == 1) {
                            adapter.setNewData(null);
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onSuccess(ProfitBillForOrderJson json) {
                        if (!ListUtils.isListEmpty(json.getData().getList())) {
                            List<ProfitBillForOrderJson.ProfitBillForOrderData.ListBean> list = new ArrayList<>();

                            for (ProfitBillForOrderJson.ProfitBillForOrderData.ListBean listBean : json.getData().getList()) {
                                // A divider row, marked by adapter type 2, goes in front of the
                                // first item whose isNewData is "false". For example, page 1 flags
                                // "true", "true", "false", "false" become true, true, divider,
                                // false, false, and later pages get no divider.
                                if (TextUtils.equals("false", listBean.getIsNewData()) && !hasInsertedHeader) {
                                    ProfitBillForOrderJson.ProfitBillForOrderData.ListBean headerItem = new ProfitBillForOrderJson.ProfitBillForOrderData.ListBean();
                                    headerItem.setAdapterType(2); // 标记为特定类型的布局项
                                    list.add(headerItem);
                                    hasInsertedHeader = true;
                                }
                                list.add(listBean);
                            }
                            if (page == 1) {
                                adapter.setNewData(list);
                            } else {
                                adapter.addData(list);
                            }

                            // Loading ends when the current page equals the reported page count.
                            // With pages = 3, the third response calls loadMoreEnd while the first
                            // two call loadMoreComplete.
                            if (page == json.getData().getPages()) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }


                        } else {


                            // An empty list on page 1 shows the empty view. On a later page it is
                            // treated as the end of the data.
                            if (page == 1) {
                                adapter.setNewData(null);
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
