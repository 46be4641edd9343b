package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * The type Dot text view.
 *
 * @description :文本前面加一个显示圆点
 */
public class DotTextView extends AppCompatTextView {
    /**
     * Radius of the dot in px. The dot is drawn centred at x = dotRadius, so its left edge touches
     * the view's left edge.
     */
    private int dotRadius;
    private int dotGap;
    private int dotColor;
    private final Paint dotPaint;

    /**
     * Instantiates a new Dot text view.
     *
     * @param context the context
     */
    public DotTextView(Context context) {
        this(context, null);
    }

    /**
     * 描述：加载自定义属性,赋默认值.
     *
     * @param attrs the attrs
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // These are the values used when no attrs are given, and the fallbacks for any missing
        // attribute. Without attrs, dotColor keeps its field default of 0.
        dotRadius = ScreenUtils.spToPxWithContext(context, 3);
        dotGap = ScreenUtils.dpToPxInt(context, 10);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DotTextStyleable, defStyleAttr, 0);
            dotRadius = array.getDimensionPixelOffset(R.styleable.DotTextStyleable_dot_text_dot_radius, dotRadius);
            dotGap = array.getDimensionPixelOffset(R.styleable.DotTextStyleable_dot_text_dot_gap, dotGap);
            dotColor = array.getColor(R.styleable.DotTextStyleable_dot_text_dot_color, ColorUtils.getColor(context, R.color.color_federalBlue));
            array.recycle();
        }
        // Shifts the text right by gap plus radius, on top of any existing left padding. For
        // example, 3sp and 10dp at density 2 give 6 + 20 = 26 px.
        setPadding(getPaddingLeft() + dotGap + dotRadius, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super, so the dot sits over the text layer. The y value is the vertical
        // centre of the view.
        canvas.drawCircle(dotRadius, getMeasuredHeight() / 2, dotRadius, dotPaint);
    }

    /**
     * @description : 设置圆点颜色
     */
    public void setDotColor(int color) {
        // An equal colour returns early and skips a redraw. postInvalidate also allows calls from
        // off the UI thread.
        if (dotColor == color){
            return;
        }
        dotColor = color;
        dotPaint.setColor(dotColor);
        postInvalidate();
    }

    /**
     * Instantiates a new Dot text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public DotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Dot text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public DotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the paint is set up, because the paint below takes its colour from
        // dotColor.
        loadAttributes(context, attrs, defStyleAttr);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);
        dotPaint.setAntiAlias(true);
    }
}
