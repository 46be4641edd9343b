/*
 * Builds the home page's top list as a multi-type RecyclerView adapter that maps item types 3 to 7
 * to their own layouts and binds them in convert. Type 5 holds a horizontal goods list, and type 7
 * holds a row of sort labels above a two-column recommend list loaded page by page from
 * RecommendMaterialApi. The fields page, queryVersion and selectedSortKey are shared by the label
 * taps, load-more and refresh paths. queryVersion rises on each first-page load, so replies and
 * delayed load-more calls from an older query are dropped. Item clicks, whether from the nested
 * lists or from this adapter, open goods, package, material or login screens.
 */
package com.lantanor.mall.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.KeyValueBean;
import com.lantanor.mall.entity.home.HomeChannelJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.nested_rv.ChildRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 首页-首页-顶部列表 adapter
 */
public class HomePageTopAdapter
        extends BaseMultiItemQuickRCVAdapter<HomeChannelJson.HomeChannelList, HomePageTopAdapter.TopViewHolder>
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * One builder reused by every setPriceText call, so each call first clears its text and spans.
     */
    private final SpannableStringBuilder priceBuilder;

    /**
     * The recommend list's views and adapter are created on the first type 7 bind and kept in
     * fields, so later binds reuse them instead of the new holder's views.
     */
    private ChildRecyclerView recommendRecyclerView;
    private HomeLabelAdapter labelAdapter;
    private RecommendListAdapter recommendAdapter;
    private List<RecommendDetailData> recommendList;
    private RecyclerView labelRecyclerView;
    private OnTabClickListener tabClickListener;
    private int smallTextSize;
    private int largeTextSize;
    /**
     * One-based page of the recommend query; load-more raises it and a failed later page lowers it
     * again.
     */
    private int page = 1;
    /**
     * Query generation; callbacks compare their captured copy with it to ignore replies from an
     * older sort or refresh.
     */
    private int queryVersion;
    /**
     * Sort key of the selected label; loadRecommendList does nothing while it is empty, which
     * holds until a type 7 item is bound.
     */
    private String selectedSortKey;

    public HomePageTopAdapter(Context mContext, List<HomeChannelJson.HomeChannelList> list) {
        super(list);

        // mContext is the base class field that every later inflate, image load and startActivity
        // uses.
        this.mContext = mContext;
        priceBuilder = new SpannableStringBuilder();
        // Price sizes: 11 sp for the small part and 20 sp for the large part, converted to pixels
        // once here.
        smallTextSize = ScreenUtils.spToPxWithContext(mContext, 11);
        largeTextSize = ScreenUtils.spToPxWithContext(mContext, 20);
        recommendList = new ArrayList<>(); // 初始化推荐料列表
        // Type numbers must match the cases in convert's switch.
        addItemType(3, R.layout.item_home_type_goods_title);
        addItemType(4, R.layout.item_home_type_video);
        addItemType(5, R.layout.item_home_type_goods);
        addItemType(6, R.layout.item_home_category_name);
        addItemType(7, R.layout.item_home_recommend_sort);
    }

    /**
     * Loads the current page for selectedSortKey; only page 1 starts a new generation, so
     * load-more replies within one query stay valid. Example: "推荐" page 1 is pending at version 1
     * and the user taps "最新"; version becomes 2 and the old reply returns early.
     */
    private void loadRecommendList() {
        if (TextUtils.isEmpty(selectedSortKey)) return;
        if (page == 1) {
            queryVersion++;
        }
        final int version = queryVersion;
        RecommendMaterialApi.getInstance().searchRecommends("false", "", "", "",
                selectedSortKey, "1", "",
                "", "", "", page,
                new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errorValue) {
                        if (version != queryVersion) {
                            return;
                        }
                        // A failed first page empties the list and shows the empty view; a failed
                        // later page steps page back so the next load-more asks for the same page
                        // again, e.g. page 3 fails, page returns to 2, the retry raises it to 3.
                        if (page == 1) {
                            recommendList.clear();
                            recommendAdapter.getData().clear();
                            recommendAdapter.notifyDataSetChanged();
                            recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            page--;
                            recommendAdapter.loadMoreFail();
                        }
                        ToastUtils.showLongToastText(errorValue.second);
                    }

                    @Override
                    public void onSuccess(RecommendSearchResultJson successValue) {
                        if (version != queryVersion) {
                            return;
                        }
                        // A successful first page drops old records and hides the empty view
                        // before the new records are added.
                        if (page == 1) { // 第1页
                            recommendList.clear();
                            recommendAdapter.getData().clear();
                            recommendAdapter.getEmptyView().setVisibility(View.GONE);
                        }
                        if (!ListUtils.isListEmpty(successValue.getData().getRecords())) {
                            recommendList.addAll(successValue.getData().getRecords());
                            recommendAdapter.notifyDataSetChanged();
                            // Last page is found by equality with the reported page count, e.g.
                            // pages 3 and page 3 ends loading, page 2 allows more.
                            if (page == successValue.getData().getPages()) { // 最后一页
                                recommendAdapter.loadMoreEnd(); // 已加载完全部
                            } else {
                                recommendAdapter.loadMoreComplete(); // 本次加载完成
                            }
                        } else {
                            // 处理空数据
                            updateEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 设置商品列表
     */
    private void setupGoodsList(BaseRecyclerView recyclerView,
                                HomePageHGoodsAdapter adapter,
                                List<HomeChannelJson.GoodsRelationBean> goodsBeanList) {
        // Scrolling and focus are turned off before the empty check, so a holder is set up the
        // same way whether or not it has goods.
        if (recyclerView.isNestedScrollingEnabled()) {
            recyclerView.setNestedScrollingEnabled(false);
        }
        if (recyclerView.isFocusableInTouchMode()) {
            recyclerView.setFocusableInTouchMode(false);
        }
        if (ListUtils.isListEmpty(goodsBeanList)) return;
        // Holders are recycled, so the layout manager and the spacing decoration are added only
        // once; the decoration keeps the item count of the first bind.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(mContext));
        }
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(mContext,
                    12, 6, goodsBeanList.size()));
        }
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.requestFocus();
        // adapter is the holder's goodsAdapter; when it is null a new adapter is made here,
        // otherwise its data is replaced by this item's goods.
        if (adapter == null) {
            adapter = new HomePageHGoodsAdapter(mContext, goodsBeanList);
        } else {
            adapter.getData().clear();
            adapter.addData(goodsBeanList);
        }
        // Binding only when unbound keeps an adapter from being attached twice; click events are
        // routed to this class's onItemClick.
        if (adapter.getRecyclerView() == null) {
            adapter.bindToRecyclerView(recyclerView);
        }
        if (adapter.getOnItemClickListener() == null) {
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * Puts "¥" in front of the formatted price and sizes every formatted character except the last
     * two with textSize. If the text is "12.50", the builder is "¥12.50", the span runs from 1 to
     * 4 and covers "12.". The formatted text needs at least two characters, or setSpan rejects an
     * end before the start.
     */
    private void setPriceText(TextView textView, String priceValue, int textSize) {
        priceBuilder.clearSpans();
        priceBuilder.clear();
        priceBuilder.append("¥");
        int startIndex = priceBuilder.length();
        priceBuilder.append(StringUtils.formatPrice(priceValue));
        int endIndex = priceBuilder.length() - 2;
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(textSize),
                startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        textView.setText(priceBuilder);

    }

    /**
     * Page 1 with no records shows the empty view; any page after data exists ends load-more.
     */
    private void updateEmptyState() {
        if (page == 1 && ListUtils.isListEmpty(recommendList)) { // 第1页且数据为空
            recommendAdapter.getEmptyView().setVisibility(View.VISIBLE);
        } else if (!ListUtils.isListEmpty(recommendList)) {
            recommendAdapter.loadMoreEnd(); // 已加载完全部
        }
    }

    /**
     * Sends the opposite of the current state ("false" when isThumbsUp is "1") and updates the row
     * only from the callback. isThumbsUp is read before the request and reused in onSuccess.
     */
    private void toggleLike(final int position) {
        String knackId = recommendAdapter.getData().get(position).getId();
        String isThumbsUp = recommendAdapter.getData().get(position).getIsThumbsUp();
        RecommendMaterialApi.getInstance().thumbsUpRecommend("1".equals(isThumbsUp) ? "false" : "true",
                knackId, new TaskCallback<BaseResult, Pair<Integer, String>>() {

                    @Override
                    public void onError(Pair<Integer, String> errorValue) {
                        ToastUtils.showLongToastText(errorValue.second);
                        // Error code -1 marks the row as liked and redraws it.
                        if (errorValue.first != null && errorValue.first == -1) {
                            recommendAdapter.getData().get(position).setIsThumbsUp("1");
                            recommendAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult successValue) {
                        // Flips the state and changes the count by one with string decimal math,
                        // e.g. state "0" and count "9" become "1" and "10".
                        recommendAdapter.getData().get(position)
                                .setIsThumbsUp(TextUtils.equals("1", isThumbsUp) ? "0" : "1");
                        String likeCount = recommendAdapter.getData().get(position).getLikeCount();
                        String result = TextUtils.equals("1", isThumbsUp) ?
                                BigDecimalUtils.subtractStrings(likeCount, "1") : BigDecimalUtils.addStrings(likeCount, "1");
                        recommendAdapter.getData().get(position).setLikeCount(result);
                        recommendAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState(String knackId, String isThumbsUp, String likeCount) {
        if (recommendAdapter == null || ListUtils.isListEmpty(recommendList)) {
            return;
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (TextUtils.equals(recommendList.get(i).getId(), knackId)) {
                recommendList.get(i).setIsThumbsUp(isThumbsUp);
                recommendList.get(i).setLikeCount(likeCount);
                recommendAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Restarts from page 1 with a new generation; does nothing until a sort key is set.
     */
    public void refresh() {
        page = 1;
        loadRecommendList();
    }

    public void setTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Null until a type 7 item has been bound.
     */
    public ChildRecyclerView getRecommendRecyclerView() {
        return recommendRecyclerView;
    }

    /**
     * item 点击
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent;
        if (adapter instanceof HomePageHPackagesAdapter) {

            HomeChannelJson.HomeChannelPackages packages =
                    (HomeChannelJson.HomeChannelPackages) adapter.getItem(position);
            if (packages == null) return;

            intent = new Intent(mContext, PackageDetailActivity.class);
            intent.putExtra("keyId", packages.getOrdinaryPackageId());
            mContext.startActivity(intent);
        } else if (adapter instanceof HomePageHGoodsAdapter) {
            HomeChannelJson.GoodsRelationBean bean =
                    (HomeChannelJson.GoodsRelationBean) adapter.getItem(position);
            if (bean == null) return;
            if (bean.getRelationType() == 1) {
                intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("keyGoodsId", bean.getRelationId());
            } else {
                intent = new Intent(mContext, PackageDetailActivity.class);
                intent.putExtra("keyId", bean.getRelationId());
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void convert(TopViewHolder helper, HomeChannelJson.HomeChannelList item) {
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        switch (helper.getItemViewType()) {
            case 3: // 商品 title
                layoutParams.setFullSpan(true);
                break;
            case 4: // 视频
                layoutParams.setFullSpan(true);
                ImageLoader.loadCroppedImage(
                        mContext,
                        (ImageView) helper.getView(R.id.im_video),
                        item.getPic()
                );
                break;
            case 5: // 商品
                layoutParams.setFullSpan(true);
                setupGoodsList((BaseRecyclerView) helper.getView(R.id.rv_goods),
                        helper.goodsAdapter,
                        item.getGoodsRelationList());
                break;
            case 6: // 分类名称
                layoutParams.setFullSpan(false);
                // Binds a fixed empty image, empty texts and price "0.00", with the original price
                // sized large and the discount price small.
                ImageLoader.loadCroppedThumbnail(mContext, (ImageView) helper.getView(R.id.im_category), "");
                helper.setText(R.id.tv_package_name, "");
                helper.setText(R.id.tv_goods_num, "");
                setPriceText((TextView) helper.getView(R.id.tv_original_price), "0.00", largeTextSize);
                setPriceText((TextView) helper.getView(R.id.tv_discount_price), "0.00", smallTextSize);
                break;
            case 7: // 推荐料
                layoutParams.setFullSpan(true);
                // 标签
                if (labelRecyclerView == null) {
                    labelRecyclerView = helper.getView(R.id.rv_label);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    labelRecyclerView.setLayoutManager(layoutManager);
                    labelRecyclerView.setNestedScrollingEnabled(false);
                }
                // The three labels' keys are sent as the sort parameter; the label adapter is
                // built once and keeps its selected position across binds.
                if (labelAdapter == null) {
                    List<KeyValueBean> keyValueBeans = new ArrayList<>();
                    keyValueBeans.add(new KeyValueBean("default", "推荐"));
                    keyValueBeans.add(new KeyValueBean("review_time", "最新"));
                    keyValueBeans.add(new KeyValueBean("totalLikeCount", "最热"));
                    labelAdapter = new HomeLabelAdapter(keyValueBeans);
                    labelAdapter.bindToRecyclerView(labelRecyclerView);
                }
                // Each type 7 bind reads the selected label and resets to page 1, and the
                // loadRecommendList call at the end of this case reloads the first page.
                selectedSortKey = labelAdapter.getData().get(labelAdapter.getSelectedPosition()).getKey();
                page = 1;
                labelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tab listener is told about every tap, even on the label already
                        // selected; only a new label scrolls to the top and starts a fresh page-1
                        // query.
                        if (tabClickListener != null) {
                            tabClickListener.onTabClick();
                        }
                        if (position == labelAdapter.getSelectedPosition()) {
                            return;
                        }
                        recommendRecyclerView.smoothScrollToPosition(0);
                        labelAdapter.setSelectedPosition(position);
                        selectedSortKey = labelAdapter.getData().get(position).getKey();
                        page = 1; // 初始化
                        loadRecommendList();
                    }


                });


                // 推荐料列表
                if (recommendRecyclerView == null) {
                    recommendRecyclerView = helper.getView(R.id.rv_goods_knack);
                    recommendRecyclerView.setNestedScrollingEnabled(false);
                    recommendRecyclerView.setLayoutManager(
                            LayoutManagers.createStaggeredLayoutManager(2));
                    recommendRecyclerView.addItemDecoration(
                            StaggeredSpaceDecoration.ofDp(8));
                }
                // The adapter wraps recommendList, which the load callbacks fill before calling
                // notifyDataSetChanged.
                if (recommendAdapter == null) {
                    recommendAdapter = new RecommendListAdapter(mContext, recommendList);
                    recommendAdapter.bindToRecyclerView(recommendRecyclerView);
                    recommendAdapter.showDefaultEmptyView(LayoutInflater.from(mContext), recommendRecyclerView);
                    recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (view.getId() == R.id.tv_like_recommend_material_item) { // 点赞
                                // Liking needs a stored user token; without one the user is told
                                // to log in and sent to the login screen.
                                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                                    ToastUtils.showLongToastText("请先登录");
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                    return;
                                }
                                toggleLike(position);
                            }
                        }
                    });
                    recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent;
                            // Type 1 opens the material detail screen and any other type opens the
                            // video detail screen, both with the record id.
                            if (recommendAdapter.getData().get(position).getType() == 1) {
                                intent = new Intent(mContext, RecommendMaterialDetailActivity.class);
                            } else {
                                intent = new Intent(mContext, VideoMaterialDetailActivity.class);
                            }
                            intent.putExtra("keyId", recommendAdapter.getData().get(position).getId());
                            mContext.startActivity(intent);
                        }

                    });

                }
                // The listener is set again on each bind. Load-more waits 1500 ms and then checks
                // the generation, so a sort change during the wait cancels it, e.g. captured
                // version 2, tab tapped, version 3, no page++.
                recommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        final int version = queryVersion;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (version != queryVersion) {
                                    return;
                                }
                                page++;
                                loadRecommendList();
                            }
                        }, 1500L);
                    }
                }, recommendRecyclerView);
                loadRecommendList();
                // Registers the share view for the outer adapter's child click callbacks.
                helper.addOnClickListener(R.id.rl_share);
                break;

        }

    }

    /**
     * Carries the goodsAdapter slot that convert passes to setupGoodsList for type 5 items.
     */
    static class TopViewHolder extends BaseViewHolder {
        // 商品列表
        HomePageHGoodsAdapter goodsAdapter;

        public TopViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callback for taps on the recommend sort labels, called before the same-tab check.
     */
    public interface OnTabClickListener {

        void onTabClick();
    }

}
