/*
 * A ViewPager whose touch paging can be switched off, and which can set its height as a fixed
 * multiple of its measured width.
 */
package com.melrovel.library.ui.widget.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    /**
     * When false, both touch methods return false without asking the superclass, so the pager
     * never starts or intercepts a drag.
     */
    private boolean scrollable = true;
    /**
     * Height-to-width multiplier. Zero, the default, keeps the height the superclass measured.
     */
    private float ratio;

    private boolean enabled = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Uses the width spec's size in any mode. For example, ratio 0.5 and width 1080 give
            // height 540. The int cast drops any fraction.
            int height = (int) (ratio * width);
            setMeasuredDimension(width, height);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
