/*
 * Points the adapter library's load-more footer at the view_load_more_simple layout, which is
 * searched for the same loading, failed and end view ids as the other variants.
 */
package com.lantanor.mall.ui.widget.layout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lantanor.mall.R;

public class LoadMoreViewVariantC extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_simple;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
