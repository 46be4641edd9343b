/*
 * Shows a centered, non-cancelable consent dialog whose message embeds tappable links, each
 * opening WebActivity with a page type, an address and a title in the intent. onAttach stores the
 * context that onCreateDialog and every link use; onCreateDialog builds the window, finds the
 * message and both buttons, and fills the message through setupAgreementText. showDisagreeMode
 * switches state from 1 to 2, rewrites the message with four links and relabels the disagree
 * button, so it depends on the views found in onCreateDialog. Button taps reach the caller's
 * OnPolicyActionListener: disagree reports the current state, agree calls onCancel and closes.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class PrivacyPolicyDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * 1 for the first prompt, 2 once showDisagreeMode has run; onClick passes it to the listener
     * and dismisses on disagree only in state 2.
     */
    private int state = 1;
    private DpTextView agreementText, disagreeText;
    private Dialog policyDialog;
    private OnPolicyActionListener listener;
    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onCreateDialog, so the
     * Dialog, the inflater and every span's colors and intents can use it.
     */
    private Context attachedContext;

    /**
     * Builds message, agreement label, joining text, policy label and closing text in that order,
     * recording each link's start and end from the builder length just before and after appending
     * its label. Example: with a 20-char message and a 6-char agreement label, the agreement span
     * covers 20 to 26, the one-char joining text sits at 26, and the policy span starts at 27.
     */
    private void setupAgreementText() {
        int agreementStart, agreementEnd, policyStart, policyEnd;
        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.privacy_message));
        agreementStart = text.length();
        text.append(getString(R.string.user_agreement));
        agreementEnd = text.length();
        text.append("和");
        policyStart = text.length();
        text.append(getString(R.string.privacy_policy));
        policyEnd = text.length();
        text.append(getString(R.string.and_other));
        // The agreement link opens WebActivity with keyType 3; updateDrawState colors it with
        // colorPrimary and removes the underline a ClickableSpan draws by default.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.storefront.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The policy link uses keyType 4 and is styled the same way as the agreement link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.storefront.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight keeps a tapped link from being tinted.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(text);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (policyDialog == null)
            policyDialog = new Dialog(attachedContext, R.style.PrivacyPolicyDialogStyle);
        View contentView = LayoutInflater.from(attachedContext).inflate(R.layout.dialog_privacy_policy, null);
        policyDialog.setContentView(contentView);
        // Neither outside taps nor the back key close it, so only the two buttons can end the
        // dialog.
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.setCancelable(false);
        Window contentWindow = policyDialog.getWindow();
        if (contentWindow != null) {
            // A ColorDrawable made without a color is transparent, so the layout's own background
            // is what shows.
            contentWindow.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams windowParams = contentWindow.getAttributes();
            // Width is 70 percent of the screen width, truncated to int; a 1080 px wide screen
            // gives 756 px.
            windowParams.width = (int) ((float) (ScreenUtils.getScreenWidth(attachedContext)) * 0.7f);
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.CENTER;
            windowParams.dimAmount = 0.5f;
            contentWindow.setAttributes(windowParams);
            contentWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        agreementText = (DpTextView) contentView.findViewById(R.id.tv_agreement);
        // setupAgreementText writes into agreementText, so it has to run after that view is found.
        setupAgreementText();
        disagreeText = (DpTextView) contentView.findViewById(R.id.tv_disagree);
        disagreeText.setOnClickListener(this);
        DpTextView agreeText = (DpTextView) contentView.findViewById(R.id.tv_agree);
        agreeText.setOnClickListener(this);
        return policyDialog;
    }

    /**
     * Uses the same length-tracking scheme as setupAgreementText, but the message holds the
     * agreement and policy labels twice, split by the disagree message parts, and a span is set on
     * each of the four ranges. Both agreement ranges use keyType 3 and both policy ranges keyType
     * 4. It dereferences agreementText and disagreeText, so it must be called after onCreateDialog
     * has run.
     */
    public void showDisagreeMode() {
        state = 2;
        int agreementStart, agreementEnd, policyStart, policyEnd, secondAgreementStart, secondAgreementEnd, secondPolicyStart, secondPolicyEnd;
        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.privacy_message_disagree));
        agreementStart = text.length();
        text.append(getString(R.string.user_agreement));
        agreementEnd = text.length();
        text.append("和");
        policyStart = text.length();
        text.append(getString(R.string.privacy_policy));
        policyEnd = text.length();
        text.append(getString(R.string.privacy_message_disagree1));
        secondAgreementStart = text.length();
        text.append(getString(R.string.user_agreement));
        secondAgreementEnd = text.length();
        text.append("和");
        secondPolicyStart = text.length();
        text.append(getString(R.string.privacy_policy));
        secondPolicyEnd = text.length();
        text.append(getString(R.string.privacy_message_disagree2));
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.storefront.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 3);
                intent.putExtra("keyUrl", "https://activity.storefront.example/userPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户服务协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, secondAgreementStart, secondAgreementEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.storefront.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(attachedContext, WebActivity.class);
                intent.putExtra("keyType", 4);
                intent.putExtra("keyUrl", "https://activity.storefront.example/privacyPolicy/index.html");
                intent.putExtra("keyTitle", "示例用户隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, secondPolicyStart, secondPolicyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Relabels the disagree button for the second stage; state is already 2, so the next
        // disagree tap dismisses.
        disagreeText.setText("不同意并退出");
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(text);
    }

    /**
     * When no listener is set, the buttons still run their dismiss() calls but report nothing.
     */
    public void setListener(OnPolicyActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                // In state 1 the dialog stays up and the listener gets 1. In state 2 dismiss() runs
                // first and the listener gets 2.
                if (state == 2)
                    dismiss();
                if (listener != null)
                    listener.onOptionSelected(state);
                break;
            case R.id.tv_agree:
                // Agreeing is reported through onCancel, not onOptionSelected, and dismiss() runs after
                // the callback.
                if (listener != null)
                    listener.onCancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * onOptionSelected receives the state, 1 or 2, current when disagree was tapped; onCancel
     * fires when agree is tapped.
     */
    public interface OnPolicyActionListener {
        void onOptionSelected(int state);

        void onCancel();
    }
}
