package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 列表/网格的Item间距：行间为rowSpacing，左右边缘为edgeSpacing，列间同为edgeSpacing
 * </pre>
 */
public class ItemSpacesDecoration extends RecyclerView.ItemDecoration {

    private int rowSpacing;
    private int edgeSpacing;

    /**
     * Both values are in px; use createGrid to pass dp.
     */
    private ItemSpacesDecoration(int rowSpacing, int edgeSpacing) {
        this.rowSpacing = rowSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    /**
     * @param rowSpacingDp  space above each row (dp)
     * @param edgeSpacingDp space at the sides and between columns (dp)
     */
    public static ItemSpacesDecoration createGrid(int rowSpacingDp, int edgeSpacingDp) {
        return new ItemSpacesDecoration(ScreenUtils.dp2px(App.getInstance().getApplicationContext(), rowSpacingDp),
                ScreenUtils.dp2px(App.getInstance().getApplicationContext(), edgeSpacingDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A list that is not a grid counts as one column.
        int spanCount = 1;
        int column = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        outRect.left = edgeSpacing - column * edgeSpacing / spanCount;
        outRect.right = (column + 1) * edgeSpacing / spanCount;
        outRect.top = rowSpacing;
        outRect.bottom = 0;
    }
}
