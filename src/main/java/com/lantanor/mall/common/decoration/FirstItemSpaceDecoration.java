/*
 * Puts the same gap below every item and also above the first one, so the list has equal spacing
 * at its top edge and between items.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;

/**
 * <pre>
 *     desc   : 所有item底部间距，第一个item额外增加顶部间距
 * </pre>
 */

public class FirstItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public FirstItemSpaceDecoration(Context context, int space) {
        this.spacing = ScreenUtils.dpToPxInt(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view); // item position
        // Only layout position 0 gets the top gap. Because every item also has a bottom gap, the
        // space between neighbours is applied once, not twice.
        if (position == 0) {
            outRect.bottom = outRect.top = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
