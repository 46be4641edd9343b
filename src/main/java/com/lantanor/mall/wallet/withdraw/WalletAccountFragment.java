/*
 * Shows the user's wallet account: the total amount, the default bank card, and whether a WeChat
 * transfer account is bound. All of it is filled in by loadWalletInfo from WalletRepository.
 * Binding runs as a chain: the verify popup takes a phone code (sendVerifyCode, then
 * submitVerifyCode), then requestWxLogin sends a WeChat SDK auth request. The resulting
 * WXLoginEvent arrives through EventBus and leads to fetchAccessToken, then fetchWxUserInfo, then
 * addWxTransferInfo. Shared fields carry data between steps: phone, areaCode and accountName come
 * from the wallet load or a bank choice and are used later by the verify and bind calls. The
 * activity window is dimmed to 0.5 alpha while the popups are open and restored to 1.0 when they
 * close.
 */
package com.lantanor.mall.wallet.withdraw;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.dialog.ActionSheetDialog;
import com.lantanor.mall.popup.CountryCodePopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.WXLoginEvent;
import com.lantanor.mall.entity.user.wallet.BankListJson;
import com.lantanor.mall.entity.user.wallet.MoneyAndAccountJson;
import com.lantanor.mall.ui.activity.user.wallet.BackMoneyHistoryActivity;
import com.lantanor.mall.ui.activity.user.wallet.ChooseBankActivity;
import com.lantanor.mall.ui.activity.user.wallet.SettleBillActivity;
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

/**
 * Acts as the CountryCodePopup listener for area-code picks and as the ActionSheetDialog listener
 * for the bind-WeChat hint sheet.
 */
public class WalletAccountFragment extends LazyFragment implements CountryCodePopup.CountrySelectListener,
        ActionSheetDialog.ActionListener {

    private LinearLayout rootLayout;
    private FrameLayout settleLayout;
    private DpTextView cardNumberText;
    private DpTextView bankNameText;
    private DpTextView totalMoneyText;
    private DpTextView cardDetailText;
    private FrameLayout bindWxLayout, historyLayout;
    private ConstraintLayout bankLayout;
    private AppCompatImageView arrowIcon, wxIcon;
    private LottieAnimationView arrowAnimation;
    private DpTextView bindingHint, wxName, wxNickname;


    /**
     * The value 1 serves both as the request code for ChooseBankActivity and as the result code
     * that onActivityResult expects back.
     */
    private final int requestCode = 1;
    private ScrollChangeListener scrollListener;
    /**
     * When true, loadWalletInfo shows and hides the loading overlay. onComplete sets it back to
     * true, so setNeedRefresh(false) silences the overlay for only one load.
     */
    private boolean needRefresh = true;
    /**
     * Phone number used by the verify popup and the code requests. It is the default bank card's
     * tel, or the stored temp phone when that tel is empty.
     */
    private String phone;
    /**
     * accountName is the holder name of the default or most recently chosen bank card and is sent
     * with addWxTransferInfo. nickname holds the bound WeChat nickname.
     */
    private String nickname = "", accountName;
    /**
     * Area code sent with both the send and the verify code requests; it starts at "0086" and is
     * replaced by a pick in the area picker.
     */
    private String areaCode = "0086";
    /**
     * Tracks focus on the code input so loadAreaCodes can hide the keyboard before opening the
     * area picker.
     */
    private boolean codeInputFocused = false;
    private NestedScrollView scrollView;
    private View rootView;

    /**
     * Dismissing the bind hint sheet leaves the screen as it is.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Confirming the bind hint enters the same verify flow as tapping the bind layout.
     */
    @Override
    public void onConfirm() {
        showVerifyPopup();
    }

    /**
     * Lets a host receive the NestedScrollView's scroll positions, forwarded from initListener.
     */
    public interface ScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);
    }

    /**
     * Counts down 60020 ms in 1000 ms ticks after a code is sent. The first tick arrives near
     * 60020 ms, so integer division shows 60 rather than 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60020, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, for example 45500 ms gives 45.
            sendCodeText.setText(millisUntilFinished / 1000 + "S重发");
        }

        @Override
        public void onFinish() {
            // Re-enables the send button and restores the primary colour that sendVerifyCode had
            // greyed out.
            sendCodeText.setEnabled(true);
            sendCodeText.setText(getString(R.string.re_send_code));
            sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.colorPrimary));
        }
    };

    /**
     * Fetches the return-money info and fills every account view. It runs from lazyLoad, whenever
     * the fragment becomes visible again, and after a bank choice that returns no data.
     */
    public void loadWalletInfo() {
        if (needRefresh) {
            showLoading();
        }
        WalletRepository.getInstance().getReturnMoneyInfo(new TaskCallback<MoneyAndAccountJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MoneyAndAccountJson result) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("¥").append(StringUtils.formatMoney(result.getData().getTotalMoney()));
                // Spans start at index 1 so the "¥" keeps its default size and font while the
                // amount is 24sp serif; for "¥12.50" the spans cover indexes 1 to 6.
                builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(mContext, 24)),
                        1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan(builder.toString(),
                                Typeface.SERIF),
                        1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalMoneyText.setText(builder);

                // No transfer info means no WeChat account is bound. The screen shows the bind
                // prompt and the animated down arrow, and opens the bind hint sheet on each such
                // load.
                if (result.getData().getWxTransferInfoEntity() == null) {
                    wxName.setText(getString(R.string.bind_wx_first));
                    arrowIcon.setImageResource(R.mipmap.icon_arrow_down);
                    arrowAnimation.setAnimation("triangle_down.json");
                    arrowAnimation.playAnimation();
                    wxIcon.setVisibility(View.GONE);
                    bindingHint.setVisibility(View.GONE);
                    showBindWxHint();
                } else {
                    wxNickname.setText(result.getData().getWxTransferInfoEntity().getNickName());
                    wxIcon.setVisibility(View.VISIBLE);
                    bindingHint.setVisibility(View.VISIBLE);
                    arrowAnimation.setVisibility(View.INVISIBLE);
                    wxName.setVisibility(View.GONE);
                    nickname = result.getData().getWxTransferInfoEntity().getNickName();
                    arrowIcon.setImageResource(R.mipmap.icon_arrow_right);
                }
                // clear() removes both the text and the amount spans, so the same builder can be
                // reused for the card line and then the name and phone line.
                builder.clear();
                // The card number is shown after a fixed "****" mask and a tab.
                builder.append("****\t");
                builder.append(StringUtils.formatCardNumber(result.getData().getDefaultBankInfo().getBankCard()));
                cardNumberText.setText(builder);
                builder.clear();
                // Kept for the later addWxTransferInfo call.
                accountName = result.getData().getDefaultBankInfo().getName();
                // An empty name leaves only the two tabs before the phone, and formatPhone gets ""
                // when the tel is empty.
                builder.append(TextUtils.isEmpty(result.getData().getDefaultBankInfo().getName()) ? "" :
                        StringUtils.formatName(result.getData().getDefaultBankInfo().getName())).append("\t\t").
                        append(StringUtils.formatPhone(!TextUtils.isEmpty(result.getData().getDefaultBankInfo().getTel()) ?
                                result.getData().getDefaultBankInfo().getTel() : ""));
                cardDetailText.setText(builder);

                // Falls back to the temp phone from UserPrefs when the card has no tel, so the
                // verify popup always has some number to show.
                phone = TextUtils.isEmpty(result.getData().getDefaultBankInfo().getTel()) ?
                        UserPrefs.getInstance().getUserInfo().getTempPhone() : result.getData().getDefaultBankInfo().getTel();
                bankNameText.setText(result.getData().getDefaultBankInfo().getBankName());
            }

            @Override
            public void onError(Pair<Integer, String> errorPair) {
                // On error only a toast appears, and the views keep whatever they showed before.
                ToastUtils.showLongToastText(errorPair.second);
            }

            @Override
            public void onComplete() {
                // Hides the overlay only if this load showed it, then re-arms the flag for the
                // next load.
                if (needRefresh) {
                    dismissLoading();
                }
                needRefresh = true;
            }
        });
    }

    public void setScrollListener(ScrollChangeListener scrollListener) {
        // May be null; the scroll lambda checks for null before forwarding.
        this.scrollListener = scrollListener;
    }

    public void setNeedRefresh(boolean need) {
        // Passing false skips the loading overlay for the next loadWalletInfo only.
        needRefresh = need;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_account;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View rootView) {
        cardNumberText = rootView.findViewById(R.id.card_number);
        bankNameText = rootView.findViewById(R.id.bank_name);
        totalMoneyText = rootView.findViewById(R.id.total_money);
        cardDetailText = rootView.findViewById(R.id.card_detail);

        bindWxLayout = rootView.findViewById(R.id.bind_wx_layout);
        wxName = rootView.findViewById(R.id.wx_account_name);
        wxNickname = rootView.findViewById(R.id.wx_nickname);
        historyLayout = rootView.findViewById(R.id.history_layout);

        bankLayout = rootView.findViewById(R.id.bank_layout);
        rootLayout = rootView.findViewById(R.id.root_layout);
        arrowIcon = rootView.findViewById(R.id.arrow_down);
        settleLayout = rootView.findViewById(R.id.settle_layout);
        arrowAnimation = rootView.findViewById(R.id.animation_view);
        scrollView = rootView.findViewById(R.id.scroll_view);
        wxIcon = rootView.findViewById(R.id.wx_icon);
        bindingHint = rootView.findViewById(R.id.hint_label);

        this.rootView = rootView;
    }

    @Override
    protected void initListener() {
        historyLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        settleLayout.setOnClickListener(this);
        bindWxLayout.setOnClickListener(this);
        // Registers for WXLoginEvent here; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // The cast picks NestedScrollView's own scroll listener type, so the scroll positions
        // reach scrollListener when a host has set one.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                });
    }

    /**
     * Creates a new sheet on each call with this fragment as listener, so Confirm leads to
     * showVerifyPopup.
     */
    private void showBindWxHint() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
        actionSheetDialog.setListener(this);
        actionSheetDialog.showDialog(getChildFragmentManager(), "bind_wx_hint");
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bank_layout:
                Intent intent = new Intent(mContext, ChooseBankActivity.class);
                // The picked card comes back in onActivityResult under the same request code.
                startActivityForResult(intent, requestCode);
                break;

            case R.id.history_layout:
                startActivity(new Intent(mContext, BackMoneyHistoryActivity.class));
                break;

            case R.id.settle_layout:
                Intent settleBillIntent = new Intent(mContext, SettleBillActivity.class);
                settleBillIntent.putExtra("keyType", 2);
                startActivity(settleBillIntent);
                break;

            case R.id.bind_wx_layout:
                // Binding always starts with phone verification.
                showVerifyPopup();
                break;

            // The close_popup through submit cases can only fire once showVerifyPopup has created
            // the popup and its fields.
            case R.id.close_popup:
                verifyPopup.dismiss();
                break;

            case R.id.area_number:
                loadAreaCodes();
                break;

            case R.id.send_code:
                sendVerifyCode();
                break;

            case R.id.submit:
                submitVerifyCode();
                break;
        }
    }

    /**
     * These popup fields stay null until the first showVerifyPopup; later calls reuse the same
     * popup.
     */
    private PopupWindow verifyPopup;
    private AppCompatEditText codeInput;
    private DpTextView phoneText;
    private DpTextView sendCodeText;

    /**
     * Builds the popup once at 280 by 300 dp and reuses it after that. Each call dims the window
     * and shows the popup centred on rootLayout.
     */
    private void showVerifyPopup() {
        if (verifyPopup == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_phone_code, null, false);
            verifyPopup = new PopupWindow(view,
                    ScreenUtils.dpToPxInt(mContext, 280), ScreenUtils.dpToPxInt(mContext, 300));

            // A background drawable is set together with outside-touchable and focusable so that
            // taps outside can dismiss the popup and the input can take focus.
            verifyPopup.setBackgroundDrawable(new ColorDrawable());
            verifyPopup.setOutsideTouchable(true);
            verifyPopup.setFocusable(true);
            // Requests the input method and resize mode so the keyboard can open for the code
            // input and the popup is resized rather than covered.
            verifyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            verifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            DpTextView userPhoneNumView = view.findViewById(R.id.user_account);
            userPhoneNumView.setText(phone);
            codeInput = view.findViewById(R.id.code_input);
            codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    codeInputFocused = hasFocus;
                }
            });
            sendCodeText = view.findViewById(R.id.send_code);
            sendCodeText.setOnClickListener(this::onViewClick);
            phoneText = view.findViewById(R.id.area_number);
            phoneText.setOnClickListener(this::onViewClick);
            view.findViewById(R.id.close_popup).setOnClickListener(this::onViewClick);
            view.findViewById(R.id.submit).setOnClickListener(this::onViewClick);
            verifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // If the area picker is still open, it is closed here and its own dismiss
                    // listener restores alpha to 1.0, since the verify popup is no longer showing.
                    // Otherwise alpha is restored directly.
                    if (areaPicker != null && areaPicker.getPopupWindow() != null && areaPicker.getPopupWindow().isShowing()) {
                        areaPicker.getPopupWindow().dismiss();
                    } else {
                        WindowManager.LayoutParams params =
                                getActivity().getWindow().getAttributes();
                        params.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(params);
                    }
                }
            });
        }

        WindowManager.LayoutParams params =
                getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        ((DpTextView) verifyPopup.getContentView().findViewById(R.id.user_account)).setText(phone);
        verifyPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends a code to phone with areaCode. Only on success does the button get disabled and greyed
     * and the countdown start; on error the button stays usable.
     */
    private void sendVerifyCode() {
        showLoading();
        WalletRepository.getInstance().sendCode("2", phone, areaCode, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson result) {
                ToastUtils.showLongToastText("发送成功");
                sendCodeText.setEnabled(false);
                countDownTimer.start();
                sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.grey_8));
            }

            @Override
            public void onError(Pair<Integer, String> errorPair) {
                ToastUtils.showLongToastText(errorPair.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Rejects a blank or all-space code before doing anything else. For a valid code it closes the
     * popup and resets the countdown, button and input, so the next opening starts fresh.
     */
    private void submitVerifyCode() {
        if (codeInput.getText() == null || TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            ToastUtils.showLongToastText("请输入验证码");
            return;
        }

        String code = codeInput.getText().toString().trim();
        verifyPopup.dismiss();
        countDownTimer.cancel();

        sendCodeText.setEnabled(true);
        sendCodeText.setText(getString(R.string.get_auth_code));
        sendCodeText.setTextColor(ColorUtils.getColor(mContext, R.color.colorPrimary));
        codeInput.setText("");
        verifyPopup.dismiss();

        showLoadingMessage("验证中");
        // Success goes on to the WeChat auth request. On failure only a toast shows, and the popup
        // is already closed, so the user has to open it again.
        WalletRepository.getInstance().verifyCode(code, phone, areaCode, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson result) {
                requestWxLogin();
            }

            @Override
            public void onError(Pair<Integer, String> errorPair) {
                ToastUtils.showLongToastText(errorPair.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Stops with a toast when the WeChat app is not installed. Otherwise it registers the app and
     * sends a SendAuth request with the userinfo scope. The answer comes back later as a
     * WXLoginEvent.
     */
    private void requestWxLogin() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.showLongToastText("请先安装微信");
            return;
        }
        iwxapi.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jingyu_wx_login";
        iwxapi.sendReq(req);
    }

    @Override
    protected void lazyLoad() {
        loadWalletInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal 1. The chosen card arrives as the
        // serializable "data" extra.
        if (requestCode == this.requestCode && resultCode == this.requestCode) {
            BankListJson.BankListData bankInfos =
                    (BankListJson.BankListData) data.getSerializableExtra("data");
            if (bankInfos != null) {
                // Fills the card views the same way loadWalletInfo does, and updates accountName
                // so a later bind uses the chosen card's holder.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("****\t");
                builder.append(StringUtils.formatCardNumber(bankInfos.getBankCard()));
                cardNumberText.setText(builder);
                builder.clear();
                accountName = bankInfos.getName();
                builder.append(TextUtils.isEmpty(bankInfos.getName()) ? "" :
                        StringUtils.formatName(bankInfos.getName())).append("\t\t").
                        append(StringUtils.formatPhone(!TextUtils.isEmpty(bankInfos.getTel()) ?
                                bankInfos.getTel() : ""));
                cardDetailText.setText(builder);
                bankNameText.setText(bankInfos.getBankName());
            } else {
                // Without a card in the result, the screen is reloaded from the server.
                loadWalletInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from initListener. The timer is cancelled and nulled so
        // no later tick writes to sendCodeText.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (verifyPopup != null) {
            if (verifyPopup.isShowing()) {
                verifyPopup.dismiss();
            }
            verifyPopup = null;
        }
        super.onDestroy();
    }

    /**
     * Cached area codes: once filled, loadAreaCodes opens the picker without a network call.
     */
    private List<AreaNumJson.AreaNumData> areaNumList;

    private void loadAreaCodes() {
        // Hides the keyboard first so it does not stay over the picker.
        if (codeInputFocused) {
            hideKeyboard(verifyPopup.getContentView().getWindowToken());
        }
        if (!ListUtils.isListEmpty(areaNumList)) {
            showAreaPicker();
            return;
        }
        showLoading();
        MallApi.getInstance().getAreaNumList(new TaskCallback<AreaNumJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(AreaNumJson result) {
                // The list is created on first use and replaced with the response data. An empty
                // response opens no picker, and the next tap fetches again because the cache is
                // still empty.
                if (areaNumList == null) {
                    areaNumList = new ArrayList<>();
                }

                areaNumList.clear();
                areaNumList.addAll(result.getData());
                if (ListUtils.isListEmpty(areaNumList)) {
                    return;
                }
                showAreaPicker();
            }

            @Override
            public void onError(Pair<Integer, String> errorPair) {
                ToastUtils.showLongToastText(errorPair.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Created once and reused, with this fragment receiving onCountrySelected.
     */
    private CountryCodePopup areaPicker;

    private void showAreaPicker() {
        if (areaPicker == null) {
            areaPicker = new CountryCodePopup(this);
        }
        // When half the screen height minus 150 dp is under 300 dp, a pending index of half the
        // height minus 155 dp is set. Example: 1280 px tall at density 2 gives 640 - 300 = 340,
        // which is under 600, so the index is 640 - 310 = 330.
        if (ScreenUtils.getScreenHeightPixels(mContext) / 2 - ScreenUtils.dpToPxInt(mContext, 150)
                < ScreenUtils.dpToPxInt(mContext, 300)) {
            areaPicker.setPendingIndex(ScreenUtils.getScreenHeightPixels(mContext) / 2 - ScreenUtils.dpToPxInt(mContext, 155));
        }
        areaPicker.addAreaNumbers(areaNumList);
        areaPicker.show(getActivity().getWindow(), getActivity().getWindow().getDecorView(), mContext);
        if (areaPicker.getPopupWindow() != null) {
            // Restores the window alpha when the picker closes: 0.5 while the verify popup is
            // still open, so the dimming stays, and 1.0 otherwise.
            areaPicker.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams attrib =
                            getActivity().getWindow().getAttributes();
                    if (verifyPopup != null && verifyPopup.isShowing()) {
                        attrib.alpha = 0.5f;
                    } else {
                        attrib.alpha = 1.0f;
                    }
                    getActivity().getWindow().setAttributes(attrib);
                }
            });
        }
    }

    @Override
    public void onCountrySelected(String displayName, String areaNum) {
        setAreaCode(areaNum);
    }

    private void setAreaCode(String areaNum) {
        // The full code is stored for requests, while the shown text starts with "+". When
        // StringUtils.hasZeroPrefix accepts the code, its first two characters are dropped, so
        // "0086" would show as "+86".
        areaCode = areaNum;
        StringBuilder num = new StringBuilder("+");
        if (StringUtils.hasZeroPrefix(areaNum)) {
            areaNum = areaNum.substring(2);
        }
        num.append(areaNum);
        phoneText.setText(num);
    }

    /**
     * Exchanges the WeChat auth code for an access token and openid with an async OkHttp call,
     * then passes both to fetchWxUserInfo.
     */
    private void fetchAccessToken(String code) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showLongToastText("请求出错");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String accessToken = null;
                String openId = null;

                if (response.body() != null) {
                    try {
                        // getString throws on a missing key. The catch leaves the value null, and
                        // the emptiness check below then stops the flow with a toast.
                        JSONObject object = new JSONObject(response.body().string());
                        accessToken = object.getString("access_token");
                        openId = object.getString("openid");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ToastUtils.showLongToastText("请求出错!");
                    return;
                }

                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                    ToastUtils.showLongToastText("数据解析出现异常!");
                    return;
                }
                fetchWxUserInfo(accessToken, openId);
            }
        });
    }

    /**
     * Reads nickname, openid and headimgurl from the user info response. All three are required
     * before the transfer account is bound together with accountName.
     */
    private void fetchWxUserInfo(String accessToken, String openId) {
        String urlStr = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlStr).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showLongToastText("请求出错");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() == null) {
                    ToastUtils.showLongToastText("未请求到数据");
                    return;
                }
                String wxOpenId = "";
                // nickname is reset first so a failed parse cannot pass the check with an older
                // nickname still in the field.
                nickname = "";
                String headImgUrl = "";
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    nickname = object.getString("nickname");
                    wxOpenId = object.getString("openid");
                    headImgUrl = object.getString("headimgurl");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (TextUtils.isEmpty(wxOpenId) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(headImgUrl)) {
                    ToastUtils.showLongToastText("数据解析出错");
                    return;
                }

                WalletRepository.getInstance().addWxTransferInfo(wxOpenId, nickname, headImgUrl,
                        accountName, new TaskCallback<StringJson, Pair<Integer, String>>() {
                            @Override
                            public void onSuccess(StringJson json) {
                                ToastUtils.showLongToastText("绑定成功!");
                                // On success the prompt label shows the new nickname in the bound
                                // colour.
                                wxName.setText(nickname);
                                wxName.setTextColor(ColorUtils.getColor(mContext, R.color.brownish));
                            }

                            @Override
                            public void onError(Pair<Integer, String> errorPair) {
                                ToastUtils.showLongToastText(errorPair.second);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    /**
     * Runs on the main thread when the WeChat auth result is posted. A missing event or code ends
     * the flow with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXLoginEvent event) {
        if (event == null || event.getCode() == null) {
            ToastUtils.showLongToastText(getString(R.string.login_failed_compile));
            return;
        }
        fetchAccessToken(event.getCode());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadWalletInfo();
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }
}
