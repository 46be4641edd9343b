package com.melrovel.library.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose height is set from its rows, so a short list takes only the room it needs and a
 * long one scrolls inside a bounded height.
 */
public class FixedHeightListView extends ListView {

    public FixedHeightListView(Context context) {
        super(context);
    }

    public FixedHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the list as tall as its first maxItems rows (all rows when there are fewer) plus the
     * dividers between them. Call after setAdapter.
     */
    public void setListViewHeightBasedOnChildren(int maxItems) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int rows = Math.min(maxItems, adapter.getCount());
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, this);
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = totalHeight + getDividerHeight() * Math.max(0, rows - 1);
        setLayoutParams(params);
    }
}
