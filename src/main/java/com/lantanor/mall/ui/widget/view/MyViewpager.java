/*
 * A ViewPager whose touch handling is a single switch. Both the intercept and touch handlers
 * return scrollable, which defaults to false, so by default the pager takes no touches and pages
 * change only from code.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 通过setScrollable控制是否拦截并消费触摸事件
 */
public class MyViewpager extends ViewPager {
    private boolean scrollable = false; //是否拦截并消费触摸事件

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { //事件是否自拦截
        // Neither handler calls the ViewPager's own logic; only the flag is returned.
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) { //事件是否自处理
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
