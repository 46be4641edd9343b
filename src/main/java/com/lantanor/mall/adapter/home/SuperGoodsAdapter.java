/*
 * Drives a multi-type list of four sections: an auto-playing banner carousel, a single promotional
 * image, a three-column brand grid, and a zone with category labels, sort tabs and a paged goods
 * list. Binding a section builds its own child adapter and wires its clicks to activity launches,
 * web pages or a mini program. The zone keeps its query state in fields (category, sort type and
 * order, page index), which label clicks, tab clicks and load-more reset or advance before calling
 * loadGoods. A version counter, bumped on each first-page request, lets late responses and delayed
 * load-more steps from an older query be thrown away.
 */
package com.lantanor.mall.adapter.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.SuperGoodsBannerAdapter;
import com.lantanor.mall.adapter.base.BaseMultiItemQuickRCVAdapter;
import com.lantanor.mall.adapter.base.LabelRvAdapter;
import com.lantanor.mall.adapter.goods.SuperZoneGoodsAdapter;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.entity.goods.SuperWhaleJson;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;
import com.lantanor.mall.entity.home.SuperGoodsNewEntity;
import com.lantanor.mall.entity.vip.SuperGoodsLabelJson;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandDetailsActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandHomeActivity;
import com.lantanor.mall.ui.activity.goods.ranking.GoodsRankingActivity;
import com.lantanor.mall.ui.activity.home.ClassificationActivity;
import com.lantanor.mall.ui.activity.share.ShareHomeActivity;
import com.lantanor.mall.ui.activity.vip.VipCenterActivity;
import com.lantanor.mall.ui.widget.nested_rv.ChildRecyclerView;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the zone's sort tab, all tab and back view, all handled in
 * onClick.
 */
public class SuperGoodsAdapter extends BaseMultiItemQuickRCVAdapter<SuperGoodsNewEntity, BaseViewHolder> implements View.OnClickListener {

    private SuperGoodsBannerAdapter bannerAdapter;
    private BrandGridAdapter brandAdapter;
    private SuperZoneGoodsAdapter zoneGoodsAdapter;
    /**
     * Goods list view of the zone, set on each type-4 bind.
     */
    private ChildRecyclerView recyclerView;
    private RecyclerBannerLayout bannerLayout;
    private DpTextView sortTab;
    private DpTextView allTab;
    private LabelRvAdapter labelAdapter;

    /**
     * Category whose goods are loaded; label clicks that pick this same id are ignored.
     */
    private String curCategoryId;
    // -1: default order, 0: ascending, 1: descending
    private int sortState = -1;
    /**
     * 1-based page of the current request; set back to 1 whenever the query changes.
     */
    private int pageIndex = 1;
    /**
     * Counter of first-page queries; requests and delayed load-more steps compare a captured copy
     * with it and drop their work once it has moved on.
     */
    private int queryVersion;

    /**
     * Backing list handed to zoneGoodsAdapter, so clearing or appending here changes what the
     * goods list shows once it is notified.
     */
    private List<SuperWhaleJson.SupeWhaleData> goodsList = new ArrayList<>();
    /**
     * "1" goes with an empty sortOrder for the default order; onClick switches to "2" with "asc"
     * or "desc" when the all tab or back view is used.
     */
    private String sortType = "1";
    private String sortOrder = "";

    /**
     * View types 1 to 4 map to the banner, single image, brand grid and zone layouts; any other
     * type binds nothing in convert.
     */
    public SuperGoodsAdapter(List<SuperGoodsNewEntity> data) {
        super(data);
        addItemType(1, R.layout.item_home_rv_banner);
        addItemType(2, R.layout.item_home_rv_one);
        addItemType(3, R.layout.item_home_rv_brand);
        addItemType(4, R.layout.item_recyclerview);
    }

    @Override
    protected void convert(BaseViewHolder helper, SuperGoodsNewEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                // bannerLayout must be assigned before bindBanner, which configures and starts it.
                bannerLayout = helper.getView(R.id.recyclerBannerLayout);
                bindBanner(item);
                helper.addOnClickListener(R.id.iv_close);
                helper.addOnClickListener(R.id.tv_progress, R.id.rl_super_goods_banner_container);
                break;
            case 2:
                ImageLoader.loadImage(mContext, ((ImageView) helper.getView(R.id.iv_force_message)), item.getPic());
                helper.addOnClickListener(R.id.iv_force_message);
                break;
            case 3:
                RecyclerView rvBrand = helper.getView(R.id.rv_brand);
                // Vertical scrolling is turned off so the grid does not scroll on its own inside
                // the outer list.
                rvBrand.setLayoutManager(new GridLayoutManager(mContext, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                // A new grid adapter is built on each bind, so its click listener reads the brand
                // data set on that bind.
                brandAdapter = new BrandGridAdapter(null);
                brandAdapter.setEnableLoadMore(false);
                brandAdapter.bindToRecyclerView(rvBrand);
                brandAdapter.setNewData(item.getBrands());
                brandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Brands with special info open a web page of key type 5 carrying its
                        // redirect, id and, when not empty, title; the rest open brand details
                        // with image, name and id.
                        if (brandAdapter.getData().get(position).getSpecialInfo() != null) {
                            Intent intent = new Intent(mContext,WebActivity.class);
                            intent.putExtra("keyType", 5);
                            intent.putExtra("keyUrl",brandAdapter.getData().get(position).getSpecialInfo().getRedirect());
                            if (!TextUtils.isEmpty(brandAdapter.getData().get(position).getSpecialInfo().getTitle())) {
                                intent.putExtra("keyTitle",brandAdapter.getData().get(position).getSpecialInfo().getTitle());
                            }
                            intent.putExtra("keyId",brandAdapter.getData().get(position).getSpecialInfo().getId());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, BrandDetailsActivity.class);
                            intent.putExtra("keyImageUrl", brandAdapter.getData().get(position).getImage2());
                            intent.putExtra("keyTitle", brandAdapter.getData().get(position).getBrandName());
                            intent.putExtra("keyId", brandAdapter.getData().get(position).getBrandId());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 4:
                RecyclerView recyclerViewLabel = helper.getView(R.id.rv_label);
                recyclerViewLabel.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(mContext));
                // The tag marks a view that already has its spacing decoration, so rebinding the
                // same view does not stack further decorations.
                if (!"init".equals(recyclerViewLabel.getTag())) {
                    recyclerViewLabel.addItemDecoration(new SpaceItemDecoration(mContext, 8, 8, 6));
                    recyclerViewLabel.setTag("init");
                }

                // init label list.
                labelAdapter = new LabelRvAdapter(null, 1);

                List<LabelRvEntity> labels = new ArrayList<>();
                SuperGoodsLabelJson.DataBean bean;

                // Each label keeps its source id and title; that id is what a label click later
                // stores as the category for loadGoods.
                for (int i = 0; i < item.getData().size(); i++) {
                    bean = item.getData().get(i);
                    labels.add(new LabelRvEntity(bean.getId(), bean.getTitle()));
                }

                labelAdapter.setNewData(labels);
                labelAdapter.bindToRecyclerView(recyclerViewLabel);
                labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping the category already selected does nothing; any other choice
                        // restarts paging from page 1 with an empty list.
                        if (TextUtils.equals(curCategoryId, labelAdapter.getData().get(position).getId())) {
                            return;
                        }

                        labelAdapter.setSelectedPosition(position);
                        curCategoryId = labelAdapter.getData().get(position).getId();
                        pageIndex = 1;
                        goodsList.clear();
                        loadGoods();
                    }
                });

                // Each bind restores the default order: sort tab selected, all tab unselected with
                // its plain text, sortState -1, sortType "1" and an empty sortOrder.
                sortTab = helper.getView(R.id.zone_sort_tab);
                allTab = helper.getView(R.id.zone_all_tab);
                sortTab.setSelected(true);
                allTab.setSelected(false);
                allTab.setText(mContext.getString(R.string.str_sort));
                sortState = -1;
                sortType = "1";
                sortOrder = "";
                sortTab.setOnClickListener(this);
                allTab.setOnClickListener(this);
                helper.getView(R.id.iv_back).setOnClickListener(this);
                recyclerView = helper.getView(R.id.rv_zone_goods);
                recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(mContext));
                recyclerView.setNestedScrollingEnabled(false);

                // The adapter is given goodsList itself, which is why loadGoods can append to the
                // field and then just notify.
                zoneGoodsAdapter = new SuperZoneGoodsAdapter(goodsList, mContext);
                zoneGoodsAdapter.bindToRecyclerView(recyclerView);

                // The empty view shows only the no-content text, with its warning icon hidden.
                View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_whale_empty_view, null, false);
                emptyView.findViewById(R.id.iv_warning).setVisibility(View.GONE);
                DpTextView dpTextView = emptyView.findViewById(R.id.tv_state);
                dpTextView.setText(mContext.getString(R.string.str_no_content));

                zoneGoodsAdapter.setEmptyView(emptyView);

                // set load more listener.
                zoneGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The version is captured when load-more is requested; if a new first-page
                        // query starts during the 1500 ms delay, the step is dropped instead of
                        // fetching the next page of the old query.
                        final int version = queryVersion;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (version != queryVersion) {
                                    return;
                                }
                                pageIndex += 1;
                                loadGoods();
                            }
                        }, 1500);
                    }
                }, recyclerView);

                zoneGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Positions outside the data are ignored; otherwise details open by spu
                        // id, falling back to the relation id when the spu id is empty.
                        if (ListUtils.isIndexOutOfBounds(zoneGoodsAdapter.getData(), position)){
                            return;
                        }
                        openGoodsDetail(TextUtils.isEmpty(zoneGoodsAdapter.getData().get(position).getSpuId()) ? zoneGoodsAdapter.getData().get(position).getRelationId() : zoneGoodsAdapter.getData().get(position).getSpuId());
                    }
                });

                // The first load uses the category carried by the entity, starting at page 1 with
                // a cleared list.
                curCategoryId = item.getCurCategoryId();
                pageIndex = 1;
                goodsList.clear();
                loadGoods();
                break;
        }
    }

    private void bindBanner(SuperGoodsNewEntity item) {
        // The carousel is configured and built with its adapter before the banners are set and
        // playback starts; it loops endlessly with an auto-play duration of 3000.
        bannerAdapter = new SuperGoodsBannerAdapter(mContext);
        bannerLayout.setAutoPlaying(true)
                .setInfiniteLoop(true)
                .setAutoPlayDuration(3000)
                .setScrollDirection(1)
                .setBannerAdapter(bannerAdapter)
                .build();
        bannerAdapter.setBanners(item.getBanners());
        // start bind data.
        bannerLayout.start();

        bannerAdapter.setOnItemClickListener(new ViewHolderCallback() {
            @Override
            public void onViewHolderSelected(RecyclerView.ViewHolder holder) {
                // The holder's adapter position goes to the banner adapter to fetch its entry, and
                // the entry's redirect type picks the destination.
                SuperGoodsHeaderJson.DataBean.BannerBean bannerBean = bannerAdapter.getBanner(holder.getAdapterPosition());
                // Type 1 opens goods detail, 2 a package and 15 a category, each with redirect as
                // the id; 3 and 6 open web pages and 14 the activity page via openWebPage; 4
                // launches the mini program with redirect as room id; 7 to 12 open fixed screens
                // or pages; other types do nothing.
                switch (bannerBean.getRedirectType()) {
                    case 2:
                        Intent intent = new Intent(mContext, PackageDetailActivity.class);
                        intent.putExtra("keyId", bannerBean.getRedirect());
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        openWebPageWithType(3, bannerBean.getRedirect(), -1, bannerBean.getRedirectTitle());
                        break;
                    case 4:
                        launchMiniProgram(bannerBean.getRedirect());
                        break;
                    case 6:
                        // For this type the URL comes from the content field and redirect is
                        // parsed as an integer id.
                        openWebPageWithType(6, bannerBean.getRedictContent(), Integer.parseInt(bannerBean.getRedirect()), bannerBean.getRedirectTitle());
                        break;
                    case 7:
                        Intent brandIntent = new Intent(mContext, BrandHomeActivity.class);
                        mContext.startActivity(brandIntent);
                        break;
                    case 8:
                        Intent rank = new Intent(mContext, GoodsRankingActivity.class);
                        mContext.startActivity(rank);
                        break;
                    case 10:
                        Intent invite = new Intent(mContext, ShareHomeActivity.class);
                        mContext.startActivity(invite);
                        break;
                    case 9:
                        Intent vip = new Intent(mContext, VipCenterActivity.class);
                        mContext.startActivity(vip);
                        break;
                    case 12:
                        openDoubleElevenPage();
                        break;
                    case 1:
                        Intent goodsDetail = new Intent(mContext, GoodsDetailActivity.class);
                        goodsDetail.putExtra("keyGoodsId", bannerBean.getRedirect());
                        mContext.startActivity(goodsDetail);
                        break;
                    case 15:
                        Intent classification = new Intent(mContext, ClassificationActivity.class);
                        classification.putExtra("keyId", bannerBean.getRedirect());
                        mContext.startActivity(classification);
                        break;
                    case 11:
                        openNewMemberMonthPage();
                        break;
                    case 14:
                        openWebPage(bannerBean.getRedictContent());
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void showEmptyState() {
        // On page 1 an empty result means no goods at all, so the empty view is shown and the
        // adapter gets goodsList, which callers cleared; on a later page it only means there is
        // nothing more to load.
        if (pageIndex == 1) {
            // show empty view.
            zoneGoodsAdapter.getEmptyView().setVisibility(View.VISIBLE);
            zoneGoodsAdapter.setNewData(goodsList);
        } else {
            // load more end.
            zoneGoodsAdapter.loadMoreEnd();
        }
    }

    private void openWebPage(String url) {
        String defaultUrl = "https://activity.shop.example/201212Activity/index.html";
        // An empty URL falls back to the default activity page.
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        // User id and token are added only when a token exists and the URL shares scheme and host
        // with the default page; the separator is & if the URL already has a query, else ?.
        // Example: a same-host URL ending in ?a=1 gets &userId=…&nextToken=…, while a URL on
        // another host passes unchanged.
        String params = TextUtils.isEmpty(UserPrefs.getInstance().getUserToken()) || !isSameOrigin(url, defaultUrl) ?
                url :
                url + (url.contains("?") ? "&" : "?") + "userId=" + UserManager.getInstance().getUserId() + "&nextToken=" + UserPrefs.getInstance().getUserToken();
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("keyUrl", params);
        intent.putExtra("keyType", 9);

        mContext.startActivity(intent);
    }

    /**
     * Compares only scheme and host, ignoring case; port, path and query play no part, and a base
     * without scheme or host gives false.
     */
    private boolean isSameOrigin(String url, String baseUrl) {
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void openDoubleElevenPage() {
        Intent intent = new Intent(mContext, WebActivity.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Without a token the page URL is used as is; with one, the token is added as the
        // nextToken query parameter.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            intent.putExtra("keyUrl", "https://activity.shop.example/201111Activity/index.html");
        } else {
            ssb.append("https://activity.shop.example/201111Activity/index.html").append("?nextToken=").append(UserPrefs.getInstance().getUserToken());
            intent.putExtra("keyUrl", ssb.toString());
        }
        intent.putExtra("keyTitle", "双十一主会场");
        intent.putExtra("keyType", 8);
        mContext.startActivity(intent);
    }


    private void openGoodsDetail(String goodsId) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("keyGoodsId", goodsId);
        mContext.startActivity(intent);
    }

    private void launchMiniProgram(String roomId) {
        String APPID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APPID);
        // If the app is not installed only a toast appears; otherwise a release-type mini program
        // is opened at a path carrying roomId.
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            StringBuilder ssb = new StringBuilder();
            ssb.append("pages/live-test/live-test?type=5&&roomId=").append(roomId);
            LogUtils.debugWithTag("miniProgram----", ssb.toString());

            req.path = ssb.toString();
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_sort_tab:
                // Pressing the sort tab while already in default order does nothing; otherwise it
                // restores the default order, scrolls to the top and reloads from page 1.
                if (sortState == -1) {
                    return;
                }
                sortTab.setSelected(true);
                allTab.setSelected(false);
                allTab.setText(mContext.getString(R.string.str_sort));
                sortState = -1;
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }

                pageIndex = 1;
                goodsList.clear();
                sortType = "1";
                sortOrder = "";
                loadGoods();
                break;
            case R.id.zone_all_tab:
            case R.id.iv_back:
                // The all tab and back view share this branch. From the default order it moves to
                // 0; after that each click flips the state with 1 - sortState. Trace: -1 to 0
                // (asc), then 0 to 1 (desc) with the plain sort text, then 1 to 0 (asc) with the
                // low-to-high text.
                if (sortState == -1) {
                    sortTab.setSelected(false);
                    allTab.setSelected(true);
                    allTab.setText(mContext.getString(R.string.str_sort));
                    sortState = 0;
                } else {
                    if (sortState == 0) {
                        allTab.setText(mContext.getString(R.string.str_sort));
                    } else {
                        allTab.setText(mContext.getString(R.string.str_sort_from_low_to_high));
                    }

                    sortState = 1 - sortState;
                }
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                pageIndex = 1;
                goodsList.clear();
                sortType = "2";
                // State 0 requests "asc" and state 1 "desc", both with sortType "2".
                sortOrder = (sortState == 0) ? "asc" : "desc";
                loadGoods();
                break;
            default:
                break;
        }
    }

    /**
     * Only type 6 adds key type 5 and the numeric id; other types pass just the URL and an
     * optional title.
     */
    private void openWebPageWithType(int type, String url, final int id, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("keyUrl", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("keyTitle", title);
        }
        if (type == 6) {
            intent.putExtra("keyType", 5);
            intent.putExtra("keyId", id);
        }
        mContext.startActivity(intent);
    }

    public void openNewMemberMonthPage() {
        Intent intent = new Intent(mContext, WebActivity.class);
        StringBuilder ssb = new StringBuilder();
        // A missing user id becomes an empty value, so the URL still ends with userId=.
        String id = (TextUtils.isEmpty(UserManager.getInstance().getUserId())) ? "" : UserManager.getInstance().getUserId();
        ssb.append("https://activity.shop.example/907activity/index.html").append("?")
                .append("userId=")
                .append(id);
        intent.putExtra("keyUrl", ssb.toString());
        intent.putExtra("keyTitle", "邀新动员月");
        intent.putExtra("keyType", 7);
        mContext.startActivity(intent);
    }

    /**
     * Null until a zone section has been bound; after that the view from the latest bind.
     */
    public ChildRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Requests pageIndex for curCategoryId using the current sortType and sortOrder. Callers reset
     * pageIndex and goodsList first when the query changes. On error, the message is shown and a
     * failed later page steps pageIndex back and marks load-more failed.
     */
    public void loadGoods() {
        // Only a first-page request starts a new version, so later pages keep the version of the
        // query they extend.
        if (pageIndex == 1) {
            queryVersion++;
        }
        final int version = queryVersion;
        // start load zone goods.
        MallApi.getInstance().getSuperWhaleGoods(pageIndex, curCategoryId, 1, sortType, sortOrder,
                new TaskCallback<SuperWhaleJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> value) {
                        // The error text is shown even for a stale query, but page state is then
                        // left alone. Stepping back lets the next load-more retry the same page: a
                        // failed page 3 leaves pageIndex at 2, and load-more adds 1 again.
                        ToastUtils.showToastText(value.second);
                        if (version != queryVersion) {
                            return;
                        }
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                            zoneGoodsAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(SuperWhaleJson data) {
                        // Responses from an older query are dropped so they never mix into the
                        // current list.
                        if (version != queryVersion) {
                            return;
                        }
                        if (ListUtils.isListEmpty(data.getData().getList())) {
                            showEmptyState();
                        } else {
                            // A non-empty page hides an empty view left by an earlier empty result
                            // before appending to the shared goodsList.
                            if (zoneGoodsAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
                                zoneGoodsAdapter.getEmptyView().setVisibility(View.GONE);
                            }
                            goodsList.addAll(data.getData().getList());
                            zoneGoodsAdapter.notifyDataSetChanged();
                            // check whether the current page is the last one.
                            if (data.getData().getPages() == pageIndex) {
                                zoneGoodsAdapter.loadMoreEnd();
                            } else {
                                zoneGoodsAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
