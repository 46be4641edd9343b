/*
 * Constraint layout that animates its own height between 0 and its natural height. measureContent
 * waits for a layout pass, records the measured height as contentHeight and pins the layout height
 * to that or to 0 according to expanded. expand, collapse and toggle animate from one end to the
 * other. animating is set when an animation starts and cleared by any frame whose value is 0 or
 * contentHeight, and toggle does nothing while it is set.
 */
package com.lantanor.mall.ui.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.util.LogUtils;

public class ExpandLayout extends ConstraintLayout {
    /**
     * Always this view itself, set in init.
     */
    private View target;
    private boolean expanded = false;
    /**
     * Holds the last positive measured height, and stays 0 if no positive height was ever
     * measured.
     */
    private int contentHeight;
    private long animationDuration;
    private boolean animating;

    private void animate(final long duration) {
        ValueAnimator valueAnimator;
        if (expanded) {
            valueAnimator = ValueAnimator.ofFloat(0.0F, contentHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(contentHeight, 0.0F);
        }
        // The duration is split: for 300 ms, the animation waits 150 ms and then animates over 150
        // ms.
        valueAnimator.setDuration(duration / 2);
        valueAnimator.setStartDelay(duration / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float is truncated to whole pixels, so an end value is reached exactly only
                // on the frame that lands on it.
                int value = (int) ((Float) animation.getAnimatedValue()).floatValue();
                setViewHeight(target, value);
                if(value == contentHeight || value == 0) {
                    animating = false;
                }
            }
        });
        valueAnimator.start();
        animating = true;
    }


    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        target = this;
        // The view starts expanded, so the first measure keeps its full height.
        expanded = true;
        animationDuration = 300;
        measureContent();
    }

    public static void setViewHeight(View view, int height) {
        // The view must already have layout params, which normally means it has been added to a
        // parent.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public void collapse() {
        expanded = false;
        animate(animationDuration);
    }

    public void expand() {
        expanded = true;
        animate(animationDuration);
    }

    public boolean isExpanded() {
        return expanded;
    }


    public void measureContent() {
        // Posting defers the read until after a layout pass, when the measured height is
        // available.
        target.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = target.getMeasuredHeight();
                // A zero height, for example while collapsed, does not overwrite the stored
                // height, so a later expand can return to it.
                if (measuredHeight > 0) {
                    contentHeight = measuredHeight;
                }
                LogUtils.debugWithTag("expand_height", contentHeight + "");
                setViewHeight(target, expanded ? contentHeight : 0);
            }
        });
    }

    public void toggle() {
        // Only toggle checks animating; expand and collapse start a new animation at any time.
        if(animating) return;
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Jumps to the new state without animating, once the posted measure runs.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        measureContent();
    }
}
