/*
 * Supplies images to a looping banner in which the first image decides the size of every slide.
 * With more than one URL the adapter reports an effectively endless count and maps each position
 * back onto the list by modulo. Binding position 0 loads that image through Glide, works out a
 * width and height from its aspect ratio and the screen size, and stores them in shared fields.
 * Later positions copy those stored sizes onto their views before loading their own images.
 * Replacing the list with setImageUrls keeps the stored size until position 0 is bound and loaded
 * again.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrovel.library.adapter.BaseItemAdapter;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerAdapter extends BaseItemAdapter<ImageBannerAdapter.ImageBannerViewHolder> {

    private Context context;
    private List<String> imageUrls;

    /**
     * Size worked out from the image at position 0 and reused for every other position. Both stay
     * 0 until that first load completes, and the other positions skip applying a size while they
     * are 0.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Read once at construction; nothing updates them later.
     */
    private int screenWidth;
    private int screenHeight;

    public ImageBannerAdapter(Context context) {
        super(context);
        this.context = context;
        imageUrls = new ArrayList<>();
        screenHeight = ScreenUtils.getScreenHeightPixels(this.context);
        screenWidth = ScreenUtils.getScreenWidth(this.context);
    }

    @Override
    public int getItemCount2() {
        return ListUtils.getListSize(imageUrls);
    }

    @Override
    public int getItemCount() {
        // One image or none is returned as is, so the banner does not loop. With two or more, the
        // huge count lets the user keep swiping, and positions map back through modulo: with 3
        // URLs, position 7 shows index 1.
        int sizeWrapper = getItemCount2();
        if (sizeWrapper > 1) {
            return Integer.MAX_VALUE;
        } else {
            return sizeWrapper;
        }
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen; null empties the banner.
     */
    public void setImageUrls(List<String> newDatas) {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.clear();
        if (newDatas != null) {
            imageUrls.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    public String getImageUrl(int position) {
        // The position is reduced modulo the real count before lookup, so at least one URL must be
        // present; an index out of range yields null.
        return ListUtils.isIndexOutOfBounds(imageUrls, position % getItemCount2()) ? null : imageUrls.get(position % getItemCount2());
    }

    @Override
    public ImageBannerViewHolder createViewHolder(View itemView, int viewType) {
        return new ImageBannerViewHolder(itemView);
    }

    @Override
    public void bindItem(final ImageBannerViewHolder holder, int position) {
        // Stored so the asynchronous load below can tell whether this holder still shows position
        // 0 when the image arrives.
        holder.boundPosition = position;
        if (position == 0) {
            Glide.with(context).load(getImageUrl(position))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            // The longer side becomes 1 and the other side its fraction of it; an
                            // 800x600 image gives a width ratio of 1 and a height ratio of 0.75.
                            int width = drawable.getIntrinsicWidth();
                            int height = drawable.getIntrinsicHeight();
                            int mostBigValue = Math.max(width, height);
                            String widthRatio = BigDecimalUtils.divideStrings(String.valueOf(width), String.valueOf(mostBigValue), 2);
                            String heightRatio = BigDecimalUtils.divideStrings(String.valueOf(height), String.valueOf(mostBigValue), 2);
                            if (StringUtils.equalsAsNumber(widthRatio, heightRatio)) {//比例是1:1
                                // A square image takes the shorter screen side for both
                                // dimensions; on a 1080x1920 screen the slide is 1080x1080.
                                imageHeight = imageWidth = Math.min(screenWidth, screenHeight);
                            } else {
                                imageWidth = screenWidth;
                                if (StringUtils.greaterThan(widthRatio, heightRatio)) {
                                    // Landscape: the height is the screen width times the height
                                    // ratio, but never below three quarters of it. On a 1080 px
                                    // wide screen, a 1000x900 image gets 972 and a 1600x900 image
                                    // gets 810.
                                    if (StringUtils.greaterThan(heightRatio, "0.75")) {
                                        imageHeight = BigDecimalUtils.multiplyIntByString(screenWidth, heightRatio, 0);
                                    } else {
                                        imageHeight = BigDecimalUtils.multiplyIntByString(screenWidth, "0.75", 0);
                                    }
                                } else { // width < height
                                    // Portrait: the height follows the true aspect ratio while the
                                    // width ratio is above 0.75, otherwise it is set to four
                                    // thirds of the screen width. On a 1080 px wide screen,
                                    // 900x1000 gives 1200 and 600x1000 gives 1440.
                                    if (StringUtils.greaterThan(widthRatio, "0.75")) {//当width比值大于>3:4
                                        imageHeight = (int) BigDecimalUtils.divideToFloatWithScale(BigDecimalUtils.multiplyStringByInt(String.valueOf(screenWidth),
                                                height), String.valueOf(width), 0);
                                    } else {
                                        imageHeight = (int) BigDecimalUtils.divideToFloatWithScale(BigDecimalUtils.multiplyStringByInt(String.valueOf(screenWidth),
                                                4), "3", 0);
                                    }
                                }
                            }
                            // The sizes above are kept even when the holder has since been rebound
                            // to another position; in that case only the view update is skipped.
                            if (holder.boundPosition != 0) {
                                return;
                            }
                            // The cast requires the image view's parent in the item layout to be a
                            // FrameLayout.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
                            layoutParams.width = imageWidth;
                            layoutParams.height = imageHeight;
                            holder.imageView.setLayoutParams(layoutParams);
                            holder.imageView.setImageDrawable(drawable);
                        }
                    });
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Until position 0 has loaded, these views keep the size set in the layout.
            if (imageHeight > 0) {
                layoutParams.height = imageHeight;
            }
            if (imageWidth > 0) {
                layoutParams.width = imageWidth;
            }
            holder.imageView.setLayoutParams(layoutParams);
            ImageLoader.loadCroppedImage(context, holder.imageView, getImageUrl(position));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_material_recommend_banner;
    }

    class ImageBannerViewHolder extends BaseItemAdapter.ItemViewHolder {
        AppCompatImageView imageView;
        /**
         * Position most recently bound to this holder, checked by the image callback.
         */
        int boundPosition;

        ImageBannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_banner_img);
        }
    }
}
