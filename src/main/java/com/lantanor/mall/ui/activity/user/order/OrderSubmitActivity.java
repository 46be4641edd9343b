/*
 * Shows the confirmation screen for a pending order, identified by the keyRandomId extra, and
 * carries that order through submission and payment. loadOrderPreview fetches the server's preview
 * and rebuilds the item list, header and footer from it, and it also picks a default pay method. A
 * submit runs a chain of asynchronous callbacks: an address check, an optional ID-card and
 * real-name check, the order submit and a role check, then balance, mini-program, WeChat or Alipay
 * payment. The paying flag blocks a second submit while the chain runs, and payType carries the
 * chosen method between steps. orderId together with checkPayOnResume lets onResume query the
 * order status after an external payment app returns, and payment results end in openPayResult.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.IdCardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.OrderExtraAdapter;
import com.lantanor.mall.adapter.user.order.OrderSubmitAdapter;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.OrderNumChangeEvent;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.StockEvent;
import com.lantanor.mall.entity.pay.AliPayJson;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.RealNameAuthJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.entity.user.order.GrowthCalculationData;
import com.lantanor.mall.entity.user.order.OrderCreateJson;
import com.lantanor.mall.entity.user.order.OrderDetailJson;
import com.lantanor.mall.entity.user.order.OrderSubmitJson;
import com.lantanor.mall.entity.user.vip.UserVipJson;
import com.lantanor.mall.dialog.GrowthCalculationDialog;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.ui.activity.user.address.DeliverAddressActivity;
import com.lantanor.mall.ui.widget.layout.OrderSubmitBottomLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RoundBackgroundSpan;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for the navigation bar, the bottom submit bar, PayHelper results and
 * status dialog buttons, so the fields below are shared state read and written by many
 * asynchronous callbacks.
 */
public class OrderSubmitActivity extends BaseTranBarActivity implements ToolbarListener, OrderSubmitBottomLayout.OnOrderSubmitClickListener, PayHelper.PayCallback, StatusListener {
    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    private OrderSubmitBottomLayout bottomLayout;
    private OrderSubmitAdapter adapter;
    private AppCompatImageView ivArrow;
    private DpTextView tvAddressNone;
    private DpTextView tvAddress;
    private TextView tvName;
    private DpTextView tvPhone;
    private RecyclerView rvExtra;
    private OrderExtraAdapter extraAdapter;
    private DpTextView tvGrowthValue;
    private AppCompatEditText etRemark;
    private DpTextView tvTotalPrice;
    private DpTextView tvPrice;
    private LinearLayout activityLayout;
    private DpTextView tvLeftActivity;
    private DpTextView tvRightActivity;
    private LinearLayout roleDiscountLayout;
    private DpTextView tvRoleDiscount;
    private DpTextView tvRoleDiscountAmount;
    private LinearLayout packageDiscountLayout;
    private DpTextView tvPackageDiscountAmount;
    private DpTextView tvPayMode;
    private AppCompatImageView ivPayIcon;
    private LinearLayout payDiscountLayout;
    private DpTextView tvPayDiscount;
    private ConstraintLayout balancePayLayout;
    private LinearLayout wechatPayLayout;
    private DpTextView tvWechatPay;
    private LinearLayout aliPayLayout;
    private DpTextView tvAliPay;
    private DpTextView tvBalancePay;
    private DpTextView tvBalanceAmount;
    /**
     * 支付方式：0 余额，1~3 微信，4 支付宝
     */
    private int payType;
    private TextEditLayout idCardLayout;
    private DropDownPopupWindow payPopupWindow;
    /**
     * Created in initView and given this activity as callback in initListener. It launches the
     * mini program and WeChat payment and reports back through onPaySuccess and onPayError.
     */
    private PayHelper payHelper;
    /**
     * One builder is shared by setPriceText, showDeliverAddress, refreshPriceDisplay and the tax
     * text in loadOrderPreview. Each use clears both its text and its spans first, so nothing from
     * the previous label carries into the next one.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Used both as the request code for the address picker and as the result code that
     * onActivityResult expects back.
     */
    private final int addressRequestCode = 1;
    /**
     * Key of the pending order, taken from the keyRandomId extra. Every preview, address, verify
     * and submit call needs it, and an empty value stops loadOrderPreview, onOrderSubmitClick and
     * checkAndSubmitOrder with an error toast.
     */
    private String randomId;
    private String retailPrice;
    /**
     * Amount to pay from the latest preview. It is compared with the balance to decide whether
     * balance can be used, checked with isValidNumber before submitting, and sent as the Alipay
     * amount.
     */
    private String actualPrice;
    private String consignee;
    private String idCard;
    /**
     * Balance from the latest preview, used by refreshPayMode. showPayPopup reads the stock that
     * UserManager holds after loadUserVipInfo instead.
     */
    private String stocks;
    /**
     * Id of the address shown in the header, or null when the preview has none. onOrderSubmitClick
     * refuses to submit while it is empty.
     */
    private String addressId;
    private String leftActivityInfo;
    private String rightActivityInfo;
    private String roleDiscountAmount;
    private String roleDiscountDesc;
    private String packageDiscountAmount;
    /**
     * Set from the submitOrder response. onPause, onResume and checkOrderStatus use it to look up
     * the payment outcome, and openPayResult passes it on.
     */
    private String orderId;
    /**
     * Second order id from the same response. It is passed to the payment calls and to
     * PayResultActivity.
     */
    private String longId;
    /**
     * 总数
     */
    private int totalCount = 0;

    /**
     * Passed to getCreateOrder. It is set only after a -100 submit error and cleared by the next
     * successful preview.
     */
    private boolean forceRefresh = false;
    /**
     * True while balance is the default pay method picked by refreshPayMode. showPayPopup flips it
     * and reloads the preview when balance eligibility no longer matches it.
     */
    private boolean useBalance = false;
    /**
     * Starts true, and refreshPayMode only ANDs it with per-item conditions. Once any item in a
     * preview fails that check, it stays false for the life of this activity.
     */
    private Boolean canUseBalance = Boolean.TRUE;
    /**
     * Becomes 1 once a preview holds an item with trade type "1". From then on the ID-card header
     * exists, and the ID card is validated, verified against the consignee and sent with the
     * order.
     */
    private int idCardRequired = 0;
    /**
     * True when the latest preview carries a package. It turns off the growth value dialog and
     * removes that row's drawable.
     */
    private boolean hasPackage = false;
    /**
     * Comma-joined SKU names, built just before submitting and passed to the mini program and to
     * Alipay.
     */
    private String skuNames = "";
    /**
     * Set in onPause once an order exists and a non-balance method is chosen, so that onResume
     * asks the server for the status. The WeChat pay event and onDestroy clear it.
     */
    private boolean checkPayOnResume;
    private boolean addressChanged = false;
    /**
     * Guards against a second submit. It is set when doPayFirst starts and reset by the failing
     * branches of the pay chain.
     */
    private boolean paying = false;
    /**
     * Package type from the last preview that had a package. A later preview without a package
     * keeps the old value.
     */
    private String giftType = "";
    /**
     * Growth value as formatted for display. It is shared by the footer row, the bottom bar
     * summary and refreshPayMode.
     */
    private String growthValue = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_submit;
    }

    /**
     * Needs the views from initView. initAdapter inflates the footer, so the price views exist
     * only after it returns, and the preview request comes last.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        this.context = OrderSubmitActivity.this;
        this.randomId = getIntentString("keyRandomId");
        initAdapter();
        // Placeholder amounts shown until the preview arrives. They depend on the footer views
        // created by initAdapter just above.
        setPriceText(this.tvPrice, "0.00", "");
        setPriceText(this.tvRoleDiscountAmount, "0", "");
        setPriceText(this.tvPackageDiscountAmount, "0", "");
        loadOrderPreview();
    }

    /**
     * Any confirm from a status dialog reloads the preview. The count and text arguments are not
     * used.
     */
    @Override
    public void onSure(int count, String text) {
        loadOrderPreview();
    }

    @Override
    public void onCancel(int position) {
    }

    /**
     * Registers for PayWXEventBus and CommonEvent, and onDestroy unregisters. payHelper must
     * already exist from initView when the callback is set.
     */
    @Override
    protected void initListener() {
        this.navigationBar.setOnNavgationBarClickListener(this);
        this.bottomLayout.setOnOrderSubmitClickListener(this);
        EventBus.getDefault().register(this);
        this.payHelper.setCallback(this);
    }

    /**
     * Failure and success from PayHelper both end this screen through openPayResult. The message
     * arguments are not used.
     */
    @Override
    public void onPayError(String str, String str2) {
        openPayResult(false);
    }

    @Override
    public void onPaySuccess(String str) {
        openPayResult(true);
    }

    @Override
    protected void initView() {
        this.navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar);
        this.recyclerView = (BaseRecyclerView) findViewById(R.id.rv_view);
        this.bottomLayout = (OrderSubmitBottomLayout) findViewById(R.id.order_bottom_layout);
        // PayHelper is created here because initListener hands it this activity as its callback.
        this.payHelper = new PayHelper(this);
    }

    /**
     * The header holds the address and the footer holds prices, remark and pay method. Both are
     * created here, so every view field they fill stays null before this runs. The ID-card header
     * is added later, and only when a preview needs it.
     */
    private void initAdapter() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.adapter = new OrderSubmitAdapter(new ArrayList<>());
        this.adapter.addHeaderView(createHeaderView());
        this.adapter.addFooterView(createFooterView());
        // Keeps the header visible while the list shows its empty or error view.
        this.adapter.setHeaderAndEmpty(true);
        this.adapter.showErrorView(getLayoutInflater(), this.recyclerView);
        this.adapter.bindToRecyclerView(this.recyclerView);
    }

    /**
     * Inflates the address header and keeps its views for showDeliverAddress. A tap anywhere on it
     * opens address selection.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.layout_order_submit_header, (ViewGroup) this.recyclerView.getParent(), false);
        this.tvAddressNone = (DpTextView) headerView.findViewById(R.id.tv_address_none);
        this.tvAddress = (DpTextView) headerView.findViewById(R.id.tv_address);
        this.tvName = (TextView) headerView.findViewById(R.id.tv_name);
        this.tvPhone = (DpTextView) headerView.findViewById(R.id.tv_phone);
        this.ivArrow = (AppCompatImageView) headerView.findViewById(R.id.iv_arrow);
        headerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the address list in choose mode. The chosen address comes back in
                // onActivityResult.
                Intent intent = new Intent(OrderSubmitActivity.this.context, DeliverAddressActivity.class);
                intent.putExtra("keyChoose", true);
                OrderSubmitActivity.this.startActivityForResult(intent, OrderSubmitActivity.this.addressRequestCode);
            }
        });
        return headerView;
    }

    /**
     * Only loadOrderPreview adds this header, as the second one. It fills idCardLayout, which is
     * null until then.
     */
    private View createIdCardHeaderView() {
        View idCardHeaderView = getLayoutInflater().inflate(R.layout.layout_order_IdCard_header, (ViewGroup) this.recyclerView.getParent(), false);
        this.idCardLayout = (TextEditLayout) idCardHeaderView.findViewById(R.id.deliver_IdCard_view);
        return idCardHeaderView;
    }

    /**
     * Inflates the footer and keeps its price, discount, remark, pay-mode, growth and extra views
     * for later updates by the preview.
     */
    private View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.layout_order_submit_footer, (ViewGroup) this.recyclerView.getParent(), false);
        this.activityLayout = (LinearLayout) footerView.findViewById(R.id.rl_activity);
        this.tvLeftActivity = (DpTextView) footerView.findViewById(R.id.tv_left_activity);
        this.tvRightActivity = (DpTextView) footerView.findViewById(R.id.tv_right_activity);
        this.etRemark = (AppCompatEditText) footerView.findViewById(R.id.et_remark);
        this.payDiscountLayout = (LinearLayout) footerView.findViewById(R.id.rl_pay_discount);
        this.tvPayDiscount = (DpTextView) footerView.findViewById(R.id.tv_pay_discount);
        this.tvPrice = (DpTextView) footerView.findViewById(R.id.tv_price);
        this.tvRoleDiscount = (DpTextView) footerView.findViewById(R.id.tv_role_discount);
        this.roleDiscountLayout = (LinearLayout) footerView.findViewById(R.id.order_role_discount_layout);
        this.tvRoleDiscountAmount = (DpTextView) footerView.findViewById(R.id.tv_role_discount_amount);
        this.packageDiscountLayout = (LinearLayout) footerView.findViewById(R.id.order_package_discount_layout);
        this.tvPackageDiscountAmount = (DpTextView) footerView.findViewById(R.id.tv_package_discount_amount);
        this.tvPayMode = (DpTextView) footerView.findViewById(R.id.tv_pay_mode);
        this.ivPayIcon = (AppCompatImageView) footerView.findViewById(R.id.pay_icon);
        this.tvGrowthValue = (DpTextView) footerView.findViewById(R.id.tv_growth_value);
        // The growth value and pay-mode rows set this activity as their click listener, and
        // widgetClick handles their ids.
        footerView.findViewById(R.id.layout_growth_value).setOnClickListener(this);
        footerView.findViewById(R.id.layout_pay_mode).setOnClickListener(this);
        this.tvTotalPrice = (DpTextView) footerView.findViewById(R.id.tv_total_price);
        this.rvExtra = (RecyclerView) footerView.findViewById(R.id.rv_extra);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.rvExtra.setLayoutManager(layoutManager);
        // The extra rows sit inside the outer list's footer, so nested scrolling is turned off and
        // the outer list scrolls them.
        this.rvExtra.setNestedScrollingEnabled(false);
        return footerView;
    }

    /**
     * Sends the chosen address to the server for this pending order. If the server answers "true",
     * the totals changed and a notice dialog is shown. Any other answer reloads the preview, which
     * also shows the new address. A null address does nothing.
     */
    private void updateDeliverAddress(DeliverAddressJson.DeliverAddressData addressData) {
        if (addressData == null) {
            return;
        }
        showLoading();
        OrderApi.getInstance().modifyAddress(this.randomId, addressData.getId(), new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(StringJson data) {
                if (TextUtils.equals("true", data.getData())) {
                    OrderSubmitActivity.this.addressChanged = true;
                    OrderSubmitActivity.this.showAddressChangedDialog();
                } else {
                    OrderSubmitActivity.this.loadOrderPreview();
                }
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Fills the address header from the preview's default address, or shows the "no address" text
     * when there is none.
     */
    private void showDeliverAddress(DeliverAddressJson.DeliverAddressData data) {
        // Cleared first, so an order without a default address leaves addressId null and blocks
        // submission.
        this.addressId = null;
        if (data == null) {
            this.tvAddressNone.setVisibility(View.VISIBLE);
            this.tvPhone.setVisibility(View.GONE);
            this.tvName.setVisibility(View.GONE);
            this.tvAddress.setVisibility(View.GONE);
            this.ivArrow.setVisibility(View.GONE);
            return;
        }

        this.addressId = data.getId();
        this.tvAddressNone.setVisibility(View.INVISIBLE);
        this.tvPhone.setVisibility(View.VISIBLE);
        this.tvName.setVisibility(View.VISIBLE);
        this.tvAddress.setVisibility(View.VISIBLE);
        this.ivArrow.setVisibility(View.VISIBLE);
        this.consignee = data.getConsignee();
        this.idCard = data.getIdCard();
        this.tvName.setText(StringUtils.nullToEmpty(this.consignee));
        this.tvPhone.setText(StringUtils.nullToEmpty(data.getPhone()));
        this.builder.clearSpans();
        this.builder.clear();
        this.builder.append(StringUtils.nullToEmpty(data.getProvince()));
        // At this point the builder holds only the province, so the city is skipped when it equals
        // it. A province X with city X gives X once, followed by district and detail.
        if (!this.builder.toString().equals(data.getCity())) {
            this.builder.append(StringUtils.nullToEmpty(data.getCity()));
        }
        this.builder.append(StringUtils.nullToEmpty(data.getDistrict()));
        this.builder.append(StringUtils.nullToEmpty(data.getDetailedAddress()));
        this.tvAddress.setText(this.builder);
        // The ID-card field exists only when idCardRequired is 1, which loadOrderPreview sets
        // before calling this. The field is filled only when a consignee name is present, and an
        // address without an ID card clears it.
        if (this.idCardRequired != 1 || TextUtils.isEmpty(this.consignee)) {
            return;
        }
        if (!TextUtils.isEmpty(this.idCard)) {
            this.idCardLayout.setEditText(this.idCard);
        } else {
            this.idCardLayout.setEditText("");
        }
    }

    private void showAddressChangedDialog() {
        // Shown when the server reports that the address change altered the totals. It has only a
        // confirm button.
        DialogConfig config = new DialogConfig()
                .setContent("由于改变收货地址导致合计费用有所变动，请注意核对")
                .setTitle("提示")
                .setTitleSize(18)
                .setContentSize(15)
                .setShowCancel(false)
                .setSureText("知道了")
                .setShowTitle(true);
        MaterialDialogFragment2.newInstance(config).showDialog(getSupportFragmentManager(), "action_dialog");
    }

    /**
     * Refreshes balance and role in UserManager before opening the pay popup, because the popup
     * reads the balance from there.
     */
    private void loadUserVipInfo() {
        MemberApi.getInstance().getMemberInfo("", new TaskCallback<UserVipJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(UserVipJson data) {
                UserManager.getInstance().setStock(data.getData().getStocks());
                UserManager.getInstance().setRoleId(data.getData().getRoleId());
                showPayPopup();
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Opens the pay method sheet with the option matching the pay-mode row already selected. It
     * also shows the current balance and enables the balance option only when balance is allowed
     * and large enough.
     */
    private void showPayPopup() {
        View layout = getLayoutInflater().inflate(R.layout.layout_order_pay, null, false);
        // The popup and its views are built once and reused. The window is dimmed to 0.7 while the
        // popup shows, and the dismiss listener restores 1. It also sets payType back to the
        // method the pay-mode row shows, so a choice left without OK is not used.
        if (this.payPopupWindow == null) {
            int width = ScreenUtils.getScreenWidth(this);
            // The popup spans the full screen width and 43% of the screen height. For example, a
            // 2000 px tall screen gives 860 px.
            int height = (int) (ScreenUtils.getScreenHeightPixels(this) * 0.43f);
            this.payPopupWindow = new DropDownPopupWindow(layout, width, height);
            this.payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attributes = OrderSubmitActivity.this.getWindow().getAttributes();
                    attributes.alpha = 1f;
                    OrderSubmitActivity.this.getWindow().setAttributes(attributes);
                    if (TextUtils.equals(getString(R.string.pay_wechat), OrderSubmitActivity.this.tvPayMode.getText())) {
                        OrderSubmitActivity.this.payType = 1;
                    } else if (TextUtils.equals(getString(R.string.alipay), OrderSubmitActivity.this.tvPayMode.getText())) {
                        OrderSubmitActivity.this.payType = 4;
                    } else {
                        OrderSubmitActivity.this.payType = 0;
                    }
                }
            });
            this.payPopupWindow.setFocusable(true);
            this.payPopupWindow.setOutsideTouchable(true);
            this.payPopupWindow.setBackgroundDrawable(new ColorDrawable());
            this.balancePayLayout = (ConstraintLayout) layout.findViewById(R.id.cl_balance_pay);
            this.wechatPayLayout = (LinearLayout) layout.findViewById(R.id.ll_wechat_pay);
            this.tvWechatPay = (DpTextView) layout.findViewById(R.id.tv_popup_wechat_pay);
            this.aliPayLayout = (LinearLayout) layout.findViewById(R.id.ll_ali_pay);
            this.tvAliPay = (DpTextView) layout.findViewById(R.id.tv_popup_ali_pay);
            this.tvBalancePay = (DpTextView) layout.findViewById(R.id.tv_popup_balance_pay);
            this.tvBalanceAmount = (DpTextView) layout.findViewById(R.id.tv_balance_amount);
            layout.findViewById(R.id.imgView_cancel).setOnClickListener(this);
            layout.findViewById(R.id.btn_Ok).setOnClickListener(this);
            this.wechatPayLayout.setOnClickListener(this);
            this.aliPayLayout.setOnClickListener(this);
            this.tvWechatPay.setOnClickListener(this);
            this.tvAliPay.setOnClickListener(this);
            this.balancePayLayout.setOnClickListener(this);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        this.payPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Selects the option that matches the pay-mode row's current label and sets payType to it.
        // Opening the popup therefore starts from the method already chosen.
        if (TextUtils.equals(getString(R.string.pay_wechat), this.tvPayMode.getText())) {
            this.tvWechatPay.setSelected(true);
            this.tvAliPay.setSelected(false);
            this.tvBalancePay.setSelected(false);
            this.payType = 1;

        } else if (TextUtils.equals("", this.tvPayMode.getText())) {
            this.tvAliPay.setSelected(true);
            this.tvWechatPay.setSelected(false);
            this.tvBalancePay.setSelected(false);
            this.payType = 4;
        } else {
            this.tvWechatPay.setSelected(false);
            this.tvAliPay.setSelected(false);
            this.tvBalancePay.setSelected(true);
            this.payType = 0;
        }

        // The balance comes from UserManager as refreshed by loadUserVipInfo. Float.parseFloat
        // needs it to be a numeric string.
        String stocks = UserManager.getInstance().getStock();
        this.tvBalanceAmount.setText(String.format(getString(R.string.order_balance_stocks), Float.parseFloat(stocks)));
        // Balance is allowed when every item permits it and the balance covers actualPrice. If
        // that differs from useBalance, the flag is flipped and the preview reloaded. Its
        // refreshPayMode then sets the pay-mode row and payType again, and the selection here
        // follows the new state.
        if (this.canUseBalance && StringUtils.isGreaterOrEqual(stocks, this.actualPrice)) {
            if (!this.useBalance) {
                this.useBalance = true;
                loadOrderPreview();
                this.tvWechatPay.setSelected(false);
                this.tvBalancePay.setSelected(true);
                this.payType = 0;
            }
            this.balancePayLayout.setAlpha(1f);
            this.balancePayLayout.setEnabled(true);
            this.wechatPayLayout.setEnabled(true);
            this.tvBalancePay.setVisibility(View.VISIBLE);
        } else {
            if (this.useBalance) {
                this.useBalance = false;
                loadOrderPreview();
                this.tvWechatPay.setSelected(true);
                this.tvBalancePay.setSelected(false);
                this.payType = 1;
            }
            this.wechatPayLayout.setEnabled(false);
            this.balancePayLayout.setEnabled(false);
            // Without enough balance, the balance row is disabled, dimmed to half opacity and its
            // label hidden.
            this.balancePayLayout.setAlpha(0.5f);
            this.tvBalancePay.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the server's preview of the pending order and rebuilds everything derived from it:
     * items, prices, discounts, growth value, default pay method, ID-card header, address, tax
     * line and extra rows. totalCount is zeroed first because refreshPayMode adds each item's
     * quantity to it.
     */
    private void loadOrderPreview() {
        if (StringUtils.isEmpty(this.randomId)) {
            ToastUtils.showLongToast(R.string.text_error_param);
            return;
        }
        this.totalCount = 0;
        showLoading();
        OrderApi.getInstance().getCreateOrder(this.randomId, this.forceRefresh, new TaskCallback<OrderCreateJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                OrderSubmitActivity.this.adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(OrderCreateJson data) {
                // The forced refresh is used up once a preview succeeds.
                OrderSubmitActivity.this.forceRefresh = false;
                if (OrderSubmitActivity.this.adapter == null) {
                    return;
                }
                if (OrderSubmitActivity.this.addressChanged) {
                    OrderSubmitActivity.this.addressChanged = false;
                }
                OrderSubmitActivity.this.retailPrice = data.getData().getRetailPrice();
                OrderSubmitActivity.this.actualPrice = data.getData().getActualPrice();
                OrderSubmitActivity.this.roleDiscountDesc = data.getData().getRoleDiscountDesc();
                OrderSubmitActivity.this.roleDiscountAmount = data.getData().getRoleDiscountAmount();
                OrderSubmitActivity.this.packageDiscountAmount = data.getData().getPackageDiscountAmount();
                OrderSubmitActivity.this.stocks = data.getData().getStocks();

                // A package in the preview switches the adapter to its package display and gift
                // type.
                OrderSubmitActivity.this.adapter.setVip(data.getData().getOrdinaryPackageDto() != null);
                if (data.getData().getOrdinaryPackageDto() != null) {
                    OrderSubmitActivity.this.giftType = data.getData().getOrdinaryPackageDto().getType();
                }
                OrderSubmitActivity.this.adapter.setGiftType(OrderSubmitActivity.this.giftType);
                // Inside a package, each package relation overrides the price of the first item
                // with the same SKU id, using the relation's retail price. Items without a
                // relation keep their own price.
                if (data.getData().getOrdinaryPackageDto() != null && !ListUtils.isListEmpty(data.getData().getOrdinaryPackageDto().getOrdinarySkuRelationList())
                        && !ListUtils.isListEmpty(data.getData().getSkuInfoEntityList())) {
                    for (OrderCreateJson.OrderCreatePackageRelation relation : data.getData().getOrdinaryPackageDto().getOrdinarySkuRelationList()) {
                        for (OrderCreateJson.OrderCreateGoods goods : data.getData().getSkuInfoEntityList()) {
                            if (TextUtils.equals(relation.getSkuId(), goods.getSkuId())) {
                                goods.setPrice(relation.getSkuRetailPrice());
                                break;
                            }
                        }
                    }
                }
                // The adapter data must be set before refreshPayMode and the ID-card check below,
                // because both read adapter.getData().
                OrderSubmitActivity.this.adapter.setNewData(data.getData().getSkuInfoEntityList());
                // Formatted once here and reused by the footer row, the bottom bar and
                // refreshPayMode.
                OrderSubmitActivity.this.growthValue = StringUtils.formatNumber(data.getData().getGrowthValue());
                OrderSubmitActivity.this.tvGrowthValue.setText(OrderSubmitActivity.this.growthValue);
                refreshPayMode();
                if (!ListUtils.isListEmpty(data.getData().getSkuInfoEntityList())) {
                    for (OrderCreateJson.OrderCreateGoods goods : data.getData().getSkuInfoEntityList()) {

                        if (TextUtils.equals("1", goods.getTradeType())) {
                            // The ID-card header is added only once. Afterwards the header layout
                            // holds the address header plus this one, so later previews see two
                            // children and skip it. Any item with trade type "1" triggers it.
                            if (OrderSubmitActivity.this.adapter.getHeaderLayout().getChildCount() == 1) {
                                OrderSubmitActivity.this.adapter.addHeaderView(createIdCardHeaderView());
                                OrderSubmitActivity.this.idCardRequired = 1;
                            }
                        }
                    }
                }
                // Null or empty activity texts are stored as empty strings, which
                // refreshPriceDisplay treats as having no activity row.
                OrderSubmitActivity.this.leftActivityInfo = TextUtils.isEmpty(data.getData().getLeftActivityInfo()) ? "" : data.getData().getLeftActivityInfo();
                OrderSubmitActivity.this.rightActivityInfo = TextUtils.isEmpty(data.getData().getRightActivityInfo()) ? "" : data.getData().getRightActivityInfo();
                // Runs after idCardRequired is set, so the ID-card field can be filled from the
                // default address.
                showDeliverAddress(data.getData().getDefaultAddress());
                refreshPriceDisplay();
                OrderSubmitActivity.this.adapter.loadMoreEnd();
                OrderSubmitActivity.this.hasPackage = data.getData().getOrdinaryPackageDto() != null;
                if (OrderSubmitActivity.this.hasPackage) {
                    // With a package the growth row drops its drawable, which matches the click
                    // handler that ignores that row.
                    OrderSubmitActivity.this.tvGrowthValue.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                //包含税费
                if (StringUtils.isGreater(data.getData().getTaxPrice(), "0.00")) {
                    OrderSubmitActivity.this.builder.clear();
                    OrderSubmitActivity.this.builder.clearSpans();
                    // Builds "包含税费 ¥tax ¥retail". taxEnd marks the end of the tax part, which gets a
                    // 10sp grey rounded badge; the retail part after it is 13sp.
                    OrderSubmitActivity.this.builder.append("包含税费 ¥").append(StringUtils.formatPrice(data.getData().getTaxPrice()));
                    int taxEnd = OrderSubmitActivity.this.builder.length();
                    OrderSubmitActivity.this.builder.append(" ¥").append(StringUtils.formatPrice(OrderSubmitActivity.this.retailPrice));
                    OrderSubmitActivity.this.builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(OrderSubmitActivity.this.context, 10)), 0, taxEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    OrderSubmitActivity.this.builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(OrderSubmitActivity.this.context, R.color.c_999999)), 0, taxEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    OrderSubmitActivity.this.builder.setSpan(new RoundBackgroundSpan(OrderSubmitActivity.this.context, ColorUtils.getColor(OrderSubmitActivity.this.context, R.color.c_fff0f6fd), ColorUtils.getColor(OrderSubmitActivity.this.context, R.color.c_999999)), 0, taxEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    OrderSubmitActivity.this.builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(OrderSubmitActivity.this.context, 13)), taxEnd, OrderSubmitActivity.this.builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    OrderSubmitActivity.this.tvPrice.setText(OrderSubmitActivity.this.builder);
                } else {
                    // Without tax, the retail price uses the plain price format.
                    setPriceText(OrderSubmitActivity.this.tvPrice, OrderSubmitActivity.this.retailPrice, "");
                }
                // Extra rows arrive as a JSON object string. Each key and value becomes a row, in
                // the reverse of the parsed map's iteration order. A null or empty string hides
                // the list.
                if (!TextUtils.isEmpty(data.getData().getTempOrderShowDetailMap())) {
                    if (OrderSubmitActivity.this.rvExtra.getVisibility() == View.GONE) {
                        OrderSubmitActivity.this.rvExtra.setVisibility(View.VISIBLE);
                    }
                    if (OrderSubmitActivity.this.extraAdapter == null) {
                        // Created and bound on first use, then reused by later previews.
                        OrderSubmitActivity.this.extraAdapter = new OrderExtraAdapter(null);
                        OrderSubmitActivity.this.extraAdapter.bindToRecyclerView(OrderSubmitActivity.this.rvExtra);
                    }
                    List<KeyValueBean> dataList = new LinkedList<>();
                    Map<String, String> map = new HashMap<>();
                    Map<String, String> jsonMap = JSON.parseObject(data.getData().getTempOrderShowDetailMap(), map.getClass());
                    Set<String> keySet = jsonMap.keySet();
                    for (String key : keySet) {
                        dataList.add(new KeyValueBean(key, jsonMap.get(key)));
                    }
                    Collections.reverse(dataList);
                    OrderSubmitActivity.this.extraAdapter.setNewData(dataList);
                } else {
                    OrderSubmitActivity.this.rvExtra.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Writes a price into the shared builder as the optional prefix, a yen sign and the formatted
     * amount, then sets it on the view. With prefix "-" the text reads "- ¥ " plus the amount, and
     * without a prefix just "¥" plus the amount. The 13sp span starts at the amount and stops two
     * characters before its end. For an amount formatted as 12.50 it covers "12." and the last two
     * digits keep the view's own size.
     */
    private void setPriceText(DpTextView view, String text, String prefix) {
        this.builder.clearSpans();
        this.builder.clear();
        this.builder.append(prefix);
        if (!TextUtils.isEmpty(prefix)) {
            this.builder.append(" ¥ ");
        } else {
            this.builder.append("¥");
        }
        int price = this.builder.length();
        this.builder.append(StringUtils.formatPrice(text));
        int priceTextLength = this.builder.length();
        this.builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(this.context, (13))), price, priceTextLength - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(this.builder);
    }

    /**
     * First step of the pay chain: the server checks the address for this pending order. On
     * success, when an ID card is required, the card must be non-empty and pass
     * IdCardUtils.checkIdCard, whose non-empty result is shown as the error. After that comes the
     * real-name check. Without that requirement the chain goes straight to buildSkuNames.
     */
    private void doPayFirst() {
        // Set before the request, so taps during the chain are ignored. Each failing branch below
        // sets it back.
        this.paying = true;
        OrderApi.getInstance().verifyAddress(this.randomId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                OrderSubmitActivity.this.paying = false;
            }

            @Override
            public void onSuccess(StringJson data) {
                if (OrderSubmitActivity.this.idCardRequired == 1) {
                    OrderSubmitActivity.this.idCard = OrderSubmitActivity.this.idCardLayout.getEditText();
                    if (StringUtils.isEmpty(OrderSubmitActivity.this.idCard)) {
                        ToastUtils.showLongToast(R.string.hint_idCard);
                        OrderSubmitActivity.this.paying = false;
                        return;
                    }
                    String reg = IdCardUtils.checkIdCard(OrderSubmitActivity.this.idCard);
                    if (!StringUtils.isEmpty(reg)) {
                        ToastUtils.showLongToastText(reg);
                        OrderSubmitActivity.this.paying = false;
                        return;
                    }
                    // The chain continues inside verifyRealName only when the server confirms that
                    // the name and ID card match.
                    verifyRealName(OrderSubmitActivity.this.consignee, OrderSubmitActivity.this.idCard);
                } else {
                    OrderSubmitActivity.this.buildSkuNames();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Asks the server whether the consignee's name matches the ID card. A result of 1 continues to
     * buildSkuNames. Any other value stops the chain with a mismatch toast and clears paying.
     */
    private void verifyRealName(String name, String IdCard) {
        showLoadingWithText("验证中");
        OrderApi.getInstance().realNameAuth(UserManager.getInstance().getUserId(), name, IdCard, new TaskCallback<RealNameAuthJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                OrderSubmitActivity.this.paying = false;
            }

            @Override
            public void onSuccess(RealNameAuthJson data) {
                if (data.getData() == 1) {
                    buildSkuNames();
                } else {
                    ToastUtils.showLongToastText("身份证和姓名不符，请重新填写");
                    OrderSubmitActivity.this.paying = false;
                }
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Joins the item names with commas and drops the last comma, so items A and B give A,B. It
     * needs at least one item in the adapter, then continues to checkAndSubmitOrder.
     */
    private void buildSkuNames() {
        StringBuilder sb = new StringBuilder();
        for (OrderCreateJson.OrderCreateGoods item : OrderSubmitActivity.this.adapter.getData()) {
            sb.append(item.getSkuName()).append(",");
        }
        OrderSubmitActivity.this.skuNames = sb.substring(0, sb.length() - 1);
        checkAndSubmitOrder();
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
    }

    /**
     * Handles only the address picker, and only when it answers with code 1 and a keyObject
     * address. That address then goes through updateDeliverAddress rather than straight into the
     * header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == addressRequestCode && requestCode == addressRequestCode && data != null) {
            if (data.getSerializableExtra("keyObject") == null) {
                return;
            }

            DeliverAddressJson.DeliverAddressData addressData = (DeliverAddressJson.DeliverAddressData) data.getSerializableExtra("keyObject");
            updateDeliverAddress(addressData);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initListener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.checkPayOnResume = false;
        super.onDestroy();
    }

    /**
     * Receives the WeChat pay result. Page "1" is the value this screen passes to PayHelper, so
     * results for other pages open nothing. Status 1 counts as success, and any other status on
     * page "1" as failure. The resume check is dropped because the result is already known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus event) {
        this.checkPayOnResume = false;
        if (1 == event.getPayStatus()) {
            if ("1".equals(event.getPayPage())) {
                openPayResult(true);
            }
        } else if ("1".equals(event.getPayPage())) {
            openPayResult(false);
        }
    }

    @Override
    public void onOrderSubmitClick(View view) {
        // Stops with a toast when the order key or the address is missing. It returns silently
        // while an earlier submit is still running.
        if (StringUtils.isEmpty(this.randomId)) {
            ToastUtils.showLongToast(R.string.text_error_param);
            return;
        }
        if (StringUtils.isEmpty(this.addressId)) {
            ToastUtils.showLongToast(R.string.address_hint);
            return;
        }
        Log.e("======", "doPayFirst");
        if (paying) {
            return;
        }
        doPayFirst();
    }

    /**
     * Leaving for WeChat, the mini program or the Alipay page pauses this activity once an order
     * exists. Balance pay (payType 0) does not leave the app, so it is excluded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.payType >= 1 && !StringUtils.isEmpty(this.orderId)) {
            this.checkPayOnResume = true;
        }
    }

    /**
     * On return from an external pay app, the server's order status decides which result page
     * opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.checkPayOnResume && !StringUtils.isEmpty(this.orderId)) {
            checkOrderStatus();
        }
    }

    /**
     * 检查支付情况
     */
    private void checkOrderStatus() {
        if (StringUtils.isEmpty(this.orderId)) {
            dismissLoading();
            ToastUtils.showLongToast(R.string.text_error_param);
            return;
        }
        showLoading();
        OrderApi.getInstance().getOrderDetail(this.orderId, new TaskCallback<OrderDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(OrderDetailJson data) {
                if (TextUtils.equals("1", data.getData().getStatus())) {
                    openPayResult(true);
                } else {
                    openPayResult(false);
                }
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Picks the default pay method after each preview. Balance stays allowed only while every item
     * has profit type "1" and trade type "0". It is chosen when the preview's stocks also reach
     * actualPrice. The bottom bar then shows 0 to pay, and the pay discount row shows minus the
     * full actualPrice. Otherwise WeChat is chosen and the bottom bar shows actualPrice.
     */
    private void refreshPayMode() {

        if (!ListUtils.isListEmpty(this.adapter.getData())) {
            for (OrderCreateJson.OrderCreateGoods goods : this.adapter.getData()) {
                canUseBalance = canUseBalance && "1".equals(goods.getProfitType()) && "0".equals(goods.getTradeType());
            }
        }
        for (OrderCreateJson.OrderCreateGoods goods : this.adapter.getData()) {
            // An item without a quantity counts as 1, so quantities "2", empty and "3" add up to
            // 6. A non-numeric quantity makes parseInt throw.
            totalCount += (TextUtils.isEmpty(goods.getNum())) ? 1 : Integer.parseInt(goods.getNum());
        }
        if (canUseBalance && StringUtils.isGreaterOrEqual(stocks, actualPrice)) {
            useBalance = true;
            payType = 0;
            this.tvPayMode.setText(getString(R.string.pay_balance));
            this.ivPayIcon.setImageResource(R.drawable.icon_balance);
            this.bottomLayout.updatePriceSummary(totalCount, "0", growthValue);
            this.payDiscountLayout.setVisibility(View.VISIBLE);
            setPriceText(this.tvPayDiscount, this.actualPrice, "-");
        } else {
            this.useBalance = false;
            payType = 1;
            this.tvPayMode.setText(getString(R.string.pay_wechat));
            this.ivPayIcon.setImageResource(R.drawable.icon_wechat);
            this.bottomLayout.updatePriceSummary(this.totalCount, this.actualPrice, this.growthValue);
            this.payDiscountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the total line as 共N件 followed by the yen amount, for example 共3件 ¥25.00. The amount
     * is red, 13sp and in the bundled bold font. It then shows or hides the activity row and fills
     * the role and package discount rows from the latest preview.
     */
    private void refreshPriceDisplay() {
        this.builder.clear();
        this.builder.clearSpans();
        this.builder.append("共").append(String.valueOf(this.totalCount)).append("件 ");
        int amountLength = this.builder.length();
        this.builder.append("¥").append(StringUtils.formatPrice(actualPrice));
        this.builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.c_ff5f5f)), amountLength, this.builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(this, 13)), amountLength, this.builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The font is loaded from the app's assets on every call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OPPOSans_B.ttf");
        this.builder.setSpan(new CustomTypefaceSpan(this.builder.toString(), typeface), amountLength, this.builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tvTotalPrice.setText(this.builder);
        if (!TextUtils.isEmpty(this.leftActivityInfo)) {
            // Both yen sign forms are removed so the text can be compared as a number.
            if (!TextUtils.isEmpty(this.rightActivityInfo)
                    && StringUtils.isGreater("0", this.rightActivityInfo.replace("￥", "").replace("¥", ""))) {
                activityLayout.setVisibility(View.VISIBLE);
                tvLeftActivity.setText(leftActivityInfo);
                tvRightActivity.setText(rightActivityInfo);
                tvRightActivity.setTextColor(ColorUtils.getColor(this, R.color.c_fffd7d24));
            } else {
                activityLayout.setVisibility(View.GONE);
            }
        } else {
            activityLayout.setVisibility(View.GONE);
        }

        //更新折扣信息
        if (!TextUtils.isEmpty(this.roleDiscountAmount) &&
                StringUtils.isGreater(this.roleDiscountAmount.replace("￥", "").replace("¥", ""), "0")) {
            tvRoleDiscount.setText(roleDiscountDesc);
            // The amount gets a minus prefix unless it formats to 0. A zero or missing amount
            // hides the row instead.
            setPriceText(this.tvRoleDiscountAmount, this.roleDiscountAmount, TextUtils.equals("0", StringUtils.formatNumber(roleDiscountAmount)) ? "" : "-");
        } else {
            this.roleDiscountLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.packageDiscountAmount)
                && StringUtils.isGreater(this.packageDiscountAmount.replace("￥", "").replace("¥", ""), "0")) {
            // The package discount follows the same rule: it is shown with a minus when above
            // zero, and the row is hidden otherwise.
            setPriceText(this.tvPackageDiscountAmount, this.packageDiscountAmount, !TextUtils.equals("0", StringUtils.formatNumber(this.packageDiscountAmount)) ? "-" : "");
        } else {
            this.packageDiscountLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent bean) {
        // Only events of type 8 reload the preview. Other types are ignored.
        if (bean.getType() == 8) {
            loadOrderPreview();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void widgetClick(View view) {
        // Handles ids whose click listener is this activity in createFooterView and showPayPopup.
        // The option rows only change the selection and payType. btn_Ok copies the selection to
        // the pay-mode row and the bottom bar. imgView_cancel only dismisses, and the dismiss
        // listener then sets payType back from the row label.
        switch (view.getId()) {

            case R.id.cl_balance_pay:
                tvWechatPay.setSelected(false);
                tvAliPay.setSelected(false);
                tvBalancePay.setSelected(true);
                payType = 0;
                break;
            case R.id.ll_ali_pay:
            case R.id.tv_popup_ali_pay:
                tvAliPay.setSelected(true);
                tvWechatPay.setSelected(false);
                tvBalancePay.setSelected(false);
                payType = 4;
                break;
            case R.id.layout_pay_mode:
                // Refreshes the balance first. The popup opens from loadUserVipInfo's success
                // callback.
                loadUserVipInfo();
                break;
            case R.id.layout_growth_value:
                // With a package, the growth value row does nothing.
                if (this.hasPackage) {
                    return;
                }
                // Passes one entry per item, with its picture, name, quantity, price and growth
                // settings, to the calculation dialog.
                List<GrowthCalculationData> data = new ArrayList<>();
                for (OrderCreateJson.OrderCreateGoods bean : this.adapter.getData()) {
                    data.add(new GrowthCalculationData(bean.getPic(),
                            bean.getSkuName(),
                            bean.getNum(),
                            bean.getSkuRetailPrice(),
                            bean.getProperties(),
                            bean.getProfitType(),
                            bean.getGrowthValueType(),
                            bean.getGrowthValueRate(),
                            bean.getGrowthValue()));
                }
                GrowthCalculationDialog.newInstance(data).showDialog(getSupportFragmentManager(), "growth_calculation");
                break;
            case R.id.ll_wechat_pay:
            case R.id.tv_popup_wechat_pay:
                tvWechatPay.setSelected(true);
                tvBalancePay.setSelected(false);
                payType = 1;
                break;
            case R.id.imgView_cancel:
                if (this.payPopupWindow != null && this.payPopupWindow.isShowing()) {
                    this.payPopupWindow.dismiss();
                }
                break;
            case R.id.btn_Ok:
                // WeChat removes the pay discount row and restores actualPrice in the bottom bar.
                // Balance adds the row and sets 0 to pay. Alipay only changes the label and icon.
                // The visibility checks keep repeated confirms from redoing the change.
                if (tvWechatPay.isSelected()) {
                    this.tvPayMode.setText(getString(R.string.pay_wechat));
                    this.ivPayIcon.setImageResource(R.drawable.icon_wechat);
                    if (this.payDiscountLayout.getVisibility() == View.VISIBLE) {
                        this.payDiscountLayout.setVisibility(View.GONE);
                        this.bottomLayout.updatePriceSummary(this.totalCount, this.actualPrice, this.growthValue);
                    }
                } else if (tvAliPay.isSelected()) {
                    this.tvPayMode.setText(getString(R.string.alipay));
                    this.ivPayIcon.setImageResource(R.drawable.icon_ali);
                } else if (tvBalancePay.isSelected()) {
                    this.tvPayMode.setText(getString(R.string.pay_balance));
                    this.ivPayIcon.setImageResource(R.drawable.icon_balance);
                    if (this.payDiscountLayout.getVisibility() != View.VISIBLE) {
                        setPriceText(this.tvPayDiscount, this.actualPrice, "-");
                        this.payDiscountLayout.setVisibility(View.VISIBLE);
                        this.bottomLayout.updatePriceSummary(this.totalCount, "0", this.growthValue);
                    }
                }
                // Dismissing runs the popup's dismiss listener, which reads payType back from the
                // label just set.
                if (this.payPopupWindow != null && this.payPopupWindow.isShowing()) {
                    this.payPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rechecks the order key and that actualPrice is a valid number. For WeChat it first asks the
     * server for the current pay channel: HF becomes payType 3 when an ID card is required and 2
     * otherwise, and anything else stays 1. Balance and Alipay submit directly.
     */
    private void checkAndSubmitOrder() {
        if (StringUtils.isEmpty(this.randomId)) {
            ToastUtils.showLongToast(R.string.text_error_param);
            return;
        }
        if (!StringUtils.isValidNumber(this.actualPrice)) {
            ToastUtils.showLongToast(R.string.text_error_price);
            return;
        }
        showLoading();
        if (payType == 1) {
            OrderApi.getInstance().getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {
                @Override
                public void onError(Pair<Integer, String> data) {
                    ToastUtils.showLongToastText(data.second);
                    OrderSubmitActivity.this.paying = false;
                }

                @Override
                public void onSuccess(PayWayJson data) {
                    if (TextUtils.equals("HF", data.getData())) {
                        if (OrderSubmitActivity.this.idCardRequired == 1) {
                            OrderSubmitActivity.this.payType = 3;
                        } else {
                            OrderSubmitActivity.this.payType = 2;
                        }
                    } else {
                        OrderSubmitActivity.this.payType = 1;
                    }
                    submitOrder();
                }

                @Override
                public void onComplete() {
                    OrderSubmitActivity.this.dismissLoading();
                }
            });
        } else {
            submitOrder();
        }
    }

    /**
     * Creates the order with the ID card (only when required), the remark and the pay type. Alipay
     * is sent as 5 when an ID card is required and as 4 otherwise, so payType 4 with
     * idCardRequired 1 sends 5. Other types go unchanged. The returned ids are stored before
     * onPayReady runs.
     */
    private void submitOrder() {
        OrderApi.getInstance().submitOrder(this.randomId, this.idCardRequired == 1 ? this.idCardLayout.getEditText() : "",
                this.etRemark.getText() != null ? this.etRemark.getText().toString() : "",
                this.payType == 4 ? (this.idCardRequired == 1 ? 5 : 4) : this.payType, new TaskCallback<OrderSubmitJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> data) {
                        OrderSubmitActivity.this.dismissLoading();
                        ToastUtils.showLongToastText(data.second);
                        // Any error allows another submit; a -100 error also reloads the preview
                        // with forceRefresh set.
                        OrderSubmitActivity.this.paying = false;
                        if (data.first == -100) {
                            OrderSubmitActivity.this.forceRefresh = true;
                            loadOrderPreview();
                        }
                    }

                    @Override
                    public void onSuccess(OrderSubmitJson data) {
                        OrderSubmitActivity.this.orderId = data.getData().getOrderId();
                        OrderSubmitActivity.this.longId = data.getData().getLongId();
                        onPayReady();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Confirms the user's role for the new order. It then posts an event for the cart (only when
     * opened from the cart) and one for the order count, before any payment result exists. payType
     * then selects the payment: 0 balance, 1 to 3 the HF or WeChat path, 4 Alipay. Any other value
     * only closes the loading view.
     */
    private void onPayReady() {
        OrderApi.getInstance().verifyUserRole(this.orderId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                OrderSubmitActivity.this.paying = false;
                OrderSubmitActivity.this.dismissLoading();
            }

            @Override
            public void onSuccess(StringJson data) {
                if (OrderSubmitActivity.this.getIntentBoolean("keyFromCart")) {
                    EventBus.getDefault().post(new AddShoppingCartEvent());
                }
                EventBus.getDefault().post(new OrderNumChangeEvent());
                Log.e("======", "doPayReady");
                if (payType == 0) {
                    doBalancePay();
                } else if (payType == 1 || payType == 3 || payType == 2) {
                    doHuifuPay();
                } else if (payType == 4) {
                    doAliPay();
                } else {
                    Log.e("======", "doPayElse");
                    OrderSubmitActivity.this.dismissLoading();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Pays from the balance with the amount the bottom bar holds. Success posts a StockEvent, and
     * both outcomes open the result page.
     */
    private void doBalancePay() {
        showLoading();
        OrderApi.getInstance().payByBalance(this.orderId, longId, bottomLayout.getActualPayMoney(), new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                openPayResult(false);
            }

            @Override
            public void onSuccess(BaseResult data) {
                EventBus.getDefault().post(new StockEvent());
                openPayResult(true);
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Asks for the pay channel again at pay time. For HF it launches the mini program with the
     * long id, the bottom bar amount, the SKU names, page "1", "1" or "2" depending on whether an
     * ID card is needed, and the consignee and ID card. Other channels use in-app WeChat pay.
     * payType is above 0 here, so onResume can check the order status afterwards.
     */
    private void doHuifuPay() {
        Log.e("======", "doPayByWeiXinPay");
        OrderApi.getInstance().getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                paying = false;
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(PayWayJson data) {
                if (TextUtils.equals("HF", data.getData())) {
                    payHelper.launchMiniProgram(longId, bottomLayout.getActualPayMoney(), skuNames, "1", idCardRequired == 1 ? "1" : "2", StringUtils.nullToEmpty(consignee), StringUtils.nullToEmpty(idCard));
                } else {
                    doWeiXinPay();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests an Alipay H5 address for the order, passing actualPrice and "3" or "4" depending on
     * whether an ID card is needed. It opens that address with an ACTION_VIEW intent, and on
     * return onResume checks the order status.
     */
    private void doAliPay() {
        Log.e("======", "doPayByWeiXinPay");
        OrderApi.getInstance().payByAlipay(this.longId, this.actualPrice, this.skuNames, this.consignee, this.idCard, idCardRequired == 1 ? "3" : "4"
                , new TaskCallback<AliPayJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onSuccess(AliPayJson data) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(data.getData().getAliPayH5Url());
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                    @Override
                    public void onComplete() {
                        OrderSubmitActivity.this.dismissLoading();
                    }
                });
    }

    /**
     * Fetches WeChat pay parameters for the bottom bar amount and hands them to PayHelper with
     * page "1", the value that onEventMainThread(PayWXEventBus) matches. A request error opens the
     * failure page.
     */
    private void doWeiXinPay() {
        Log.e("======", "WeiXinPay");
        OrderApi.getInstance().payByWeChat(this.longId, this.bottomLayout.getActualPayMoney(), new TaskCallback<WeiXinPayJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                paying = false;
                openPayResult(false);
            }

            @Override
            public void onSuccess(WeiXinPayJson data) {
                payHelper.payWithWeChat(data.getData(), "1");
                Log.e("======", "doWeiXinPay");
            }

            @Override
            public void onComplete() {
                OrderSubmitActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Ends the flow by opening PayResultActivity with the outcome and both order ids, then
     * finishing this screen. The ids are still null when no order has been created yet.
     */
    private void openPayResult(boolean isSuccess) {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("keyBoolen", isSuccess);
        intent.putExtra("keyOrderId", this.orderId);
        intent.putExtra("keyId", this.longId);
        startActivity(intent);
        finish();
    }

}
