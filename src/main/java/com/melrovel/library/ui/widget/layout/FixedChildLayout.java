/*
 * Arranges children in a grid of maxColumn equal-width columns, with fixed horizontal and vertical
 * gaps between cells. onMeasure splits the exact width into column widths, measures every child at
 * that width, and stores the tallest child height in rowHeight. onLayout reads rowHeight to place
 * rows, so it depends on a measure pass having run first. Cells fill left to right, and each child
 * sits on the bottom edge of its row.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;

public class FixedChildLayout extends ViewGroup {
    /**
     * Default of 2 columns, replaced by the fixed_child_max_column attribute when present.
     */
    private int maxColumn = 2;
    private int horizontalSpace;
    private int verticalSpace;
    private int rowHeight;

    public FixedChildLayout(Context context) {
        this(context, null);
    }


    public FixedChildLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedChildLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
        // Attributes are read only when the TypedArray is non-null; otherwise the defaults of 2
        // columns and zero gaps stay.
        if (ta != null) {
            maxColumn = ta.getInt(R.styleable.FixedChildLayoutStyle_fixed_child_max_column, maxColumn);
            horizontalSpace = ta.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_horizontal_space, 0);
            verticalSpace = ta.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_vertical_space, 0);
            ta.recycle();
        }
    }

    /**
     * Returns the spec size only when the mode is EXACTLY; for any other mode it returns 0.
     */
    private int getExactHeight(int heightMeasureSpec) {
        int myHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int myHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (myHeightMode == MeasureSpec.EXACTLY) {
            return myHeightSize;
        } else {
            return 0;
        }
    }

    private int getExactWidth(int widthMeasureSpec) {
        int myWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int myWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (myWidthMode == MeasureSpec.EXACTLY) {
            return myWidthSize;
        } else {
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int rowIdx = 1;
        int currentWidth = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }


            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // 指定子元素的布局位置
            if (i < maxColumn * rowIdx) {
                currentWidth += width + horizontalSpace;
            } else {
                //新的一行
                ++rowIdx;
                currentWidth = width + horizontalSpace;
            }

            // Gives the bottom edge of the current row. With row 2, row height 100 and
            // verticalSpace 10 it is 10 + 200 = 210; the child sits on that edge.
            int currentHeight = (rowIdx - 1) * verticalSpace + rowIdx * rowHeight;
            childView.layout(currentWidth - width - horizontalSpace
                    , currentHeight - height
                    , currentWidth - horizontalSpace
                    , currentHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() < 1) {
            setMeasuredDimension(resolveSize(getExactWidth(widthMeasureSpec), widthMeasureSpec)
                    , resolveSize(0, heightMeasureSpec));
            return;
        }

        int exactWidth = getExactWidth(widthMeasureSpec);
        // Column width is what remains after the gaps, split evenly. For width 330, 3 columns and
        // a 15-pixel gap, that is (330 - 30) / 3 = 100.
        int motherWidth = (exactWidth - (maxColumn - 1) * horizontalSpace) / maxColumn;
        // GONE children are counted too: 5 children in 2 columns give ceil(2.5) = 3 rows.
        int rowCount = (int) Math.ceil(getChildCount() * 1.0 / maxColumn);

        // With an EXACTLY height this value is the floor for each row height in realHeight; in any
        // other mode it starts at 0.
        int motherHeight = getExactHeight(heightMeasureSpec);
        // Reset on every measure, so a child that gets shorter also lowers the row height used by
        // onLayout.
        rowHeight = 0;

        //获取所有子view的最大高度
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(MeasureSpec.makeMeasureSpec(motherWidth, MeasureSpec.EXACTLY)
                    , getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom()
                            , childView.getLayoutParams().height));

            motherHeight = Math.max(childView.getMeasuredHeight(), motherHeight);
            rowHeight = Math.max(childView.getMeasuredHeight(), rowHeight);
        }

        // For 3 rows of height 100 with a 10-pixel vertical gap this gives 320.
        int realHeight = motherHeight * rowCount + verticalSpace * (rowCount - 1);
        setMeasuredDimension(resolveSize(exactWidth, widthMeasureSpec)
                , resolveSize(realHeight, heightMeasureSpec));
    }

    /**
     * Stores the gap; the new value is used the next time measure and layout run.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        postInvalidate();
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        postInvalidate();
    }
}
