/*
 * Draws a thin white line along the right and bottom edges of every visible child after the items
 * are drawn, so the lines sit on top of item content and take no layout space. The paint and line
 * width are set once in the constructor and reused on every frame.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;

/**
 * <pre>
 *     desc   : 在每个item的右边和底边画一条细分隔线，不占用item的位置
 * </pre>
 */

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerSize;

    /**
     * A 1dp white line, drawn over the items' right and bottom edges.
     */
    public ListDividerDecoration(Context context) {
        // Math.max keeps the line at least 1px, even where 1dp rounds down to 0 on a low-density
        // screen.
        dividerSize = Math.max(1, ScreenUtils.dpToPxInt(context, 1));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the translation makes the lines follow items while they are animated or
            // swiped, instead of staying at their laid-out positions.
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            // Both rectangles end at the child's edge and reach inward by dividerSize, so they
            // cover the item's own pixels; the two lines overlap in the bottom-right corner.
            c.drawRect(right - dividerSize, top, right, bottom, paint);
            c.drawRect(left, bottom - dividerSize, right, bottom, paint);
        }
    }
}
