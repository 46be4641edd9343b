package com.melrovel.library.callback;

public interface StatusListener {
    /**
     * count and text describe the current selection.
     */
    void onSelectionChanged(int count, String text);

    void onPageSelected2(int position);
}
