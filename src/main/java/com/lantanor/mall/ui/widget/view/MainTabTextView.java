/*
 * Lays out a bottom-tab item as an icon centred above a label. Both children are built in code,
 * with the icon at index 0 and the text at index 1, and onLayout depends on that order. onMeasure
 * sizes the view to the widest child plus horizontal padding, and to the summed child heights plus
 * spacing and padding. It takes an exact parent size when that is larger and never goes under
 * minHeight. onLayout then centres the stacked pair in whatever size results.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * 底部TAB布局
 */

public class MainTabTextView extends ViewGroup {
    private final AppCompatImageView iconView; //图标
    private final AppCompatTextView  textView; //文本
    private final int bigIconWidth; //大图标宽度
    private final int bigIconHeight; //大图标高度
    private final int smallIconWidth; //小图标宽度
    private final int smallIconHeight; //小图标高度
    private final int iconTextSpacing; //图标文本的间隔距离
    private final int minHeight; //布局最小高度
    private final int horizontalPadding; //布局横向padding

    private boolean iconBig = false; //图标是否为大图标状态

    public MainTabTextView(Context context) {
        this(context, null);
    }

    public MainTabTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The big and small icon sizes are both 32dp, so switching size with setIconBigSize leaves
        // the icon dimensions unchanged.
        bigIconWidth = bigIconHeight = ScreenUtils.dpToPxInt(context, 32);
        smallIconWidth = smallIconHeight = ScreenUtils.dpToPxInt(context, 32);
        horizontalPadding = ScreenUtils.dpToPxInt(context, 15);
        iconTextSpacing = ScreenUtils.dpToPxInt(context, 4);
        minHeight = getResources().getDimensionPixelOffset(R.dimen.main_tab_layout_min_height);
        // Only horizontal padding is set, and it feeds into the width computed in onMeasure.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        iconView = new AppCompatImageView(context);
        textView = new AppCompatTextView(context);
        textView.setTextColor(ColorUtils.getColor(context, R.color.common_hint_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.spToDp(12));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setIncludeFontPadding(false);
        LayoutParams iconParams = new LayoutParams(smallIconWidth, smallIconWidth);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(iconView, iconParams);
        addView(textView, textParams);
    }

    /** 获得定宽定高 */
    private int getExactWidth(int widthMeasureSpec) {
        // Returns the spec size only for EXACTLY. AT_MOST and UNSPECIFIED give 0, so onMeasure
        // falls back to the content size through Math.max.
        int wMode = MeasureSpec.getMode(widthMeasureSpec); //获取宽度模式
        int wSize = MeasureSpec.getSize(widthMeasureSpec); //获取宽度尺寸
        switch (wMode) {
            case MeasureSpec.AT_MOST: //当控件的layout_width或layout_height指定为wrap_content时：
            case MeasureSpec.UNSPECIFIED: //父元素不对子元素施加任何束缚，子元素可以得到任意想要的大小
                return 0;
            case MeasureSpec.EXACTLY: //确切大小
                return wSize;
        }
        return 0;
    }

    /**
     * Same rule as getExactWidth, applied to the height spec.
     */
    private int getExactHeight(int heightMeasureSpec) {
        int hMode = MeasureSpec.getMode(heightMeasureSpec); //获取高度模式
        int hSize = MeasureSpec.getSize(heightMeasureSpec); //获取高度尺寸
        switch (hMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                return 0;
            case MeasureSpec.EXACTLY:
                return hSize;
        }
        return 0;
    }

    /**
     * 设置图标
     */
    public void setIconResource(int imgResId, boolean big) {
        iconView.setImageResource(imgResId);
    }

    public AppCompatImageView getmIconView() {
        return iconView;
    }

    public AppCompatTextView getmTextView() {
        return textView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout reads the icon and the text by index, so it needs at least two children.
        if (getChildCount() < 2) return;
        View childIcon = getChildAt(0);
        View childText = getChildAt(1);

        int width = getWidth(); //view宽和高
        int height = getHeight();
        int horizontalCenter = width / 2; //view中心
        int verticalCenter = height / 2;

        // This is half of the combined child height. Subtracting it from the vertical centre gives
        // the icon's top, so the pair is centred as one block. Example: with height 100, icon 32
        // and text 16, half is 24, the icon spans 26 to 58 and the text spans 58 to 74.
        int allHeight = (childIcon.getMeasuredHeight() + childText.getMeasuredHeight()) / 2; //获取图标和文本集合的高度并取半

        int iconRight = horizontalCenter + childIcon.getMeasuredWidth() / 2; //图标的右边
        int iconBottom = verticalCenter - allHeight + childIcon.getMeasuredHeight(); //图标的底边
        int iconLeft = iconRight - childIcon.getMeasuredWidth(); //获取图标的左边
        int iconTop = iconBottom - childIcon.getMeasuredHeight(); //获取图标的上边
        childIcon.layout(iconLeft, iconTop, iconRight, iconBottom); //图标在顶部居中

        int textRight = horizontalCenter + childText.getMeasuredWidth() / 2; //获取文本的右边
        // The text top equals the icon bottom, so in layout the two touch with no gap.
        int textBottom = iconBottom + childText.getMeasuredHeight(); //获取文本的底边
        int textLeft = textRight - childText.getMeasuredWidth(); //获取文本的左边
        int textTop = textBottom - childText.getMeasuredHeight(); //获取文本的顶边
        childText.layout(textLeft, textTop, textRight, textBottom);//文本布局在图标下边居中
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* 获取该控件定宽定高*/
        int w = getExactWidth(widthMeasureSpec); //获取控件定宽定高
        int h = getExactHeight(heightMeasureSpec);

        /* 获取子空间中的最大宽和最大高*/
        int maxW = 0, maxH = 0; //设置宽和高最大值为0
        for (int i = 0; i < getChildCount(); i++) { //遍历子控件
            View child = getChildAt(i); //获取第i个子控件
            // measureChild subtracts this view's padding from the incoming specs and then applies
            // each child's layout params.
            measureChild(child, widthMeasureSpec, heightMeasureSpec); //该方法会获取子控件的测量宽高

            maxW = Math.max(maxW, child.getMeasuredWidth()); //获取最大宽度
            // Heights are summed because the children stack vertically. Widths take the maximum
            // because the children share one column.
            maxH += child.getMeasuredHeight(); //获取累计高度
        }

        int horizontalPadding = getPaddingLeft() + getPaddingRight(); //获取水平总内边距
        /* 该控件的宽高默认取最大宽高；若有定宽定高则取定宽定高*/
        w = Math.max(w, horizontalPadding + maxW); //取控件宽度的给定具体宽度正/父元素给定宽度与子元素最大宽度中最大值
        h = Math.max(h, maxH + iconTextSpacing + getPaddingTop() + getPaddingBottom()); //同理获取高度的最大值（+ iconTextSpacing）为间隔值
        h = Math.max(h, minHeight); //算出的高和最小高度比较，取大者(控件设置了padding的情况下)
        /* 设置该控件的宽高*/
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setIconBigSize(boolean bigSize) {
        // A repeated value returns early. Otherwise the icon's layout params are changed in place.
        if (iconBig == bigSize) {
            return;
        }
        iconBig = bigSize;
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        if (bigSize) {
            layoutParams.width = bigIconWidth;
            layoutParams.height = bigIconHeight;
        } else {
            layoutParams.width = smallIconWidth;
            layoutParams.height = smallIconHeight;
        }
    }

    public void setTextViewText(int txtId) {
        textView.setText(txtId);
    }
}
