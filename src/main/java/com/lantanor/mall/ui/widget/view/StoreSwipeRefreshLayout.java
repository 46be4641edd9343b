/*
 * Pull-to-refresh layout that lets the refresh gesture start only when neither the default check
 * nor a ParentRecyclerView child can still scroll up. onAttachedToWindow caches the first direct
 * child of that type, and canChildScrollUp consults it.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantanor.mall.ui.widget.nested_rv.ParentRecyclerView;

/**
 * 分页下拉刷新
 */
public class StoreSwipeRefreshLayout extends SwipeRefreshLayout {

    private ParentRecyclerView parentRecyclerView = null;

    public StoreSwipeRefreshLayout(Context context) {
        super(context);
    }

    public StoreSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // A true result blocks the refresh gesture. Before attachment, or with no such child, the
        // super result alone decides.
        boolean canScrollVertically = super.canChildScrollUp();
        if (canScrollVertically) {
            return true;
        } else {
            if (parentRecyclerView == null) {
                return false;
            }
            return parentRecyclerView.canScrollUp();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The search runs only while nothing is cached, so the child found first is kept across
        // later reattachments. Only direct children are checked.
        if (null == parentRecyclerView) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof ParentRecyclerView) {
                    parentRecyclerView = (ParentRecyclerView) childAt;
                    return;
                }
            }
        }
    }
}
