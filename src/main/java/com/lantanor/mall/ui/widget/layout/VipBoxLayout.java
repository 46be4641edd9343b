/*
 * Draws a filled, optionally outlined rectangle behind this LinearLayout's children. Its top edge
 * starts 35dp down (the 75dp minimum height minus 40dp), and only its bottom corners are rounded.
 * readAttributes reads the colours, radius and stroke from VipBoxStyleable, the constructor builds
 * one GradientDrawable from them, and onDraw sizes and paints it on every pass.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

public class VipBoxLayout extends LinearLayout {

    /**
     * 背景颜色
     */
    private int backgroundColor;
    /**
     * 是否开启描边
     */
    private boolean strokeEnabled;
    /**
     * 描边颜色
     */
    private int strokeColor;
    /**
     * 描边宽度
     */
    private int strokeWidth;
    private int normalColor;
    private int selectedColor;
    private int disabledColor;
    /**
     * 圆角大小
     */
    private float cornerRadius;

    private final Rect bounds;
    private final GradientDrawable background;
    private final int minHeight;
    private final int topOffset;

    public VipBoxLayout(Context context) {
        this(context, null);
    }

    public VipBoxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect();
        // readAttributes must run before the drawable is built, because the colour, radius and
        // stroke values it reads are copied into the drawable only once, below.
        readAttributes(context, attrs, defStyleAttr);

        minHeight = ScreenUtils.dpToPxInt(context, 75);
        topOffset = ScreenUtils.dpToPxInt(context, 40);

        background = new GradientDrawable();
        background.setDither(true);
        if (backgroundColor != 0) background.setColor(backgroundColor);
        background.setShape(GradientDrawable.RECTANGLE);
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded.
        background.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        // Without XML attributes every colour stays 0 and the stroke stays off, so neither
        // setColor nor setStroke runs and drawBackground paints nothing.
        if (strokeEnabled) background.setStroke(strokeWidth, strokeColor);

        setMinimumHeight(minHeight);
        // ViewGroups skip onDraw by default; clearing this flag is what lets the background be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * 绘制背景色
     * @param canvas 画布
     */
    private void drawBackground(Canvas canvas) {
        if (strokeEnabled || backgroundColor != 0) {
            bounds.left = strokeWidth;
            // Example at density 2: minHeight is 150px and topOffset 80px, so the shape starts
            // 70px from the top, while left, right and bottom are inset by the stroke width.
            bounds.top = minHeight - topOffset;
            bounds.right = getMeasuredWidth() - strokeWidth;
            bounds.bottom = getMeasuredHeight() - strokeWidth;
            background.setBounds(bounds);
            background.draw(canvas);
        }
    }

    /**
     * 读取样式配置的属性值
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // 初始化属性类型数组
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VipBoxStyleable, defStyleAttr, 0);
            // 设置各种状态颜色色值
            normalColor = a.getColor(R.styleable.VipBoxStyleable_vip_box_normal_color, ColorUtils.getColor(context, R.color.vip_box_normal));
            selectedColor = a.getColor(R.styleable.VipBoxStyleable_vip_box_selected_color, 0);
            disabledColor = a.getColor(R.styleable.VipBoxStyleable_vip_box_disabled_color, ColorUtils.getColor(context, R.color.vip_box_disabled));
            
            strokeColor = a.getColor(R.styleable.VipBoxStyleable_vip_box_stroke_color, ColorUtils.getColor(context, R.color.vip_box_stroke));
            backgroundColor = a.getColor(R.styleable.VipBoxStyleable_vip_box_background_color, 0);

            // 设置圆角大小、描边粗细、是否开启描边（默认不开启）
            cornerRadius = a.getFloat(R.styleable.VipBoxStyleable_vip_box_corner_radius, ScreenUtils.dpToPxInt(context, 6));
            // The radius above is read with getFloat and its default is 6dp already converted to
            // pixels; the stroke width defaults to 2 pixels, not 2dp.
            strokeWidth = a.getDimensionPixelOffset(R.styleable.VipBoxStyleable_vip_box_stroke_width, 2);
            strokeEnabled = a.getBoolean(R.styleable.VipBoxStyleable_vip_box_stroke_enabled, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted after super.onDraw, and before the children, which the ViewGroup draws later in
        // dispatchDraw, so the shape sits beneath them.
        drawBackground(canvas);
    }
}
