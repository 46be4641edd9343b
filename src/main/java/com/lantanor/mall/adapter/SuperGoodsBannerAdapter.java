/*
 * Feeds the header banner with a list of banner entries and loads each entry's picture into a
 * rounded image view. Data arrives through setBanners, and the base adapter asks for the layout,
 * holders and binding. bindItem then resolves the looping position to an entry through getBanner.
 */
package com.lantanor.mall.adapter;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级商品轮播图适配器
 *
 */

public class SuperGoodsBannerAdapter extends BaseRecyclerBannerAdapter<SuperGoodsBannerAdapter.SuperGoodsBannerViewHolder> {

    /**
     * Backing list, created empty in the constructor and only refilled in place afterwards, so
     * this reference never changes.
     */
    private List<SuperGoodsHeaderJson.DataBean.BannerBean> banners;
    private Context mContext;

    public SuperGoodsBannerAdapter(Context context) {
        super(context);
        mContext = context;
        banners = new ArrayList<>();
    }

    @Override
    public int getDataCount() {
        return ListUtils.getSize(banners);
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        // With two or more banners the count is Integer.MAX_VALUE, so positions run far past the
        // data; one banner or none reports the real size.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public SuperGoodsHeaderJson.DataBean.BannerBean getBanner(int position) {
        // Folds the looping position into the list: with 3 banners, position 7 gives index 1. An
        // index outside the list yields null.
        return ListUtils.isOutOfBounds(banners, position % getDataCount()) ? null : banners.get(position % getDataCount());
    }

    @Override
    public SuperGoodsBannerViewHolder newViewHolder(View view, int viewType) {
        return new SuperGoodsBannerViewHolder(view);
    }

    @Override
    public void bindItem(SuperGoodsBannerViewHolder viewHolder, int position) {
        ImageLoader.loadImage(mContext, viewHolder.image, getBanner(position % getDataCount()).getPic());
    }

    public void setBanners(List<SuperGoodsHeaderJson.DataBean.BannerBean> banners) {
        // A null or empty list returns early and keeps the current banners. No notify method is
        // called here.
        if (ListUtils.isEmpty(banners)) return;
        this.banners.clear();
        this.banners.addAll(banners);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_super_goods_header;
    }

    class SuperGoodsBannerViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        RatioRoundImageView image;

        private SuperGoodsBannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_super_goods_header);
        }
    }
}
