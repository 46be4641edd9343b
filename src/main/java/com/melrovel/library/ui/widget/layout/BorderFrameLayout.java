/*
 * FrameLayout that strokes optional lines along its four edges and across its vertical middle.
 * Flags, stroke width, colour and an end inset are read from XML attributes in the constructor
 * into one shared Paint. onDraw rebuilds a Path for each enabled line, and the setters change a
 * flag, the width or the colour and then post a redraw. Every edge line is inset by borderPadding
 * at both of its ends.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

public class BorderFrameLayout extends FrameLayout {

    private boolean hasTopBorder;
    private boolean hasLeftBorder;
    private boolean hasBottomBorder;
    private boolean hasRightBorder;
    private boolean hasCenter;
    private int borderWidth;
    private int borderPadding;
    private int lineColor;
    private final boolean reserved = false;

    private Paint paint;
    private Path path;

    /**
     * Fallback stroke width in raw pixels when the attribute is absent.
     */
    private int defaultBorderWidth = 1;
    private final int defaultColor;

    public BorderFrameLayout(Context context) {
        this(context, null);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved first because it is the fallback for my_border_color.
        defaultColor = ColorUtils.getColor(context, R.color.color_d8d8d8);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
        hasLeftBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
        hasTopBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
        hasRightBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
        hasBottomBorder = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
        hasCenter = ta.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
        borderWidth = ta.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, defaultBorderWidth);
        borderPadding = ta.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
        lineColor = ta.getColor(R.styleable.BorderLayoutStyle_my_border_color, defaultColor);
        ta.recycle();

        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        // Without this the FrameLayout would skip onDraw and draw no lines.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn before the children, so overlapping children cover them.
        super.onDraw(canvas);
        if(hasLeftBorder){
            // Reset so this drawPath strokes only the left edge and not earlier segments.
            path.reset();
            // Half the stroke width keeps the centred stroke inside the view. With padding 10 on a
            // 100 px tall view, the line runs from y 10 to y 90.
            path.moveTo((float )(0 + borderWidth / 2.), borderPadding + 0);
            path.lineTo((float )(0 + borderWidth / 2.), getHeight() - borderPadding);
            canvas.drawPath(path, paint);
        }

        if(hasTopBorder){
            path.reset();
            path.moveTo(borderPadding + 0, (float )(0 + borderWidth / 2.));
            path.lineTo(getWidth() - borderPadding, (float )(0 + borderWidth / 2.));
            canvas.drawPath(path, paint);
        }

        if(hasRightBorder){
            path.reset();
            // Right edge centre sits borderWidth/2 in from the width, mirroring the left line.
            path.moveTo((float )(getWidth() - borderWidth / 2.), borderPadding + 0);
            path.lineTo((float )(getWidth() - borderWidth / 2.), getHeight() - borderPadding);
            canvas.drawPath(path, paint);
        }

        if(hasBottomBorder){
            path.reset();
            path.moveTo(borderPadding + 0, (float )(getHeight() - borderWidth / 2.));
            path.lineTo(getWidth() - borderPadding, (float )(getHeight() - borderWidth / 2.));
            canvas.drawPath(path, paint);
        }

        if(hasCenter){
            path.reset();
            // Integer division, so an odd height rounds the line up by half a pixel. The middle
            // line spans the full width with no inset.
            path.moveTo(0, getHeight()/2);
            path.lineTo(getWidth(), getHeight()/2);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The field feeds the half-width offset in onDraw and the paint feeds the stroke, so both are
     * updated before the redraw is posted.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        if (paint != null) {
            paint.setStrokeWidth(borderWidth);
        }
        postInvalidate();
    }

    /**
     * Flag changes need only a redraw, not a new measure.
     */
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
        if (paint != null) {
            paint.setColor(lineColor);
        }
        postInvalidate();
    }
}
