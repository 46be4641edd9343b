/*
 * Bottom dialog that shows a user's promotion subsidy figures, each as a two-line text block.
 * newInstance serializes a PersonalPromotionJson.DataBean into the arguments. onCreateDialog
 * builds the window, looks up the seven text views and reads the bean back. bindData then formats
 * each figure and hands it to setSpanText. If the bean is missing, the dialog shows a toast and
 * dismisses instead of binding.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

public class PromotionSubsidyDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;

    private DpTextView personalAmountView;
    private DpTextView totalAllowanceView;
    private DpTextView directMarketView;
    private DpTextView teamIncomeView;
    private DpTextView commissionRateView;
    private DpTextView teamSalesView;
    private DpTextView profitView;

    /**
     * Read only from the "data" argument; bindData relies on it being non-null, which
     * onCreateDialog checks before calling it.
     */
    private PersonalPromotionJson.DataBean promotionData;

    public static PromotionSubsidyDialog newInstance(PersonalPromotionJson.DataBean promotionData) {
        Bundle args = new Bundle();
        args.putSerializable("data", promotionData);
        PromotionSubsidyDialog fragment = new PromotionSubsidyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds "key\nvalue" and styles only the key. A serif typeface, the given color and an 11sp
     * size each span from index 0 up to the key's length, leaving the newline and the value in the
     * view's own style. For example, a key of "¥12.00" gives start 6, so characters 0 to 5 are
     * styled and the value begins at index 7.
     */
    private void setSpanText(DpTextView textView, @ColorInt int color, @NonNull String key, @NonNull String value) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(key);
        int start = stringBuilder.length();
        stringBuilder.append("\n").append(value);

        stringBuilder.setSpan(new CustomTypefaceSpan(stringBuilder.toString(), Typeface.SERIF), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(color), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 11)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

    /**
     * Each figure is passed as the styled key and its caption as the plain value, so every view
     * shows the number on top and the caption below. Amounts get a yuan sign and formatAmount; the
     * commission rate uses formatPercent with a trailing percent sign instead. The direct-market
     * and profit views use app_main, the rest app_color_confirm.
     */
    private void bindData() {
        setSpanText(personalAmountView, ColorUtils.getColor(getActivity(), R.color.app_color_confirm),
                "\u00A5" + StringUtils.formatAmount(promotionData.getAamount()),
                "我的推广补贴");

        setSpanText(totalAllowanceView, ColorUtils.getColor(getActivity(), R.color.app_color_confirm),
                "\u00A5" + StringUtils.formatAmount(promotionData.getTotalAllowanceAmount()),
                "总推广补贴");

        setSpanText(directMarketView, ColorUtils.getColor(getActivity(), R.color.app_main),
                "\u00A5" + StringUtils.formatAmount(promotionData.getDirectMarketAmount()),
                "直属推广补贴");

        setSpanText(teamIncomeView, ColorUtils.getColor(getActivity(), R.color.app_color_confirm),
                "\u00A5" + StringUtils.formatAmount(promotionData.getAincomeAmount()),
                "团队鲸品销售收入");

        setSpanText(commissionRateView, ColorUtils.getColor(getActivity(), R.color.app_color_confirm),
                StringUtils.formatPercent(promotionData.getAradio()) + "%",
                "提成百分比");

        setSpanText(teamSalesView, ColorUtils.getColor(getActivity(), R.color.app_color_confirm),
                "\u00A5" + StringUtils.formatAmount(promotionData.getAorderAmount()),
                "团队鲸品销售额");

        // This block has no figure: its styled first line is the caption "分润金额" and its second
        // line is a fixed note.
        setSpanText(profitView, ColorUtils.getColor(getActivity(), R.color.app_main),
                "分润金额",
                "不包含回款");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is created, and given the no-title feature, once per fragment instance.
        // requestWindowFeature has to come before setContentView, which is why it sits here. A
        // later call reuses the Dialog and only replaces its content view.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_promotion_subsidy, null, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.5f;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, height wrapping the content, anchored to the bottom.
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        personalAmountView = view.findViewById(R.id.tv_personal_promotion_subsidy);
        totalAllowanceView = view.findViewById(R.id.tv_total_promotion_subsidy);
        directMarketView = view.findViewById(R.id.tv_direct_promotion_subsidy);
        teamIncomeView = view.findViewById(R.id.tv_team_income);
        commissionRateView = view.findViewById(R.id.tv_commission_rate);
        teamSalesView = view.findViewById(R.id.tv_team_sales);
        profitView = view.findViewById(R.id.tv_profit);

        AppCompatImageView closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        // getArguments() is used without a null check, so the dialog must be created through
        // newInstance, which always sets the arguments.
        promotionData = (PersonalPromotionJson.DataBean) getArguments().getSerializable("data");
        if (promotionData != null) {
            bindData();
        } else {
            ToastUtils.showLongToastText("数据传输异常,请稍候再试");
            dismiss();
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }
}
