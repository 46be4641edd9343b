/*
 * Builds the material detail carousel from a list of image strings and sizes every page from the
 * first image's own proportions. bindItem loads position 0 through a custom Glide target, which
 * measures the drawable, works out a width and height against the screen and stores them in
 * adapter fields. Other positions reuse those fields and then load through the app's image loader.
 * The first-image target is kept on the holder so that a later bind can cancel it.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材详情轮播图
 */
public class MaterialDetailBannerAdapter extends BaseRecyclerBannerAdapter<MaterialDetailBannerAdapter.MaterialDetailBannerViewHolder> {

    private List<String> images;

    private Context mContext;

    /**
     * Screen size is read once in the constructor and serves as the base for the computed page
     * size.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Page size shared by every holder. Only the first image's load writes it, and it stays zero
     * until that load finishes.
     */
    private int height;
    private int width;

    public MaterialDetailBannerAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.images = new ArrayList<>();
        this.screenHeight = ScreenUtils.getScreenHeight(mContext);
        this.screenWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getDataCount() {
        return ListUtils.getSize(images);
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        // Two or more images report Integer.MAX_VALUE items, so positions keep growing; getImage
        // folds them back by modulo.
        return size > 1 ? Integer.MAX_VALUE : size;
    }

    public void setImages(List<String> images) {
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public String getImage(int position) {
        return ListUtils.isOutOfBounds(images, position % getDataCount()) ? null : images.get(position % getDataCount());
    }

    @Override
    public MaterialDetailBannerViewHolder newViewHolder(View view, int viewType) {
        return new MaterialDetailBannerViewHolder(view);
    }

    @Override
    public void bindItem(MaterialDetailBannerViewHolder holder, int position) {
        // A holder recycled away from position 0 may still have its first-image load running.
        // Clearing that load stops it from resizing and filling a page that now shows another
        // image.
        if (holder.firstTarget != null) {
            Glide.with(mContext).clear(holder.firstTarget);
            holder.firstTarget = null;
        }
        // Only adapter position 0 measures. Later positions that fold back to the first image take
        // the else branch and reuse the stored size.
        if (position == 0) {//只针对第一张图片
            // Cancels a load another page started into this view.
            Glide.with(mContext).clear(holder.image);
            holder.firstTarget = Glide.with(mContext).load(getImage(position)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls this when the target is cleared, so the view drops the old
                    // drawable and shows the placeholder instead.
                    holder.image.setImageDrawable(placeholder);
                }
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    int originWidth = drawable.getIntrinsicWidth();
                    int originHeight = drawable.getIntrinsicHeight();
                    int longSide = Math.max(originWidth, originHeight);
                    // Both sides are divided by the longer one, so the longer side scores 1.00 and
                    // the shorter side gets its fraction of it.
                    String widthRatio = BigDecimalUtils.divide(String.valueOf(originWidth), String.valueOf(longSide), 2);//宽与长边之比
                    String heightRatio = BigDecimalUtils.divide(String.valueOf(originHeight), String.valueOf(longSide), 2);//高与长边之比
                    /**
                     * 1. 宽高相同时,宽高均取屏幕宽高中的较小值
                     * 2. 宽高不同时,宽取屏幕宽度,高按原图比例计算,并以 3:4 为界限
                     */
                    if (StringUtils.isNumberEqual(widthRatio, heightRatio)) {//等比例情况
                        // A square uses the smaller screen side, so the page fits whichever way
                        // the screen is turned.
                        width = Math.min(screenWidth, screenHeight);
                        height = width;
                    } else {
                        // Landscape: 1200x1000 on a 1080-wide screen gives heightRatio 0.83 and a height
                        // of 896. 1200x800 gives 0.67, which is below 0.75, so the height is held
                        // at 810.
                        width = screenWidth;
                        if (StringUtils.isNumberGreater(widthRatio, heightRatio)) {//宽大于高的情况
                            if (StringUtils.isNumberGreater(heightRatio, "0.75")) {
                                height = BigDecimalUtils.multiplyToInt(screenWidth, heightRatio, 0);
                            } else {
                                height = BigDecimalUtils.multiplyToInt(screenWidth, "0.75", 0);
                            }
                        } else {//高大于宽的情况
                            // Portrait: 800x1000 gives widthRatio 0.80 and a height of 1080*1000/800 =
                            // 1350. 600x1000 is capped at 1080*4/3 = 1440.
                            if (StringUtils.isNumberGreater(widthRatio, "0.75")) {
                                // Keeps the original proportions: screen width times original
                                // height over original width, with no decimal places.
                                height = (int) BigDecimalUtils.divideNumber(BigDecimalUtils.multiply(String.valueOf(screenWidth), originHeight), String.valueOf(originWidth), 0);
                            } else {
                                height = (int) BigDecimalUtils.divideNumber(BigDecimalUtils.multiply(String.valueOf(screenWidth), 4), "3", 0);
                            }
                        }
                    }
                    // The cast requires the image view's parent in the item layout to be a
                    // FrameLayout.
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    holder.image.setLayoutParams(params);
                    holder.image.setImageDrawable(drawable);
                }
            });
        } else {
            // Until the first image has been measured the stored size is zero, so the layout's own
            // size is kept.
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // 沿用第一张图片计算出的宽高
            params.height = height > 0 ? height : params.height;
            params.width = width > 0 ? width : params.width;
            holder.image.setLayoutParams(params);
            ImageLoader.loadImage(mContext, holder.image, getImage(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_view_material_detail_banner;
    }

    class MaterialDetailBannerViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        AppCompatImageView image;
        SimpleTarget<Drawable> firstTarget;

        MaterialDetailBannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.aiv_material_detail_banner);
        }
    }
}
