package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 瀑布流间距：左右边缘、列间、行间分别设置
 * </pre>
 */

public class StaggeredGridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int columnSpacing;
    private int rowSpacing;

    private StaggeredGridSpacingDecoration(int edgeSpacing, int columnSpacing, int rowSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    /**
     * All values in dp: the gap at the left and right edges, the gap between columns and the gap
     * above every item.
     */
    public static StaggeredGridSpacingDecoration create(int edgeDp, int columnDp, int rowDp) {
        return new StaggeredGridSpacingDecoration(
                ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), edgeDp),
                ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), columnDp),
                ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), rowDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof StaggeredGridLayoutManager)
                || !(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        outRect.top = rowSpacing;
        outRect.bottom = 0;
        if (params.isFullSpan()) {
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = params.getSpanIndex();
        // Every column gives up the same width, (2 * edge + (n - 1) * gap) / n, and the right
        // inset of one column plus the left inset of the next make one gap.
        int perColumn = (2 * edgeSpacing + (spanCount - 1) * columnSpacing) / spanCount;
        outRect.left = edgeSpacing + column * (columnSpacing - perColumn);
        outRect.right = perColumn - outRect.left;
    }
}
