/*
 * Provides a base for single-layout list adapters. The constructor hands the row layout to the
 * library adapter and installs the shared load-more footer, and the helper methods replace the
 * adapter's empty view. The show helpers inflate a fixed layout and set its iv_empty image, and
 * the three-argument init installs any layout. The text setters then change tv_empty in whichever
 * empty view is current, so they depend on one of those helpers having run first.
 */
package com.lantanor.mall.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;

import java.util.List;

/**
 * <p>======================================</p>
 * <p>封装的 RecyclerView Adapter基类</p>
 * <p>处理的细节有：</p>
 * <p>1、底部提示消息变更</p>
 * <p>======================================</p>
 *
 */
public abstract class BaseQuickRCVAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseQuickRCVAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        // Every subclass gets this load-more footer unless it sets another one after calling
        // super.
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    public void showDefaultEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        showEmptyViewWithImage(inflater, baseRecyclerView, R.mipmap.image_default_shop_empty);
    }

    public void initEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        // Gives the same result as showDefaultEmptyView.
        showDefaultEmptyView(inflater, baseRecyclerView);
    }

    /**
     * Same null rule as showEmptyViewWithImage; layoutRes is inflated as the empty view.
     */
    public void initEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int layoutRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // No image or text is set here, so the supplied layout only needs tv_empty if the text
        // setters are called later.
        setEmptyView(inflater.inflate(layoutRes, (ViewGroup) baseRecyclerView.getParent(), false));
    }

    public void showEmptyViewWithImage(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int emptyRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // attachToRoot false takes layout params from the recycler's parent without adding the
        // view to it; the adapter then owns the view as its empty view.
        setEmptyView(inflater.inflate(R.layout.view_empty_value, (ViewGroup) baseRecyclerView.getParent(), false));
        ImageView ivEmpty = getEmptyView().findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(emptyRes);
    }

    public void showErrorView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView) {
        showErrorEmptyView(inflater, baseRecyclerView, R.mipmap.image_default_shop_empty);
    }

    public void showErrorEmptyView(LayoutInflater inflater, BaseRecyclerView baseRecyclerView, int moreRes) {
        if (inflater == null || baseRecyclerView == null) {
            return;
        }
        // The same steps as showEmptyViewWithImage, but with the error-retry layout.
        setEmptyView(inflater.inflate(R.layout.view_error_retry, (ViewGroup) baseRecyclerView.getParent(), false));
        ImageView ivEmpty = getEmptyView().findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(moreRes);
    }

    public void setEmptyTextResource(@StringRes int str) {
        // Does nothing until an empty view has been installed.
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
