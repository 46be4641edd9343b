package com.melrovel.library.callback;

import android.view.View;

/**
 * @description: 返回按钮、编辑按钮的点击监听器
 */

public interface ToolbarListener {

    /**
     * Each method receives the view that was clicked.
     */
    void onBackClick(View view);

    /**
     * Screens without an edit button need not handle it.
     */
    default void onEditClick(View view) {
    }
}
