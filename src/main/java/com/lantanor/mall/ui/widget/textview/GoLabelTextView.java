package com.lantanor.mall.ui.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;

/**
 * @description : 描述:渐变标签View.
 */
public class GoLabelTextView extends AppCompatTextView {
    /**
     * 渐变起始颜色
     */
    private final int startColor;
    /**
     * 渐变结束颜色
     */
    private final int endColor;
    /**
     * Rebuilt in every onDraw from the current width.
     */
    private LinearGradient gradient;
    private Paint paint;
    private Path path;

    /**
     * Instantiates a new Go label text view.
     *
     * @param context the context
     */
    public GoLabelTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient runs left to right across the full measured width and clamps beyond it.
        // Building it each draw keeps it in step with size changes.
        gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        path.reset();
        // The outline is a rectangle whose left side is a point at mid-height. The slanted edges
        // reach x = 0.4 × height. With a height of 40 px: tip at (0, 20), corners at (16, 0) and
        // (16, 40).
        path.moveTo(0, getHeight() / 2);
        path.lineTo(getHeight() * 0.8f / 2, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getHeight() * 0.8f / 2, getHeight());
        path.close();
        canvas.drawPath(path, paint);
        // The background is drawn first, then super, so the text is painted over the shape.
        super.onDraw(canvas);
    }

    /**
     * Instantiates a new Go label text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public GoLabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Go label text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public GoLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = ColorUtils.getColor(context, R.color.color_primary);
        endColor = ColorUtils.getColor(context, R.color.color_deep_primary);
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
    }
}
