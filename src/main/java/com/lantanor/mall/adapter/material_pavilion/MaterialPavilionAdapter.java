/*
 * Binds each material post row: the publisher name and avatar, a collapsible text body with a
 * toggle label, one media area, an optional product card and a publish time. convert picks the
 * media form from the post's type: link text for type 3 with a URL, a single image or a
 * three-column grid for type 1, a cover image with a play icon for type 2, and an empty, hidden
 * area otherwise. The image and video views are built anew on each bind and swapped into one
 * shared container, and Glide callbacks size them once the picture's real size is known. Taps on
 * pictures and videos go to three optional listeners set through setters, while other taps are
 * registered as child clicks for the base adapter.
 */
package com.lantanor.mall.adapter.material_pavilion;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.BaseQuickRCVAdapter;
import com.lantanor.mall.common.decoration.GridEdgeSpacingDecoration;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.ExpandTextView;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.HashMap;
import java.util.List;

/**
 * Single adapter for the material list: one row layout, with the media area rebuilt in code on
 * each bind.
 */
public class MaterialPavilionAdapter extends BaseQuickRCVAdapter<MaterialJson.MaterialData, BaseViewHolder> {

    /**
     * Width cap for a portrait single image, set to 100dp on each bind; the Glide callbacks read
     * it later, when the load finishes.
     */
    private int maxImageWidth;
    /**
     * Height cap, set to 200dp on each bind. It caps a portrait single image's height and a tall
     * landscape video cover's height, and it also caps a tall or square cover's width.
     */
    private int maxImageHeight;
    /**
     * Each of the three listeners may stay null. Every click handler checks for null before
     * calling, so a tap with no listener set does nothing.
     */
    private SingleImageClickListener singleImageClickListener;
    private AdapterImageClickListener adapterImageClickListener;
    private VideoPlayClickListener videoPlayClickListener;

    public interface SingleImageClickListener {
        void onImageClick(String url);
    }

    /**
     * Receives the post's whole image list and the tapped cell's index in the grid, so the
     * receiver can page through all of the images.
     */
    public interface AdapterImageClickListener {
        void onImagesClick(List<String> imgUrls, int pos);
    }

    /**
     * Receives the URL taken from the video bean; the cover image and the play icon both send it.
     */
    public interface VideoPlayClickListener {
        void onVideoPlay(String videoUrl);
    }

    /**
     * Uses the shared row layout and swaps in the variant load-more footer for paging.
     */
    public MaterialPavilionAdapter(List<MaterialJson.MaterialData> datas) {
        super(R.layout.layout_material_item, datas);
        setLoadMoreView(new LoadMoreViewVariantB());
    }

    /**
     * Builds "¥" plus the formatted price and enlarges only the integer part. The span runs from
     * index 1, just after the currency sign, to three characters before the end. For example,
     * "¥12.50" has length 6, so the span covers indices 1 to 3 ("12") at the given sp size, while
     * ".50" and the sign keep the view's own size.
     */
    private void setPriceText(TextView textView, int sp, String price) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("¥");
        spannableStringBuilder.append(StringUtils.formatPrice(price));
        // 设置字体大小 绝对值单位是像素
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.spToPx(sp));
        spannableStringBuilder.setSpan(sizeSpan, 1, spannableStringBuilder.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialJson.MaterialData item) {
        // Recomputed on every bind from the current context. This runs before any load starts, so
        // the callbacks below always see pixel values for this screen.
        maxImageWidth = ScreenUtils.dpToPxInt(mContext, 100);
        maxImageHeight = ScreenUtils.dpToPxInt(mContext, 200);

        // Falls back to the post title when the publisher name is null or empty.
        helper.setText(R.id.material_item_name, TextUtils.isEmpty(item.getPublisherName()) ? item.getTitle() : item.getPublisherName());
        ImageLoader.loadImageWithPlaceholder(mContext, helper.getView(R.id.material_item_head), item.getAvatar());
        final ExpandTextView expandText = helper.getView(R.id.text_expand);
        final DpTextView toggleView = helper.getView(R.id.full_text);
        // The expanded flag is stored on the data item rather than the view, so a recycled row
        // shows the same state when it is bound again. Each tap flips the flag and tells the text
        // view to redraw in that state.
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setExpand(!item.isExpand());
                expandText.setChanged(item.isExpand());
            }
        });
        // The text view reports which of three states it ended in. A cut-off body shows the toggle
        // with the expand label, a fully opened body shows it with the collapse label, and a body
        // that fits hides the toggle.
        expandText.setContent(item.getContent(), item.isExpand(), new ExpandTextView.ExpandStateListener() {
            @Override
            public void onTruncated() {
                toggleView.setVisibility(View.VISIBLE);
                toggleView.setText("全文");
            }

            @Override
            public void onExpanded() {
                toggleView.setVisibility(View.VISIBLE);
                toggleView.setText("收起");
            }

            @Override
            public void onFitsWithoutTruncation() {
                toggleView.setVisibility(View.GONE);
            }
        });
        // One container is shared by every media form. Its background and minimum height are reset
        // first because a recycled row may carry the video path's black background or the 140dp
        // minimum set after a failed load.
        FrameLayout mediaContainer = helper.getView(R.id.material_item_container);
        mediaContainer.setBackgroundColor(Color.WHITE);
        mediaContainer.setMinimumHeight(0);
        // No resources at all: the link text and the media area are both hidden, and the old views
        // are dropped.
        if (ListUtils.isListEmpty(item.getResource())) {
            // 空资源
            helper.setGone(R.id.big_url, false);
            mediaContainer.removeAllViews();
            mediaContainer.setVisibility(View.GONE);
        } else {
            // A type 3 post with a non-empty URL shows the URL as text in place of media. setGone
            // with false removes the container from layout.
            if (item.getType() == 3 && !TextUtils.isEmpty(item.getUrl())) {
                mediaContainer.removeAllViews();
                helper.setGone(R.id.material_item_container, false);
                helper.setVisible(R.id.big_url, true);
                helper.setText(R.id.big_url, item.getUrl());
            } else {
                // Every other case hides the link text and makes the container visible again,
                // because an earlier bind of this holder may have hidden it.
                helper.setGone(R.id.big_url, false);
                helper.setGone(R.id.material_item_container, true);
                if (item.getType() == 1) {
                    // 图片
                    if (ListUtils.isListEmpty(item.getImgUrls())) {
                        // 空资源
                        mediaContainer.removeAllViews();
                        mediaContainer.setVisibility(View.GONE);
                    } else {
                        // Exactly one URL gets a free-sized image; two or more go into the grid
                        // below.
                        if (item.getImgUrls().size() == 1) {
                            final AppCompatImageView imageView = new AppCompatImageView(mContext);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(imageView)
                                    .load(item.getImgUrls().get(0))
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // The size comes from the loaded drawable. The bound
                                            // is the container's measured width when the load
                                            // finishes. Returning false lets Glide still put the
                                            // drawable into the view.
                                            int w = resource.getIntrinsicWidth();
                                            int h = resource.getIntrinsicHeight();
                                            float ratio = h / (float) w;
                                            int maxW = mediaContainer.getMeasuredWidth();
                                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                            // Portrait: the width is capped at 100dp (or the
                                            // container width) and the height follows the aspect
                                            // ratio, up to 200dp. At density 3 a 600x1200 picture
                                            // gives width 300 and height 300*1200/600 = 600, which
                                            // equals the 600px cap.
                                            if (h > w) {
                                                layoutParams.width = Math.min(maxImageWidth, maxW);
                                                layoutParams.height = layoutParams.width * h / w;
                                                layoutParams.height = Math.min(layoutParams.height, maxImageHeight);
                                                if (h * 0.7f > maxImageHeight) {
                                                    // 图片超过最大
                                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                } else {
                                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                }
                                            } else {
                                                // Landscape or square. If 70% of the width still
                                                // exceeds the container, the picture fills the
                                                // container width, top-aligned. Otherwise it takes
                                                // half the width with a center crop. With maxW 1000:
                                                // 1600x900 gives 1120 > 1000, so 1000x562. With
                                                // 800x600: 560 is not greater, so 500x375.
                                                if ((int) (w * 0.7f) > maxW) {
                                                    // 处理较大图片
                                                    layoutParams.width = maxW;
                                                    layoutParams.height = (int) (maxW * ratio);
                                                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                                } else {
                                                    layoutParams.width = maxW / 2;
                                                    layoutParams.height = (int) (maxW / 2.f * ratio);
                                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                }
                                            }
                                            imageView.setLayoutParams(layoutParams);
                                            return false;
                                        }
                                    })
                                    .into(imageView);
                            // 设置图片点击监听
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (singleImageClickListener != null) {
                                        singleImageClickListener.onImageClick(item.getImgUrls().get(0));
                                    }
                                }
                            });

                            mediaContainer.removeAllViews();
                            // Wrap-content parameters on the new view; the listener above later
                            // replaces its width and height.
                            mediaContainer.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            mediaContainer.removeAllViews();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A new nested grid is built on every bind. Scrolling is off in both
                            // directions so the outer list takes all drags and the grid lays out
                            // its full height.
                            RecyclerView recyclerView = new RecyclerView(mContext);
                            recyclerView.setNestedScrollingEnabled(false); // RecyclerView不滑动可以用这个方法
                            LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 3) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }

                                @Override
                                public boolean canScrollHorizontally() {
                                    return false;
                                }
                            };
                            layoutManager.setOrientation(RecyclerView.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);
                            // Column count of 3 to match the GridLayoutManager span count above.
                            recyclerView.addItemDecoration(new GridEdgeSpacingDecoration(3, 3));
                            recyclerView.setHasFixedSize(true);
                            BaseQuickAdapter<String, BaseViewHolder> adapter = new ImageAdapter(item.getImgUrls());
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    if (adapterImageClickListener != null) {
                                        adapterImageClickListener.onImagesClick(item.getImgUrls(), position);
                                    }
                                }
                            });
                            // Binding attaches the adapter to the new grid before the grid goes
                            // into the container.
                            adapter.bindToRecyclerView(recyclerView);
                            mediaContainer.removeAllViews();
                            mediaContainer.addView(recyclerView, params);
                        }
                    }
                } else if (item.getType() == 2) {
                    // A video post without a video bean is treated like an empty resource and
                    // hidden.
                    if (item.getVideoBean() == null) {
                        // 空资源
                        mediaContainer.removeAllViews();
                        mediaContainer.setVisibility(View.GONE);
                    } else {
                        // 视频
                        final String vedioUrl = item.getVideoBean().getVedioUrl();
                        String coverPicUrl = item.getVideoBean().getCoverPic();
                        final AppCompatImageView imageView = new AppCompatImageView(mContext);
                        // With a cover URL, Glide loads it directly. Without one, a frame taken
                        // from the video itself stands in for the cover.
                        if (!TextUtils.isEmpty(coverPicUrl)) {
                            Glide.with(mContext)
                                    .load(coverPicUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // A failed cover load gives the container a 140dp
                                            // minimum height, so the black area and the play icon
                                            // stay visible.
                                            mediaContainer.setMinimumHeight(ScreenUtils.dpToPxInt(mContext, 140));
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            int w = resource.getIntrinsicWidth();
                                            // The cover is sized by its height-to-width ratio,
                                            // with 5:4 and 4:5 as the cut-offs.
                                            float ratio = (float) resource.getIntrinsicHeight() / w;
                                            int maxW = mediaContainer.getMeasuredWidth();
                                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                            // Taller than 5:4: width is the smaller of container
                                            // width and the 200dp cap, and height follows the
                                            // ratio uncapped. At density 3 with maxW 1000, a
                                            // 720x1280 cover (ratio about 1.78) becomes 600 wide
                                            // and 1066 tall.
                                            if (ratio > 5.0f / 4) {
                                                layoutParams.width = Math.min(maxW, maxImageHeight);
                                                layoutParams.height = (int) (layoutParams.width * ratio);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            } else if (ratio < 4.0f / 5) {
                                                layoutParams.width = Math.min(maxW, w);
                                                layoutParams.height = (int) (layoutParams.width * ratio);
                                                if (layoutParams.height > maxImageHeight) {
                                                    layoutParams.height = maxImageHeight;
                                                    layoutParams.width = (int) (layoutParams.height / ratio);
                                                }
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            } else {
                                                // Near square: a square whose side is the smaller of
                                                // container width and 200dp.
                                                layoutParams.width = Math.min(maxW, maxImageHeight);
                                                layoutParams.height = Math.min(maxW, maxImageHeight);
                                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            }
                                            imageView.setLayoutParams(layoutParams);
                                            return false;
                                        }
                                    })
                                    .into(imageView);
                        } else {
                            // 无封面时从视频中取一帧作为封面
                            // The frame is fetched off the main thread. imageView.post holds the
                            // result until imageView is attached, so a row rebound meanwhile
                            // (imageView removed) or a closed screen is left alone.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    try {
                                        // The two-argument form with an empty header map is the
                                        // one used for network URLs. getFrameAtTime with no
                                        // arguments lets the retriever pick the frame.
                                        retriever.setDataSource(vedioUrl, new HashMap());
                                        final Bitmap bitmap = retriever.getFrameAtTime();
                                        imageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                        // The decoded frame goes through Glide so it can reuse the
                                        // same sizing rules as a fetched cover.
                                        Glide.with(imageView).load(bitmap)
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        // Logs the Glide message, or a plain marker when
                                                        // Glide gives no exception.
                                                        LogUtils.errorWithTag("material_pavilion", null == e ? "error" : (e.getLocalizedMessage()));
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        // Same three ratio cases as the cover path. Here the
                                                        // drawable is set by hand and true is returned,
                                                        // which tells Glide not to set it into the view
                                                        // again.
                                                        int w = resource.getIntrinsicWidth();
                                                        float ratio = (float) resource.getIntrinsicHeight() / w;
                                                        int maxW = mediaContainer.getMeasuredWidth();
                                                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                                        if (ratio > 5.0f / 4) {
                                                            layoutParams.width = Math.min(maxW, maxImageHeight);
                                                            layoutParams.height = (int) (layoutParams.width * ratio);
                                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                        } else if (ratio < 4.0f / 5) {
                                                            layoutParams.width = Math.min(maxW, w);
                                                            layoutParams.height = (int) (layoutParams.width * ratio);
                                                            if (layoutParams.height > maxImageHeight) {
                                                                layoutParams.height = maxImageHeight;
                                                                layoutParams.width = (int) (layoutParams.height / ratio);
                                                            }
                                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                        } else {
                                                            layoutParams.width = Math.min(maxW, maxImageHeight);
                                                            layoutParams.height = Math.min(maxW, maxImageHeight);
                                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                        }
                                                        imageView.setLayoutParams(layoutParams);
                                                        imageView.setImageDrawable(resource);
                                                        return true;
                                                    }
                                                })
                                                .into(imageView);
                                            }
                                        });
                                    } catch (Exception e) {
                                        // On any retriever error the 140dp minimum height is
                                        // applied on the UI thread through the view's queue, as in
                                        // the cover failure case.
                                        imageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mediaContainer.setMinimumHeight(ScreenUtils.dpToPxInt(mContext, 140));
                                            }
                                        });
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            // release runs whether or not the frame was taken. Its
                                            // own exceptions are caught so they cannot escape the
                                            // worker thread.
                                            retriever.release();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                        // Black fills the space around a cover that is narrower than the row.
                        mediaContainer.setBackgroundColor(Color.BLACK);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The play icon is a fixed 30dp square, centered over the cover.
                        FrameLayout.LayoutParams paramsPlay = new FrameLayout.LayoutParams(ScreenUtils.dpToPxInt(mContext, 30), ScreenUtils.dpToPxInt(mContext, 30));
                        params.gravity = Gravity.CENTER;
                        paramsPlay.gravity = Gravity.CENTER;
                        final AppCompatImageView playView = new AppCompatImageView(mContext);
                        playView.setImageResource(R.mipmap.video_player_play);
                        // The cover and play views are created before this point, but they join
                        // the container only after its old children are removed. This runs before
                        // the frame thread's posted work, which waits for attachment.
                        mediaContainer.removeAllViews();
                        mediaContainer.addView(imageView, params);
                        mediaContainer.addView(playView, paramsPlay);
                        // Both the icon and the cover send the same video URL, so a tap anywhere
                        // on the media plays it.
                        playView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (videoPlayClickListener != null) {
                                    videoPlayClickListener.onVideoPlay(vedioUrl);
                                }
                            }
                        });
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (videoPlayClickListener != null) {
                                    videoPlayClickListener.onVideoPlay(vedioUrl);
                                }
                            }
                        });
                    }
                } else {
                    // 其它
                    mediaContainer.removeAllViews();
                    mediaContainer.setVisibility(View.GONE);
                }
            }
        }
        // The product card appears only when the post has a product or package.
        if (item.getProductAndPackage() != null) {
            helper.setVisible(R.id.goods_container, true);
            // 抢购商品在标题前显示图标
            if (TextUtils.equals("true", item.getProductAndPackage().getIsRushPurchase())) {
                String goodsTitle = item.getProductAndPackage().getName();
                SpannableStringBuilder ss = new SpannableStringBuilder(goodsTitle);
                ss.append(" ").append(goodsTitle);
                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.special_price);
                // An ImageSpan draws nothing unless its drawable has bounds, so they are set to
                // the icon's own size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalCenteredImageSpan imageSpan = new VerticalCenteredImageSpan(drawable);
                ss.setSpan(imageSpan, 0, goodsTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.goods_name, ss);
            } else {
                helper.setText(R.id.goods_name, item.getProductAndPackage().getName());
            }
            ImageLoader.loadCroppedPreview(mContext, helper.getView(R.id.goods_image),
                    item.getProductAndPackage().getHeadPicUrl());
            // The original price is plain text with one size for every character. Only the current
            // price below gets the larger integer part.
            helper.setText(R.id.goods_origin_price, "¥" + StringUtils.formatPrice(item.getProductAndPackage().getInitialPrice()));
            setPriceText(helper.getView(R.id.goods_price), 14, item.getProductAndPackage().getShowPrice());
        } else {
            helper.setGone(R.id.goods_container, false);
        }

        // Rows without a start time hide the time view entirely rather than leaving an empty line.
        if (TextUtils.isEmpty(item.getPublishStartTime())) {
            helper.setGone(R.id.time, false);
        } else {
            helper.setGone(R.id.time, true);
            helper.setText(R.id.time, DateUtils.formatDate(item.getPublishStartTime()));
        }

        // These ids are routed to the base adapter's child click and long-click listeners.
        // Long-press works on the link text and the body text.
        helper.addOnClickListener(R.id.share_material, R.id.big_url, R.id.save_material, R.id.collect_material);
        helper.addOnLongClickListener(R.id.big_url, R.id.text_expand);
    }

    /**
     * The listeners are read at tap time, not at bind time, so setting one after rows are shown
     * still takes effect.
     */
    public void setSingleImageClickListener(SingleImageClickListener singleImageClickListener) {
        this.singleImageClickListener = singleImageClickListener;
    }

    public void setAdapterImageClickListener(AdapterImageClickListener adapterImageClickListener) {
        this.adapterImageClickListener = adapterImageClickListener;
    }

    public void setVideoPlayClickListener(VideoPlayClickListener videoPlayClickListener) {
        this.videoPlayClickListener = videoPlayClickListener;
    }
}
