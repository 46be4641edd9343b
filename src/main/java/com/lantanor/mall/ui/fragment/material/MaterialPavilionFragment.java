/*
 * Shows a paged, filterable feed of material posts in a RecyclerView, with a header holding a
 * search entry and type tabs, and sends each item action to a preview, detail, share or download
 * flow. initView finds the list and refresh views, and initData then builds the adapter, inflates
 * the header (which creates the tab views) and loads page 1. initListener uses those header views,
 * so it must run after initData. loadMaterials is the single fetch path for tab switches,
 * pull-to-refresh and load-more; it reads pageNum and materialType, and its callbacks drop replies
 * that no longer match them. Share actions fetch goods or package detail to work out prices for
 * ShareGoodsDialog, while save actions copy text and download media through MediaDownloader before
 * opening ShareMaterialDialog.
 */
package com.lantanor.mall.ui.fragment.material;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.MaterialPavilionAdapter;
import com.lantanor.mall.dialog.ShareGoodsDialog;
import com.lantanor.mall.dialog.ShareMaterialDialog;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.entity.material.MaterialClickJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.ui.activity.common.FullScreenVideoPlayActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.SearchMaterialActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for header clicks, adapter child clicks and long clicks, media
 * taps, pull-to-refresh, load-more and the permission dialog callbacks, so all user input funnels
 * into the methods below.
 */
public class MaterialPavilionFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, MaterialPavilionAdapter.VideoPlayClickListener,
        MaterialPavilionAdapter.AdapterImageClickListener, MaterialPavilionAdapter.SingleImageClickListener, StatusListener, BaseQuickAdapter.OnItemChildLongClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private BaseRecyclerView recyclerView;
    private MaterialPavilionAdapter adapter;
    private MSwipeRefreshLayout refreshLayout;

    /**
     * One-based page for the next request: reset to 1 by a tab switch or refresh, raised by
     * load-more, and lowered again when a load-more fails.
     */
    private int pageNum = 1;
    /**
     * Filter sent to the API. The empty string is the All tab, and the other tabs set "1", "3" or
     * "4".
     */
    private String materialType = "";

    private DpTextView searchView;
    private DpTextView tabType1;
    private DpTextView tabAll;
    private DpTextView tabType3;
    private DpTextView tabType4;

    /**
     * The tab currently highlighted. It starts as tabAll in addHeaderView, and each tab click
     * moves the selected state and typeface from it to the clicked tab.
     */
    private DpTextView selectedTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_pavilion;
    }

    @Override
    protected void initData() {
       // Starts with no data; loadMaterials fills the list later through setNewData or addData.
       adapter = new MaterialPavilionAdapter(null); 
       // The adapter is bound to the list first, so the load-more footer and the header added next
       // attach to this RecyclerView.
       adapter.bindToRecyclerView(recyclerView);
       adapter.setEnableLoadMore(true);
       adapter.setLoadMoreView(new LoadMoreViewVariantB());
       // Must run after the adapter exists, because it calls adapter.addHeaderView, and it is also
       // what creates the tab views that initListener registers.
       addHeaderView();
       loadMaterials();
    }

    @Override
    protected void initView(View parent) {
        recyclerView = parent.findViewById(R.id.sfl_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // Keeps up to 20 offscreen rows ready for reuse, so scrolling back does not rebind
        // media-heavy items.
        recyclerView.setItemViewCacheSize(20);
        refreshLayout = parent.findViewById(R.id.srl_refresh);
        // Sets the refresh spinner's resting position to 200dp, converted to pixels for this
        // device.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(activity, 200));
    }

    @Override
    protected void initListener() {
        // These header views are null until addHeaderView has run.
        searchView.setOnClickListener(this);
        tabType1.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabType3.setOnClickListener(this);
        tabType4.setOnClickListener(this);
        adapter.setAdapterImageClickListener(this);
        adapter.setVideoPlayClickListener(this);
        adapter.setSingleImageClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        // Passing the RecyclerView lets the adapter trigger onLoadMoreRequested as the footer
        // scrolls into view.
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(activity, SearchMaterialActivity.class));
                break;

            case R.id.tv_type_1:
                // The early return is needed as well as saving a reload: if the tab is already
                // selected, selectedTab is this same view, so the setSelected(false) below would
                // un-highlight it.
                if (TextUtils.equals("1", materialType)) return; 
                materialType = "1";
                tabType1.setSelected(true);
                tabType1.setTypeface(Typeface.MONOSPACE);
                selectedTab.setSelected(false);
                selectedTab.setTypeface(Typeface.DEFAULT);
                selectedTab = tabType1;
                // Resetting to page 1 makes loadMaterials show the loading dialog and makes its
                // reply replace the list instead of appending to it.
                pageNum = 1;
                loadMaterials();
                break;

            case R.id.tv_tab_all:
                // The All tab is tracked by an empty materialType rather than a code.
                if (TextUtils.isEmpty(materialType)) return;
                materialType = "";
                tabAll.setSelected(true);
                tabAll.setTypeface(Typeface.MONOSPACE);
                selectedTab.setSelected(false);
                selectedTab.setTypeface(Typeface.DEFAULT);
                selectedTab = tabAll;
                pageNum = 1;
                loadMaterials();
                break;

            case R.id.tv_type_3:
                if (TextUtils.equals("3", materialType)) return; 
                materialType = "3";
                tabType3.setSelected(true);
                tabType3.setTypeface(Typeface.MONOSPACE);
                selectedTab.setSelected(false);
                selectedTab.setTypeface(Typeface.DEFAULT);
                selectedTab = tabType3;
                pageNum = 1;
                loadMaterials();
                break;

            case R.id.tv_type_4:
                if (TextUtils.equals("4", materialType)) return; 
                materialType = "4";
                tabType4.setSelected(true);
                tabType4.setTypeface(Typeface.MONOSPACE);
                selectedTab.setSelected(false);
                selectedTab.setTypeface(Typeface.DEFAULT);
                selectedTab = tabType4;
                pageNum = 1;
                loadMaterials();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.collect_material:
                // A relationType of 1 opens goods detail under keyGoodsId, 2 opens package detail
                // under keyId, and any other value does nothing. The id is joined to "" to send it
                // as a string.
                if (this.adapter.getData().get(position).getRelationType() == 1) {
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId", this.adapter.getData().get(position).getRelationId() + "");
                    LogUtils.errorWithTag("goods---id", this.adapter.getData().get(position).getRelationId() + "");
                    startActivity(intent);
                } else  if (this.adapter.getData().get(position).getRelationType() == 2) {
                    Intent intent = new Intent(activity, PackageDetailActivity.class);
                    intent.putExtra("keyId", this.adapter.getData().get(position).getRelationId() +"");
                    startActivity(intent);
                }
                break;

            case R.id.share_material:
                // With no stored token, the user is shown a toast and sent to login, and no share
                // request is made.
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    ToastUtils.showLongToastText("请先登录哦");
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // A relationType of 1 shares as goods and every other value as a package. The id
                // comes from getProductAndPackage, not from the item's own relationId.
                if (this.adapter.getData().get(position).getRelationType() == 1) {
                   loadGoodsShare("" + this.adapter.getData().get(position).getProductAndPackage().getRelationId());
                } else {
                   loadPackageShare("" + this.adapter.getData().get(position).getProductAndPackage().getRelationId());
                }

                break;

            case R.id.save_material:
                // The click is reported and the text copied before any check, so both happen even
                // when the item has no resource.
                reportMaterialClick("" + this.adapter.getData().get(position).getId());
                ClipboardUtils.copyToClipboard(getContext(), this.adapter.getData().get(position).getContent());
                // An item without resources stops after copying its text.
                if (ListUtils.isListEmpty(this.adapter.getData().get(position).getResource())) return;
                // Type 1 downloads the image list and type 2 the video. Type 3, and types 1 or 2
                // with no media, copy the item URL when present and open an empty share dialog.
                int type = this.adapter.getData().get(position).getType();
                if (type == 1) {
                    if (ListUtils.isListEmpty(this.adapter.getData().get(position).getImgUrls())) {
                        if(!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                            ClipboardUtils.copyToClipboard(getContext(), this.adapter.getData().get(position).getUrl());
                        }
                        // Empty file list, path and URL, so the dialog has no media to attach.
                        ShareMaterialDialog.newInstance(new ArrayList<>(), "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                    } else {
                        downloadImages(this.adapter.getData().get(position).getImgUrls());
                    }
                } else if (type == 2) {
                    if (this.adapter.getData().get(position).getVideoBean() == null) {
                        if(!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                            ClipboardUtils.copyToClipboard(getContext(), this.adapter.getData().get(position).getUrl());
                        }
                        ShareMaterialDialog.newInstance(new ArrayList<>() ,"", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                    } else {
                        downloadVideo(this.adapter.getData().get(position).getVideoBean().getVedioUrl());
                    }

                } else if (type == 3) {
                    if(!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                        ClipboardUtils.copyToClipboard(getContext(), this.adapter.getData().get(position).getUrl());
                    }
                    ShareMaterialDialog.newInstance(new ArrayList<>(), "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                }
                break;
            
            case R.id.big_url:
                Intent intent = new Intent(activity, WebActivity.class);
                // The item URL is opened in-app here; a long press on the same view copies it
                // instead.
                intent.putExtra("keyUrl", this.adapter.getData().get(position).getUrl());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onImagesClick(List<String> images, int position) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        // Copied into an ArrayList so it can be passed as a Serializable extra, whatever List type
        // the adapter supplies.
        intent.putExtra("keyUrl", new ArrayList<>(images));
        intent.putExtra("keyPos", position);
        startActivity(intent);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true consumes the long press for these two views; any other view returns false
        // so the press is not handled here.
        if (view.getId() == R.id.big_url) {
            ClipboardUtils.copyToClipboard(activity, this.adapter.getData().get(position).getUrl());
            ToastUtils.showLongToastText("链接已经复制啦,快去浏览器打开吧");
            return true;
        } else if (view.getId() == R.id.text_expand) {
            ClipboardUtils.copyToClipboard(activity, this.adapter.getData().get(position).getContent());
            ToastUtils.showLongToastText("文字复制成功");
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // The Handler is created on the calling thread. The page is only raised inside the delayed
        // run, so a tab switch during the 1500ms wait still resets it before the increment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pageNum++;
                loadMaterials();
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // After 2000ms the list reloads from page 1. Because the refresh spinner is showing,
        // loadMaterials skips the loading dialog.
        refreshLayout.postDelayed(new Runnable() {
            public void run() {
                pageNum = 1;
                loadMaterials();
            }
        }, 2000);
    }

    private void loadMaterials() {
        // The loading dialog appears only for first-page loads that are not a pull-to-refresh;
        // load-more relies on the list footer instead.
        if (!refreshLayout.isRefreshing() && pageNum == 1) {
            showLoading();
        }
        // Snapshots of the request so callbacks can spot a tab switch or refresh that happened
        // meanwhile. Example: page 3 is in flight, the user taps tab "3", pageNum becomes 1, and
        // the page-3 reply is ignored.
        final int page = pageNum;
        final String type = materialType;
        // Only the page and type filters are filled in; every other query argument is sent as an
        // empty string.
        RecommendMaterialApi.getInstance().loadMaterials(pageNum, "", materialType, "",
                "", "", "", "", "","", "", "",
                new TaskCallback<MaterialJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                        // Rolls back only for the latest load-more of the same tab, so the next
                        // load-more retries that page: a failed page 3 sets pageNum to 2, and the
                        // next request raises it back to 3. A failed page 1 leaves the list
                        // untouched.
                        if (page > 1 && page == pageNum && TextUtils.equals(type, materialType)) {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(MaterialJson result) {
                        // A stale reply from an older page or another tab is dropped without
                        // touching the list or the footer.
                        if (page != pageNum || !TextUtils.equals(type, materialType)) return;
                        // An empty page clears the list when it is page 1 and ends the footer.
                        if (ListUtils.isListEmpty(result.getData().getList())) {
                            if (page == 1) {
                                adapter.setNewData(new ArrayList<MaterialJson.MaterialData>());
                            }
                            adapter.loadMoreEnd();
                            return;
                        }
                        // A new ArrayList is built from the reply's list, and that copy is what
                        // the adapter receives.
                        ArrayList<MaterialJson.MaterialData> data = new ArrayList(result.getData().getList());
                        // Equal to page after the stale check above, so a first page replaces the
                        // list and later pages append.
                        if (pageNum == 1) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                        }
                        // The footer ends once the page number equals totalPage. For example, with
                        // totalPage 3, pages 1 and 2 call loadMoreComplete and page 3 calls
                        // loadMoreEnd.
                        if (pageNum == result.getData().getTotalPage()) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Hides whichever indicator this load showed: the refresh spinner for
                        // pull-to-refresh, otherwise the loading dialog.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Fetches package detail and opens ShareGoodsDialog with the package picture, name, two prices
     * and ordinary package id, passing false as the last flag where the goods path passes true.
     */
    private void loadPackageShare(String packageId) {
        showLoading();
        GoodsApi.getInstance().loadPackageDetail(packageId, new TaskCallback<PackageDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Error code -11 shows a title-less dialog with one button and the tips_1 text;
                // every other error shows its message as a toast.
                if (error.first == -11) {
                    MaterialDialogFragment2.newInstance(new DialogConfig().setContent(getString(R.string.tips_1))
                            .setShowTitle(false).setShowCancel(false)).show(getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }

            }

            @Override
            public void onSuccess(PackageDetailJson result) {

                // The flash-sale prices need isRushPurchase to equal the string "true", a non-null
                // rush dto, and a rush status above 0. Any missing part falls through to the
                // normal prices.
                if (TextUtils.equals("true", result.getData().getIsRushPurchase()) && result.getData().getRushPurchaseGoodsInfoDto() != null &&
                        result.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && result.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
                    // 秒杀价
                    ShareGoodsDialog.newInstance(result.getData().getPic(), result.getData().getName(), result.getData().getSkuTotalPrice(),
                        result.getData().getRushPurchaseGoodsInfoDto().getActivityPrice(), result.getData().getOrdinaryPackageId(), false).show(getChildFragmentManager(), "share_dialog");
                } else {
                    TextUtils.isEmpty(result.getData().getShareUnderlinedPrice());
                    // Otherwise the first price is skuTotalPrice, and the second is sharePrice,
                    // falling back to price when sharePrice is empty.
                    String sharePrice = result.getData().getSkuTotalPrice();
                    String share2Price = !TextUtils.isEmpty(result.getData().getSharePrice()) ? result.getData().getSharePrice() : result.getData().getPrice();
                    // 特卖价
                    ShareGoodsDialog.newInstance(result.getData().getPic(), result.getData().getName(), sharePrice,
                        share2Price, result.getData().getOrdinaryPackageId(), false).show(getChildFragmentManager(), "share_dialog");
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches goods detail, works out the crossed-out price (underPrice) and the selling price,
     * and opens ShareGoodsDialog with the images, SPU name and SPU id.
     */
    private void loadGoodsShare(String goodsId) {

        showLoading();
        GoodsApi.getInstance().loadGoodsDetail(goodsId, new TaskCallback<GoodsDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Same -11 handling as the package path, but with the tips_2 text.
                if (error.first == -11) {
                    MaterialDialogFragment2.newInstance(new DialogConfig().setContent(getString(R.string.tips_2))
                            .setShowTitle(false).setShowCancel(false)).show(getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onSuccess(GoodsDetailJson result) {
                GoodsDetailJson.GoodsDetailData data = result.getData();
                String price = "";
                String underPrice = "";
                // There are three cases: no SKUs give "0.00" for both prices, one SKU uses that
                // SKU, and several SKUs take the highest values.
                if (!ListUtils.isListEmpty(data.getSkuEntityList())) {
                    if (data.getSkuEntityList().size() == 1) { // 单sku
                        // Whether a flash sale applies is checked on the single SKU, but the
                        // prices are then read from the goods-level rush dto.
                        if (TextUtils.equals("true", data.getSkuEntityList().get(0).getIsRushPurchase()) && data.getSkuEntityList().get(0).getRushPurchaseStatus() != null && data.getSkuEntityList().get(0).getRushPurchaseStatus() > 0) {
                            // 命中秒杀; 取秒杀的价格
                            underPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                            price = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                        } else {
                            // Goods-level share prices win, and each falls back to the SKU's
                            // oriPrice or price when empty.
                            underPrice = data.getShareUnderlinedPrice();
                            if (TextUtils.isEmpty(underPrice)) {
                                underPrice = data.getSkuEntityList().get(0).getOriPrice();
                            }
                            price = data.getSharePrice();
                            if (TextUtils.isEmpty(price)) {
                                price = data.getSkuEntityList().get(0).getPrice();
                            }
                        }
                    } else {
                        // 多sku; 找最高价和最低价
                        String highPrice = "";
                        String lowPrice = "";
                        String highSkuPrice = "";
                        String lowSkuPrice = "";
                        // Tracks the highest and lowest values of two series. The selling series
                        // uses rushPurchasePrice for SKUs in an active sale and price otherwise;
                        // the crossed-out series uses price for sale SKUs and oriPrice otherwise.
                        // An empty string means unset, so the first SKU seeds all four. Taking
                        // isLessThan(a, b) as a below b, non-sale SKUs priced 10 and 25 with
                        // oriPrice 15 and 30 give a highPrice of 25 and a highSkuPrice of 30.
                        for (GoodsDetailJson.GoodsSku sku: data.getSkuEntityList()) {
                            boolean isRushPrice = TextUtils.equals("true", sku.getIsRushPurchase()) && sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() > 0;
                            // 求普通价或者对应的秒杀价的最高/低价格
                            if (TextUtils.isEmpty(highPrice)) {
                                highPrice = isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else if (StringUtils.isLessThan(highPrice, isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice())) {
                                highPrice = isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice();
                            }
                            if (TextUtils.isEmpty(highSkuPrice)) {
                                highSkuPrice = isRushPrice ? sku.getPrice() : sku.getOriPrice();
                            } else if (StringUtils.isLessThan(highSkuPrice, isRushPrice ? sku.getPrice() : sku.getOriPrice())) {
                                highSkuPrice = isRushPrice ? sku.getPrice() : sku.getOriPrice();
                            }
                            if (TextUtils.isEmpty(lowPrice)) {
                                lowPrice = isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else if (StringUtils.isLessThan(isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice(), lowPrice)) {
                                lowPrice = isRushPrice ? sku.getRushPurchasePrice() : sku.getPrice();
                            }
                            if (TextUtils.isEmpty(lowSkuPrice)) {
                                lowSkuPrice = isRushPrice ? sku.getPrice() : sku.getOriPrice();
                            } else if (StringUtils.isLessThan(isRushPrice ? sku.getPrice() : sku.getOriPrice(), lowSkuPrice)) {
                                lowSkuPrice = isRushPrice ? sku.getPrice() : sku.getOriPrice();
                            }
                        }

                        // In a goods-level flash sale, the dto's activity prices are preferred,
                        // falling back to the formatted highest crossed-out and selling values.
                        if (TextUtils.equals("true", data.getIsRushPurchase()) && data.getRushPurchaseGoodsInfoDto() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
                            underPrice = TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) ? StringUtils.formatPrice(highSkuPrice) : StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice());
                            price = TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) ? StringUtils.formatPrice(highPrice) : StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
                        } else {
                            // 多sku 取最高的原价和售价
                            underPrice = data.getShareUnderlinedPrice();
                            if (TextUtils.isEmpty(underPrice)) {
                                underPrice = StringUtils.formatPrice(highSkuPrice);
                            }
                            price = data.getSharePrice();
                            if (TextUtils.isEmpty(price)) {
                                price = StringUtils.formatPrice(highPrice);
                            }
                        }
                    }
                } else {
                    // A goods item with no SKU list still opens the dialog, with both prices set
                    // to "0.00".
                    underPrice = "0.00";
                    price = "0.00";
                }
                ShareGoodsDialog.newInstance(data.getImages(), data.getSpuName(), underPrice, price, data.getSpuId(), true).show(getChildFragmentManager(), "share_dialog");
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Download failures post message 1 here so the toast is shown on the thread that created the
     * fragment. onDestroy nulls this field, which is why the failure callbacks check it for null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
               ToastUtils.showLongToastText("下载失败啦,等等再试试吧");
            }
        }
    };
    /**
     * Downloads one video. On success the share dialog gets the saved file path and the source
     * URL; progress and batch callbacks are left empty.
     */
    private void downloadVideo(final String url) {
        new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onProgress(long downloaded, long total) {

            }

            @Override
            public void onVideoSaved(String filePath) {
                ShareMaterialDialog.newInstance(new ArrayList<>(), filePath, url).show(getChildFragmentManager(), "shareMaterial_dialog");
            }

            @Override
            public void onAllDone(ArrayList<String> paths) {

            }

            @Override
            public void onFailed(String msg) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            }

            // When storage permission is missing, a toast is shown and this app's system settings
            // page opens. NEW_TASK is added because the intent is started straight from the
            // activity.
            @Override
            public void onNoPermission() {
                ToastUtils.showLongToastText("请手动打开app存储权限");
                Intent appIntent = new Intent();
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(appIntent);
            }
        }).downloadVideo(url);
    }
    /**
     * Downloads a list of images and, once all are saved, passes the local file paths to the share
     * dialog. A failure also logs its message.
     */
    private void downloadImages(List<String> images) {
        new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onProgress(long downloaded, long total) {
                
            }

            @Override
            public void onVideoSaved(String filePath) {

            }

            @Override
            public void onAllDone(ArrayList<String> files) {
                ShareMaterialDialog.newInstance(files, "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
            }

            @Override
            public void onFailed(String msg) {
              if (handler != null) {
                  handler.sendEmptyMessage(1);
              }
              LogUtils.errorWithTag("download___error", msg);
            }

            @Override
            public void onNoPermission() {
                ToastUtils.showLongToastText("请手动打开app存储权限");
                Intent appIntent = new Intent();
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(appIntent);
            }
        }).downloadImages(images);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early when either array is empty, as happens when the request is interrupted, so
        // indexing [0] below cannot fail.
        if (grantResults.length == 0 || permissions.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showLongToastText("权限获取成功,快去下载素材吧");
        } else {
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                requestPermissions(permissions, 1002);
            } else {
                // After a permanent denial, the dialog is tagged type 101 with params "setting",
                // which onSure matches to open settings.
                MaterialDialogFragment.newInstance(new DialogConfig().setContent("下载素材需要获取存储权限,拒绝给予权限将无法使用下载功能." +
                        "是否去设置?").setContentSize(14)
                        .setTitle("温馨提示").setTitleSize(16).setShowTitle(true).setCancelText("取消").setSureText("去设置")
                        .setType(101).setParams("setting")).show(getChildFragmentManager(), "permission_dialog");
            }
        }


    }

    @Override
    public void onSure(int type, String params) {
        // Settings opens with request code 1002, so onActivityResult checks the permission again
        // once the user returns.
        if (type == 101 && TextUtils.equals("setting", params)) {
            Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            startActivityForResult(appIntent, 1002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // Back from settings, WRITE_EXTERNAL_STORAGE is checked. If it is still denied, it is
            // requested again with the same code, so the result goes back to
            // onRequestPermissionsResult.
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showLongToastText("权限获取成功,快去下载素材吧");
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            }
        }
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    public void onImageClick(String url) {
        // Uses the same keyUrl and keyPos extras as onImagesClick, as a one-item list at position
        // 0.
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        intent.putExtra("keyUrl", list);
        intent.putExtra("keyPos", 0);
        startActivity(intent);
    }

    @Override
    public void onVideoPlay(String url) {
        Intent intent = new Intent(activity, FullScreenVideoPlayActivity.class);
        intent.putExtra("videoUrl", url);
        startActivity(intent);
    }

    private void addHeaderView() {
       // Inflated against the RecyclerView for its layout params but not attached, because the
       // adapter attaches it as a header.
       View header = LayoutInflater.from(activity).inflate(R.layout.material_header_view, recyclerView, false);
       searchView = header.findViewById(R.id.tv_search);
       tabType1 = header.findViewById(R.id.tv_type_1);
       tabAll = header.findViewById(R.id.tv_tab_all);
       tabType3 = header.findViewById(R.id.tv_type_3);
       tabType4 = header.findViewById(R.id.tv_type_4);
       // The All tab starts highlighted to match the initial empty materialType.
       tabAll.setSelected(true);
       tabAll.setTypeface(Typeface.MONOSPACE);
       selectedTab = tabAll;
       adapter.addHeaderView(header);
       // Keeps the header, with its search and tabs, visible when the list is empty, so an empty
       // tab can still be left.
       adapter.setHeaderAndEmpty(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending failure messages and nulls the handler, so download failures that arrive
        // after destroy skip the toast.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Reports a save click to the server. All three callbacks are empty, so its result and any
     * error never affect the copy and download flow in onItemChildClick.
     */
    private void reportMaterialClick(String materialId) {

        RecommendMaterialApi.getInstance().downloadMaterial(materialId, new TaskCallback<MaterialClickJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                
            }

            @Override
            public void onSuccess(MaterialClickJson result) {
                
            }

            @Override
            public void onComplete() {
                
            }
        });
    }
}
