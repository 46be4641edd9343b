/*
 * Flow layout that places visible children left to right and wraps to a new line when the next
 * child would pass the available width, with an optional cap on the number of lines. onMeasure
 * counts lines from child widths plus spacing and sizes itself from that count. onLayout repeats
 * the same wrapping against the measured width and positions each child, so both methods must
 * break lines the same way or children fall outside the measured height. Each line is as tall as
 * the tallest visible child.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * 文 件 名 : AutoLineFeedLayout
 * <p>
 * 描    述 : 自动换行布局
 * <p>
 *
 */
public class AutoLineFeedLayout extends ViewGroup {

    private int grivate = 1;
    private int horizontal_space = 0;
    private int vertical_space = 0;
    private boolean is_match = false;
    /**
     * Lower bound for the measured height in pixels, read from android:minHeight.
     */
    private int minHeight;
    private int label_background;
    /**
     * Line cap, Integer.MAX_VALUE by default, which means no limit.
     */
    private int max_child_lines;

    public AutoLineFeedLayout(Context context) {
        this(context, null);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label_background = R.drawable.shape_label_border;
        max_child_lines = Integer.MAX_VALUE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLineFeedStyleable, defStyleAttr, 0);
        if (typedArray != null) {
            grivate = typedArray.getInt(R.styleable.AutoLineFeedStyleable_grivate, grivate);
            horizontal_space = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_horizontal_space, horizontal_space);
            vertical_space = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_vertical_space, vertical_space);
            is_match = typedArray.getBoolean(R.styleable.AutoLineFeedStyleable_is_match, is_match);
            label_background = typedArray.getResourceId(R.styleable.AutoLineFeedStyleable_label_background, label_background);
            minHeight = typedArray.getDimensionPixelOffset(R.styleable.AutoLineFeedStyleable_android_minHeight, 0);
            max_child_lines = typedArray.getInt(R.styleable.AutoLineFeedStyleable_max_child_lines, max_child_lines);
            typedArray.recycle();
        }

        // Runs after the attributes are read, so the short sample label can use label_background.
        addPreviewChildren();
    }

    private void addPreviewChildren() {
        // Sample labels are added only in edit mode, for the layout preview.
        if (isInEditMode()) {
            addView(createPreviewLabel());
            addView(createLongPreviewLabel());
        }
    }

    /**
     * The second setMinWidth call replaces the first, so the minimum width ends at 56 dp. Vertical
     * padding is 10 raw pixels, while horizontal padding is 12 dp.
     */
    private AppCompatTextView createPreviewLabel() {
        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());
        int padding = ScreenUtils.dpToPxInt(getContext(), 12);
        appCompatTextView.setMinWidth(ScreenUtils.dpToPxInt(getContext(), 60));
        appCompatTextView.setText("标签");
        appCompatTextView.setPadding(padding, 10, padding, 10);
        appCompatTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        appCompatTextView.setMinWidth(ScreenUtils.dpToPxInt(getContext(), 56));
        appCompatTextView.setTextColor(ColorUtils.getColor(getContext(), R.color.color_ceb689));
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        appCompatTextView.setBackgroundResource(label_background);
        return appCompatTextView;
    }

    /**
     * Same as the short label with longer text, but its background is the fixed drawable rather
     * than label_background.
     */
    private AppCompatTextView createLongPreviewLabel() {
        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());
        int padding = ScreenUtils.dpToPxInt(getContext(), 12);
        appCompatTextView.setMinWidth(ScreenUtils.dpToPxInt(getContext(), 60));
        appCompatTextView.setText("标签一下");
        appCompatTextView.setMinWidth(ScreenUtils.dpToPxInt(getContext(), 56));
        appCompatTextView.setPadding(padding, 10, padding, 10);
        appCompatTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        appCompatTextView.setTextColor(ColorUtils.getColor(getContext(), R.color.color_ceb689));
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        appCompatTextView.setBackgroundResource(R.drawable.shape_label_border);
        return appCompatTextView;
    }

    /**
     * 设置子视图的间隔距离
     */
    public void setSpacing(int horizontal_space, int vertical_space) {
        // Spacing changes both the line breaks and the positions, hence requestLayout rather than
        // invalidate.
        this.horizontal_space = horizontal_space;
        this.vertical_space = vertical_space;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int curWidth = 0;  //单行已经摆放了的子View的宽度

        //调整子控件的位置
        int lineNum = 0;
        // The tallest child is found before anything is placed, because the top of every line is
        // lineNum × (vertical_space + lineH).
        int lineH = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                lineH = Math.max(lineH, child.getMeasuredHeight());
            }
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final int childW = child.getMeasuredWidth();
            final int childH = child.getMeasuredHeight();

            //累加当前行已摆放的view宽度
            curWidth = curWidth == 0 ? childW : curWidth + horizontal_space + childW;
            //当前行子view的底部位置
            int bottom = (vertical_space + lineH) * lineNum + childH;
            //当 当前行摆放的子view宽度 大于 xml中设置的宽度时
            if (curWidth > getMeasuredWidth()) {
                //换行
                lineNum++;
                bottom = (vertical_space + lineH) * lineNum + childH;
                // The wrapped child opens the new line, so its left edge is 0 and its right edge
                // is its own width.
                curWidth = childW;
            }

            // Children from line max_child_lines onward (lines count from 0) are not laid out in
            // this pass.
            if (lineNum >= max_child_lines) {
                // Uses return rather than continue because lineNum never decreases, so every
                // remaining child would also be past the cap.
                return;
            }

            //为子view指定摆放的位置
            child.layout(curWidth - childW, bottom - childH, curWidth, bottom);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the width size is used here; the layout's own height comes from the line count
        // below.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        int curWidth = 0;
        // Number of children already on the current line, used to count the horizontal_space gaps
        // before the newest child.
        int curIndex = 0; //当前行子view的数量
        int curHeight = 0;

        int childCount = getChildCount();
        // Starts at 1. With no visible children, curHeight stays 0, the total works out to 0 and
        // minHeight decides the height.
        int lineNum = 1;

        //测量子视图的宽高，并计算容器需要的高度
        for (int i = 0; i < childCount; i++) {

            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            //测量子容器的宽高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            //加上子View的宽度
            curWidth += child.getMeasuredWidth();
            curHeight = Math.max(curHeight, child.getMeasuredHeight());
            if (horizontal_space * curIndex + curWidth > sizeWidth) {
                lineNum++;
                curWidth = child.getMeasuredWidth();
                curIndex = 1;
            } else {
                curIndex++;
            }
        }
        // Matches onLayout, which stops placing children once they reach line max_child_lines.
        lineNum = Math.min(lineNum, max_child_lines);
        // Lines times the pitch, minus one trailing gap: 2 lines of 40 px with spacing 8 give
        // 2×48−8 = 88.
        int totalLineHeight = lineNum * (curHeight + vertical_space) - vertical_space;
        // Width is forced to the given size. Height is the larger of the line total and minHeight,
        // passed as AT_MOST, which View's default measuring resolves to that size.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        totalLineHeight > minHeight ? totalLineHeight : minHeight,
                        MeasureSpec.AT_MOST));
    }

    /**
     * These setters change inputs of onMeasure, so they request a new layout rather than just a
     * redraw.
     */
    public void setHorizontal_space(int horizontal_space) {
        this.horizontal_space = horizontal_space;
        requestLayout();
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    public void setVertical_space(int vertical_space) {
        this.vertical_space = vertical_space;
        requestLayout();
    }
}
