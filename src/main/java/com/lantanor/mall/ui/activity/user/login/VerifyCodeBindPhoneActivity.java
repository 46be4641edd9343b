/*
 * Lets a user confirm the phone number they are binding during WeChat login, using a six-digit SMS
 * code. The mobile, verify id and login type come from the launching intent, and a 59-second
 * countdown keeps the resend button disabled until it runs out. Once the full code is typed, the
 * server checks it. The app then fetches the WeChat profile with the access token and openid saved
 * in UserPrefs, and registers through LoginApi with that profile plus the phone. A successful
 * login stores the new token and user info, clears the saved WeChat credentials, posts a
 * CommonEvent and finishes with RESULT_OK.
 */
package com.lantanor.mall.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.timer.CountDownHelper;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.user.IsExistPhoneJson;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.InputCodeEditText;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Reacts to countdown ticks through CountDownHelper.TickListener, which is registered in
 * initListener only when the timer exists.
 */
public class VerifyCodeBindPhoneActivity extends BaseTranBarActivity implements CountDownHelper.TickListener {
    /**
     * tipText shows where the code was sent, resendButton doubles as the countdown display, and
     * backButton closes the screen.
     */
    private DpTextView tipText, resendButton, backButton;
    private CountDownHelper countDownTimer;
    /**
     * Scratch builder that first holds the "sent to" tip and is later cleared and reused for the
     * countdown text on every tick.
     */
    private SpannableStringBuilder tipBuilder;
    /**
     * mobile and verifyId are sent again on resend and on registration; a non-empty loginType
     * decides whether MainActivity is opened after login.
     */
    private String mobile, verifyId, loginType = "";
    private InputCodeEditText codeInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.tv_back);
        tipText = findViewById(R.id.tip_bind);
        resendButton = findViewById(R.id.send_button);
        codeInput = findViewById(R.id.code_input);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        // Pushes the back button down by the navigation bar height plus 10dp, so it clears the bar
        // on this translucent-bar screen.
        backParams.topMargin = ScreenUtils.getNavigationBarHeight(this) + ScreenUtils.dpToPxInt(this,10);
        backButton.setLayoutParams(backParams);

        loginType = getIntentString("keyType");
        mobile = getIntentString("keyMobile");
        verifyId = getIntentString("keyId");
        // Without a mobile there is nothing to verify, so setup stops here and neither tipBuilder
        // nor countDownTimer is created.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showLongToastText("数据传递异常，请稍后再试");
            return;
        }

        tipBuilder = new SpannableStringBuilder();
        tipBuilder.append("6位验证码已发送至：");
        int len = tipBuilder.length();
        // The span starts at len, just after the prefix, so only the tab and the phone number get
        // the highlight colour.
        tipBuilder.append("\t").append(mobile);
        tipBuilder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.colorVipHintColor2)),
                len, tipBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(tipBuilder);

        resendButton.setEnabled(false);
        // (60 - 1) * 1000 gives 59000 ms in 1000 ms steps, so the button is locked for about one
        // minute from the first send.
        countDownTimer = new CountDownHelper((60 - 1) * 1000, 1000);
        countDownTimer.start();
    }

    @Override
    protected void initListener() {
        // countDownTimer is null when initData2 returned early for a missing mobile, so no
        // listener is attached in that case.
        if (countDownTimer != null) {
            countDownTimer.setListener(this);
        }
        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        codeInput.setmOnInputFinishListener(new InputCodeEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String inputCode, int codeLength) {
                // The input widget fires this only once all digits are in, so verification needs
                // no separate submit button.
                checkPhoneExists(StringUtils.normalize(inputCode));
            }
        });
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Integer division truncates the seconds, so a tick at 58999 ms left shows "58s后重发".
        tipBuilder.clear();
        tipBuilder.append(String.valueOf(millisUntilFinished / 1000)).append("s后重发");
        resendButton.setText(tipBuilder);
    }

    @Override
    public void onCountdownFinish() {
        // Re-enables the button and swaps the countdown text back to the send label, so a tap can
        // call sendVerifyCode again.
        resendButton.setEnabled(true);
        resendButton.setTextColor(ColorUtils.getColor(this, R.color.colorVipHintColor2));
        resendButton.setText(getString(R.string.send_code));
    }

    @Override
    public void widgetClick(View v) {
        // Handles the two views whose click listener is set to this in initListener.
        switch (v.getId()) {
            case R.id.send_button:
                sendVerifyCode();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * 重新发送验证码
     */
    private void sendVerifyCode() {
        showLoading();
        MallApi.getInstance().sendLoginCode(mobile, verifyId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                ToastUtils.showLongToastText(integerStringPair.second);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                ToastUtils.showLongToastText("发送成功");
                // The timer restarts and the button is greyed and disabled only after a successful
                // send. On error the button stays enabled, so the user can retry at once.
                countDownTimer.start();
                resendButton.setTextColor(ColorUtils.getColor(VerifyCodeBindPhoneActivity.this, R.color.color999));
                resendButton.setEnabled(false);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 校验验证码
     * */
    private void checkPhoneExists(String verifyCode) {
        // This loading dialog stays up through the WeChat profile request. Only onError here
        // dismisses it, which is why onComplete is left empty.
        showLoadingWithText("验证中");
        LoginApi.getInstance().checkPhoneExists(mobile, verifyCode, new TaskCallback<IsExistPhoneJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                dismissLoading();
                ToastUtils.showLongToastText(integerStringPair.second);
            }

            @Override
            public void onSuccess(IsExistPhoneJson isExistPhoneJson) {
                // A verified code leads straight to the WeChat profile fetch; the returned
                // IsExistPhoneJson is not read.
                fetchWechatUserInfo();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取微信用户信息
     */
    private void fetchWechatUserInfo() {
        // These two values are written during the earlier WeChat authorisation step and are
        // blanked again after a successful registration.
        String token = UserPrefs.getInstance().getStringOrDefault("access_token", "");
        String openId = UserPrefs.getInstance().getStringOrDefault("open_id", "");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
            return;
        }

        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                + token + "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the request off the main thread, and both callbacks arrive on an OkHttp
        // worker thread. This is why each UI change below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dismissLoading();
                    ToastUtils.showLongToastText("请求出错");
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() == null) {
                    runOnUiThread(() -> ToastUtils.showLongToastText("未请求到数据"));
                    return;
                }
                try {
                    // Any missing key or malformed JSON throws and lands in the catch. For
                    // example, a reply without "unionid" fails at that getString call.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String openid = jsonObject.getString("openid");
                    String nickname = jsonObject.getString("nickname");
                    String sex = String.valueOf(jsonObject.getInt("sex"));
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String country = jsonObject.getString("country");
                    String headimgurl = jsonObject.getString("headimgurl");
                    String unionid = jsonObject.getString("unionid");
                    loginWithWechatInfo(openid, nickname, sex, province, city, country,
                            headimgurl, unionid);
                } catch (Exception e) {
                    // Passing empty strings sends loginWithWechatInfo into its else branch, which
                    // closes the loading dialog and reports the failure.
                    e.printStackTrace();
                    String openid = "";
                    String nickname = "";
                    String sex = "";
                    String province = "";
                    String city = "";
                    String country = "";
                    String headimgurl = "";
                    String unionid = "";
                    loginWithWechatInfo(openid, nickname, sex, province, city, country,
                            headimgurl, unionid);
                }
            }
        });
    }

    /**
     * 根据微信信息登录APP
     */
    private void loginWithWechatInfo(String openId, String nickName, String sex, String province, String city, String country, String headUrl, String unionId) {
        // Registration needs both openid and unionid; an empty one, as after a parse failure, goes
        // to the failure branch instead.
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingWithText("登陆中");
                    // Runs on the main thread inside runOnUiThread because the caller may still be
                    // on OkHttp's worker thread. mobile and verifyId tie the WeChat identity to
                    // the verified phone.
                    LoginApi.getInstance().registerByWechat(openId, nickName, sex, province, city, country,
                            headUrl, unionId, "", mobile, verifyId, new TaskCallback<LoginJson, Pair<Integer, String>>() {
                                @Override
                                public void onError(Pair<Integer, String> integerStringPair) {
                                    ToastUtils.showLongToastText(integerStringPair.second);
                                }

                                @Override
                                public void onSuccess(LoginJson loginJson) {
                                    // Copies the fields from the login response's user entity into
                                    // a fresh UserInfoData, and stores the bound phone as its temp
                                    // phone.
                                    UserInfoJson.UserInfoData infoData = new UserInfoJson.UserInfoData();
                                    infoData.setUserId(loginJson.getData().getUserInfoEntity().getUserId());
                                    infoData.setRoleId(loginJson.getData().getUserInfoEntity().getRoleId());
                                    infoData.setNickName(loginJson.getData().getUserInfoEntity().getNickName());
                                    infoData.setHeadPortraitUrl(loginJson.getData().getUserInfoEntity().getHeadPortraitUrl());
                                    infoData.setInviteCode(loginJson.getData().getUserInfoEntity().getInviteCode());
                                    infoData.setParentId(loginJson.getData().getUserInfoEntity().getParentId());
                                    infoData.setWxQrcodeUrl(loginJson.getData().getUserInfoEntity().getWxQrcodeUrl());
                                    infoData.setTempPhone(loginJson.getData().getPhone());
                                    UserPrefs.getInstance().setUserToken(loginJson.getData().getToken());
                                    UserPrefs.getInstance().setUserInfo(infoData);
                                    // Blanking the saved WeChat token and openid makes any later
                                    // bind attempt require a fresh WeChat authorisation, since
                                    // fetchWechatUserInfo returns when either is empty.
                                    UserPrefs.getInstance().putString2("access_token", "");
                                    UserPrefs.getInstance().putString2("open_id", "");
                                    // Tells other screens that the login state changed; the event
                                    // carries the code 1.
                                    EventBus.getDefault().post(new CommonEvent(1));
                                    // MainActivity is only started when a login type was passed
                                    // in. Otherwise the result goes back to the screen that
                                    // launched this one.
                                    if (!TextUtils.isEmpty(loginType)) {
                                        Intent intent = new Intent(VerifyCodeBindPhoneActivity.this, MainActivity.class);
                                        intent.putExtra("KeyFrom", "login");
                                        startActivity(intent);
                                    }
                                    setResult(RESULT_OK);
                                    VerifyCodeBindPhoneActivity.this.finish();
                                }

                                @Override
                                public void onComplete() {
                                    dismissLoading();
                                }
                            });
                }
            });
        } else {
            // Reached from OkHttp's thread as well, so the toast and the loading dialog are
            // handled on the main thread.
            runOnUiThread(() -> {
                dismissLoading();
                ToastUtils.showLongToastText("获取微信信息失败");
            });
        }
    }

}
