/*
 * Draws the image as usual, then strokes straight lines along any chosen edge plus an optional
 * horizontal centre line. Width, colour and end inset come from XML attributes. One Path is reset
 * and reused for every line, and the Paint is set up once in the constructor. Nothing changes
 * these values after construction, so the look is fixed by the layout attributes.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

/**
 * 描述：支持上下左右边框
 */
public class BorderImageView extends androidx.appcompat.widget.AppCompatImageView {

    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;
    private boolean centerBorder;
    private int borderColor;
    private int borderWidth;
    /**
     * Shortens each edge line by this many pixels at both ends. The centre line ignores it.
     */
    private int borderPadding;

    private Path borderPath;
    private Paint borderPaint;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes every flag stays false, so no line is drawn. Width and colour are
        // then left at 0.
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle, defStyleAttr, 0);
            leftBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            topBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            rightBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            bottomBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            centerBorder = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
            // Defaults to a 1 px stroke when the attribute is absent.
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, 1);
            //noinspection ResourceType
            borderPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
            borderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color, ColorUtils.getColor(context, R.color.color_d8d8d8));
            typedArray.recycle();
        }

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        // The stroke is centred on the path, so half of it falls on each side of the line.
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);

        borderPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the lines sit on top of it.
        super.onDraw(canvas);
        if (leftBorder) {
            // Without the reset, earlier segments would stay in the path and be stroked again with
            // each later edge.
            borderPath.reset();
            // The line is set half a stroke inside the edge so the whole stroke stays within the
            // view. For example, width 4 puts x at 2, and the stroke covers 0 to 4. The division
            // is floating point, so width 3 gives 1.5.
            borderPath.moveTo((float) (0 + borderWidth / 2.0), (0 + borderPadding));
            borderPath.lineTo((float) (0 + borderWidth / 2.0), (getHeight() - borderPadding));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (topBorder) {
            borderPath.reset();
            borderPath.moveTo((0 + borderPadding), (float) (0 + borderWidth / 2.0));
            borderPath.lineTo((getWidth() - borderPadding), (float) (0 + borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (rightBorder) {
            borderPath.reset();
            borderPath.moveTo((float) (getWidth() - borderWidth / 2.0), (0 + borderPadding));
            borderPath.lineTo((float) (getWidth() - borderWidth / 2.0), (getHeight() - borderPadding));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (bottomBorder) {
            borderPath.reset();
            borderPath.moveTo((0 + borderPadding), (float) (getHeight() - borderWidth / 2.0));
            borderPath.lineTo((getWidth() - borderPadding), (float) (getHeight() - borderWidth / 2.0));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (centerBorder) {
            borderPath.reset();
            // Integer division, so a height of 101 puts the line at y = 50. The line spans the
            // full width with no inset.
            borderPath.moveTo(0, (getHeight() / 2));
            borderPath.lineTo(getWidth(), (getHeight() / 2));
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
