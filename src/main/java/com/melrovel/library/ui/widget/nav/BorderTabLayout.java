/*
 * Extends the Material tab strip so it can stroke any of its four edges, plus a horizontal line
 * through its middle, on top of the normal tab drawing. The constructor reads which lines to draw,
 * their width, color and end inset from the BorderLayoutStyle attributes and builds one stroke
 * paint. onDraw then reuses a single Path, resetting it before each enabled line so that each line
 * is stroked on its own.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * Description：设置边框 TabLayout
 */
public class BorderTabLayout extends TabLayout {

    /**是否绘制左边*/
    private boolean drawLeftBorder;
    /**是否绘制上边*/
    private boolean drawTopBorder;
    /**是否绘制右边*/
    private boolean drawRightBorder;
    /**是否绘制下边*/
    private boolean drawBottomBorder;
    /**是否绘制中间横线*/
    private boolean drawCenterBorder;
    /**边框画笔*/
    private Paint borderPaint;
    /**边框线条宽度*/
    private int borderWidth;
    /**边框线条颜色*/
    private int borderColor;
    /**边框线留空位置*/
    private int borderPadding;

    /**
     * Shared by every line in onDraw; each block resets it first, otherwise the segments already
     * drawn would be stroked again with the next one.
     */
    private Path borderPath;

    public BorderTabLayout(Context context) {
        this(context, null);
    }

    public BorderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes, as from the one-argument constructor, nothing is read: every flag
        // stays false, width and color stay 0, and onDraw draws no lines.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
            this.drawLeftBorder = a.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            this.drawTopBorder = a.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            this.drawRightBorder = a.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            this.drawBottomBorder = a.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            this.drawCenterBorder = a.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
            // Width defaults to 1 px and padding to 0, so without XML values the edge lines run
            // the full length of their side.
            this.borderWidth = a.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, 1);
            this.borderPadding = a.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
            this.borderColor = a.getColor(R.styleable.BorderLayoutStyle_my_border_color,
                    ColorUtils.getColor(context, R.color.color_d8d8d8));
            a.recycle();
        }

        // The paint copies the width and color once here; nothing in this class changes it
        // afterwards.
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setAntiAlias(true);
        borderPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.drawLeftBorder) {
            borderPath.reset();
            // A stroke is centered on its path, so the line sits half the width in from the edge
            // to stay inside the view: for width 4 it runs along x = 2 and covers 0 to 4. The
            // padding trims both ends, so with padding 10 and height 100 it spans y 10 to 90.
            borderPath.moveTo((float) (this.borderWidth / 2.0), 0 + this.borderPadding);//起点
            borderPath.lineTo((float) (this.borderWidth / 2.0), getHeight() + 0 - this.borderPadding);//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.drawTopBorder) {
            borderPath.reset();
            borderPath.moveTo(0 + this.borderPadding, (float) (this.borderWidth / 2.0));//起点
            borderPath.lineTo(getWidth() - this.borderPadding, (float) (this.borderWidth / 2.0));//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.drawRightBorder) {
            borderPath.reset();
            // Right and bottom mirror this, measuring the half-width in from getWidth() and
            // getHeight().
            borderPath.moveTo(getWidth() - (this.borderWidth / 2.0f), 0 + this.borderPadding);//起点
            borderPath.lineTo(getWidth() - (this.borderWidth / 2.0f), getHeight() - this.borderPadding);//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        if (this.drawBottomBorder) {
            borderPath.reset();
            borderPath.moveTo(0 + this.borderPadding, getHeight() - (this.borderWidth / 2.0f));//起点
            borderPath.lineTo(getWidth() - this.borderPadding, getHeight() - (this.borderWidth / 2.0f));//终点
            canvas.drawPath(borderPath, borderPaint);
        }
        // The middle line ignores the padding and spans the full width; getHeight() / 2 is integer
        // division, so a height of 49 puts it at y 24.
        if (this.drawCenterBorder) {
            borderPath.reset();
            borderPath.moveTo(0, getHeight() / 2);//起点
            borderPath.lineTo(getWidth(), getHeight() / 2);//终点
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
