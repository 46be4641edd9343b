/*
 * Reports a click on a view inside a list item at a position.
 */
package com.melrovel.library.callback;

import android.view.View;

/**
 * @description: 列表Item中子View的点击事件回调接口
 */

public interface OnItemChildClickListener {
    void onItemChildClick(View view, int position);
}
