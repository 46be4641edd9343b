/*
 * Displays a paged, pull-to-refresh list of materials fetched with filter values from the fragment
 * arguments, and handles each row's actions: opening detail, web or product pages, copying text
 * and links, previewing media and sharing. initView finds the views, initData reads the arguments,
 * builds the adapter and loads page 1, and initListener wires row listeners, EventBus and refresh.
 * The shared pageIndex is reset by onRefresh and advanced by onLoadMoreRequested before each
 * loadMaterials call. Sharing a material downloads its images or video through MediaDownloader
 * before opening a share dialog, while sharing the linked goods or package first fetches its
 * detail to work out the prices shown.
 */
package com.lantanor.mall.ui.fragment.material_pavilion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.dialog.Material2Dialog;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.MaterialPavilionAdapter;
import com.lantanor.mall.util.MediaDownloader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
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
import com.lantanor.mall.ui.widget.dialog.ShareGoodsDialog;
import com.lantanor.mall.dialog.ShareMaterialDialog;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材列表
 */
public class MaterialListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildLongClickListener,
		BaseQuickAdapter.OnItemChildClickListener, MaterialPavilionAdapter.OnVideoPlayClickListener, MaterialPavilionAdapter.OnAdapterImageClickListener, MaterialPavilionAdapter.OnSingleImageClickListener, DialogActionListener {

	/**
	 * Query filters sent with every getMaterialList call; initData overwrites them from the
	 * arguments written by newInstance.
	 */
	private String keyWord = "";
	private String classification = "";
	private String keyId = "";
	private String materialIds = "";
	private String relationType = "";
	private String relationId = "";
	/**
	 * Kept as a string and passed through unchanged as the request's filter flag.
	 */
	private String needFilter = "false";
	/**
	 * One-based page to request next; 1 means the list is replaced rather than appended to.
	 */
	private int pageIndex = 1;
	private RecyclerView recyclerView;
	private MaterialPavilionAdapter adapter;
	private MSwipeRefreshLayout refreshLayout;
	private View emptyView;
	private DpTextView emptyTipText;
	/**
	 * Adapter position of the row last opened from the list, or -1 before any; onEventMainThread
	 * tries this row first when a like change comes back.
	 */
	private int clickedPosition = -1;

	/**
	 * Fetches page pageIndex and either replaces or extends the adapter data. The blocking loading
	 * indicator is shown only for a first page that is not a pull refresh, because during a
	 * refresh the swipe spinner is already visible.
	 */
	private void loadMaterials() {
		if (!refreshLayout.isRefreshing() && pageIndex == 1) {
			showLoading();
		}
		RecommendMaterialApi.getInstance().getMaterialList(pageIndex, keyWord, classification, keyId, materialIds, relationType, relationId,
				"", "", "", needFilter, "", new HttpCallback<MaterialJson, ApiErrorBean<Integer, String>>() {
					@Override
					public void onFailure(ApiErrorBean<Integer, String> errorBean) {
						// A failed first page clears the list and shows the empty view; a failed
						// later page stops further paging with loadMoreEnd.
						ToastUtils.showToastText(errorBean.message);
						if (pageIndex == 1) {
							adapter.setNewData(null);
							adapter.getEmptyView().setVisibility(View.VISIBLE);
						} else {
							adapter.loadMoreEnd();
						}
					}

					@Override
					public void onSuccess(MaterialJson materialJson) {
						// An empty list on page 1 means there are no results at all, while on a
						// later page it only ends paging.
						if (!ListUtils.isEmpty(materialJson.getData().getList())) {
							// The empty view may still be visible from an earlier empty or failed
							// load, so it is hidden once items arrive.
							if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
								adapter.getEmptyView().setVisibility(View.GONE);
							}
							if (pageIndex == 1) {
								adapter.setNewData(materialJson.getData().getList());
							} else {
								adapter.addData(materialJson.getData().getList());
							}
							// Paging ends when a page is short or is the last page the server
							// reports. For example, with totalPage 3, page 3 holding 10 items ends
							// paging, and page 2 holding 7 items ends it too.
							if (materialJson.getData().getList().size() < 10 || pageIndex == materialJson.getData().getTotalPage()) {
								adapter.loadMoreEnd();
							} else {
								adapter.loadMoreComplete();
							}
						} else {
							if (pageIndex == 1) {
								adapter.setNewData(null);
								adapter.getEmptyView().setVisibility(View.VISIBLE);
							} else {
								adapter.loadMoreEnd();
							}
						}
					}

					@Override
					public void onComplete() {
						// A pull refresh is finished by stopping the swipe spinner; any other load
						// calls showLoadingDialog instead.
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						} else {
							showLoadingDialog();
						}
					}
				});
	}

	/**
	 * Loads the goods detail for keyId and derives the original and current prices passed to
	 * ShareGoodsDialog, preferring active rush-purchase prices, then share prices, then SKU
	 * prices.
	 */
	private void showGoodsShareDialog(String keyId) {
		showLoading();
		GoodsApi.getInstance().getGoodsDetail(keyId, new HttpCallback<GoodsDetailJson, ApiErrorBean<Integer, String>>() {
			@Override
			public void onFailure(ApiErrorBean<Integer, String> errorBean) {
				// Error code -11 is shown as a one-button tip dialog with no title; every other
				// error becomes a toast.
				if (errorBean.code == -11) {
					MaterialDialog.newInstance(new DialogConfig().setContent(getString(R.string.tips_outofuse)).setShowTitle(false).setShowCancel(false)).show(getChildFragmentManager(), "tips_dialog");
				} else {
					ToastUtils.showToastText(errorBean.message);
				}
			}

			@Override
			public void onSuccess(GoodsDetailJson goodsDetailJson) {
				GoodsDetailJson.GoodsDetailData data = goodsDetailJson.getData();
				String shareOriPrice, shareCurrPrice;
				if (!ListUtils.isEmpty(data.getSkuEntityList())) {
					// With exactly one SKU, a rush purchase counts as active only when the SKU
					// flag is the string "true" and its status is non-null and above zero; then
					// the goods-level rush activity prices are used.
					if (data.getSkuEntityList().size() == 1) {
						if (TextUtils.equals("true", data.getSkuEntityList().get(0).getIsRushPurchase())
								&& data.getSkuEntityList().get(0).getRushPurchaseStatus() != null
								&& data.getSkuEntityList().get(0).getRushPurchaseStatus() > 0) {
							shareOriPrice = data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice();
							shareCurrPrice = data.getRushPurchaseGoodsInfoDto().getActivityPrice();
						} else {
							// Outside a rush, the goods' share prices win and the single SKU's
							// prices are the fallback when a share price is empty.
							shareOriPrice = TextUtils.isEmpty(data.getShareUnderlinedPrice()) ? data.getSkuEntityList().get(0).getOriPrice() : data.getShareUnderlinedPrice();
							shareCurrPrice = TextUtils.isEmpty(data.getSharePrice()) ? data.getSkuEntityList().get(0).getPrice() : data.getSharePrice();
						}
					} else {
						// lowest and highest current/original prices over all SKUs, rush prices counting where active
						String minCurrPrice = "", maxCurrPrice = "", minOriPrice = "", maxOriPrice = "";
						for (GoodsDetailJson.GoodsSku goodsSku : data.getSkuEntityList()) {
							// For a rushing SKU the rush price is its current-price candidate and
							// its normal price its original-price candidate. With SKU A not
							// rushing (price 12, oriPrice 15) and SKU B rushing (rushPurchasePrice
							// 8, price 10), the current candidates are 12 and 8 and the original
							// candidates 15 and 10.
							boolean isRush = TextUtils.equals("true", goodsSku.getIsRushPurchase()) && (goodsSku.getRushPurchaseStatus() != null && goodsSku.getRushPurchaseStatus() > 0);
							// The first SKU seeds each running value, because an empty string
							// marks it as not yet set.
							if (TextUtils.isEmpty(minCurrPrice)) {
								minCurrPrice = isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
							} else {
								minCurrPrice = StringUtils.isGreaterThan(minCurrPrice, isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice()) ? (isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice()) : minCurrPrice;
							}
							if (TextUtils.isEmpty(minOriPrice)) {
								minOriPrice = isRush ? goodsSku.getPrice() : goodsSku.getOriPrice();
							} else {
								minOriPrice = StringUtils.isGreaterThan(minOriPrice, isRush ? goodsSku.getPrice() : goodsSku.getOriPrice()) ? (isRush ? goodsSku.getPrice() : goodsSku.getOriPrice()) : minOriPrice;
							}

							if (TextUtils.isEmpty(maxCurrPrice)) {
								maxCurrPrice = isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice();
							} else {
								maxCurrPrice = StringUtils.isGreaterThan(isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice(), maxCurrPrice) ? (isRush ? goodsSku.getRushPurchasePrice() : goodsSku.getPrice()) : maxCurrPrice;
							}

							if (TextUtils.isEmpty(maxOriPrice)) {
								maxOriPrice = isRush ? goodsSku.getPrice() : goodsSku.getOriPrice();
							} else {
								maxOriPrice = StringUtils.isGreaterThan(isRush ? goodsSku.getPrice() : goodsSku.getOriPrice(), maxOriPrice) ? (isRush ? goodsSku.getPrice() : goodsSku.getOriPrice()) : maxOriPrice;
							}
						}
						// Goods-level rush state decides which prices are used here. Activity
						// prices are preferred, with the minimum SKU prices as fallbacks, and both
						// are passed through StringUtils.formatPrice.
						if (TextUtils.equals("true", data.getIsRushPurchase()) && data.getRushPurchaseGoodsInfoDto() != null
								&& data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null
								&& data.getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
							shareOriPrice = TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice()) ? StringUtils.formatPrice(minOriPrice) : StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivitySkuPrice());
							shareCurrPrice = TextUtils.isEmpty(data.getRushPurchaseGoodsInfoDto().getActivityPrice()) ? StringUtils.formatPrice(minCurrPrice) : StringUtils.formatPrice(data.getRushPurchaseGoodsInfoDto().getActivityPrice());
						} else {
							// Outside a rush, a non-empty share price is used as given; only the
							// minimum fallback is formatted.
							shareOriPrice = TextUtils.isEmpty(data.getShareUnderlinedPrice()) ? StringUtils.formatPrice(minOriPrice) : data.getShareUnderlinedPrice();
							shareCurrPrice = TextUtils.isEmpty(data.getSharePrice()) ? StringUtils.formatPrice(minCurrPrice) : data.getSharePrice();
						}
					}
				} else {
					// Goods with no SKUs are shared with both prices set to "0.00".
					shareOriPrice = "0.00";
					shareCurrPrice = "0.00";
				}
				// The final true argument marks this as a goods share; showPackageShareDialog
				// passes false.
				ShareGoodsDialog newInstance = ShareGoodsDialog.newInstance(data.getImages(), data.getSpuName(), shareOriPrice, shareCurrPrice, data.getSpuId(), true);
				newInstance.show(getChildFragmentManager(), "share_dialog");
			}

			@Override
			public void onComplete() {
				showLoadingDialog();
			}
		});
	}

	/**
	 * Package counterpart of showGoodsShareDialog. It fetches the package detail and opens
	 * ShareGoodsDialog with the package picture, name and ordinaryPackageId.
	 */
	private void showPackageShareDialog(final String keyId) {
		showLoading();
		GoodsApi.getInstance().getPackageDetail(keyId, new HttpCallback<PackageDetailJson, ApiErrorBean<Integer, String>>() {
			@Override
			public void onFailure(ApiErrorBean<Integer, String> errorBean) {
				// Error -11 gets the same one-button tip dialog as for goods, but with the
				// tips_shutoff text.
				if (errorBean.code == -11) {
					MaterialDialog.newInstance(new DialogConfig().setContent(getString(R.string.tips_shutoff)).setShowTitle(false).setShowCancel(false)).show(getChildFragmentManager(), "tips_dialog");
				} else {
					ToastUtils.showToastText(errorBean.message);
				}
			}

			@Override
			public void onSuccess(PackageDetailJson packageDetailJson) {
				String shareOriPrice;
				String shareCurrPrice;
				// The rush branch needs a non-null rush info object with a positive status as well
				// as the "true" flag. The original price is always skuTotalPrice; only the current
				// price depends on the rush state.
				if (TextUtils.equals("true", packageDetailJson.getData().getIsRushPurchase())
						&& packageDetailJson.getData().getRushPurchaseGoodsInfoDto() != null
						&& packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() != null
						&& packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getRushPurchaseStatus() > 0) {
					shareCurrPrice = packageDetailJson.getData().getRushPurchaseGoodsInfoDto().getActivityPrice();
					shareOriPrice = packageDetailJson.getData().getSkuTotalPrice();
					ShareGoodsDialog newInstance = ShareGoodsDialog.newInstance(packageDetailJson.getData().getPic(), packageDetailJson.getData().getName(), shareOriPrice, shareCurrPrice, packageDetailJson.getData().getOrdinaryPackageId(), false);
					newInstance.show(getChildFragmentManager(), "share_dialog");
				} else {
					shareOriPrice = packageDetailJson.getData().getSkuTotalPrice();
					// Without a rush, a non-empty share price wins over the package price.
					shareCurrPrice = TextUtils.isEmpty(packageDetailJson.getData().getSharePrice()) ? packageDetailJson.getData().getPrice() : packageDetailJson.getData().getSharePrice();
					ShareGoodsDialog newInstance = ShareGoodsDialog.newInstance(packageDetailJson.getData().getPic(), packageDetailJson.getData().getName(), shareOriPrice, shareCurrPrice, packageDetailJson.getData().getOrdinaryPackageId(), false);
					newInstance.show(getChildFragmentManager(), "share_dialog");
				}
			}

			@Override
			public void onComplete() {
				showLoadingDialog();
			}
		});
	}

	/**
	 * Packs the filters into the arguments Bundle under fixed keys that initData reads back, so a
	 * key renamed here must be renamed there too.
	 */
	public static MaterialListFragment newInstance(String keyId, String keyWord, String classification, String materialIds, String relationType, String relationId, String needFilter) {
		Bundle bundle = new Bundle();
		MaterialListFragment fragment = new MaterialListFragment();
		bundle.putString("keyId", keyId);
		bundle.putString("key_keyWord", keyWord);
		bundle.putString("key_classification", classification);
		bundle.putString("key_materialIds", materialIds);
		bundle.putString("key_relationType", relationType);
		bundle.putString("key_relationId", relationId);
		bundle.putString("key_need_filter", needFilter);
		fragment.setArguments(bundle);
		return fragment;
	}

	// message 1: a download failed
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ToastUtils.showToastText("下载失败啦,等等再试试吧");
			}
		}
	};

	/**
	 * Downloads every image URL through MediaDownloader, then opens ShareMaterialDialog with the
	 * list that onAllDone hands back; only onAllDone, onFailed and onNoPermission act.
	 */
	private void shareImageList(List<String> imgUrls) {
		MediaDownloader helper = new MediaDownloader(this, new MediaDownloader.DownloadListener() {
			@Override
			public void onAllDone(ArrayList<String> images) {
				ShareMaterialDialog newInstance = ShareMaterialDialog.newInstance(images, "", "");
				newInstance.show(getChildFragmentManager(), "shareMaterial_dialog");
			}

			@Override
			public void onVideoSaved(String url) {
				//没用
			}

			@Override
			public void onFailed(String url) {
				// The null check covers a failure that arrives after onDestroy has cleared the
				// handler.
				if (messageHandler != null) {
					messageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onProgress(long progress, long total) {
				//没用
			}

			@Override
			public void onNoPermission() {
				// A missing storage permission leads to a toast and then the system details page
				// for this app. FLAG_ACTIVITY_NEW_TASK is set because the activity is started from
				// context.
				ToastUtils.showToastText("请手动打开app存储权限");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
			}
		});
		// The download is started only after the listener is in place; results come back through
		// the callbacks above.
		helper.downloadImages(imgUrls);
	}

	/**
	 * Downloads one video through MediaDownloader and opens ShareMaterialDialog with the saved URL
	 * as its video argument. A failure posts message 1 to messageHandler.
	 */
	private void shareVideo(String vedioUrl) {
		MediaDownloader helper = new MediaDownloader(this, new MediaDownloader.DownloadListener() {
			@Override
			public void onAllDone(ArrayList<String> images) {
				//没用
			}

			@Override
			public void onVideoSaved(String url) {
				// Both the saved and failed callbacks call showLoadingDialog before going on.
				showLoadingDialog();
				ShareMaterialDialog newInstance = ShareMaterialDialog.newInstance(null, url, "");
				newInstance.show(getChildFragmentManager(), "shareMaterial_dialog");
			}

			@Override
			public void onFailed(String url) {
				showLoadingDialog();
				if (messageHandler != null) {
					messageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onProgress(long progress, long total) {
				//没用
			}

			@Override
			public void onNoPermission() {
				ToastUtils.showToastText("请手动打开app存储权限");
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", context.getPackageName(), null));
				context.startActivity(intent);
			}
		});
		helper.downloadVideo(vedioUrl);
	}

	/**
	 * Reports that material keyId was used for the copy action. All callbacks are empty, so the
	 * result is neither waited for nor acted on.
	 */
	private void reportMaterialClick(String keyId) {
		RecommendMaterialApi.getInstance().clickMaterial(keyId, new HttpCallback<MaterialClickJson, ApiErrorBean<Integer, String>>() {
			@Override
			public void onFailure(ApiErrorBean<Integer, String> errorBean) {

			}

			@Override
			public void onSuccess(MaterialClickJson materialClickJson) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

	@Override
	public void playVideo(String vedioUrl) {
		Intent intent = new Intent(context, FullScreenVideoPlayActivity.class);
		intent.putExtra("videoUrl", vedioUrl);
		startActivity(intent);
	}

	@Override
	public void previewPictures(List<String> imgUrls, int position) {
		Intent intent = new Intent(context, PicturePreviewActivity.class);
		intent.putExtra("keyUrl", new ArrayList<>(imgUrls));
		intent.putExtra("keyPos", position);
		startActivity(intent);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_recycleview;
	}

	@Override
	protected void onContentViewCreated(View mContentView) {

	}

	@Override
	protected void initListener() {
		adapter.setOnItemChildClickListener(this);
		adapter.setOnItemChildLongClickListener(this);
		adapter.setVideoPlayClickListener(this);
		adapter.setAdapterImageClickListener(this);
		adapter.setSingleImageClickListener(this);
		adapter.setOnLoadMoreListener(this, recyclerView);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The position is saved so a like change made on the detail screen can be applied
				// to this row without searching.
				clickedPosition = position;
				Intent intent;
				// Type 1 opens the recommend detail screen and any other type opens the video
				// detail screen; both receive the material id as "keyId".
				if (MaterialListFragment.this.adapter.getData().get(position).getType() == 1) {
					intent = new Intent(context, RecommendMaterialDetailActivity.class);
				} else {
					intent = new Intent(context, VideoMaterialDetailActivity.class);
				}
				intent.putExtra("keyId", MaterialListFragment.this.adapter.getData().get(position).getId());
				startActivity(intent);
			}
		});
		// This registration pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		if (getArguments() != null) {
			keyWord = getArguments().getString("key_keyWord");
			classification = getArguments().getString("key_classification");
			keyId = getArguments().getString("keyId");
			materialIds = getArguments().getString("key_materialIds");
			relationId = getArguments().getString("key_relationId");
			relationType = getArguments().getString("key_relationType");
			needFilter = getArguments().getString("key_need_filter");
		}
		// A non-empty relationId switches the empty-state tip to a different message.
		if (!TextUtils.isEmpty(relationId)) {
			emptyTipText.setText(getString(R.string.msg_empty_material_est));
		}
		adapter = new MaterialPavilionAdapter(null);
		adapter.setEmptyView(emptyView);
		adapter.bindToRecyclerView(recyclerView);
		// Load-more stays off while the first page does not fill the screen.
		adapter.disableLoadMoreIfNotFullPage();
		loadMaterials();
	}

	@Override
	protected void initView(View v) {
		recyclerView = (RecyclerView) v.findViewById(R.id.recycleview);
		recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(context));
		refreshLayout = (MSwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
		refreshLayout.requestDisallowInterceptTouchEvent(true);
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.ui_state_empty_lay, null, false);
		emptyTipText = (DpTextView) emptyView.findViewById(R.id.state_empty_text_tip);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			return;
		}
		if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permissions[0])) {
				requestPermissions(permissions, 1002);
			} else {
				Material2Dialog newInstance = Material2Dialog.newInstance(new DialogConfig().setContent("下载素材需要获取存储权限,拒绝给予权限否则将无法使用下载功能")
						.setTitle("温馨提示").setShowTitle(true).setCancelText("取消").setSureText("去设置").setType(101)
						.setParams("setting"));
				newInstance.show(getChildFragmentManager(), "permission_dialog");
			}
		} else {
			ToastUtils.showToastText("权限获取成功,快去下载素材吧");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				ToastUtils.showToastText("权限获取成功,快去下载素材吧");
			} else {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending handler messages and clears the field, so download callbacks arriving
		// after this point skip sending.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ToggleLikeEvent toggleLikeEvent) {
		if (clickedPosition == -1 || clickedPosition >= adapter.getData().size() || !TextUtils.equals(adapter.getData().get(clickedPosition).getId(), toggleLikeEvent.getMaterialId())) {
			for (int i = 0; i < adapter.getData().size(); i++) {
				if (TextUtils.equals(adapter.getData().get(i).getId(), toggleLikeEvent.getMaterialId())) {
					adapter.getData().get(i).setLikeCount(toggleLikeEvent.getLikeCount());
					adapter.getData().get(i).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
					adapter.notifyItemChanged(i);
					break;
				}
			}
			return;
		}
		adapter.getData().get(clickedPosition).setLikeCount(toggleLikeEvent.getLikeCount());
		adapter.getData().get(clickedPosition).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
		adapter.notifyItemChanged(clickedPosition);
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		switch (view.getId()) {
			case R.id.item_material_pav_link:
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("keyUrl", this.adapter.getData().get(position).getUrl());
				startActivity(intent);
				break;
			case R.id.item_material_pav_demand:
				// Relation type 1 opens goods detail and 2 opens package detail; other types do
				// nothing. Both pass the relation id as a string.
				if (this.adapter.getData().get(position).getRelationType() == 1) {
					intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("keyGoodsId", "" + this.adapter.getData().get(position).getRelationId());
					startActivity(intent);
				} else if (this.adapter.getData().get(position).getRelationType() == 2) {
					intent = new Intent(context, PackageDetailActivity.class);
					intent.putExtra("keyId", "" + this.adapter.getData().get(position).getRelationId());
					startActivity(intent);
				}
				break;
			case R.id.item_material_pav_share:
				// Sharing requires a non-empty user token; without one, a toast is shown and the
				// login screen opens.
				if (TextUtils.isEmpty(UserManager.getInstance().getToken())) {
					ToastUtils.showToastText("请先登录哦");
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					// The share dialog uses the relation id from getProductAndPackage; any
					// relation type other than 1 is shared as a package.
					if (this.adapter.getData().get(position).getRelationType() == 1) {
						showGoodsShareDialog(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));//素材分享
					} else {
						showPackageShareDialog(String.valueOf(this.adapter.getData().get(position).getProductAndPackage().getRelationId()));//素材分享
					}
				}
				break;
			case R.id.item_material_pav_copy:
				// Copy reports the click and copies the text content first. It stops there when
				// the material has no resources, and otherwise continues by material type.
				reportMaterialClick("" + this.adapter.getData().get(position).getId());
				ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getContent());
				if (ListUtils.isEmpty(this.adapter.getData().get(position).getResource())) {
					return;
				}
				int materialType = this.adapter.getData().get(position).getType();
				if (materialType == 1) {//图文
					// A type-1 material with images downloads them for sharing. Without images,
					// its URL, if any, is copied after the content and an empty share dialog
					// opens.
					if (!ListUtils.isEmpty(this.adapter.getData().get(position).getImgUrls())) {
						shareImageList(this.adapter.getData().get(position).getImgUrls());
						return;
					}
					if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
						ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
					}
					ShareMaterialDialog newInstance = ShareMaterialDialog.newInstance(new ArrayList<String>(), "", "");
					newInstance.show(getChildFragmentManager(), "shareMaterial_dialog");
					return;
				}
				if (materialType == 2) { //视频
					// A type-2 material with video data goes through shareVideo; otherwise an
					// empty share dialog opens.
					if (this.adapter.getData().get(position).getVideoBean() != null) {
						shareVideo(this.adapter.getData().get(position).getVideoBean().getVedioUrl());
						return;
					}
					ShareMaterialDialog newInstance = ShareMaterialDialog.newInstance(new ArrayList<String>(), "", "");
					newInstance.show(getChildFragmentManager(), "shareMaterial_dialog");
					return;
				}
				// Type 3 copies its URL when present and opens an empty share dialog; any other
				// type does nothing more.
				if (materialType == 3) {
					if (!TextUtils.isEmpty(this.adapter.getData().get(position).getUrl())) {
						ClipboardUtils.copyText(getContext(), this.adapter.getData().get(position).getUrl());
					}
					ShareMaterialDialog newInstance = ShareMaterialDialog.newInstance(new ArrayList<String>(), "", "");
					newInstance.show(getChildFragmentManager(), "shareMaterial_dialog");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadMoreRequested() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;
				loadMaterials();
			}
		}, 1500);
	}

	@Override
	public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
		if (view.getId() == R.id.item_material_pav_link) {
			ClipboardUtils.copyText(context, this.adapter.getData().get(position).getUrl());
			ToastUtils.showToastText("链接已经复制啦,快去浏览器打开吧");
			return true;
		}
		if (view.getId() == R.id.item_material_pav_content) {
			ClipboardUtils.copyText(context, this.adapter.getData().get(position).getContent());
			ToastUtils.showToastText("文字复制成功");
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 1;
				loadMaterials();
			}
		}, 1500);
	}

	@Override
	public void onPermissionDialogResult(int type, String params) {
		if (type == 101 && TextUtils.equals("setting", params)) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			startActivityForResult(intent, 1002);
		}
	}

	@Override
	public void previewPicture(String imgUrl) {
		Intent intent = new Intent(context, PicturePreviewActivity.class);
		ArrayList<String> urls = new ArrayList<>();
		urls.add(imgUrl);
		intent.putExtra("keyUrl", urls);
		intent.putExtra("keyPos", 0);
		startActivity(intent);
	}
}
