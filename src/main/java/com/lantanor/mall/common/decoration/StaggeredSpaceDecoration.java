/*
 * Spaces items in a two-column StaggeredGridLayoutManager. Items in span 0 and items in the other
 * span get mirrored side offsets, and full-span items get only a top gap. The layout params are
 * cast to the staggered type, so the RecyclerView must use that manager.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 瀑布流间距
 * </pre>
 */

public class StaggeredSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public StaggeredSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    public static StaggeredSpaceDecoration ofDp(int space) {
        int spacePx = ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), space);
        return new StaggeredSpaceDecoration(spacePx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

        int position = parent.getChildAdapterPosition(view); // item position

        // A full-span item at adapter position 0 gets no top gap, so a leading header sits flush
        // at the top.
        if (layoutParams == null || layoutParams.isFullSpan()) { // header or footer
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = (position == 0) ? 0 : spacing; // 顶部增加间距

        } else if (layoutParams.getSpanIndex() == 0) {
            // With 12px, span 0 gets left 12 and right 6, and the other span gets left 6 and right
            // 12, so the middle gap matches the outer edges.
            outRect.right = spacing / 2;
            outRect.left = spacing;
            outRect.top = spacing;

        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing;
            outRect.top = spacing;
        }
        outRect.bottom = 0;
    }

}
