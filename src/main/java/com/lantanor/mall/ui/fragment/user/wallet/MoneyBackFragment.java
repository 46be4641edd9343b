/*
 * Shows the user's wallet: the balance, the default bank card and whether a WeChat account is
 * bound for transfers. loadWalletInfo fills these views and the shared fields phone, bankName and
 * nickname; it runs on lazy load, each time the fragment is shown again, and when the bank chooser
 * returns without a card. The withdraw button, or confirming the bind-hint dialog, opens a popup
 * where the user gets and submits an SMS code for that phone and area code. A passed check starts
 * WeChat authorization, whose code comes back as a WXLoginEvent over EventBus. That code is traded
 * over OkHttp for a token and openid, then for profile data that bindWx saves with bankName, while
 * two popups share the job of dimming and restoring the activity window.
 */
package com.lantanor.mall.ui.fragment.user.wallet;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.popup.CountryCodePopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.WXLoginEvent;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.entity.user.wallet.MoneyAndAccountJson;
import com.lantanor.mall.ui.activity.user.wallet.BackMoneyHistoryActivity;
import com.lantanor.mall.ui.activity.user.wallet.ChooseBankActivity;
import com.lantanor.mall.ui.activity.user.wallet.SettleBillActivity;
import com.lantanor.mall.ui.widget.dialog.BindWxHintDialog;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MoneyBackFragment extends LazyFragment implements CountryCodePopup.CountrySelectListener, BindWxHintDialog.OnBindWxListener {

    private DpTextView cardNumberText;
    private DpTextView bankNameText;
    private DpTextView balanceText;
    private DpTextView bankInfoText;
    private FrameLayout withdrawLayout;
    private DpTextView bindText;
    private DpTextView nicknameText;
    private FrameLayout historyLayout;
    private ConstraintLayout bankLayout;
    private AppCompatImageView arrowImage;
    private LinearLayout anchorLayout;
    private FrameLayout settleLayout;
    private AppCompatImageView bindIcon;
    private DpTextView bindHint;
    private LottieAnimationView lottieView;
    private NestedScrollView scrollView;
    /**
     * Card holder name from the last wallet load or bank chooser result; sent to bindWx with the
     * WeChat profile.
     */
    private String bankName;
    /**
     * Number the verification code goes to: the default bank card's tel, or the user's temp phone
     * when that is empty; null until loadWalletInfo first succeeds.
     */
    private String phone;
    private ScrollListener scrollListener;
    private final int loginType = 1;
    /**
     * When true, loadWalletInfo shows a loading indicator; onComplete sets it back to true, so
     * setNeedLoading(false) only quiets the next load.
     */
    private boolean needLoading = true;
    private PopupWindow popupWindow;
    private AppCompatEditText codeEditText;
    private DpTextView sendCodeText;
    private DpTextView phoneText;
    /**
     * WeChat nickname, taken from wallet info when already bound or from the fetched profile
     * during binding; shown in bindText once binding succeeds.
     */
    private String nickname = "";
    /**
     * Area codes fetched once by openAreaPicker and reused; null or empty means they are fetched
     * again.
     */
    private List<AreaNumJson.AreaNumData> areaList;
    /**
     * Area code sent with phone for sending and checking codes; changed only through setAreaCode
     * when the picker reports a choice.
     */
    private String areaCode = "0086";
    private CountryCodePopup areaPicker;
    private View rootView;
    /**
     * Mirrors the code field's focus so openAreaPicker knows to hide the soft keyboard before
     * opening the picker.
     */
    private boolean codeFocused = false;

    /**
     * Resend countdown of 60 seconds plus 20 ms, ticking each second; the first tick reports about
     * 60020 ms, so the label starts at 60 even if the tick runs a little late, where exactly 60000
     * could show 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60*1000 + 20, 1000){
        @Override
        public void onTick(long l) {
            // Integer division gives whole seconds, e.g. 45300 ms left shows 45.
            sendCodeText.setText(l / 1000 + "S重发");
        }

        @Override
        public void onFinish() {
            // Countdown over: the send button works again and shows the retry text in the normal
            // color.
            sendCodeText.setEnabled(true);
            sendCodeText.setText(getString(R.string.re_get));
            sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.text_c9));
        }
    };

    /**
     * Callback for the host to follow this fragment's scrolling; initListener forwards every
     * NestedScrollView change to it.
     */
    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_money_back;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            BankListJson.BankListData bankData = (BankListJson.BankListData) data.getSerializableExtra("data");
            if (bankData != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Masked card line: "****", a tab, then the last four digits, e.g. a card ending
                // 1234 gives "****\t1234".
                builder.append("****\t");
                builder.append(StringUtils.lastFour(bankData.getBankCard()));
                cardNumberText.setText(builder);
                // The same builder is reused for the holder line, so it is cleared first.
                builder.clear();
                bankName = bankData.getName();
                // Holder name and tel are masked by the StringUtils helpers and separated by two
                // tabs; an empty name or tel becomes an empty string before masking.
                builder.append(TextUtils.isEmpty(bankData.getName()) ? "" : StringUtils.hideName(bankData.getName())).append("\t\t")
                        .append(StringUtils.hidePhone(TextUtils.isEmpty(bankData.getTel()) ? "" : bankData.getTel()));
                bankInfoText.setText(builder);
                bankNameText.setText(bankData.getBankName());
            } else {
                // No card came back, so the card shown is refreshed from the server instead.
                loadWalletInfo();
            }
        }
    }


    @Override
    protected void initListener() {
        withdrawLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        settleLayout.setOnClickListener(this);
        EventBus.getDefault().register(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollListener != null)
                    scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    @Override
    protected void onSingleClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                popupWindow.dismiss();
                break;
            case R.id.fl_withdraw:
                showCodePopup();
                break;
            case R.id.tv_phone:
                openAreaPicker();
                break;
            case R.id.fl_history:
                startActivity(new Intent(mContext, BackMoneyHistoryActivity.class));
                break;
            case R.id.cl_bank:
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(mContext, ChooseBankActivity.class), 1);
                break;
            case R.id.fl_settle:
                Intent intent = new Intent(mContext, SettleBillActivity.class);
                intent.putExtra("keyType", 2);
                startActivity(intent);
                break;
            case R.id.tv_send_code:
                sendVerifyCode();
                break;
            case R.id.tv_login:
                submitVerifyCode();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXLoginEvent event) {
        if (event != null && event.getCode() != null) {
            requestWxAccessToken(event.getCode());
        } else {
            ToastUtils.showToastText(getString(R.string.text_wx_auth_error));
        }
    }

    @Override
    protected void lazyLoad() {
        loadWalletInfo();
    }

    @Override
    protected void initView(View contentView) {
        cardNumberText = contentView.findViewById(R.id.tv_card_number);
        bankNameText = contentView.findViewById(R.id.tv_bank_name);
        balanceText = contentView.findViewById(R.id.tv_balance);
        bankInfoText = contentView.findViewById(R.id.tv_bank_info);
        withdrawLayout = contentView.findViewById(R.id.fl_withdraw);
        bindText = contentView.findViewById(R.id.tv_bind);
        nicknameText = contentView.findViewById(R.id.tv_nickname);
        historyLayout = contentView.findViewById(R.id.fl_history);
        bankLayout = contentView.findViewById(R.id.cl_bank);
        anchorLayout = contentView.findViewById(R.id.ll_anchor);
        arrowImage = contentView.findViewById(R.id.iv_arrow);
        settleLayout = contentView.findViewById(R.id.fl_settle);
        lottieView = contentView.findViewById(R.id.lottie_view);
        scrollView = contentView.findViewById(R.id.scrollView);
        bindIcon = contentView.findViewById(R.id.iv_bind_icon);
        bindHint = contentView.findViewById(R.id.tv_nickname_hint);
        this.rootView = contentView;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
    }

    /**
     * Fetches balance, WeChat binding and default bank card in one request and writes them to the
     * views and to the phone, bankName and nickname fields.
     */
    public void loadWalletInfo() {
        if (needLoading)
            showLoading();
        WalletRepository.getInstance().getMoneyAndAccount(new HttpCallback<MoneyAndAccountJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(MoneyAndAccountJson data) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Text is "¥" plus the formatted amount; both spans start at index 1 so only the
                // amount is 24sp and serif, e.g. "¥12.50" styles indices 1 to 6.
                builder.append("¥")
                        .append(StringUtils.formatMoney(data.getData().getTotalMoney()));
                builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(mContext, 24)), 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 自定义一个span
                CustomTypefaceSpan span = new CustomTypefaceSpan(builder.toString(), Typeface.SERIF);
                builder.setSpan(span, 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceText.setText(builder);
                // No WeChat transfer entity means no account is bound: show the bind prompt and
                // animated arrow, hide the bound icon and hint, and open the bind-hint dialog on
                // each load while unbound.
                if (data.getData().getWxTransferInfoEntity() == null) {
                    bindText.setText(getString(R.string.text_click_bind));
                    arrowImage.setImageResource(R.mipmap.ic_arrow_right);
                    lottieView.setAnimation("triangle_down.json");
                    lottieView.playAnimation();
                    bindIcon.setVisibility(View.GONE);
                    bindHint.setVisibility(View.GONE);
                    showBindWxHint();
                } else {
                    // Bound account: show its nickname, hide the prompt and animation, and keep
                    // the nickname in the field.
                    nicknameText.setText(data.getData().getWxTransferInfoEntity().getNickName());
                    bindIcon.setVisibility(View.VISIBLE);
                    bindHint.setVisibility(View.VISIBLE);
                    lottieView.setVisibility(View.INVISIBLE);
                    bindText.setVisibility(View.GONE);
                    nickname = data.getData().getWxTransferInfoEntity().getNickName();
                    arrowImage.setImageResource(R.mipmap.ic_arrow_right1);
                }
                // Builder reused for the card line after the balance text has been set.
                builder.clear();
                builder.append("****\t");
                builder.append(StringUtils.lastFour(data.getData().getDefaultBankInfo().getBankCard()));
                cardNumberText.setText(builder);
                builder.clear();
                bankName = data.getData().getDefaultBankInfo().getName();
                builder.append(TextUtils.isEmpty(data.getData().getDefaultBankInfo().getName()) ? "" : StringUtils.hideName(data.getData().getDefaultBankInfo().getName())).append("\t\t")
                        .append(StringUtils.hidePhone(TextUtils.isEmpty(data.getData().getDefaultBankInfo().getTel()) ? "" : data.getData().getDefaultBankInfo().getTel()));
                bankInfoText.setText(builder);
                // This fallback decides which number receives the verification code and is sent to
                // the code checks.
                phone = TextUtils.isEmpty(data.getData().getDefaultBankInfo().getTel()) ? UserManager.getInstance().getUserInfo().getTempPhone() : data.getData().getDefaultBankInfo().getTel();
                bankNameText.setText(data.getData().getDefaultBankInfo().getBankName());
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> sbeResponse) {
                ToastUtils.showToastText(sbeResponse.message);
            }

            @Override
            public void onComplete() {
                if (needLoading)
                    dismissLoading();
                // Restore the default so a later load shows the indicator unless
                // setNeedLoading(false) is called again.
                needLoading = true;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadWalletInfo();
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public void onConfirm() {
        showCodePopup();
    }

    @Override
    public void onCancel() {

    }

    //通过code https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code 获取access_token

    private void requestWxAccessToken(String code) {
        // Trades the authorization code for access_token and openid; OkHttp runs these callbacks
        // on its own worker thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code +
                        "&grant_type=authorization_code")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showToastText("请求出错");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() == null) {
                    ToastUtils.showToastText("请求出错!");
                    return;
                }
                String token = null;
                String openId = null;
                // getString throws when a key is absent, e.g. an error reply without access_token;
                // the exception is caught, token or openId stays null and the check below stops
                // with a parse toast.
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    token = object.getString("access_token");
                    openId = object.getString("openid");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
                    ToastUtils.showToastText("数据解析出现异常!");
                    return;
                }
                // Both values are present, so the profile request follows.
                fetchWxUserInfo(token, openId);
            }
        });
    }

    /**
     * Reads nickname, openid and headimgurl for the token and openid, then asks the server through
     * bindWx to save them with bankName.
     */
    private void fetchWxUserInfo(String token, String openId) {
        String url = "https://api.weixin.qq.com/sns/userinfo" +
                "?access_token=" + token
                + "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showToastText("请求出错");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() == null) {
                    ToastUtils.showToastText("未请求到数据");
                    return;
                }
                // The field is cleared first, so a reply that fails to parse leaves no stale
                // nickname behind.
                MoneyBackFragment.this.nickname = "";
                String openId = "";
                String nickname = "";
                String headImgUrl = "";
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    nickname = object.getString("nickname");
                    MoneyBackFragment.this.nickname = nickname;
                    openId = object.getString("openid");
                    headImgUrl = object.getString("headimgurl");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Any of the three missing or empty stops the flow with a parse toast and no bind
                // request.
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(headImgUrl)) {
                    ToastUtils.showToastText("数据解析出错");
                    return;
                }
                // bankName is whatever the last wallet load or bank chooser result set.
                WalletRepository.getInstance().bindWx(openId, nickname, headImgUrl, bankName, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> sbeResponse) {
                        ToastUtils.showToastText(sbeResponse.message);
                    }

                    @Override
                    public void onSuccess(StringJson data) {
                        ToastUtils.showToastText("绑定成功!");
                        // On success the bind text shows the new nickname in the bound color.
                        bindText.setText(MoneyBackFragment.this.nickname);
                        bindText.setTextColor(ColorUtils.getColor(mContext, R.color.colorC));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    private void sendVerifyCode() {
        // Requests an SMS code of type "2" for phone and areaCode; on success the send button is
        // disabled and the countdown started, and onFinish enables it again.
        showLoading();
        WalletRepository.getInstance().sendVerifyCode("2", phone, areaCode, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> sbeResponse) {
                ToastUtils.showToastText(sbeResponse.message);
            }

            @Override
            public void onSuccess(StringJson data) {
                ToastUtils.showToastText("发送成功");
                sendCodeText.setEnabled(false);
                countDownTimer.start();
                sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.text_deeplightgray));
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void submitVerifyCode() {
        // A null or blank code field stops with a toast and keeps the popup open.
        String code;
        if (codeEditText.getText() == null || TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
            ToastUtils.showToastText("请输入验证码");
            return;
        }
        code = codeEditText.getText().toString().trim();
        // Before checking, the popup is closed and reset: countdown cancelled, send button
        // restored and field cleared, so the next opening starts fresh.
        popupWindow.dismiss();
        countDownTimer.cancel();
        sendCodeText.setEnabled(true);
        sendCodeText.setText(getString(R.string.get_code));
        sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.text_c9));
        codeEditText.setText("");
        popupWindow.dismiss();
        showLoading("验证中");
        // A passed check goes straight to WeChat authorization; a failure only shows the server's
        // message.
        WalletRepository.getInstance().checkVerifyCode(code, phone, areaCode, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> sbeResponse) {
                ToastUtils.showToastText(sbeResponse.message);
            }

            @Override
            public void onSuccess(StringJson data) {
                launchWxAuth();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void showCodePopup() {
        // The popup is built once and reused; the phone number is written only when it is built,
        // so it shows the phone value from that moment.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_get_code_pop, null, false);
            // Fixed size of 280 by 300 dp, shown centered on anchorLayout.
            popupWindow = new PopupWindow(contentView, ScreenUtils.dp2px(mContext, 280), ScreenUtils.dp2px(mContext, 300));
            // A background drawable together with outside touchable lets a tap outside close the
            // popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Lets the soft keyboard appear for the code field and resize the window around it.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            DpTextView phoneTv = contentView.findViewById(R.id.tv_phone_num);
            phoneTv.setText(phone);
            codeEditText = contentView.findViewById(R.id.et_code);
            codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                        codeFocused = b;
                }
            });
            sendCodeText = contentView.findViewById(R.id.tv_send_code);
            sendCodeText.setOnClickListener(this::onSingleClick);
            phoneText = contentView.findViewById(R.id.tv_phone);
            phoneText.setOnClickListener(this::onSingleClick);
            contentView.findViewById(R.id.iv_back).setOnClickListener(this::onSingleClick);
            contentView.findViewById(R.id.tv_login).setOnClickListener(this::onSingleClick);
            // Runs for every way the popup closes; when the area picker is still open it is closed
            // first and its own dismiss listener sets the alpha, otherwise full alpha is restored
            // here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // close the area picker first; it restores the window alpha itself
                    if (areaPicker != null && areaPicker.getPopupWindow() != null && areaPicker.getPopupWindow().isShowing()) {
                        areaPicker.getPopupWindow().dismiss();
                    } else {
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                    }
                }
            });
        }
        // Dims the activity window to half alpha on each show; the dismiss listeners above set it
        // back.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.showAtLocation(anchorLayout, Gravity.CENTER, 0, 0);
    }

    private void showBindWxHint() {
        // Dialog reports back through onConfirm and onCancel on this fragment; only onConfirm
        // leads anywhere.
        BindWxHintDialog dialog = new BindWxHintDialog();
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "bind_wx_hint");
    }

    private void launchWxAuth() {
        // Stops with a toast when WeChat is not installed; otherwise sends an authorization
        // request with the userinfo scope, and the reply comes back as the WXLoginEvent handled
        // above.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastText("请先安装微信");
            return;
        }
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jingyu_wx_login";
        api.sendReq(req);

    }

    private void openAreaPicker() {
        // Hides the keyboard first when the code field has focus.
        if (codeFocused) {
            hideSoftInput(popupWindow.getContentView().getWindowToken());
        }

        // Area codes are fetched only while the cached list is null or empty, then kept for later
        // openings.
        if (ListUtils.isEmpty(areaList)) {
            showLoading();
            MallApi.getInstance().getAreaNumList(new HttpCallback<AreaNumJson, ApiErrorBean<Integer, String>>() {

                @Override
                public void onFailure(ApiErrorBean<Integer, String> data) {
                    ToastUtils.showToastText(data.message);
                }

                @Override
                public void onSuccess(AreaNumJson data) {
                    if (areaList == null)
                        areaList = new ArrayList<>();
                    areaList.clear();
                    areaList.addAll(data.getData());
                    // An empty list from the server opens nothing.
                    if (ListUtils.isEmpty(areaList)) {
                        return;
                    }
                    showAreaPickerPopup();
                }

                @Override
                public void onComplete() {
                    dismissLoading();
                }
            });
        } else {
            showAreaPickerPopup();
        }

    }


    private void showAreaPickerPopup() {
        if (areaPicker == null) {
            // The picker is created once with this fragment as its selection listener and reused.
            areaPicker = new CountryCodePopup(this);
        }
        // On short screens the picker gets a pending index of half the screen height minus 155dp;
        // e.g. 1920px high at density 3: 960 - 450 = 510 < 900, so the index is 960 - 465 = 495.
        if (ScreenUtils.getScreenHeight(mContext) / 2 - ScreenUtils.dp2px(mContext, 150) < ScreenUtils.dp2px(mContext, 300)) {
            areaPicker.setPendingIndex(ScreenUtils.getScreenHeight(mContext) / 2 - ScreenUtils.dp2px(mContext, 155));
        }
        areaPicker.addAreaNumbers(areaList);
        areaPicker.show(getActivity().getWindow(), getActivity().getWindow().getDecorView(), mContext);
        if (areaPicker.getPopupWindow() != null) {
            // Replaces the picker's dismiss handling: the window stays at half alpha while the
            // code popup is still showing and returns to full alpha otherwise.
            areaPicker.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // keep the window dimmed while the code popup is still open
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        params.alpha = 0.5f;
                    } else {
                        params.alpha = 1f;
                    }
                    getActivity().getWindow().setAttributes(params);
                }
            });
        }

    }

    @Override
    public void onCountrySelected(String area, String areaCode) {
        setAreaCode(areaCode);
    }

    private void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        // The label is "+" plus the code, with its first two characters dropped when
        // StringUtils.hasDoubleZeroPrefix accepts it, e.g. "0086" would show as "+86".
        StringBuilder builder = new StringBuilder().append("+").append(StringUtils.hasDoubleZeroPrefix(areaCode) ? areaCode.substring(2) : areaCode);
        phoneText.setText(builder);
    }

}
