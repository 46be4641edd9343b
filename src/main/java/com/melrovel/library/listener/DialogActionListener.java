package com.melrovel.library.listener;

/**
 * Button clicks of MaterialDialog / Material2Dialog: the dialog's type and params on confirm, its
 * type on cancel.
 */
public interface DialogActionListener {

    void onSure(int type, String params);

    void onCancel(int type);
}
