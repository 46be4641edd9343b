/*
 * Draws a span's text on a rounded rectangle of its own background colour, and reserves extra
 * width in the line for the padding around it.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.melrovel.library.util.ScreenUtils;

public class RoundBackgroundSpan extends ReplacementSpan {

    private Context context;
    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(Context context, int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.context = context;
    }

    /**
     * The rectangle is the text width plus 8dp, and the text starts 4dp in, so there is 4dp of
     * padding on each side; e.g. 40px of text at 2px per dp gives a 56px rectangle.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        RectF oval = new RectF(x, top + 1, (int) paint.measureText(text, start, end) + ScreenUtils.dpToPxInt(context, 8) + x, bottom);

        canvas.drawRoundRect(oval, 4, 4, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + ScreenUtils.dpToPxInt(context, 4), y, paint);
        // Restores the paint colour, because the Paint is the caller's and not owned by this span.
        paint.setColor(color);
    }

    /**
     * Reserves the text width plus 12dp, which is 4dp more than the drawn rectangle and leaves a
     * gap after it; fm is left untouched.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + ScreenUtils.dpToPxInt(context, 12);
    }
}
