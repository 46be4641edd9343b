/*
 * ScrollView that tracks whether its content sits at the top or bottom edge and reports this to a
 * ScrollEdgeListener. The main source is onOverScrolled and its clampedY flag; onScrollChanged
 * repeats the check from offsets and child height only below the Gingerbread API level. Both paths
 * set the two flags and then call dispatchEdge, which reports top in preference to bottom.
 */
package com.lantanor.mall.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滑到边际判断
 */
public class SmartScrollView extends ScrollView {

    /**
     * Every branch that sets one flag to true sets the other to false, so the two are never true
     * together.
     */
    private boolean mScrolledToTop = true; // 是否滑到顶部的标志位，初始值为true
    private boolean mScrolledToBottom = false; // 是否滑到底部的标志位，初始值为false
    private ScrollEdgeListener scrollListener;

    /**
     * Only the XML constructor exists, so the view must be inflated from a layout.
     */
    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Called on every matching scroll event, so the listener can receive onTop or onBottom many
     * times while the user keeps pushing against an edge.
     */
    private void dispatchEdge(){
        if (mScrolledToTop) { // 处于顶部
            if (scrollListener != null) {
                scrollListener.onTop();
            }
        } else if (mScrolledToBottom) { // 处于底部
            if (scrollListener != null) {
                scrollListener.onBottom();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // 复写该方法，能更好判断状态
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Offset 0 counts as the top only when clampedY shows the scroll was stopped at that edge.
        if (scrollY == 0) { // 第一个状态在顶部
            mScrolledToTop = clampedY;
            mScrolledToBottom = false;
        } else { // 滑动开始的第一个状态已经不在顶部了，既然不在顶部，那就只可能在中间或者底部
            mScrolledToTop = false;
            // Not at the top, so clampedY here means the scroll hit the maximum offset, which is
            // the bottom.
            mScrolledToBottom = clampedY;
        }
        dispatchEdge();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (getScrollY() == 0) { // 滑动开始的第一个状态在顶部
                mScrolledToTop = true;
                mScrolledToBottom = false;
            }
            else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == (getChildAt(0).getHeight())) { // 开始的第一个状态到底部了
                mScrolledToBottom = true;
                mScrolledToTop = false;
            }else{
                mScrolledToTop = false;
                mScrolledToBottom = false;
            }
            dispatchEdge();
        }
    }

    public interface ScrollEdgeListener {
        void onBottom();
        void onTop();
    }

    /**
     * 公开接口对象，钩在滑动操作上面 选中监听
     * @param scrollListener
     */
    public void setScanScrollChangedListener(ScrollEdgeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
