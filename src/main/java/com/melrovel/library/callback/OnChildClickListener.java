/*
 * Reports a click on a child view within its parent, with position.
 */
package com.melrovel.library.callback;

import android.view.View;

public interface OnChildClickListener {
    void onChildClick(View parentView, View childView, int position);
}
