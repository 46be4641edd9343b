/*
 * ViewPager that sizes its height to the page registered for the current index, so it can sit
 * inside a scrolling parent. Pages are registered by index through addPageView or
 * setViewForPosition. setCurrentPage or resetHeight records the index and requests a new layout,
 * and onMeasure then measures that page at its natural height and passes that on as an exact
 * height. setScrollable can turn off the pager's own touch handling.
 */
package com.melrovel.library.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewPagerForScrollView extends ViewPager {
    private int currentPage;// 当前页数
    private int pageHeight = 0;// 每页高度
    /**
     * Keyed by page index; putting a view at an index that is already registered replaces the
     * earlier view.
     */
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();// 存入key页数，value页面view

    private boolean scrollable = true;//能否滑动

    public ViewPagerForScrollView(Context context) {
        super(context);
    }

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前页面索引
     *
     * @param currentPage
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

        // This compares the count of registered pages with the index, so when the indices are 0 to
        // n-1 it means the index is registered. The height set here comes from the last measure;
        // setLayoutParams triggers a new layout, in which onMeasure finds the new page's height.
        if (pageViews.size() > currentPage) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                layoutParams.height = pageHeight;
            }
            setLayoutParams(layoutParams);
        }
    }

    public void addPageView(View view, int index) {
        pageViews.put(index, view);
    }

    public void resetHeight(int currentPage) {
        setCurrentPage(currentPage);
    }

    public void setViewForPosition(View view, int index) {
        addPageView(view, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > currentPage) {
            View view = pageViews.get(currentPage);
            if (null != view) {

                // An UNSPECIFIED height lets the page report its full content height, for example
                // 1200 px even when the pager was offered only 600 px.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                pageHeight = view.getMeasuredHeight();
            }
        }
        // If no view is registered for the current index, the previous pageHeight is kept; before
        // any measure it is 0, which gives a zero-height pager.
        int height = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, height);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //禁止滚动
        if (!scrollable) {
            // Consuming the event without calling ViewPager's handler keeps ViewPager's own
            // onTouchEvent from dragging pages.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
