/*
 * App bar behavior that adjusts nested flings from a scrolling child. It remembers the direction
 * of the last nested pre-scroll and forces the fling velocity's sign to match: positive after an
 * upward pre-scroll, negative otherwise. For a negative fling from a RecyclerView, the consumed
 * flag passed on depends on how far down the list the first shown child is.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * True when the last pre-scroll had a positive dy; a dy of 0 counts as false.
     */
    private boolean scrollingUp;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (((velocityY > 0 && !scrollingUp) || (velocityY < 0 && scrollingUp))) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // If the first shown child is adapter position 5, consumed is true; if it is position
            // 2, consumed is false.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if (dy > 0) {
            scrollingUp = true;
        } else {
            scrollingUp = false;
        }
    }

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
