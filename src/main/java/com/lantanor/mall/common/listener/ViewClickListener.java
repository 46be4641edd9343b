/*
 * Callback for a view's new string value and for back-navigation clicks on a view.
 */
package com.lantanor.mall.common.listener;

import android.view.View;

/**
 * view点击事件
 *
 */
public interface ViewClickListener {

    void onValueChanged(View view, String value);

    void onNavBackClick(View v);
}
