/*
 * Gives grid and staggered-grid items equal gaps, so the outer edges and the space between columns
 * match. Each item's column comes from the span index in its layout params. The left and right
 * offsets are split so that every column gives up the same width. Items under any other layout
 * manager get no offsets, and full-span staggered items are left untouched.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 网格/瀑布流的Item等间距
 * </pre>
 */

public class GridItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    /**
     * Takes the gap in pixels; ofDp does the dp conversion.
     */
    private GridItemSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    public static GridItemSpaceDecoration ofDp(int space) {
        int spacePx = ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), space);
        return new GridItemSpaceDecoration(spacePx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            int spanCount = gridLayoutManager.getSpanCount();
            int column = lp.getSpanIndex(); // item column，范围从 [0, spanCount)

            // Each item gives up (spanCount + 1) / spanCount * spacing in total. Example with 2
            // columns and 12px: column 0 gets left 12 and right 6, column 1 gets left 6 and right
            // 12, so both outer edges and the middle gap are 12. The int casts can drop a pixel
            // when the division is not exact.
            outRect.left = (int) (((float) (spanCount - column)) / spanCount * spacing);
            outRect.right = (int) (((float) (spanCount + 1)) * spacing / spanCount - outRect.left);
            outRect.top = spacing;
            outRect.bottom = 0;

        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int column = lp.getSpanIndex(); // item column，范围从 [0, spanCount)

            //header and footer
            if (lp.isFullSpan()) {
                return;
            }

            outRect.left = (int) (((float) (spanCount - column)) / spanCount * spacing);
            outRect.right = (int) (((float) (spanCount + 1)) * spacing / spanCount - outRect.left);
            outRect.top = spacing;
            outRect.bottom = 0;
        }
    }
}
