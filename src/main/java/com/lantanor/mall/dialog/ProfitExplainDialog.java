/*
 * Shows one of several explanation texts in a cancelable dialog, chosen by an int contentType that
 * newInstance stores in the fragment arguments. onCreateDialog reads the type. For types 2, 3, 5
 * and 6 it builds a SpannableStringBuilder in which the heading ranges get the primary color, a
 * monospace typeface span and a 14sp size, and sets it on the content view. Type 3 also swaps in
 * the image and the other container. Type 4 builds no text, shows the linear layout and anchors
 * the window to the bottom, while every other type is centered.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * @desc: 收益解释弹窗
 */
public class ProfitExplainDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Read from the arguments in onCreateDialog; any value outside 2 to 6 builds no text and
     * leaves the inflated layout unchanged.
     */
    private int contentType;

    public ProfitExplainDialog() {
        // Required empty public constructor
    }

    public static ProfitExplainDialog newInstance(int contentType) {
        Bundle args = new Bundle();
        args.putInt("type", contentType);

        ProfitExplainDialog fragment = new ProfitExplainDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is made once and kept, while each call inflates a new view.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.base_dialog_style);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wages_explain, null, false);
        DpTextView contentText = view.findViewById(R.id.tv_content);
        AppCompatImageView closeImage = view.findViewById(R.id.iv_close);
        AppCompatImageView confirmImage = view.findViewById(R.id.btn_close);
        RatioRoundImageView imageView = view.findViewById(R.id.iv_explain);
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_direct_explain);
        LinearLayout linearLayout = view.findViewById(R.id.ll_parent);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        closeImage.setOnClickListener(this);
        confirmImage.setOnClickListener(this);

        if (getArguments() != null) {
            // Defaults to 1 when the key is missing; with no arguments at all the field keeps 0,
            // and neither value matches a branch below.
            contentType = getArguments().getInt("type", 1);
        }

        if (contentType == 2) {
            // 什么是我的收益
            builder.append("什么是我的收益？");
            // Offsets are taken between appends so that each span covers exactly one heading. The
            // question is 8 characters, giving start = 8; the 14-character summary line ends at
            // end = 22; the 5-character subheading ends at endIndex = 27. Spans therefore cover
            // [0, 8) and [22, 27), and the reward_explain text after them stays unstyled.
            int start = builder.length();
            builder.append("\n总收益包含分润和回款。\n\n");
            int end = builder.length();
            builder.append("分润和回款");
            int endIndex = builder.length();
            builder.append(getString(R.string.reward_explain));

            // 设置文本颜色
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    end, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文本字体
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    end, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文本大小
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    end, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(builder);
        } else if (contentType == 3) {
            // 什么是我的直属
            imageView.setImageResource(R.mipmap.ic_profit_explain_one);
            linearLayout.setVisibility(View.GONE);
            constraintLayout.setVisibility(View.VISIBLE);

            builder.append("什么是我的直属？");
            int start = builder.length();
            builder.append("\n").append(getString(R.string.direct_explain));

            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(builder);
        } else if (contentType == 4) {
            // No text is built for this type; it only shows the linear layout in place of the
            // constraint layout, and the window is bottom-anchored below.
            constraintLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else if (contentType == 5) {
            // 健康值
            builder.append("健康值");
            // The 3-character heading gives end = 3, the 25-character line after it gives fmlEnd =
            // 28, and the 4-character formula heading gives endIndex = 32, so spans cover [0, 3)
            // and [28, 32) and the formula_content text stays plain.
            int end = builder.length();
            builder.append("\n自购或者销售商品给金鲸会员,将会获得健康值。\n\n");
            int fmlEnd = builder.length();
            builder.append("换算公式");
            int endIndex = builder.length();
            builder.append(getString(R.string.formula_content));

            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    fmlEnd, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    fmlEnd, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    fmlEnd, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(builder);
        } else if (contentType == 6) {
            builder.append("总成长值");
            // Three headings are styled: [0, 4) for the title, [20, 23) after the 16-character
            // formula line, and [48, 51) after the 25-character line that follows. The closing
            // sentence stays plain.
            int end = builder.length();
            builder.append("\n总成长值=健康值+成长值。\n\n");
            int healthEnd = builder.length();
            builder.append("健康值");
            int hEnd = builder.length();
            builder.append("\n自购或者销售商品给金鲸会员,将会获得健康值。\n\n");
            int growthEnd = builder.length();
            builder.append("成长值");
            int gEnd = builder.length();
            builder.append("\n等级小于等于自己的会员（除金鲸会员）自购或者卖货。");

            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    healthEnd, hEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.colorPrimary)),
                    growthEnd, gEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    healthEnd, hEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE),
                    growthEnd, gEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    healthEnd, hEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getActivity(), 14)),
                    growthEnd, gEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            contentText.setText(builder);
        }

        // Window setup comes after the content is built and is shared by all types; the title
        // feature is requested before setContentView, as Window requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        // getWindow can return null, and in that case all window styling is skipped.
        if (window != null) {
            // Type 4 is anchored to the bottom and every other type is centered. The gravity is
            // set both through setGravity and on the attributes that setAttributes then applies.
            if (contentType == 4) {
                window.setGravity(Gravity.BOTTOM);
            } else {
                window.setGravity(Gravity.CENTER);
            }
            WindowManager.LayoutParams lays = window.getAttributes();
            if (contentType == 4) {
                lays.gravity = Gravity.BOTTOM;
            } else {
                lays.gravity = Gravity.CENTER;
            }
            lays.dimAmount = 0.5f; //调节灰色透明度
            lays.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lays);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both close images share one branch that only dismisses the dialog.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.btn_close:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }
}
