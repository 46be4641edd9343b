/*
 * Pushes a ConstraintLayout's content below the status bar by adding the status bar height to
 * whatever top padding the XML already set.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class ConstraintStatusBarLayout extends ConstraintLayout {

    public ConstraintStatusBarLayout(Context context) {
        this(context, null);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintStatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int statusBarHeight = 0;
        // Before KitKat, or in the editor preview, the added height is 0 and the padding stays as
        // declared.
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            statusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }
        // The height is added, not substituted: a declared top padding of 8 with a 24-pixel status
        // bar gives 32.
        setPadding(getPaddingLeft(), getPaddingTop() + statusBarHeight, getPaddingRight(), getPaddingBottom());
    }
}
