/*
 * Puts a fixed dp gap under each RecyclerView item except the last, so no extra space follows the
 * final row.
 */
package com.lantanor.mall.common.decoration;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrovel.library.util.ScreenUtils;

/**
 * @description: 仅仅只有底部间隔
 */
public class OnlyBottomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel value converted once in the constructor.
     */
    private int bottomSpacing;

    public OnlyBottomItemDecoration(Context context, int space){
        this.bottomSpacing = ScreenUtils.dp2px(context, space);

    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last position is itemCount - 1, so with 5 items positions 0 to 3 get the gap and
        // position 4 does not.
        int position = parent.getChildLayoutPosition(view);
        //最后一个无需底部间隔
        if(position != state.getItemCount() - 1){
            outRect.bottom = bottomSpacing;
        }
    }
}
