/*
 * Draws one straight line, horizontal or vertical, whose stroke thickness is also the view's size
 * across the line. Attributes set the thickness, the color, an inset length and whether that inset
 * applies at the start, the end or both. onMeasure sizes the view from these values, and onDraw
 * rebuilds a path along the center of the stroke on every draw.
 */
package com.melrovel.library.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

public class LineView extends View {
    private Paint paint;
    private Path path;
    /**
     * Stroke width in pixels, and also the measured width of a vertical line or height of a
     * horizontal one.
     */
    private int lineHeight;
    private int lineColor;
    /**
     * Inset in pixels removed from the start and/or end of the line, depending on the two flags
     * below.
     */
    private int linePadding;
    private boolean hasStartPadding;
    private boolean hasEndPadding;
    /**
     * LinearLayout.VERTICAL draws a vertical line; any other value is treated as horizontal.
     */
    private int orientation;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineViewStyleable);
        // The fallback of 2 is taken as raw pixels, not scaled by screen density.
        lineHeight = typedArray.getDimensionPixelOffset(R.styleable.LineViewStyleable_line_height, 2);
        lineColor = typedArray.getColor(R.styleable.LineViewStyleable_line_color, ColorUtils.getColor(context, R.color.color_eeeeee));
        linePadding = typedArray.getDimensionPixelOffset(R.styleable.LineViewStyleable_line_padding, 0);
        hasStartPadding = typedArray.getBoolean(R.styleable.LineViewStyleable_line_has_start_padding, false);
        hasEndPadding = typedArray.getBoolean(R.styleable.LineViewStyleable_line_has_end_padding, false);
        orientation = typedArray.getInt(R.styleable.LineViewStyleable_android_orientation, LinearLayout.HORIZONTAL);
        typedArray.recycle();

        // The color and width are copied onto the paint once here; onDraw does not reapply them
        // from the fields.
        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        // STROKE draws the path as a line lineHeight wide, centered on the path.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineHeight);
        paint.setAntiAlias(true);
    }

    /**
     * 传递过了的宽高数值进行测量
     *
     * @param measureSpec
     * @return
     */
    private int measureHeight(int measureSpec) {

        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST both take the full offered size, so wrap_content fills the parent
        // along the line; UNSPECIFIED yields 2 px.
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {

        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Same rule as measureHeight, applied to the width.
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is cleared before each draw so that segments from earlier draws do not pile up.
        path.reset();
        // The line runs lineHeight / 2 in from the edge, so the centered stroke fills exactly 0 to
        // lineHeight: a 4 px line sits at 2 and spans 0 to 4. Example: a 300 px wide horizontal
        // line with a padding of 16 and both flags set runs from 16 to 284.
        if (orientation == LinearLayout.VERTICAL) {
            //垂直
            path.moveTo((float) (0 + (double) lineHeight / 2), hasStartPadding ? 0 + linePadding : 0);
            //设置下一个
            path.lineTo((float) (0 + (double) lineHeight / 2), hasEndPadding ? getHeight() - linePadding : getHeight());
        } else {
            //水平
            path.moveTo(hasStartPadding ? 0 + linePadding : 0, (float) (0 + (double) lineHeight / 2));
            //设置下一个
            path.lineTo(hasEndPadding ? getWidth() - linePadding : getWidth(), (float) (0 + (double) lineHeight / 2));
        }
        //画线
        canvas.drawPath(path, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A vertical line takes lineHeight as its width and the measured height; a horizontal one
        // takes the measured width and lineHeight as its height. The spec for the cross axis is
        // not consulted.
        if (orientation == LinearLayout.VERTICAL) {
            int height = measureHeight(heightMeasureSpec);
            setMeasuredDimension(lineHeight, height);
        } else {
            int width = measureWidth(widthMeasureSpec);
            setMeasuredDimension(width, lineHeight);
        }
    }
}
