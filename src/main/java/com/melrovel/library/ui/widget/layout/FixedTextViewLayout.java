/*
 * Arranges children in maxColumn equal cells per row (3 by default), inside the padding and with
 * fixed gaps. Each child is centered horizontally in its cell and sits on the bottom edge of its
 * row. onMeasure caps every TextView's max width at the cell width before measuring it, and stores
 * the tallest child height in rowHeight. onLayout uses rowHeight, so a measure pass must come
 * first.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovel.library.R;

public class FixedTextViewLayout extends ViewGroup {
    private int maxColumn = 3;
    private int horizontalSpace;
    private int verticalSpace;
    private int rowHeight;

    public FixedTextViewLayout(Context context) {
        this(context, null);
    }


    public FixedTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedChildLayoutStyle);
        maxColumn = ta.getInt(R.styleable.FixedChildLayoutStyle_fixed_child_max_column, maxColumn);
        horizontalSpace = ta.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_horizontal_space, 0);
        verticalSpace = ta.getDimensionPixelOffset(R.styleable.FixedChildLayoutStyle_fixed_child_vertical_space, 0);
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // rowIdx starts at 0 so that child 0 passes the new-row test below and opens row 1.
        int rowIdx = 0;
        int currentWidth = 0;
        // Same cell width as in onMeasure, but taken from the final measured width.
        int trueWidth = (getMeasuredWidth() - (maxColumn - 1) * horizontalSpace - getPaddingLeft() - getPaddingRight()) / maxColumn;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // 指定子元素的布局位置
            if (i >= maxColumn * rowIdx) {
                rowIdx++;
                currentWidth = getPaddingLeft() + trueWidth;
            } else {
                currentWidth += trueWidth;
            }
            currentWidth += horizontalSpace;

            //当前子view右边的位置
            int right = currentWidth - (trueWidth / 2 - width / 2) - horizontalSpace;

            //当前子view底部位置
            int currentHeight = getPaddingTop() + rowIdx * rowHeight + verticalSpace * (rowIdx - 1);
            childView.layout(right - width
                    , currentHeight - height
                    , right
                    , currentHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the view is only as large as its padding.
        if (getChildCount() < 1) {
            setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight(), widthMeasureSpec)
                    , resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
            return;
        }

        // Uses the spec size whatever the mode, so the cells always have a width.
        int exactWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int trueWidth = (exactWidth - (maxColumn - 1) * horizontalSpace) / maxColumn;
        int rowCount = (int) Math.ceil(getChildCount() * 1.0 / maxColumn);

        int maxChildHeight = 0;
        //获取所有子view的最大高度
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // The max width is set only when it differs, because each change makes the TextView
            // request a new layout.
            if (childView instanceof TextView && ((TextView) childView).getMaxWidth() != trueWidth) {
                ((TextView) childView).setMaxWidth(trueWidth);
            }
            // measureChild passes the parent's full spec minus padding, so a child that is not a
            // TextView is not narrowed to the cell width.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            maxChildHeight = Math.max(childView.getMeasuredHeight(), maxChildHeight);
        }

        // For 2 rows of height 40 with an 8-pixel gap and 10 pixels of padding top and bottom,
        // this gives 108.
        int selfHeight = maxChildHeight * rowCount + verticalSpace * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        rowHeight = maxChildHeight;
        setMeasuredDimension(resolveSize(exactWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec)
                , resolveSize(selfHeight, heightMeasureSpec));
    }
}
