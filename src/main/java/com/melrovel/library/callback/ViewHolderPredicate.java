/*
 * Decides, for each RecyclerView view holder, whether it may be dragged.
 */
package com.melrovel.library.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 判断一个view holder是否可移动
 */

public interface ViewHolderPredicate {
    boolean canDrag(RecyclerView.ViewHolder viewHolder);
}
