/*
 * Binds the cards of a recommendation list: the publisher, the title, flags for pinned, video and
 * delete, the like count for approved posts, and a cover image. Each cover is one fixed width, a
 * little under half the screen, with a height from the cover's aspect ratio clamped between 132dp
 * and 223dp. When the data gives the cover's size, the height is computed at once. Otherwise the
 * bitmap is loaded to measure it, with a tag check that drops results for a row since rebound.
 * Without a usable image URL, a placeholder gets a random height in that range.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.List;
import java.util.Random;

public class MyRecommendAdapter extends BaseQuickRCVAdapter<RecommendDetailData, BaseViewHolder> {

    private int itemWidth;
    private boolean showDeleteButton;
    private int coverHeight;
    private int maxCoverHeight;
    private int minCoverHeight;

    public MyRecommendAdapter(Context context, List<RecommendDetailData> datas, boolean showDeleteButton) {
        super(R.layout.layout_recommend_item, datas);
        this.showDeleteButton = showDeleteButton;
        // Half the screen width less 12dp. At 1080px and density 3 this is 540 - 36 = 504px.
        itemWidth = ScreenUtils.getScreenWidth(context) / 2 - ScreenUtils.dpToPxInt(context, 12);
        maxCoverHeight = ScreenUtils.dpToPxInt(context, 223);
        minCoverHeight = ScreenUtils.dpToPxInt(context, 132);
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendDetailData item) {
        helper.setText(R.id.nickname, StringUtils.emptyIfNull(item.getPublisherName()));
        ImageLoader.loadImageWithPlaceholder(mContext, helper.getView(R.id.avatar), item.getAvatar());
        helper.setText(R.id.idea_text, item.getTitle());

        // The pinned flag is the string "true"; any other value, or null, hides the marker and
        // keeps its space.
        if (TextUtils.equals("true", item.getIsTop())) {
            helper.setVisible(R.id.recommend, true);
        } else {
            helper.setVisible(R.id.recommend, false);
        }
        // Only a list built with the delete flag shows the button and registers its click with the
        // base adapter.
        if (showDeleteButton) {
            // 显示删除按钮
            helper.setGone(R.id.delete, true);
            helper.addOnClickListener(R.id.delete);
        } else {
            helper.setGone(R.id.delete, false);
        }
        if (item.getType() == 2) {
            // 视频
            helper.setGone(R.id.video_logo, true);
        } else {
            helper.setGone(R.id.video_logo, false);
        }
        // Only review status 1 shows the like control. The count is the stored and adjusted like
        // counts added as strings, then formatted. The control is drawn selected when the
        // thumbs-up flag is "1".
        if (item.getReviewStatus() == 1) {
            helper.setGone(R.id.collect, true);
            DpTextView collect = helper.getView(R.id.collect);
            collect.setText(StringUtils.formatCount(BigDecimalUtils.addStrings(item.getLikeCount(), item.getAdjustLikeCount())));
            if (TextUtils.equals("1", item.getIsThumbsUp())) {
                collect.setSelected(true);
            } else {
                collect.setSelected(false);
            }
            helper.addOnClickListener(R.id.collect);
        } else {
            helper.setGone(R.id.collect, false);
        }

        final RatioRoundImageView image = helper.getView(R.id.idea_image);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        params.width = itemWidth;
        final RecommendDetailData boundItem = item;
        // The tag records which item this view was last bound to. The async callbacks compare it
        // by identity and skip their work once the view has been rebound.
        image.setTag(R.id.idea_image, boundItem);
        if (item.getCoverPicHeight() == null || item.getCoverPicWidth() == null) {
            if (!TextUtils.isEmpty(item.getCoverPic()) && StringUtils.isImageUrl(item.getCoverPic())) {
                Glide.with(image.getContext())
                        .asBitmap()
                        .load(item.getCoverPic())
                        .error(R.mipmap.default_load_error_cover)
                        .apply(new RequestOptions().centerCrop())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (image.getTag(R.id.idea_image) != boundItem) {
                                    return;
                                }
                                params.height = minCoverHeight;
                                image.setLayoutParams(params);
                                image.setImageDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (image.getTag(R.id.idea_image) != boundItem) {
                                    return;
                                }
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                // Height follows the bitmap's ratio at the fixed width, clamped
                                // into the allowed range. With itemWidth 504, an 800x1200 bitmap
                                // gives 756, which is cut to 669 (223dp at density 3).
                                int height = itemWidth * h / w;
                                if (height > maxCoverHeight) {
                                    height = maxCoverHeight;
                                }
                                // coverHeight is one field shared by all rows and holds the value
                                // from the most recent calculation.
                                coverHeight = Math.max(height, minCoverHeight);
                                params.height = coverHeight;
                                image.setLayoutParams(params);
                                image.setImageBitmap(resource);
                            }
                        });
            } else {
                // 随机高度
                params.height = new Random().nextInt(maxCoverHeight - minCoverHeight) + minCoverHeight;
                image.setLayoutParams(params);
                image.setImageResource(R.mipmap.default_load_placeholder);
            }
        } else {
            // Computes coverHeight x itemWidth / coverWidth with string arithmetic and scale 0,
            // then parses it as an int. A 1080x1920 cover at width 504 gives 896, which is clamped
            // to 669 at density 3.
            int height = Integer.parseInt(BigDecimalUtils.divideStrings(BigDecimalUtils.multiplyStringByInt(item.getCoverPicHeight(), itemWidth), item.getCoverPicWidth(), 0));
            coverHeight = Math.max(Math.min(height, maxCoverHeight), minCoverHeight);
            params.height = coverHeight;
            image.setLayoutParams(params);
            ImageLoader.loadCroppedImage(mContext, image, item.getCoverPic());
        }
    }
}
