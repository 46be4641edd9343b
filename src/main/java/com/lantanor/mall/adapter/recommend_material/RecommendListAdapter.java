/*
 * Binds a two-column feed of recommended posts, giving each cover image a fixed column width and a
 * height clamped between two limits. The height comes from the cover's stated width and height
 * when both are present, and otherwise from the decoded bitmap's own ratio. It falls back to a
 * random height in that range when the link is empty, is not a URL, or fails to load. The sizes
 * are computed once in the constructor and read on every bind, and currentHeight holds only the
 * last height set.
 */
package com.lantanor.mall.adapter.recommend_material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;

import java.util.List;
import java.util.Random;

public class RecommendListAdapter extends BaseQuickRCVAdapter<RecommendDetailData, BaseViewHolder> {
    /**
     * Half the screen width minus 12dp, so two columns fit side by side; every cover image is
     * given this width.
     */
    private int itemWidth;//一次设置好宽度，不需要在onBind中重复设置
    /**
     * Pixel heights for 223dp and 132dp that bound every cover; their difference stays positive,
     * which Random.nextInt requires below.
     */
    private int maxHeight;
    private int minHeight;
    private int currentHeight;

    public RecommendListAdapter(Context context, List<RecommendDetailData> data) {
        super(R.layout.item_recommend_material_list_new, data);
        itemWidth = (ScreenUtils.getScreenWidth(context) / 2) - ScreenUtils.dpToPxInt(context, 12);
        this.maxHeight = ScreenUtils.dpToPxInt(context, 223);
        this.minHeight = ScreenUtils.dpToPxInt(context, 132);
        this.setLoadMoreView(new LoadMoreViewVariantB());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendDetailData item) {
        // Skips a holder not attached to a position, so no text is set and no image request is
        // started for it.
        if (helper.getLayoutPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        helper.setText(R.id.tv_name_recommend_material_item, StringUtils.safeText(item.getPublisherName()));
        ImageLoader.loadImageWithPlaceholder(mContext, (ImageView) helper.getView(R.id.iv_icon_recommend_material_item), item.getAvatar());
        helper.setText(R.id.tv_content_recommend_material_item, item.getTitle());
        // The pin flag uses setVisible, so when hidden it still keeps its space in the row.
        if (TextUtils.equals("true", item.getIsTop())) {
            helper.setVisible(R.id.tv_flag_recommend_material_item,true);
        }else{
            helper.setVisible(R.id.tv_flag_recommend_material_item,false);
        }
        // Only reviewStatus 1 shows the like counter; setGone with true makes the view visible and
        // with false removes it from the layout.
        if (item.getReviewStatus() == 1) {
            helper.setGone(R.id.tv_like_recommend_material_item, true);
            DpTextView tvLikeCount = helper.getView(R.id.tv_like_recommend_material_item);
            // The shown count is the string sum of likeCount and adjustLikeCount, passed through
            // formatCount.
            tvLikeCount.setText(StringUtils.formatCount(BigDecimalUtils.addStrings(item.getLikeCount(), item.getAdjustLikeCount())));
            if (TextUtils.equals("1", item.getIsThumbsUp())) {
                tvLikeCount.setSelected(true);
            } else {
                tvLikeCount.setSelected(false);
            }
        } else {
            helper.setGone(R.id.tv_like_recommend_material_item, false);
        }
        // Only type 2 shows the multiple-image marker.
        if (item.getType() == 2) {
            helper.setGone(R.id.iv_multiple_recommend_material_item, true);
        }else{
            helper.setGone(R.id.iv_multiple_recommend_material_item, false);
        }
        // Registers the like view so its taps go to the adapter's child-click listener rather than
        // to the row click.
        helper.addOnClickListener(R.id.tv_like_recommend_material_item);

        RatioRoundImageView ivImg = helper.getView(R.id.iv_content_recommend_material_item);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivImg.getLayoutParams();
        layoutParams.width = itemWidth;
        if (item.getCoverPicHeight() == null || item.getCoverPicWidth() == null) {
            if (TextUtils.isEmpty(item.getCoverPic()) || !StringUtils.isUrl(item.getCoverPic())) {//加载不了的链接都用一张缺省的占位图作为显示
                //随机高度
                int diffHeight = maxHeight - minHeight;
                // Gives a value from minHeight up to maxHeight minus one; for example, with limits
                // of 396 and 669 px the result is 396 plus 0 to 272.
                int randomHeight = new Random().nextInt(diffHeight) + minHeight;
                layoutParams.height = randomHeight;
                ivImg.setLayoutParams(layoutParams);
                // Clearing first cancels any request still pending on this reused view, so a late
                // result cannot replace the default image.
                Glide.with(ivImg.getContext()).clear(ivImg);
                ivImg.setImageResource(R.mipmap.icon_content_default);
            } else {
                Glide.with(ivImg.getContext())
                        .asBitmap()
                        .load(item.getCoverPic())
                        .error(R.mipmap.icon_content_default)
                        .apply(new RequestOptions().centerCrop())
                        // Decoded at full size as before, so the height below keeps the cover's
                        // own ratio rather than the view's current size.
                        .override(Target.SIZE_ORIGINAL)
                        .into(new BitmapImageViewTarget(ivImg) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // On a failed load the height is picked at random in the same
                                // range before the error drawable set by error() is shown.
                                layoutParams.height = new Random().nextInt(maxHeight - minHeight) + minHeight;
                                ivImg.setLayoutParams(layoutParams);
                                super.onLoadFailed(errorDrawable);
                            }
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // The product is taken before dividing, to keep integer precision.
                                // Example: a 600 by 900 bitmap with itemWidth 500 gives
                                // 900*500/600 = 750, and the next two lines clamp that into the
                                // height range.
                                int adjustHeight = (height * itemWidth) / width;
                                adjustHeight = Math.min(adjustHeight, maxHeight);
                                currentHeight = Math.max(adjustHeight, minHeight);
                                layoutParams.height = currentHeight;
                                ivImg.setLayoutParams(layoutParams);
                                ivImg.setImageBitmap(bitmap);
                            }
                        });
            }
        } else {
            // Applies the same scaling to the string dimensions, rounded to zero decimals: cover
            // height 800, width 600 and itemWidth 300 give "400" before clamping.
            String scaledHeight = BigDecimalUtils.divideStrings(BigDecimalUtils.multiplyStringByInt(item.getCoverPicHeight(), itemWidth), item.getCoverPicWidth(), 0);
            int adjustHeight = Integer.parseInt(scaledHeight);
            adjustHeight = Math.min(adjustHeight, maxHeight);
            currentHeight = Math.max(adjustHeight, minHeight);
            layoutParams.height = currentHeight;
            ivImg.setLayoutParams(layoutParams);

            // The view's size is already fixed here, so the image only needs to be cropped into
            // it.
            ImageLoader.loadCroppedImage(mContext, ivImg, item.getCoverPic());
        }
    }
}
