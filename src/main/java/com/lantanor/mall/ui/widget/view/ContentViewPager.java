/*
 * Sizes a ViewPager to the height of the current page's fragment view instead of its parent's. On
 * each measure pass it measures that view with unbounded height and then measures the pager at
 * exactly that height.
 */
package com.lantanor.mall.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class ContentViewPager extends ViewPager {
    public ContentViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter must be set and must return Fragment instances, or this cast fails.
        Fragment fragment = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
        View content = fragment.getView();

        int height = 0;
        if (content != null) {
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = content.getMeasuredHeight();
        }

        // A page whose fragment has no view yet gives a height of 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
