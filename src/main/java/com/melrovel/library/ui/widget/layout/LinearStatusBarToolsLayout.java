/*
 * Raises the top padding once, in the constructor, to make room for the status bar and a
 * navigation bar. The status bar part is added only when AppProcessUtils.isKitKatOrLater() is true
 * and the view is not in edit mode. The R.dimen.height_navigation_bar part is added in every case.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

/**
 * Tools bar height = NavigationBar height + StatusBar height;
 *
 */
public class LinearStatusBarToolsLayout extends LinearLayout {

    public LinearStatusBarToolsLayout(Context context) {
        this(context, null);
    }

    public LinearStatusBarToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearStatusBarToolsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int statusBarHeight = 0;
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        // Both heights add to the XML top padding, so 48 + 72 + 8 = 128px. In the layout preview,
        // only 48 + 8 is used.
        setPadding(getPaddingLeft(), navigationBarHeight + statusBarHeight + getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

}
