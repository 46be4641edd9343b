/*
 * Adds a top gap to items whose adapter view type is 1, marked as the header, and applies the same
 * side padding to every item. The factory converts both values from dp to pixels using the
 * application context.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 动态头部间距
 * </pre>
 */

public class HeaderSpaceDecoration extends RecyclerView.ItemDecoration {
    private int headerSpace;
    private int sideSpace;

    private HeaderSpaceDecoration(int headerSpace, int sideSpace) {
        this.headerSpace = headerSpace;
        this.sideSpace = sideSpace;
    }

    public static HeaderSpaceDecoration of(int headerSpaceDp, int sideSpaceDp) {
        int spacePx = ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), headerSpaceDp);
        int sidePx = ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), sideSpaceDp);
        return new HeaderSpaceDecoration(spacePx, sidePx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // The layout position is passed to getItemViewType as the adapter position. Without an
        // adapter no item gets the top gap, but the side padding still applies.
        if (parent.getAdapter() != null && parent.getAdapter().getItemViewType(position) == 1) { // header
            outRect.top = headerSpace;
        } else {
            outRect.top = 0;
        }

        outRect.right = outRect.left = sideSpace;
    }

}
