/*
 * Shows a paged, pull-to-refresh list of marketing materials under a header with a search entry
 * and four category tabs, fetching each page from RecommendMaterialApi by pageNum and category.
 * Refresh resets pageNum to 1 and load-more advances it, and the fields pageNum, category,
 * currentTab and adapter are shared by every loading path. Taps on item children open goods or
 * package details, build share dialogs from prices fetched through GoodsApi, copy text and
 * download images or video before showing ShareMaterialDialog, or open a web page. A denied
 * storage permission is handled through a settings dialog and request code 1002. initData must run
 * after initView, because it binds to recyclerView, and before initListener, because it creates
 * the adapter and header views that initListener uses.
 */
package com.lantanor.mall.ui.fragment.material_pavilion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.MaterialPavilionAdapter;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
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
import com.lantanor.mall.ui.widget.dialog.ShareGoodsDialog;
import com.lantanor.mall.dialog.ShareMaterialDialog;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the listener for adapter child clicks and long clicks, image and video
 * callbacks, refresh, load-more and dialog results. Header clicks are handled in onViewClick,
 * which switches on the header view ids.
 */
public class MaterialPavilionFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, MaterialPavilionAdapter.OnVideoPlayClickListener, MaterialPavilionAdapter.OnAdapterImageClickListener, MaterialPavilionAdapter.OnSingleImageClickListener, DialogActionListener, BaseQuickAdapter.OnItemChildLongClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * These header views come from the inflated header in initHeader, not from the fragment
     * layout, so they stay null until initData has run.
     */
    private DpTextView searchText;
    private DpTextView tabSingle;
    private DpTextView tabAll;
    private DpTextView tabThree;
    private DpTextView tabFour;

    private BaseRecyclerView recyclerView;
    private MSwipeRefreshLayout refreshLayout;

    /**
     * The tab now drawn as selected. Switching tabs clears its selection and typeface before
     * pointing it at the new tab.
     */
    private DpTextView currentTab;
    private MaterialPavilionAdapter adapter;
    /**
     * 1-based page to request next. Load-more raises it before loading, and a failed later page
     * lowers it again, so the retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Empty means the All tab. The other tabs set "1", "3" or "4", and the value is passed as the
     * third argument of getMaterialList.
     */
    private String category = "";

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Download failures post message 0x001 here instead of showing the toast directly,
     * and onDestroy nulls the field, which is why every sender checks for null first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0x001 is the only message any code here sends, and it is used only for download
            // failures.
            if (msg.what == 0x001) {
                ToastUtils.showToastText("下载失败啦,等等再试试吧");
            }
        }
    };

    /**
     * 图片批量下载
     */
    private void downloadImages(List<String> list) {
        // Downloads every image URL in the list. On failure it posts the toast message; without
        // storage permission it opens this app's system settings page; when all downloads finish
        // it shows the share dialog with the saved paths and no video.
        MediaDownloader helper = new MediaDownloader(this, new MediaDownloader.DownloadListener() {

            @Override
            public void onFailed(String s) {
                if (handler != null) {
                    handler.sendEmptyMessage(0x001);
                }
                LogUtils.d("download___error", s);
            }

            @Override
            public void onVideoSaved(String s) {

            }

            @Override
            public void onNoPermission() {
                ToastUtils.showToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                // The new-task flag lets the settings page start from mContext, which might not be
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package:" URI naming this app makes the settings screen open on this app's
                // details page.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            }

            @Override
            public void onProgress(long l, long l2) {

            }

            @Override
            public void onAllDone(ArrayList<String> paths) {
                // Saved file paths go in as the image list, and both video arguments are empty
                // because this is an image-only share.
                ShareMaterialDialog.newInstance(paths, "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
            }
        });

        helper.downloadImages(list);
    }

    private void downloadVideo(final String videoUrl) {
        // Same listener shape as downloadImages, but completion is reported through onVideoSaved
        // and onAllDone is left empty.
        MediaDownloader helper = new MediaDownloader(this, new MediaDownloader.DownloadListener() {

            @Override
            public void onFailed(String s) {
                if (handler != null) {
                    handler.sendEmptyMessage(0x001);
                }
            }

            @Override
            public void onVideoSaved(String s) {
                // Passes an empty image list, the local saved path s, and the original remote URL,
                // so the dialog can use both the file and the link.
                ShareMaterialDialog.newInstance(new ArrayList<>(), s, videoUrl).show(getChildFragmentManager(), "shareMaterial_dialog");
            }

            @Override
            public void onNoPermission() {
                ToastUtils.showToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            }

            @Override
            public void onProgress(long l, long l2) {

            }

            @Override
            public void onAllDone(ArrayList<String> strings) {

            }
        });

        helper.downloadVideo(videoUrl);
    }

    /**
     * 商品分享
     */
    private void showGoodsShareDialog(String ordinaryPackageId) {
        // The loading indicator is shown before the request, and onComplete dismisses it.
        showLoading();
        GoodsApi.getInstance().getGoodsDetail(ordinaryPackageId, new HttpCallback<GoodsDetailJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> error) {
                // Error code -11 gets a title-less dialog with the goods-deleted text and no
                // cancel button; any other error only shows the server message as a toast.
                if (error.code == -11) {
                    MaterialDialog dialog = MaterialDialog.newInstance(new DialogConfig()
                            .setContent(getString(R.string.goods_delete_tips))
                            .setShowTitle(false)
                            .setShowCancel(false));
                    dialog.show(getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showToastText(error.message);
                }
            }

            @Override
            public void onSuccess(GoodsDetailJson data) {
                // Works out the crossed-out price and the selling price for the share dialog. The
                // result depends on whether there are any SKUs, exactly one SKU, or several.
                GoodsDetailJson.GoodsDetailData goodsDetailData = data.getData();
                String underlinePrice = "";
                String price = "";
                if (!ListUtils.isEmpty(goodsDetailData.getSkuEntityList())) {
                    // With a single SKU, it counts as on sale only when isRushPurchase is "true"
                    // and its status is non-null and above 0. In that case both prices come from
                    // the goods-level rush DTO; otherwise share prices are used, falling back to
                    // the SKU's original price and price.
                    if (goodsDetailData.getSkuEntityList().size() == 1) {
                        if (TextUtils.equals("true", goodsDetailData.getSkuEntityList().get(0).getIsRushPurchase()) && goodsDetailData.getSkuEntityList().get(0).getRushPurchaseStatus() != null && goodsDetailData.getSkuEntityList().get(0).getRushPurchaseStatus() > 0) {
                            underlinePrice = goodsDetailData.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                            price = goodsDetailData.getRushPurchaseGoodsInfoDto().getActivityPrice();
                        } else {
                            underlinePrice = !TextUtils.isEmpty(goodsDetailData.getShareUnderlinedPrice()) ? goodsDetailData.getShareUnderlinedPrice() : goodsDetailData.getSkuEntityList().get(0).getOriPrice();
                            price = !TextUtils.isEmpty(goodsDetailData.getSharePrice()) ? goodsDetailData.getSharePrice() : goodsDetailData.getSkuEntityList().get(0).getPrice();
                        }
                    } else {
                        // For several SKUs, each SKU's effective selling price is its rush price
                        // when on sale, else its normal price. Its crossed-out price is its normal
                        // price when on sale, else its original price. The loop tracks the
                        // smallest and largest of each, comparing the price strings with
                        // StringUtils.isGreaterThan.
                        String minPrice = "";
                        String minUnderlinePrice = "";
                        String maxPrice = "";
                        String maxUnderlinePrice = "";
                        for (GoodsDetailJson.GoodsSku sku : goodsDetailData.getSkuEntityList()) {
                            //是否是秒杀的状态
                            boolean isRush = TextUtils.equals("true", sku.getIsRushPurchase()) && sku.getRushPurchaseStatus() != null && sku.getRushPurchaseStatus() > 0;
                            // An empty tracker means this is the first SKU, which seeds the value.
                            // For example, non-sale SKU prices "12.00" then "9.90" leave minPrice
                            // at "9.90".
                            if (TextUtils.isEmpty(minPrice)) {
                                minPrice = isRush ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else {
                                if (StringUtils.isGreaterThan(minPrice, isRush ? sku.getRushPurchasePrice() : sku.getPrice())) {
                                    minPrice = isRush ? sku.getRushPurchasePrice() : sku.getPrice();
                                }
                            }

                            if (TextUtils.isEmpty(minUnderlinePrice)) {
                                minUnderlinePrice = isRush ? sku.getPrice() : sku.getOriPrice();
                            } else {
                                if (StringUtils.isGreaterThan(minUnderlinePrice, isRush ? sku.getPrice() : sku.getOriPrice())) {
                                    minUnderlinePrice = isRush ? sku.getPrice() : sku.getOriPrice();
                                }
                            }

                            if (TextUtils.isEmpty(maxPrice)) {
                                maxPrice = isRush ? sku.getRushPurchasePrice() : sku.getPrice();
                            } else {
                                if (StringUtils.isGreaterThan(isRush ? sku.getRushPurchasePrice() : sku.getPrice(), maxPrice)) {
                                    maxPrice = isRush ? sku.getRushPurchasePrice() : sku.getPrice();
                                }
                            }

                            if (TextUtils.isEmpty(maxUnderlinePrice)) {
                                maxUnderlinePrice = isRush ? sku.getPrice() : sku.getOriPrice();
                            } else {
                                if (StringUtils.isGreaterThan(isRush ? sku.getPrice() : sku.getOriPrice(), maxUnderlinePrice)) {
                                    maxUnderlinePrice = isRush ? sku.getPrice() : sku.getOriPrice();
                                }
                            }
                        }

                        // The goods-level rush flag and the DTO status decide the branch, not the
                        // per-SKU flags. So a SKU on sale inside goods not marked on sale still
                        // counts toward the minimums used in the normal branch.
                        if (TextUtils.equals("true", goodsDetailData.getIsRushPurchase()) && goodsDetailData.getRushPurchaseGoodsInfoDto() != null && goodsDetailData.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && goodsDetailData.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
                            //秒杀的状态
                            //分享划线价
                            underlinePrice = !TextUtils.isEmpty(goodsDetailData.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) ? StringUtils.formatPrice(goodsDetailData.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) : StringUtils.formatPrice(minUnderlinePrice);
                            //分享价
                            price = !TextUtils.isEmpty(goodsDetailData.getRushPurchaseGoodsInfoDto().getActivityPrice()) ? StringUtils.formatPrice(goodsDetailData.getRushPurchaseGoodsInfoDto().getActivityPrice()) : StringUtils.formatPrice(minPrice);
                        } else {
                            //普通状态
                            //分享划线价
                            underlinePrice = !TextUtils.isEmpty(goodsDetailData.getShareUnderlinedPrice()) ? goodsDetailData.getShareUnderlinedPrice() : StringUtils.formatPrice(minUnderlinePrice);
                            //分享价
                            price = !TextUtils.isEmpty(goodsDetailData.getSharePrice()) ? goodsDetailData.getSharePrice() : StringUtils.formatPrice(minPrice);
                        }
                    }
                } else {
                    // With no SKUs, both prices show as "0.00" instead of leaving the dialog
                    // strings empty.
                    underlinePrice = "0.00";
                    price = "0.00";
                }

                // The final true marks a goods share; package shares pass false with the package
                // id.
                ShareGoodsDialog goodsDialog = ShareGoodsDialog.newInstance(goodsDetailData.getImages(), goodsDetailData.getSpuName(), underlinePrice, price, goodsDetailData.getSpuId(), true);
                goodsDialog.show(getChildFragmentManager(), "share_dialog");
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 加载素材
     */
    private void loadMaterials() {
        // The blocking loader appears only for page 1 when the request is not from a
        // pull-to-refresh. Refreshes already show the swipe spinner, and load-more shows the
        // adapter footer.
        if (!refreshLayout.isRefreshing()) {
            if (pageNum == 1) {
                showLoading();
            }
        }

        // Only the page number and category are filled in; every other filter argument is sent as
        // an empty string.
        RecommendMaterialApi.getInstance().getMaterialList(pageNum, "", category, "", "", "", "", "", "", "", "", "", new HttpCallback<MaterialJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> error) {
                // A failed first page keeps the list that is already shown. For a later page,
                // pageNum steps back and the footer switches to its failed state, so the next
                // load-more retries that page.
                ToastUtils.showToastText(error.message);
                if (pageNum > 1) {
                    pageNum = pageNum - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(MaterialJson materialJson) {
                // An empty or null page list clears the data on page 1 and ends load-more on
                // later pages.
                if (!ListUtils.isEmpty(materialJson.getData().getList())) {
                    // Hands the adapter its own list copy, so adding pages later does not change
                    // the response object.
                    List<MaterialJson.MaterialData> dataList = new ArrayList<>(materialJson.getData().getList());
                    if (pageNum == 1) {
                        adapter.setNewData(dataList);
                    } else {
                        adapter.addData(dataList);
                    }
                    // The footer ends only when pageNum equals totalPage exactly. For example,
                    // with totalPage 3, page 3 ends loading while pages 1 and 2 allow another
                    // load.
                    if (pageNum == materialJson.getData().getTotalPage()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else if (pageNum == 1) {
                    adapter.setNewData(new ArrayList<>());
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onComplete() {
                // Undoes whichever indicator the request used: it stops the swipe spinner after a
                // refresh, otherwise it dismisses the loader.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 套餐分享
     *
     * @param ordinaryPackageId 套餐id
     */
    private void showPackageShareDialog(String ordinaryPackageId) {
        // Same loading and -11 handling as the goods share, but it uses the package-deleted text.
        showLoading();
        GoodsApi.getInstance().getPackageDetail(ordinaryPackageId, new HttpCallback<PackageDetailJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> error) {
                if (error.code == -11) {
                    MaterialDialog dialog = MaterialDialog.newInstance(new DialogConfig()
                            .setContent(getString(R.string.package_detail_delete_tips))
                            .setShowTitle(false)
                            .setShowCancel(false));
                    dialog.show(getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showToastText(error.message);
                }
            }

            @Override
            public void onSuccess(PackageDetailJson data) {
                // A package counts as on sale only when its flag is "true", the rush DTO is
                // present, and the DTO status is above 0. Then the crossed-out price is the SKU
                // total and the selling price is the activity price.
                if (TextUtils.equals("true", data.getData().getIsRushPurchase()) && data.getData().getRushPurchaseGoodsInfoDto() != null && data.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
                    //套餐处于秒杀状态
                    ShareGoodsDialog goodsDialog = ShareGoodsDialog.newInstance(data.getData().getPic(), data.getData().getName(), data.getData().getSkuTotalPrice(), data.getData().getRushPurchaseGoodsInfoDto().getActivityPrice(), data.getData().getOrdinaryPackageId(), false);
                    goodsDialog.show(getChildFragmentManager(), "share_dialog");
                } else {
                    //套餐处于普通状态
                    TextUtils.isEmpty(data.getData().getShareUnderlinedPrice());
                    // Outside a sale, the crossed-out price is always the SKU total. The selling
                    // price is the share price when one is set, else the package price.
                    String underLinePrice = data.getData().getSkuTotalPrice();

                    String price = !TextUtils.isEmpty(data.getData().getSharePrice()) ? data.getData().getSharePrice() : data.getData().getPrice();

                    ShareGoodsDialog goodsDialog = ShareGoodsDialog.newInstance(data.getData().getPic(), data.getData().getName(), underLinePrice, price, data.getData().getOrdinaryPackageId(), false);
                    goodsDialog.show(getChildFragmentManager(), "share_dialog");
                }
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void initHeader() {
        // Inflated against recyclerView for layout params without being attached, because the
        // adapter adds it as a header.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_material_pavilion_header, recyclerView, false);
        searchText = view.findViewById(R.id.search_material_et);
        tabSingle = view.findViewById(R.id.tab_single_tv);
        tabAll = view.findViewById(R.id.tab_all_tv);
        tabThree = view.findViewById(R.id.tab_three_tv);
        tabFour = view.findViewById(R.id.tab_four_tv);

        // Starts with All selected, which matches the initial empty category. The monospace
        // typeface marks the selected tab, and DEFAULT marks the others.
        tabAll.setSelected(true);
        tabAll.setTypeface(Typeface.MONOSPACE);
        currentTab = tabAll;

        adapter.addHeaderView(view);
        // Keeps the header, and so the tabs and search entry, visible together with the empty view
        // when a category has no materials.
        adapter.setHeaderAndEmpty(true);
    }

    /**
     * 上报素材点击
     */
    private void reportMaterialClick(String resId) {
        // Sends the click report and ignores its result and any error, so copying continues
        // whether or not the report succeeds.
        RecommendMaterialApi.getInstance().reportMaterialClick(resId, new HttpCallback<MaterialClickJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> error) {

            }

            @Override
            public void onSuccess(MaterialClickJson data) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_pavilion;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.material_pavilion_rv);
        // A vertical linear list with 20 cached item views, so recently scrolled-off material
        // cards are kept instead of being rebound at once.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemViewCacheSize(20);

        refreshLayout = (MSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Lets the refresh spinner travel down to 200dp, converted to pixels for this screen.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(mContext, 200));
    }

    @Override
    protected void initListener() {
        // Depends on initData having created the header views and the adapter; calling this
        // earlier would hit null fields.
        searchText.setOnClickListener(this);
        tabSingle.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);

        adapter.setAdapterImageClickListener(this);
        adapter.setVideoPlayClickListener(this);
        adapter.setSingleImageClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        // Load-more is tied to recyclerView, so scrolling near the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Starts with no data and binds to the list before initHeader adds the header. The first
        // page is then requested once the header is in place.
        adapter = new MaterialPavilionAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new LoadMoreViewVariantB());

        initHeader();
        loadMaterials();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is used directly as an index into adapter.getData() for every branch below.
        switch (view.getId()) {
            case R.id.material_detail:
                //产品素材详情点击操作
                if (this.adapter.getData().get(position).getRelationType() == 1) {
                    //商品
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId", "" + this.adapter.getData().get(position).getRelationId());
                    LogUtils.d("goods---id", "" + this.adapter.getData().get(position).getRelationId());
                    startActivity(intent);
                } else if (this.adapter.getData().get(position).getRelationType() == 2) {
                    //套餐
                    Intent intent = new Intent(mContext, PackageDetailActivity.class);
                    intent.putExtra("keyId", "" + this.adapter.getData().get(position).getRelationId());
                    startActivity(intent);
                }
                break;
            case R.id.material_share:
                //产品素材分享操作
                if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ToastUtils.showToastText("请先登录哦");
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Any relation type other than 1 is treated as a package. Sharing reads the id
                    // from getProductAndPackage(), not from the material itself.
                    if (this.adapter.getData().get(position).getRelationType() == 1) {
                        showGoodsShareDialog(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));
                    } else {
                        showPackageShareDialog(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));
                    }
                }
                break;
            case R.id.material_copy:
                // Copy always reports the click and copies the text first. If the resource list is
                // not empty, type 1 downloads images, type 2 downloads the video, and type 3
                // handles the link.
                reportMaterialClick("" + this.adapter.getData().get(position).getId());
                // 素材文字操作--复制文字
                ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getContent());

                if (!ListUtils.isEmpty(this.adapter.getData().get(position).getResource())) {
                    //下载图片或者视频
                    if (this.adapter.getData().get(position).getType() == 1) {
                        // An image material with no image URLs falls back to copying its link,
                        // then opens the share dialog with nothing attached.
                        if (!ListUtils.isEmpty(this.adapter.getData().get(position).getImgUrls())) {
                            downloadImages(this.adapter.getData().get(position).getImgUrls());
                        } else {
                            if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                                //复制地址,
                                ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
                            }
                            ShareMaterialDialog.newInstance(new ArrayList<>(), "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                        }
                    } else if (this.adapter.getData().get(position).getType() == 2) {
                        // Without video info, this falls back to the same link copy and empty
                        // share dialog as the image case.
                        if (this.adapter.getData().get(position).getVideoBean() != null) {
                            downloadVideo(this.adapter.getData().get(position).getVideoBean().getVedioUrl());
                        } else {
                            if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                                //复制地址,
                                ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
                            }
                            ShareMaterialDialog.newInstance(new ArrayList<>(), "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                        }
                    } else if (this.adapter.getData().get(position).getType() == 3) {
                        if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                            //复制地址,
                            ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
                        }
                        ShareMaterialDialog.newInstance(new ArrayList<>(), "", "").show(getChildFragmentManager(), "shareMaterial_dialog");
                    }
                }
                break;
            case R.id.material_redirection_url:
                // Opens the material's URL in the in-app web page.
                Intent intentWeb = new Intent(mContext, WebActivity.class);
                intentWeb.putExtra("keyUrl", this.adapter.getData().get(position).getUrl());
                startActivity(intentWeb);
                break;
        }
    }

    /**
     * Nothing to do when a dialog is dismissed; only the permission dialog result below is acted
     * on.
     */
    @Override
    public void onDialogDismiss(int requestCode) {

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long-pressing the link copies the URL, and long-pressing the content copies the text.
        // Returning true consumes the press, and any other view returns false so it is not
        // consumed.
        if (view.getId() == R.id.material_redirection_url) {
            //复制地址,
            ClipboardUtils.copyText(mContext, this.adapter.getData().get(position).getUrl());
            ToastUtils.showToastText("链接已经复制啦,快去浏览器打开吧");
            return true;
        } else if (view.getId() == R.id.material_content) {
            ClipboardUtils.copyText(mContext, this.adapter.getData().get(position).getContent());
            ToastUtils.showToastText("文字复制成功");
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // After a 1.5 s delay it advances pageNum and loads, so the load-more footer stays visible
        // for at least that long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = pageNum + 1;
                loadMaterials();
            }
        }, 1500);

    }

    @Override
    public void onRefresh() {
        // After a 2 s delay it restarts from page 1 with the current category; the spinner stays
        // on until loadMaterials completes.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                loadMaterials();
            }
        }, 2000);
    }

    @Override
    protected void onViewClick(View v) {
        // Each tab reloads only when its category differs from the current one. For example,
        // tapping All while category is "" changes nothing. A change moves the selection styling,
        // resets to page 1, and fetches again.
        switch (v.getId()) {
            case R.id.search_material_et:
                Intent intent = new Intent(mContext, SearchMaterialActivity.class);
                startActivity(intent);
                break;
            // The first tab maps to category "1", and the third and fourth tabs map to "3" and
            // "4".
            case R.id.tab_single_tv:
                if (!TextUtils.equals("1", category)) {
                    category = "1";
                    tabSingle.setSelected(true);
                    tabSingle.setTypeface(Typeface.MONOSPACE);
                    currentTab.setSelected(false);
                    currentTab.setTypeface(Typeface.DEFAULT);
                    currentTab = tabSingle;
                    pageNum = 1;
                    loadMaterials();
                }
                break;
            case R.id.tab_all_tv:
                if (!TextUtils.isEmpty(category)) {
                    category = "";
                    tabAll.setSelected(true);
                    tabAll.setTypeface(Typeface.MONOSPACE);
                    currentTab.setSelected(false);
                    currentTab.setTypeface(Typeface.DEFAULT);
                    currentTab = tabAll;
                    pageNum = 1;
                    loadMaterials();
                }
                break;
            case R.id.tab_three_tv:
                if (!TextUtils.equals("3", category)) {
                    category = "3";
                    tabThree.setSelected(true);
                    tabThree.setTypeface(Typeface.MONOSPACE);
                    currentTab.setSelected(false);
                    currentTab.setTypeface(Typeface.DEFAULT);
                    currentTab = tabThree;
                    pageNum = 1;
                    loadMaterials();
                }
                break;
            case R.id.tab_four_tv:
                if (!TextUtils.equals("4", category)) {
                    category = "4";
                    tabFour.setSelected(true);
                    tabFour.setTypeface(Typeface.MONOSPACE);
                    currentTab.setSelected(false);
                    currentTab.setTypeface(Typeface.DEFAULT);
                    currentTab = tabFour;
                    pageNum = 1;
                    loadMaterials();
                }
                break;
        }
    }

    @Override
    public void previewSingleImage(String imageUrl) {
        // Wraps the single URL in a one-item list at position 0, so the preview screen gets the
        // same extras as a multi-image preview.
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        List<String> list = new ArrayList<>();
        list.add(imageUrl);
        intent.putExtra("keyUrl", new ArrayList<>(list));
        intent.putExtra("keyPos", 0);
        startActivity(intent);
    }

    @Override
    public void previewPictures(List<String> list, int position) {
        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
        // Copied into an ArrayList because the preview screen receives the URLs as a serializable
        // list extra.
        intent.putExtra("keyUrl", new ArrayList<>(list));
        intent.putExtra("keyPos", position);
        startActivity(intent);
    }

    @Override
    public void playVideo(String videoUrl) {
        Intent intent = new Intent(mContext, FullScreenVideoPlayActivity.class);
        // Passes the remote URL so the full-screen player streams it.
        intent.putExtra("videoUrl", videoUrl);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked, and an empty result, as from a cancelled
        // request, does nothing.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // A false rationale after a denial, as after a permanent denial, means asking again
            // would not show a prompt. So it offers the settings dialog, whose type 101 and params
            // "setting" are matched in onPermissionDialogResult.
            if (!shouldShowRequestPermissionRationale(permissions[0])) {
                Material2Dialog dialog = Material2Dialog.newInstance(new DialogConfig()
                        .setContent("下载素材需要获取存储权限,拒绝给予权限将无法使用下载功能.是否去设置?")
                        .setContentSize(14)
                        .setTitle("温馨提示")
                        .setTitleSize(16)
                        .setShowTitle(true)
                        .setCancelText("取消")
                        .setSureText("去设置")
                        .setType(101)
                        .setParams("setting"));
                dialog.show(getChildFragmentManager(), "permission_dialog");
            } else {
                // While the system still shows the rationale, it asks again with code 1002. This
                // repeats until the user grants the permission or denies it permanently.
                requestPermissions(permissions, 1002);
            }
        } else {
            ToastUtils.showToastText("权限获取成功,快去下载素材吧");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1002 here means the user is returning from the settings page opened by
        // onPermissionDialogResult. If storage is still not granted, it requests again, and the
        // answer comes back through onRequestPermissionsResult.
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                //存储权限已经获取到
                ToastUtils.showToastText("权限获取成功,快去下载素材吧");
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            }
        }
    }

    @Override
    public void onPermissionDialogResult(int requestCode, String params) {
        // Both the dialog type and its params must match the permission dialog built above; other
        // dialog results are ignored.
        if (requestCode == 101 && TextUtils.equals("setting", params)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            // Started for a result with code 1002, so onActivityResult checks the permission again
            // when the user comes back.
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued failure toast and nulls the field, so later download failures skip
        // posting because of their null checks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
