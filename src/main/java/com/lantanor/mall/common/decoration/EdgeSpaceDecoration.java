/*
 * Gives RecyclerView items a top gap, starting from a chosen position. The factories convert dp to
 * pixels through the application context and build an instance with only the top edge switched on.
 * getItemOffsets then sets each edge either to the gap or to 0, depending on that edge's flag and
 * on whether the item's layout position has reached startPosition.
 */
package com.lantanor.mall.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.App;

/**
 * <pre>
 *     desc   : 边缘间隔
 * </pre>
 */

public class EdgeSpaceDecoration extends RecyclerView.ItemDecoration {
    private int verticalSpace;
    private int horizontalSpace;
    private int startPosition;
    private boolean applyTop = false;
    private boolean applyBottom = false;
    private boolean applyLeft = false;
    private boolean applyRight = false;

    /**
     * Takes the gap already in pixels, and the horizontal gap is always set to the same value as
     * the vertical one.
     */
    private EdgeSpaceDecoration(int vSpace, int startPosition, boolean applyTop, boolean applyBottom, boolean applyLeft, boolean applyRight) {
        this.verticalSpace = vSpace ;
        this.startPosition = startPosition;
        this.applyTop = applyTop;
        this.applyBottom = applyBottom;
        this.applyLeft = applyLeft;
        this.applyRight = applyRight;
        this.horizontalSpace = this.verticalSpace;
    }

    public static EdgeSpaceDecoration ofSpacing(int spaceDp) {
        return ofSpacingFrom(spaceDp, 0);
    }

    public static EdgeSpaceDecoration ofSpacingFrom(int spaceDp, int startPosition) {
        int spacePx = ScreenUtils.dpToPxInt(App.getInstance().getApplicationContext(), spaceDp);
        return new EdgeSpaceDecoration(spacePx, startPosition, true, false, false, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Example: ofSpacingFrom(8, 1) leaves position 0 at 0 and gives positions 1 and up a top
        // offset of 8dp in pixels. Every other edge stays 0.
        outRect.top = (applyTop && position >= startPosition) ? verticalSpace : 0;
        outRect.bottom = (applyBottom && position >= startPosition) ? verticalSpace : 0;
        outRect.left = (applyLeft && position >= startPosition) ? horizontalSpace : 0;
        outRect.right = (applyRight && position >= startPosition) ? horizontalSpace : 0;
    }

}
