/*
 * Shows a product list for one category, with a banner, a row of category labels, sort and filter
 * controls, pull-to-refresh and paged load-more. On start it reads the category, parent and label
 * ids from the intent, sets up the three lists, and calls loadHeader. loadHeader fills the title,
 * banners and labels, may pick the active label, and then always calls loadGoods. Label taps, sort
 * and filter taps, refresh and load-more all change the shared query state (classifyIds, labelId,
 * sortField, sortOrder, filterValue, pageNumber) and then call loadGoods. The views found in
 * initView and the adapters built in initData must both exist before bindListeners attaches the
 * listeners.
 */
package com.lantanor.mall.ui.activity.category;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.base.LabelRvAdapter;
import com.lantanor.mall.adapter.category.CategoryBannerAdapter;
import com.lantanor.mall.adapter.category.CategoryGoodsAdapter;
import com.lantanor.mall.api.CategoryApi;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.classification.ClassificationContentJson;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryGoodsActivity extends BaseTranBarActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private BaseRecyclerView goodsRecycler;
    private BaseRecyclerView labelRecycler;
    private DpTextView searchButton;
    private DpTextView defaultSortView;
    private DpTextView priceSortView;
    private FrameLayout priceSortLayout;
    private DpTextView filterView;
    private LinearLayout filterLayout;
    private DpTextView titleView;
    private RecyclerBannerLayout bannerLayout;
    private CategoryGoodsAdapter goodsAdapter;
    private CategoryBannerAdapter bannerAdapter;
    private LabelRvAdapter labelAdapter;
    /**
     * -1 价格默认不排序  0 价格升序  1 价格降序。
     */
    private int priceSortState = -1;
    /**
     * One-based index of the page most recently requested or shown. Any change to the query resets
     * it to 1, and load-more raises it.
     */
    private int pageNumber = 1;

    /**
     * Sent as the classify filter of the goods request. It starts as the intent value and is later
     * replaced by the selected label's id list, serialized as a JSON string.
     */
    private String classifyIds;
    /**
     * Never sent with the goods request. It only gates loadGoods and keys the header request.
     */
    private String parentId;
    /**
     * Id of the selected label. It is matched against the header labels to pick the starting
     * selection.
     */
    private String labelId;
    /**
     * 筛选标记，选中时为"1"
     */
    private String filterValue = "";
    /**
     * 升序降序
     */
    private String sortOrder = "";
    /**
     * 排序字段
     */
    private String sortField = "seq";

    /**
     * Labels from the header response, in the same order as the label adapter's rows, so a row
     * position indexes straight into this list.
     */
    private List<CategoryHeaderInfoJson.DataBean.LabelBean> labelList = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        classifyIds = getIntentString("keyCategoryId");
        parentId = getIntentString("keyParentId");
        labelId = getIntentString("keyId");
        // Starts with default ordering highlighted: the selected sort view gets MONOSPACE and the
        // others get DEFAULT, the same pairing widgetClick uses.
        defaultSortView.setSelected(true);
        defaultSortView.setTypeface(Typeface.MONOSPACE);
        priceSortView.setSelected(false);
        priceSortView.setTypeface(Typeface.DEFAULT);
        filterView.setSelected(false);

        // The adapters must be created before loadHeader, because its callback writes into all
        // three.
        initBanner();
        initLabelList();
        initGoodsList();
        //加载头部
        loadHeader();
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.back_bt).setOnClickListener(this);
        goodsAdapter.setOnItemClickListener(this);
        goodsAdapter.setOnLoadMoreListener(this, goodsRecycler);
        searchButton.setOnClickListener(this);
        defaultSortView.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        priceSortView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        findViewById(R.id.filter_btn).setOnClickListener(this);
        labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Switching labels replaces both the label id and the classify ids with that
                // label's own values, then reloads from page 1.
                labelAdapter.setSelectedPosition(position);
                labelId = labelList.get(position).getId();
                // Serializes the label's id list as a JSON array string, the same form loadHeader
                // uses when it picks a default label.
                classifyIds = JSON.toJSONString(labelList.get(position).getAdminClassifyIdList());
                pageNumber = 1;
                loadGoods();
            }
        });
        bannerAdapter.setOnItemClickListener(new ViewHolderCallback() {
            @Override
            public void onViewHolderSelected(RecyclerView.ViewHolder viewHolder) {
                // The banner is taken from the holder's current adapter position, so the click
                // follows the banner actually shown.
                CategoryHeaderInfoJson.DataBean.BannerBean bannerBean = bannerAdapter.getBanner(viewHolder.getAdapterPosition());
                AppRouter.getInstance(context).navigate(bannerBean.getRedirectType(),
                        bannerBean.getRedirect(), bannerBean.getRedirectContent(),
                        bannerBean.getRedirectTitle());
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1500 ms before reloading page 1. onComplete in loadGoods then stops the
                // spinner.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        loadGoods();
                    }
                }, 1500);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is only enabled while the app bar is within 10 px of fully
                // expanded. For example, an offset of -6 enables it and -40 disables it, so a
                // collapsed header cannot start a refresh.
                if (Math.abs(verticalOffset) <= 10) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        titleView = (DpTextView) findViewById(R.id.title_tv);
        goodsRecycler = (BaseRecyclerView) findViewById(R.id.goods_recycler);
        searchButton = (DpTextView) findViewById(R.id.search_bt);
        priceSortView = (DpTextView) findViewById(R.id.price_sort_tv);
        filterView = (DpTextView) findViewById(R.id.filter_tv);
        defaultSortView = (DpTextView) findViewById(R.id.default_sort_tv);
        priceSortLayout = (FrameLayout) findViewById(R.id.price_sort_layout);
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        bannerLayout = (RecyclerBannerLayout) findViewById(R.id.category_banner);
        labelRecycler = (BaseRecyclerView) findViewById(R.id.label_recycler);
        refreshLayout = (MSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // Lets the refresh indicator travel down to 200 dp, converted to pixels for this screen.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(this, 200));
    }

    /**
     * 加载商品
     **/
    private void loadGoods() {
        // Without a parent id no request is made. The same toast appears on every later attempt,
        // including label, sort and refresh triggers.
        if (TextUtils.isEmpty(parentId)) {
            ToastUtils.showToast(R.string.toast_Params_exception);
            return;
        }
        // The blocking dialog appears only for a first-page load that the swipe spinner is not
        // already showing, and never while the activity is finishing.
        if (pageNumber == 1 && !refreshLayout.isRefreshing() && !isFinishing()) {
            showLoadingDialog();
        }
        // Captures the page this request is for, so the callbacks can tell whether pageNumber has
        // moved on since the request was sent.
        final int requestPage = pageNumber;
        CategoryApi.getInstance().getGoodsByClassify(sortField, sortOrder, filterValue,
                classifyIds, pageNumber, new TaskCallback<ClassificationContentJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errPair) {
                        ToastUtils.showToastText(errPair.second);
                        // The failed page is requested again on retry.
                        if (requestPage == pageNumber && pageNumber > 1) {
                            pageNumber--;
                        }
                        goodsAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(ClassificationContentJson json) {
                        // Drops a response whose page no longer matches pageNumber. For example, a
                        // page 2 reply that arrives after a sort tap reset the list to page 1 is
                        // ignored.
                        if (goodsAdapter == null || requestPage != pageNumber) return;
                        // Page 1 replaces the whole list, and later pages are appended.
                        if (pageNumber == 1) {
                            goodsAdapter.setNewData(json.getData().getContent());
                        } else {
                            goodsAdapter.addData(json.getData().getContent());
                        }
                        // Load-more stops only when the current page equals the server's total.
                        // For example, with totalPages 4, page 4 ends paging and pages 1 to 3
                        // leave it open.
                        if (json.getData().getTotalPages() == pageNumber) {
                            goodsAdapter.loadMoreEnd();
                        } else {
                            goodsAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after either outcome, so the refresh spinner and the loading dialog
                        // are both cleared whichever branch ran.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 加载头部的候选分类。
     **/
    private void loadHeader() {
        // This dialog may overlap the one from the first loadGoods call that this method's
        // callbacks trigger.
        showLoadingDialog();
        CategoryApi.getInstance().getCategoryHeaderInfo(parentId,
                new TaskCallback<CategoryHeaderInfoJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errPair) {
                        ToastUtils.showToastText(errPair.second);
                        // If the header fails, goods still load, using the classify ids from the
                        // intent.
                        loadGoods();
                    }

                    @Override
                    public void onSuccess(CategoryHeaderInfoJson json) {
                        if (!TextUtils.isEmpty(json.getData().getTitle())) {
                            titleView.setText(json.getData().getTitle());
                        }
                        // An empty or missing banner list hides the banner area instead of leaving
                        // it blank.
                        if (!ListUtils.isListEmpty(json.getData().getBanner())) {
                            bannerAdapter.setBanners(json.getData().getBanner());
                            bannerAdapter.notifyDataSetChanged();
                            bannerLayout.refreshBanner();
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                        if (!ListUtils.isListEmpty(json.getData().getLabel())) {
                            // Appends rather than replaces, so the list holds whatever it held
                            // before plus these labels.
                            labelList.addAll(json.getData().getLabel());
                            int labelSelectedPosition = 0;
                            List<LabelRvEntity> labels = new ArrayList<>();
                            for (int i = 0; i < labelList.size(); i++) {
                                CategoryHeaderInfoJson.DataBean.LabelBean labelBean = labelList.get(i);
                                labels.add(new LabelRvEntity(labelBean.getId(), labelBean.getName()));
                                // The selection defaults to 0. If more than one label matches
                                // labelId, the last match wins.
                                if (TextUtils.equals(labelId, labelBean.getId())) {
                                    labelSelectedPosition = i;
                                }
                            }
                            // The position is set without a notify because setNewData on the next
                            // line redraws the rows anyway.
                            labelAdapter.setSelectedPositionNoNotify(labelSelectedPosition);
                            labelAdapter.setNewData(labels);
                            labelRecycler.smoothScrollToPosition(labelSelectedPosition);
                            // With no label id from the intent, the first label becomes active,
                            // and its ids drive the first goods request.
                            if (TextUtils.isEmpty(labelId)) {
                                labelId = labelList.get(labelSelectedPosition).getId();
                                classifyIds = JSON.toJSONString(labelList.get(labelSelectedPosition).getAdminClassifyIdList());
                            }
                        } else {
                            labelRecycler.setVisibility(View.GONE);
                        }
                        // The first goods load waits for the header, so classifyIds already
                        // reflects any default label.
                        loadGoods();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void initGoodsList() {
        // Goods are shown in two staggered columns, spaced 8 dp apart.
        goodsRecycler.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        goodsRecycler.addItemDecoration(GridItemSpaceDecoration.ofDp(8));
        goodsAdapter = new CategoryGoodsAdapter(context, null);
        goodsAdapter.showDefaultEmptyView(getLayoutInflater(), goodsRecycler);
        // The shared empty view contains an add-address button, which is hidden on this screen.
        goodsAdapter.getEmptyView().findViewById(R.id.add_address_tv).setVisibility(View.GONE);
        goodsAdapter.setEmptyText("暂无相关商品");
        goodsAdapter.bindToRecyclerView(goodsRecycler);
        goodsAdapter.setOnLoadMoreListener(this, goodsRecycler);
    }

    private void initBanner() {
        bannerAdapter = new CategoryBannerAdapter(this, null);
        // Banners advance on their own every 3000 ms and show an indicator. onResume and onStop
        // resume and pause that playback.
        bannerLayout.setAutoPlaying(true)
                .setShowIndicator(true)
                .setAutoPlayDuration(3000)
                .setMoveSpeed(1)
                .setAdapter(bannerAdapter);
    }

    private void initLabelList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The snap helper settles the horizontal label row so a label lines up after a fling.
        new LinearSnapHelper().attachToRecyclerView(labelRecycler);
        labelRecycler.setLayoutManager(manager);
        labelRecycler.addItemDecoration(new SpaceItemDecoration(this, 8, 8, 1000));
        labelAdapter = new LabelRvAdapter(null, 2);
        labelAdapter.bindToRecyclerView(labelRecycler);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassificationContentJson.DataBean.ClassificationContentBean bean = goodsAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        Intent intent;
        // A relation type of 1 opens goods detail. Every other value opens package detail, and
        // each screen takes the relation id under a different extra key.
        if (bean.getRelationType() == 1) {
            intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", bean.getRelationId());
        } else {
            intent = new Intent(this, PackageDetailActivity.class);
            intent.putExtra("keyId", bean.getRelationId());
        }
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // After a 1500 ms delay, pageNumber is raised and the next page is requested. loadGoods
        // lowers it again if that page fails.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber++;
                loadGoods();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.resumePlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.pausePlay();
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.search_bt:
                startActivity(new Intent(this, SearchGoodsActivity.class));
                break;
            case R.id.price_sort_tv:
            case R.id.price_sort_layout:
                // Price sort cycles through states. From unsorted (-1), the first tap selects
                // ascending (0) and moves the highlight from default to price. Later taps flip
                // between 0 and 1, since 1 - state maps 0 to 1 and 1 to 0.
                if (priceSortState == -1) {
                    defaultSortView.setSelected(false);
                    defaultSortView.setTypeface(Typeface.DEFAULT);
                    priceSortView.setSelected(true);
                    priceSortView.setTypeface(Typeface.MONOSPACE);
                    // The label shows the current price direction, matching the sortOrder set
                    // below.
                    priceSortView.setText(getString(R.string.select_price_asc));
                    priceSortState = 0;
                } else {
                    if (priceSortState == 0) {
                        priceSortView.setText(getString(R.string.select_price_desc));
                    } else {
                        priceSortView.setText(getString(R.string.select_price_asc));
                    }
                    priceSortState = 1 - priceSortState;
                }
                sortField = "price";
                // Example: the first tap gives state 0 and "asc", the second gives 1 and "desc",
                // and the third gives 0 and "asc" again.
                sortOrder = priceSortState == 1 ? "desc" : "asc";
                pageNumber = 1;
                // Scrolls back to the top, because page 1 of the new ordering replaces the list.
                goodsRecycler.smoothScrollToPosition(0);
                //加载数据
                loadGoods();
                break;
            case R.id.default_sort_tv:
                // Tapping default while already in default order does nothing, so the list is not
                // reloaded.
                if (priceSortState == -1) return;
                defaultSortView.setSelected(true);
                defaultSortView.setTypeface(Typeface.MONOSPACE);
                priceSortView.setSelected(false);
                priceSortView.setTypeface(Typeface.DEFAULT);
                priceSortView.setText(getString(R.string.select_price_asc));
                priceSortState = -1;
                sortField = "seq";
                // Default order sends the "seq" field with an empty order string, the same values
                // the fields start with.
                sortOrder = "";
                pageNumber = 1;
                goodsRecycler.smoothScrollToPosition(0);
                //加载数据
                loadGoods();
                break;
            case R.id.filter_tv:
            case R.id.filter_layout:
            case R.id.filter_btn:
                // The selected state of the filter view is the single source of truth. The filter
                // value becomes "1" when the view is on and an empty string when it is off.
                filterView.setSelected(!filterView.isSelected());
                if (filterView.isSelected()) {
                    filterValue = "1";
                } else {
                    filterValue = "";
                }
                pageNumber = 1;
                goodsRecycler.smoothScrollToPosition(0);
                // 加载数据。
                loadGoods();
                break;
            case R.id.back_bt:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_goods;
    }
}
