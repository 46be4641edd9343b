/*
 * Shows the signed-in user's orders under seven status tabs and lets the user pay for, track or
 * confirm each order. Changing tab, pulling to refresh, scrolling to the end, returning to the
 * screen and certain EventBus events all set pageIndex and call loadOrders. loadOrders hands each
 * page to appendOrderList, which turns every order into a header row, one row per goods item and a
 * footer row. The footer buttons lead either to logistics or to showActionDialog, and from there
 * into the payment chain (verify role, pick a channel, pay) or a confirmation dialog. orderType,
 * pageIndex, needsRefresh and returnedFromPay are shared by the lifecycle callbacks, the tab
 * listener and the network callbacks, and all requests go through OrderApi.getInstance().
 */
package com.lantanor.mall.ui.activity.user.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.entity.tab.TabItem;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.OrderListAdapter;
import com.lantanor.mall.common.decoration.HeaderSpaceDecoration;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.OrderNumChangeEvent;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.pay.AliPayJson;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.vip.CommonSearchActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the toolbar, the tabs, pull-to-refresh, row taps, row-button taps,
 * load-more and dialog results, so every user action comes back into methods of this class.
 */
public class MyOrderActivity extends BaseTranBarActivity implements ToolbarListener,
        TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        StatusListener {

    /**
     * Intent extra read in initData; its value is compared with the tab keys in initTabs to pick
     * the starting tab, and null or empty maps to "", the all-orders tab.
     */
    public static final String KEY_ORDER_TYPE = "keyOrderType";
    /**
     * Checked in onActivityResult together with result code 1; it has the same value as
     * orderRequestCode, so results from the order detail screen pass this check.
     */
    public static final int ORDER_REQ_DELTX = 1;

    private NavigationBarLayout navigationBar;

    private TabLayout tabLayout;

    private MSwipeRefreshLayout refreshLayout;

    private BaseRecyclerView recyclerView;

    private OrderListAdapter orderAdapter;

    private List<TabItem> tabItems;
    private List<DpTextView> tabViews;

    private String orderType;

    private PayHelper payHelper;

    /**
     * Request code used when opening OrderDetailActivity from onItemClick.
     */
    private final int orderRequestCode = 1;

    /**
     * Set by onActivityResult and read in onResume to reload page 1; every loadOrders call clears
     * it, so it triggers at most one reload.
     */
    private boolean needsRefresh;
    private final int awaitingStatusCode = 3;
    /**
     * Set after the Alipay page is opened, and in onStop while on tab "0"; onResume reloads tab
     * "0" when it is set, and onTabSelected clears it.
     */
    private boolean returnedFromPay = false;

    /**
     * One-based page number sent to the server; 1 means the adapter data is replaced, any higher
     * value means rows are appended.
     */
    private int pageIndex = 1;

    /**
     * Delays load-more requests; pending runs are removed on refresh, tab change and destroy so
     * that a late page increment cannot land on a new list.
     */
    private final Handler loadMoreHandler = new Handler();

    /**
     * 按订单类型选择支付方式
     */
    private void payOrderByStatus(OrderJson.OrderList order) {
        // The role check has to succeed before anything is paid; on success the order type picks
        // the path, e.g. type "2" goes to startPayment, then payOrder and a pay-channel query,
        // while a failure only shows the server message.
        OrderApi.getInstance().verifyUserRole(order.getId(),
                new TaskCallback<StringJson/* 成功对象 */, Pair<Integer, String>/* 失败对象 */>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(StringJson backBean) {
                        // Types "1", "2" and "3" go through startPayment; a null consignee or ID
                        // card is sent as "".
                        if (String.valueOf(1).equals(order.getOrderType()) || String.valueOf(2).equals(order.getOrderType()) || String.valueOf(3).equals(order.getOrderType())) {
                            startPayment(order.getLongId(), order.getActualPrice(), order.getOrderItemEntityList(),
                                    StringUtils.nullToEmpty(order.getConsignee()), StringUtils.nullToEmpty(order.getIdentityCard()), order.getOrderType());
                        } else if (String.valueOf(0).equals(order.getOrderType())) {
                            // Type "0" is settled through confirmReceipt, which calls the balance
                            // payment endpoint.
                            MyOrderActivity.this.confirmReceipt(order.getId(), order.getLongId(), order.getActualPrice());
                        } else if (TextUtils.equals("4", order.getOrderType()) || TextUtils.equals("5", order.getOrderType())) {
                            // Types "4" and "5" use the Alipay H5 page, and this branch shows no
                            // loading indicator.
                            payAlipay(order.getLongId(), order.getActualPrice(), order.getOrderItemEntityList(),
                                    StringUtils.nullToEmpty(order.getConsignee()), StringUtils.nullToEmpty(order.getIdentityCard()), order.getOrderType());
                        } else {
                            // Any other type, null included, only shows the fault toast.
                            ToastUtils.showLongToast(R.string.order_status_fault);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Requests WeChat pay parameters and passes them to PayHelper with page tag "3";
     * onEventMainThread(PayWXEventBus) checks the same tag, so it reacts only to payments started
     * here.
     */
    private void payWeChat(String orderNum, String actualPrice) {
        //微信支付
        OrderApi.getInstance().payByWeChat(orderNum, actualPrice,
                new TaskCallback<WeiXinPayJson/* 成功对象 */, Pair<Integer, String>/* 失败对象 */>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(WeiXinPayJson backBean) {
                        // PayHelper is created on first use and reused for later payments by both
                        // WeChat paths.
                        if (payHelper == null) {
                            payHelper = new PayHelper(MyOrderActivity.this);
                        }
                        payHelper.payWithWeChat(backBean.getData(), "3");
                    }

                    @Override
                    public void onComplete() {
                        MyOrderActivity.this.dismissLoading();
                    }

                });
    }

    /**
     * Asks the server which pay channel to use: "HF" launches a mini program through PayHelper,
     * and any other answer falls back to payWeChat.
     */
    private void payOrder(String orderNum, String actualPrice, List<OrderJson.OrderGoodsList> orderItemEntityList, String name, String idNum) {
        OrderApi.getInstance().getPayWays(
                new TaskCallback<PayWayJson/* 成功对象 */, Pair<Integer, String>/* 失败对象 */>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(PayWayJson backBean) {
                        if (TextUtils.equals("HF", backBean.getData())) {
                            // tradeType starts as "0" and ends up as the last goods item's value,
                            // because the loop overwrites it on every item.
                            String tradeType = "0";
                            String goodsName = "";
                            if (!ListUtils.isListEmpty(orderItemEntityList)) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (OrderJson.OrderGoodsList orderGoodsList : orderItemEntityList) {
                                    stringBuilder.append(orderGoodsList.getSkuName()).append(",");
                                    tradeType = orderGoodsList.getTradeType();
                                }
                                // Drops the trailing comma, so SKUs A and B give "A,B"; an empty
                                // or null goods list leaves the name as "".
                                goodsName = stringBuilder.substring(0, stringBuilder.length() - 1);
                            }
                            if (payHelper == null) {
                                payHelper = new PayHelper(MyOrderActivity.this);
                            }
                            // When tradeType is "1", the mode "1" is passed along with the buyer's
                            // name and ID number; otherwise the mode is "2" and both are sent
                            // empty.
                            payHelper.launchMiniProgram(orderNum, actualPrice, goodsName, "3", TextUtils.equals("1", tradeType) ? "1" : "2",
                                    TextUtils.equals("1", tradeType) ? name : "", TextUtils.equals("1", tradeType) ? idNum : "");
                        } else {
                            payWeChat(orderNum, actualPrice);
                        }
                    }

                    @Override
                    public void onComplete() {
                        MyOrderActivity.this.dismissLoading();
                    }

                });
    }

    /**
     * Flattens orders into typed rows; e.g. an order with two goods gives four rows: the original
     * object as type 1, two clones as type 2, each holding one goods item in tempGoods, and a type
     * 3 footer.
     */
    private void appendOrderList(List<OrderJson.OrderList> backList) {
        // Nothing can be shown before initRecyclerView has created the adapter.
        if (null == orderAdapter) {
            return;
        }

        List<OrderJson.OrderList> orderItemList = new ArrayList<>();
        try {
            for (int i = 0; i < backList.size(); i++) {
                OrderJson.OrderList orderItem = backList.get(i);
                orderItem.setItemType(1);
                orderItemList.add(orderItem);

                //每件商品一行，由上一行克隆而来
                for (int j = 0; j < backList.get(i).getOrderItemEntityList().size(); j++) {
                    // Each goods row is cloned from the row before it, so the footer, cloned from
                    // the last row, carries the last goods item (none if the order has no goods).
                    orderItem = (OrderJson.OrderList) orderItem.clone();
                    orderItem.setTempGoods(orderItem.getOrderItemEntityList().get(j));
                    orderItem.setItemType(2);
                    orderItemList.add(orderItem);
                }

                OrderJson.OrderList itemFoot = (OrderJson.OrderList) orderItem.clone();
                itemFoot.setItemType(3);
                orderItemList.add(itemFoot);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Page 1 replaces the list; later pages are appended under the existing rows.
        if (1 == pageIndex) {
            orderAdapter.setNewData(orderItemList);
        } else {
            orderAdapter.addData(orderItemList);
        }
    }

    /**
     * 打开物流
     */
    private void openLogistics(OrderJson.OrderList orderJson) {
        // The status is never null here because onItemChildClick replaces null with "" before
        // calling; "1" only shows a toast, "2" opens tracking with the id, carrier and tracking
        // number, and any other status does nothing.
        switch (orderJson.getStatus()) {
            case "1":
                ToastUtils.showLongToastText(getString(R.string.submit_canceled));
                break;
            case "2":
                Intent intent_logistics = new Intent(mContext, OrderLogisticsActivity.class);
                intent_logistics.putExtra("keyOrderId", orderJson.getId());
                intent_logistics.putExtra("keyName", orderJson.getDeliveryCompany());
                intent_logistics.putExtra("keyNumber", orderJson.getDeliverySn());
                startActivity(intent_logistics);
                break;
            default:
                break;
        }
    }

    //支付宝支付
    private void payAlipay(String orderNum, String actualPrice, List<OrderJson.OrderGoodsList> orderGoodsList, String name, String idNum, String orderType) {
        // Goods names are joined exactly as in payOrder, e.g. "A,B" for two SKUs.
        String goodsName = "";
        if (!ListUtils.isListEmpty(orderGoodsList)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (OrderJson.OrderGoodsList orderGoods : orderGoodsList) {
                stringBuilder.append(orderGoods.getSkuName()).append(",");
            }
            goodsName = stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        OrderApi.getInstance().payByAlipay(
                orderNum, actualPrice, goodsName, name, idNum, orderType,
                new TaskCallback<AliPayJson/* 成功对象 */, Pair<Integer, String>/* 失败对象 */>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(AliPayJson backBean) {
                        // Marks the flag before leaving for the browser, so that onResume reloads
                        // when the user comes back while on tab "0".
                        returnedFromPay = true;
                        //浏览器打开h5链接
                        Intent intentPay = new Intent();
                        intentPay.setAction(Intent.ACTION_VIEW);
                        // The H5 URL returned by the server opens in whatever app handles
                        // ACTION_VIEW for it.
                        Uri content_url = Uri.parse(backBean.getData().getAliPayH5Url());
                        intentPay.setData(content_url);
                        startActivity(intentPay);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Settles the order through the balance payment endpoint using the id, order number and price;
     * on success selectOrderTab moves to the third tab, and onComplete hides the loading
     * indicator.
     */
    private void confirmReceipt(String orderId, String orderNum, String actualPrice) {
        showLoading();
        OrderApi.getInstance().payByBalance(orderId, orderNum, actualPrice, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult backBean) {
                selectOrderTab();
            }

            @Override
            public void onComplete() {
                MyOrderActivity.this.dismissLoading();
            }
        });
    }

    //调用支付接口，判断是什么支付方式
    private void startPayment(String orderNum, String actualPrice, List<OrderJson.OrderGoodsList> orderItemEntityList, String name, String idNum, String orderType) {
        // The loading indicator shown here is dismissed by the onComplete of whichever request
        // follows: type "1" goes straight to WeChat, and every other type first asks for the pay
        // channel.
        showLoading();
        if (!TextUtils.isEmpty(orderType) && TextUtils.equals("1", orderType)) {
            payWeChat(orderNum, actualPrice);
        } else {
            payOrder(orderNum, actualPrice, orderItemEntityList, name, idNum);
        }
    }

    /**
     * Posts the order-count event, then selects the tab at index 2, which initTabs gives the key
     * "1"; onTabSelected then reloads page 1, and that load's onComplete hides the loading
     * indicator.
     */
    private void selectOrderTab() {
        EventBus.getDefault().post(new OrderNumChangeEvent());
        if (null != tabLayout && tabLayout.getTabCount() > 2) {
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            tab.select();
        } else {
            // With fewer than three tabs there is no reload, so the loading indicator is dismissed
            // here.
            dismissLoading();
        }
    }

    /**
     * 确认收货
     */
    private void deleteOrder(String orderId) {
        // Reached from onSure with the order id; it calls the confirm-receipt endpoint, and on
        // success posts the order-count and VIP-change events and reloads the current tab from
        // page 1.
        showLoading();
        OrderApi.getInstance().confirmReceipt(orderId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult backBean) {
                EventBus.getDefault().post(new OrderNumChangeEvent());
                EventBus.getDefault().post(new UserVipChangevent());
                pageIndex = 1;
                loadOrders();
            }

            @Override
            public void onComplete() {
                MyOrderActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Turns the status into a flag; only flag 0 (status "0", pay) and flag 1 (status "2",
     * confirmation dialog) have an action, and statuses "3", "4", "6" and unknown values do
     * nothing.
     */
    private void showActionDialog(OrderJson.OrderList orderJson) {
        int flag;
        switch (orderJson.getStatus()) {
            case "0":
                flag = 0;
                break;
            case "2":
                flag = 1;
                break;
            case "3":
                flag = 2;
                break;
            case "4":
                flag = 3;
                break;
            case "6":
                flag = 4;
                break;
            default:
                flag = -1;
                break;
        }

        switch (flag) {
            case 0:
                payOrderByStatus(orderJson);
                break;
            case 1:
                //含 profitType 为 1 的商品时，弹出带标题的提示框
                if (!ListUtils.isListEmpty(orderJson.getOrderItemEntityList())) {
                    for (OrderJson.OrderGoodsList orderGoods : orderJson.getOrderItemEntityList()) {
                        if (TextUtils.equals("1", orderGoods.getProfitType())) {
                            MaterialDialogFragment.newInstance(new DialogConfig()
                                            .setContent(getString(R.string.dialog_content_hint))
                                            .setContentColor(ColorUtils.getColor(mContext, R.color.color_black333))
                                            .setShowTitle(true)
                                            .setTitle("提示")
                                            .setTitleColor(ColorUtils.getColor(mContext, R.color.color_black))
                                            .setContentSize(18)
                                            .setType(3)
                                            .setParams(orderJson.getId())
                                            .setContentColor(ColorUtils.getColor(mContext, R.color.color_black))
                                    )
                                    .show(getSupportFragmentManager(), "tips_dialog");
                            return;
                        }
                    }
                }
                // Both dialogs use type 3 with the order id as params, which is the type onSure
                // answers by passing its body to deleteOrder.
                MaterialDialogFragment.newInstance(new DialogConfig()
                                .setContent(getString(R.string.dialog_content_receipt))
                                .setShowTitle(false)
                                .setContentSize(18)
                                .setType(3)
                                .setParams(orderJson.getId())
                                .setContentColor(ColorUtils.getColor(mContext, R.color.color_black))
                        )
                        .show(getSupportFragmentManager(), "tips_dialog");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full loading indicator only for page 1 when no pull-to-refresh is running, because
     * the refresh spinner and the load-more footer cover the other cases.
     */
    private void loadOrders() {
        needsRefresh = false;
        if (!refreshLayout.isRefreshing() && 1 == pageIndex) {
            showLoading();
        }
        // The page is captured so that late responses can be dropped; e.g. if a page 2 request is
        // in flight and a refresh sets pageIndex to 1, the page 2 result is ignored.
        final int requestPage = pageIndex;
        OrderApi.getInstance().getUserOrderList(orderType, pageIndex, "",
                new TaskCallback<OrderJson/* 成功对象 */, Pair<Integer, String>/* 失败对象 */>() {

                    @Override
                    public void onError(Pair<Integer, String> error) {
                        if (requestPage != pageIndex) {
                            return;
                        }
                        ToastUtils.showLongToastText(error.second);
                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(OrderJson backBean) {
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (!ListUtils.isListEmpty(backBean.getData())) {
                            // Hides an empty view left over from an earlier empty load before rows
                            // are added.
                            if (View.VISIBLE == orderAdapter.getEmptyView().getVisibility()) {
                                orderAdapter.getEmptyView().setVisibility(View.GONE);
                            }

                            appendOrderList(backBean.getData());

                            // Fewer than 10 orders ends paging; a last page of exactly 10 keeps
                            // paging open, and the next request comes back empty and ends it
                            // through showEmptyView.
                            if (backBean.getData().size() < 10) {
                                orderAdapter.loadMoreEnd();
                            } else {
                                orderAdapter.loadMoreComplete();
                            }
                        } else {
                            // Empty or null data clears the list on page 1, and only ends paging
                            // on later pages.
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs even for dropped stale responses, so the spinner and the loading
                        // indicator always stop.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        MyOrderActivity.this.dismissLoading();
                    }

                });
    }

    /**
     * The empty view gets the blank-order image with its option button hidden, and it stays hidden
     * until a page 1 load returns nothing.
     */
    private void initRecyclerView() {
        orderAdapter = new OrderListAdapter(mContext, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(HeaderSpaceDecoration.of(10, 0));
        orderAdapter.showEmptyViewWithImage(getLayoutInflater(), recyclerView, R.mipmap.ic_order_blank_data);
        View emptyView = orderAdapter.getEmptyView();
        emptyView.findViewById(R.id.option).setVisibility(View.GONE);
        orderAdapter.setEmptyTextResource(R.string.no_data);
        orderAdapter.getEmptyView().setVisibility(View.GONE);
        orderAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Keys are the status filters sent to getUserOrderList, and "" means all orders; the list
     * order sets tab positions, so index 2 is key "1", the tab selectOrderTab relies on.
     */
    private void initTabs() {
        tabItems = new ArrayList<>();
        tabItems.add(new TabItem("", getString(R.string.order_tab_all)));
        tabItems.add(new TabItem("0", getString(R.string.order_tab_waiting_for_payment)));
        tabItems.add(new TabItem("1", getString(R.string.my_order_nopay_recharge)));
        tabItems.add(new TabItem("2", getString(R.string.order_tab_to_be_shippe)));
        tabItems.add(new TabItem("3", getString(R.string.order_tab_waiting_for_receipt)));
        tabItems.add(new TabItem("6", getString(R.string.my_order_receipt)));
        tabItems.add(new TabItem("4", getString(R.string.order_tab_finished)));

        tabViews = new ArrayList<>();
        // A missing intent extra becomes "" so that it matches the all-orders tab key.
        if (TextUtils.isEmpty(orderType)) {
            orderType = "";
        }

        for (TabItem tabItem : tabItems) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.widget_custom_tab_order, tabLayout, false);
            DpTextView dpTextView = tabView.findViewById(R.id.title);
            dpTextView.setText(tabItem.getTitle());

            // The selected style (16sp, monospace) and the normal style (14sp, default) have to
            // match the styles set in onTabSelected and onTabUnselected.
            if (TextUtils.equals(tabItem.getKey(), orderType)) {
                dpTextView.setSelected(true);
                dpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                dpTextView.setTypeface(Typeface.MONOSPACE);
            } else {
                dpTextView.setSelected(false);
                dpTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                dpTextView.setTypeface(Typeface.DEFAULT);
            }

            // tabViews is filled in the same order as the tabs, so a tab position indexes its text
            // view directly.
            tabViews.add(dpTextView);
            tabLayout.addTab(tabLayout.newTab().setCustomView(dpTextView), tabItem.getKey().equals(orderType));
        }
    }

    /**
     * Only page 1 shows the empty view; on later pages an empty or failed load just ends paging
     * and keeps the rows already shown.
     */
    private void showEmptyView() {
        if (1 == pageIndex) {
            orderAdapter.setNewData(null);
            orderAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            orderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onSure(int type, String body) {
        // Type 3 is the type set by both dialogs in showActionDialog; any other type is ignored.
        if (type == 3){
            deleteOrder(body);
        }
    }

    @Override
    public void onCancel(int type) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mContext is assigned first because initTabs and initRecyclerView use it; the adapter has
        // to exist before initListener attaches listeners to it.
        mContext = this;
        orderType = getIntentString(KEY_ORDER_TYPE);
        initTabs();
        initRecyclerView();
        loadOrders();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        refreshLayout.setOnRefreshListener(this);

        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
        orderAdapter.setOnLoadMoreListener(this, recyclerView);
        findViewById(R.id.iv_search).setOnClickListener(this);
        // The check stops the activity from being registered twice on the default EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Resets the text view at that position to the normal 14sp style.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        final int position = tab.getPosition();
        tabViews.get(position).setSelected(false);
        tabViews.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabViews.get(position).setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions outside tabItems are ignored, so tabViews and tabItems are only indexed when
        // the position is valid.
        if (ListUtils.isIndexOutOfBounds(tabItems, tab.getPosition())) {
            return;
        }
        final int position = tab.getPosition();
        tabViews.get(position).setSelected(true);
        tabViews.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tabViews.get(position).setTypeface(Typeface.MONOSPACE);
        orderType = tabItems.get(position).getKey();

        // Switching tabs clears the return flag, removes any pending load-more so a page increment
        // cannot hit the new tab, and reloads from page 1.
        returnedFromPay = false;
        loadMoreHandler.removeCallbacksAndMessages(null);
        pageIndex = 1;
        loadOrders();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar);
        tabLayout = findViewById(R.id.tabs);
        refreshLayout = findViewById(R.id.layout_swipe_refresh);
        recyclerView = findViewById(R.id.recycle_view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 1 posts the order-count event and defers the reload to onResume, which runs
        // after this callback.
        if (1 == resultCode && ORDER_REQ_DELTX == requestCode) {
            EventBus.getDefault().post(new OrderNumChangeEvent());
            needsRefresh = true;
        }
    }

    @Override
    public void onBackClick(View v) {
        this.finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Pending load-more runs are removed so that loadOrders cannot run after the activity is
        // destroyed.
        loadMoreHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        OrderJson.OrderList orderJson = orderAdapter.getItem(position);
        if (null == orderJson) {
            return;
        }

        // Filled with "" because openLogistics and showActionDialog switch on the status string,
        // and a null string would throw.
        if (null == orderJson.getStatus()) {
            orderJson.setStatus("");
        }

        // The header count is added because the adapter's view types count header views, while the
        // position here indexes the data list.
        switch (adapter.getItemViewType(position + adapter.getHeaderLayoutCount())) {
            case 1:
                switch (view.getId()) {
                    case R.id.tv_list_order_id:
                        //复制订单号到剪切板
                        ClipboardUtils.copyToClipboard(this, orderJson.getLongId());
                        ToastUtils.showLongToastText("订单号已复制");
                        break;

                    default:
                        break;
                }

                break;

            case 3:
                switch (view.getId()) {
                    // On footer rows, the first button opens logistics and the second opens the
                    // status-based action.
                    case R.id.operate_one:
                        openLogistics(orderJson);
                        break;

                    case R.id.operate_two:
                        showActionDialog(orderJson);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, int position) {
        OrderJson.OrderList orderJson = orderAdapter.getItem(position);
        if (null == orderJson) {
            return;
        }

        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("keyOrderId", orderJson.getId());
        intent.putExtra("keyType", orderJson.getOrdinaryPackageType());
        // Opens the detail screen for a result; a result code of 1 from it marks the list for a
        // reload in onResume.
        startActivityForResult(intent, orderRequestCode);
    }

    @Override
    public void onLoadMoreRequested() {
        // Debounces load-more: a new request cancels the pending one, and only after 1500 ms is
        // the page incremented and loaded.
        loadMoreHandler.removeCallbacksAndMessages(null);
        loadMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex += 1;
                loadOrders();
            }
        }, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Removes any pending load-more before resetting to page 1, so a late page increment
        // cannot follow the refresh.
        loadMoreHandler.removeCallbacksAndMessages(null);
        pageIndex = 1;
        loadOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two checks are independent; when both hold, page 1 is requested twice.
        if (needsRefresh) {
            pageIndex = 1;
            loadOrders();
        }

        //订单类型为"0"且离开过页面时，回来刷新数据
        if (TextUtils.equals("0", orderType) && returnedFromPay) {
            pageIndex = 1;
            EventBus.getDefault().post(new OrderNumChangeEvent());
            loadOrders();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop while on tab "0" sets the flag, not only leaving for payment, so returning from
        // any screen reloads that tab.
        if (TextUtils.equals("0", orderType)) {
            returnedFromPay = true;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(this, CommonSearchActivity.class);
                // Opens the shared search screen with keyType 7.
                intent.putExtra("keyType", 7);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 微信回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus event) {
        // Reacts only to status 1 with page tag "3", the tag both WeChat paths pass to PayHelper,
        // and then moves to the third tab.
        if (1 == event.getPayStatus() && "3".equals(event.getPayPage())) {
            //微信支付接口回调
            selectOrderTab();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        int eventType = event.getType();
        switch (eventType) {
            // Event type 10 reloads the current tab from page 1; other types are ignored.
            case 10: {
                pageIndex = 1;
                loadOrders();
                break;
            }

            default:
                break;
        }
    }
}
