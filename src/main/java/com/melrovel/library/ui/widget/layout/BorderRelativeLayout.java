/*
 * Draws straight border lines on chosen edges of a RelativeLayout, plus an optional horizontal
 * line through the middle. The constructor reads the edges, stroke width, end inset and color from
 * XML attributes and sets up one stroke Paint. onDraw reuses a single Path for every line it
 * draws. The setters change the same fields, keep the Paint in step where it holds the value, and
 * request a redraw, so borders can be changed after inflation.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

public class BorderRelativeLayout extends RelativeLayout {
    private int borderWidth;
    private int borderPadding;
    private int lineColor;
    private Paint paint;
    private Path path;
    private boolean hasTopBorder, hasRightBorder, hasBottomBorder, hasLeftBorder, hasCenter;
    private final boolean defaultFlag = false;
    private int defaultBorderWidth = 1;
    private final int defaultLineColor;

    public BorderRelativeLayout(Context context) {
        this(context, null);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //xml setting
        defaultLineColor = ColorUtils.getColor(context, R.color.color_d8d8d8);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, defaultFlag);
        hasTopBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, defaultFlag);
        hasRightBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, defaultFlag);
        hasBottomBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, defaultFlag);
        hasCenter = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, defaultFlag);
        // With no width attribute the stroke is 1 pixel wide.
        borderWidth = ta.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, defaultBorderWidth);
        // Shortens each edge line by this many pixels at both ends; the center line ignores it.
        borderPadding = ta.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
        lineColor = ta.getColor(R.styleable.BorderLayoutStyle_my_border_color, defaultLineColor);
        ta.recycle();
        //inner attrs
        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // A ViewGroup skips onDraw by default; passing false here (defaultFlag) is what makes the
        // borders appear.
        setWillNotDraw(defaultFlag);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLeftBorder) {
            // Resetting before each edge keeps earlier segments from being stroked again as part
            // of this path.
            path.reset();
            //偏移半个线宽，使线条完整绘制在视图内
            path.moveTo((float) (0.0 + borderWidth / 2.0), 0 + borderPadding);
            path.lineTo((float) (0.0 + borderWidth / 2.0), getHeight() - borderPadding);
            canvas.drawPath(path, paint);
        }
        if (hasTopBorder) {
            path.reset();
            path.moveTo(0 + borderPadding, (float) (0.0 + borderWidth / 2.0));
            path.lineTo(getWidth() - borderPadding, (float) (0.0 + borderWidth / 2.0));
            canvas.drawPath(path, paint);
        }
        if (hasRightBorder) {
            path.reset();
            // With width 100 and borderWidth 4 the line runs at x = 98, so the stroke covers 96 to
            // 100 and stays inside the right edge.
            path.moveTo((float) (getWidth() - borderWidth / 2.0), 0 + borderPadding);
            path.lineTo((float) (getWidth() - borderWidth / 2.0), getHeight() - borderPadding);
            canvas.drawPath(path, paint);
        }
        if (hasBottomBorder) {
            path.reset();
            path.moveTo(0 + borderPadding, (float) (getHeight() - borderWidth / 2.0));
            path.lineTo(getWidth() - borderPadding, (float) (getHeight() - borderWidth / 2.0));
            canvas.drawPath(path, paint);
        }
        if (hasCenter) {
            path.reset();
            // Spans the full width with no inset; the y position uses integer division, so a
            // height of 101 puts the line at y = 50.
            path.moveTo(0, getHeight() / 2);
            path.lineTo(getWidth(), getHeight() / 2);
            canvas.drawPath(path, paint);
        }
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        // onDraw reads width from the Paint, not from the field, so both must change together.
        if (paint != null) paint.setStrokeWidth(borderWidth);
        postInvalidate();
    }

    public void setHasBottomBorder(boolean hasBottomBorder) {
        this.hasBottomBorder = hasBottomBorder;
        postInvalidate();
    }

    public void setHasCenter(boolean hasCenter) {
        this.hasCenter = hasCenter;
        postInvalidate();
    }

    public void setHasLeftBorder(boolean hasLeftBorder) {
        this.hasLeftBorder = hasLeftBorder;
        postInvalidate();
    }

    public void setHasRightBorder(boolean hasRightBorder) {
        this.hasRightBorder = hasRightBorder;
        postInvalidate();
    }

    public void setHasTopBorder(boolean hasTopBorder) {
        this.hasTopBorder = hasTopBorder;
        postInvalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        // The color also lives in the Paint, so updating only the field would not change what is
        // drawn.
        if (paint != null) paint.setColor(lineColor);
        postInvalidate();
    }
}
