package com.melrovel.library.wheel.listener;

/**
 * The wheel settled on the item at index.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
