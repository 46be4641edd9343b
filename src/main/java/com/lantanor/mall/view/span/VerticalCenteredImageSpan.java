/*
 * Image span that aligns the vertical centre of its drawable with the centre of the surrounding
 * text rather than with the baseline.
 */
package com.lantanor.mall.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 *
 * 垂直居中图片
 */


public class VerticalCenteredImageSpan extends ImageSpan {
    public VerticalCenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        int transY;

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text relative to the baseline. For example, ascent -28 and descent 8 give
        // 8 - 18 = -10, so a 20 px image is drawn from y - 20 to y.
        int textCenter = fm.descent - (fm.descent - fm.ascent) / 2;
        Rect drawableBounds = drawable.getBounds();
        int imageHeight = drawableBounds.bottom - drawableBounds.top;
        transY = y + textCenter - imageHeight / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // Line metrics are rewritten around the text centre to exactly the drawable's height. For
        // example, ascent -28, descent 8 and a 40 px image give ascent -30 and bottom 10.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = (fmPaint.descent - fmPaint.ascent);
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // Width is the right edge of the bounds, which equals the drawable's width when its left
        // bound is 0.
        return rect.right;
    }


}
