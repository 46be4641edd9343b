/*
 * Collects the SMS code that LoginActivity requested, checks the phone with the server, then logs
 * in and stores the session. The phone, area code (keyId) and keyType arrive as extras. A
 * 60-second CountDownHelper started in initData drives the resend label through the TickListener
 * callbacks and restarts after each successful resend. A finished code input triggers
 * checkPhoneExists and then loginByPhone. Both a login success and the back view set result code
 * 1, which makes LoginActivity finish as well.
 */
package com.lantanor.mall.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.common.timer.CountDownHelper;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.user.IsExistPhoneJson;
import com.lantanor.mall.entity.user.LoginJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.InputCodeEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码页面
 */
public class VerificationCodeActivity extends BaseTranBarActivity
        implements InputCodeEditText.OnInputFinishListener, CountDownHelper.TickListener {

    private InputCodeEditText codeInput;
    private DpTextView resendView;
    private DpTextView tipView;
    private DpTextView backView;
    private CountDownHelper codeTimer;

    private String phone;
    private String areaCode;
    private String keyType = "";

    /**
     * Result code 1 is the value LoginActivity checks under its verify request code.
     */
    private void finishWithResult() {
        setResult(1);
        finish();
    }

    /**
     * Runs from verifyPhoneThenLogin's success callback while its loading dialog may still be
     * showing, so each early return dismisses it. An empty area code falls back to 0086.
     */
    private void verifyAndLogin(String code) {
        if (StringUtils.isEmpty(phone)) {
            dismissLoading();
            ToastUtils.showLongToast(R.string.login_phone_missing);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            dismissLoading();
            ToastUtils.showLongToast(R.string.login_code_empty);
            return;
        }
        if (StringUtils.isEmpty(areaCode)) {
            areaCode = "0086";
        }

        showLoading();
        LoginApi.getInstance().loginByPhone(phone, code, areaCode, null, new TaskCallback<LoginJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            // Copies the returned user entity into UserInfoData and saves the token before posting
            // CommonEvent(1), so subscribers read the new session.
            @Override
            public void onSuccess(LoginJson responseJson) {
                UserInfoJson.UserInfoData userInfo = new UserInfoJson.UserInfoData();
                userInfo.setUserId(responseJson.getData().getUserInfoEntity().getUserId());
                userInfo.setRoleId(responseJson.getData().getUserInfoEntity().getRoleId());
                userInfo.setNickName(responseJson.getData().getUserInfoEntity().getNickName());
                userInfo.setHeadPortraitUrl(responseJson.getData().getUserInfoEntity().getHeadPortraitUrl());
                userInfo.setInviteCode(responseJson.getData().getUserInfoEntity().getInviteCode());
                userInfo.setParentId(responseJson.getData().getUserInfoEntity().getParentId());
                userInfo.setWxQrcodeUrl(responseJson.getData().getUserInfoEntity().getWxQrcodeUrl());
                userInfo.setTempPhone(responseJson.getData().getPhone());

                UserPrefs.getInstance().setUserToken(responseJson.getData().getToken());
                UserPrefs.getInstance().setUserInfo(userInfo);
                EventBus.getDefault().post(new CommonEvent(1));

                // MainActivity opens only when keyType was non-empty; getStringExtra may return
                // null here, which TextUtils.isEmpty also treats as empty.
                if (!TextUtils.isEmpty(keyType)) {
                    Intent intent = new Intent(VerificationCodeActivity.this, MainActivity.class);
                    intent.putExtra("KeyFrom", "login");
                    startActivity(intent);
                }
                finishWithResult();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Uses the same send-code call as LoginActivity. The countdown restarts only after the server
     * accepts the request.
     */
    private void resendCode() {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(R.string.login_phone_missing);
            return;
        }
        if (StringUtils.isEmpty(areaCode)) {
            areaCode = "0086";
        }

        showLoading();
        MallApi.getInstance().sendLoginCode(phone, areaCode, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                // codeTimer is nulled in onDestroy, so a response that arrives after the screen is
                // gone stops here.
                if (codeTimer == null) {
                    return;
                }
                // Cancel before start so the countdown restarts at the full 60 seconds instead of
                // running twice.
                codeTimer.cancel();
                codeTimer.start();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * The response body is not inspected; any success proceeds to the actual login with the same
     * code.
     */
    private void verifyPhoneThenLogin(String code) {
        showLoadingWithText("验证中");
        LoginApi.getInstance().checkPhoneExists(phone, code, new TaskCallback<IsExistPhoneJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                dismissLoading();
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(IsExistPhoneJson responseJson) {
                verifyAndLogin(code);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = this;
        keyType = getStringExtra("keyType");
        phone = getStringExtraOrDefault("keyMobile", "");
        areaCode = getStringExtraOrDefault("keyId", "");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("6位验证码已发送至：");
        int start = builder.length();
        builder.append(phone);
        // Only the phone number portion is coloured, from the recorded start offset to the end.
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(this, R.color.login_link_text)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(builder);

        // 60000 ms total with a 1000 ms tick gives about one label update per second for a minute.
        codeTimer = new CountDownHelper(60000L, 1000L);
        codeTimer.start();
    }

    @Override
    protected void initListener() {
        resendView.setOnClickListener(this);
        backView.setOnClickListener(this);
        codeTimer.setListener(this);
        codeInput.setmOnInputFinishListener(this);
    }

    /**
     * Integer division gives whole seconds, e.g. 59400 ms shows 59. The button stays disabled
     * while ticking.
     */
    @Override
    public void onCountdownTick(long millisUntilFinished) {
        resendView.setEnabled(false);
        resendView.setText(String.format(getString(R.string.resend_code_countdown), millisUntilFinished / 1000));
    }

    @Override
    public void onCountdownFinish() {
        resendView.setText(getString(R.string.resend_code));
        resendView.setEnabled(true);
    }

    @Override
    protected void initView() {
        tipView =  findViewById(R.id.code_tip_view);
        resendView =  findViewById(R.id.resend_view);
        codeInput = findViewById(R.id.code_input_et);
        backView =  findViewById(R.id.back_view);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Surrounding whitespace is trimmed before verification; the reported length is not used.
     */
    @Override
    public void onInputFinish(String code, int length) {
        code = StringUtils.trim(code);
        verifyPhoneThenLogin(code);
    }

    /**
     * The listener is cleared before cancel so no tick reaches destroyed views, and null marks the
     * timer as gone for resendCode.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.setListener(null);
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The back view also returns result 1, so LoginActivity closes too.
     */
    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.resend_view) {
            resendCode();

        } else if (view.getId() == R.id.back_view) {
            finishWithResult();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_code;
    }
}
