/*
 * Shows one order in a list whose header holds the status and address, whose rows are the items
 * and whose footer holds numbers, prices and extra details, all filled from one
 * OrderApi.getOrderDetail call. The server status string in mStatus sets the header text and both
 * action buttons, and the same string routes their clicks to cancel, logistics, payment or receipt
 * confirmation. Cancel and receipt go through a confirm dialog whose type comes back in onSure.
 * Payment first verifies the user role, then picks balance, WeChat, a mini program or an Alipay
 * browser page by order type; completion returns through the cur_order_id preference and a
 * PayWXEventBus event, or through onResume reloading after the browser. Most actions that change
 * the order reload it and set mNeedRefresh, which becomes result code 1 on exit, and many labels
 * are built in the shared mPriceBuilder, which each use clears first.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.BorderLinearLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.layout.TextTextTextLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.OrderCardContentModel;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.OrderDetailAdapter;
import com.lantanor.mall.adapter.user.order.OrderExtraAdapter;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.goods.GoodsJson;
import com.lantanor.mall.entity.pay.AliPayJson;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.user.order.GrowthCalculationData;
import com.lantanor.mall.entity.user.order.OrderDetailJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.customerService.CustomerServiceActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ServiceChatInfoManager;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.dialog.GrowthCalculationDialog;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the nav-bar, list-item and dialog callbacks, so nav-bar clicks, item taps and dialog
 * confirmations all land in this activity.
 */
public class OrderDetailActivity extends BaseTranBarActivity implements ToolbarListener, BaseQuickAdapter.OnItemClickListener, StatusListener {
    private NavigationBarLayout mNavBar;
    private BorderLinearLayout mNetErrorView;
    private BaseRecyclerView mRecyclerView;
    private DpTextView mTvOperateLeft;
    private DpTextView mTvOperateRight;
    private DpTextView mTvStatus;
    private DpTextView mTvStatusDesc;
    private DpTextView mTvRecipient;
    private DpTextView mTvAddress;
    private DpTextView mTvStoreInfo;
    private DpTextView mTvPackageTag;
    private DpTextView mTvCustomerService;
    private TextTextTextLayout mTttOrderNumber;
    private TextTextTextLayout mTttOrderTime;
    private TextTextTextLayout mTttOrderType;
    private DpTextView mTvRemark;
    private LinearLayout mLlRemark;
    private TextTextArrowLayout mTtaOrderPrice, mTtaAmountPaid, mTtaActivityOffer, mTtaVipDiscount, mTtaPackageDiscount;
    private OrderDetailAdapter mAdapter;
    private PayHelper mPayHelper;
    /**
     * Dialog type ids passed through DialogConfig.setType; onSure gets one back as its id, where 1
     * runs cancelOrder and 2 runs submitVipOrder.
     */
    private final int cancelDialogType = 1;
    private final int refundDialogType = 2;
    /**
     * Scratch text shared by setPriceSpan, the payment countdown, the recipient and address labels
     * and the warehouse amount; every user clears text and spans first, so only its most recent
     * content is valid.
     */
    private final SpannableStringBuilder mPriceBuilder = new SpannableStringBuilder();
    private String mOrderId;
    /**
     * mStatus is the server status string that drives the header, both action buttons and their
     * click handlers; mLastStatus is set only in onResume after a browser payment, so bindStatus
     * compares against it just then.
     */
    private String mPackageType, mOrderLongId, mDeliverySn, mDeliveryCompany, mStatus, mLastStatus;
    private String mActualPrice;
    private String mOrderType;
    /**
     * Set when the order changed on this screen (cancel, receipt, countdown end, status change
     * after payment); exitPage turns it into result code 1.
     */
    private boolean mNeedRefresh;
    private Information mInformation;
    /**
     * mFromType is 1 for a customer-service launch and 0 otherwise; mScrollY is the running sum of
     * the list's vertical scroll that picks the nav-bar style.
     */
    private int mFromType, mScrollY;
    private CountDownTimer mCountDownTimer;
    private RecyclerView mRvExtra;
    private OrderExtraAdapter mExtraAdapter;
    private AppCompatImageView mIvMore;
    private DpTextView mTvGrowthValue;
    private PopupWindow mMorePopup;
    private LinearLayout mLlGrowthCalculation, mLlWarehouseMoney;
    private DpTextView mTvWarehouseMoney;
    private String mConsignee = "", mIdentityCard = "";
    /**
     * Set just before the browser opens for Alipay and cleared in onResume after the reload, so
     * only a return from that payment triggers the refresh.
     */
    private boolean mIsPaying = false;//是否支付标识

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData(Bundle bundle) {
        this.mContext = this;
        this.mOrderId = getIntentString("keyOrderId");
        this.mPackageType = getIntentStringOrDefault("keyType", "");
        // When opened from customer service, mFromType is 1: the bar holding the operate buttons
        // and the service link is hidden and the service link is never looked up. The operate
        // buttons are looked up in both modes; their listeners are set only when mFromType != 1.
        boolean equals = TextUtils.equals("customer_service", getIntentString("KeyFrom"));
        this.mFromType = equals ? 1 : 0;
        this.mTvOperateLeft = findViewById(R.id.tv_order_detail_operate_left);
        this.mTvOperateRight = findViewById(R.id.tv_order_detail_operate_right);
        if (equals) {
            this.mNetErrorView.setVisibility(View.GONE);
        } else {
            // tv_back is looked up only in normal mode; in customer-service mode
            // mTvCustomerService stays null and initListener skips it.
            this.mTvCustomerService = findViewById(R.id.tv_back);
        }
        // initAdapter creates the header and footer views whose fields bindPrice, bindStatus,
        // bindOrderInfo and initListener then use, so it has to run before any of them.
        initAdapter(this.mFromType);

        // Zero placeholders fill both price rows until the detail arrives.
        bindPrice("0", "0");
        loadOrderDetail();
    }

    @Override
    protected void initView() {
        // Starts with the same flag the scroll listener restores while mScrollY is 100 or less, so
        // the bar begins in its transparent style.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.mNavBar = findViewById(R.id.nav_layout);
        this.mNetErrorView = findViewById(R.id.net_error_layout);
        this.mNavBar.setNavBarTitle(getString(R.string.str_order_detail));
        this.mRecyclerView = findViewById(R.id.rv_order_detail);
        this.mIvMore = findViewById(R.id.iv_more);
    }

    @Override
    protected void initListener() {
        this.mNavBar.setOnNavgationBarClickListener(this);
        this.mIvMore.setOnClickListener(this);
        // Only normal mode gets listeners on the operate buttons and tv_back, matching bindStatus,
        // which only sets those buttons up when mFromType is not 1.
        if (this.mFromType != 1) {
            this.mTvOperateLeft.setOnClickListener(this);
            this.mTvOperateRight.setOnClickListener(this);
            this.mTvCustomerService.setOnClickListener(this);
        }
        this.mAdapter.setOnItemClickListener(this);
        // The order number row's middle text is the long id set in bindOrderInfo; tapping the
        // right text copies it and shows a toast saying the order number was copied.
        this.mTttOrderNumber.getRightTextView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ToastUtils.showLongToastText("订单号已复制");
                ClipboardUtils.copyText(mContext, mTttOrderNumber.getMiddleTextValue());
            }
        });
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is summed, so a 60 px then a 50 px downward scroll gives 110 and switches to
                // the white bar with black title; scrolling back up lowers the sum until it is 100
                // or less and the transparent style returns.
                mScrollY += dy;
                if (mScrollY > 100) {
                    mNavBar.setNavBarTitleColor(R.color.black_3);
                    mNavBar.setBackImageResource(R.mipmap.icon_arrow_back_0);
                    mNavBar.setBackgroundColor(Color.WHITE);
                    // The light status-bar flag exists from API 23, so older devices keep the
                    // white bar without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                } else {
                    mNavBar.setNavBarTitleColor(R.color.white);
                    mNavBar.setBackImageResource(R.mipmap.icon_arrow_back);
                    mNavBar.setBackgroundColor(Color.TRANSPARENT);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }

            }
        });
        // Guarded so a repeat call can't register twice; onDestroy unregisters. The registration
        // is what delivers PayWXEventBus to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                openCustomerService();
                break;
            case R.id.tv_order_detail_operate_left:
                onLeftButtonClick();
                break;
            case R.id.tv_order_detail_operate_right:
                onRightButtonClick();
                break;
            case R.id.iv_more:
                if (mMorePopup != null && mMorePopup.isShowing()) {
                    mMorePopup.dismiss();
                } else {
                    showMorePopup();
                }
                break;
            case R.id.tv_after_sales:
                // tv_after_sales lives only inside the popup, so mMorePopup exists when this click
                // arrives; it is dismissed before the after-sales screen opens with the order id
                // and current status.
                mMorePopup.dismiss();
                Intent intent = new Intent(mContext, AfterSalesActivity.class);
                intent.putExtra("keyOrderId", mOrderId);
                intent.putExtra("keyStatus", mStatus);
                startActivity(intent);

                break;
            case R.id.ll_order_detail_automatic_evaluation:
                // mPackageType starts from the intent and is replaced in bindStatus by the server
                // package type; any non-empty value disables the growth dialog, and the return
                // leaves widgetClick at once.
                if (!TextUtils.isEmpty(mPackageType)) {
                    return;
                }
                // One breakdown row per loaded item, copying image, name, count, retail price,
                // properties and the profit and growth fields the dialog works from.
                List<GrowthCalculationData> list = new ArrayList<>();
                for (OrderJson.OrderGoodsList orderGoods : mAdapter.getData()) {
                    list.add(new GrowthCalculationData(orderGoods.getPic(), orderGoods.getSkuName(),
                            orderGoods.getNum(), orderGoods.getSkuRetailPrice(),
                            orderGoods.getProperties(), orderGoods.getProfitType(),
                            orderGoods.getGrowthValueType(), orderGoods.getGrowthValueRate(), orderGoods.getGrowthValue()));
                }
                GrowthCalculationDialog.newInstance(list)
                        .showDialog(getSupportFragmentManager(), "growth_calculation");
                break;
            default:
        }
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        exitPage();
    }


    /**
     * Reports result code 1 only when an action here changed the order, then finishes; the nav-bar
     * back, onBackPressed and the back key all come through here.
     */
    private void exitPage() {
        if (this.mNeedRefresh) {
            this.mNeedRefresh = false;
            setResult(1);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void onLeftButtonClick() {
        // A switch on a null String throws, so null becomes "" and falls to default, doing
        // nothing.
        if (this.mStatus == null) {
            this.mStatus = "";
        }
        // Left button by status: "0" asks to cancel, "1" only shows a toast, "2" and "3" open
        // logistics, other values do nothing; bindStatus gives the button the matching label.
        switch (this.mStatus) {
            case "0":
                showCancelTipsDialog();
                return;
            case "1":
                // In status "1" the button is labelled refund, yet the click here only shows the
                // waiting-for-delivery toast.
                ToastUtils.showLongToast(R.string.str_order_detail_waiting_delivery);
                return;
            case "2":
            case "3":
                openLogistics();
                return;
            default:
        }
    }

    private void openLogistics() {
        // Without a delivery number there is nothing to track, so a toast replaces the logistics
        // screen.
        if (StringUtils.isEmpty(this.mDeliverySn)) {
            ToastUtils.showLongToast(R.string.str_order_logistics_info);
            return;
        }
        Intent intent = new Intent(this.mContext, OrderLogisticsActivity.class);
        intent.putExtra("keyOrderId", this.mOrderId);
        intent.putExtra("keyNumber", this.mDeliverySn);
        intent.putExtra("keyName", this.mDeliveryCompany);
        startActivity(intent);
    }

    private void openCustomerService() {
        // mInformation is built by buildOrderCardInfo after a successful load; before that the
        // service screen doesn't open and a toast says there is no order info.
        if (this.mInformation == null) {
            ToastUtils.showLongToastText("没有订单信息哦");
            return;
        }
        Intent intent = new Intent(this, CustomerServiceActivity.class);
        intent.putExtra("information", this.mInformation);
        intent.putExtra("keyType", 1);
        startActivity(intent);
    }

    private void onRightButtonClick() {
        if (this.mStatus == null) {
            this.mStatus = "";
        }
        // Right button: "0" verifies and pays, "2" shows the dialog whose confirmation runs
        // submitVipOrder; "1", "3", "4" and unknown values do nothing, and bindStatus hides the
        // button in "1", "3" and "4".
        switch (this.mStatus) {
            case "0":
                checkOrderAndPay();
                return;
            case "1":
                return;
            case "2":
                showRefundTipsDialog();
                return;
            case "3":
                return;
            case "4":
                return;
            default:
        }
    }

    @Override
    public void onSure(int id, String text) {
        // Dispatches on the type set by showCancelTipsDialog or showRefundTipsDialog; any other id
        // is ignored.
        if (id != cancelDialogType) {
            if (id == refundDialogType) {
                submitVipOrder();
                return;
            }
            return;
        }
        cancelOrder();
    }

    @Override
    public void onCancel(int position) {

    }

    /**
     * Formats a price into the shared mPriceBuilder with the integer part and the decimal point at
     * 16sp and the last two digits at the default size. Example: price "12.3", no symbol, gives
     * "¥12.30"; amountStart is 1 and decimalsStart is 6 - 2 = 4, so the span covers "12.". The value is rounded
     * half-even to two places, so 2.345 becomes 2.34 and 2.355 becomes 2.36. The result lives only
     * in mPriceBuilder and is replaced by the next call.
     */
    private void setPriceSpan(String price, String symbol) {
        BigDecimal bigDecimal = new BigDecimal(StringUtils.toNumberString(price));
        // Both calls reset the shared builder so no text or span from its previous use stays.
        this.mPriceBuilder.clearSpans();
        this.mPriceBuilder.clear();
        if (!TextUtils.isEmpty(symbol)) {
            this.mPriceBuilder.append(symbol);
        }
        this.mPriceBuilder.append("¥");
        int amountStart = this.mPriceBuilder.length();
        // Scale 2 gives exactly two digits after the point, which the length minus 2 below depends
        // on to leave them out of the larger span.
        this.mPriceBuilder.append(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        int decimalsStart = this.mPriceBuilder.length() - 2;
        this.mPriceBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(this.mContext, 16)), amountStart, decimalsStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private View createFooterView() {
        // Inflated with the list's parent for layout params but not attached; initAdapter adds it
        // as the adapter footer.
        View footerView = getLayoutInflater().inflate(R.layout.item_order_detail_footer, (ViewGroup) this.mRecyclerView.getParent(), false);
        this.mTttOrderNumber = footerView.findViewById(R.id.ttt_order_number);
        this.mTttOrderTime = footerView.findViewById(R.id.ttt_order_time);
        this.mTttOrderType = footerView.findViewById(R.id.ttt_order_type);
        this.mTvRemark = footerView.findViewById(R.id.tv_order_description);
        this.mLlRemark = footerView.findViewById(R.id.ll_order_detail_description);

        this.mTvGrowthValue = footerView.findViewById(R.id.tv_order_growth_value);
        // Package types from "0" to "5", as compared by StringUtils.isGreaterOrEqual, clear the
        // growth row's drawables; here the value is still the intent's, and bindStatus repeats the
        // test with the server value.
        if (!TextUtils.isEmpty(mPackageType) && StringUtils.isGreaterOrEqual(mPackageType, "0") && StringUtils.isGreaterOrEqual("5", mPackageType)) {
            this.mTvGrowthValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        this.mTtaOrderPrice = footerView.findViewById(R.id.ttat_order_price);
        this.mTtaAmountPaid = footerView.findViewById(R.id.ttat_order_amount_paid);
        this.mTtaActivityOffer = footerView.findViewById(R.id.ttat_activity_offer_price);
        this.mTtaVipDiscount = footerView.findViewById(R.id.ttat_order_vip_discount);
        this.mTtaPackageDiscount = footerView.findViewById(R.id.ttat_order_package_price);
        this.mRvExtra = footerView.findViewById(R.id.rv_order_extra);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRvExtra.setLayoutManager(linearLayoutManager);
        // The extra rows sit inside the outer list's footer, so their own nested scrolling is off
        // and the outer list does the scrolling.
        this.mRvExtra.setNestedScrollingEnabled(false);
        this.mLlGrowthCalculation = footerView.findViewById(R.id.ll_order_detail_automatic_evaluation);
        // Clicks reach widgetClick, which opens the growth dialog only when mPackageType is empty.
        mLlGrowthCalculation.setOnClickListener(this);
        this.mTvWarehouseMoney = footerView.findViewById(R.id.tv_warehouse_money);
        this.mLlWarehouseMoney = footerView.findViewById(R.id.ll_order_warehouse_money);
        return footerView;
    }

    private View createHeaderView() {
        // Same inflation as the footer; bindStatus fills these status, recipient, address, store
        // and package tag views.
        View headerView = getLayoutInflater().inflate(R.layout.item_order_detail_header, (ViewGroup) this.mRecyclerView.getParent(), false);
        this.mTvStatus = headerView.findViewById(R.id.tv_order_status);
        this.mTvStatusDesc = headerView.findViewById(R.id.tv_order_status_description);
        this.mTvRecipient = headerView.findViewById(R.id.tv_order_recipient);
        this.mTvAddress = headerView.findViewById(R.id.tv_order_recipient_address);
        this.mTvStoreInfo = headerView.findViewById(R.id.tv_store_info);
        this.mTvPackageTag = headerView.findViewById(R.id.tv_vip_tag);
        return headerView;
    }

    private void loadOrderDetail() {
        // Also reached from the cancel, receipt and countdown reloads, so a loading dialog shown
        // by them is closed before the toast.
        if (StringUtils.isEmpty(this.mOrderId)) {
            dismissLoadingDialog();
            ToastUtils.showLongToast(R.string.str_order_no);
            return;
        }
        showLoadingDialog();
        OrderApi.getInstance().getOrderDetail(this.mOrderId, new TaskCallback<OrderDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                ToastUtils.showLongToastText(pair.second);
            }

            @Override
            public void onSuccess(OrderDetailJson detailJson) {
                // Fills the header and footer and the customer-service card, then keeps consignee
                // and ID card for the Alipay and mini-program calls.
                bindStatus(detailJson.getData());
                bindOrderInfo(detailJson.getData());
                buildOrderCardInfo(detailJson.getData());
                mConsignee = detailJson.getData().getConsignee();
                mIdentityCard = detailJson.getData().getIdentityCard();
                mAdapter.getData().clear();
                // Turns false at the first item whose profit type isn't "1", so it stays true for
                // an all-"1" list and also for an empty one.
                boolean isProfitType1 = true;
                for (OrderJson.OrderGoodsList goods :
                        detailJson.getData().getOrderItemEntityList()) {
                    if (!TextUtils.equals("1", goods.getProfitType())) {
                        isProfitType1 = false;
                        break;
                    }
                }

                // The more button is hidden for package type "2", a notAfterSale of "true", an
                // all-profit-type-1 order, or any status other than "1" and "2"; only GONE is ever
                // set on it, so once hidden it stays hidden on later reloads.
                if (TextUtils.equals("2", detailJson.getData().getOrdinaryPackageType())
                        || TextUtils.equals("true", detailJson.getData().getNotAfterSale())
                        || isProfitType1
                        || (!"1".equals(detailJson.getData().getStatus()) && !"2".equals(detailJson.getData().getStatus()))) {
                    mIvMore.setVisibility(View.GONE);
                }
                // setNewData replaces the items from the response; loadMoreEnd marks the list
                // complete since every item comes in this one response.
                mAdapter.setNewData(detailJson.getData().getOrderItemEntityList());
                mAdapter.loadMoreEnd();
                // tempOrderShowDetailMap is JSON object text; empty text hides the extra rows.
                if (TextUtils.isEmpty(detailJson.getData().getTempOrderShowDetailMap())) {
                    mRvExtra.setVisibility(View.GONE);
                } else {
                    if (mRvExtra.getVisibility() == View.GONE) {
                        mRvExtra.setVisibility(View.VISIBLE);
                    }
                    // Created once and reused by later reloads.
                    if (null == mExtraAdapter) {
                        mExtraAdapter = new OrderExtraAdapter(null);
                        mExtraAdapter.bindToRecyclerView(mRvExtra);
                    }
                    List<KeyValueBean> keyValueData = new LinkedList<>();
                    HashMap<String, String> map = new HashMap<>();
                    // fastjson parses into a HashMap, so rows follow that map's iteration order
                    // reversed, not the key order in the JSON text.
                    map = JSON.parseObject(detailJson.getData().getTempOrderShowDetailMap(), map.getClass());
                    for (String key : map.keySet()) {
                        keyValueData.add(new KeyValueBean(key, map.get(key)));
                    }
                    Collections.reverse(keyValueData);
                    mExtraAdapter.setNewData(keyValueData);
                }
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog shown at the start of this call.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * fromType 1 hides the more button; setHeaderAndEmpty(true) keeps the header visible alongside
     * the empty view, and the adapter is bound only after header and footer are added.
     */
    private void initAdapter(int fromType) {
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.mAdapter = new OrderDetailAdapter(null);
        if (fromType == 1) {
            this.mIvMore.setVisibility(View.GONE);
        }
        this.mAdapter.addHeaderView(createHeaderView());
        this.mAdapter.addFooterView(createFooterView());
        this.mAdapter.setHeaderAndEmpty(true);
        this.mAdapter.showErrorView(getLayoutInflater(), this.mRecyclerView);
        this.mAdapter.bindToRecyclerView(this.mRecyclerView);
    }

    /**
     * With visible false, only visibility changes and the resource ids are ignored, so 0 is passed for
     * them.
     */
    private void updateActionButton(DpTextView dpTextView, boolean visible, int textRes, int colorRes, int backgroundRes) {
        if (visible) {
            dpTextView.setVisibility(View.VISIBLE);
            dpTextView.setText(textRes);
            dpTextView.setTextColor(ContextCompat.getColor(this.mContext, colorRes));
            dpTextView.setBackgroundResource(backgroundRes);
        } else {
            dpTextView.setVisibility(View.GONE);
        }
    }

    /**
     * mOrderId is replaced by the server id here, and the later cancel, pay and result-page calls
     * use that value.
     */
    private void bindOrderInfo(OrderDetailJson.OrderDetailData data) {
        this.mOrderType = data.getOrderType();
        this.mOrderId = data.getId();
        this.mDeliverySn = data.getDeliverySn();
        this.mDeliveryCompany = data.getDeliveryCompany();
        this.mTttOrderNumber.setMiddleText(data.getLongId());
        this.mTttOrderTime.setMiddleText(DateUtils.formatDateTime(data.getCreated()));
        // Type "0" and type 3, the latter tested by StringUtils.equalsIntValue, get their own
        // labels; every other type gets the spoke-courier label.
        this.mTttOrderType.setMiddleText(TextUtils.equals("0", data.getOrderType()) ? getString(R.string.str_order_type_grain) :
                getString(StringUtils.equalsIntValue(data.getOrderType(), 3) ? R.string.str_order_type_custom : R.string.str_order_type_spoke_courier));
        // Only order type "0" shows the warehouse row, holding "-¥" followed by
        // StringUtils.formatPrice of the actual price.
        if (TextUtils.equals("0", data.getOrderType())) {
            mLlWarehouseMoney.setVisibility(View.VISIBLE);
            mPriceBuilder.clear();
            mPriceBuilder.clearSpans();
            mPriceBuilder.append("-¥").append(StringUtils.formatPrice(data.getActualPrice()));
            mTvWarehouseMoney.setText(mPriceBuilder);
        } else {
            mLlWarehouseMoney.setVisibility(View.GONE);
        }
        // An empty postscript hides the remark row.
        if (TextUtils.isEmpty(data.getPostScript())) {
            this.mLlRemark.setVisibility(View.GONE);
        } else {
            this.mTvRemark.setText(data.getPostScript());
        }

        if (TextUtils.isEmpty(data.getLeftActivityInfo())) {
            mTtaActivityOffer.setVisibility(View.GONE);
        } else {
            // The activity offer row shows only when both texts exist and the right amount, with
            // full-width and half-width yen signs removed, is not equal to "0" by
            // StringUtils.isNotEqualNumber; "¥5" is compared as "5".
            if (TextUtils.isEmpty(data.getRightActivityInfo()) ||
                    !StringUtils.isNotEqualNumber("0", data.getRightActivityInfo().replace("￥", "")
                            .replace("¥", ""))) {
                mTtaActivityOffer.setVisibility(View.GONE);
            } else {
                mTtaActivityOffer.setVisibility(View.VISIBLE);
                mTtaActivityOffer.setText(data.getLeftActivityInfo());
                mTtaActivityOffer.setArrowText(data.getRightActivityInfo());
                mTtaActivityOffer.getmArrowTextView().setTextColor(ColorUtils.getColor(this, R.color.black_3));
            }
        }
        // The VIP and package discount rows use the same test on their own amount and show the raw
        // amount after "-¥"; the package row's label is a fixed text meaning package savings.
        if (TextUtils.isEmpty(data.getRoleDiscountAmount())
                || !StringUtils.isNotEqualNumber(data.getRoleDiscountAmount().replace("￥", "").replace("¥", ""), "0")) {
            mTtaVipDiscount.setVisibility(View.GONE);
        } else {
            mTtaVipDiscount.setVisibility(View.VISIBLE);
            mTtaVipDiscount.setText(data.getRoleDiscountDesc());
            mTtaVipDiscount.setArrowText("-¥" + data.getRoleDiscountAmount());
        }
        if (TextUtils.isEmpty(data.getPackageDiscountAmount())
                || !StringUtils.isNotEqualNumber(data.getPackageDiscountAmount().replace("￥", "").replace("¥", ""), "0")) {
            mTtaPackageDiscount.setVisibility(View.GONE);
        } else {
            mTtaPackageDiscount.setVisibility(View.VISIBLE);
            mTtaPackageDiscount.setText("套餐立省");
            mTtaPackageDiscount.setArrowText("-¥" + data.getPackageDiscountAmount());
        }
        bindPrice(data.getRetailPrice(), data.getActualPrice());
    }

    /**
     * Stores the paid amount that every payment call later sends, then formats each price in turn;
     * the order price goes to its view before the second setPriceSpan rebuilds the shared builder.
     */
    private void bindPrice(String retailPrice, String actualPrice) {
        this.mActualPrice = actualPrice;
        setPriceSpan(retailPrice, "");
        this.mTtaOrderPrice.setArrowText(this.mPriceBuilder);
        setPriceSpan(actualPrice, "");
        this.mTtaAmountPaid.setArrowText(this.mPriceBuilder);
    }

    private void bindStatus(OrderDetailJson.OrderDetailData data) {
        this.mStatus = data.getStatus();
        this.mOrderLongId = data.getLongId();
        if (this.mStatus == null) {
            this.mStatus = "";
        }
        // Runs only once onResume has set mLastStatus after a browser payment: a changed status
        // marks the page for refresh and stops the payment countdown, and mLastStatus then follows
        // the new status.
        if (!TextUtils.isEmpty(this.mLastStatus) && !TextUtils.isEmpty(this.mStatus)) {
            this.mNeedRefresh = !TextUtils.equals(this.mLastStatus, this.mStatus);
            if (this.mNeedRefresh && this.mCountDownTimer != null) {
                this.mCountDownTimer.cancel();
            }
            this.mLastStatus = this.mStatus;
        }
        switch (this.mStatus) {
            // Unpaid: the countdown starts from getCloseTime as milliseconds remaining, and the
            // buttons become cancel and pay.
            case "0":
                this.mTvStatus.setText(R.string.str_order_waiting_pay);
                startCountDown(data.getCloseTime());
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateLeft, true, R.string.str_order_detail_cancel_order, R.color.blue_1, R.drawable.frame_shape_30);
                    updateActionButton(this.mTvOperateRight, true, R.string.str_pay, R.color.white, R.drawable.solid_shape_30);
                }
                break;
            // Awaiting shipment: the countdown stops, the right button is hidden and the left one
            // is labelled refund.
            case "1":
                this.mTvStatus.setText(R.string.str_order_processing);
                this.mTvStatusDesc.setText(R.string.str_merchant_preparing_goods);
                CountDownTimer countDownTimer = this.mCountDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateRight, false, 0, 0, 0);
                    updateActionButton(this.mTvOperateLeft, true, R.string.str_refund, R.color.blue_1, R.drawable.frame_shape_30);
                }
                break;
            // Shipped: logistics on the left and confirm receipt on the right, whose click goes
            // through showRefundTipsDialog to submitVipOrder.
            case "2":
                this.mTvStatus.setText(R.string.str_order_waiting_confirm);
                this.mTvStatusDesc.setText(R.string.str_waiting_buyer_receive_take_away_code);
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateLeft, true, R.string.str_order_detail_logistics, R.color.blue_1, R.drawable.frame_shape_30);
                    updateActionButton(this.mTvOperateRight, true, R.string.str_order_detail_confirm_receipt, R.color.white, R.drawable.solid_shape_30);
                }
                break;
            case "3":
                this.mTvStatus.setText(R.string.str_order_completed);
                this.mTvStatusDesc.setText(R.string.str_order_completed_description);
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateRight, false, 0, 0, 0);
                    updateActionButton(this.mTvOperateLeft, true, R.string.str_order_detail_logistics, R.color.blue_1, R.drawable.frame_shape_30);
                }
                break;
            case "4":
                this.mTvStatus.setText(R.string.str_order_refunded);
                this.mTvStatusDesc.setText(R.string.str_refund_success_money_returned_original_payment);
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateRight, false, 0, 0, 0);
                    updateActionButton(this.mTvOperateLeft, false, 0, 0, 0);
                }
                break;
            // Cancelled is the only status where customer-service mode touches the buttons, hiding
            // both directly.
            case "6":
                this.mTvStatus.setText(R.string.str_order_canceled);
                this.mTvStatusDesc.setText(R.string.str_merchant_buyer_canceled);
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateRight, false, 0, 0, 0);
                    updateActionButton(this.mTvOperateLeft, false, 0, 0, 0);
                } else {
                    this.mTvOperateLeft.setVisibility(View.GONE);
                    this.mTvOperateRight.setVisibility(View.GONE);
                }
                break;
            // Status "5" or any unknown value blanks both texts and, in normal mode, hides both
            // buttons.
            default:
                this.mTvStatus.setText("");
                this.mTvStatusDesc.setText("");
                if (this.mFromType != 1) {
                    updateActionButton(this.mTvOperateRight, false, 0, 0, 0);
                    updateActionButton(this.mTvOperateLeft, false, 0, 0, 0);
                }
                break;
        }
        // Recipient name, then phone and address, reuse mPriceBuilder, cleared before each.
        this.mPriceBuilder.clear();
        this.mPriceBuilder.clearSpans();
        this.mPriceBuilder.append(data.getConsignee());
        this.mTvRecipient.setText(this.mPriceBuilder);
        this.mPriceBuilder.clearSpans();
        this.mPriceBuilder.clear();
        this.mPriceBuilder.append(data.getPhone()).append("\n");
        // Country is left out when it equals the text for China; a city equal to the province is
        // skipped, so province "A" and city "A" add "A" only once.
        if (!TextUtils.equals("中国", data.getCountry())) {
            this.mPriceBuilder.append(StringUtils.nullToEmpty(data.getCountry()));
        }
        this.mPriceBuilder.append(StringUtils.nullToEmpty(data.getProvince()));
        if (!StringUtils.nullToEmpty(data.getProvince()).equals(data.getCity())) {
            this.mPriceBuilder.append(StringUtils.nullToEmpty(data.getCity()));
        }
        this.mPriceBuilder.append(StringUtils.nullToEmpty(data.getDistrict()));
        this.mPriceBuilder.append(StringUtils.nullToEmpty(data.getDetailedAddress()));
        this.mTvAddress.setText(this.mPriceBuilder);
        // The store line shows the first item's warehouse, or a fixed goods-info text when the
        // list or that field is empty.
        if (!ListUtils.isListEmpty(data.getOrderItemEntityList())) {
            this.mTvStoreInfo.setText(!TextUtils.isEmpty(data.getOrderItemEntityList().get(0).getWarehouse()) ?
                    data.getOrderItemEntityList().get(0).getWarehouse() : "商品信息");
        } else {
            this.mTvStoreInfo.setText("商品信息");
        }
        // The server package type replaces the intent value; widgetClick and the tests below read
        // it.
        mPackageType = data.getOrdinaryPackageType();
        // The growth row shows only when showItemGrowthValue is "true"; its drawable test repeats
        // createFooterView's with this newer value.
        if (TextUtils.equals("true", data.getShowItemGrowthValue())) {
            mLlGrowthCalculation.setVisibility(View.VISIBLE);
            mTvGrowthValue.setText(StringUtils.formatNumber(data.getGrowthValue()));
            if (!TextUtils.isEmpty(mPackageType) && StringUtils.isGreaterOrEqual(mPackageType, "0") && StringUtils.isGreaterOrEqual("5", mPackageType)) {
                mTvGrowthValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            mLlGrowthCalculation.setVisibility(View.GONE);
        }
        //显示礼包特权标记
        if (!TextUtils.isEmpty(mPackageType) && StringUtils.isGreaterOrEqual(mPackageType, "0") && StringUtils.isGreaterOrEqual("5", mPackageType)) {
            // Types "0" to "5" each get an icon and label; "2" and "4" share the same icon with
            // different labels.
            mTvPackageTag.setVisibility(View.VISIBLE);
            Drawable drawable;
            if (TextUtils.equals("0", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_taggrey);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("普通套餐");
            } else if (TextUtils.equals("1", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_tagred);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("VIP礼包");
            } else if (TextUtils.equals("2", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_tagyellow);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("SVIP礼包");
            } else if (TextUtils.equals("3", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_tagdark);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("创业礼包");
            } else if (TextUtils.equals("4", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_tagyellow);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("金鲸礼包");
            } else if (TextUtils.equals("5", mPackageType)) {
                drawable = ContextCompat.getDrawable(this, R.mipmap.ic_ordinarypackage_tagblack);
                mTvPackageTag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvPackageTag.setText("黑鲸礼包");
            }
        } else {
            mTvPackageTag.setVisibility(View.GONE);
        }

    }

    private void showMorePopup() {
        if (null == mMorePopup) {
            // Built once and reused; the after-sales entry routes its click to widgetClick.
            @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.popup_more_goods, null, false);
            contentView.findViewById(R.id.tv_after_sales).setOnClickListener(this);
            mMorePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopup.setClippingEnabled(false);
            // A background drawable with outside-touchable and focusable set lets a tap outside or
            // the back key dismiss the popup.
            mMorePopup.setBackgroundDrawable(new ColorDrawable());
            mMorePopup.setTouchable(true);// 设置popupwindow内部可点击
            mMorePopup.setOutsideTouchable(true);// 设置popupwindow外部可点击
            mMorePopup.setFocusable(true);// 获取焦点
        }
        // Placed from the decor view's top-left at y equal to screen height minus 50dp minus the
        // navigation bar, so a 2340 px screen, 150 px for 50dp and a 130 px bar give y 2060.
        mMorePopup.showAtLocation(getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, ScreenUtils.getRealScreenHeight(this) - ScreenUtils.dpToPxInt(this, 50) - ScreenUtils.getNavigationBarHeightFromMetrics(this));
    }

    private void showCancelTipsDialog() {
        // Type cancelDialogType makes onSure run cancelOrder on confirmation.
        MaterialDialogFragment.newInstance(new DialogConfig().setContent(getString(R.string.str_order_detail_cancel_order_content)).
                setShowTitle(true).setTitle("提示").setTitleColor(ColorUtils.getColor(this, R.color.black_3)).setTitleSize(18).setContentSize(15)
                .setType(cancelDialogType).setContentColor(ColorUtils.getColor(this.mContext, R.color.black_3))).
                showDialog(getSupportFragmentManager(), "tips_dialog");
    }

    private void showRefundTipsDialog() {
        // Type refundDialogType makes onSure run submitVipOrder, which confirms receipt.
        MaterialDialogFragment.newInstance(new DialogConfig().setContent(getString(R.string.str_refund_description)).setShowTitle(false).setContentSize(18)
                .setType(refundDialogType).setContentColor(ColorUtils.getColor(this.mContext, R.color.black_3)))
                .showDialog(getSupportFragmentManager(), "tips_dialog");
    }

    private void startCountDown(long millisInFuture) {
        // The earlier timer is cancelled so only one writes into mTvStatusDesc.
        if (null != this.mCountDownTimer) {
            this.mCountDownTimer.cancel();
        }
        this.mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onFinish() {
                // At zero the order is marked changed and reloaded to show the server's state.
                mNeedRefresh = true;
                loadOrderDetail();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Every 1000 ms the status text is rebuilt with the remaining time from
                // DateUtils.formatCountDown, asking for payment within it before automatic
                // cancellation.
                mPriceBuilder.clearSpans();
                mPriceBuilder.clear();
                mPriceBuilder.append("您的订单已提交，请在").append(DateUtils.formatCountDown(millisUntilFinished)).append("内支付，超时将自动取消");
                mTvStatusDesc.setText(mPriceBuilder);
            }
        }.start();
    }

    private void goToPayResult() {
        // keyId gets the long id and keyOrderId the server id; clearing cur_order_id stops a later
        // pay event or balance callback from opening the result page again, and this page then
        // finishes.
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyId", this.mOrderLongId);
        intent.putExtra("keyOrderId", this.mOrderId);
        intent.putExtra("keyBoolen", true);
        startActivity(intent);
        UserPrefs.getInstance().putString2("cur_order_id", "");
        finish();
    }

    private void checkOrderAndPay() {
        // Payment starts only after verifyUserRole succeeds; its response body isn't read.
        OrderApi.getInstance().verifyUserRole(
                this.mOrderId, new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> pair) {
                        ToastUtils.showLongToastText(pair.second);
                    }

                    @Override
                    public void onSuccess(StringJson json) {
                        // Order type picks the channel: "0" balance, "1" to "3" payOrder, "4" and
                        // "5" Alipay in the browser, others a toast. cur_order_id is written right
                        // after the request is issued in the first two cases, and their success
                        // paths check it.
                        if (String.valueOf(0).equals(mOrderType)) {
                            confirmReceive(mOrderId, mOrderLongId, mActualPrice);
                            UserPrefs.getInstance().putString2("cur_order_id", mOrderId);
                        } else if (TextUtils.equals("1", mOrderType) || TextUtils.equals("2", mOrderType) || TextUtils.equals("3", mOrderType)) {
                            payOrder(mOrderLongId, mActualPrice);
                            UserPrefs.getInstance().putString2("cur_order_id", mOrderId);
                        } else if (TextUtils.equals("4", mOrderType) || TextUtils.equals("5", mOrderType)) {
                            payByAliPay();
                        } else {
                            ToastUtils.showLongToast(R.string.str_find_order_type_error);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 支付宝支付
     */
    private void payByAliPay() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // SKU names are joined by commas and the last comma dropped, so items "A" and "B" give
        // "A,B".
        for (OrderJson.OrderGoodsList list : mAdapter.getData()) {
            spannableStringBuilder.append(list.getSkuName()).append(",");
        }
        String subject = spannableStringBuilder.toString().substring(0, spannableStringBuilder.length() - 1);
        OrderApi.getInstance().payByAlipay(this.mOrderLongId, this.mActualPrice, subject, this.mConsignee, this.mIdentityCard, this.mOrderType,
                new TaskCallback<AliPayJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> pair) {
                        ToastUtils.showLongToastText(pair.second);
                    }

                    @Override
                    public void onSuccess(AliPayJson aliPayJson) {
                        // Set before leaving for the browser so onResume reloads the order on
                        // return.
                        mIsPaying = true;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(aliPayJson.getData().getAliPayH5Url());
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Pays from balance; the loading dialog is closed here only on error, where cur_order_id is
     * cleared as well.
     */
    private void confirmReceive(String orderId, String longId, String actualPrice) {
        showLoadingDialog();
        OrderApi.getInstance().payByBalance(orderId, longId, actualPrice, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                dismissLoadingDialog();
                ToastUtils.showLongToastText(pair.second);
                UserPrefs.getInstance().putString2("cur_order_id", "");
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // Opens the result page only if cur_order_id still names this order.
                if (TextUtils.equals(mOrderId, UserPrefs.getInstance().getString2("cur_order_id"))) {
                    goToPayResult();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 支付订单
     */
    private void payOrder(String orderId, String price) {
        showLoadingDialog();
        // Type "1" goes straight to WeChat payment; other types ask the server for the pay way
        // first.
        if (TextUtils.equals("1", mOrderType)) {
            payByWeixin(orderId, price);
        } else {
            OrderApi.getInstance().getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {
                @Override
                public void onError(Pair<Integer, String> pair) {
                    ToastUtils.showLongToastText(pair.second);
                }

                @Override
                public void onSuccess(PayWayJson payWayJson) {
                    // A pay way of "HF" uses the mini-program path; any other value falls back to
                    // WeChat payment.
                    if (TextUtils.equals("HF", payWayJson.getData())) {
                        StringBuilder builder = new StringBuilder();
                        String tradeType = "0";
                        for (OrderJson.OrderGoodsList list : mAdapter.getData()) {
                            builder.append(list.getSkuName()).append(",");
                            // tradeType ends as the last item's value, so items "2" then "1" give
                            // "1", which sends "1" with consignee and ID card; otherwise "2" and
                            // two empty strings are sent.
                            tradeType = list.getTradeType();
                        }
                        String substring = builder.substring(0, builder.length() - 1);
                        if (null == mPayHelper) {
                            mPayHelper = new PayHelper(OrderDetailActivity.this);
                        }
                        // The page tag "4" comes back in PayWXEventBus and is how
                        // onEventMainThread recognises a payment from this screen.
                        mPayHelper.launchMiniProgram(orderId, price, substring, "4",
                                TextUtils.equals("1", tradeType) ? "1" : "2",
                                TextUtils.equals("1", tradeType) ? mConsignee : "",
                                TextUtils.equals("1", tradeType) ? mIdentityCard : "");
                    } else {
                        payByWeixin(orderId, price);
                    }
                }

                @Override
                public void onComplete() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 微信自主支付
     */
    private void payByWeixin(String no, String money) {
        OrderApi.getInstance().payByWeChat(no, money, new TaskCallback<WeiXinPayJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                ToastUtils.showLongToastText(pair.second);
            }

            @Override
            public void onSuccess(WeiXinPayJson weiXinPayJson) {
                // PayHelper is created once and shared with the mini-program path.
                if (null == mPayHelper) {
                    mPayHelper = new PayHelper(OrderDetailActivity.this);
                }
                mPayHelper.payWithWeChat(weiXinPayJson.getData(), "4");
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /*
    * 取消订单
    * */
    private void cancelOrder() {
        if (StringUtils.isEmpty(this.mOrderId)) {
            ToastUtils.showLongToast(R.string.str_order_no);
            return;
        }
        showLoadingDialog();
        OrderApi.getInstance().cancelOrder(this.mOrderId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                dismissLoadingDialog();
                ToastUtils.showLongToastText(pair.second);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // Marks the change, stops the payment countdown and reloads to show the cancelled
                // state; the reload's onComplete closes the loading dialog.
                mNeedRefresh = true;
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                }
                loadOrderDetail();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void submitVipOrder() {
        if (StringUtils.isEmpty(this.mOrderId)) {
            ToastUtils.showLongToast(R.string.str_order_no);
            return;
        }
        showLoadingDialog();
        OrderApi.getInstance().confirmReceipt(this.mOrderId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                dismissLoadingDialog();
                ToastUtils.showLongToastText(pair.second);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // Reloads, reports the change on exit and posts UserVipChangevent on the default
                // bus for subscribers elsewhere.
                mNeedRefresh = true;
                loadOrderDetail();
                EventBus.getDefault().post(new UserVipChangevent());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position outside the data, and nothing opens; otherwise the
        // item's SPU id opens the goods page.
        GoodsJson.GoodsList goods = this.mAdapter.getItem(position);
        if (null == goods) {
            return;
        }
        Intent intent = new Intent(this.mContext, GoodsDetailActivity.class);
        intent.putExtra("keyGoodsId", goods.getSpuId());
        startActivity(intent);
    }

    private void buildOrderCardInfo(OrderDetailJson.OrderDetailData data) {
        // mInformation is fetched again on each load and then given the order card;
        // openCustomerService passes it on.
        this.mInformation = ServiceChatInfoManager.getInstance().getServiceInfo();
        List<OrderCardContentModel.Goods> goodsList = new ArrayList<>();
        int count = 0;
        for (OrderJson.OrderGoodsList goods : data.getOrderItemEntityList()) {
            goodsList.add(new OrderCardContentModel.Goods(goods.getSkuName(), goods.getPic()));
            // Quantities are summed through StringUtils.toIntString, so items of 2 and 3 give a
            // goods count of "5".
            count += Integer.parseInt(StringUtils.toIntString(goods.getNum()));
        }
        OrderCardContentModel cardContentModel = new OrderCardContentModel();
        cardContentModel.setOrderCode(data.getLongId());
        // Card status: "0" gives 1, "3" gives 5, "4" gives 7, and "1", "2", "6" or anything else
        // keep 2.
        int status = 2;
        if (TextUtils.equals("0", data.getStatus())) {
            status = 1;
        } else if (!TextUtils.equals("1", data.getStatus())) {
            if (TextUtils.equals("3", data.getStatus())) {
                status = 5;
            } else if (TextUtils.equals("4", data.getStatus())) {
                status = 7;
            }
        }
        cardContentModel.setOrderStatus(status);
        // Total fee in hundredths: the formatted price times 100 as an int, so "12.34" gives 1234.
        cardContentModel.setTotalFee(new BigDecimal(BigDecimalUtils.multiplyStringByInt(StringUtils.formatPrice(data.getActualPrice()), 100)).intValue());
        cardContentModel.setGoodsCount("" + count);
        String orderUrl = "https://manager.shop.example/#/orderInfo?orderId=" + data.getId();
        cardContentModel.setAutoSend(true);
        cardContentModel.setOrderUrl(orderUrl);
        // Created time is parsed as yyyy-MM-dd HH:mm:ss in the China locale into epoch
        // milliseconds; if that fails the Date(String) parse is tried, and if both fail no create
        // time is set.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            cardContentModel.setCreateTime("" + format.parse(data.getCreatedTime()).getTime());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cardContentModel.setCreateTime("" + new Date(data.getCreatedTime()).getTime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cardContentModel.setGoods(goodsList);
        this.mInformation.setOrderGoodsInfo(cardContentModel);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only after a browser payment: mLastStatus takes the current status so bindStatus can see
        // a change in the reload.
        if (mIsPaying) {
            mLastStatus = mStatus;
            loadOrderDetail();
            mIsPaying = false;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling stops onFinish from reloading after the screen is gone.
        if (null != this.mCountDownTimer) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus payWXEventBus) {
        // Pay status 1 with page tag "4" is a success from this screen. The "4" is the tag passed
        // to payWithWeChat and launchMiniProgram above. Statuses 2 and 3 clear the pending order id so a
        // later event can't open the result page.
        if (1 == payWXEventBus.getPayStatus()) {
            if ("4".equals(payWXEventBus.getPayPage()) && TextUtils.equals(mOrderId, UserPrefs.getInstance().getString2("cur_order_id"))) {
                goToPayResult();
            }
        } else if (3 == payWXEventBus.getPayStatus() || 2 == payWXEventBus.getPayStatus()) {
            UserPrefs.getInstance().putString2("cur_order_id", "");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so exitPage can set the result before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
