/*
 * Decorates a TextView with a rounded border, a white half-circle notch at mid height on each side
 * edge, and two short white segments laid over the bottom border, then draws the text on top. The
 * constructor reads border width and colour and builds one stroke paint and one white oval
 * drawable that share them. onDraw reuses the same rects, path and paint for every shape,
 * resetting their geometry and the paint's colour and width at each step, so the order of steps
 * matters.
 */
package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;

/**
 * The type Vip percent text view.
 *
 * @description : VIP折扣 TextView
 */
public class VipPercentTextView extends AppCompatTextView {
    private final RectF borderRect;
    private final Paint borderPaint;
    private int borderWidth;
    private int borderColor;
    private final Rect arcRect;
    private final GradientDrawable arcDrawable;
    /**
     * Notch radius, 6dp in pixels.
     */
    private final int arcRadius;
    private final RectF clipRect;
    private final Path clipPath;
    /**
     * Two pixels wider than the border so the white segments fully hide the border stroke beneath
     * them.
     */
    private final int chevronStrokeWidth;

    /**
     * Instantiates a new Vip percent text view.
     *
     * @param context the context
     */
    public VipPercentTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset each frame because the segment step below leaves the paint white and wider.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        //画边框
        borderRect.left = borderWidth / 2;
        borderRect.top = borderWidth / 2;
        borderRect.right = getMeasuredWidth() - borderWidth / 2;
        borderRect.bottom = getMeasuredHeight() - borderWidth / 2;
        canvas.drawRoundRect(borderRect, 3, 3, borderPaint);
        //画左边小扇形
        arcRect.left = -arcRadius;
        arcRect.top = getMeasuredHeight() / 2 - arcRadius;
        arcRect.right = arcRadius;
        arcRect.bottom = arcRect.top + arcRadius * 2;

        // Clipping to x 0 to arcRadius draws only the oval's right half, white with a
        // border-coloured rim, covering the border there.
        clipRect.left = 0;
        clipRect.top = arcRect.top;
        clipRect.right = arcRadius;
        clipRect.bottom = arcRect.bottom;

        clipPath.reset();
        clipPath.addRect(clipRect, Path.Direction.CW);
        // save and restore keep this clip from limiting the later shapes and the text.
        canvas.save();
        canvas.clipPath(clipPath);
        arcDrawable.setBounds(arcRect);
        arcDrawable.draw(canvas);
        canvas.restore();
        // 画右侧小扇形
        arcRect.left = getWidth() - arcRadius;
        arcRect.top = getMeasuredHeight() / 2 - arcRadius;
        arcRect.right = getWidth() + arcRadius;
        arcRect.bottom = arcRect.top + arcRadius * 2;

        clipRect.left = arcRect.left;
        clipRect.top = arcRect.top;
        clipRect.right = getMeasuredWidth();
        clipRect.bottom = arcRect.bottom;

        clipPath.reset();
        clipPath.addRect(clipRect, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        arcDrawable.setBounds(arcRect);
        arcDrawable.draw(canvas);
        canvas.restore();

        //画两个箭头
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(chevronStrokeWidth);
        clipPath.reset();
        // Horizontal white segments on the bottom edge, measured leftwards from the right notch;
        // width 200 and radius 18 give x 177 to 166 and 157 to 150. clipPath is reset before each
        // because it is reused as a scratch path.
        clipPath.moveTo(getMeasuredWidth() - arcRadius - 5, getMeasuredHeight() - chevronStrokeWidth / 2);
        clipPath.lineTo(getMeasuredWidth() - arcRadius - 16, getMeasuredHeight() - chevronStrokeWidth / 2);
        canvas.drawPath(clipPath, borderPaint);


        clipPath.reset();
        clipPath.moveTo(getMeasuredWidth() - arcRadius - 25, getMeasuredHeight() - chevronStrokeWidth / 2);
        clipPath.lineTo(getMeasuredWidth() - arcRadius - 32, getMeasuredHeight() - chevronStrokeWidth / 2);
        canvas.drawPath(clipPath, borderPaint);

        // Text last, so it sits above the frame and notches.
        super.onDraw(canvas);
    }

    /**
     * Instantiates a new Vip percent text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VipPercentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Vip percent text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public VipPercentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderRect = new RectF();
        arcRect = new Rect();
        clipRect = new RectF();
        arcRadius = ScreenUtils.dpToPxInt(context, 6);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VipPercentTextStyleable, defStyleAttr, 0);
            // The same 5px width and colour resource apply when the attribute is missing and when
            // no attributes are given at all.
            borderWidth = array.getDimensionPixelOffset(R.styleable.VipPercentTextStyleable_vip_percent_text_border_width, 5);
            borderColor = array.getColor(R.styleable.VipPercentTextStyleable_vip_percent_text_border_color, ContextCompat.getColor(getContext(), R.color.color_191919));
            array.recycle();

        } else {
            borderWidth = 5;
            borderColor = ContextCompat.getColor(getContext(), R.color.color_191919);
        }
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        clipPath = new Path();

        arcDrawable = new GradientDrawable();
        arcDrawable.setDither(true);
        arcDrawable.setColor(Color.WHITE);
        arcDrawable.setShape(GradientDrawable.OVAL);
        // The notch rim takes the frame's width and colour read above, so it matches the border it
        // covers.
        arcDrawable.setStroke(borderWidth, borderColor);

        // Derived once here; onDraw applies it for the bottom segments.
        chevronStrokeWidth = borderWidth + 2;
    }
}
