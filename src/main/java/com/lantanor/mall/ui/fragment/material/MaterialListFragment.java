/*
 * Shows a pull-to-refresh, paged list of materials fetched from RecommendMaterialApi, with list
 * items that can be shared, saved, opened or liked. initView finds the views and builds the empty
 * view. initData reads the arguments, binds a MaterialPavilionAdapter and loads page 1.
 * initListeners wires the adapter callbacks, refresh and EventBus. The mutable pageIndex is shared
 * by refresh, load-more and every loadMaterials callback. Saving media goes through
 * MediaDownloader, and the storage-permission flow links onRequestPermissionsResult, onSure and
 * onActivityResult through request code 1002 and dialog type 101.
 */
package com.lantanor.mall.ui.fragment.material;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.MaterialDialogFragment;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.MaterialPavilionAdapter;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.dialog.ShareGoodsDialog;
import com.lantanor.mall.dialog.ShareMaterialDialog;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.goods.GoodsDetailJson;
import com.lantanor.mall.entity.goods.PackageDetailJson;
import com.lantanor.mall.entity.material.MaterialClickJson;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.ui.activity.common.FullScreenVideoPlayActivity;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.common.WebActivity;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the refresh layout, the adapter's load-more, click and long-click
 * events, and the adapter's image and video taps. StatusListener supplies the onSure and onCancel
 * callbacks for the permission dialog shown here.
 */
public class MaterialListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener, MaterialPavilionAdapter.AdapterImageClickListener, MaterialPavilionAdapter.VideoPlayClickListener, MaterialPavilionAdapter.SingleImageClickListener, StatusListener {
    private MaterialPavilionAdapter adapter;
    private String classification;
    private View emptyView;
    private Handler handler;
    private String id;
    private String keyword;
    /**
     * Query filters sent unchanged to loadMaterials; they begin empty, and initData can replace
     * them with null when an argument key is missing.
     */
    private String materialIds;
    /**
     * Passed to the API as the text "false" or whatever the caller supplied, never as a boolean.
     */
    private String needFilter;
    /**
     * One-based page number. Refresh resets it to 1, load-more raises it, and page 1 decides
     * whether results replace or append and whether the empty view is shown.
     */
    private int pageIndex;
    private RecyclerView recyclerView;
    private MSwipeRefreshLayout refreshLayout;
    private String relationId;
    private String relationType;
    /**
     * Adapter position of the last tapped item, or -1 when none. The like-event handler uses it as
     * a fast path before scanning the list.
     */
    private int selectedPosition;
    private DpTextView tipView;

    public MaterialListFragment() {
        this.pageIndex = 1;
        this.keyword = "";
        this.classification = "";
        this.id = "";
        this.materialIds = "";
        this.relationType = "";
        this.relationId = "";
        this.needFilter = "false";
        this.selectedPosition = -1;
        // A Handler made with no Looper binds to the constructing thread, which here is the thread
        // creating the fragment. Download-failure callbacks send what == 1 to it so the toast is
        // shown on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what == 1) {
                    ToastUtils.showLongToastText("下载失败啦,等等再试试吧");
                }
            }
        };
    }

    /**
     * Each value is stored under the bundle key that initData reads back. A non-empty relationId
     * also switches the empty-view tip text.
     */
    public static MaterialListFragment newInstance(String id, String classification, String keyword, String materialIds, String relationType, String relationId, String needFilter) {
        Bundle bundle = new Bundle();
        MaterialListFragment materialListFragment = new MaterialListFragment();
        bundle.putString("keyId", id);
        bundle.putString("key_keyWord", keyword);
        bundle.putString("key_classification", classification);
        bundle.putString("key_materialIds", materialIds);
        bundle.putString("key_relationType", relationType);
        bundle.putString("key_relationId", relationId);
        bundle.putString("key_need_filter", needFilter);
        materialListFragment.setArguments(bundle);
        return materialListFragment;
    }

    /**
     * Reports a save or download of the material identified by materialId. All three callbacks are
     * empty, so the result and any error are ignored and nothing waits on the call.
     */
    private void reportMaterialClick(String materialId) {
        RecommendMaterialApi.getInstance().downloadMaterial(materialId, new TaskCallback<MaterialClickJson, Pair<Integer, String>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Pair<Integer, String> error) {
            }

            @Override
            public void onSuccess(MaterialClickJson materialClickJson) {
            }
        });
    }

    @Override
    public void onSure(int type, String params) {
        // Only the permission dialog from onRequestPermissionsResult carries type 101 and params
        // "setting". It opens this app's system settings page, and the result returns to
        // onActivityResult under code 1002.
        if (type == 101 && TextUtils.equals("setting", params)) {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onImagesClick(List<String> urls, int position) {
        Intent intent = new Intent(this.activity, PicturePreviewActivity.class);
        // The URLs are copied into an ArrayList so the list can be put as a Serializable extra
        // next to the start index.
        intent.putExtra("keyUrl", new ArrayList(urls));
        intent.putExtra("keyPos", position);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_material_list;
    }

    @Override
    protected void initData() {
        // getString returns null for a missing key, so a field can become null here. Later checks
        // use TextUtils.isEmpty, which treats null as empty.
        if (getArguments() != null) {
            this.keyword = getArguments().getString("key_keyWord");
            this.classification = getArguments().getString("key_classification");
            this.id = getArguments().getString("keyId");
            this.materialIds = getArguments().getString("key_materialIds");
            this.relationId = getArguments().getString("key_relationId");
            this.relationType = getArguments().getString("key_relationType");
            this.needFilter = getArguments().getString("key_need_filter");
        }
        // tipView and emptyView are set in initView, so initData needs initView to have run first.
        if (!TextUtils.isEmpty(this.relationId)) {
            this.tipView.setText(getString(R.string.text_date_empty));
        }
        // The adapter starts with no data, and the first loadMaterials call fills it.
        // disableLoadMoreIfNotFullPage stops load-more from firing while the first page does not
        // fill the screen.
        MaterialPavilionAdapter materialPavilionAdapter = new MaterialPavilionAdapter(null);
        this.adapter = materialPavilionAdapter;
        materialPavilionAdapter.setEmptyView(this.emptyView);
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.adapter.disableLoadMoreIfNotFullPage();
        loadMaterials();
    }

    @Override
    protected void initListeners() {
        // The adapter is created in initData, so initListeners must run after it. EventBus
        // registration here is paired with unregister in onDestroy.
        this.adapter.setOnItemChildClickListener(this);
        this.adapter.setOnItemChildLongClickListener(this);
        this.adapter.setVideoPlayClickListener(this);
        this.adapter.setAdapterImageClickListener(this);
        this.adapter.setSingleImageClickListener(this);
        this.adapter.setOnLoadMoreListener(this, this.recyclerView);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Remembering the position lets onEventMainThread update the item without a search
                // when a like is toggled on the detail screen. Type 1 opens the recommend detail
                // screen, and any other type opens the video detail screen.
                MaterialListFragment.this.selectedPosition = position;
                Intent intent = MaterialListFragment.this.adapter.getData().get(position).getType() == 1 ? new Intent(MaterialListFragment.this.activity, RecommendMaterialDetailActivity.class) : new Intent(MaterialListFragment.this.activity, VideoMaterialDetailActivity.class);
                intent.putExtra("keyId", MaterialListFragment.this.adapter.getData().get(position).getId());
                MaterialListFragment.this.startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
        this.refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initView(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this.activity));
        this.refreshLayout = (MSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Keeps the refresh layout's parents from intercepting its touch events, so its pull
        // gesture is not taken by an outer scroll.
        this.refreshLayout.requestDisallowInterceptTouchEvent(true);
        // The empty view is inflated without a parent because the adapter attaches it. tipView is
        // kept so initData can change the tip text.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_normal_match_parent, (ViewGroup) null, false);
        this.emptyView = inflate;
        this.tipView = (DpTextView) inflate.findViewById(R.id.tv_empty_tip);
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs when the user returns from the settings page opened in onSure. A value of 0 is
        // PERMISSION_GRANTED. If storage write is still denied, the permission is requested again
        // with the same code, which leads back to onRequestPermissionsResult.
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                ToastUtils.showLongToastText("权限获取成功,快去下载素材吧");
            } else {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the handler drops any queued failure toast. The download callbacks
        // check for null before sending, so a late failure after destroy sends nothing.
        EventBus.getDefault().unregister(this);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent toggleLikeEvent) {
        int position = this.selectedPosition;
        // The fast path applies only if selectedPosition is set, still in range and still holds
        // the same material id. For example, after a refresh, position 3 may hold another id, and
        // then the loop searches the list instead.
        if (position == -1 || position >= this.adapter.getData().size() || !TextUtils.equals(this.adapter.getData().get(position).getId(), toggleLikeEvent.getMaterialId())) {
            // A linear scan updates only the first item whose id matches and redraws only that
            // row. If no item matches, nothing changes.
            for (int index = 0; index < this.adapter.getData().size(); index++) {
                if (TextUtils.equals(this.adapter.getData().get(index).getId(), toggleLikeEvent.getMaterialId())) {
                    this.adapter.getData().get(index).setLikeCount(toggleLikeEvent.getLikeCount());
                    this.adapter.getData().get(index).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
                    this.adapter.notifyItemChanged(index);
                    return;
                }
            }
            return;
        }
        this.adapter.getData().get(this.selectedPosition).setLikeCount(toggleLikeEvent.getLikeCount());
        this.adapter.getData().get(this.selectedPosition).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
        this.adapter.notifyItemChanged(this.selectedPosition);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.share_material) {
            // Sharing needs a stored user token, and without one the login screen opens.
            // relationType 1 shares a single goods item, and any other value is treated as a
            // package. Both read the id from getProductAndPackage, not from the item's own
            // getRelationId.
            if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                ToastUtils.showLongToastText("请先登录哦");
                startActivity(new Intent(this.activity, LoginActivity.class));
                return;
            } else if (this.adapter.getData().get(position).getRelationType() == 1) {
                shareGoods(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));
                return;
            } else {
                sharePackage(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));
                return;
            }
        }
        switch (id) {
            case R.id.collect_material:
                // Opens the linked goods or package detail screen from the item's own relationId.
                // A relationType other than 1 or 2 does nothing.
                if (this.adapter.getData().get(position).getRelationType() == 1) {
                    Intent intent = new Intent(this.activity, GoodsDetailActivity.class);
                    intent.putExtra("keyGoodsId", "" + this.adapter.getData().get(position).getRelationId());
                    startActivity(intent);
                    return;
                } else if (this.adapter.getData().get(position).getRelationType() == 2) {
                    Intent packageIntent = new Intent(this.activity, PackageDetailActivity.class);
                    packageIntent.putExtra("keyId", "" + this.adapter.getData().get(position).getRelationId());
                    startActivity(packageIntent);
                    return;
                } else {
                    return;
                }
            case R.id.save_material:
                // Every save reports the click and copies the text first. The media step then runs
                // only when getResource is non-empty. Type 1 downloads the images, type 2
                // downloads the video, and type 3 copies the URL. Any other type stops after the
                // text copy.
                reportMaterialClick("" + this.adapter.getData().get(position).getId());
                ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getContent());
                if (!ListUtils.isListEmpty(this.adapter.getData().get(position).getResource())) {
                    int type = this.adapter.getData().get(position).getType();
                    if (type != 1) {
                        if (type != 2) {
                            if (type == 3) {
                                if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                                    ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
                                }
                                // Type 3 has no media to download, so the share dialog opens with
                                // an empty path list and empty strings.
                                ShareMaterialDialog.newInstance(new ArrayList(), "", "").showDialog(getChildFragmentManager(), "shareMaterial_dialog");
                            }
                        } else if (this.adapter.getData().get(position).getVideoBean() != null) {
                            downloadVideo(this.adapter.getData().get(position).getVideoBean().getVedioUrl());
                        } else {
                            // A video item without video data falls back to the same empty share
                            // dialog.
                            ShareMaterialDialog.newInstance(new ArrayList(), "", "").showDialog(getChildFragmentManager(), "shareMaterial_dialog");
                        }
                    } else if (!ListUtils.isListEmpty(this.adapter.getData().get(position).getImgUrls())) {
                        downloadImages(this.adapter.getData().get(position).getImgUrls());
                    } else {
                        // An image item with no image URLs copies its link instead, when it has
                        // one, and shows the empty share dialog.
                        if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
                            ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
                        }
                        ShareMaterialDialog.newInstance(new ArrayList(), "", "").showDialog(getChildFragmentManager(), "shareMaterial_dialog");
                    }
                }
                return;
            case R.id.big_url:
                Intent webIntent = new Intent(this.activity, WebActivity.class);
                // The item URL is passed as given, and an empty URL is not checked here.
                webIntent.putExtra("keyUrl", this.adapter.getData().get(position).getUrl());
                startActivity(webIntent);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Returning true consumes the long press so no other handler sees it. Views other than the
        // link and the expanded text return false.
        if (view.getId() == R.id.big_url) {
            ClipboardUtils.copyText(this.activity, this.adapter.getData().get(position).getUrl());
            ToastUtils.showLongToastText("链接已经复制啦,快去浏览器打开吧");
            return true;
        }
        if (view.getId() == R.id.text_expand) {
            ClipboardUtils.copyText(this.activity, this.adapter.getData().get(position).getContent());
            ToastUtils.showLongToastText("文字复制成功");
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // After a 1.5-second delay the page number goes up before the request, so loadMaterials
        // fetches the next page. An error on that page leaves pageIndex raised and only ends
        // load-more.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MaterialListFragment.this.pageIndex++;
                MaterialListFragment.this.loadMaterials();
            }
        }, 1500L);
    }

    @Override
    public void onRefresh() {
        // After 1.5 seconds this goes back to page 1. The refresh indicator is already showing, so
        // loadMaterials skips the loading dialog, and onComplete stops the spinner instead.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaterialListFragment.this.pageIndex = 1;
                MaterialListFragment.this.loadMaterials();
            }
        }, 1500L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission and its result are checked, and 0 is
        // PERMISSION_GRANTED. If the user can still be asked, the request is repeated. Otherwise a
        // dialog with type 101 and params "setting" is shown, and onSure handles it.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] != 0) {
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                requestPermissions(permissions, 1002);
                return;
            }
            // The dialog's sure button reaches onSure with type 101 and params "setting", which
            // opens app settings.
            MaterialDialogFragment.newInstance(new DialogConfig().setContent("下载素材需要获取存储权限,拒绝给予权限否则将无法使用下载功能").setTitle("温馨提示").setShowTitle(true).setCancelText("取消").setSureText("去设置").setType(101).setParams("setting")).showDialog(getChildFragmentManager(), "permission_dialog");
            return;
        }
        ToastUtils.showLongToastText("权限获取成功,快去下载素材吧");
    }

    @Override
    public void onImageClick(String url) {
        Intent intent = new Intent(this.activity, PicturePreviewActivity.class);
        // A single tapped image is wrapped in a one-element list at index 0, so it uses the same
        // preview screen as onImagesClick.
        ArrayList urls = new ArrayList();
        urls.add(url);
        intent.putExtra("keyUrl", urls);
        intent.putExtra("keyPos", 0);
        startActivity(intent);
    }

    @Override
    public void onCancel(int status) {
    }

    @Override
    public void onVideoPlay(String videoUrl) {
        Intent intent = new Intent(this.activity, FullScreenVideoPlayActivity.class);
        // Only the URL string is passed to the full-screen player, so playback depends on that
        // screen reading the "videoUrl" extra.
        intent.putExtra("videoUrl", videoUrl);
        startActivity(intent);
    }

    private void shareGoods(String goodsId) {
        // The loading dialog shown here is dismissed in onComplete, which handles both success and
        // error.
        showLoading();
        GoodsApi.getInstance().loadGoodsDetail(goodsId, new TaskCallback<GoodsDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Error code -11 shows a single-button dialog with the goods-invalid text. Any
                // other error shows the server message as a toast.
                if (error.first.intValue() == -11) {
                    MaterialDialogFragment.newInstance(new DialogConfig().setContent(MaterialListFragment.this.getString(R.string.text_goods_invalid)).setShowTitle(false).setShowCancel(false)).showDialog(MaterialListFragment.this.getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onComplete() {
                MaterialListFragment.this.dismissLoading();
            }

            @Override
            public void onSuccess(GoodsDetailJson goodsDetailJson) {
                String activityPrice;
                String activitySkuPrice;
                GoodsDetailJson.GoodsDetailData data = goodsDetailJson.getData();
                // Chooses the struck-through price (activitySkuPrice) and the selling price
                // (activityPrice) for the share card. With no SKUs both are "0.00". A single SKU
                // in an active rush purchase (flag "true" and status above 0) uses the rush DTO
                // prices, and any other single SKU uses the share prices, falling back to that
                // SKU's original and current prices.
                if (ListUtils.isListEmpty(data.getSkuEntityList())) {
                    activitySkuPrice = "0.00";
                    activityPrice = "0.00";
                } else {
                    if (data.getSkuEntityList().size() == 1) {
                        if (TextUtils.equals("true", data.getSkuEntityList().get(0).getIsRushPurchase()) && data.getSkuEntityList().get(0).getRushPurchaseStatus() != null && data.getSkuEntityList().get(0).getRushPurchaseStatus().intValue() > 0) {
                            activitySkuPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
                            activityPrice = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
                        } else {
                            // This single-SKU path returns the strings unformatted, while the
                            // multi-SKU path below formats its fallbacks with formatPrice.
                            activitySkuPrice = !TextUtils.isEmpty(data.getShareUnderlinedPrice()) ? data.getShareUnderlinedPrice() : data.getSkuEntityList().get(0).getOriPrice();
                            activityPrice = !TextUtils.isEmpty(data.getSharePrice()) ? data.getSharePrice() : data.getSkuEntityList().get(0).getPrice();
                        }
                    } else {
                        // Lowest and highest prices over all SKUs; SKUs in an active rush purchase use their rush price
                        String minPrice = "";
                        String minOriPrice = "";
                        String maxPrice = "";
                        String maxOriPrice = "";
                        for (GoodsDetailJson.GoodsSku goodsSku : data.getSkuEntityList()) {
                            // A SKU counts as in a rush purchase only when its flag is the text
                            // "true" and its status is non-null and positive. Such a SKU offers
                            // its rush price as the selling price and its normal price as the
                            // original price.
                            boolean isRushPurchase = TextUtils.equals("true", goodsSku.getIsRushPurchase()) && goodsSku.getRushPurchaseStatus() != null && goodsSku.getRushPurchaseStatus().intValue() > 0;
                            // An empty running value takes the first candidate. After that,
                            // minPrice is replaced whenever isGreater(minPrice, candidate) holds.
                            // Reading isGreater as greater-than, SKU A (price 10, original 15) and
                            // rush SKU B (rush 8, price 12) give minPrice 8 and minOriPrice 12.
                            if (TextUtils.isEmpty(minPrice)) {
                                minPrice = isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                            } else if (StringUtils.isGreater(minPrice, isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice())) {
                                minPrice = isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                            }
                            if (TextUtils.isEmpty(minOriPrice)) {
                                minOriPrice = isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice();
                            } else if (StringUtils.isGreater(minOriPrice, isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice())) {
                                minOriPrice = isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice();
                            }
                            if (TextUtils.isEmpty(maxPrice)) {
                                maxPrice = isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                            } else if (StringUtils.isGreater(isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice(), maxPrice)) {
                                maxPrice = isRushPurchase ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
                            }
                            if (TextUtils.isEmpty(maxOriPrice)) {
                                maxOriPrice = isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice();
                            } else if (StringUtils.isGreater(isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice(), maxOriPrice)) {
                                maxOriPrice = isRushPurchase ? goodsSku.getPrice() : goodsSku.getOriPrice();
                            }
                        }
                        // For multi-SKU goods, the goods-level rush DTO prices win while that rush
                        // is active, and the share prices win otherwise. Each falls back to the
                        // formatted minimum original or selling price when empty.
                        if (TextUtils.equals("true", data.getIsRushPurchase()) && data.getRushPurchaseGoodsInfoDto() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus().intValue() > 0) {
                            activitySkuPrice = !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) ? StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) : StringUtils.formatPrice(minOriPrice);
                            activityPrice = !TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) ? StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) : StringUtils.formatPrice(minPrice);
                        } else {
                            activitySkuPrice = !TextUtils.isEmpty(data.getShareUnderlinedPrice()) ? data.getShareUnderlinedPrice() : StringUtils.formatPrice(minOriPrice);
                            activityPrice = !TextUtils.isEmpty(data.getSharePrice()) ? data.getSharePrice() : StringUtils.formatPrice(minPrice);
                        }
                    }
                }
                // The final flag is true for goods, while sharePackage passes false to the same
                // dialog.
                ShareGoodsDialog.newInstance(data.getImages(), data.getSpuName(), activitySkuPrice, activityPrice, data.getSpuId(), true).showDialog(MaterialListFragment.this.getChildFragmentManager(), "share_dialog");
            }
        });
    }

    private void sharePackage(String packageId) {
        showLoading();
        GoodsApi.getInstance().loadPackageDetail(packageId, new TaskCallback<PackageDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Mirrors shareGoods: code -11 means the package is offline and shows a
                // single-button dialog, and other errors show a toast.
                if (error.first.intValue() == -11) {
                    MaterialDialogFragment.newInstance(new DialogConfig().setContent(MaterialListFragment.this.getString(R.string.set_meal_is_offline)).setShowTitle(false).setShowCancel(false)).showDialog(MaterialListFragment.this.getChildFragmentManager(), "tips_dialog");
                } else {
                    ToastUtils.showLongToastText(error.second);
                }
            }

            @Override
            public void onComplete() {
                MaterialListFragment.this.dismissLoading();
            }

            @Override
            public void onSuccess(PackageDetailJson packageDetailJson) {
                String totalPrice;
                String price;
                // The package rush price is used only when the flag is "true" and the DTO and its
                // status are present with status above 0.
                if (TextUtils.equals("true", packageDetailJson.getData().getIsRushPurchase()) && packageDetailJson.getData().getRushPurchaseGoodsInfoDto() != null && packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null && packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus().intValue() > 0) {
                    price = packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getActivityPrice();
                    totalPrice = packageDetailJson.getData().getSkuTotalPrice();
                } else {
                    if (!TextUtils.isEmpty(packageDetailJson.getData().getShareUnderlinedPrice())) {
                    }
                    // Both branches use skuTotalPrice as the struck-through total. Only the
                    // selling price differs: rush activity price, else the share price, else the
                    // plain price.
                    totalPrice = packageDetailJson.getData().getSkuTotalPrice();
                    price = !TextUtils.isEmpty(packageDetailJson.getData().getSharePrice()) ? packageDetailJson.getData().getSharePrice() : packageDetailJson.getData().getPrice();
                }
                ShareGoodsDialog.newInstance(packageDetailJson.getData().getPic(), packageDetailJson.getData().getName(), totalPrice, price, packageDetailJson.getData().getOrdinaryPackageId(), false).showDialog(MaterialListFragment.this.getChildFragmentManager(), "share_dialog");
            }
        });
    }

    private void downloadVideo(String videoUrl) {
        // The fragment is handed to MediaDownloader, and this listener gets the outcome. Failure
        // ends the loading state and queues the failure toast through the handler. A saved video
        // opens the share dialog with the file path as the second argument.
        new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onAllDone(ArrayList<String> paths) {
            }

            @Override
            public void onFailed(String message) {
                MaterialListFragment.this.dismissLoading();
                Handler failureHandler = MaterialListFragment.this.handler;
                if (failureHandler != null) {
                    failureHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onNoPermission() {
                // This path opens the app settings screen directly with FLAG_ACTIVITY_NEW_TASK. It
                // does not use request code 1002, so onActivityResult is not involved.
                ToastUtils.showLongToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", MaterialListFragment.this.activity.getPackageName(), null));
                MaterialListFragment.this.activity.startActivity(intent);
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onVideoSaved(String path) {
                MaterialListFragment.this.dismissLoading();
                ShareMaterialDialog.newInstance(null, path, "").showDialog(MaterialListFragment.this.getChildFragmentManager(), "shareMaterial_dialog");
            }
        }).downloadVideo(videoUrl);
    }

    private void downloadImages(List<String> urls) {
        // For images, only onAllDone acts on success, passing the list of saved paths to the share
        // dialog. onVideoSaved and onProgress do nothing.
        new MediaDownloader(this, new MediaDownloader.DownloadListener() {
            @Override
            public void onFailed(String message) {
                // Sends the failure toast message only while the fragment is not destroyed,
                // because onDestroy sets the handler to null.
                Handler failureHandler = MaterialListFragment.this.handler;
                if (failureHandler != null) {
                    failureHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onNoPermission() {
                ToastUtils.showLongToastText("请手动打开app存储权限");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", MaterialListFragment.this.activity.getPackageName(), null));
                MaterialListFragment.this.activity.startActivity(intent);
            }

            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onVideoSaved(String path) {
            }

            @Override
            public void onAllDone(ArrayList<String> paths) {
                ShareMaterialDialog.newInstance(paths, "", "").showDialog(MaterialListFragment.this.getChildFragmentManager(), "shareMaterial_dialog");
            }
        }).downloadImages(urls);
    }

    private void loadMaterials() {
        // The loading dialog appears only for page 1 when no pull-to-refresh is in progress.
        // Load-more pages rely on the adapter footer instead.
        if (!this.refreshLayout.isRefreshing() && this.pageIndex == 1) {
            showLoading();
        }
        // Arguments are positional. The empty strings and needFilter fill the API's remaining
        // parameters in the order the method declares them.
        RecommendMaterialApi.getInstance().loadMaterials(this.pageIndex, this.keyword, this.classification, this.id, this.materialIds, this.relationType, this.relationId, "", "", "", this.needFilter, "", new TaskCallback<MaterialJson, Pair<Integer, String>>() {
            @Override
            public void onComplete() {
                // Ends whichever indicator was started: the refresh spinner if it is running,
                // otherwise the loading dialog.
                if (MaterialListFragment.this.refreshLayout.isRefreshing()) {
                    MaterialListFragment.this.refreshLayout.setRefreshing(false);
                } else {
                    MaterialListFragment.this.dismissLoading();
                }
            }

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // A failed first page clears the list and shows the empty view. A failed later
                // page keeps the rows already loaded and marks the list as having no more pages.
                if (MaterialListFragment.this.pageIndex == 1) {
                    MaterialListFragment.this.adapter.setNewData(null);
                    MaterialListFragment.this.adapter.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    MaterialListFragment.this.adapter.loadMoreEnd();
                }
            }

            @Override
            public void onSuccess(MaterialJson materialJson) {
                if (!ListUtils.isListEmpty(materialJson.getData().getList())) {
                    // The empty view is hidden as soon as any page returns items.
                    if (MaterialListFragment.this.adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        MaterialListFragment.this.adapter.getEmptyView().setVisibility(View.GONE);
                    }
                    // Page 1 replaces the data, so a refresh drops earlier pages, while later
                    // pages are appended.
                    if (MaterialListFragment.this.pageIndex == 1) {
                        MaterialListFragment.this.adapter.setNewData(materialJson.getData().getList());
                    } else {
                        MaterialListFragment.this.adapter.addData(materialJson.getData().getList());
                    }
                    // A page size of 10 is assumed. For example, with totalPage 3, page 2 with 10
                    // items allows another load, while page 3, or any page with fewer than 10
                    // items, ends load-more.
                    if (materialJson.getData().getList().size() < 10 || MaterialListFragment.this.pageIndex == materialJson.getData().getTotalPage()) {
                        MaterialListFragment.this.adapter.loadMoreEnd();
                        return;
                    } else {
                        MaterialListFragment.this.adapter.loadMoreComplete();
                        return;
                    }
                }
                // An empty or null list on page 1 shows the empty view. On a later page it only
                // ends load-more.
                if (MaterialListFragment.this.pageIndex == 1) {
                    MaterialListFragment.this.adapter.setNewData(null);
                    MaterialListFragment.this.adapter.getEmptyView().setVisibility(View.VISIBLE);
                    return;
                }
                MaterialListFragment.this.adapter.loadMoreEnd();
            }
        });
    }
}
