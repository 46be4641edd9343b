package com.melrovel.library.callback;

/**
 * Hosts implement the callback they get from their dialogs or pages; the other does nothing.
 */
public interface StatusListener {
    /**
     * count and text describe the current selection.
     */
    default void onSelectionChanged(int count, String text) {
    }

    default void onPageSelected2(int position) {
    }
}
