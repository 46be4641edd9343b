/*
 * Feeds a banner carousel from a list of banner entries and loads each entry's picture into an
 * image view with Glide. With more than one banner it reports an effectively endless item count
 * and folds every position back onto the real list with a modulo, so the carousel can keep
 * scrolling one way.
 */
package com.lantanor.mall.adapter.home;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.BannerJson;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseItemAdapter<BannerAdapter.BannerViewHolder> {

    /**
     * Own list, refilled by setBanners rather than replaced, so the caller's list is not held on
     * to.
     */
    private List<BannerJson.BannerList.DataInfoListBean> banners;
    private Context context;

    public BannerAdapter(Context context) {
        super(context);
        this.context = context;
        banners = new ArrayList<>();
    }

    @Override
    public int getRealItemCount() {
        return ListUtils.getListSize(banners);
    }

    @Override
    public int getItemCount() {
        int count = getRealItemCount();
        // Example: three banners report Integer.MAX_VALUE items, while one banner reports 1 and
        // none reports 0, so looping needs at least two.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    public void setBanners(List<BannerJson.BannerList.DataInfoListBean> newBanners) {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        banners.clear();
        if (newBanners != null) {
            banners.addAll(newBanners);
        }
    }

    public BannerJson.BannerList.DataInfoListBean getBanner(int position) {
        // Wraps the adapter position onto the real list, e.g. with three banners position 7 maps
        // to index 1, and returns null when that index lies outside the list.
        return ListUtils.isIndexOutOfBounds(banners, position % getRealItemCount()) ? null : banners.get(position % getRealItemCount());
    }

    @Override
    public BannerViewHolder createViewHolder(View view, int viewType) {
        return new BannerViewHolder(view);
    }

    @Override
    public void bindItem(BannerViewHolder bannerViewHolder, int position) {
        // The same default drawable is shown while the picture loads and kept if loading fails.
        Glide.with(bannerViewHolder.imageView)
                .load(getBanner(position % getRealItemCount()).getPic())
                .centerCrop()
                .placeholder(R.drawable.diac_ff46a6d2_r4_banner_default)
                .error(R.drawable.diac_ff46a6d2_r4_banner_default)
                .into(bannerViewHolder.imageView);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_banner;
    }


    class BannerViewHolder extends ItemViewHolder {
        AppCompatImageView imageView;

        BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_home_banner);
        }
    }

}
