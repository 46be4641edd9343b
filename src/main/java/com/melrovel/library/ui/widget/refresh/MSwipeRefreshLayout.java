/*
 * A SwipeRefreshLayout in the app's colours that gives up a gesture once the finger moves far
 * enough sideways. A sideways drag can then reach a child and does not start a pull-to-refresh.
 * ACTION_DOWN records the start X, and each ACTION_MOVE compares the horizontal travel with the
 * system touch slop.
 */
package com.melrovel.library.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrovel.library.R;

/**
 * 自定义刷新
 */

public class MSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The system touch slop in pixels, scaled for the display.
     */
    private int touchSlop;
    private float initialDownX;
    private boolean isDragged;

    public MSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.color_main, R.color.color_main_deep);

        ViewConfiguration cfg = ViewConfiguration.get(context);
        touchSlop = cfg.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The starting X that each ACTION_MOVE measures its sideways travel from.
                initialDownX = MotionEvent.obtain(ev).getX();
                isDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float xDiff = Math.abs(currentX - initialDownX);

                // Once set, isDragged stays true until the next ACTION_DOWN, even if the finger
                // comes back. For example, with a slop of 24 and a down at x=100, a move to x=130
                // gives 30 > 24, and refresh stays off for the rest of the gesture. Vertical
                // travel is not checked here.
                if (isDragged || xDiff > touchSlop) {
                    isDragged = true;
                    return false;
                }
                break;
        }

        // Small moves and all other actions go through the normal refresh logic.
        return super.onInterceptTouchEvent(ev);
    }
}
