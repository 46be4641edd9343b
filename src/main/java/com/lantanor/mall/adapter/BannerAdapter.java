/*
 * Feeds a banner carousel from a list of banner entries and reports Integer.MAX_VALUE items
 * whenever more than one banner exists, so the list can scroll practically without end. Each
 * adapter position is folded back onto a real entry with position modulo the real count from
 * getItemCount2, both in getBanner and bindItem. Each bound item then loads that entry's picture
 * into the holder's single image. setBanners refills the list created in the constructor in place,
 * so that one list object is the one always read.
 */
package com.lantanor.mall.adapter;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * banner适配器，支持无限滚动
 */

public class BannerAdapter extends BaseItemAdapter<BannerAdapter.BannerViewHolder> {

    private List<SuperGoodsHeaderJson.DataBean.BannerBean> banners;
    private Context context2;

    public BannerAdapter(Context context) {
        super(context);
        this.context2 = context;
        banners = new ArrayList<>();
    }

    @Override
    public int getItemCount2() {
        return ListUtils.getListSize(banners);
    }

    @Override
    public int getItemCount() {
        int count = getItemCount2();
        // With 0 or 1 banners the real count is returned, so a single banner is not repeated; with
        // 3 banners the count is MAX_VALUE and position 7 maps to 7 % 3 = 1.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.merged_item_single_image;
    }

    public SuperGoodsHeaderJson.DataBean.BannerBean getBanner(int positon) {
        return ListUtils.isIndexOutOfBounds(banners, positon % getItemCount2()) ? null : banners.get(positon % getItemCount2());
    }

    @Override
    public BannerViewHolder createViewHolder(View itemView, int viewType) {
        return new BannerViewHolder(itemView);
    }

    @Override
    public void bindItem(BannerViewHolder holder, int position) {
        // The position is reduced here and again inside getBanner; the second modulo changes
        // nothing because the value is already below the count.
        ImageLoader.loadCroppedImage(context2, holder.imageView, getBanner(position % getItemCount2()).getPic());
    }

    public void setBanners(List<SuperGoodsHeaderJson.DataBean.BannerBean> banners) {
        // A null or empty list is ignored, which leaves the previously shown banners in place
        // rather than clearing them.
        if (ListUtils.isListEmpty(banners)) {
            return;
        }
        this.banners.clear();
        this.banners.addAll(banners);
    }

    class BannerViewHolder extends BaseItemAdapter.ItemViewHolder {
        RatioRoundImageView imageView;

        private BannerViewHolder(View view) {
            super(view);
            imageView = (RatioRoundImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
