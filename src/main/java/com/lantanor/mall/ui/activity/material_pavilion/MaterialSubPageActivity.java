/*
 * Shows a two-column, paged list of recommendation posts for one classification, with sort
 * buttons, an optional label strip, liking, search and a publish entry point. Every list change
 * goes through loadData, which reads the shared sortKey, pageIndex, classificationId and
 * selectedLabelId fields. Each sort tap, label tap, pull refresh or reload event first resets
 * pageIndex to firstPage, while load-more adds one to it. Page 1 results replace the adapter data
 * and later pages are appended. Like changes are written into the adapter items after a successful
 * request, and also come in as ToggleLikeEvent over EventBus, matched by post id. Publishing runs
 * through a permission check, an album picker launched with request code 1, and onActivityResult,
 * which forwards the picked photos to the publish screen.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.base.LabelRvAdapter;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.dialog.MaterialSourceDialog;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.LabelRvEntity;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.material.ShortGoodsNameJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 种草推荐子页面
public class MaterialSubPageActivity extends BaseTranBarActivity implements ToolbarListener {
    private NavigationBarLayout navigationBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BaseRecyclerView recyclerView;
    /**
     * The three sort buttons are a single-choice group; only one of them is selected and drawn in
     * MONOSPACE at a time.
     */
    private DpTextView defaultSortText, reviewTimeSortText, likeCountSortText, searchText;
    /**
     * Points at whichever sort text is highlighted, so the next sort tap can un-highlight it
     * without checking which one it was; initView starts it at defaultSortText.
     */
    private DpTextView selectedSortText;
    private RecommendListAdapter adapter;
    private RecyclerView labelRecyclerView;//商品标签recyclerView
    private AppCompatImageView publishButton;

    /**
     * Sent as the sort parameter of the search request; widgetClick compares against these exact
     * strings to skip a tap on the sort that is already active.
     */
    private String sortKey = "default";//排序规则  default, totalLikeCount 、 review_time
    private final int firstPage = 1;
    /**
     * Page that loadData will fetch; every reset writes firstPage back before calling loadData,
     * and load-more adds one first, so loadData always reads the page it should request.
     */
    private int pageIndex = firstPage;
    /**
     * classificationId comes from the launch intent and is not changed afterwards; selectedLabelId
     * stays null until a label is tapped, and the first label's empty id turns the filter off
     * again.
     */
    private String classificationId, selectedLabelId;
    /**
     * Built on the first fully granted permission request and reused for later album launches.
     */
    private PickerLauncher.PickerOptions imagePickerConfig;

    private LabelRvAdapter labelAdapter;
    /**
     * Position of the last opened item, or -1 when none has been opened; the ToggleLikeEvent
     * handler tries this index before scanning the whole list.
     */
    private int lastClickedPosition = -1;
    /**
     * Reused between picker results and cleared each time, so photos from an earlier pick never
     * reach the publish screen.
     */
    private ArrayList<PhotoInfo> selectedImages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String title = getExtraString("keyTitle");
        if (!TextUtils.isEmpty(title))
            navigationBar.setNavBarTitle(title);
        // Falls back to "", which is then sent as the classification and passed on to search and
        // publish.
        classificationId = getExtraStringOrDefault("key_classification", "");
        //加载列表
        adapter = new RecommendListAdapter(this, null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        // The retry button is hidden, so the empty view only shows the message and offers no way
        // to reload.
        adapter.getEmptyView().findViewById(R.id.retry_button).setVisibility(View.GONE);
        ((DpTextView) adapter.getEmptyView().findViewById(R.id.textView)).setText("暂无相关种草");
        // Hidden straight away so the empty message does not flash before the first response;
        // showEmptyState makes it visible only when page 1 returns nothing or fails.
        adapter.getEmptyView().setVisibility(View.GONE);
        //商品标签
        if (TextUtils.equals("4", classificationId)) {
            labelRecyclerView.setLayoutManager(LayoutManagers.createHorizontalLinearLayoutManager(this));
            labelAdapter = new LabelRvAdapter(null, 5);
            labelAdapter.bindToRecyclerView(labelRecyclerView);
            labelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.dpt_name) {
                        // The tapped label's id becomes the filter. The first entry built in
                        // loadLabels has id "", which loadData treats the same as no filter.
                        selectedLabelId = labelAdapter.getData().get(position).getId();
                        pageIndex = firstPage;
                        labelAdapter.setSelectedPosition(position);
                        loadData();
                    }
                }
            });
            // The labels load in parallel with the first list request below.
            loadLabels();
        } else {
            labelRecyclerView.setVisibility(View.GONE);
        }
        //加载数据
        loadData();
    }

    @Override
    protected void bindListeners() {
        // Registration here is paired with unregister in onDestroy; both subscriber methods are
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        navigationBar.setOnNavgationBarClickListener(this);
        defaultSortText.setOnClickListener(this);
        reviewTimeSortText.setOnClickListener(this);
        likeCountSortText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1.5 s and then reloads from page 1; because the spinner is already
                // showing, loadData skips its own loading dialog for this call.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = firstPage;
                        loadData();
                    }
                }, 1500);
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more also waits 1.5 s, and pageIndex only advances when the delayed task
                // runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex += 1;
                        loadData();
                    }
                }, 1500);
            }
        }, recyclerView);
        //item子控件点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_like_recommend_material_item) {
                    // Liking needs a stored user token; without one the user gets a toast and is
                    // sent to login instead.
                    if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                        ToastUtils.showLongToastText("请先登录");
                        startActivity(new Intent(MaterialSubPageActivity.this, LoginActivity.class));
                    } else {
                        toggleLike(position);
                    }
                }
            }
        });
        //item点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //1 种草帖子，其他为视频种草
                Intent intent;
                // Type 1 opens the post detail screen and any other type opens the video detail
                // screen; both receive the item id as keyId.
                if (1 == MaterialSubPageActivity.this.adapter.getData().get(position).getType()) {
                    intent = new Intent(MaterialSubPageActivity.this, RecommendMaterialDetailActivity.class);
                } else {
                    intent = new Intent(MaterialSubPageActivity.this, VideoMaterialDetailActivity.class);
                }
                intent.putExtra("keyId", MaterialSubPageActivity.this.adapter.getData().get(position).getId());
                startActivity(intent);

                // Saved so a like change made on the detail screen can be matched back to this row
                // quickly.
                lastClickedPosition = position;
            }
        });
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar);
        searchText = (DpTextView) findViewById(R.id.search_text);
        defaultSortText = (DpTextView) findViewById(R.id.default_text);
        reviewTimeSortText = (DpTextView) findViewById(R.id.review_time_text);
        likeCountSortText = (DpTextView) findViewById(R.id.like_count_text);
        // The default sort starts highlighted to match the initial sortKey value "default".
        defaultSortText.setSelected(true);
        defaultSortText.setTypeface(Typeface.MONOSPACE);
        selectedSortText = defaultSortText;
        recyclerView = (BaseRecyclerView) findViewById(R.id.recycler_view);
        // Two-column staggered grid with 8 dp spacing between the cards.
        recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(8));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(this, 200));
        publishButton = (AppCompatImageView) findViewById(R.id.publish_button);
        labelRecyclerView = (RecyclerView) findViewById(R.id.label_recycler_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to PickerLauncher.launchAlbum in the permission
        // callback; a null intent is ignored.
        if (1 == requestCode && data != null) {
            if (selectedImages == null) {
                selectedImages = new ArrayList<PhotoInfo>();
            } else {
                selectedImages.clear();
            }
            // from_local false means a camera shot delivered as one file path; true means a list
            // of album photos. An empty camera path stops here without opening anything.
            boolean fromLocal = data.getBooleanExtra("from_local", false);
            if (!fromLocal) {//来自相机
                String fileName = data.getStringExtra("file_path");
                if (StringUtils.isEmpty(fileName))
                    return;
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setAbsolutePath(fileName);
                selectedImages.add(photoInfo);
            } else {//来自本地相册
                List<PhotoInfo> photoInfoList = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
                selectedImages.addAll(photoInfoList);
            }
            // Nothing is opened when no photo was collected.
            if (ListUtils.isListEmpty(selectedImages))
                return;

            // Opens the publish screen with the picked photos, the current classification and
            // keyType 1.
            Intent intent = new Intent(MaterialSubPageActivity.this, PublishRecommendMaterialActivity.class);
            intent.putExtra("photos", selectedImages);
            intent.putExtra("key_classification_id", classificationId);
            intent.putExtra("keyType", 1);
            startActivity(intent);

        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Type 6 starts the photo-permission flow, type 1 reloads from page 1, and any other type
        // is ignored.
        if (event.getType() == 6) {//读写手机权限
            // The tip is only shown when camera and storage are not both granted; each permission
            // callback below dismisses it.
            if (!XXPermissions.isGranted(this, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"))
                TipPopup.getInstance().showTip(this, (ViewGroup) getWindow().getDecorView(), "上传图片需要获取拍照和读写文件存储权限才能完成");
            // Only the storage permission is requested here.
            XXPermissions.with(this)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant only shows a toast; the picker is opened only when
                            // all requested permissions were granted.
                            if (!all) {
                                ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                            } else {
                                // Built once with the camera option on and a limit of 9 photos,
                                // then reused for later launches.
                                if (imagePickerConfig == null) {
                                    imagePickerConfig = new PickerLauncher.PickerOptions();
                                    imagePickerConfig.showCamera = true;
                                    imagePickerConfig.maxCount = 9;
                                }
                                PickerLauncher.launchAlbum(MaterialSubPageActivity.this, 1, imagePickerConfig);
                            }
                            TipPopup.getInstance().dismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never is true when the permission was denied permanently; the user
                            // is then sent to the system permission page to grant it by hand.
                            if (never) {
                                ToastUtils.showToastText("已禁用读写手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                                XXPermissions.startPermissionActivity(MaterialSubPageActivity.this, permissions);
                            } else {
                                ToastUtils.showLongToastText("获取文件存储权限失败");
                            }
                            TipPopup.getInstance().dismiss();
                        }
                    });
        } else if (event.getType() == 1) {
            pageIndex = firstPage;
            loadData();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.publish_button:
                // Publishing needs a stored user token; with one, a source-choice dialog opens
                // instead of a direct publish.
                if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    ToastUtils.showLongToastText("请先登录");
                } else {
                    MaterialSourceDialog.newInstance("").showDialog(getSupportFragmentManager(), "select_publish_type");
                }
                break;
            case R.id.search_text:
                // Search gets the same classification so that its results stay within this page's
                // category.
                Intent intent = new Intent(MaterialSubPageActivity.this, RecommendSearchActivity.class);
                intent.putExtra("classification_id", classificationId);
                startActivity(intent);
                break;
            case R.id.default_text:
                // Each sort case returns early when that sort is already active, so a repeat tap
                // neither restyles nor reloads. Example: tapping like count while on default
                // removes MONOSPACE and selection from the default text, gives them to the
                // like-count text, sets sortKey to totalLikeCount and reloads page 1.
                if (TextUtils.equals("default", sortKey))
                    return;
                selectedSortText.setTypeface(Typeface.DEFAULT);
                selectedSortText.setSelected(false);
                defaultSortText.setTypeface(Typeface.MONOSPACE);
                defaultSortText.setSelected(true);
                selectedSortText = defaultSortText;
                sortKey = "default";
                pageIndex = firstPage;
                loadData();
                break;
            case R.id.review_time_text:
                if (TextUtils.equals("review_time", sortKey))
                    return;
                selectedSortText.setTypeface(Typeface.DEFAULT);
                selectedSortText.setSelected(false);
                reviewTimeSortText.setTypeface(Typeface.MONOSPACE);
                reviewTimeSortText.setSelected(true);
                selectedSortText = reviewTimeSortText;
                sortKey = "review_time";
                pageIndex = firstPage;
                loadData();
                break;
            case R.id.like_count_text:
                if (TextUtils.equals("totalLikeCount", sortKey))
                    return;
                selectedSortText.setTypeface(Typeface.DEFAULT);
                selectedSortText.setSelected(false);
                likeCountSortText.setTypeface(Typeface.MONOSPACE);
                likeCountSortText.setSelected(true);
                selectedSortText = likeCountSortText;
                sortKey = "totalLikeCount";
                pageIndex = firstPage;
                loadData();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent event) {
        // Fast path: the remembered position is used only if it is still in range and its item id
        // matches the event's id.
        if (lastClickedPosition != -1 && lastClickedPosition < adapter.getData().size()
                && TextUtils.equals(adapter.getData().get(lastClickedPosition).getId(), event.getMaterialId())) {
            adapter.getData().get(lastClickedPosition).setLikeCount(event.getLikeCount());
            adapter.getData().get(lastClickedPosition).setIsThumbsUp(event.getLikeStatus());
            adapter.notifyItemChanged(lastClickedPosition);
            return;
        }
        // Fallback linear scan by id; only the first match is updated, and nothing changes when no
        // item matches.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).getId(), event.getMaterialId())) {
                adapter.getData().get(i).setLikeCount(event.getLikeCount());
                adapter.getData().get(i).setIsThumbsUp(event.getLikeStatus());
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private void loadData() {
        // The blocking dialog appears only for a page 1 load that is not a pull refresh; refreshes
        // rely on the spinner and load-more shows no dialog.
        if (!swipeRefreshLayout.isRefreshing() && pageIndex == firstPage)
            showLoadingDialog();
        // The label flag is "1" only when a label id is set. Example: after tapping 全部,
        // selectedLabelId is "", so both the label id and its flag are sent as "".
        RecommendMaterialApi.getInstance().searchRecommends(
                "false", "", "",
                classificationId, sortKey, "1",
                selectedLabelId, TextUtils.isEmpty(selectedLabelId) ? "" : "1",
                "", "", pageIndex, new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> integerStringPair) {
                        ToastUtils.showLongToastText(integerStringPair.second);
                        showEmptyState();
                    }

                    @Override
                    public void onSuccess(RecommendSearchResultJson result) {
                        // An empty page goes to showEmptyState, which on page 1 shows the empty
                        // view and on later pages ends load-more.
                        if (ListUtils.isListEmpty(result.getData().getRecords())) {
                            showEmptyState();
                            return;
                        }
                        adapter.getEmptyView().setVisibility(View.GONE);
                        // Page 1 replaces the list, which covers refresh, sort and label changes;
                        // later pages are appended.
                        if (pageIndex == firstPage)
                            adapter.setNewData(result.getData().getRecords());
                        else
                            adapter.addData(result.getData().getRecords());
                        // Compared with the total page count: with 3 pages, loading page 3 ends
                        // load-more, while pages 1 and 2 let it ask for more.
                        if (pageIndex == result.getData().getPages())
                            adapter.loadMoreEnd();
                        else
                            adapter.loadMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Stops the refresh spinner and dismisses the dialog whichever way the
                        // request ended.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        dismissLoadingDialog();
                    }
                });

    }

    private void loadLabels() {
        // A 全部 entry with an empty id always comes first; selecting it clears the label filter.
        List<LabelRvEntity> data = new ArrayList<>();
        data.add(new LabelRvEntity("", "全部"));
        RecommendMaterialApi.getInstance().loadShortGoodsNames(new TaskCallback<ShortGoodsNameJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                ToastUtils.showLongToastText(integerStringPair.second);
            }

            @Override
            public void onSuccess(ShortGoodsNameJson result) {
                if (!ListUtils.isListEmpty(result.getData())) {
                    for (ShortGoodsNameJson.DataBean dataBean : result.getData()) {
                        data.add(new LabelRvEntity(dataBean.getSpuId(), dataBean.getShortName()));
                    }
                }
            }

            @Override
            public void onComplete() {
                // The list is handed to the adapter in onComplete rather than in onSuccess, so if
                // onComplete also runs after an error, the strip shows only the 全部 entry.
                labelAdapter.setNewData(data);
            }
        });
    }

    private void showEmptyState() {
        // On a later page, load-more ends and the items already shown stay; on page 1 the list is
        // cleared and the empty view is shown.
        if (pageIndex != firstPage)
            adapter.loadMoreEnd();
        else {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    private void toggleLike(int position) {
        String materialId = adapter.getData().get(position).getId();
        // Status "1" means the post is already liked, so the request sends "false" to unlike it;
        // any other status sends "true".
        String status = adapter.getData().get(position).getIsThumbsUp();
        RecommendMaterialApi.getInstance().thumbsUpRecommend(TextUtils.equals("1", status) ? "false" : "true", materialId, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> integerStringPair) {
                ToastUtils.showLongToastText(integerStringPair.second);
                // On error code -1 the item is marked liked ("1") without changing its count; any
                // other error only shows the toast.
                if (integerStringPair.first != null && -1 == integerStringPair.first) {
                    adapter.getData().get(position).setIsThumbsUp("1");
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                // On success the status flips and the count string is adjusted: status "1" with
                // count "12" becomes "0" and "11", and status "0" with count "12" becomes "1" and
                // "13". position is the one captured when the request was sent.
                adapter.getData().get(position).setIsThumbsUp(TextUtils.equals("1", status) ? "0" : "1");
                String likeCount = adapter.getData().get(position).getLikeCount();
                if (TextUtils.equals("1", status))
                    likeCount = BigDecimalUtils.subtractStrings(likeCount, "1");
                else
                    likeCount = BigDecimalUtils.addStrings(likeCount, "1");
                adapter.getData().get(position).setLikeCount(likeCount);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
