/*
 * Provides a base for multi-type list adapters that registers a fallback row layout and a shared
 * load-more footer, and offers helpers that replace the adapter's empty view. Each show or init
 * helper inflates a layout, installs it with setEmptyView and, for the image variants, sets the
 * picture in iv_empty. The text setters then edit tv_empty inside whichever empty view is current,
 * so they only take effect after one of those helpers has run.
 */
package com.lantanor.mall.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.List;

/**
 * <p>======================================</p>
 * <p>封装的 RecyclerView 多类型 Adapter基类</p>
 * <p>处理的细节有：</p>
 * <p>1、底部提示消息变更</p>
 * <p>======================================</p>
 *
 */
public abstract class BaseMultiItemQuickRCVAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends
        BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemQuickRCVAdapter(List<T> data) {
        super(data);
        // 未找到对应类型时使用的布局
        addItemType(-404, R.layout.base_empty_view);
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    public void showDefaultEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        showEmptyViewWithImage(inflater, baseRecyclerView, R.mipmap.image_default_shop_empty);
    }

    public void showEmptyViewWithImage(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int emptyRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // Passing the recycler's parent with attachToRoot false gives the inflated root layout
        // params from that parent without adding it there; a null inflater or recycler returns
        // earlier and leaves the previous empty view in place.
        setEmptyView(inflater.inflate(R.layout.view_empty_value, (ViewGroup) baseRecyclerView.getParent(), false));
        ImageView ivEmpty = getEmptyView().findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(emptyRes);
    }

    /**
     * Same null rule as showEmptyViewWithImage; layoutRes is inflated as the empty view.
     */
    public void initEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        // Gives the same result as showDefaultEmptyView.
        showDefaultEmptyView(inflater, baseRecyclerView);
    }

    public void initEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int layoutRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // Installs the caller's layout with no image or text set, so that layout only needs
        // tv_empty if the text setters are used later.
        setEmptyView(inflater.inflate(layoutRes, (ViewGroup) baseRecyclerView.getParent(), false));
    }

    public void showErrorView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        showErrorEmptyView(inflater, baseRecyclerView, R.mipmap.image_default_shop_empty);
    }

    public void showErrorEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int moreRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // Uses the error-retry layout instead of the empty-value one, and shows moreRes in its
        // iv_empty view.
        setEmptyView(inflater.inflate(R.layout.view_error_retry, (ViewGroup) baseRecyclerView.getParent(), false));
        ImageView ivEmpty = getEmptyView().findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(moreRes);
    }

    public void setEmptyTextResource(@StringRes int str) {
        // Returns silently when no empty view is installed yet, so calling this before a show or
        // init helper changes nothing.
        if (getEmptyView() == null) return;
        TextView textView = getEmptyView().findViewById(R.id.tv_empty);
        textView.setText(str);
    }

    public void setEmptyText(CharSequence str) {
        if (getEmptyView() == null) return;
        TextView textView = getEmptyView().findViewById(R.id.tv_empty);
        textView.setText(str);
    }
}
