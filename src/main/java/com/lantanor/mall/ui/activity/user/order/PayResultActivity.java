/*
 * Shows the result of a payment: a success banner, then a staggered grid of recommended goods,
 * plus for a member purchase the growth value earned and an option to upgrade the membership
 * early. refreshState reads the order id, pay id and member flag from the intent and picks one of
 * the two flows. The member flow runs loadGrowth, whose onComplete starts loadPayStatus, and that
 * call supplies the vipId that upgradeVip later sends. A Handler opens the growth dialog once
 * growth data arrives and is cleared in onDestroy. The back key, the toolbar back icon and the
 * home button all go to MainActivity instead of the previous screen.
 */
package com.lantanor.mall.ui.activity.user.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.user.order.RecommendAdapter;
import com.lantanor.mall.dialog.OrderNumberDialogFragment;
import com.lantanor.mall.dialog.PrivilegeDialog;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.user.GrowthRebateJson;
import com.lantanor.mall.entity.user.order.RecommendGoodsJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseTranBarActivity {
    private AppCompatImageView backIcon;
    private AppBarLayout appBarLayout;
    private DpTextView titleText;
    private DpTextView statusText, orderButton;
    private ConstraintLayout upgradeLayout;
    private LinearLayout growthLayout;
    private ProgressBar currentProgress, roleProgress;
    private DpTextView growthValueText, roleGrowthText, gapText, myGrowthText;
    private ConstraintLayout vipLayout;
    private View divider;
    private BaseRecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;
    /**
     * Total collapsible height of the app bar, read in a posted Runnable after layout; it stays 0
     * until then, and the offset listener does nothing while it is 0.
     */
    private int scrollRange;
    /**
     * Message 1 opens the growth dialog with the current growthValue. It is sent only from
     * loadGrowth's success path, and the handler is nulled in onDestroy so a late callback skips
     * sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                OrderNumberDialogFragment.newInstance(growthValue).showDialog(getSupportFragmentManager(), "pay_successful");
            }
            super.handleMessage(msg);
        }
    };
    private String orderId, payId;
    /**
     * Once true, refreshState returns at its first line, so a later intent cannot rerun the member
     * flow.
     */
    private boolean isVip = false;
    private String growthValue;
    /**
     * Set only by loadPayStatus when the server returns a non-empty string; until then it is null,
     * and upgradeVip sends it unchanged.
     */
    private String vipId;

    /**
     * Returns value as a percentage of compare. Equal strings give 100 without dividing. Otherwise
     * value is divided by compare with scale argument 2, and the quotient is multiplied by 100
     * with scale 0; for example 150 of 200 gives 0.75 and then 75. Results over 100 are not capped
     * here, so callers clamp them with Math.min.
     */
    private int calcProgress(String value, String compare) {
        if (StringUtils.isEqual(value, compare)) {
            return 100;
        } else {
            return BigDecimalUtils.multiplyIntByString(100, BigDecimalUtils.divideStrings(value, compare, 2), 0);
        }
    }

    private void loadRecommend() {
        // The loading indicator shown here is dismissed in this request's onComplete.
        showLoading();
        OrderApi.getInstance().getRecommendGoods(new TaskCallback<RecommendGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                // On failure the adapter's empty view is revealed, so the grid does not stay
                // blank.
                recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(RecommendGoodsJson result) {
                if (ListUtils.isListEmpty(result.getData())) {
                    recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    recommendAdapter.getEmptyView().setVisibility(View.GONE);
                    recommendAdapter.setNewData(result.getData());
                    // The footer is inflated against recyclerView only for its layout params
                    // (attachToRoot is false), then handed to the adapter as its footer.
                    View view = LayoutInflater.from(PayResultActivity.this)
                            .inflate(R.layout.layout_cart_recommend_all, recyclerView, false);
                    recommendAdapter.setFooterView(view);
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void loadGrowth() {
        MemberApi.getInstance().getGrowthRate(orderId, new TaskCallback<GrowthRebateJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                growthLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(GrowthRebateJson result) {
                // Stored in the field because the handler's dialog reads growthValue when message
                // 1 is handled.
                growthValue = result.getData().getGrowthValue();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("+").append(StringUtils.toNumberText(growthValue));
                growthValueText.setText(builder);

                roleGrowthText.setText(StringUtils.toNumberText(result.getData().getRoleGrowthValue()));
                // The total shown is the user's existing growth with this order's growth added.
                myGrowthText.setText(StringUtils.toNumberText(BigDecimalUtils.addStrings(
                        result.getData().getMyGrowthValue(), result.getData().getGrowthValue())));

                int currentProgressValue;
                int roleProgressValue;

                // The comparison is on strings, so only the exact text "0" counts as having
                // reached the upgrade threshold, and the upgrade block is then shown with a fixed
                // message. Otherwise the same builder is cleared and reused to build "距升级还差" + gap
                // + "成长值". Only the gap number, between start and end, gets the red colour and
                // serif spans.
                if (StringUtils.isEqual("0", result.getData().getSubtractGrowthValue())) {
                    upgradeLayout.setVisibility(View.VISIBLE);
                    gapText.setText("已达到升级所需成长值");
                } else {
                    builder.clear();
                    builder.append("距升级还差");
                    int start = builder.length();
                    builder.append(StringUtils.toNumberText(result.getData().getSubtractGrowthValue()));
                    int end = builder.length();
                    builder.append("成长值");
                    builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(PayResultActivity.this, R.color.colorTextRed)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.SERIF),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    gapText.setText(builder);
                }
                // Both bars measure against the role's growth threshold: currentProgress uses
                // existing plus this order's growth, roleProgress uses existing growth alone. For
                // example, existing 120, order 30 and threshold 200 give 150/200 → 75 and 120/200
                // → 60. An overshoot such as 250/200 → 125 is clamped to 100.
                currentProgressValue = calcProgress(
                        BigDecimalUtils.addStrings(result.getData().getMyGrowthValue(), result.getData().getGrowthValue()),
                        result.getData().getRoleGrowthValue());
                roleProgressValue = calcProgress(result.getData().getMyGrowthValue(), result.getData().getRoleGrowthValue());
                currentProgress.setProgress(Math.min(currentProgressValue, 100));
                roleProgress.setProgress(Math.min(roleProgressValue, 100));
                // The null check covers a success callback arriving after onDestroy has cleared
                // the handler.
                if (handler != null) handler.sendEmptyMessage(1);
            }

            @Override
            public void onComplete() {
                // loadPayStatus is started from this completion callback rather than from
                // refreshState, so in the member flow it follows the growth request.
                loadPayStatus();
            }
        });
    }

    /**
     * Looks up every view and builds the adapter. It is called from initData2 because initView is
     * left empty, so it must run before refreshState or any listener setup touches these fields.
     */
    private void initResultViews() {
        // Sets the same system UI flag that the offset listener restores when the app bar is back
        // near the top.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        backIcon = findViewById(R.id.iv_tool_bar_back);
        titleText = findViewById(R.id.tv_toolbar_title);
        appBarLayout = findViewById(R.id.abl);
        // Posted so getTotalScrollRange is read after the app bar has been laid out; read earlier,
        // it would not reflect the laid-out bar.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollRange = appBarLayout.getTotalScrollRange();
            }
        });

        statusText = findViewById(R.id.tv_order_pay_status);
        DpTextView homeButton = findViewById(R.id.tv_order_back_home);
        orderButton = findViewById(R.id.tv_order_check);

        upgradeLayout = findViewById(R.id.cl_role_upgrade);
        growthValueText = findViewById(R.id.tv_pay_vip_count);
        myGrowthText = findViewById(R.id.btv_what_my_growth);
        roleGrowthText = findViewById(R.id.btv_what_role_growth);
        gapText = findViewById(R.id.tv_pay_growth_count);
        DpTextView explainText = findViewById(R.id.tv_vip_growth_explanation);
        growthLayout = findViewById(R.id.ll_pay_growth);
        currentProgress = findViewById(R.id.pb_current_payer_level);
        roleProgress = findViewById(R.id.pb_upgrade_user_level);
        vipLayout = findViewById(R.id.cl_upgrade_role);

        divider = findViewById(R.id.v_dash_bottom);

        recyclerView = findViewById(R.id.rv_order_pay_result);
        recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(8));
        recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));

        recommendAdapter = new RecommendAdapter(this, null);
        // The empty view is created and then hidden at once, and the load callbacks toggle it
        // later. setHeaderAndEmpty keeps the pay-result header visible alongside the empty view.
        recommendAdapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        View headerView = getLayoutInflater().inflate(R.layout.layout_pay_result_header, null, false);
        recommendAdapter.addHeaderView(headerView);
        recommendAdapter.setHeaderAndEmpty(true);
        recommendAdapter.setHeaderViewAsFlow(true);
        recommendAdapter.getEmptyView().setVisibility(View.GONE);
        recommendAdapter.setEnableLoadMore(true);
        recommendAdapter.setLoadMoreView(new LoadMoreViewVariantB());

        recommendAdapter.bindToRecyclerView(recyclerView);

        // The activity is the listener for these views; widgetClick has a case for each of their
        // ids.
        homeButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        findViewById(R.id.tv_privilege_explain).setOnClickListener(this);
        findViewById(R.id.tv_role_update).setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("成长值需「确认收货」后结算，若您要提前获得成长值升级，您可以选择提前升级。但提前升级的订单将");
        // start marks where the closing warning that early-upgraded orders cannot be returned
        // begins; only that part gets the monospace and red spans.
        int start = builder.length();
        builder.append("不可申请退货。");
        builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.colorTextRed)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        explainText.setText(builder);
    }

    @Override
    protected void initData2(Bundle bundle) {
        mContext = this;
        initResultViews();
        refreshState();
    }

    private void refreshState() {
        // Returns early once a member payment has been shown. For a non-member screen, each call
        // rereads the extras and reloads.
        if (isVip) return;
        orderId = getIntentString("keyOrderId");
        payId = getIntentString("keyId");
        isVip = getIntentBoolean("keyBoolen");
        // Without an order id there is no detail to open, so the order button is hidden.
        if (TextUtils.isEmpty(orderId)) orderButton.setVisibility(View.GONE);
        if (isVip) {
            titleText.setText(R.string.title_pay_result_vip);
            statusText.setText(R.string.text_pay_vip_success);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_order_result_success, 0, 0);
            // With role id "0", both the growth block and the upgrade-role block are shown. Any
            // other role hides the upgrade-role block and leaves growthLayout's visibility
            // unchanged.
            if (StringUtils.isEqual("0", UserManager.getInstance().getRoleId())) {
                growthLayout.setVisibility(View.VISIBLE);
                vipLayout.setVisibility(View.VISIBLE);
            } else {
                vipLayout.setVisibility(View.GONE);
            }
            loadGrowth();
        } else {
            growthLayout.setVisibility(View.GONE);
            statusText.setText(R.string.text_pay_success);
            titleText.setText(R.string.title_pay_result);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_order_result_success, 0, 0);
        }
        // Recommendations load in both the member and the non-member flow.
        loadRecommend();
    }

    /**
     * Used by back press, the back key, the toolbar back icon and the home button, so none of them
     * returns to the payment screens behind this one.
     */
    private void goMain() {
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);

        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PayResultActivity.this, GoodsDetailActivity.class);
                intent.putExtra("keyGoodsId", recommendAdapter.getData().get(position).getSpuId());
                startActivity(intent);

            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Ignored until scrollRange is known. Within 10 px of the top, the toolbar gets
                // the black back icon, dark title and stable-layout flag. Past half the range it
                // gets the red icon and text colour, plus a light status bar on API 23 and up.
                // Offsets in between keep whichever state was set last.
                if (scrollRange > 0) {
                    if (Math.abs(verticalOffset) < 10) {
                        backIcon.setImageResource(R.drawable.ic_back_black);
                        titleText.setTextColor(ColorUtils.getColor(PayResultActivity.this, R.color.colorTextBlack));
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else if (Math.abs(verticalOffset) > scrollRange / 2) {
                        backIcon.setImageResource(R.drawable.ic_back_red);
                        titleText.setTextColor(ColorUtils.getColor(PayResultActivity.this, R.color.colorText));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        goMain();
    }

    @Override
    protected void onDestroy() {
        // Drops pending dialog messages and nulls the handler, so a growth response arriving after
        // destruction does not try to show a dialog.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //把拦截返回键放在onKeyDown里面，按下去的时候就拦截住，不让该事件继续传递
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back here means the default back handling never runs; goMain handles it
            // instead.
            goMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //在onKeyUp里面拦截，是让用户抬起按键时，才拦截住
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initView() {
        //在initData2()中加载View，此处为空
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so refreshState reads the new extras rather than those of the
        // first launch.
        setIntent(intent);
        refreshState();
    }

    /**
     * Sends the order id, payment id and the vipId from loadPayStatus. On success it posts
     * UserVipChangevent on the default EventBus, then opens MainActivity with keyType 3 and closes
     * this screen. An error only shows a toast and leaves the screen as it is.
     */
    public void upgradeVip() {
        showLoading();
        OrderApi.getInstance().checkNotAfterSale(orderId, payId, vipId,
                new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> result) {
                        ToastUtils.showLongToastText(result.second);
                    }

                    @Override
                    public void onSuccess(StringJson result) {
                        EventBus.getDefault().post(new UserVipChangevent());
                        Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
                        intent.putExtra("keyType", 3);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privilege_explain:
                PrivilegeDialog.newInstance(1).showDialog(getSupportFragmentManager(), "privilege_explain");
                break;
            case R.id.tv_role_update:
                upgradeVip();
                break;
            case R.id.tv_order_check:
                // Opening the order detail also finishes this screen, so back from the detail does
                // not return here.
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("keyOrderId", orderId);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_tool_bar_back:
            case R.id.tv_order_back_home:
                goMain();
                break;
        }
    }

    /**
     * A non-empty data string is kept as vipId and reveals the growth and upgrade blocks. The
     * divider is then shown only when the upgrade-role block is also visible. An empty response
     * hides the upgrade block, and errors only toast.
     */
    private void loadPayStatus() {
        OrderApi.getInstance().checkLastOrderToUp(orderId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onSuccess(StringJson result) {
                if (!TextUtils.isEmpty(result.getData())) {
                    vipId = result.getData();
                    if (growthLayout.getVisibility() == View.GONE) growthLayout.setVisibility(View.VISIBLE);
                    upgradeLayout.setVisibility(View.VISIBLE);
                    if (vipLayout.getVisibility() == View.GONE) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else {
                    upgradeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
