package com.melrovel.library.callback;

/**
 * Hosts implement the callback they get from their dialogs or pages; the other does nothing.
 */
public interface StatusListener {
    /**
     * The dialog's type and params on confirm, its type on cancel (as DialogActionListener).
     */
    default void onSure(int type, String params) {
    }

    default void onCancel(int type) {
    }
}
