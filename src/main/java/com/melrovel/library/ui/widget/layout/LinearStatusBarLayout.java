/*
 * Raises the top padding by the status bar height once, in the constructor, so content starts
 * below the bar. The height from ScreenUtils.getStatusBarHeightFallback is added only when
 * AppProcessUtils.isKitKatOrLater() is true and the view is not in edit mode.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * 通过设置 paddingTop 为状态栏留出空间
 *
 */
public class LinearStatusBarLayout extends LinearLayout {

    public LinearStatusBarLayout(Context context) {
        this(context, null);
    }

    public LinearStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearStatusBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int statusBarHeight = 0;
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        // The XML top padding is kept and increased, so 8px plus a 72px bar gives 80px. A later
        // setPadding call replaces the whole value.
        setPadding(getPaddingLeft(), statusBarHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

}
