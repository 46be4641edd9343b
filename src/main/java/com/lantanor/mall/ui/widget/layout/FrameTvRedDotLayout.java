package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.ui.widget.textview.DragPointView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;

/**
 * 功能：FrameLayout包含一个TextView和一个圆角的红点View
 */

public class FrameTvRedDotLayout extends FrameLayout {

    private String titleText;

    private String redNumText;

    private int iconRes;

    private AppCompatTextView tvTitle;

    private AppCompatTextView redDotView;

    private int redDotMargin ;

    public FrameTvRedDotLayout(@NonNull Context context) {
        this(context,null);
    }

    public FrameTvRedDotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FrameTvRedDotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        redDotMargin = ScreenUtils.dpToPxInt(context,10);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FrameTvRedDotStyleable);
        if (array != null){
            titleText = array.getString(R.styleable.FrameTvRedDotStyleable_frame_tv_red_dot_title_text);
            iconRes = array.getResourceId(R.styleable.FrameTvRedDotStyleable_frame_tv_red_dot_icon_res,0);
            redNumText = array.getString(R.styleable.FrameTvRedDotStyleable_frame_tv_red_dot_red_num_text);
            redDotMargin = array.getDimensionPixelOffset(R.styleable.FrameTvRedDotStyleable_frame_tv_red_dot_red_dot_margin,redDotMargin);
            array.recycle();
        }
        // Must run after the attributes are read and before initViews, so the placeholders only
        // fill values the XML left out.
        applyEditModePreview();
        initViews();
    }

    private void initViews(){
        tvTitle = new AppCompatTextView(getContext());
        redDotView = new DragPointView(getContext());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
        tvTitle.setTextColor( ContextCompat.getColor(getContext(), R.color.color_000000));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(titleText);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        redDotView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ScreenUtils.spToDp(9));
        redDotView.setBackgroundResource(R.drawable.red_dot_oval_shape);
        redDotView.setTextColor(Color.WHITE);
        redDotView.setGravity(Gravity.CENTER);
        // redDotView exists by now, so the count from XML is applied; setRedNumText does nothing
        // while redDotView is null.
        setRedNumText(redNumText);
        int redDotSize = ScreenUtils.dpToPxInt(getContext(),16);
        int tvtitleMargin = ScreenUtils.dpToPxInt(getContext(),10);

        LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
                redDotParams = new LayoutParams(redDotSize, redDotSize);

        tvTitleParams.leftMargin = tvtitleMargin;
        tvTitleParams.topMargin = tvtitleMargin;
        tvTitleParams.rightMargin = tvtitleMargin;
        tvTitleParams.bottomMargin = tvtitleMargin;

        tvTitleParams.gravity = Gravity.CENTER;
        // With CENTER gravity in a FrameLayout, leftMargin shifts the dot right and bottomMargin
        // shifts it up from the center; negative values shift the other way.
        redDotParams.gravity = Gravity.CENTER;

        Drawable []drawables = tvTitle.getCompoundDrawables();
        // Index 1 is the top drawable, set from iconRes above. E.g. a 64px icon and a 32px dot at
        // 2x density give leftMargin 32 + 16 - 40 = 8 and bottomMargin 32 + 16 - 24 = 24.
        if (drawables.length > 1 && drawables[1] != null){
            redDotParams.leftMargin = drawables[1].getIntrinsicWidth() / 2 + redDotSize / 2 -
                    ScreenUtils.dpToPxInt(getContext(),20);
            redDotParams.bottomMargin = drawables[1].getIntrinsicHeight() / 2 + redDotSize / 2
                     - ScreenUtils.dpToPxInt(getContext(),12);
        } else {
            // Without an icon, fixed offsets are used.
            redDotParams.leftMargin = ScreenUtils.dpToPxInt(getContext(),12);
            redDotParams.bottomMargin = ScreenUtils.dpToPxInt(getContext(),20);
        }
        addView(tvTitle,tvTitleParams);
        addView(redDotView,redDotParams);
    }

    private void applyEditModePreview(){
        // Layout editor preview only; at runtime a missing title stays null and a missing icon
        // stays 0.
        if (isInEditMode()){
            if (titleText == null){
                titleText = "标题";
            }
            if (iconRes == 0){
                iconRes = R.drawable.ic_demo;
            }
        }
    }

    /**
     * 消息红点的值
     * @param redNumText
     */
    public void setRedNumText(String redNumText){
        if (redDotView != null){
            // Empty text hides the dot. Text that StringUtils.isGreaterThan ranks above "99" shows
            // as 99+ at a smaller size to fit the 16dp dot.
            if (StringUtils.isNotEmpty(redNumText)){
                redDotView.setVisibility(View.VISIBLE);
                if (StringUtils.isGreaterThan(redNumText,"99")){
                    redDotView.setText("99+");
                    redDotView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ScreenUtils.spToDp(7));
                } else {
                    redDotView.setText(redNumText);
                }
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    public void setRedNumText(int redNum){
        if (redDotView != null){
            // Zero and negative counts hide the dot; above 99 shows 99+, as in the String
            // overload.
            if (redNum > 0){
                redDotView.setVisibility(View.VISIBLE);
                if (redNum > 99){
                    redDotView.setText("99+");
                    redDotView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,ScreenUtils.spToDp(7));
                } else {
                    redDotView.setText(String.valueOf(redNum));
                }
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }



}
