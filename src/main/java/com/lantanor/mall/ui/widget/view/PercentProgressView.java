/*
 * Draws a flat bar of fixed height: a track the width of the view, then colored segments laid left
 * to right, one per RingBean. Each segment is as wide as its value times the measured width, and
 * segments are separated by a spacing gap. setRingBeanList replaces the data and invalidates the
 * view. onDraw draws the track, stores its canvas in a field and calls drawRings, which draws
 * through that field, so drawRings only works during a draw pass. Unless the size is exact,
 * measurement uses 5 dp for height and the screen width for width.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.RingBean;

import java.util.ArrayList;
import java.util.List;

public class PercentProgressView extends View {
    /**
     * Set at the start of each onDraw so drawRings can draw on the same canvas.
     */
    private Canvas canvas;
    /**
     * Gap in pixels between segments, from the ringSpacing attribute, default 2.
     */
    private int spacing;
    private Paint paint;
    private int barHeight;
    private List<RingBean> ringBeans = new ArrayList();

    public PercentProgressView(Context context) {
        this(context, null);
    }

    public PercentProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.percentProgress);
        if (typedArray != null) {
            // This is a pixel offset read from the attribute as a dimension.
            spacing = typedArray.getDimensionPixelOffset(R.styleable.percentProgress_ringSpacing, 2);
            typedArray.recycle();
        }
        initPaint();
    }

    /**
     * Example with width 1000, spacing 2, values 0.3 and 0.5 and no padding: the first rect runs
     * 0–300 and left becomes 302; the second runs 302 to 302+500−2=800 and left becomes 802. The
     * first segment's right edge ignores left, so it is measured from x=0.
     */
    private void drawRings() {
        float left = getPaddingStart();
        LogUtils.debugWithTag("data--per--margin", left + "");
        for (int i = 0; i < ringBeans.size(); i++) {
            RingBean ringBean = ringBeans.get(i);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // aborts the draw.
            paint.setColor(Color.parseColor(ringBean.getColor()));
            RectF rectF = new RectF();
            rectF.left = left;
            rectF.top = getPaddingTop();
            rectF.bottom = getPaddingTop() + barHeight;
            if (i == 0) {
                rectF.right = BigDecimalUtils.multiplyFloats(getMeasuredWidth(), ringBean.getValue());
            } else {
                rectF.right = BigDecimalUtils.addFloats(rectF.left, BigDecimalUtils.subtractFloats(BigDecimalUtils.multiplyFloats(getMeasuredWidth(), ringBean.getValue()), spacing));
            }
            canvas.drawRect(rectF, paint);
            if (i == 0) {
                left = BigDecimalUtils.addFloats(spacing, BigDecimalUtils.addFloats(left, BigDecimalUtils.multiplyFloats(getMeasuredWidth(), ringBean.getValue())));
            } else {
                left = BigDecimalUtils.addFloats(left, BigDecimalUtils.multiplyFloats(getMeasuredWidth(), ringBean.getValue()));
            }
        }
        // The segment loop leaves the paint on the last segment's color; this resets it for the
        // next track draw. The first draw uses divider_color from initPaint and later draws use
        // round_default.
        paint.setColor(ColorUtils.getColor(getContext(), R.color.round_default));
    }


    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        barHeight = ScreenUtils.dpToPxInt(getContext(), 5);
        paint.setColor(ColorUtils.getColor(getContext(), R.color.divider_color));
        // Padding is forced to zero at construction, so XML padding is overridden; later
        // setPadding calls still take effect.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Any mode other than EXACTLY asks for 5 dp; AT_MOST caps this at the given size, and
     * UNSPECIFIED returns it as is.
     */
    private int measureHeight(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specModel != MeasureSpec.EXACTLY) {
            int result = ScreenUtils.dpToPxInt(getContext(), 5);
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
            return result;
        }
        return specSize;
    }

    /**
     * Same rule as measureHeight, but the requested width is the full screen width.
     */
    private int measureWidth(int measureSpec) {
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specModel != MeasureSpec.EXACTLY) {
            int result = ScreenUtils.getScreenWidth(getContext());
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
            return result;
        }
        return specSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        RectF rectF = new RectF();
        // The right edge is the width minus both horizontal paddings; with the zero padding set in
        // initPaint, the track spans the whole view.
        rectF.set(getPaddingStart(), getPaddingTop(), getMeasuredWidth() - getPaddingStart() - getPaddingEnd(), getPaddingTop() + barHeight);
        this.canvas.drawRect(rectF, paint);

        // With an empty list only the track is drawn.
        if (!ListUtils.isListEmpty(ringBeans)) {
            drawRings();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Copies the entries into the view's own list, so later changes to the caller's list object do
     * not show until this is called again.
     */
    public void setRingBeanList(List<RingBean> beans) {
        ringBeans.clear();
        ringBeans.addAll(beans);
        invalidate();
    }
}
