/*
 * Makes itself square, using its width as the side. It resolves its own width from the incoming
 * spec, then hands FrameLayout an EXACTLY spec of that width for both dimensions, so the incoming
 * height is ignored. An UNSPECIFIED width gives a 0-by-0 view.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        this(context, null);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the 0 passed in for
        // UNSPECIFIED. Only the width is used afterwards.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // 高度取宽度，保持正方形
        final int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        // FrameLayout measures the children and sets the final size; a 300px width gives 300 by
        // 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
