/*
 * Shows recommended material banners as a looping carousel, loading each entry's picture URL with
 * Glide and rounding its corners. setBanners refills the list and notifies the adapter. bindItem
 * resolves the looping position to an entry through getBanner.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.banner.transform.RoundedCornersTransform;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.MaterialBannerJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐素材轮播图适配器
 *
 */

public class RecommendBannerAdapter extends BaseRecyclerBannerAdapter<RecommendBannerAdapter.RecommendBannerViewHolder> {
    /**
     * Entries for the carousel. The list is created empty, so the count is zero before any data
     * arrives.
     */
    private List<MaterialBannerJson.MaterialBannerData> banners;
    private Context mContext;

    public RecommendBannerAdapter(Context context) {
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
        // With more than one banner the count becomes Integer.MAX_VALUE, so positions run on past
        // the data; zero or one banner uses the real size.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public void setBanners(List<MaterialBannerJson.MaterialBannerData> banners) {
        // Replaces the list in place. A null argument leaves it empty, and the notify redraws the
        // carousel.
        if (this.banners == null)
            this.banners = new ArrayList<>();
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    public MaterialBannerJson.MaterialBannerData getBanner(int position) {
        // With 4 banners, position 9 yields index 1. An index outside the list gives null rather
        // than throwing.
        return ListUtils.isOutOfBounds(banners, position % getDataCount()) ? null : banners.get(position % getDataCount());
    }

    @Override
    public RecommendBannerViewHolder newViewHolder(View view, int viewType) {
        return new RecommendBannerViewHolder(view);
    }

    @Override
    public void bindItem(RecommendBannerViewHolder viewHolder, int position) {
        // One placeholder serves both while loading and after an error. The rounded-corner
        // transform is applied through a separate RequestOptions built with the adapter's context.
        Glide.with(viewHolder.image).load(getBanner(position % getDataCount()).getPicUrl())
                .placeholder(R.drawable.banner_placeholder_4_2)
                .error(R.drawable.banner_placeholder_4_2)
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransform(mContext, 4)))
                .into(viewHolder.image);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_recommend_material_banner;
    }

    class RecommendBannerViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        AppCompatImageView image;

        RecommendBannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.aiv_recommend_material_banner);
        }
    }
}
