/*
 * Shows an explanation popup whose content is picked by an integer type, passed through
 * newInstance and read back from the arguments in onCreateDialog. Types 2, 3, 5 and 6 build styled
 * text in a SpannableStringBuilder: each heading's start and end offsets are recorded, and that
 * range gets the text_main color, a monospace CustomTypefaceSpan and a 14sp absolute size. Type 4
 * sets no text and only switches which layout section is visible. The same type later chooses
 * bottom or centered window placement. Both close icons dismiss, and the Dialog is kept in a field
 * until onDestroy clears it.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * 说明弹窗，按类型展示不同的说明内容
 */
public class ExplainDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Built once and reused by later onCreateDialog calls while it is non-null; onDestroy resets
     * it, so a recreated fragment builds a fresh one.
     */
    private Dialog dialog;
    /**
     * Stays 0 when the fragment has no arguments. No branch below matches 0, so the layout is
     * shown as inflated and centered.
     */
    private int type;

    /**
     * The type travels in the arguments Bundle under "type", so it is read back from there in
     * onCreateDialog rather than held by a constructor.
     */
    public static ExplainDialog newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ExplainDialog fragment = new ExplainDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Either close icon, top or bottom, dismisses; clicks on any other view are ignored.
        if (view.getId() == R.id.iv_close || view.getId() == R.id.iv_close_bottom) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        }
        // Inflated with a null parent, so the XML root's layout params are not applied; the width
        // comes from the window attributes set further down.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_explain, null, false);
        DpTextView tvContent = dialogView.findViewById(R.id.tv_content);
        AppCompatImageView ivClose = dialogView.findViewById(R.id.iv_close);
        AppCompatImageView ivBottomClose = dialogView.findViewById(R.id.iv_close_bottom);
        RatioRoundImageView ivPic = dialogView.findViewById(R.id.iv_pic);
        ConstraintLayout layoutPic = dialogView.findViewById(R.id.layout_pic);
        LinearLayout layoutBottom = dialogView.findViewById(R.id.layout_bottom);
        SpannableStringBuilder builder = new SpannableStringBuilder();


        ivClose.setOnClickListener(this);
        ivBottomClose.setOnClickListener(this);
        if (getArguments() != null) {
            // A missing "type" key falls back to 1, which also matches no branch.
            type = getArguments().getInt("type", 1);
        }
        // Offsets are read right after each heading is appended, because later appends change
        // builder.length(). Spans are applied only once all the text is in. Here the 8-character
        // heading gives endIndex1 = 8, the 14-character line after it puts startIndex2 at 22, and
        // the 5-character second heading ends at 27.
        if (type == 2) {
            builder.append("什么是我的收益？");
            int endIndex1 = builder.length();
            builder.append("\n总收益包含分润和回款。\n\n");

            int startIndex2 = builder.length();
            builder.append("分润和回款");
            int endIndex2 = builder.length();
            builder.append(getString(R.string.income_content));
            // EXCLUSIVE_EXCLUSIVE keeps a span from spreading onto text inserted at either edge.
            // Only [0, endIndex1) and [startIndex2, endIndex2) are restyled; the body from
            // R.string.income_content keeps the view's default style.
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each CustomTypefaceSpan is given a snapshot of the whole text, taken here after the
            // last append, together with the monospace typeface.
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The one-argument AbsoluteSizeSpan takes pixels, so 14sp is first converted with
            // sp2px against the activity.
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getActivity(), 14)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getActivity(), 14)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
        } else if (type == 3) {
            // Type 3 shows the picture section and hides the bottom section, the reverse of type
            // 4, and styles only its single heading.
            ivPic.setImageResource(R.mipmap.icon_close_white);
            layoutBottom.setVisibility(View.GONE);
            layoutPic.setVisibility(View.VISIBLE);

            builder.append("什么是我的直属？");
            int endIndex1 = builder.length();
            builder.append("\n").append(getString(R.string.direct_center));
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getActivity(), 14)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
        } else if (type == 4) {
            // Type 4 sets no text. It swaps the visible sections and, further down, anchors the
            // window to the bottom.
            layoutPic.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            // Same two-heading pattern as type 2. The 3-character heading gives endIndex1 = 3, the
            // 25-character sentence puts startIndex2 at 28, and the 4-character second heading
            // ends at 32.
            builder.append("健康值");
            int endIndex1 = builder.length();
            builder.append("\n自购或者销售商品给会员宝贝,将会获得健康值。\n\n");

            int startIndex2 = builder.length();
            builder.append("换算公式");
            int endIndex2 = builder.length();
            builder.append(getString(R.string.formula_income));
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Sizes here come from sp2pxBySystem, which takes no context, rather than the
            // activity-based sp2px used for types 2 and 3.
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxBySystem(14)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxBySystem(14)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
        } else if (type == 6) {
            // Three headings, each bracketed by its own start/end pair; the 4-character first
            // heading gives endIndex1 = 4.
            builder.append("总成长值");
            int endIndex1 = builder.length();
            builder.append("\n总成长值=健康值+成长值。\n\n");

            int startIndex2 = builder.length();
            builder.append("健康值");
            int endIndex2 = builder.length();
            // This body has no leading newline, so it continues on the same line as the second
            // heading.
            builder.append("自购或者销售商品给会员宝贝,将会获得健康值。\n\n");

            int startIndex3 = builder.length();
            builder.append("成长值");
            int endIndex3 = builder.length();
            builder.append("\n等级小于等于自己的会员（除会员宝贝）自购或者卖货。");
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(getActivity(), R.color.text_main)), startIndex3, endIndex3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.MONOSPACE), startIndex3, endIndex3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxBySystem(14)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxBySystem(14)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2pxBySystem(14)), startIndex3, endIndex3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(builder);
        }
        // The title feature is requested before setContentView, because a window rejects feature
        // requests once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // Type 4 sits at the bottom and every other type is centered. Gravity is set both
            // through setGravity and in the attributes written back by setAttributes.
            if(type == 4){
                window.setGravity(Gravity.BOTTOM);
            } else {
                window.setGravity(Gravity.CENTER);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if(type == 4){
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                layoutParams.gravity = Gravity.CENTER;
            }

            // Dims what is behind to half; dimAmount takes effect only with FLAG_DIM_BEHIND, added
            // below. Width fills the screen, while height keeps the window default.
            layoutParams.dimAmount = 0.5f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes the next onCreateDialog build a new Dialog instead of
        // reusing this one.
        dialog = null;
        super.onDestroy();
    }
}
