/*
 * Shows an inflated layout as a drop-down PopupWindow at an anchor view, with settings copied from
 * a PopupBuilder. The window is built on the first show and reused, and each show restarts the
 * auto-dismiss timer, which is posted on the anchor.
 */
package com.lantanor.mall.view.popup.tip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A tip shown as a drop-down of its anchor view, built by PopupBuilder.
 */
public class Popup {

    private final View anchor;
    private final int layoutId;
    private final int gravity;
    private final boolean cancelable;
    private final int duration;
    /**
     * Built on the first show and kept for later calls.
     */
    private PopupWindow window;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // An outside touch may already have closed the window.
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    };

    Popup(PopupBuilder builder) {
        anchor = builder.anchor;
        layoutId = builder.layoutId;
        gravity = builder.gravity;
        cancelable = builder.cancelable;
        duration = builder.duration;
    }

    /**
     * Nothing is shown while the anchor is not attached to a window.
     */
    public void show() {
        // showAsDropDown needs the anchor's window token, so nothing is shown before the anchor is
        // attached.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (window == null) {
            View content = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null, false);
            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // cancelable sets both whether an outside touch closes the window and whether it takes
            // focus.
            window.setOutsideTouchable(cancelable);
            window.setFocusable(cancelable);
        }
        if (!window.isShowing()) {
            window.showAsDropDown(anchor, 0, 0, gravity);
        }
        // Each show restarts the full timer: with 3000 ms and two calls one second apart, the tip
        // closes 3 s after the second.
        anchor.removeCallbacks(dismissTask);
        if (duration > 0) {
            anchor.postDelayed(dismissTask, duration);
        }
    }
}
