/*
 * Draws a circular progress arc centred in the view, starting at the top and sweeping clockwise in
 * proportion to progress out of maxProgress. Radius, stroke width and colours come from styled XML
 * attributes read in the constructor, and the paints are then built from those fields. setProgress
 * stores the value and schedules a redraw, and a negative value draws nothing.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lantanor.mall.R;

public class CircleProgressBar extends View {
    /**
     * Fixed at 100, so progress is read as a percentage.
     */
    private int maxProgress = 100;

    private Paint progressPaint;
    private Paint textPaint;
    /**
     * Used as the arc's radius: the oval reaches circleSize in each direction from the view's
     * centre, with a default of 80 px.
     */
    private float circleSize;
    private float strokeWidth;
    private int progressColor;
    private int textColor;
    private int progress;
    private float textHeight;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initPaints, because the paints copy the colour and stroke-width fields
        // when they are built.
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircleProgressbar, 0, 0);

        circleSize = attributes.getDimension(R.styleable.CircleProgressbar_circle_progressbar_circle_size, 80);
        strokeWidth = attributes.getDimension(R.styleable.CircleProgressbar_circle_progressbar_stroke_width, 10);
        progressColor = attributes.getColor(R.styleable.CircleProgressbar_circle_progressbar_progress_color, 0xFFFF0000);
        textColor = attributes.getColor(R.styleable.CircleProgressbar_circle_progressbar_text_color, 0xFFFFFF);
        attributes.recycle();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is half the radius, and textHeight is the ascent's magnitude plus the descent,
        // the full height of one text line.
        textPaint.setTextSize(circleSize / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0) return;
        RectF oval = new RectF(getWidth() / 2 - circleSize, getHeight() / 2 - circleSize,
                getWidth() / 2 + circleSize, getHeight() / 2 + circleSize);
        canvas.drawArc(oval, 0, 0, false, progressPaint);
        // Starts at -90 degrees, the top of the circle; the float cast stops integer division from
        // rounding every value under 100 to 0, so progress 25 gives 25 / 100 * 360 = 90 degrees, a
        // quarter turn.
        canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is measured square, with each side taken from the width spec's size.
        int size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(size, size);
    }

    public void setProgress(int percent) {
        this.progress = percent;
        // postInvalidate lets progress be set from a thread other than the UI thread.
        postInvalidate();
    }
}
