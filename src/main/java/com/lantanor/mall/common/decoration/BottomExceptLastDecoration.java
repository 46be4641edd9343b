/*
 * Adds a fixed gap below every RecyclerView item except the last, so the list ends with no
 * trailing space after its final row.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.ScreenUtils;

/**
 * <pre>
 *     desc   : 底部最后一个除外
 * </pre>
 */

public class BottomExceptLastDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;

    public BottomExceptLastDecoration(Context context, int space) {
        bottomSpace = ScreenUtils.dpToPxInt(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // The last item is judged against state.getItemCount(). With 4 items, positions 0 to 2 get
        // the gap and position 3 does not.
        if (position != state.getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }
    }

}
