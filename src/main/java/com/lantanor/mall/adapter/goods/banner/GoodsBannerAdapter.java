/*
 * Supplies a looping image carousel from a list of image strings and binds each one into a square
 * image view through the app's image loader. setImages replaces the list and refreshes the
 * adapter. getImage and bindItem map the ever-growing adapter position back to a list index by
 * modulo.
 */
package com.lantanor.mall.adapter.goods.banner;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.image.SquareImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品轮播图适配器
 */

public class GoodsBannerAdapter extends BaseRecyclerBannerAdapter<GoodsBannerAdapter.GoodsBannerViewHolder> {
    private List<String> images;
    private Context mContext;

    public GoodsBannerAdapter(Context context) {
        super(context);
        mContext = context;
        images = new ArrayList<>();
    }

    @Override
    public int getDataCount() {
        return ListUtils.getSize(images);
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        // With more than one image the count is Integer.MAX_VALUE, so positions keep growing;
        // bindItem folds them back with modulo. With 4 images, position 10 shows index 2.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public void setImages(List<String> images) {
        // Replaces the contents in place. A null argument leaves the list empty, and the notify
        // makes the carousel redraw at once.
        if (this.images == null)
            this.images = new ArrayList<>();
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public List<String> getImages() {
        // Returns the adapter's own list rather than a copy, so a caller that changes it alters
        // what later binds show.
        return images;
    }

    public String getImage(int position) {
        return ListUtils.isOutOfBounds(images, position % getDataCount()) ? null : images.get(position % getDataCount());
    }

    @Override
    public GoodsBannerViewHolder newViewHolder(View view, int viewType) {
        return new GoodsBannerViewHolder(view);
    }

    @Override
    public void bindItem(GoodsBannerViewHolder viewHolder, int position) {
        ImageLoader.loadImage(mContext, viewHolder.image, getImage(position % getDataCount()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_goods_banner;
    }

    class GoodsBannerViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        SquareImageView image;

        GoodsBannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_goods_banner);
        }
    }
}
