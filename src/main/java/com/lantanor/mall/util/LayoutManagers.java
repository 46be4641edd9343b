/*
 * Builds preconfigured RecyclerView layout managers: grids with a given span count and
 * orientation, vertical or horizontal lists, and a vertical staggered grid. Each call returns a
 * new instance, because a layout manager can be attached to only one RecyclerView.
 */
package com.lantanor.mall.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LayoutManagers {

    public static GridLayoutManager createVerticalGridLayoutManager(Context c, int spanCount) {
        return createGridLayoutManager(c, spanCount, GridLayoutManager.VERTICAL);
    }

    public static GridLayoutManager createGridLayoutManager(Context c, int spanCount, int orientation) {
        GridLayoutManager lm = new GridLayoutManager(c, spanCount);
        lm.setOrientation(orientation);
        return lm;
    }

    public static LinearLayoutManager createVerticalLinearLayoutManager(Context c) {
        LinearLayoutManager lm = new LinearLayoutManager(c);
        // The staggered-grid orientation constants have the same values as LinearLayoutManager's,
        // so this yields a vertical list. The horizontal variant below works the same way.
        lm.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        return lm;
    }

    public static LinearLayoutManager createHorizontalLinearLayoutManager(Context c) {
        LinearLayoutManager lm = new LinearLayoutManager(c);
        lm.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
        return lm;
    }

    public static StaggeredGridLayoutManager createStaggeredLayoutManager(int spanCount) {
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items where they were laid out instead of moving them to close
        // gaps while scrolling.
        lm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return lm;
    }

}
