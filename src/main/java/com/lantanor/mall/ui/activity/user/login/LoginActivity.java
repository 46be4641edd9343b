/*
 * Runs the phone-number login screen and the WeChat login path. Phone input, the agreement toggle
 * and the area-code picker all write shared fields (areaCode, agreed, agreementOpened), and those
 * fields decide whether the login button is enabled. Tapping login asks the server for an SMS code
 * and opens VerificationCodeActivity for a result. WeChat login starts through WxLoginHelper; a
 * WXLoginEvent on the EventBus then carries the authorization code, which is exchanged for a token
 * over OkHttp and checked with the server by union id. That check either opens BindPhoneActivity
 * or stores the session and finishes, and the screen also finishes when either child screen
 * reports back.
 */
package com.lantanor.mall.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.PathListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.WxLoginHelper;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.popup.CountryCodePopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.AreaNumJson;
import com.lantanor.mall.entity.common.NeedBindPhoneJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.WXLoginEvent;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;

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

public class LoginActivity extends BaseTranBarActivity implements
        PathListener,
        CountryCodePopup.CountrySelectListener {

    /**
     * Request codes for the two child screens; onActivityResult matches on them to decide when
     * this screen should finish.
     */
    private final int requestCodeVerify = 1;
    private final int requestCodeBindPhone = 2;

    private TextEditLayout phoneLayout;
    private Button loginButton;
    private TextView agreementCheckView;
    private TextView wxLoginView;

    private List<AreaNumJson.AreaNumData> areaNumList;
    private CountryCodePopup areaPicker;
    private WxLoginHelper wxLoginHelper;

    /**
     * Compared literally against "0086" everywhere: that value selects the 11-digit length rule
     * and format check, and any other code only needs 5 or more digits.
     */
    private String areaCode = "0086";
    /**
     * Stays empty unless the caller passes a keyType extra; when it is non-empty, MainActivity is
     * started before this screen finishes.
     */
    private String keyType = "";
    private boolean agreed;
    /**
     * Set by the two agreement link spans, because tapping a link also reaches the TextView's own
     * click listener; widgetClick consumes and clears it so that tap does not toggle the checkbox.
     */
    private boolean agreementOpened;
    private boolean isFromNewerZone;

    /**
     * Static flag that is true from onResume until onStop, so other code can see whether this
     * screen is visible.
     */
    public static boolean isForeground = false;

    /**
     * Shared exit used by back press and the unknown-key handler; MainActivity is opened first
     * only when keyType was supplied.
     */
    private void goToMainAndFinish() {
        if (!TextUtils.isEmpty(keyType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Checks run in this order: agreement accepted, phone non-empty, and the mobile-format check
     * only for area code 0086, so numbers in other regions skip format validation.
     */
    private void sendVerificationCode() {
        if (!agreed) {
            ToastUtils.showLongToast(R.string.login_agreement_required);
            return;
        }
        String phone = phoneLayout.getEditText();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(R.string.login_phone_empty);
            return;
        }
        if (TextUtils.equals("0086", areaCode)) {
            if (!StringUtils.isMobileNumber(phone)) {
                //手机号格式错误
                ToastUtils.showLongToast(R.string.login_phone_format_error);
                return;
            }
        }

        // The loading dialog shown here is dismissed in onComplete, which runs whether the request
        // succeeds or fails.
        showLoading();
        MallApi.getInstance().sendLoginCode(phone, areaCode, new TaskCallback<BaseResult, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(BaseResult responseJson) {
                // The raw areaCode travels as keyId, and VerificationCodeActivity reads it back
                // under that key; the result comes back to onActivityResult under
                // requestCodeVerify.
                Intent intent = new Intent(mContext, VerificationCodeActivity.class);
                intent.putExtra("keyMobile", phone);
                intent.putExtra("keyId", areaCode);
                intent.putExtra("keyType", keyType);
                intent.putExtra("is_from_newer_zone", isFromNewerZone);
                startActivityForResult(intent, requestCodeVerify);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * The helper is created lazily on first use and released in onDestroy; the login result
     * arrives later as a WXLoginEvent, not as a return value.
     */
    private void startWeChatLogin() {
        if (!agreed) {
            ToastUtils.showLongToast(R.string.login_agreement_required);
            return;
        }

        if (wxLoginHelper == null) {
            wxLoginHelper = new WxLoginHelper(this);
        }
        wxLoginHelper.loginWeChat();
    }

    /**
     * Exchanges a WeChat authorization code for a token. OkHttp runs the enqueued callbacks off
     * the main thread, so every toast here goes through runOnUiThread.
     */
    private void fetchWeChatToken(String code) {
        OkHttpClient client = new OkHttpClient();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=WECHAT_APP_ID" +
                "&secret=WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";

        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showLongToastText("请求出错"));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.body() == null) {
                    runOnUiThread(() -> ToastUtils.showLongToastText("请求出错!"));
                    return;
                }
                // getString throws when a key is missing, and unionid is read before anything is
                // stored. If any of the three keys is absent, nothing is saved to prefs, unionId
                // stays null and the parse-error toast is shown.
                String unionId = null;
                try {
                    JSONObject tokenJson = new JSONObject(response.body().string());
                    String accessToken = tokenJson.getString("access_token");
                    String openId = tokenJson.getString("openid");
                    unionId = tokenJson.getString("unionid");
                    UserPrefs.getInstance().putString2("access_token", accessToken);
                    UserPrefs.getInstance().putString2("open_id", openId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(unionId)) {
                    loginWithUnionId(unionId);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, "数据解析出现异常!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * The area list is fetched only when nothing is cached yet; after one non-empty response,
     * later taps open the picker directly.
     */
    private void loadAreaCodes() {
        if (!ListUtils.isListEmpty(areaNumList)) {
            showAreaPicker();
            return;
        }

        showLoading();
        MallApi.getInstance().getAreaNumList(new TaskCallback<AreaNumJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(AreaNumJson responseJson) {
                if (areaNumList == null) {
                    areaNumList = new ArrayList<>();
                }
                // Clear-then-add replaces the cached contents. An empty response leaves the list
                // empty, so the picker is not shown and the next tap fetches again.
                areaNumList.clear();
                areaNumList.addAll(responseJson.getData());

                if (ListUtils.isListEmpty(areaNumList)) {
                    return;
                }
                showAreaPicker();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Each offset is captured between appends, so each span covers exactly one link text. For
     * example, a 10-char prefix and a 6-char agreement title give a span of [10,16); the one-char
     * connector sits at 16, and the privacy span runs from 17 to the end.
     */
    private void setupAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.login_agreement_prefix));
        int userProtocolStart = builder.length();
        builder.append(getString(R.string.user_agreement));
        int userProtocolEnd = builder.length();
        builder.append("和");
        int privacyPolicyStart = builder.length();
        builder.append(getString(R.string.privacy_agreement));

        //点击用户协议
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                agreementOpened = true;
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.company.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.login_link_text));
                ds.setUnderlineText(false);
            }
        }, userProtocolStart, userProtocolEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //点击隐私政策
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                agreementOpened = true;
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.company.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.login_link_text));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A highlight colour of 0 removes the pressed-link highlight. LinkMovementMethod is
        // required for ClickableSpan taps to be delivered at all.
        agreementCheckView.setHighlightColor(0);
        agreementCheckView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckView.setText(builder);
    }

    /**
     * Stores the raw code for requests and length rules, and renders it with a "+" in the layout.
     * When the helper reports an international prefix, the first two characters are dropped, so
     * 0086 displays as +86.
     */
    private void setAreaCode(String code) {
        this.areaCode = code;
        String localCode = StringUtils.hasInternationalPrefix(code) ? code.substring(2) : code;
        StringBuilder sb = new StringBuilder();
        sb.append("+");
        sb.append(localCode);
        phoneLayout.setText(sb);
    }

    /**
     * The popup is built once and reused; the current list is handed to it again on every show.
     */
    private void showAreaPicker() {
        if (areaPicker == null) {
            areaPicker = new CountryCodePopup(this);
        }
        areaPicker.addAreaNumbers(areaNumList);
        areaPicker.show(getWindow(), getWindow().getDecorView(), mContext);
    }

    /**
     * A pending link tap blocks the change entirely. Otherwise the icon is updated and the button
     * is re-evaluated with the same rule as PhoneTextWatcher: with 0086, 11 digits enables it and
     * 10 does not; with any other code, 5 digits is enough.
     */
    private void setAgreementChecked(boolean flag) {
        // 点击协议链接时不切换勾选状态
        if (agreementOpened) {
            return;
        }

        agreed = flag;
        if (agreed) {
            agreementCheckView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_login_agreement_p, 0, 0, 0);
        } else {
            agreementCheckView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_login_agreement_n, 0, 0, 0);
        }
        if (agreed
                && ((TextUtils.equals("0086", areaCode)
                && phoneLayout.getEditText().length() == 11)
                || (!TextUtils.equals("0086", areaCode)
                && phoneLayout.getEditText().length() >= 5))
                ) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * The server result decides the branch. A flag of 1 opens BindPhoneActivity for a result. A
     * flag of 0 with a user entity saves the session and finishes. Any other combination leaves
     * the screen as it is.
     */
    private void loginWithUnionId(String unionId) {
        LoginApi.getInstance().checkWechatBound(unionId, new TaskCallback<NeedBindPhoneJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(NeedBindPhoneJson needBindPhoneJson) {
                if (needBindPhoneJson.getData().getIsNeedBindPhone() == 1) {
                    //跳转绑定手机号页面
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    intent.putExtra("keyType", keyType);
                    intent.putExtra("is_from_newer_zone", isFromNewerZone);
                    startActivityForResult(intent, requestCodeBindPhone);

                } else if (needBindPhoneJson.getData().getIsNeedBindPhone() == 0
                        && needBindPhoneJson.getData().getUserInfoEntity() != null) {
                    // 已绑定手机号，直接保存登录信息
                    MemberApi.getInstance().addLoginLog();
                    // Copies the user fields the same way VerificationCodeActivity does after an
                    // SMS login, so both paths store the same UserInfoData shape.
                    UserInfoJson.UserInfoData userInfo = new UserInfoJson.UserInfoData();
                    userInfo.setUserId(needBindPhoneJson.getData().getUserInfoEntity().getUserId());
                    userInfo.setRoleId(needBindPhoneJson.getData().getUserInfoEntity().getRoleId());
                    userInfo.setNickName(needBindPhoneJson.getData().getUserInfoEntity().getNickName());
                    userInfo.setHeadPortraitUrl(needBindPhoneJson.getData().getUserInfoEntity().getHeadPortraitUrl());
                    userInfo.setInviteCode(needBindPhoneJson.getData().getUserInfoEntity().getInviteCode());
                    userInfo.setParentId(needBindPhoneJson.getData().getUserInfoEntity().getParentId());
                    userInfo.setWxQrcodeUrl(needBindPhoneJson.getData().getUserInfoEntity().getWxQrcodeUrl());
                    userInfo.setTempPhone(needBindPhoneJson.getData().getPhone());

                    UserPrefs.getInstance().setUserToken(needBindPhoneJson.getData().getToken());
                    UserPrefs.getInstance().setUserInfo(userInfo);
                    // CommonEvent(1) is posted only after the token and user info are saved, so
                    // subscribers that read UserPrefs see the new session.
                    EventBus.getDefault().post(new CommonEvent(1));

                    if (!TextUtils.isEmpty(keyType)) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("KeyFrom", "login");
                        startActivity(intent);
                    }
                    finish();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The second argument, not the first, is what setAreaCode stores and displays.
     */
    @Override
    public void onCountrySelected(String code, String country) {
        this.setAreaCode(country);
    }

    /**
     * Extras are copied into fields here. The area code is reset to 0086 on every init, before the
     * agreement spans are built.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        keyType = getStringExtraOrDefault("keyType", "");
        isFromNewerZone = getBooleanExtra("is_from_newer_zone");
        this.setAreaCode("0086");
        setupAgreementText();
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(this);
        agreementCheckView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        phoneLayout.addTextWatcher(new PhoneTextWatcher());
        // Debounced so that rapid taps on the area label do not start several list requests or
        // stack pickers.
        phoneLayout.getTextView().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadAreaCodes();
            }
        });
        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Marks the agreement as accepted, which is still subject to the agreementOpened guard in
     * setAgreementChecked.
     */
    @Override
    public void onPathSelected(String path) {
        setAgreementChecked(true);
    }

    @Override
    protected void initView() {
        phoneLayout = (TextEditLayout) findViewById(R.id.phone_layout);
        loginButton = (Button) findViewById(R.id.login_btn);
        agreementCheckView = findViewById(R.id.agreement_check_view);
        wxLoginView = findViewById(R.id.wx_login_view);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * VerificationCodeActivity returns code 1 both after a successful login and from its own back
     * button, so either case closes this screen. BindPhoneActivity must return RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == requestCodeVerify) {
            finish();

        } else if (resultCode == RESULT_OK && requestCode == requestCodeBindPhone) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goToMainAndFinish();
    }

    /**
     * Only the agreement flag is restored from saved state, and onSaveInstanceState writes it only
     * when a phone number was entered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debugWithTag("life----", "onCreate----");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.getString("phone");
            agreed = savedInstanceState.getBoolean("checkBox_state");
        }
    }

    /**
     * Unregisters before super so no WXLoginEvent is delivered to a destroyed screen, and frees
     * the WeChat helper if it was ever created.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (wxLoginHelper != null) {
            wxLoginHelper.release();
        }
        super.onDestroy();
    }

    /**
     * 微信登录事件
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WXLoginEvent event) {
        // A null event or a null code is treated as a cancelled authorization; otherwise the code
        // goes straight to the token exchange.
        if (event == null || event.getCode() == null) {
            ToastUtils.showLongToastText(getString(R.string.wx_login_cancelled));
            return;
        }
        fetchWeChatToken(event.getCode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_UNKNOWN is handled like back and consumed; all other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            goToMainAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces getIntent() for later readers; the fields already copied in initData are not
        // re-read here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.debugWithTag("life----", "onSaveInstanceState----");
        super.onSaveInstanceState(outState);

        // Phone and agreement state are saved together, and only when the phone field is
        // non-empty.
        if (!TextUtils.isEmpty(phoneLayout.getEditText())) {
            outState.putString("phone", phoneLayout.getEditText());
            outState.putBoolean("checkBox_state", agreed);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            // A tap that follows a link click only clears the flag; any other tap flips the
            // agreement state.
            case R.id.agreement_check_view:
                if (agreementOpened) {
                    agreementOpened = false;
                    return;
                }
                setAgreementChecked(!agreed);
                break;

            case R.id.login_btn:
                sendVerificationCode();
                break;
            case R.id.wx_login_view:
                startWeChatLogin();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Recomputes the button state from the new text with the same length and agreement rule as
     * setAgreementChecked, so typing and toggling agree.
     */
    class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the edited text s rather than re-reading the layout, because this runs after
            // each change.
            if (((TextUtils.equals("0086", areaCode)
                    && s.toString().length() == 11) || (!TextUtils.equals("0086", areaCode)
                    && s.toString().length() >= 5))
                    && agreed) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }

}
