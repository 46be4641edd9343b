/*
 * Draws a vertical logistics timeline in which each record becomes a pair of text views, a content
 * line followed by its time, stacked to the right of a dashed rail with one dot per record.
 * setLogisticsList rebuilds the children from a reversed copy of the list, so even indices are
 * always content views and odd indices are time views. onMeasure, onLayout and onDraw all rely on
 * this pairing. onMeasure sums child heights plus the gaps that onLayout inserts, and onDraw reads
 * the laid-out positions of the content views to place the rail and dots.
 */
package com.lantanor.mall.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.user.logistics.LogisticsJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ====================================================
 * 描述：物流进度控件
 * ====================================================
 */
public class LogisticsProgressLayout extends ViewGroup {
    /**
     * Drawing needs at least one content/time pair; with fewer children onDraw draws nothing.
     */
    private int minChildCount = 2;

    private List<LogisticsJson.LogisticsList> logisticsList;

    /**
     * 画笔和路径
     */
    private Paint linePaint;
    private Paint dotPaint;
    private Path linePath;

    /**
     * Field initializers run after the ViewGroup constructor, so getContext() is already set when
     * these dp values are converted. smallGap separates a content view from its time, and largeGap
     * separates a time view from the next content view.
     */
    private int largeGap = ScreenUtils.dpToPxInt(getContext(), 20);
    private int smallGap = ScreenUtils.dpToPxInt(getContext(), 5);
    private int textMargin = ScreenUtils.dpToPxInt(getContext(), 15);
    private int lineWidth = ScreenUtils.dpToPxInt(getContext(), 2);
    private int dotRadius = ScreenUtils.dpToPxInt(getContext(), 4);

    /**
     * 颜色
     */
    private final int primaryTextColor = ColorUtils.getColor(getContext(), R.color.font_1);
    private final int secondaryTextColor = ColorUtils.getColor(getContext(), R.color.font_3);
    /**
     * These fields are initialized before the constructor body runs, so initPaints can read
     * lineColor and firstDotColor.
     */
    private int lineColor = ColorUtils.getColor(getContext(), R.color.line_1);
    private int firstDotColor = ColorUtils.getColor(getContext(), R.color.font_1);
    /**
     * Used for every dot after the first.
     */
    private int dotColor = ColorUtils.getColor(getContext(), R.color.line_2);

    public LogisticsProgressLayout(Context context) {
        this(context, null);
    }

    public LogisticsProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticsProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();

        // 编辑模式进行调试
        if (isInEditMode()) {
            addLogisticsItem("您的订单由京东【顺义分拣中心】送往【广州黄埔分拣中心】", "2020-0101");
            addLogisticsItem("您的订单由京东【顺义分拣中心】送往【广州黄埔分拣中心】", "2020-01-02");
        }
        // ViewGroup skips onDraw by default; clearing this flag is what lets the rail and dots
        // appear.
        setWillNotDraw(false);
    }

    /**
     * Appends one record as two children in a fixed order, content then time. Measure, layout and
     * draw all depend on that order, so children should only be added in such pairs.
     */
    private void addLogisticsItem(String content, String time) {
        // 初始化布局控件
        AppCompatTextView contentText = new AppCompatTextView(getContext());
        AppCompatTextView timeText = new AppCompatTextView(getContext());

        // 给控件赋值
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentText.setTextColor(primaryTextColor);
        contentText.setText(StringUtils.formatText(content));
        contentText.setLineSpacing(1, 1.2f);

        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeText.setTextColor(secondaryTextColor);
        timeText.setText(StringUtils.formatText(time));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(contentText, params);
        addView(timeText, params);
    }

    private void initPaints() {
        linePaint = new Paint();
        dotPaint = new Paint();
        linePath = new Path();

        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        // Dash pattern of 6 px on and 6 px off, in raw pixels rather than dp.
        DashPathEffect effects = new DashPathEffect(new float[]{6, 6, 6, 6}, 0);
        linePaint.setPathEffect(effects);

        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(firstDotColor);
        dotPaint.setAntiAlias(true);
    }

    /**
     * 获取高度，精确模式下返回尺寸，否则返回0
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return 0;
        }
    }

    /**
     * 获取宽度，精确模式下返回尺寸，否则返回0
     */
    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return 0;
        }
    }

    /**
     * 设置物流数据，数据逆序后显示
     */
    public void setLogisticsList(List<LogisticsJson.LogisticsList> logisticsList) {
        // 清除所有子控件
        removeAllViews();

        // Null or empty input leaves the layout with no children, since all views were already
        // removed above.
        if (ListUtils.isListEmpty(logisticsList)) {
            return;
        }

        // 数据做逆转处理
        this.logisticsList = new ArrayList<>(logisticsList);
        // The field holds a copy, so Collections.reverse leaves the caller's list in its own
        // order.
        Collections.reverse(this.logisticsList);
        // After reversal, the last input record becomes the first pair and gets the highlighted
        // first dot.
        for (LogisticsJson.LogisticsList listBean : this.logisticsList) {
            addLogisticsItem(listBean.getRemark(), listBean.getDatetime());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An odd child count means an unpaired view, so nothing is drawn rather than reading a
        // time view as content.
        if (getChildCount() < minChildCount || getChildCount() % 2 != 0) {
            return;
        }

        // 获取绘制点x轴位置
        int dotPosX = getPaddingLeft() + dotRadius;

        int firstTextHeight = 1;
        int lastTextHeight = 1;

        // 获取第一点的点和最后一个点的位置
        View firstView = getChildAt(0);
        // getChildCount() - 2 is the content view of the last pair, because the last child is its
        // time view.
        View lastView = getChildAt(getChildCount() - 2);

        if (firstView instanceof TextView) {
            firstTextHeight = ((TextView) firstView).getLineCount();
        }

        if (lastView instanceof TextView) {
            lastTextHeight = ((TextView) lastView).getLineCount();
        }

        int firstViewHeight = firstView.getHeight();
        int lastViewHeight = lastView.getHeight();

        // getLineCount() is 0 before the text has a layout, so it is clamped to 1 to avoid
        // dividing by zero below.
        if (firstTextHeight <= 0) {
            firstTextHeight = 1;
        }

        if (lastTextHeight <= 0) {
            lastTextHeight = 1;
        }

        // 设置绘制路径
        linePath.reset();
        // Dividing the view height by its line count and halving gives the middle of its first
        // line. For example, a 60 px, 3-line view puts the point 10 px below its top.
        linePath.moveTo(getPaddingLeft() + dotRadius, firstView.getTop() + firstViewHeight / firstTextHeight / 2); // 第一个点的中心
        linePath.lineTo(getPaddingLeft() + dotRadius, lastView.getTop() + lastViewHeight / lastTextHeight / 2); // 最后一个点的中心
        canvas.drawPath(linePath, linePaint);

        int textHeight = 1;

        // 绘制圆点
        for (int i = 0; i < getChildCount(); i++) {
            // Only content views (even indices) get a dot; time views are skipped.
            if (i % 2 == 0) {
                View childView = getChildAt(i);

                int childViewHeight = childView.getMeasuredHeight();

                if (childView instanceof TextView) {
                    textHeight = ((TextView) childView).getLineCount();
                }

                if (textHeight <= 0) {
                    textHeight = 1;
                }

                // 绘制点
                int dotPosY = childView.getTop() + childViewHeight / textHeight / 2;
                // The first dot belongs to the last input record after reversal and uses the
                // stronger color.
                if (i == 0) {
                    dotPaint.setColor(firstDotColor);
                } else {
                    dotPaint.setColor(dotColor);
                }
                canvas.drawCircle(dotPosX, dotPosY, dotRadius, dotPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            // 获取布局的宽和高
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();

            // 控件的布局
            int layoutRight = getPaddingLeft() + dotRadius * 2 + width + textMargin;

            // The gap is added before the child's height and then subtracted again when placing
            // the child, so it ends up below the child: smallGap after a content view and largeGap
            // after a time view. At density 1 with no top padding, a 40 px content view spans 0 to
            // 40 and its time view starts at 45.
            layoutTop += (i % 2 == 0) ? smallGap : largeGap;
            layoutTop += height;

            childView.layout(layoutRight - width, layoutTop - height - ((i % 2 == 0) ? smallGap : largeGap)
                    , layoutRight, layoutTop - ((i % 2 == 0) ? smallGap : largeGap));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpace = measureWidth(widthMeasureSpec);
        // Pre-adds the same gaps that onLayout inserts. n pairs give n small gaps and n - 1 large
        // gaps, and the large gap after the last time view is not counted. For example, 2 pairs at
        // density 1 give 2 x 5 + 1 x 20 = 30 px before child heights.
        int totalHeight = getChildCount() / 2 > 0 ? (getChildCount() / 2) * smallGap + (getChildCount() / 2 - 1) * largeGap : 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            // Text width is capped to what remains after the paddings, the dot column and
            // textMargin, which matches the x offset that onLayout uses.
            if (childView instanceof TextView) {
                ((TextView) childView).setMaxWidth(widthSpace - textMargin - dotRadius * 2 - getPaddingLeft() - getPaddingRight());
            }

            // 测量控件尺寸
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            totalHeight += childView.getMeasuredHeight();
        }

        // An EXACTLY height larger than the content wins. Vertical padding is added on top, and
        // resolveSize then caps the total against the spec.
        int heightSpace = Math.max(totalHeight, measureHeight(heightMeasureSpec)) + (getPaddingTop() + getPaddingBottom());
        // 标记当前控件初始的宽高
        setMeasuredDimension(resolveSize(widthSpace, widthMeasureSpec), resolveSize(heightSpace, heightMeasureSpec));
    }
}
