/*
 * A seek bar that shows progress but takes no touch. onTouchEvent returns false for every event,
 * so the thumb cannot be dragged and progress changes only from code.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class MySeekBar  extends AppCompatSeekBar {
    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 禁用触摸拖动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also leaves the down event unconsumed, so it goes on to the parent.
        return false;
    }
}
