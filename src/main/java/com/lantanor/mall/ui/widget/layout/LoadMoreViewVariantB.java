/*
 * Points the adapter library's load-more footer at the view_load_more layout; unlike the hint
 * variant, the end state shows the child with id load_more_load_end_view.
 */
package com.lantanor.mall.ui.widget.layout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lantanor.mall.R;

public class LoadMoreViewVariantB extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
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
