/*
 * Sets a CollapsingToolbarLayout's minimum height to the height_navigation_bar dimension plus the
 * status bar height, so the layout never measures smaller than that sum.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrovel.library.R;
import com.melrovel.library.util.ScreenUtils;

public class CollapsingMiniHeightToolbarLayout extends CollapsingToolbarLayout {

    public CollapsingMiniHeightToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingMiniHeightToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingMiniHeightToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview the status bar lookup is skipped and the default minimum
        // height stays.
        if (!isInEditMode()) {
            setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar) + ScreenUtils.getStatusBarHeightFallback(context));
        }
    }
}
