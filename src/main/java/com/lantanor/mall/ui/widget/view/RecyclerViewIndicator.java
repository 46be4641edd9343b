/*
 * Draws a pill-shaped scroll indicator: a rounded track filling the view and a rounded thumb whose
 * width and position come from the public progress and offset fields. onSizeChanged sizes the
 * track and sets the corner radius to half the height. onDraw then paints a white rect, the
 * rounded track over it, and the thumb. Callers write progress and offset directly and must
 * invalidate the view themselves. The color setters update their paints and invalidate.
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
import com.lantanor.mall.R;

public class RecyclerViewIndicator extends View {
    private float cornerRadius;
    private int bgColor;
    private int indicatorColor;
    private Paint indicatorPaint;
    private Paint progressPaint;
    private Paint whitePaint;
    private RectF progressRect;
    private RectF indicatorRect;
    private int viewWidth;
    /**
     * Thumb width as a fraction of the view width, e.g. 0.25 of 200 px gives 50 px.
     */
    public float progress = 0;
    /**
     * Fraction of the remaining width (1 − progress) the thumb is shifted by; with offset 1 and no
     * padding, the thumb's right edge meets the view's right edge.
     */
    public float offset = 0;

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        // Runs after readAttributes so the paints take the resolved colors.
        initPaints();
    }

    private void initPaints() {
        progressRect = new RectF();
        indicatorRect = new RectF();
        indicatorPaint = new Paint();
        indicatorPaint.setColor(bgColor);
        indicatorPaint.setDither(true);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(indicatorColor);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
    }

    private void readAttributes(AttributeSet attrs) {
        bgColor = ColorUtils.getColor(getContext(), R.color.view_background);
        // Defaults are set before the null check, so a view built in code still has both colors.
        indicatorColor = Color.parseColor("#251F21");
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.lantanor.mall.R.styleable.RecyclerviewIndicator);
        if (array != null) {

            bgColor = array.getColor(com.lantanor.mall.R.styleable.RecyclerviewIndicator_background_color, ColorUtils.getColor(getContext(), R.color.view_background));
            indicatorColor = array.getColor(com.lantanor.mall.R.styleable.RecyclerviewIndicator_indicator_color, Color.parseColor("#252f21"));
            array.recycle();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white rect fills the corners that the rounded track leaves uncovered.
        canvas.drawRect(indicatorRect, whitePaint);
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        // Example with width 200, progress 0.25 and offset 0.5: margin = 200 × 0.75 × 0.5 = 75, so
        // the thumb spans left+75 to left+125.
        float progressViewMarginLeft = BigDecimalUtils.multiplyFloats(viewWidth, BigDecimalUtils.multiplyFloats(BigDecimalUtils.subtractFloats(1, progress), offset));
        float left = BigDecimalUtils.addFloats(indicatorRect.left, progressViewMarginLeft);
        float right = BigDecimalUtils.addFloats(left, BigDecimalUtils.multiplyFloats(viewWidth, progress));
        progressRect.set(left, indicatorRect.top, right, indicatorRect.bottom);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The full width, including padding, is used for the thumb, while the track rect excludes
        // padding; before the first call both are zero-sized.
        this.viewWidth = w;
        indicatorRect.set(getPaddingLeft() + 0, getPaddingTop() + 0, w * 1.0f - getPaddingRight(), h * 1.0f - getPaddingBottom());
        // The radius is half the height, e.g. 9 px gives 4.5, which makes both ends fully round.
        cornerRadius = BigDecimalUtils.divideFloats(Float.parseFloat(String.valueOf(h)), 2f, 2);
    }


    public void setBgColor(int color) {
        bgColor = color;
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        progressPaint.setColor(indicatorColor);
        invalidate();
    }
}
