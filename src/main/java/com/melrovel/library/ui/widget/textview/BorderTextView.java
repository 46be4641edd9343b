/*
 * A TextView that draws optional straight lines along any of its four edges, plus a horizontal
 * line through its middle. The constructor reads the flags, sizes and colours from XML. It builds
 * one stroke Paint, with a gradient shader when gradient colours are given, and one Path that is
 * reused. onDraw draws the text first, then resets and redraws the Path for each enabled line. The
 * setters change fields or the Paint and then request a redraw with postInvalidate, which may be
 * called from any thread.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;

public class BorderTextView extends AppCompatTextView {
    /**
     * Defaults are 14 sp for text and 1 px for the stroke, used when an attribute is missing.
     */
    private int textSizeSp = 14, borderWidth = 1;
    /**
     * When borderCenterOnlyPadding is set, the centre line is drawn only in the left and right
     * padding, leaving a gap around the text.
     */
    private boolean borderLeft, borderTop, borderRight, borderBottom, borderCenter, borderCenterOnlyPadding;
    private int borderColor;
    /**
     * Inset, in pixels, from both ends of each edge line.
     */
    private int borderPadding;
    /**
     * Gap in pixels between each centre segment and the text's padding edge.
     */
    private int borderCenterTextMargin;

    private Paint borderPaint;
    private Path borderPath;
    /**
     * Gradient colours. 0 counts as unset, so a fully transparent colour can't start a gradient.
     */
    private int startColor;
    private int centerColor;
    private int endColor;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default colour, kept if XML gives none.
        borderColor = ColorUtils.getColor(context, R.color.color_d8d8d8);
        boolean applyTextSize = true;
        if (attrs != null) {
            // With null attrs, as when the view is built in code, every border stays off and no
            // gradient is made. applyTextSize also stays true, so 14 sp is forced.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderLayoutStyle,
                    defStyleAttr, 0);
            borderLeft = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_left, false);
            borderTop = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_top, false);
            borderRight = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_right, false);
            borderBottom = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_bottom, false);
            borderCenter = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center, false);
            borderCenterOnlyPadding = typedArray.getBoolean(R.styleable.BorderLayoutStyle_my_border_center_only_padding, false);
            // Read as a plain integer and applied in sp at the setTextSize call. Without the
            // attribute the text size from XML or the theme is kept.
            applyTextSize = typedArray.hasValue(R.styleable.BorderLayoutStyle_textSizeInSp);
            textSizeSp = typedArray.getInteger(R.styleable.BorderLayoutStyle_textSizeInSp, 14);
            // Converted to whole pixels. It falls back to the current 1 px.
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderLayoutStyle_my_border_width, borderWidth);
            borderPadding = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_padding, 0);
            borderCenterTextMargin = typedArray.getDimensionPixelOffset(R.styleable.BorderLayoutStyle_my_border_center_text_margin, 0);
            borderColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_color, borderColor);
            startColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_start_color, 0);
            centerColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_center_color, 0);
            endColor = typedArray.getColor(R.styleable.BorderLayoutStyle_my_border_end_color, 0);
            typedArray.recycle();
        }
        if (applyTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }

        // One Paint is shared by every line. STROKE makes drawPath trace the path rather than fill
        // it.
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        // The stroke is centred on the path, which is why onDraw offsets edge lines by half the
        // width.
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPath = new Path();

        // A three-colour gradient needs all three colours non-zero. Otherwise a two-colour
        // gradient is used if start and end are set; if not, the plain colour is used. The
        // gradient runs down from y=0 to y=borderWidth, and CLAMP repeats its last colour below
        // that. With a 2 px stroke, everything below y=2, most of any vertical line, gets
        // endColor. While a shader is set, it overrides the paint colour.
        if (startColor != 0 && centerColor != 0 && endColor != 0) {
            int colors[] = {startColor, centerColor, endColor};
            float position[] = {0, 0.5f, 1};
            Shader mShader = new LinearGradient(0, 0, 0, borderWidth, colors,
                    position, Shader.TileMode.CLAMP);
            borderPaint.setShader(mShader);
        } else if (startColor != 0 && endColor != 0) {
            Shader mShader = new LinearGradient(0, 0, 0, borderWidth, startColor,
                    endColor, Shader.TileMode.CLAMP);
            borderPaint.setShader(mShader);
        }
    }

    /**
     * Replaces all five flags at once. borderCenterOnlyPadding is left unchanged.
     */
    public void setBorders(boolean borderLeft, boolean borderTop, boolean borderRight, boolean borderBottom,
                           boolean borderCenter) {
        this.borderLeft = borderLeft;
        this.borderTop = borderTop;
        this.borderRight = borderRight;
        this.borderBottom = borderBottom;
        this.borderCenter = borderCenter;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderLeft) {
            borderPath.reset();
            // Half the stroke width keeps the whole stroke inside the view. A 2 px stroke sits at
            // x=1 and covers 0 to 2. The division is in doubles, so odd widths give .5.
            borderPath.moveTo((float) (0 + borderWidth / 2. + 0), 0 + borderPadding);
            borderPath.lineTo((float) (0 + borderWidth / 2. + 0), getHeight() - borderPadding);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderTop) {
            borderPath.reset();
            borderPath.moveTo(0 + borderPadding, (float) (0 + borderWidth / 2. + 0));
            borderPath.lineTo(getWidth() - borderPadding, (float) (0 + borderWidth / 2. + 0));
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderRight) {
            borderPath.reset();
            // This mirrors the left edge. A 300 px wide view with a 2 px stroke draws at x=299.
            borderPath.moveTo((float) (getWidth() - borderWidth / 2.), 0 + borderPadding);
            borderPath.lineTo((float) (getWidth() - borderWidth / 2.), getHeight() - borderPadding);
            canvas.drawPath(borderPath, borderPaint);
        }
        if (borderBottom) {
            borderPath.reset();
            borderPath.moveTo(0 + borderPadding, (float) (getHeight() - borderWidth / 2.));
            borderPath.lineTo(getWidth() - borderPadding, (float) (getHeight() - borderWidth / 2.));
            canvas.drawPath(borderPath, borderPaint);
        }
        // getHeight()/2 is integer division, so a height of 45 puts the line at y=22. The line is
        // drawn over the text, since it comes after super.onDraw.
        if (borderCenter) {
            if (borderCenterOnlyPadding) {
                borderPath.reset();
                // For example, with borderPadding 0, paddingLeft 40 and a margin of 8, the left
                // segment runs from 0 to 32. The right segment is built the same way from the
                // right padding.
                borderPath.moveTo(borderPadding, getHeight() / 2);
                borderPath.lineTo(getPaddingLeft() - borderCenterTextMargin, getHeight() / 2);
                canvas.drawPath(borderPath, borderPaint);

                borderPath.reset();
                borderPath.moveTo(getWidth() - getPaddingRight() + borderCenterTextMargin, getHeight() / 2);
                borderPath.lineTo(getWidth() - borderPadding, getHeight() / 2);
                canvas.drawPath(borderPath, borderPaint);
            } else {
                borderPath.reset();
                // This full-width line ignores borderPadding.
                borderPath.moveTo(0, getHeight() / 2);
                borderPath.lineTo(getWidth(), getHeight() / 2);
                canvas.drawPath(borderPath, borderPaint);
            }
        }
    }

    /**
     * The colour shows only when no gradient shader is set.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        postInvalidate();
    }

    public void setBorderPadding(int borderPadding) {
        this.borderPadding = borderPadding;
        postInvalidate();
    }

    /**
     * The gradient's length is built once in the constructor and does not follow a new width.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(borderWidth);
        }
        postInvalidate();
    }

    /**
     * Turns off every other border, the centre line included.
     */
    public void setHasBottomBorder(boolean hasBottomBorder) {
        setBorders(false, false, false, hasBottomBorder, false);
    }

}
