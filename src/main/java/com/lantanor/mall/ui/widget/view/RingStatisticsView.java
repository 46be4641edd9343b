/*
 * Draws an animated ring chart: a light grey background circle with one colored arc per RingBean,
 * where each bean's value is its share of the full ring as a fraction. setRingData stores the list
 * and starts a one-second animator that moves progress from 0 to 1 and invalidates on every frame.
 * onDraw then rotates the canvas so that angle 0 points up, and drawSegments paints the segments
 * reached so far, cutting the current one off at progress. The canvas and arcBounds fields are
 * shared by the draw helpers, so those helpers only work while onDraw is running.
 */
package com.lantanor.mall.ui.widget.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.RingBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  环形统计图
 */
public class RingStatisticsView extends View {

    /**
     * Segments in drawing order, each value a fraction of the whole ring. setRingData replaces the
     * list but never with null, so the field is never null.
     */
    private List<RingBean> ringData = new ArrayList<>();
    /*份数据的画笔*/
    private Paint progressPaint;
    /*环形图*/
    private RectF arcBounds;
    /**
     * Stroke width in pixels. 0 means unset, and initStrokeWidth then falls back to the 6 dp
     * default; it must be final before initPaints copies it into both paints.
     */
    private float strokeWidth = 0;
    private static int defaultStrokeWidth = 6;
    //默认进度条颜色 #f5f5f5
    private Paint backgroundPaint;
    /**
     * Canvas of the onDraw call in progress, kept so the helper methods can draw without passing
     * it along.
     */
    private Canvas canvas;
    /**
     *  默认进度 0
     */
    private float progress = 0;

    public RingStatisticsView(Context context) {
        super(context);
        // The order matters: XML attributes first, then the default width, then the paints that
        // read it.
        initStrokeWidth(context);
        initPaints();
    }

    public RingStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initStrokeWidth(context);
        initPaints();
    }

    public RingStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initStrokeWidth(context);
        initPaints();
    }

    /**
     * Leaves a 0.01 gap (3.6 degrees) before each segment. Example with values 0.3 and 0.7 at
     * progress 0.5: at i=0, 0.3 >= 0.5 is false, so the first arc starts at 3.6 and sweeps
     * 360*(0.3-0.01)=104.4 degrees. At i=1, 0.7 >= 0.5-0.3 is true, so bean 0 is drawn again, and
     * the partial arc starts at 3.6+108=111.6 and sweeps 360*(0.5-0.31)=68.4 degrees.
     */
    private void drawSegments() {

        // Running sum of the fractions of the segments already passed. Reading index 0 requires a
        // non-empty list, which drawRing checks before calling this method.
        float startNum = ringData.get(0).getValue();
        int lastIndex = 0;
        for (int i = 0; i < ringData.size(); i++) {

            float startAngle = 0;
            if (i == 0) {
                //只循环一次处理
                startAngle = ringData.size() == 1 ? 0 : 3.6f;
                progressPaint.setColor(Color.parseColor(ringData.get(0).getColor()));
                float sweepAngle;
                if (ringData.size() == 1) {
                    // With one segment the arc simply grows with progress until it is a full
                    // circle.
                    sweepAngle = BigDecimalUtils.multiplyFloats(360f, progress);
                } else {
                    // While progress is still inside the first segment, its arc stops at progress
                    // minus the gap; otherwise it is drawn at full size minus the gap.
                    sweepAngle = BigDecimalUtils.isGreaterOrEqualFloat(ringData.get(0).getValue(), progress) ?
                            BigDecimalUtils.multiplyFloats(360f, BigDecimalUtils.subtractFloats(progress, 0.01f)) :
                            BigDecimalUtils.multiplyFloats(360f, BigDecimalUtils.subtractFloats(ringData.get(0).getValue(), 0.01f));
                }
                canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

                // Progress has not passed the first segment, so nothing after it is drawn yet.
                if (BigDecimalUtils.isGreaterOrEqualFloat(ringData.get(0).getValue(), progress)) {
                    return;
                }
            } else {
                // Checks whether the progress left over after the passed segments falls inside
                // segment i, which makes i the segment now growing.
                if (BigDecimalUtils.isGreaterOrEqualFloat(ringData.get(i).getValue(), BigDecimalUtils.subtractFloats(progress, startNum))) {

                    float segmentStart = 0f;
                    // Redraws every passed segment, indexes 0 to lastIndex, at full size, each one
                    // starting at the sum of the values before it.
                    for (int j = 0; j < lastIndex + 1; j++) {
                        drawSegment(ringData.get(j), segmentStart);
                        segmentStart = BigDecimalUtils.addFloats(segmentStart, ringData.get(j).getValue());
                    }

                    float startAngles = (BigDecimalUtils.addFloats(BigDecimalUtils.multiplyFloats(360f, 0.01f), BigDecimalUtils.multiplyFloats(360f, startNum)));
                    float sweepAngles = BigDecimalUtils.multiplyFloats(360f, BigDecimalUtils.subtractFloats(progress, BigDecimalUtils.addFloats(startNum, 0.01f)));
                    progressPaint.setColor(Color.parseColor(ringData.get(i).getColor()));
                    canvas.drawArc(arcBounds, startAngles, sweepAngles, false, progressPaint);
                    return;
                } else {
                    // Segment i lies wholly below progress, so its value is added to the offset
                    // and it joins the segments redrawn in full.
                    startNum = BigDecimalUtils.addFloats(startNum, ringData.get(i).getValue());
                    lastIndex++;
                }
            }
        }
    }

    /**
     * 绘制单份数据的圆弧
     *
     * @param bean     份数据
     * @param startNum 起始比例
     */
    private void drawSegment(RingBean bean, float startNum) {
        // The arc starts 3.6 degrees past startNum*360 and sweeps 360*(value-0.01), so a 0.3 bean
        // at start 0 covers 3.6 to 108 degrees.
        progressPaint.setColor(Color.parseColor(bean.getColor()));
        float startAngles = (BigDecimalUtils.addFloats(BigDecimalUtils.multiplyFloats(360f, 0.01f), BigDecimalUtils.multiplyFloats(360f, startNum)));
        float sweepAngles = BigDecimalUtils.multiplyFloats(360f, BigDecimalUtils.subtractFloats(bean.getValue(), 0.01f));
        canvas.drawArc(arcBounds, startAngles, sweepAngles, false, progressPaint);
    }

    /**
     * 切割圆环
     */
    private void drawRing() {
        //默认从90°开始
        canvas.rotate(-90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        //设置圆环边界
        arcBounds.set(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2, getWidth() - getPaddingRight() - strokeWidth / 2, getHeight() - getPaddingBottom() - strokeWidth / 2);
        //绘制背景圆环
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        // The grey background circle is drawn even with no data, so an empty chart shows only the
        // plain ring.
        if (!ListUtils.isListEmpty(ringData)) {
            drawSegments();
        }
    }

    private void initPaints() {
        // arcBounds is created once and reset on every draw, so drawing allocates no rectangle.
        arcBounds = new RectF();

        // Both paints use stroke style, so drawArc paints a band strokeWidth wide. drawRing insets
        // arcBounds by half the stroke so the band stays inside the padding.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.parseColor("#f5f5f5"));
        backgroundPaint.setStrokeWidth(strokeWidth);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RingStatisticsView);

        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attributes.getIndex(i);

            if (attr == R.styleable.RingStatisticsView_strokeWidth) {
                // getIndex only lists attributes actually set in XML, so when strokeWidth is
                // absent the field stays 0 and initStrokeWidth supplies the default.
                strokeWidth = attributes.getDimension(attr, ScreenUtils.dpToPxInt(context, defaultStrokeWidth));
            }
        }
        attributes.recycle();
    }

    private void initStrokeWidth(Context context) {
        // An explicit 0 from XML is treated the same as unset and replaced by the default.
        if (0 == strokeWidth) {
            strokeWidth = ScreenUtils.dpToPxInt(context, defaultStrokeWidth);
        }
    }
    /**
     * 设置数据
     * @param ringData 数据集合
     */
    public void setRingData(List<RingBean> ringData) {
        // A null list is ignored and the previous data stays. The caller's list is kept by
        // reference, so later changes to it show up on the next redraw.
        if (ringData != null) {
            this.ringData = ringData;
            // Every call restarts the reveal animation from 0.
            setPercentData(new FastOutSlowInInterpolator());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored before drawRing because the helpers draw through this field.
        this.canvas = canvas;
        drawRing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //保证view是正方形 长宽相等
        int defaultWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(defaultWidth, defaultWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setPercentData(TimeInterpolator animatorInterpolator) {
        // A new animator is created on each call; it runs for 1000 ms with the interpolator passed
        // in.
        ValueAnimator percentAnimator = ValueAnimator.ofFloat(0, 1);
        percentAnimator.setDuration(1000);
        percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Each frame triggers onDraw, which reads the new progress.
                invalidate();
            }
        });

        percentAnimator.setInterpolator(animatorInterpolator);
        percentAnimator.start();
    }
}
