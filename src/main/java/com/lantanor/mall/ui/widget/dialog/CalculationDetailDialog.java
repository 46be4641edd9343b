/*
 * Shows a bottom dialog breaking down a user's promotion subsidy, drawn from a serializable data
 * bean passed through newInstance. onCreateDialog sets up the window, looks up seven text views
 * and reads the bean back from the arguments. If the bean is present, bindData fills each view
 * through setDetailText. Each view shows a styled value line over a plain label line. If the bean
 * is missing, the user sees a toast and the dialog is dismissed.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class CalculationDetailDialog extends BaseDialogFragment implements View.OnClickListener{
    private Dialog dialog;

    /**
     * Each DpTextView field is one row of the breakdown and is set once by bindData.
     */
    private DpTextView personalAllowanceView;
    private DpTextView totalAllowanceView;
    private DpTextView directAllowanceView;
    private DpTextView teamIncomeView;
    private DpTextView commissionRateView;
    private DpTextView teamOrderAmountView;
    private DpTextView profitView;
    /**
     * Restored from the "data" argument in onCreateDialog; bindData assumes it is non-null.
     */
    private PersonalPromotionJson.DataBean promotionData;

    /**
     * The bean is stored as a Serializable under "data", the same key onCreateDialog reads back.
     */
    public static CalculationDetailDialog newInstance(PersonalPromotionJson.DataBean dataBean) {
        Bundle args = new Bundle();
        args.putSerializable("data", dataBean);
        CalculationDetailDialog fragment = new CalculationDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.improve_close){
            dismiss();
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_calculation_detail,null,false);
        //设置样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //设置可在外部点击的
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //设置弹窗位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        //设置大小是顶满、所以要对齐进行配置
        WindowManager.LayoutParams lParams = window.getAttributes();
        // The final gravity is BOTTOM, replacing the START | BOTTOM set on the window above; with
        // full width and wrapped height the dialog sits as a bottom sheet.
        lParams.gravity = Gravity.BOTTOM;
        lParams.dimAmount = 0.5f;
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        personalAllowanceView = view.findViewById(R.id.personal_allowance);
        totalAllowanceView = view.findViewById(R.id.total_allowance);
        directAllowanceView = view.findViewById(R.id.direct_allowance);
        teamIncomeView        = view.findViewById(R.id.team_income);
        commissionRateView = view.findViewById(R.id.commission_rate);
        teamOrderAmountView = view.findViewById(R.id.team_order_amount);
        profitView            = view.findViewById(R.id.profit_amount);

        AppCompatImageView close = view.findViewById(R.id.improve_close);
        close.setOnClickListener(this);

        promotionData = (PersonalPromotionJson.DataBean) getArguments().getSerializable("data");
        // When the bean is missing, the toast is shown and dismiss is called, but the dialog
        // object is still returned below.
        if (promotionData!=null){
            bindData();
        } else {
            ToastUtils.showToastText("数据传输异常,请稍候再试");
            dismiss();
        }

        return dialog;
    }

    /**
     * Builds two lines, the value and then the label. The value line gets a serif
     * CustomTypefaceSpan, the given color and an 11 sp size converted to pixels. The label after
     * the newline keeps the view's own style.
     */
    private void setDetailText(DpTextView dpTextView,int textColor,String firstPart,String secondPart) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(firstPart);
        // End of the styled range, taken before the newline. For "¥12.50", firstPartEnd is 6, so the spans
        // cover 0 to 6 and the newline and label stay plain.
        int firstPartEnd = stringBuilder.length();
        stringBuilder.append("\n");
        stringBuilder.append(secondPart);
        // The span is constructed with the whole combined text, not just the first part, although
        // it is applied only over 0 to firstPartEnd.
        stringBuilder.setSpan(new CustomTypefaceSpan(stringBuilder.toString(), Typeface.SERIF),0,firstPartEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(textColor),0,firstPartEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getActivity(),11)),0,firstPartEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dpTextView.setText(stringBuilder);
    }

    private void bindData() {
        // Money rows show "¥" followed by StringUtils.formatPrice of the bean value, and each row
        // is labelled with its Chinese caption as the second line.
        setDetailText(personalAllowanceView, ColorUtils.getColor(getActivity(), R.color.color_red),"¥"+ StringUtils.formatPrice(promotionData.getAamount()),"我的推广补贴");
        setDetailText(totalAllowanceView, ColorUtils.getColor(getActivity(), R.color.color_red),"¥"+StringUtils.formatPrice(promotionData.getTotalAllowanceAmount()),"总推广补贴");
        // The direct subsidy and profit rows use base_main_color; every other row uses color_red.
        setDetailText(directAllowanceView, ColorUtils.getColor(getActivity(), R.color.base_main_color),"¥"+StringUtils.formatPrice(promotionData.getDirectMarketAmount()),"直属推广补贴");

        setDetailText(teamIncomeView, ColorUtils.getColor(getActivity(), R.color.color_red),"¥"+StringUtils.formatPrice(promotionData.getAincomeAmount()),"团队鲸品销售收入");
        // The rate row is not a money value: it shows formatDecimal of the ratio followed by "%",
        // with no currency sign.
        setDetailText(commissionRateView, ColorUtils.getColor(getActivity(), R.color.color_red),StringUtils.formatDecimal(promotionData.getAradio())+"%","提成百分比");
        setDetailText(teamOrderAmountView, ColorUtils.getColor(getActivity(), R.color.color_red),"¥"+StringUtils.formatPrice(promotionData.getAorderAmount()),"团队鲸品销售额");
        // The profit row shows fixed text as its styled first line and a fixed note as its label,
        // with no value from the bean.
        setDetailText(profitView, ColorUtils.getColor(getActivity(), R.color.base_main_color),"分润金额","不包含回款");
    }
}
