/*
 * Shows the detail page of one recommended material: the id comes from the launching intent,
 * RecommendMaterialApi fetches the detail, and bindDetail fills the image banner, publisher row,
 * tags, link and linked goods from the stored detailData. Liking, sharing and opening a product
 * act only when the review status is 1; liking and sharing also need a stored user token and
 * otherwise open the login screen. Every bind reads the shared detailData, while liked,
 * likeChangeCount and goodsList carry state between binds, clicks and leaving the page. On
 * leaving, a ToggleLikeEvent is posted only if the like state has changed an odd number of times,
 * and a CommonEvent of type 1 triggers a reload.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.layout.BorderLinearLayout;
import com.melrovel.library.util.DateUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.util.BigDecimalUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.ImageBannerAdapter;
import com.lantanor.mall.adapter.material_pavilion.SelectedTopicAdapter;
import com.lantanor.mall.dialog.AddGoodsDialog;
import com.lantanor.mall.dialog.BottomActionDialog;
import com.lantanor.mall.dialog.SharePosterDialog;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.material.ShareMaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendDetailJson;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.FlowLayoutManager;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.view.span.VerticalCenteredImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户 推荐素材列表 -详情
 */
public class RecommendMaterialDetailActivity extends BaseTranBarActivity {

    // 素材ID
    private String detailId;
    // 素材推荐详情
    private RecommendDetailData detailData;
    // 标记点赞状态
    private boolean liked = false;
    // 点赞 切换累计次数
    private int likeChangeCount = 0;

    /**
     * View fields are looked up once in initView and reused by every later bind, so a reload only
     * changes their content and visibility.
     */
    private ConstraintLayout goodsLayout;
    private CircleImageView avatar;
    private DpTextView publisherName;
    private DpTextView createdTime;
    private AppCompatImageView classificationIcon;
    private AppCompatImageView topIcon;
    private DpTextView title;
    private DpTextView content;
    private ConstraintLayout linkLayout;
    private DpTextView linkUrlText;
    private AppCompatImageView backButton;
    private FrameLayout shareLayout;
    private FrameLayout likeLayout;
    private DpTextView likeView;
    private LinearLayout sameGoodsLayout;
    private DpTextView goodsCountText;
    private DpTextView shareHintText;
    private DpTextView moreGoodsText;
    private RecyclerBannerLayout bannerLayout;
    private BorderLinearLayout multiGoodsLayout;
    private ImageBannerAdapter bannerAdapter;
    private RecyclerView tagRecycler;
    private SelectedTopicAdapter topicAdapter;
    private RatioRoundImageView productImage;
    private DpTextView productNameText;
    private DpTextView priceText;
    /**
     * One builder is reused for the price text; showProductInfo clears it before each use so text
     * from a previous bind is not kept.
     */
    private SpannableStringBuilder priceBuilder;
    /**
     * Holds only the linked goods whose status is not 0; it is rebuilt on each bind and read by
     * the product click handler.
     */
    private List<MaterialJson.MaterialData.ProductAndPackageBean> goodsList = new ArrayList<>();
    private DpTextView productText;
    private DpTextView pendingText;
    private LinearLayout statusLayout;

    @Override
    protected void initData(Bundle bundle) {
        // Runs after initView has found the views, because bindToRecyclerView below needs
        // tagRecycler to be non-null.
        priceBuilder = new SpannableStringBuilder();
        // The adapter starts with no data; bindDetail later supplies the tags through setNewData.
        topicAdapter = new SelectedTopicAdapter(null, 2);
        topicAdapter.bindToRecyclerView(tagRecycler);
        // An empty default lets a missing extra and an empty one fall into the same branch below.
        detailId = this.getIntentString("keyId", "");
        // Without an id no request can be made, so the user gets a toast and the page closes
        // instead of loading.
        if (TextUtils.isEmpty(detailId)) {
            ToastUtils.showLongToastText("数据传递异常，请稍后重试");
            finish();
        } else {
            loadDetail();
        }
    }


    @Override
    protected void initListener() {
        // All click listeners route to widgetClick, which tells the sources apart by view id.
        backButton.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        sameGoodsLayout.setOnClickListener(this);
        likeView.setOnClickListener(this);
        classificationIcon.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        goodsLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        productText.setOnClickListener(this);
        // Registering here is paired with the unregister in onDestroy, so CommonEvent reloads
        // reach only a live page.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        goodsLayout = (ConstraintLayout) findViewById(R.id.const_layout_goods);
        avatar = (CircleImageView) findViewById(R.id.circle_avatar);
        publisherName = (DpTextView) findViewById(R.id.text_title);
        createdTime = (DpTextView) findViewById(R.id.text_title_distance);
        classificationIcon = (AppCompatImageView) findViewById(R.id.iv_itemcover);
        topIcon = (AppCompatImageView) findViewById(R.id.icon_top);
        title = (DpTextView) findViewById(R.id.tv_state);
        content = (DpTextView) findViewById(R.id.text_desc);

        linkLayout = (ConstraintLayout) findViewById(R.id.constraint_link);
        linkUrlText = (DpTextView) findViewById(R.id.text_link);

        backButton = (AppCompatImageView) findViewById(R.id.image_back);
        shareLayout = (FrameLayout) findViewById(R.id.frame_share);
        likeLayout = (FrameLayout) findViewById(R.id.frame_like);
        likeView = (DpTextView) findViewById(R.id.text_like);
        sameGoodsLayout = (LinearLayout) findViewById(R.id.linear_same_goods);
        goodsCountText = (DpTextView) findViewById(R.id.text_goods_count);
        shareHintText = (DpTextView) findViewById(R.id.text_intercepted_desc);
        moreGoodsText = (DpTextView) findViewById(R.id.text_more_goods);
        bannerLayout = (RecyclerBannerLayout) findViewById(R.id.dp_material_banner);
        multiGoodsLayout = (BorderLinearLayout) findViewById(R.id.linear_multi_goods);
        tagRecycler = (RecyclerView) findViewById(R.id.recycler_tag);
        // The flow layout manager lets the tag chips wrap across rows.
        tagRecycler.setLayoutManager(new FlowLayoutManager());
        productImage = (RatioRoundImageView) findViewById(R.id.image_product);
        productNameText = (DpTextView) findViewById(R.id.text_product_name);
        priceText = (DpTextView) findViewById(R.id.text_price);
        productText = (DpTextView) findViewById(R.id.text_product);
        pendingText = (DpTextView) findViewById(R.id.text_pending);
        statusLayout = (LinearLayout) findViewById(R.id.linear_status);
    }


    @Override
    public void onBackPressed() {
        // Each successful toggle increments the counter, so an odd count means the final like
        // state differs from the one on entry. For example, like then unlike gives 2 and posts
        // nothing, while a single like gives 1 and posts the new state and count. detailData is
        // non-null whenever the counter is above 0, because toggles only run after a load.
        if (likeChangeCount % 2 == 1) {
            EventBus.getDefault().post(new ToggleLikeEvent(detailData.getId(), detailData.getIsThumbsUp(), detailData.getLikeCount()));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the register in initListener; without it the bus would keep a reference to the
        // destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_material_detail;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Only type 1 triggers a reload, and only once a first load has succeeded and stored
        // detailData.
        if (event.getType() == 1) {
            if (detailData != null) {
                loadDetail();
            }
        }
    }

    @Override
    public void widgetClick(View view) {
        // Cases that share a block, such as text_product with const_layout_goods and frame_like
        // with text_like, give the same action to two different tap targets.
        switch (view.getId()) {
            case R.id.frame_share:
                // 分享
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    // A missing token sends the user to login; sharing only goes ahead for a
                    // loaded material with review status 1.
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (detailData != null && detailData.getReviewStatus() == 1) {
                        shareMaterial();
                    }
                }
                break;
            case R.id.image_back:
                // 返回
                onBackPressed();
                break;
            case R.id.iv_itemcover: {
                // 素材类型 超级鲸品/鲸誉生活
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    // The early returns stop the sub-page from opening without a login or before
                    // the detail has loaded.
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (detailData == null) {
                    return;
                }
                Intent intent = new Intent(this, MaterialSubPageActivity.class);
                // Classification 4 picks the first of two fixed titles and every other value picks
                // the second, matching the two icons bindDetail chooses. The raw classification is
                // passed on as a string.
                intent.putExtra("keyTitle", detailData.getClassification() == 4 ? "超级鲸品" : "鲸誉生活");
                intent.putExtra("key_classification", String.valueOf(detailData.getClassification()));
                startActivity(intent);
            }
            break;
            case R.id.constraint_link:
                // 链接 跳转
                AppRouter.getInstance(this).openWebUrl(3, detailData.getLinkUrl(), -1, "");
                break;
            case R.id.text_product:
            case R.id.const_layout_goods:
                // Product taps act only for review status 1.
                if (detailData.getReviewStatus() == 1) {
                    MaterialJson.MaterialData.ProductAndPackageBean goodsBean = null;
                    // Prefers the first available good. When goodsList is empty it falls back to
                    // the first raw entry, for example when every linked good has status 0.
                    // Relation type and id then pick whether a good or a package page opens.
                    if (ListUtils.isListEmpty(goodsList)) {
                        goodsBean = detailData.getGoodsDetailsList().get(0);
                    } else {
                        goodsBean = goodsList.get(0);
                    }
                    AppRouter.getInstance(this).openGoodsOrPackage(goodsBean.getRelationType(), goodsBean.getRelationId() + "");
                }
                break;
            case R.id.frame_like:
            case R.id.text_like:
                // 喜欢
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // As with sharing, a like toggle needs a token, a loaded detail and review
                    // status 1.
                    if (detailData != null && detailData.getReviewStatus() == 1) {
                        toggleLike();
                    }
                }
                break;
            case R.id.linear_same_goods:
                // 打开 相似商品列表
                AddGoodsDialog.newInstance(detailData).show(getSupportFragmentManager(), "same_goods_dialog");
                break;
            case R.id.linear_status:
                // 发布规范弹窗
                BottomActionDialog dialog = new BottomActionDialog();
                dialog.show(getSupportFragmentManager(), "publish_standard");
                break;
            default:
                break;
        }
    }

    /**
     * 加载 推荐素材详情
     */
    private void loadDetail() {
        // Used both for the first load and for reloads after a CommonEvent. Each success replaces
        // detailData and rebinds every view.
        RecommendMaterialApi.getInstance()
                .loadRecommendDetail(detailId,
                        new TaskCallback<RecommendDetailJson, Pair<Integer, String>>() {
                            @Override
                            public void onSuccess(RecommendDetailJson recommendDetailJson) {
                                // Overwrites any earlier detail, which resets the like count and
                                // like state that were shown.
                                detailData = recommendDetailJson.getData();
                                bindDetail();
                            }

                            @Override
                            public void onError(Pair<Integer, String> errStatus) {
                                // A failed load shows the server message and then leaves the page
                                // through onBackPressed, so the like-event check runs as it would
                                // on any exit.
                                ToastUtils.showLongToastText(errStatus.second);
                                onBackPressed();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }


    private void shareMaterial() {
        // The loading text stays up until onComplete dismisses it, whether the request succeeds or
        // fails.
        showLoadingText("海报生成中");
        RecommendMaterialApi.getInstance()
                .shareRecommend(detailData.getId(),
                        new TaskCallback<ShareMaterialJson, Pair<Integer, String>>() {
                            @Override
                            public void onError(Pair<Integer, String> errStatus) {
                                ToastUtils.showLongToastText(errStatus.second);
                            }

                            @Override
                            public void onSuccess(ShareMaterialJson shareMaterialJson) {
                                // The poster dialog combines the share response data with the
                                // material id, type, image resources and content.
                                SharePosterDialog
                                        .newInstance(detailData.getId(),
                                                shareMaterialJson.getData(),
                                                detailData.getType(),
                                                detailData.getResource(),
                                                detailData.getContent())
                                        .show(getSupportFragmentManager(), "shareMaterial_dialog");
                            }

                            @Override
                            public void onComplete() {
                                dismissLoading();
                            }
                        });
    }

    /**
     * 显示详情数据
     */
    private void bindDetail() {
        // A new adapter is built on every bind, so a reload swaps the banner images for the newly
        // loaded resources.
        bannerAdapter = new ImageBannerAdapter(this);
        bannerAdapter.setImageUrls(detailData.getResource());
        bannerLayout.setAutoPlaying(true)
                .setShowIndicator(true)
                .setAutoPlayDuration(3000)
                .setMoveSpeed(3)
                .setAdapter(bannerAdapter);
        // Playback is paused in onStop and resumed in onResume, so the banner does not keep
        // scrolling while the page is hidden.
        bannerLayout.startPlay();
        bannerAdapter.setOnItemClickListener(new ViewHolderCallback() {
            @Override
            public void onViewHolderSelected(RecyclerView.ViewHolder holder) {
                final int pos = holder.getAdapterPosition();
                Intent intent = new Intent(RecommendMaterialDetailActivity.this, PicturePreviewActivity.class);
                // The adapter position is taken modulo getItemCount2() before being passed as the
                // preview index. For example, position 7 with a value of 3 gives index 1. The full
                // resource list is copied into an ArrayList for the intent.
                intent.putExtra("keyPos", (pos % bannerAdapter.getItemCount2()));
                intent.putExtra("keyUrl", new ArrayList<>(detailData.getResource()));
                startActivity(intent);
            }
        });
        // Only status 1 hides both status views and shows the like count and state. Statuses 2 and
        // 0 differ only in which of statusLayout and pendingText is visible. For those two
        // statuses, two or more linked goods show the multi-goods block and hide the like, share
        // and hint views. Any other status leaves these visibilities as they were.
        if (detailData.getReviewStatus() == 1) {
            statusLayout.setVisibility(View.GONE);
            pendingText.setVisibility(View.GONE);
            refreshLikeState();
        } else if (detailData.getReviewStatus() == 2) {
            statusLayout.setVisibility(View.VISIBLE);
            pendingText.setVisibility(View.GONE);
            // getListSize is compared with 2, so zero or one linked good keeps the multi-goods
            // block hidden.
            if (ListUtils.getListSize(detailData.getGoodsDetailsList()) < 2) {
                multiGoodsLayout.setVisibility(View.GONE);
            } else {
                multiGoodsLayout.setVisibility(View.VISIBLE);
                likeLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                shareHintText.setVisibility(View.GONE);
                moreGoodsText.setVisibility(View.GONE);
            }
        } else if (detailData.getReviewStatus() == 0) {
            statusLayout.setVisibility(View.GONE);
            pendingText.setVisibility(View.VISIBLE);
            if (ListUtils.getListSize(detailData.getGoodsDetailsList()) < 2) {
                multiGoodsLayout.setVisibility(View.GONE);
            } else {
                multiGoodsLayout.setVisibility(View.VISIBLE);
                likeLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                shareHintText.setVisibility(View.GONE);
                moreGoodsText.setVisibility(View.GONE);
            }
        }
        // Publisher fields are filled for every review status.
        ImageLoader.loadImage(this, avatar, detailData.getAvatar());
        publisherName.setText(StringUtils.nullToEmpty(detailData.getPublisherName()));
        // Prefers the server's created text; only when it is empty is publishStartTime formatted
        // through DateUtils.
        createdTime.setText(TextUtils.isEmpty(detailData.getCreated()) ? DateUtils.formatDate(detailData.getPublishStartTime()) : detailData.getCreated());

        if (detailData.getClassification() == 4) {
            classificationIcon.setImageResource(R.mipmap.icon_super_crawfish);
        } else {
            classificationIcon.setImageResource(R.mipmap.icon_diy_daily);
        }
        // The top flag is compared as the literal string "true", so any other value, including
        // null, hides the icon.
        if (TextUtils.equals("true", detailData.getIsTop())) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
        title.setText(detailData.getTitle());
        if (!TextUtils.isEmpty(detailData.getContent())) {
            content.setVisibility(View.VISIBLE);
            content.setText(detailData.getContent());
        } else {
            content.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailData.getLinkUrl())) {
            linkLayout.setVisibility(View.VISIBLE);
            linkUrlText.setText(detailData.getLinkUrl());
        } else {
            linkLayout.setVisibility(View.GONE);
        }
        // Each tag becomes a key-value pair of its id as text and its name, which is the shape the
        // topic adapter takes. An empty or missing tag list hides the recycler.
        if (!ListUtils.isListEmpty(detailData.getTagList())) {
            List<KeyValueBean> topicList = new ArrayList<>();
            for (RecommendDetailData.TagListBean tagBean : detailData.getTagList()) {
                KeyValueBean kv = new KeyValueBean("" + tagBean.getId(), tagBean.getName());
                topicList.add(kv);
            }
            topicAdapter.setNewData(topicList);
            tagRecycler.setVisibility(View.VISIBLE);
        } else {
            tagRecycler.setVisibility(View.GONE);
        }
        // 重新加载时清除上次的商品
        goodsList.clear();
        // Goods are split by status: entries with status 0 are counted as unavailable and all
        // others go to goodsList.
        if (ListUtils.isListEmpty(detailData.getGoodsDetailsList())) {
            // 没有 关联商品
            goodsLayout.setVisibility(View.GONE);
            sameGoodsLayout.setVisibility(View.GONE);
            shareHintText.setVisibility(View.GONE);
        } else {
            // 有 关联商品
            int invalidNum = 0;
            // For example, three linked goods with statuses 0, 1 and 1 give an invalidNum of 1 and
            // two entries in goodsList.
            for (MaterialJson.MaterialData.ProductAndPackageBean goodsBean : detailData.getGoodsDetailsList()) {
                if (goodsBean.getStatus() == 0) {
                    // 不可用商品
                    invalidNum++;
                } else {
                    goodsList.add(goodsBean);
                }
            }
            // When every linked good has status 0, all three goods views are hidden, just as when
            // no goods are linked.
            if (invalidNum == ListUtils.getListSize(detailData.getGoodsDetailsList())) {
                // 关联的商品都不可用
                goodsLayout.setVisibility(View.GONE);
                sameGoodsLayout.setVisibility(View.GONE);
                shareHintText.setVisibility(View.GONE);
            } else {
                // 至少还有一个商品可展示
                if (ListUtils.getListSize(goodsList) == 1) {
                    sameGoodsLayout.setVisibility(View.GONE);
                    shareHintText.setVisibility(View.GONE);
                    goodsLayout.setVisibility(View.VISIBLE);
                    showProductInfo(goodsList.get(0));

                } else {
                    sameGoodsLayout.setVisibility(View.VISIBLE);
                    goodsLayout.setVisibility(View.GONE);
                    goodsCountText.setText(String.valueOf(ListUtils.getListSize(goodsList)));
                }
            }
        }
    }

    /**
     * 刷新 点赞状态
     */
    private void refreshLikeState() {
        // The displayed count is the sum of the real like count and the adjustment value, both
        // held as strings and added by BigDecimalUtils.
        likeView.setText(BigDecimalUtils.addStringsRounded(detailData.getLikeCount(), detailData.getAdjustLikeCount()));
        // The liked flag is derived only from isThumbsUp being "1", so toggleLike must update
        // isThumbsUp before calling this.
        liked = TextUtils.equals("1", detailData.getIsThumbsUp());
        likeView.setSelected(liked);
    }

    /**
     * 显示商品信息
     */
    private void showProductInfo(MaterialJson.MaterialData.ProductAndPackageBean goodsBean) {
        ImageLoader.loadImageWithPlaceholder(this, productImage, goodsBean.getHeadPicUrl());
        // Clearing first keeps the price from a previous bind out of the text.
        priceBuilder.clear();
        priceBuilder.append("¥").append(StringUtils.formatPrice(goodsBean.getShowPrice()));
        priceText.setText(priceBuilder);
        // For rush-purchase goods the name is written twice, separated by a space. The image span
        // then covers the first copy, so the visible text is the rush-purchase icon, a space and
        // the name.
        if (TextUtils.equals("true", goodsBean.getIsRushPurchase())) {
            final String name = goodsBean.getName();
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            builder.append(" ").append(name);
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_rush_purchase);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The drawable bounds set above give the span the icon's own size; the span itself
            // centres it vertically against the text.
            builder.setSpan(new VerticalCenteredImageSpan(drawable), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            productNameText.setText(builder);
        } else {
            productNameText.setText(goodsBean.getName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackPressed as well, so the like-event check runs
        // on every exit path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip the banner calls if it has not been assigned.
        if (bannerLayout != null) {
            bannerLayout.resumePlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback when the page is no longer visible; onResume restarts it.
        if (bannerLayout != null) {
            bannerLayout.pausePlay();
        }
    }

    /**
     * 点赞
     */
    private void toggleLike() {
        showLoading();
        // The request asks for the opposite of the current state: "false" to unlike when liked is
        // true, "true" otherwise. The loading indicator shown above is dismissed in onComplete on
        // both success and error.
        RecommendMaterialApi.getInstance()
                .thumbsUpRecommend(liked ? "false" : "true",
                        detailData.getId(),
                        new TaskCallback<BaseResult, Pair<Integer, String>>() {
                            @Override
                            public void onError(Pair<Integer, String> errStatus) {
                                ToastUtils.showLongToastText(errStatus.second);
                            }

                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                // The local count is adjusted by one instead of reloading the
                                // detail. For example, liked with a count of "10" becomes "9", and
                                // not liked with "10" becomes "11".
                                detailData.setLikeCount(liked ?
                                        BigDecimalUtils.subtractStringsToInteger(detailData.getLikeCount(), "1")
                                        :
                                        BigDecimalUtils.addStringsRounded(detailData.getLikeCount(), "1"));

                                // Both updates read the old value of liked, because
                                // refreshLikeState below is what recomputes the flag from the new
                                // isThumbsUp.
                                detailData.setIsThumbsUp(liked ? "0" : "1");

                                // Redraws the count and the selected state from the updated
                                // detail, which flips liked for the next toggle.
                                refreshLikeState();
                                // Only successful toggles are counted, so a failed request cannot
                                // change the parity that onBackPressed checks.
                                likeChangeCount++;
                            }

                            @Override
                            public void onComplete() {
                                dismissLoading();
                            }
                        });
    }
}
