/*
 * Text view that reserves the status bar's height as extra top padding. When it is given an exact
 * height, it grows by that padding so the text area keeps the requested size.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.util.AppProcessUtils;
import com.melrovel.library.util.ScreenUtils;

public class TextStatusBarView extends AppCompatTextView {

    public TextStatusBarView(Context context) {
        this(context, null);
    }

    public TextStatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStatusBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Add padding, so our background can pass the statusBar
        int defaultStatusBarHeight = 0;
        // The extra padding is added only on KitKat or later, and not in the layout editor, where
        // the status bar height lookup is skipped.
        if (AppProcessUtils.isKitKatOrLater() && !isInEditMode()) {
            defaultStatusBarHeight = ScreenUtils.getStatusBarHeightFallback(context);
        }

        setPadding(getPaddingLeft(), getPaddingTop() + defaultStatusBarHeight,
                getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Heights that are not exact are measured normally, and the padding takes part in the
        // usual wrap_content measuring.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // For an exact spec, getDefaultSize returns the spec size, and setMeasuredDimension stores
        // it so that getMeasuredHeight below can read it.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Grow the measured height by the top padding
        int statusBarHeight = getMeasuredHeight() + getPaddingTop();
        // Example: an exact height of 48 px with a top padding of 24 px is remeasured at an exact
        // 72 px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }
}
