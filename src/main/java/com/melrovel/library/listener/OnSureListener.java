package com.melrovel.library.listener;

/**
 * Confirmation from a dialog to its host, with the text the dialog passes back.
 */
public interface OnSureListener {

    void onSure(String content);
}
