/*
 * Sets the bottom gap of items in a GridLayoutManager based on how many items remain from each
 * position. The layout manager is cast without a check, so the RecyclerView must use a
 * GridLayoutManager.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;

/**
 * <pre>
 *     desc   : 为GridLayoutManager增加底部间距
 * </pre>
 */

public class GridBottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean useSpanSize;

    public GridBottomSpaceDecoration(Context context, int space, boolean useSpanSize) {
        this.spacing = ScreenUtils.dpToPxInt(context, space);
        this.useSpanSize = useSpanSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int itemCount = gridLayoutManager.getItemCount();
        int position = parent.getChildAdapterPosition(view);

        // With useSpanSize, only an item that fills the whole row and lies within the last
        // spanCount items gets the gap.
        if (useSpanSize) {
            if (gridLayoutManager.getSpanCount() > (itemCount - position) &&
                    gridLayoutManager.getSpanSizeLookup().getSpanSize(position) == gridLayoutManager.getSpanCount()) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        } else {
            // Otherwise the gap goes to items that have more than spanCount items left. With 2
            // spans and 5 items, positions 0 to 2 get it and positions 3 and 4 do not.
            if (gridLayoutManager.getSpanCount() < (itemCount - position)) {
                outRect.bottom = spacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
