/*
 * Shows a vertically paged feed of recommended material, where each page carries a video, text,
 * publisher, goods and like controls. All of the binding happens in onPageSelected, not
 * onBindViewHolder, and it replaces the shared holder and position fields with the page just
 * selected. One VideoPlayer and one TextureView serve every page: preparePlayer resets the player
 * and moves the texture into the current page's container. Clicks go through one onClick that
 * reports the current position to the listener. pausePlayback, resumePlayback, refreshLikeState
 * and setLikeLayoutVisible all act on whichever page was selected last.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.lmx.library.media.BaseMediaAdapter;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.RedDotView;
import com.lantanor.mall.ui.widget.view.VideoLoadingProgressbar;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util2.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class RecommendMaterialAdapter extends BaseMediaAdapter<RecommendMaterialAdapter.RecommendViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * Holder of the page selected last. It is rebuilt from the page view on each onPageSelected
     * and is null until the first call.
     */
    private RecommendViewHolder holder;

    private OnRecommendActionListener listener;

    private List<RecommendDetailData> recommendList;

    /**
     * Goods of the current page whose status is not 0. The list is reused and cleared in place
     * rather than replaced, and getMaterialList exposes this same instance.
     */
    private List<MaterialJson.MaterialData.ProductAndPackageBean> materials;

    private VideoPlayer player;

    private TextureView textureView;

    /**
     * Starts true and is flipped by the play icon and cover clicks. The play and pause methods and
     * the loop-on-complete callback also set it.
     */
    private boolean playing = true;

    private Drawable likeDrawable, unlikeDrawable;

    /**
     * Index of the selected page. Every listener callback in onClick receives it, and
     * refreshLikeState reads the data at it.
     */
    private int position;

    /**
     * Builds the single player once and binds it to the shared TextureView, which preparePlayer
     * later moves from page to page. The drawable loaded from icon_like goes to likeDrawable and
     * the one from icon_like_active goes to unlikeDrawable.
     */
    public RecommendMaterialAdapter(Context context) {
        this.context = context;
        player = new VideoPlayer(context);
        textureView = new TextureView(context);
        player.setTextureView(textureView);
        likeDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_like);
        unlikeDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_like_active);
    }

    /**
     * Left empty: pages are filled only when they are selected, in onPageSelected.
     */
    @Override
    public void onBindViewHolder(RecommendViewHolder viewHolder, int position) {

    }

    /**
     * The player is prepared before any text is bound, so preparePlayer sees the new holder and
     * index. Each click listener attached here reports the field position rather than a captured
     * index.
     */
    @Override
    public void onPageSelected(int index, View view) {
        this.position = index;
        holder = new RecommendViewHolder(view);
        preparePlayer(index);

        RecommendDetailData data = recommendList.get(position);
        holder.titleView.setText(data.getTitle());

        // 推荐文案
        if (!TextUtils.isEmpty(data.getContent())) {
            holder.contentContainer.setVisibility(View.VISIBLE);
            holder.contentView.setText(data.getContent());
            holder.contentToggle.setOnClickListener(this);
        } else {
            holder.contentContainer.setVisibility(View.GONE);
        }

        holder.classificationIcon.setOnClickListener(this);

        // 素材上传用户
        ImageLoader.loadImageWithPlaceholder(context, holder.avatarView, data.getAvatar());
        holder.publisherView.setText(data.getPublisherName());
        // An empty or null creation time is shown as it is; only a non-empty value goes through
        // DateUtils.formatDate.
        holder.timeView.setText(TextUtils.isEmpty(data.getCreated()) ? data.getCreated() : DateUtils.formatDate(data.getCreated()));

        // 商品信息
        if (ListUtils.isListEmpty(data.getGoodsDetailsList())) {
            holder.productButton.setVisibility(View.GONE);
            holder.productLayout.setVisibility(View.GONE);
        } else {
            if (materials == null) {
                materials = new ArrayList<>();
            } else {
                materials.clear();
            }

            // count tallies goods with status 0, and every other good goes into materials. For
            // example, statuses 0, 1, 1 give count 1 and two materials, so the list button is
            // shown with a badge of 2.
            int count = 0;
            for (MaterialJson.MaterialData.ProductAndPackageBean bean : data.getGoodsDetailsList()) {
                if (bean.getStatus() == 0) {
                    ++count;
                } else {
                    materials.add(bean);
                }
            }
            // The product views are hidden only when every good has status 0.
            if (count == ListUtils.getListSize(data.getGoodsDetailsList())) {
                holder.productButton.setVisibility(View.GONE);
                holder.productLayout.setVisibility(View.GONE);
            } else {
                // A single remaining good is shown inline by name. Two or more switch to the list
                // button, which triggers onProductListClick.
                if (ListUtils.getListSize(materials) == 1) {
                    holder.productButton.setVisibility(View.GONE);
                    holder.productLayout.setVisibility(View.VISIBLE);
                    holder.productLayout.setOnClickListener(this);
                    holder.productNameView.setOnClickListener(this);
                    holder.productNameView.setText(materials.get(0).getName());
                } else {
                    holder.productButton.setVisibility(View.VISIBLE);
                    holder.productLayout.setVisibility(View.GONE);
                    holder.productButton.setOnClickListener(this);
                    // The badge is attached once per button and reused on later runs of this branch.
                    RedDotView dotView;
                    // The view tag caches the badge, so repeated selections do not attach another
                    // RedDotView to the same button.
                    if (holder.productButton.getTag() instanceof RedDotView) {
                        dotView = (RedDotView) holder.productButton.getTag();
                    } else {
                        dotView = new RedDotView(context);
                        dotView.setTargetView(holder.productButton);
                        holder.productButton.setTag(dotView);
                    }
                    dotView.setBadgeCount(ListUtils.getListSize(materials));
                    dotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    dotView.setGravity(Gravity.CENTER);
                    dotView.setHeight(ScreenUtils.dpToPxInt(context, 12));
                    dotView.setWidth(ScreenUtils.dpToPxInt(context, 12));
                    dotView.setRedHotViewGravity(Gravity.END);
                    dotView.setBadgeMargin(0, 5, 2, 0);
                    dotView.setTypeface(Typeface.DEFAULT);
                    dotView.setBadgeBackground(12, ContextCompat.getColor(context, R.color.color_ffffff));
                }
            }
        }

        // 点赞
        if (data.getReviewStatus() == 1) {
            holder.likeCountView.setVisibility(View.VISIBLE);
            holder.likeButton.setVisibility(View.VISIBLE);
            holder.likeButton.setOnClickListener(this);
            holder.likeCountView.setOnClickListener(this);

            // An isThumbsUp value of "1" selects unlikeDrawable, which was loaded from
            // icon_like_active. Any other value, including null, selects likeDrawable.
            if (TextUtils.equals("1", data.getIsThumbsUp())) {
                holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, unlikeDrawable, null, null);
            } else {
                holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, likeDrawable, null, null);
            }

            // The shown count is getLikeCount plus getAdjustLikeCount, added as strings by
            // BigDecimalUtils.
            holder.likeCountView.setText(BigDecimalUtils.addStringsRounded(data.getLikeCount(), data.getAdjustLikeCount()));
        } else {
            holder.likeButton.setVisibility(View.GONE);
            holder.likeCountView.setVisibility(View.GONE);
        }

        // The icon and the cover (next listener) share the same toggle: pause and show the icon,
        // or start and hide it. The toggle always flips playing afterwards.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    player.pause();
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    player.start();
                    holder.playIcon.setVisibility(View.GONE);
                }
                playing = !playing;
            }
        });
        holder.playerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    player.pause();
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    player.start();
                    holder.playIcon.setVisibility(View.GONE);
                }
                playing = !playing;
            }
        });

        // A classification of 4 selects the moments icon, and every other value selects the chat
        // icon.
        if (data.getClassification() == 4) {
            holder.classificationIcon.setImageResource(R.mipmap.icon_recommend_moments);
        } else {
            holder.classificationIcon.setImageResource(R.mipmap.icon_recommend_chat);
        }

        // The top icon shows only for the exact string "true".
        if (TextUtils.equals("true", data.getIsTop())) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.getListSize(recommendList);
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recommend_material, viewGroup, false);
        return new RecommendViewHolder(itemView);
    }

    /**
     * Resets the player and shows the loading bar until onPrepared, onStart or onPause hides it.
     * If the page has no resource, no path is set, prepare is not called and the bar stays
     * visible. The listener is replaced on each call, and its callbacks touch the holder field, so
     * they act on the page selected latest.
     */
    private void preparePlayer(final int index) {
        player.reset();
        holder.loadingProgress.setVisibility(View.VISIBLE);
        player.setOnStateChangeListener(new VideoPlayer.VideoStateListener() {
            @Override
            public void onPrepared() {
                holder.loadingProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                holder.loadingProgress.setVisibility(View.INVISIBLE);
            }

            // Restarting on completion makes the video loop, and playing is set back to true so
            // the next tap pauses.
            @Override
            public void onComplete() {
                player.start();
                playing = true;
            }

            @Override
            public void onPause() {
                holder.loadingProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgress(float v) {
            }
        });

        // 将共用的 TextureView 移到当前页面的播放容器中
        if (textureView.getParent() != holder.playerContainer) {
            if (textureView.getParent() != null) {
                ((FrameLayout) textureView.getParent()).removeView(textureView);
            }
            holder.playerContainer.addView(textureView);
        }

        // Only the first entry of getResource() is played.
        if (!ListUtils.isListEmpty(recommendList.get(index).getResource())) {
            player.setVideoPath(recommendList.get(index).getResource().get(0));
            player.prepare();
        }
    }

    /**
     * Returns the live list owned by the adapter. Its contents change the next time a page with
     * goods is selected.
     */
    public List<MaterialJson.MaterialData.ProductAndPackageBean> getMaterialList() {
        return materials;
    }

    public interface OnRecommendActionListener {

        void onClassificationClick(int position);

        void onLikeClick(int position);

        void onCommentClick(int position);

        void onProductClick(int position);

        void onProductListClick(int position);

        void onLikeButtonClick(int position);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. top_comment_view is the content toggle and maps to
        // onCommentClick, and both the product name and the product layout map to onProductClick.
        // Nothing is called when no listener is set.
        switch (v.getId()) {
            case R.id.product_name_view:
            case R.id.product_layout:
                if (listener != null)
                    listener.onProductClick(position);
                break;
            case R.id.classification_icon:
                if (listener !=  null)
                    listener.onClassificationClick(position);
                break;
            case R.id.like_count_view:
                if (listener != null)
                    listener.onLikeClick(position);
                break;
            case R.id.like_button:
                if (listener != null)
                    listener.onLikeButtonClick(position);
                break;

            case R.id.top_comment_view:
                if (listener != null) 
                    listener.onCommentClick(position);
                break;
            case R.id.product_button:
                if (listener != null)
                    listener.onProductListClick(position);
                break;

            default:
                break;
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show up here. It then notifies a full data change.
     */
    public void setNewData(List<RecommendDetailData> list) {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
        } else {
            recommendList.clear();
        }
        recommendList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Shows the play icon only when a page has already been selected, and keeps playing consistent
     * with the toggle clicks.
     */
    public void pausePlayback() {
        player.pause();
        playing = false;

        if (holder != null)
            holder.playIcon.setVisibility(View.VISIBLE);
    }

    public void stopPlayer() {
        player.stop();
    }

    public void setListener(OnRecommendActionListener listener) {
        this.listener = listener;
    }

    /**
     * Mirrors pausePlayback: it starts the player, marks it as playing and hides the icon of the
     * current page if one exists.
     */
    public void resumePlayback() {
        player.start();
        playing = true;

        if (holder != null)
            holder.playIcon.setVisibility(View.GONE);
    }

    /**
     * Requires a prior onPageSelected, because holder is read here without a null check.
     */
    public void setLikeLayoutVisible(boolean visible) {
        if (visible) {
            holder.actionLayoutA.setVisibility(View.VISIBLE);
            holder.actionLayoutB.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayoutA.setVisibility(View.GONE);
            holder.actionLayoutB.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view once by id, and the casts fix the widget type each id must have in
     * item_recommend_material.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        private DpTextView titleView;

        private DpTextView productButton;

        private LinearLayout productLayout;

        private DpTextView productNameView;

        private AppCompatImageView classificationIcon;

        private DpTextView publisherView;

        private DpTextView timeView;

        private CircleImageView avatarView;

        private FrameLayout contentContainer;

        private DpTextView contentView;

        private DpTextView contentToggle;

        private FrameLayout playerContainer;

        private AppCompatImageView playIcon;

        private VideoLoadingProgressbar loadingProgress;

        private LinearLayout actionLayoutA, actionLayoutB;

        private DpTextView likeButton;

        private DpTextView likeCountView;

        private AppCompatImageView topIcon;

        private View playerCover;

        RecommendViewHolder(View itemView) {
            super(itemView);
            titleView = (DpTextView) itemView.findViewById(R.id.title_view);
            likeButton = (DpTextView) itemView.findViewById(R.id.like_button);
            likeCountView = (DpTextView) itemView.findViewById(R.id.like_count_view);
            productButton = (DpTextView) itemView.findViewById(R.id.product_button);
            classificationIcon = (AppCompatImageView) itemView.findViewById(R.id.classification_icon);
            publisherView = (DpTextView) itemView.findViewById(R.id.publisher_view);
            timeView = (DpTextView) itemView.findViewById(R.id.time_view);
            contentView = (DpTextView) itemView.findViewById(R.id.content_view);
            // The view bound to top_comment_view is used as the content toggle.
            contentToggle = (DpTextView) itemView.findViewById(R.id.top_comment_view);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar_view);
            contentContainer = (FrameLayout) itemView.findViewById(R.id.content_container);
            playerContainer = (FrameLayout) itemView.findViewById(R.id.player_container);
            loadingProgress = (VideoLoadingProgressbar) itemView.findViewById(R.id.loading_progress);
            actionLayoutA = (LinearLayout) itemView.findViewById(R.id.action_layout_a);
            actionLayoutB = (LinearLayout) itemView.findViewById(R.id.action_layout_b);
            topIcon = (AppCompatImageView) itemView.findViewById(R.id.top_icon);
            productNameView = (DpTextView) itemView.findViewById(R.id.product_name_view);
            productLayout = (LinearLayout) itemView.findViewById(R.id.product_layout);
            playIcon = (AppCompatImageView) itemView.findViewById(R.id.play_icon);
            playerCover = itemView.findViewById(R.id.player_cover);
        }
    }

    /**
     * Re-reads the like state at position into the current holder after the data has changed. It
     * uses the same drawable and count rules as onPageSelected and also needs a prior page
     * selection.
     */
    public void refreshLikeState() {
        RecommendDetailData data = recommendList.get(position);
        if (TextUtils.equals("1", data.getIsThumbsUp())) {
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, unlikeDrawable, null, null);
        } else {
            holder.likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, likeDrawable, null, null);
        }
        holder.likeCountView.setText(BigDecimalUtils.addStringsRounded(data.getLikeCount(), data.getAdjustLikeCount()));
    }
}
