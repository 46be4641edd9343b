package com.melrovel.library.callback;

import android.view.View;

/**
 * Description: 300毫秒内的重复点击只响应一次
 */

public abstract class DebouncedClickListener implements View.OnClickListener{

    /**
     * This is static, so one 300 ms window is shared by every instance. A click on one view
     * suppresses clicks on others.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastClickTime >= 300) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    /**
     * A callback to notify a view that it has been clicked.
     *
     * @param v A view that has been clicked.
     */
    public abstract void onDebouncedClick(View v);
}
