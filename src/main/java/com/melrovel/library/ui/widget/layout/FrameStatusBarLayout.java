/*
 * Offsets a FrameLayout's content by the status bar height plus an optional extra top padding from
 * the sbs_top_pd attribute. Both are added on top of the padding declared in XML.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class FrameStatusBarLayout extends FrameLayout {
    private int topPadding = 0;

    public FrameStatusBarLayout(Context context) {
        this(context, null);
    }

    public FrameStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When the view is created in code attrs is null and the extra padding stays 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusBarViewStyleable);
            topPadding = ta.getDimensionPixelOffset(R.styleable.StatusBarViewStyleable_sbs_top_pd, 0);
            ta.recycle();
        }

        int statusBarHeight = 0;
        // In the editor preview, or before KitKat, only the extra padding and the declared padding
        // apply.
        if (!isInEditMode() && AppProcessUtils.isKitKatOrLater()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        // A declared top padding of 4, a 24-pixel status bar and an extra 8 give a top padding of
        // 36.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight + topPadding, getPaddingRight(), getPaddingBottom());
    }
}
