/*
 * Supplies banner entries to a looping banner. With more than one entry the count is reported as
 * endless, and each position is mapped back onto the data by modulo. Each slide loads the entry's
 * picture with rounded corners, showing the same placeholder drawable while loading and on
 * failure.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.ui.widget.banner.transform.RoundedCornersTransform;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.MaterialBannerJson;

import java.util.ArrayList;
import java.util.List;

public class MaterialBannerAdapter extends BaseItemAdapter<MaterialBannerAdapter.MaterialBannerViewHolder> {

    private Context context;
    private List<MaterialBannerJson.MaterialBannerData> bannerDataList;

    public MaterialBannerAdapter(Context context) {
        super(context);
        this.context = context;
        bannerDataList = new ArrayList<>();
    }

    @Override
    public int getItemCount2() {
        return ListUtils.getListSize(bannerDataList);
    }

    @Override
    public int getItemCount() {
        int sizeWrapper = getItemCount2();
        // One entry or none is not looped. With 4 entries, position 10 becomes index 2.
        if (sizeWrapper > 1) {
            return Integer.MAX_VALUE;
        } else {
            return sizeWrapper;
        }
    }

    /**
     * Copies the entries into the adapter's own list; null leaves it empty.
     */
    public void setBannerData(List<MaterialBannerJson.MaterialBannerData> newDatas) {
        if (bannerDataList == null) {
            bannerDataList = new ArrayList<>();
        }
        bannerDataList.clear();
        if (newDatas != null) {
            bannerDataList.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    public MaterialBannerJson.MaterialBannerData getBannerData(int position) {
        // Returns null for an index outside the list; the modulo needs at least one entry to be
        // present.
        return ListUtils.isIndexOutOfBounds(bannerDataList, position % getItemCount2()) ? null : bannerDataList.get(position % getItemCount2());
    }

    @Override
    public MaterialBannerViewHolder createViewHolder(View itemView, int viewType) {
        return new MaterialBannerViewHolder(itemView);
    }

    @Override
    public void bindItem(MaterialBannerViewHolder holder, int position) {
        // The position is reduced here and again inside getBannerData, where it no longer changes.
        // The entry must not be null, since its picture URL is read directly.
        Glide.with(holder.imageView).load(getBannerData(position % getItemCount2()).getPicUrl()).placeholder(R.mipmap.ic_banner_placeholder)
                .error(R.mipmap.ic_banner_placeholder).apply(new RequestOptions().transform(new RoundedCornersTransform(context, 4))).into(holder.imageView);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_material_list_banner;
    }

    class MaterialBannerViewHolder extends BaseItemAdapter.ItemViewHolder {
        AppCompatImageView imageView;

        MaterialBannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_material_banner);
        }
    }
}
