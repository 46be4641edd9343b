/*
 * Notifies which RecyclerView view holder has been selected.
 */
package com.melrovel.library.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolderSelected(RecyclerView.ViewHolder viewHolder);
}
