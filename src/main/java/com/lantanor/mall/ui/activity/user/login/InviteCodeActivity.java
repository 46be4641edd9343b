/*
 * Lets the user enter a six-character invite code, looks up the inviter it belongs to and binds
 * that inviter to the account. Typing the sixth character triggers verifyInviteCode through
 * CodeLengthWatcher. On success, isVerified is set, inviterUserId is stored and updateViewState
 * switches the layout to show the inviter card and the submit button. Submitting calls
 * bindInviter, which finishes with RESULT_OK when the server code is 0. While isVerified is true,
 * back and cancel return to the code entry state instead of leaving the screen.
 */
package com.lantanor.mall.ui.activity.user.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.view.LineView;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.LoginApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.InvitorJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * 邀请码页面
 */
public class InviteCodeActivity extends BaseTranBarActivity {

    private AppCompatImageView avatarView;

    private TextView nicknameView;

    private AppCompatImageView inviteIcon;

    private AppCompatEditText inviteCodeEdit;

    private AppCompatButton submitButton;

    private DpTextView cancelView;

    private LinearLayout verifyLayout;

    private LineView inviterDivider;

    private CardView inviterCard;

    /** 上级用户id */
    private String inviterUserId;

    /**
     * True after a successful lookup. It selects which of the two layouts updateViewState shows,
     * and whether back or cancel leaves the screen.
     */
    private boolean isVerified;

    private DpTextView tipText;

    private DpTextView confirmText;

    private LineView codeDivider;

    private LineView resultDivider;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_code_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This context field is what showInviter passes to ImageLoader.
        context = this;
    }

    @Override
    protected void initListener() {
        inviteCodeEdit.addTextChangedListener(new CodeLengthWatcher());
        submitButton.setOnClickListener(this::widgetClick);
        cancelView.setOnClickListener(this::widgetClick);
    }

    @Override
    protected void initView() {
        // Sets only the layout-stable flag, replacing any other system UI flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        avatarView = (AppCompatImageView) findViewById(R.id.invitor_avatar_view);
        nicknameView = (TextView) findViewById(R.id.invitor_nickname_view);
        inviteIcon = (AppCompatImageView) findViewById(R.id.invite_code_icon);
        inviteCodeEdit = (AppCompatEditText) findViewById(R.id.invite_code_et);
        submitButton = (AppCompatButton) findViewById(R.id.invite_code_ok);
        cancelView = (DpTextView) findViewById(R.id.invite_code_cancel);
        verifyLayout = (LinearLayout) findViewById(R.id.invite_code_ll_one);
        inviterDivider = (LineView) findViewById(R.id.invitor_divider);
        inviterCard = (CardView) findViewById(R.id.invitor_info_card);
        tipText = (DpTextView) findViewById(R.id.invite_code_tip_text);
        confirmText = (DpTextView) findViewById(R.id.invite_code_ensure_text);
        codeDivider = (LineView) findViewById(R.id.invite_code_divider);
        resultDivider = (LineView) findViewById(R.id.invitor_divider_action);
    }

    @Override
    public void onBackPressed() {
        // While verified, the first back press only resets to the code entry state; a second press
        // exits.
        if(isVerified) {
            isVerified = false;
            updateViewState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event while verified, so the reset happens here and the
        // default back handling is skipped for that press. All other keys and states go to the
        // superclass.
        switch(event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if(isVerified && keyCode == KeyEvent.KEYCODE_BACK) {
                    isVerified = false;
                    updateViewState();
                    return true;
                }
                break;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 绑定邀请人
     */
    private void bindInviter() {
        showLoadingMessage("绑定中");
        // Sends the id stored by the last successful verification. The screen closes only when the
        // response code is 0; otherwise the server message is shown and the user can retry.
        MemberApi.getInstance().changeUserPath(inviterUserId, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson result) {
                if (result.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showLongToastText(result.getMessage());
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 验证邀请码
     */
    private void verifyInviteCode() {
        showLoadingMessage("验证中");
        // Reads the current text, which CodeLengthWatcher passes on only at exactly six
        // characters.
        String inviteCode = StringUtils.textOf(inviteCodeEdit.getText());
        LoginApi.getInstance().getInviterInfo(inviteCode, new TaskCallback<InvitorJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // Only an error whose first value is -1 drops a previously verified state; other
                // errors keep the earlier inviter on screen.
                if(error.first == -1 && isVerified) {
                    isVerified = false;
                    updateViewState();
                }
            }

            @Override
            public void onSuccess(InvitorJson result) {
                // Stores the inviter id for bindInviter, then shows the verified layout and fills
                // in the inviter's avatar and nickname.
                isVerified = true;
                inviterUserId = result.getData().getUserId();
                updateViewState();
                showInviter(result.getData());
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 展示邀请人
     * @param data 邀请人信息
     */
    private void showInviter(InvitorJson.InvitorData data) {
        // A null payload becomes an empty InvitorData, so the views are filled from an empty
        // object and the nickname falls back to an empty string through nullToEmpty.
        if(data == null) {
            data = new InvitorJson.InvitorData();
        }
        ImageLoader.loadCroppedPreview(context, avatarView, data.getHeadPortraitUrl());
        nicknameView.setText(StringUtils.nullToEmpty(data.getNickName()));
    }

    /**
     * 根据验证邀请码结果来更新界面
     */
    private void updateViewState() {
        // The two branches set the same nine views to opposite states. The icon uses INVISIBLE
        // rather than GONE, so its space stays reserved. A view added to one branch needs its
        // counterpart in the other.
        if(isVerified) {
            inviterCard.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.VISIBLE);
            inviterDivider.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            inviteIcon.setVisibility(View.INVISIBLE);
            confirmText.setVisibility(View.VISIBLE);
            codeDivider.setVisibility(View.GONE);
            resultDivider.setVisibility(View.VISIBLE);
        } else {
            inviterCard.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
            inviterDivider.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            inviteIcon.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.GONE);
            resultDivider.setVisibility(View.GONE);
            codeDivider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void widgetClick(View v) {
        if(v.getId() == R.id.invite_code_ok) {
            // 提交绑定
            bindInviter();
        } else if(v.getId() == R.id.invite_code_cancel) {
            // Cancel mirrors back: it steps out of the verified state first and closes the screen
            // only when nothing is verified.
            if(isVerified) {
                isVerified = false;
                updateViewState();
            } else {
                finish();
            }
        }
    }

    class CodeLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is not trimmed and must be exactly 6. Each edit that brings it to 6 sends
            // another lookup; for example, deleting one character and retyping it verifies again,
            // while growing to 7 sends nothing.
            if(s != null && s.length() == 6) {
                verifyInviteCode();
            }
        }
    }
}
