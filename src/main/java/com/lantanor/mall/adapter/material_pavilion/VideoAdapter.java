/*
 * Shows recommended material as a list of full-item video pages, filling each page's title,
 * publisher, products, likes and tags from a RecommendDetailData and playing its first video
 * resource. One VideoPlayer and one TextureView serve every page: on each bind, onBindView records
 * the position and wraps the root view in a new holder, then playVideo resets the player and moves
 * the TextureView into that page's container. The isPlaying flag, the position and the holder all
 * describe only the most recently bound page, so onClick, pause, resume, refreshLikeState and
 * setActionsVisible all act on that page. Clicks go to OnVideoActionListener with that position.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lmx.library.media.VideoPlayAdapter;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util2.VideoPlayer;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.ui.widget.view.VideoLoadingProgressbar;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends VideoPlayAdapter<VideoAdapter.VideoAdapterViewHolder> implements View.OnClickListener {
    /**
     * Filled only by setNewData, which copies the caller's items into this list; onBindView,
     * playVideo and refreshLikeState all index into it.
     */
    private List<RecommendDetailData> dataList;

    /**
     * Whether the shared player counts as playing; the two tap handlers flip it, pause and resume
     * set it, and a finished video sets it back to true.
     */
    private boolean isPlaying = true;
    /**
     * Single player reused for every page; playVideo resets it and gives it the new source on each
     * bind.
     */
    private VideoPlayer player;
    private Context context;

    private Drawable unlikedIcon, likedIcon;

    private OnVideoActionListener listener;
    /**
     * Only one surface exists, so it is detached from the old page and attached to the new one in
     * playVideo.
     */
    private TextureView textureView;
    /**
     * Position and holder of the last bound page; click callbacks report this position, not that
     * of the view that was tapped.
     */
    private int position;
    private VideoAdapterViewHolder viewHolder;

    /**
     * Valid products of the last bound item, reused and cleared on each bind so getProducts
     * matches the page currently shown.
     */
    private List<MaterialJson.MaterialData.ProductAndPackageBean> products;

    public VideoAdapter(Context context) {
        this.context = context;
        player = new VideoPlayer(context);
        textureView = new TextureView(context);
        player.setTextureView(textureView);
        unlikedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_like_select_video_material);
        likedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_jing_life_video_material);
    }

    @Override
    public void onBindView(final int position, View rootView) {
        // The position and holder must be set before playVideo, which reads the holder's loading
        // bar and player container.
        this.position = position;
        viewHolder = new VideoAdapterViewHolder(rootView);
        playVideo(position);
        final RecommendDetailData itemData = dataList.get(this.position);
        viewHolder.titleView.setText(itemData.getTitle());
        if (!TextUtils.isEmpty(itemData.getContent())) {
            viewHolder.descriptionContainer.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(itemData.getContent());
            viewHolder.descriptionView.setOnClickListener(this);
        } else {
            viewHolder.descriptionContainer.setVisibility(View.GONE);
        }
        viewHolder.classIcon.setOnClickListener(this);
        ImageLoader.loadImage(context, viewHolder.avatarView, itemData.getAvatar());
        viewHolder.publisherView.setText(itemData.getPublisherName());
        // Only a non-empty value is formatted, so a null or empty date is passed through
        // unchanged.
        viewHolder.createdView.setText(!TextUtils.isEmpty(itemData.getCreated()) ? DateUtils.formatDate(itemData.getCreated()) : itemData.getCreated());
        if (ListUtils.isEmpty(itemData.getGoodsDetailsList())) {
            viewHolder.productCountView.setVisibility(View.GONE);
            viewHolder.singleProductLayout.setVisibility(View.GONE);
        } else {
            if (products == null) {
                products = new ArrayList<>();
            } else {
                products.clear();
            }
            // products with status 0 are counted but not listed
            int invalidCount = 0;
            for (MaterialJson.MaterialData.ProductAndPackageBean p : itemData.getGoodsDetailsList()) {
                if (p.getStatus() == 0) {
                    invalidCount++;
                    continue;
                }
                products.add(p);
            }
            // Equal counts mean no product is valid, so both product views are hidden just as for
            // an empty list.
            if (invalidCount == ListUtils.size(itemData.getGoodsDetailsList())) {
                viewHolder.productCountView.setVisibility(View.GONE);
                viewHolder.singleProductLayout.setVisibility(View.GONE);
            } else if (ListUtils.size(products) == 1) {
                viewHolder.productCountView.setVisibility(View.GONE);
                viewHolder.singleProductLayout.setVisibility(View.VISIBLE);
                viewHolder.singleProductLayout.setOnClickListener(this);
                viewHolder.singleProductName.setOnClickListener(this);
                viewHolder.singleProductName.setText(products.get(0).getName());
            } else {
                viewHolder.productCountView.setVisibility(View.VISIBLE);
                viewHolder.singleProductLayout.setVisibility(View.GONE);
                viewHolder.productCountView.setOnClickListener(this);
                // A new badge is made on each bind and attached to the product count view, showing
                // the number of valid products.
                RedDotView redDotView = new RedDotView(context);
                redDotView.setTargetView(viewHolder.productCountView);
                redDotView.setBadgeCount(ListUtils.size(products));
                redDotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                redDotView.setGravity(Gravity.CENTER);
                redDotView.setHeight(ScreenUtils.dp2px(context, 12));
                redDotView.setWidth(ScreenUtils.dp2px(context, 12));
                redDotView.setRedHotViewGravity(Gravity.END);
                redDotView.setBadgeMargin(0, 5, 2, 0);
                redDotView.setTypeface(Typeface.DEFAULT);
                redDotView.setBadgeBackground(12, ContextCompat.getColor(context, R.color.badge_background));
            }
        }
        // Like and comment views appear only for review status 1; any other status hides both.
        if (itemData.getReviewStatus() == 1) {
            viewHolder.likeView.setVisibility(View.VISIBLE);
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
            viewHolder.commentCountView.setOnClickListener(this);
            viewHolder.likeView.setOnClickListener(this);
            // The flag is compared as the string "1", so null or any other text shows the unliked
            // icon.
            if (TextUtils.equals("1", itemData.getIsThumbsUp())) {
                viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, likedIcon, null, null);
            } else {
                viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, unlikedIcon, null, null);
            }
            viewHolder.likeView.setText(StringUtils.formatCount(itemData.getLikeCount(), itemData.getAdjustLikeCount()));
        } else {
            viewHolder.commentCountView.setVisibility(View.GONE);
            viewHolder.likeView.setVisibility(View.GONE);
        }
        // Tapping the play button or anywhere on the page toggles play and pause the same way; the
        // button is shown only while paused.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    player.pause();
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                } else {
                    player.start();
                    viewHolder.playButton.setVisibility(View.GONE);
                }
                isPlaying = !isPlaying;
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying) {
                    player.pause();
                    viewHolder.playButton.setVisibility(View.VISIBLE);
                } else {
                    player.start();
                    viewHolder.playButton.setVisibility(View.GONE);
                }
                isPlaying = !isPlaying;
            }
        });
        // Classification 4 picks one label image; every other value falls back to the default
        // label.
        if (itemData.getClassification() == 4) {
            viewHolder.classIcon.setImageResource(R.mipmap.img_include_tax_rush_purchase);
        } else {
            viewHolder.classIcon.setImageResource(R.mipmap.img_jing_label_recommend_material);
        }

        // Compared as the string "true", so null or other text hides the top icon.
        if (TextUtils.equals("true", itemData.getIsTop())) {
            viewHolder.topIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频
     *
     * @param position 视频列表索引
     */
    private void playVideo(int position) {
        // Clears the previous page's playback before a new source is loaded into the shared
        // player.
        player.reset();
        // The loading bar stays visible until the player reports start, prepared or pause.
        viewHolder.loadingBar.setVisibility(View.VISIBLE);
        player.setOnStateChangeListener(new VideoPlayer.VideoStateListener() {
            @Override
            public void onStart() {
                viewHolder.loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPrepared() {
                viewHolder.loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                // Restarting on completion makes each video loop and keeps isPlaying in step.
                player.start();
                isPlaying = true;
            }

            @Override
            public void onPause() {
                viewHolder.loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgress(float precent) {

            }
        });
        // A view can have only one parent, so the surface is removed from the old page's container
        // first; the cast expects that parent to be a FrameLayout, as playerContainer is.
        if (textureView.getParent() != viewHolder.playerContainer) {
            if (textureView.getParent() != null) {
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            viewHolder.playerContainer.addView(textureView);
        }

        // Only the first resource entry is played; with no resources, nothing is loaded or
        // prepared.
        if (!ListUtils.isEmpty(dataList.get(position).getResource())) {
            player.setVideoPath(dataList.get(position).getResource().get(0));
            player.prepare();
        }
    }

    /**
     * Returns the valid products of the last bound item, or null if no item with goods has been
     * bound yet.
     */
    public List<MaterialJson.MaterialData.ProductAndPackageBean> getProducts() {
        return products;
    }

    @Override
    public void onClick(View view) {
        // Each action reports the last bound position; clicks are ignored while no listener is
        // set.
        switch (view.getId()) {
            case R.id.comment_count_view:
                if (listener != null) {
                    listener.onCommentClick(position);
                }
                break;
            case R.id.like_view:
                if (listener != null) {
                    listener.onLikeClick(position);
                }
                break;
            case R.id.product_count_view:
                if (listener != null) {
                    listener.onProductsClick(position);
                }
                break;
            case R.id.single_product_name:
            case R.id.single_product_layout:
                if (listener != null) {
                    listener.onSingleProductClick(position);
                }
                break;
            case R.id.description_view:
                if (listener != null) {
                    listener.onDescriptionClick(position);
                }
                break;
            case R.id.class_icon:
                if (listener != null) {
                    listener.onTagClick(position);
                }
                break;
        }
    }

    /**
     * Replaces the contents in place and redraws every item; a null list makes addAll throw.
     */
    public void setNewData(List<RecommendDetailData> data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_material, viewGroup, false);
        return new VideoAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAdapterViewHolder videoAdapterViewHolder, int position) {

    }

    @Override
    public int getItemCount() {
        return ListUtils.size(dataList);
    }

    /**
     * The null check allows pausing before any page has been bound.
     */
    public void pause() {
        player.pause();
        isPlaying = false;
        if (viewHolder != null) {
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the shared player; the playing flag and play button are left as they are.
     */
    public void release() {
        player.stop();
    }

    public void setListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    public void resume() {
        player.start();
        isPlaying = true;
        if (viewHolder != null) {
            viewHolder.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a page to have been bound first, since the holder is used without a null check.
     */
    public void setActionsVisible(boolean visible) {
        if (visible) {
            viewHolder.likeActions.setVisibility(View.VISIBLE);
            viewHolder.commentActions.setVisibility(View.VISIBLE);
        } else {
            viewHolder.likeActions.setVisibility(View.GONE);
            viewHolder.commentActions.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the like icon and count from the item's current data at the last bound position
     * without rebinding the page, so the caller updates the item data first.
     */
    public void refreshLikeState() {
        RecommendDetailData itemData = dataList.get(position);
        if (TextUtils.equals("1", itemData.getIsThumbsUp())) {
            viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, likedIcon, null, null);
        } else {
            viewHolder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, unlikedIcon, null, null);
        }
        viewHolder.likeView.setText(StringUtils.formatCount(itemData.getLikeCount(), itemData.getAdjustLikeCount()));
    }

    static class VideoAdapterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        /**
         * All the text views are bound once by id in the constructor; onBindView then fills them
         * for the current item.
         */
        private DpTextView titleView, commentCountView, likeView, productCountView, publisherView, createdView, contentView, descriptionView;
        private FrameLayout playerContainer, descriptionContainer;
        private VideoLoadingProgressbar loadingBar;
        private AppCompatImageView classIcon, topIcon, playButton;
        private LinearLayout likeActions, commentActions, singleProductLayout;
        private DpTextView singleProductName;
        private View rootView;

        VideoAdapterViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            commentCountView = view.findViewById(R.id.comment_count_view);
            likeView = view.findViewById(R.id.like_view);
            productCountView = view.findViewById(R.id.product_count_view);
            classIcon = view.findViewById(R.id.class_icon);
            publisherView = view.findViewById(R.id.publisher_view);
            createdView = view.findViewById(R.id.created_view);
            contentView = view.findViewById(R.id.content_view);
            descriptionView = view.findViewById(R.id.description_view);
            avatarView = view.findViewById(R.id.avatar_view);
            descriptionContainer = view.findViewById(R.id.description_container);
            playerContainer = view.findViewById(R.id.player_container);
            loadingBar = view.findViewById(R.id.loading_bar);
            likeActions = view.findViewById(R.id.like_actions);
            commentActions = view.findViewById(R.id.comment_actions);
            topIcon = view.findViewById(R.id.top_icon);
            singleProductName = view.findViewById(R.id.single_product_name);
            singleProductLayout = view.findViewById(R.id.single_product_layout);
            playButton = view.findViewById(R.id.play_button);
            rootView = view.findViewById(R.id.root_view);
        }
    }

    /**
     * Each callback gets the position of the last bound page, which callers can use to index the
     * data they passed to setNewData.
     */
    public interface OnVideoActionListener {
        void onCommentClick(int position);
        void onLikeClick(int position);
        void onProductsClick(int position);
        void onTagClick(int position);
        void onSingleProductClick(int position);
        void onDescriptionClick(int position);
    }
}
