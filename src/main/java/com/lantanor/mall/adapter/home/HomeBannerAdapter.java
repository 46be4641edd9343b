/*
 * Drives the home page carousel from banner entries and draws each entry's picture with Glide into
 * a cropped image view. setBanners swaps the data, and the base adapter requests the layout and
 * holders. bindItem turns the looping position into an entry through getBanner before it starts
 * the load.
 */
package com.lantanor.mall.adapter.home;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.BannerJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图
 */

public class HomeBannerAdapter extends BaseRecyclerBannerAdapter<HomeBannerAdapter.HomeBannerViewHolder> {

    private List<BannerJson.BannerList.DataInfoListBean> banners;
    private Context mContext;

    public HomeBannerAdapter(Context context) {
        super(context);
        this.mContext = context;
        banners = new ArrayList<>();
    }

    @Override
    public int getDataCount() {
        return ListUtils.getSize(banners);
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        // Two or more banners report Integer.MAX_VALUE, so the position keeps climbing; a single
        // banner stays at count 1 and does not repeat.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    /**
     * Refills the list in place and treats null as no banners. It calls no notify method itself.
     */
    public void setBanners(List<BannerJson.BannerList.DataInfoListBean> banners) {
        if (this.banners == null)
            this.banners = new ArrayList<>();
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
    }

    public BannerJson.BannerList.DataInfoListBean getBanner(int position) {
        // With 5 banners, position 12 maps to index 2. An index outside the list gives null.
        return ListUtils.isOutOfBounds(banners, position % getDataCount())
                ? null
                : banners.get(position % getDataCount());
    }

    @Override
    public HomeBannerViewHolder newViewHolder(View view, int viewType) {
        return new HomeBannerViewHolder(view);
    }


    @Override
    public void bindItem(HomeBannerViewHolder viewHolder, int position) {
        // The same placeholder drawable covers both the wait and a failed load. centerCrop scales
        // the picture to fill the view and trims the overflow.
        Glide.with(viewHolder.image)
                .load(getBanner(position % getDataCount()).getPic())
                .centerCrop()
                .placeholder(R.drawable.banner_placeholder_4_2)
                .error(R.drawable.banner_placeholder_4_2)
                .into(viewHolder.image);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_home_banner;
    }


    class HomeBannerViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        AppCompatImageView image;

        HomeBannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_home_banner);
        }
    }
}
