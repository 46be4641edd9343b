/*
 * Reserves space at the top of a ConstraintLayout for both the status bar and the
 * height_navigation_bar dimension. It adds their sum to the top padding from XML, so content
 * starts below both.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class ConstraintStatusToolsLayout extends ConstraintLayout {

    public ConstraintStatusToolsLayout(Context context) {
        this(context, null);
    }

    public ConstraintStatusToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintStatusToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int statusBarHeight = 0;
        // Before KitKat, or in the editor preview, only the status bar part becomes 0; the
        // height_navigation_bar dimension is still added.
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        Resources res = context.getResources();
        // For example, a 24-pixel status bar and a 48-pixel bar dimension add 72 to the top
        // padding.
        int topVisibleHeight = statusBarHeight + res.getDimensionPixelSize(R.dimen.height_navigation_bar);
        setPadding(getPaddingLeft(), getPaddingTop() + topVisibleHeight, getPaddingRight(), getPaddingBottom());
    }
}
