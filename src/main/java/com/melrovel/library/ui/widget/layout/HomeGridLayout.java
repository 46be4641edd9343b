/*
 * Shows views supplied by a GridAdapter in a grid of four equal columns and draws divider lines
 * over it. setGridAdapter adds the adapter's views once, in order, so child index equals item
 * position. setOnGridItemClickListener uses that match and returns early while no adapter is set,
 * so it has to be called after setGridAdapter. onMeasure gives each child a quarter of the width,
 * and the row test in onMeasure and onLayout is the same.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.melrovel.library.R;

public class HomeGridLayout extends ViewGroup {
    private int maxColumn = 4;
    private Paint paint;
    private Path path;
    private GridAdapter adapter;
    private OnGridItemClickListener onItemClickListener;

    public HomeGridLayout(Context context) {
        this(context, null);
    }

    public HomeGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //inner attrs
        paint = new Paint();
        path = new Path();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.color_line));
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(getWidth() / 4, 0, getWidth() / 4, getHeight(), paint);
        canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight(), paint);
        canvas.drawLine(getWidth() / 4 * 3, 0, getWidth() / 4 * 3, getHeight(), paint);
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int row = 1;
        int currentWidth = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // 获取子元素的宽和高
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // 指定子元素的布局位置
            if (i > row * maxColumn - 1) {
                //新的一行
                ++row;
                currentWidth = width;
            } else {
                currentWidth += width;
            }

            int currentHeight = row * height;
            childView.layout(currentWidth - width, currentHeight - height
                    , currentWidth, currentHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Ends up holding the last child's height, which is used for every row.
        int mine = 0;
        int row = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // 测量每一个子元素的宽和高
            // 以修改后的尺寸（测量MeasureSpec）
            childView.measure(MeasureSpec.makeMeasureSpec(width / maxColumn, MeasureSpec.EXACTLY), heightMeasureSpec);
            mine = childView.getMeasuredHeight();
            if (i > row * maxColumn - 1) {
                ++row;
            }
        }
        // For 8 children across a width of 400, each child is 100 wide; with a child height of 90
        // the two rows give 180. With no children the height resolves from 0.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec)
                , resolveSize(mine * row, heightMeasureSpec));
    }

    public void setGridAdapter(GridAdapter adapter) {
        // Only the first adapter is used; later calls neither replace nor remove the views.
        if (this.adapter != null) return;
        this.adapter = adapter;

        int childCount = adapter.getCount();
        for (int i = 0; i < childCount; i++) {
            addView(adapter.getItemView(i));
        }
    }

    public void setOnGridItemClickListener(final OnGridItemClickListener listener) {
        // Does nothing for a null listener or before an adapter is set, and keeps only the first
        // listener.
        if (adapter == null || listener == null) return;
        if (this.onItemClickListener != null) return;
        this.onItemClickListener = listener;

        // Assumes child i is adapter item i, as setGridAdapter adds them; extra children added
        // another way would shift this.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click handler keeps its own copy of the index, so every item reports its own
            // position.
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public interface OnGridItemClickListener {
        /**
         * on grid item clicked
         *
         * @param view     item view
         * @param position item position
         */
        void onItemClick(View view, int position);
    }

    /**
     * getCount is read when the adapter is set and again when a listener is attached; getItemView
     * is called once per position.
     */
    public interface GridAdapter {
        /**
         * get child count
         *
         * @return child count
         */
        int getCount();

        /**
         * get child view
         *
         * @param position child index
         * @return child view
         */
        View getItemView(int position);
    }
}
