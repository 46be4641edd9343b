/*
 * Shows a paged list of sold orders for the member's retail rebate, filtered by a date tab (today,
 * this month, all) and an order-status tab. Each order from the server is flattened into adapter
 * rows: a divider row once before the first order not marked new, an order-info row, its goods
 * rows, then a totals row. Tab changes, pull-to-refresh and the first load reset to page 1 and
 * call loadData, while load-more advances pageIndex. A generation counter drops responses to
 * requests sent before the latest page-1 load, and a global toggle sets the expand flag of every
 * row.
 */
package com.lantanor.mall.ui.activity.vip.benefit_detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.customer.CustomerOrderAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.vip.RetailRebateJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 零售反利详情
 */
public class RetailRebateDetailActivity extends BaseTranBarActivity implements ToolbarListener{
    private NavigationBarLayout navigationBar;
    //TabLayout
    private TabLayout dateTabLayout;
    /**
     * Tab positions 0 to 4 are stored in statusTabIndex and sent unchanged as the status query.
     */
    private TabLayout statusTabLayout;
    //日期Tab
    private List<View> dateTabViews;
    //日期Type
    private int dateType = 1;
    //状态Tab
    private int statusTabIndex = 0;
    //页码
    private int pageIndex = 1;
    // Raised by every page-1 load, so responses of requests sent before it are dropped.
    private int loadGeneration = 0;
    //RecyclerView
    private BaseRecyclerView recyclerView;
    /**
     * Holds the flattened rows; adapterType marks built rows as 1 (order info), 3 (totals) or 4
     * (divider), while goods rows are the server's own objects and keep their own type.
     */
    private CustomerOrderAdapter orderAdapter;
    //SwipeRefreshLayout
    private SwipeRefreshLayout refreshLayout;
    //收起、展开
    private int expandState = 0;
    /**
     * Icon follows expandState: 0 shows collapse_f_02 while rows are expanded, 1 shows expand_f_02
     * while rows are collapsed.
     */
    private AppCompatImageView expandToggle;
    //新数据分割线
    private boolean newDataHeaderAdded = false;

    /**
     * Flips the global expand state, swaps the icon, then pushes the new flag onto every row
     * already loaded; rows loaded later read expandState in loadData.
     */
    @Override
    public void widgetClick(View v) {
        if(v.getId() == R.id.iv_group_expand){
            // 1 - x toggles between the only two values: 0 becomes 1, 1 becomes 0.
            expandState = 1 - expandState;
            if(expandState == 0){
                expandToggle.setImageResource(R.drawable.collapse_f_02);
            }else {
                expandToggle.setImageResource(R.drawable.expand_f_02);
            }
            // The state and icon still change on an empty list, so the next load uses the new
            // state.
            if(ListUtils.isListEmpty(orderAdapter.getData()))return;
            if(expandState == 0){
                for(RetailRebateJson.DataBean.SoldOrderItemDtoListBean soldOrderItemDtoListBean : orderAdapter.getData()){
                    soldOrderItemDtoListBean.setExpand(true);
                }
                orderAdapter.notifyDataSetChanged();
            }else {
                for(RetailRebateJson.DataBean.SoldOrderItemDtoListBean soldOrderItemDtoListBean : orderAdapter.getData()){
                    soldOrderItemDtoListBean.setExpand(false);
                }
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_retail_rebate_detail;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigationBar);
        expandToggle = findViewById(R.id.iv_group_expand);
        dateTabLayout = findViewById(R.id.tabLayout1);
        statusTabLayout = findViewById(R.id.tabLayout2);
        recyclerView = findViewById(R.id.recyclerView);

        // The RecyclerView cannot lay out any rows until it has a layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);

    }

    /**
     * Builds the tabs and adapter, preselects the date tab passed in, sets the title by role, then
     * starts the first page-1 load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        dateTabViews = new ArrayList<>();
        dateTabViews.add(createTabView("今日",true));
        dateTabViews.add(createTabView("本月",false));
        dateTabViews.add(createTabView("累计",false));
        // The custom views stay in dateTabViews so setTabSelected can recolor them later, since
        // they do not restyle themselves on selection.
        dateTabLayout.addTab(dateTabLayout.newTab().setCustomView(dateTabViews.get(0)));
        dateTabLayout.addTab(dateTabLayout.newTab().setCustomView(dateTabViews.get(1)));
        dateTabLayout.addTab(dateTabLayout.newTab().setCustomView(dateTabViews.get(2)));

        statusTabLayout.addTab(statusTabLayout.newTab().setText("全部"));
        statusTabLayout.addTab(statusTabLayout.newTab().setText("待发货"));
        statusTabLayout.addTab(statusTabLayout.newTab().setText("待收货"));
        statusTabLayout.addTab(statusTabLayout.newTab().setText("已完成"));
        statusTabLayout.addTab(statusTabLayout.newTab().setText("已关闭"));

        orderAdapter = new CustomerOrderAdapter(null,this);
        // The empty view starts hidden and is shown only when a page-1 load fails or returns no
        // orders.
        orderAdapter.initEmptyView(getLayoutInflater(),recyclerView, R.layout.widget_empty_address);
        orderAdapter.getEmptyView().setVisibility(View.GONE);
        orderAdapter.setLoadMoreView(new LoadMoreViewVariantB());
        orderAdapter.setEnableLoadMore(true);
        orderAdapter.bindToRecyclerView(recyclerView);

        //找到上个界面传来的位置
        dateType = getIntExtra("keyPos", 1) + 1;
        // dateType is 1-based while tab indexes are 0-based, so tab dateType - 1 is used; keyPos 2
        // gives dateType 3 and tab 2, and keyPos 0 needs nothing because tab 0 was created
        // selected.
        if(dateType != 1){
            // getTabAt returns null for an index outside the three tabs, so no tab is selected
            // then.
            if(dateTabLayout.getTabAt(dateType - 1) != null){
                try {
                    dateTabLayout.getTabAt(dateType - 1).select();
                    // The new tab is recolored dark and tab 0, created in the selected color, is
                    // turned grey.
                    setTabSelected(dateType - 1,true);
                    setTabSelected(0,false);
                }catch (NullPointerException e) {
                    e.printStackTrace();
                    // On failure the query falls back to today.
                    dateType = 1;
                }
            }
        }

        String roleId = UserManager.getInstance().getRoleId();
        // Role "0" gets the title from a string resource; any other role gets a fixed title.
        if(TextUtils.equals("0",roleId)){
            navigationBar.setNavBarTitle(getString(R.string.customer_member_rebate_title));
        }else {
            navigationBar.setNavBarTitle("零售收益");
        }

        loadData();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        expandToggle.setOnClickListener(this);
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 1500 ms, then advances the page and loads it, so pageIndex
                // changes only when the runnable runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex += 1;
                        loadData();
                    }
                },1500);
            }
        }, recyclerView);
        //状态Tab事件
        statusTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current status does nothing; this also stops a second load when
                // the date listener resets the status to 0 and then selects tab 0.
                if(statusTabIndex == tab.getPosition()) return;
                statusTabIndex = tab.getPosition();
                // Page 1 is reloaded with the divider flag cleared, so the divider can appear
                // again in the new list.
                pageIndex = 1;
                newDataHeaderAdded = false;
                loadData();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        //日期Tab事件
        dateTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The tab losing selection turns grey; the new one is colored in onTabSelected.
                setTabSelected(tab.getPosition(),false);
            }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // dateType equals position + 1, so choosing the current date range is ignored.
                if(dateType == tab.getPosition() + 1) return;
                setTabSelected(tab.getPosition(),true);
                dateType = tab.getPosition() + 1;
                // A date change resets the status filter to all; statusTabIndex is set to 0 first
                // so the delayed select below finds it unchanged and triggers no load of its own.
                if(statusTabIndex != 0) {
                    statusTabIndex = 0;
                    statusTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                statusTabLayout.getTabAt(0).select();
                            }catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    },100);
                }

                // Only this loadData runs for a date change, with status 0 already applied.
                pageIndex = 1;
                newDataHeaderAdded = false;
                loadData();
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        //下拉刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1500 ms page 1 reloads; the refresh spinner stays until onComplete clears
                // it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        newDataHeaderAdded = false;
                        loadData();
                    }
                },1500);
            }
        });
        //条目子控件事件
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, and then the click is
                // ignored.
                RetailRebateJson.DataBean.SoldOrderItemDtoListBean bean = orderAdapter.getItem(position);
                if(bean == null) return;
                if(view.getId() == R.id.iv_customer_order){
                    ToastUtils.showLongToast(R.string.temp_phone);
                    // The order header's icon copies the order's longId to the clipboard.
                    ClipboardUtils.copyText(RetailRebateDetailActivity.this, StringUtils.valueOf(bean.getLongId()));
                }else if(view.getId() == R.id.tv_hint){
                    // Only this row's expand flag changes; the global expandState stays as it is.
                    orderAdapter.toggleExpand(position);
                }
            }
        });
    }

    @Override
    public void onEditClick(View editText) {
        //no op
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
    /**
     * 初始化日期Tab
     */
    public View createTabView(String tabText , boolean selected){
        // Inflated with dateTabLayout for layout params but not attached, because setCustomView
        // adds it to the tab.
        View tabView = LayoutInflater.from(this).inflate(R.layout.widget_tab_item, dateTabLayout, false);
        DpTextView tabTextView = tabView.findViewById(R.id.tv_tab);
        DpTextView unreadTextView = tabView.findViewById(R.id.tv_pay_unread);
        // INVISIBLE hides the badge but keeps its space, so the tab width does not change.
        unreadTextView.setVisibility(View.INVISIBLE);
        tabTextView.setText(tabText);
        // Colors match setTabSelected: textColor333 for selected and textColor666 for unselected.
        if(selected){
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.textColor333));
        }else {
            tabTextView.setTextColor(ColorUtils.getColor(this,R.color.textColor666));
        }
        return tabView;
    }
    /**
     * 数据
     * dateType 查询条件：即统计日期，今日、本月、累计。
     * 1=今日，2=本月，3=累计
     * statusTabIndex 查询条件：即订单状态，分全部、待发货、待收货、已完成、已关闭
     */
    private void loadData(){
        // The loading dialog appears only for page 1 and only when the pull-to-refresh spinner is
        // not already showing.
        if(pageIndex == 1 && !refreshLayout.isRefreshing()){
            showLoadingDialog();
        }
        String dateTypeStr = "";
        if(dateType == 1){
            dateTypeStr = "today";
        }else if(dateType == 2){
            dateTypeStr = "month";
        }else {
            // The else branch also covers any dateType other than 1 or 2, so such values query
            // "all".
            dateTypeStr = "all";
        }

        // The page is copied because pageIndex may change before the response arrives, for example
        // when a tab switch resets it to 1.
        final int requestPage = pageIndex;
        // Only page-1 loads raise the generation, so load-more pages are accepted unless a new
        // page-1 load has started since; a page-3 request sent at generation 4 is dropped if a tab
        // switch has raised it to 5.
        if (requestPage == 1) {
            loadGeneration++;
        }
        final int requestGeneration = loadGeneration;
        MemberApi.getInstance().getSoldOrderList(statusTabIndex,requestPage,dateTypeStr,new TaskCallback<RetailRebateJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> err) {
                // A stale error is ignored here, but onComplete has no generation check and still
                // clears the spinner and dialog.
                if (requestGeneration != loadGeneration) return;
                ToastUtils.showLongToastText(err.second);
                // A failed first page clears the list and shows the empty view; a failed later
                // page only ends load-more.
                if(requestPage == 1){
                    orderAdapter.setNewData(null);
                    orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                }else {
                    orderAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onSuccess(RetailRebateJson data) {
                if (requestGeneration != loadGeneration) return;
                if(!ListUtils.isListEmpty(data.getData())){
                    List<RetailRebateJson.DataBean.SoldOrderItemDtoListBean> beanList = new ArrayList<>();
                    for(RetailRebateJson.DataBean bean: data.getData()){
                        //新数据用于分割
                        if(TextUtils.equals("false",bean.getIsNewData()) && !newDataHeaderAdded){
                            RetailRebateJson.DataBean.SoldOrderItemDtoListBean categoryBean = new RetailRebateJson.DataBean.SoldOrderItemDtoListBean();
                            categoryBean.setAdapterType(4);
                            beanList.add(categoryBean);
                            newDataHeaderAdded = true;
                        }
                        //订单信息
                        RetailRebateJson.DataBean.SoldOrderItemDtoListBean orderInfoBean = new RetailRebateJson.DataBean.SoldOrderItemDtoListBean();
                        orderInfoBean.setAdapterType(1);
                        orderInfoBean.setCreatedTime(bean.getCreatedTime());
                        orderInfoBean.setConfirmReceiptTime(bean.getConfirmReceiptTime());
                        orderInfoBean.setOrderStatus(bean.getOrderStatus());
                        orderInfoBean.setLongId(bean.getLongId());
                        beanList.add(orderInfoBean);
                        //商品列表
                        int goodsNum = ListUtils.getListSize(bean.getSoldOrderItemDtoList());
                        for(int i = 0 ; i < bean.getSoldOrderItemDtoList().size() ; i ++){
                            RetailRebateJson.DataBean.SoldOrderItemDtoListBean goodsItemBean = bean.getSoldOrderItemDtoList().get(i);
                            // Goods rows are the server's objects changed in place, each taking
                            // its order's isNewData.
                            goodsItemBean.setIsNewData(bean.getIsNewData());
                            //设置展开状态
                            if(expandState == 0){
                                goodsItemBean.setExpand(true);
                            }else {
                                goodsItemBean.setExpand(false);
                            }
                            //多个商品时才设置序号
                            if(goodsNum > 1){
                                goodsItemBean.setPosition(i + 1);
                            }
                            beanList.add(goodsItemBean);
                        }
                        //订单统计
                        RetailRebateJson.DataBean.SoldOrderItemDtoListBean countBean = new RetailRebateJson.DataBean.SoldOrderItemDtoListBean();
                        // The totals row carries the order's package type, growth value and total
                        // price.
                        countBean.setAdapterType(3);
                        countBean.setIsNewData(bean.getIsNewData());
                        countBean.setOrdinaryPackageType(bean.getOrdinaryPackageType());
                        countBean.setGrowthValue(bean.getGrowthValue());
                        countBean.setTotalPrice(bean.getTotalPrice());
                        beanList.add(countBean);
                    }
                    //空View 消失
                    if(orderAdapter.getEmptyView().getVisibility() == View.VISIBLE){
                        orderAdapter.getEmptyView().setVisibility(View.GONE);
                    }
                    // Page 1 replaces the list; later pages append to it.
                    if(requestPage == 1){
                        orderAdapter.setNewData(beanList);
                    }else {
                        orderAdapter.addData(beanList);
                    }
                    // hasMoreData checks the raw order list, not the flattened rows, to choose
                    // between allowing another page and ending load-more.
                    if(ListUtils.hasMoreData(data.getData())){
                        orderAdapter.loadMoreComplete();
                    } else {
                        orderAdapter.loadMoreEnd();
                    }
                }else {
                    // With no orders, page 1 shows the empty view and a later page ends load-more.
                    if(requestPage == 1){
                        orderAdapter.setNewData(null);
                        orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
                    }else {
                        orderAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Runs for stale responses as well, so the spinner and dialog are cleared
                // whichever request finishes.
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }
        });
    }
    /**
     * 设置Tab选中状态
     */
    private void setTabSelected(int tabIndex,boolean selected){
        // tabIndex indexes dateTabViews, so it must be 0, 1 or 2.
        DpTextView tv = dateTabViews.get(tabIndex).findViewById(R.id.tv_tab);
        if(selected){
            tv.setTextColor(ColorUtils.getColor(this,R.color.textColor333));
        }else {
            tv.setTextColor(ColorUtils.getColor(this,R.color.textColor666));
        }
    }
}
