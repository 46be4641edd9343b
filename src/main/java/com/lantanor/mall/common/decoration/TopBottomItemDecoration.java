/*
 * Puts a fixed dp gap below every item and also above the first one, so a vertical list has even
 * spacing at its top and between rows.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * @description: 上下方向均有间隔
 */
public class TopBottomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel gap converted once in the constructor.
     */
    private int spacing;

    public TopBottomItemDecoration(Context context, int space) {
        this.spacing = ScreenUtils.dp2px(context, space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Only position 0 adds a top gap. Every later item relies on the bottom gap of the item
        // before it, so each space between rows is one spacing, not two.
        if (position == 0) {
            outRect.top = outRect.bottom = spacing;
        } else {
            outRect.bottom = spacing;
        }

    }
}
