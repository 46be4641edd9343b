package com.melrovel.library.ui.widget.banner.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;

/**
 * Even spacing for small nested lists and grids, sizes in dp: edge before the first and after the
 * last item, space between items. count is the number of items in a linear list (its last one
 * gets the end edge) or the column count of a grid, which takes its columns from the layout
 * manager.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int space;
    private final int count;

    public SpaceItemDecoration(Context context, int edgeDp, int spaceDp, int count) {
        this.edge = ScreenUtils.dpToPxInt(context, edgeDp);
        this.space = ScreenUtils.dpToPxInt(context, spaceDp);
        this.count = count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int column = position % spanCount;
            // Every cell gives up the same width: the two edges plus the gaps, shared out.
            int share = (2 * edge + (spanCount - 1) * space) / spanCount;
            outRect.left = edge + column * (space - share);
            outRect.right = share - outRect.left;
            outRect.top = position < spanCount ? 0 : space;
        } else if (manager instanceof LinearLayoutManager) {
            boolean last = position == Math.min(count, state.getItemCount()) - 1;
            if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.left = position == 0 ? edge : space;
                outRect.right = last ? edge : 0;
            } else {
                outRect.top = position == 0 ? edge : space;
                outRect.bottom = last ? edge : 0;
            }
        }
    }
}
