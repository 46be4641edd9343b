/*
 * Shows a wallet's withdrawable balance and the state of the withdrawal contract, and lets the
 * user sign or view the contract, poll for it and submit a withdrawal. A status code, taken from
 * the fragment arguments or fetched by loadContractInfo, drives refreshStatusViews and the
 * withdraw-click checks. loadBalance fills balanceData, which drives the balance text, the
 * processing tip and the withdraw checks. Network callbacks and activity results share and
 * overwrite status, signContract and balanceData. The views bound in initView must exist before
 * initData, initListener or any callback touches them.
 */
package com.lantanor.mall.wallet.withdraw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.wallet.BalanceJson;
import com.lantanor.mall.entity.user.wallet.OpenAccountJson;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.user.wallet.DrawCashHistoryActivity;
import com.lantanor.mall.ui.activity.user.wallet.SettleBillActivity;
import com.lantanor.mall.ui.activity.user.wallet.SignContractActivity;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

public class WithdrawAccountFragment extends BaseFragment {
    private DpTextView balanceText;
    private FrameLayout historyLayout;
    private DpTextView signButton;
    private DpTextView viewContractButton;
    private DpTextView refreshButton;
    private DpTextView bankNameText;
    private DpTextView accountNameText;
    private DpTextView bankCardText;
    private AppCompatImageView statusImage;
    private DpTextView detailButton;
    private FrameLayout withdrawLayout;
    private DpTextView withdrawButton;
    private DpTextView statusText;
    private AppCompatImageView signIcon;
    private LottieAnimationView loadingAnimation;
    private LottieAnimationView idleAnimation;
    /**
     * Contract status code compared as a string: "1", "-2", "2", "-3", "0", "-1" and "3" are
     * handled, and "-1001" is the default initData uses when no status was passed.
     */
    private String status;
    /**
     * Optional host callback; every use checks it for null first.
     */
    private WithdrawAccountFragment.Callback2 listener;
    /**
     * When false, the next successful contract fetch that reports status "2" skips the completion
     * toast and onSetupComplete; loadContractInfo then resets it to true, so one false setting
     * silences only one such fetch.
     */
    private boolean notifyOnComplete = true;
    /**
     * Null when no contract was passed and none has been fetched yet; the status "2" branch of
     * refreshStatusViews dereferences it.
     */
    private OpenAccountJson.SignContractBean signContract;
    private NestedScrollView scrollView;
    /**
     * Null until the first successful getBalance; it is replaced on every later success, so the
     * withdraw checks read the newest value.
     */
    private BalanceJson.BalanceData balanceData;
    private LinearLayout bankInfoLayout;
    private FrameLayout processingLayout;
    private DpTextView processingTipText;
    private ConstraintLayout contractLayout;
    private ConstraintLayout signedLayout;

    /**
     * The contract and status are stored under "data" and "keyStatus", the same keys initData
     * reads back.
     */
    public static WithdrawAccountFragment newInstance(OpenAccountJson.SignContractBean data, String status) {

        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putString("keyStatus", status);
        WithdrawAccountFragment fragment = new WithdrawAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Shows the views that match the current contract status
    private void refreshStatusViews() {
        // Statuses "1" and "-2" share one layout: a static step image, the view-contract button
        // shown, and the sign and refresh buttons hidden. Each branch sets only the views it
        // names, and the others keep whatever visibility the layout or an earlier call left. A
        // status that matches no branch, such as "3", changes nothing.
        if (TextUtils.equals("1", status) || TextUtils.equals("-2", status)) {
            signIcon.setVisibility(View.VISIBLE);
            idleAnimation.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            withdrawButton.setVisibility(View.GONE);
            contractLayout.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            statusImage.setImageResource(R.mipmap.img_step1);
            viewContractButton.setVisibility(View.VISIBLE);
            signButton.setText(getString(R.string.withdraw_view_contract));
            viewContractButton.setOnClickListener(this);
        } else if (TextUtils.equals("2", status)) {
            signIcon.setVisibility(View.GONE);
            idleAnimation.setVisibility(View.GONE);
            signedLayout.setVisibility(View.VISIBLE);
            bankInfoLayout.setVisibility(View.VISIBLE);
            withdrawButton.setVisibility(View.VISIBLE);
            contractLayout.setVisibility(View.GONE);
            SpannableStringBuilder spb = new SpannableStringBuilder();
            // Uses the contract name when the bank account name is empty, then masks it. Two tabs
            // separate the name from the masked phone number.
            spb.append(StringUtils.maskName(signContract.getBankActName().isEmpty() ? signContract.getName() : signContract.getBankActName()));
            spb.append("\t\t");
            spb.append(StringUtils.maskPhone(signContract.getTel()));
            accountNameText.setText(spb);
            // The builder is cleared and reused for the card line. For a card ending in 5678,
            // getBankCardFourX gives "**** 5678".
            spb.clear();
            spb.append("****").append(" ").append(signContract.getBankCardFourX());
            bankCardText.setText(spb);
            bankNameText.setText(signContract.getBankName());
        } else if (TextUtils.equals("-3", status)) {
            contractLayout.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
            signIcon.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            idleAnimation.setVisibility(View.VISIBLE);
            withdrawButton.setVisibility(View.GONE);
        } else if (TextUtils.equals("0", status)) {
            contractLayout.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            statusText.setText("协议生成中");
            signIcon.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.INVISIBLE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            idleAnimation.setVisibility(View.VISIBLE);
            withdrawButton.setVisibility(View.GONE);
        } else if (TextUtils.equals("-1", status)) {
            signIcon.setVisibility(View.VISIBLE);
            idleAnimation.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            withdrawButton.setVisibility(View.GONE);
            contractLayout.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
            statusText.setText(getString(R.string.withdraw_contract_signed));
            statusText.setTextColor(ColorUtils.getColor(activity, R.color.red_dot_background));
        }
    }

    /**
     * Sends a "bankPay" withdrawal using the contract's name, ID card and bank card. The loading
     * shown here is closed in onComplete on both success and error. It relies on balanceData and
     * signContract being set; the tv_withdraw click only reaches here after checking balanceData.
     */
    private void submitWithdraw() {
        showLoading();
        // Caps the amount at "100000": a balance of "123456.78" sends "100000", while "250.00" is
        // sent unchanged.
        WalletRepository.getInstance().applyWithdraw(StringUtils.isGreaterOrEqualString(balanceData.getBalance(), "100000") ?
                "100000" :
                balanceData.getBalance(), "", signContract.getName(), signContract.getIdCard(), "bankPay",
                signContract.getBankCard(), signContract.getBankName().isEmpty() ? "" : signContract.getBankName(), new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onSuccess(StringJson data) {
                        ToastUtils.showLongToast(R.string.withdraw_submit_success);
                        // Reloading the balance after a successful submit shows the processing
                        // state that the server now reports.
                        loadBalance();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void initListener() {
        historyLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        viewContractButton.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        // The cast selects NestedScrollView's own scroll-listener type, so offsets are forwarded
        // to the host only while a listener is set.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (listener != null) {
                listener.onScrollChanged2(scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        // Request code 2 marks the signing screen and 1 marks the contract web page;
        // onActivityResult uses these codes to tell the results apart.
        switch (v.getId()) {
            case R.id.tv_sign_contract:
                Intent intent = new Intent(activity, SignContractActivity.class);
                // SignContractActivity gets the contract under "data" only when one is known.
                if (signContract != null) {
                    intent.putExtra("data", signContract);
                }
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_view_contract:
                // Does nothing when there is no contract or it has no sign URL.
                if (signContract == null || TextUtils.isEmpty(signContract.getSignUrl())) {
                    return;
                }
                Intent contractIntent = new Intent(activity, WebActivity.class);
                contractIntent.putExtra("keyUrl", signContract.getSignUrl());
                contractIntent.putExtra("keyType", 1);
                startActivityForResult(contractIntent, 1);
                break;
            case R.id.tv_refresh_contract:
                // In status "0" the refresh button polls the server under a loading message, which
                // loadContractInfo's onComplete dismisses. In "-1" it opens signing without a
                // contract extra.
                if (TextUtils.equals("0", status)) {
                    showLoadingMessage("加载中");
                    loadContractInfo();
                } else if (TextUtils.equals("-1", status)) {
                    startActivityForResult(new Intent(activity, SignContractActivity.class), 2);
                }
                break;
            case R.id.fl_withdraw_history:
                startActivity(new Intent(activity, DrawCashHistoryActivity.class));
                break;
            case R.id.fl_withdraw:
                Intent settleBillIntent = new Intent(activity, SettleBillActivity.class);
                settleBillIntent.putExtra("keyType", 1);
                startActivity(settleBillIntent);
                break;
            case R.id.tv_withdraw:
                // Each status that is not yet signed shows its own prompt. Only the other
                // statuses, including "2", fall through to the balance checks.
                if (TextUtils.equals("1", status)) {
                    ToastUtils.showLongToastText("请去签署合约哦");
                } else if (TextUtils.equals("-2", status)) {
                    ToastUtils.showLongToastText("签约失败啦,试试重新签约吧");
                } else if (TextUtils.equals("0", status)) {
                    ToastUtils.showLongToastText("协议生成中,请稍候哦");
                } else if (TextUtils.equals("3", status)) {
                    ToastUtils.showLongToastText("请等待签约完成哦");
                } else if (TextUtils.equals("-3", status) || TextUtils.equals("-1", status)) {
                    ToastUtils.showLongToastText("请去签约");
                } else {
                    // The balance must be above zero. A withdrawal already processing ("1") is
                    // checked before the availability flag ("0"), so a pending request gets the
                    // duplicate-submit message first.
                    if (balanceData != null && StringUtils.isGreaterThan(balanceData.getBalance(), 0.0F)) {
                        if (TextUtils.equals("1", balanceData.getWithdrawMoneyProcessing())) {
                            ToastUtils.showLongToastText("提现申请已经提交,请勿重复提交哦");
                            return;
                        }
                        if (TextUtils.equals("0", balanceData.getWithdrawMoneyAble())) {
                            ToastUtils.showToast(R.string.withdraw_not_available);
                            return;
                        }
                        submitWithdraw();
                    } else {
                        ToastUtils.showLongToast(R.string.withdraw_no_balance);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        if (getArguments() == null) {
            loadContractInfo();
            return;
        }
        // A passed contract supplies its own status; otherwise "keyStatus" is used, defaulting to
        // "-1001".
        signContract = (OpenAccountJson.SignContractBean) getArguments().getSerializable("data");
        if (signContract == null) {
            status = getStringArgument("keyStatus", "-1001");
        } else {
            status = signContract.getStatus();
        }
        // The "-1001" default or an empty status means the state is unknown, so it is fetched; any
        // other status renders at once without a network call.
        if (TextUtils.equals("-1001", status) || TextUtils.isEmpty(status)) {
            loadContractInfo();
        } else {
            refreshStatusViews();
        }
        loadBalance();
    }

    @Override
    protected void initView(View view) {
        contractLayout = view.findViewById(R.id.cl_contract_status);
        signedLayout = view.findViewById(R.id.cl_contract_signed);
        balanceText = view.findViewById(R.id.tv_balance);
        historyLayout = view.findViewById(R.id.fl_withdraw_history);
        signButton = view.findViewById(R.id.tv_sign_contract);
        viewContractButton = view.findViewById(R.id.tv_view_contract);
        refreshButton = view.findViewById(R.id.tv_refresh_contract);
        bankNameText = view.findViewById(R.id.tv_bank_name);
        accountNameText = view.findViewById(R.id.tv_account_name);
        bankCardText = view.findViewById(R.id.tv_bank_card);
        statusImage = view.findViewById(R.id.iv_contract_status);
        detailButton = view.findViewById(R.id.tv_detail);
        withdrawLayout = view.findViewById(R.id.fl_withdraw);
        withdrawButton = view.findViewById(R.id.tv_withdraw);
        statusText = view.findViewById(R.id.tv_contract_status);
        signIcon = view.findViewById(R.id.iv_sign_icon);
        idleAnimation = view.findViewById(R.id.sign_idle_animation);
        loadingAnimation = view.findViewById(R.id.sign_loading_animation);
        scrollView = view.findViewById(R.id.sv_settle_bill);
        bankInfoLayout = view.findViewById(R.id.ll_bank_info);
        processingLayout = view.findViewById(R.id.fl_process_state);
        processingTipText = view.findViewById(R.id.tv_process_tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            if (refreshButton.getVisibility() == View.GONE) {
                refreshButton.setVisibility(View.VISIBLE);
            }
            statusText.setText("协议生成中");
            statusImage.setVisibility(View.INVISIBLE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            if (signButton.getVisibility() == View.VISIBLE) {
                signButton.setVisibility(View.GONE);
            }
            // With status "0", the refresh button polls via loadContractInfo and the withdraw
            // button shows the generating prompt.
            status = "0";
        } else if (requestCode == 1 && resultCode == 1) {
            loadContractInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 33 is View.FOCUS_UP
            scrollView.fullScroll(33);
        }
    }

    /**
     * Shows a loading indicator, fetches the balance, and dismisses the indicator in onComplete.
     * On error the balance text reads ¥0, but balanceData keeps its previous value.
     */
    public void loadBalance() {
        showLoading();
        WalletRepository.getInstance().getBalance(new TaskCallback<BalanceJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                balanceText.setText("¥0");
            }

            @Override
            public void onSuccess(BalanceJson data) {
                balanceData = data.getData();
                // While a withdrawal is processing, the withdraw button is hidden and the balance
                // shown excludes the pending amount. A balance of 500 with 200 pending gives 300
                // before formatMoney formats it.
                if (TextUtils.equals("1", balanceData.getWithdrawMoneyProcessing())) {
                    withdrawButton.setVisibility(View.GONE);
                    signIcon.setVisibility(View.GONE);
                    processingLayout.setVisibility(View.VISIBLE);
                    String amount = BigDecimalUtils.subtractStrings(balanceData.getBalance(), balanceData.getWithDrawAmount());
                    SpannableStringBuilder spb = new SpannableStringBuilder();
                    spb.append("¥");
                    spb.append(StringUtils.formatMoney(amount));

                    // Spans start at index 1, so the "¥" sign keeps the default size and typeface
                    // while the digits are 24sp serif.
                    spb.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 24)), 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.setSpan(new CustomTypefaceSpan(spb.toString(), Typeface.SERIF), 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    balanceText.setText(spb);

                    // clear removes the text; clearSpans also drops the spans, so the reused
                    // builder starts without any styling.
                    spb.clear();
                    spb.clearSpans();
                    spb.append("提现 ");
                    // start and end bracket "¥amount", which is drawn red. secondLineStart falls after the
                    // newline, so only the second line is 10sp in the default typeface.
                    int start = spb.length();
                    spb.append("¥").append(StringUtils.formatAmount(balanceData.getWithDrawAmount()));
                    int end = spb.length();
                    spb.append(" 处理中，将在3-5个工作日后到账\n");
                    int secondLineStart = spb.length();
                    spb.append("若提现失败金额将返回至可提现余额");

                    spb.setSpan(new ForegroundColorSpan(Color.parseColor("#BF2626")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 10)), secondLineStart, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.setSpan(new CustomTypefaceSpan(spb.toString(), Typeface.DEFAULT), secondLineStart, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    processingTipText.setText(spb);
                } else {
                    SpannableStringBuilder spb = new SpannableStringBuilder();
                    spb.append("¥");
                    spb.append(StringUtils.formatMoney(data.getData().getBalance()));

                    spb.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(activity, 24)), 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.setSpan(new CustomTypefaceSpan(spb.toString(), Typeface.SERIF), 1, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    balanceText.setText(spb);

                    // No withdrawal is processing, so the full balance is shown and the tip area
                    // hidden. The withdraw button's visibility is left as refreshStatusViews set
                    // it.
                    processingLayout.setVisibility(View.GONE);

                    // A withdraw status of "false" means the last withdrawal failed, and the user
                    // is told the money went back to the balance.
                    if (TextUtils.equals("false", balanceData.getWithdrawMoneyStatus())) {
                        ToastUtils.showLongToastText("提现失败，款项已返回至可提现余额");
                    }
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches the signing state as a raw JSON string and maps it to status. This method shows no
     * loading itself, so its onComplete only closes a loading a caller started, such as the
     * refresh click. Every successful response ends in refreshStatusViews.
     */
    public void loadContractInfo() {
        WalletRepository.getInstance().getSalaryTaxSignInfo(new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(String data) {
                JSONObject json = JSON.parseObject(data);
                int code = json.getIntValue("code");
                String message = json.getString("message");
                // The message text is compared before the code, so an unsigned message sets "-3"
                // whatever the code is.
                if (TextUtils.equals("未签约", message)) {
                    status = "-3";
                } else {
                    if (code != 0) {
                        ToastUtils.showLongToastText(message);
                        status = "-3";
                    } else {
                        // Only a zero code is parsed again into OpenAccountJson to read the typed
                        // contract data.
                        OpenAccountJson openAccountJson = JSON.parseObject(data, OpenAccountJson.class);
                        signContract = openAccountJson.getData();

                        if (TextUtils.equals("2", signContract.getStatus())) {
                            if (notifyOnComplete) {
                                ToastUtils.showLongToastText("提现设置完成");
                                if (listener != null) {
                                    listener.onSetupComplete();
                                }
                            }
                        }
                        // Reset on every zero-code response, whether or not status "2" was
                        // reached.
                        notifyOnComplete = true;
                        status = signContract.getStatus();
                    }
                }
                refreshStatusViews();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Host receives setup-complete and scroll events; passing null stops both.
     */
    public void setListener(WithdrawAccountFragment.Callback2 listener) {
        this.listener = listener;
    }

    /**
     * Set false before a fetch to skip the completion toast and callback once.
     */
    public void setNotifyOnComplete(boolean notifyOnComplete) {
        this.notifyOnComplete = notifyOnComplete;
    }

    /**
     * onSetupComplete fires when a fetched contract has status "2" and notifications are on.
     * onScrollChanged2 forwards the scroll view's offsets unchanged.
     */
    public interface Callback2 {
        void onSetupComplete();

        void onScrollChanged2(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw_account;
    }

}
