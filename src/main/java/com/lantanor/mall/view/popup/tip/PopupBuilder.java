package com.lantanor.mall.view.popup.tip;

import android.view.View;

/**
 * Collects the settings of a tip Popup shown at an anchor view.
 */
public class PopupBuilder {

    final View anchor;
    int layoutId;
    int gravity;
    boolean cancelable = true;
    int duration;

    private PopupBuilder(View anchor) {
        this.anchor = anchor;
    }

    public static PopupBuilder with(View anchor) {
        return new PopupBuilder(anchor);
    }

    public PopupBuilder setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * Gravity of the popup against the anchor (Gravity constants; 0 means below its start).
     */
    public PopupBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Whether a touch outside closes the popup.
     */
    public PopupBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Milliseconds after which the shown popup closes by itself; 0 keeps it open.
     */
    public PopupBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Popup build() {
        return new Popup(this);
    }
}
