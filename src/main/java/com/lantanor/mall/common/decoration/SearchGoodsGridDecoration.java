/*
 * Spaces the cells of a search result grid so the outer edges and the gaps between columns are all
 * the same width. It does this for GridLayoutManager and StaggeredGridLayoutManager. The factory
 * converts one dp value to pixels, and each cell's left and right insets come from its span index.
 * Any other layout manager gets no offsets.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * @description: 搜索商品grid
 */
public class SearchGoodsGridDecoration extends RecyclerView.ItemDecoration {

    private SearchGoodsGridDecoration(int spacing){
        this.spacing = spacing;
    }

    public static SearchGoodsGridDecoration create(int spacing){
        return new SearchGoodsGridDecoration(ScreenUtils.dp2px(App.getInstance().getApplicationContext(), spacing));
    }

    /**
     * Gap in pixels; used for the outer edges, the gaps between columns, and the top of each cell.
     */
    private int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //GridLayoutManager处理
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = layoutManager.getSpanCount();
            // Left shrinks and right grows as the span index rises, while left + right always
            // equals (spanCount + 1) * spacing / spanCount. Example: with 2 spans and 10px, span 0
            // gets left 10 and right 5, and span 1 gets left 5 and right 10, so both edges and the
            // middle gap come to 10px.
            outRect.left = (int) ((spanCount - params.getSpanIndex()) / (float) spanCount * spacing);
            // Worked out from left so the cast to int rounds away only once per cell.
            outRect.right = (int) ((spanCount + 1) * spacing / (float) spanCount - outRect.left);
            outRect.top = spacing;
            outRect.bottom = 0;

        }
        //StaggeredGridLayoutManager处理
        else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = layoutManager.getSpanCount();

            //如果是设置的header标签,那么它就会占满一行,直接跳过
            if (!params.isFullSpan()) {
                outRect.left = (int) ((spanCount - params.getSpanIndex()) / (float) spanCount * spacing);
                outRect.right = (int) ((spanCount + 1) * spacing / (float) spanCount - outRect.left);
                outRect.top = spacing;
                outRect.bottom = 0;
            }

        }
    }

}
