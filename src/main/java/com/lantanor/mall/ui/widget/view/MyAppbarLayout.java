/*
 * An AppBarLayout whose touch handling can be switched off. While canDrag is true,
 * dispatchTouchEvent returns false for every event, so neither the bar nor its children receive
 * touches.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.appbar.AppBarLayout;

public class MyAppbarLayout extends AppBarLayout {

    /**
     * Defaults to false, which keeps AppBarLayout's normal touch handling.
     */
    private boolean canDrag;

    public MyAppbarLayout(Context context) {
        super(context);
    }

    public MyAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canDrag) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canDrag) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
