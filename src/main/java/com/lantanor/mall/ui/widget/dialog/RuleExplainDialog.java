/*
 * Shows a centered, non-cancelable consent dialog whose text holds tappable links to the user
 * agreement and privacy policy pages, each opened in WebActivity. onAttach stores the context, and
 * onCreateDialog then builds the window, inflates the layout and fills in the first message.
 * Button clicks come back through onClick to an optional RuleActionListener. showRefuseState
 * switches mode from 1 to 2 and replaces the text with a four-link message and a new confirm
 * label. It writes to views found in onCreateDialog, so it must run after the dialog has been
 * created. The current mode goes to onConfirm, and in mode 2 the confirm button also closes the
 * dialog.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * 隐私协议弹窗
 *
 */
public class RuleExplainDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both are looked up in onCreateDialog and stay null until then, so nothing may set their text
     * before the dialog is created.
     */
    private DpTextView ruleText, confirmButton;
    /**
     * Set in onAttach and used to build the Dialog, inflate the layout, resolve the link color and
     * create the WebActivity intents.
     */
    private Context context;
    /**
     * Kept across calls so a repeated onCreateDialog reuses the same Dialog and only swaps its
     * content view.
     */
    private Dialog ruleDialog;
    /**
     * Optional and read at click time. Without it, exit only dismisses and agree in mode 1 does
     * nothing.
     */
    private RuleActionListener listener;
    /**
     * 1 for the first prompt and 2 after showRefuseState. It is passed to onConfirm and decides
     * whether the agree click dismisses.
     */
    private int mode = 1;

    /**
     * 设置用户协议
     */
    private void initUserAgreementText() {
        // The message is the intro, the user rule name, "和", the privacy rule name and a closing
        // sentence, with positions captured around the two names.
        String ruleTips = getString(R.string.txt_rule_tips);
        SpannableStringBuilder builder = new SpannableStringBuilder(ruleTips);
        // The start and end positions bracket exactly the two appended rule names, so only those words become
        // links. For example, a 10-char intro and a 6-char user rule name give a link over [10,
        // 16).
        int userRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_user_rule));
        int userRuleEnd = builder.length();
        builder.append("和");
        int privacyRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_privacy_rule));
        int privacyRuleEnd = builder.length();
        builder.append(getString(R.string.txt_dialog_rule_continue));
        // Opens WebActivity with type 3 and the user agreement page and title; startActivity is
        // the fragment's, so the dialog must still be attached.
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 用户协议
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.mall.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look with blue text and no underline; the privacy span
                // below does the same.
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the range joins the link
        // and text inserted at its end does not.
        builder.setSpan(userAgreement, userRuleStart, userRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same as the user span but with type 4 and the privacy policy page and title.
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.mall.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacyPolicy, privacyRuleStart, privacyRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a tapped link from flashing a background.
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links would
        // be colored but not clickable.
        ruleText.setHighlightColor(Color.TRANSPARENT);
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
        ruleText.setText(builder);
    }

    /**
     * Rewrites the dialog for the refusal case: intro, both names, a middle sentence, both names
     * again, then a closing sentence. Setting mode first means the next agree click both dismisses
     * and reports 2.
     */
    public void showRefuseState() {
        mode = 2;
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.txt_is_exit));
        // Each rule name appears twice; each start and end pair brackets one name in order.
        int firstUserRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_user_rule));
        int firstUserRuleEnd = builder.length();
        builder.append("和");

        int firstPrivacyRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_privacy_rule));
        int firstPrivacyRuleEnd = builder.length();
        builder.append(getString(R.string.txt_is_exit_policy));

        int secondUserRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_user_rule));
        int secondUserRuleEnd = builder.length();
        builder.append("和");

        int secondPrivacyRuleStart = builder.length();
        builder.append(getString(R.string.txt_dialog_privacy_rule));
        int secondPrivacyRuleEnd = builder.length();
        builder.append(getString(R.string.txt_downloading));

        // A span object can sit on a Spannable only once, and setting it again moves it. That is
        // why each of the four ranges gets its own ClickableSpan instance even though two pairs
        // behave the same.
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 用户协议
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.mall.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(userAgreement, firstUserRuleStart, firstUserRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan userAgreement2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 用户协议
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.mall.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(userAgreement2, secondUserRuleStart, secondUserRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.mall.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacyPolicy, firstPrivacyRuleStart, firstPrivacyRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan privacyPolicy2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 隐私政策
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.mall.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.blue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacyPolicy2, secondPrivacyRuleStart, secondPrivacyRuleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the label changes; the button keeps the tv_dialog_agree id, so its click still
        // reaches the agree branch of onClick.
        confirmButton.setText("不同意并退出");
        ruleText.setHighlightColor(Color.TRANSPARENT);
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
        ruleText.setText(builder);
    }

    /**
     * Can be set before or after the dialog is shown, because onClick reads the field only when a
     * button is pressed.
     */
    public void setListener(RuleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must be stored before onCreateDialog runs, since dialog construction and inflation both
        // use it.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Exit notifies onCancel and then always dismisses. Agree dismisses only in mode 2 and
        // then passes the mode to onConfirm, so in mode 1 the dialog stays open unless the
        // listener closes it.
        switch (v.getId()) {
            case R.id.tv_dialog_exit:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_dialog_agree:
                if (mode == 2) {
                    this.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm(mode);
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (ruleDialog == null) {
            ruleDialog = new Dialog(context, R.style.CustomDialog);
        }
        // Inflated with no parent, so the root's layout params are dropped and the size comes from
        // the window attributes set below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rule_explain, null);
        ruleDialog.setContentView(view);
        // With both turned off, neither an outside tap nor the back key closes the dialog; only
        // the two buttons can.
        ruleDialog.setCanceledOnTouchOutside(false);
        ruleDialog.setCancelable(false);

        Window window = ruleDialog.getWindow();
        if (window != null) {
            // An empty ColorDrawable is transparent, which replaces the theme's window background
            // so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 70% of the screen width; for example, 1080 px gives (int) 756.0 = 756.
            params.width = (int) (0.7f * ScreenUtils.getScreenWidth(context));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            /** 设置dialog的背景 */
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ruleText = view.findViewById(R.id.dlg_content_tv);
        // Must come after ruleText is found, because it sets that view's text and movement method.
        initUserAgreementText();

        confirmButton = view.findViewById(R.id.tv_dialog_agree);
        confirmButton.setOnClickListener(this);

        DpTextView cancelButton = view.findViewById(R.id.tv_dialog_exit);
        cancelButton.setOnClickListener(this);
        return ruleDialog;
    }

    /**
     * onConfirm receives the dialog mode at the moment of the click, 1 or 2.
     */
    public interface RuleActionListener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 确定
         */
        void onConfirm(int earm);
    }
}
