/*
 * ViewPager that stops intercepting touches once a second finger goes down, leaving multi-finger
 * gestures to the child page until the gesture ends.
 */
package com.melrovel.library.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {

    /**
     * True from ACTION_POINTER_DOWN until the next ACTION_UP, that is, until the last finger
     * lifts.
     */
    private boolean pointerDown;

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //模拟多指操作

    /**
     * 只要消耗了事件，就能拦截拿到MotionEvent.ACTION_UP
     * 只要没消耗，就只能拦截到ACTION_DOWN
     * 当另一个手指落下时 能够接受到ACTION_POINTER_DOWN
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        // The flag is also updated here because dispatchTouchEvent sees every event sent to the
        // pager, while onInterceptTouchEvent can be skipped, for example after a child asks its
        // parent not to intercept.
        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
                //结束的时候抬起
                pointerDown = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_UP:
                //结束的时候抬起
                pointerDown = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                break;
        }

        // Returning false keeps the event with the child instead of letting ViewPager start a page
        // drag.
        if (pointerDown) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
