/*
 * Reserves space at the top of a FrameLayout for the status bar, the height_navigation_bar
 * dimension and an optional extra from the sbs_top_pd attribute. All three are added to the top
 * padding already declared in XML.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class FrameStatusBarToolsLayout extends FrameLayout {
    private int topPadding = 0;

    public FrameStatusBarToolsLayout(Context context) {
        this(context, null);
    }

    public FrameStatusBarToolsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameStatusBarToolsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attrs, as when created in code, there is no extra padding.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            topPadding = ta.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_sbs_top_pd, 0);
            ta.recycle();
        }

        int statusBarHeight = 0;
        // The status bar part is 0 before KitKat and in the editor preview; the bar dimension is
        // still added.
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        Resources res = context.getResources();
        int topVisibleHeight = statusBarHeight + res.getDimensionPixelSize(R.dimen.height_navigation_bar);
        // For example, a declared padding of 0, an extra 8, a 24-pixel status bar and a 48-pixel
        // bar dimension give 80.
        setPadding(getPaddingLeft(), getPaddingTop() + topPadding + topVisibleHeight, getPaddingRight(), getPaddingBottom());
    }
}
