/*
 * Reports a click on a list item view and its position.
 */
package com.melrovel.library.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
