/*
 * Shows a two-column staggered feed of recommended materials under a banner carousel and an icon
 * grid, loading each from RecommendMaterialApi and reloading all three on pull-to-refresh. Paging
 * runs through the shared pageIndex field. Sort tabs, refresh and a type-1 CommonEvent reset it to
 * firstPage, while load-more raises it after a 1500 ms delay. loadRecommendList reads it to choose
 * between replacing and appending rows and to drop responses for a page no longer current. For
 * logged-in users, loadFirstVisibleState drives two hint animations and a rejection tip. EventBus
 * events open the photo picker after a storage permission request, whose result is sent on to the
 * publish screen, and copy like changes into the list. initListener relies on the adapters made in
 * initData, which relies on the views found in initView.
 */
package com.lantanor.mall.ui.fragment.material;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.MaterialBannerAdapter;
import com.lantanor.mall.adapter.material_pavilion.RecommendIconAdapter;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.dialog.MaterialSourceDialog;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.material.FirstVisibleJson;
import com.lantanor.mall.entity.material.MaterialBannerJson;
import com.lantanor.mall.entity.material.MaterialClickJson;
import com.lantanor.mall.entity.material.MaterialIconJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendSearchResultJson;
import com.lantanor.mall.ui.activity.material_pavilion.MaterialActionCenterActivity;
import com.lantanor.mall.ui.activity.material_pavilion.MaterialSubPageActivity;
import com.lantanor.mall.ui.activity.material_pavilion.MyPublishActivity;
import com.lantanor.mall.ui.activity.material_pavilion.PublishRecommendMaterialActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendSearchActivity;
import com.lantanor.mall.ui.activity.material_pavilion.VideoMaterialDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc     : 素材推荐列表
 */
public class RecommendMaterialFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CustomAdapt, ViewHolderCallback {

    /** 默认页码为1 */
    private int pageIndex = 1;

    /**
     * Value that pageIndex is compared with to tell a fresh first-page load from a load-more.
     */
    private final int firstPage = 1;

    /**
     * Shows a long toast for message what 0x1 and ignores every other message; its queue is
     * cleared and the field nulled in onDestroy.
     */
    private Handler handler;
    /**
     * Holds only the delayed load-more runnables, so loadRecommendList can cancel them all with
     * removeCallbacksAndMessages(null) without touching other handlers.
     */
    private final Handler loadMoreHandler = new Handler();

    private BaseRecyclerView recyclerView;

    private RecommendListAdapter recommendAdapter;

    private DpTextView searchView;

    private DpTextView defaultSortView;

    private DpTextView reviewTimeSortView;

    private DpTextView likeCountSortView;

    /**
     * 当前排序方式:默认=default 审核时间=review_time 点赞量=totalLikeCount
     */
    private String sortType = "default";

    /**
     * Created on the first granted permission request and reused by later album launches.
     */
    private PickerLauncher.PickerOptions pickerConfig;

    private MSwipeRefreshLayout refreshLayout;

    private AppBarLayout appBarLayout;

    private AppCompatImageView createButton;

    private AppCompatImageView hintIconLeft;

    private AppCompatImageView myPublishButton;

    private AppCompatImageView hintIconRight;

    private LinearLayout failTipLayout;

    /**
     * Reused across picker results and cleared on each one, so only the latest selection is sent
     * to the publish screen.
     */
    private ArrayList<PhotoInfo> selectedPhotos;

    private RecyclerView iconRecyclerView;

    private RecommendIconAdapter iconAdapter;

    /** 查看详情时点击的位置 */
    private int selectedPosition = -1;

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment.
     */
    public RecommendMaterialFragment() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0x1:
                        ToastUtils.showLongToastText("\u4e0b\u8f7d\u5931\u8d25\u5566,\u7b49\u7b49\u518d\u8bd5\u8bd5\u5427");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dc;
    }

    @Override
    protected void initView(View view) {
        /** 列表 */
        recyclerView = view.findViewById(R.id.q1);
        // Two staggered columns with 8 dp spacing; a cache of 20 keeps more off-screen holders
        // bound, so scrolling back over recent rows needs fewer rebinds.
        recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(8));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemViewCacheSize(20);

        /** 搜索栏 */
        searchView = view.findViewById(R.id.ko);

        /** 轮播图 */
        bannerLayout = view.findViewById(R.id.fy);

        refreshLayout = view.findViewById(R.id.mw);
        // Moves the refresh spinner's resting point to 200 dp from the top, with no scaling.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(activity, 200));
        appBarLayout = view.findViewById(R.id.di);

        createButton = view.findViewById(R.id.gq);
        hintIconLeft = view.findViewById(R.id.gt);
        myPublishButton = view.findViewById(R.id.i5);
        hintIconRight = view.findViewById(R.id.i6);

        /** 列表排序 */
        defaultSortView = view.findViewById(R.id.l8);
        reviewTimeSortView = view.findViewById(R.id.jv);
        likeCountSortView = view.findViewById(R.id.he);

        failTipLayout = view.findViewById(R.id.bb);
        /** 图标 */
        iconRecyclerView = view.findViewById(R.id.ei);
        // Three-column vertical grid; nested scrolling is off so the grid moves with the outer
        // layout instead of scrolling on its own.
        iconRecyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(activity, 3, RecyclerView.VERTICAL));
        iconRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Must run before loadBanners, whose onSuccess feeds bannerAdapter and skips the update
        // while the adapter is still null.
        initBanner();
        /** 素材列表 */
        recommendAdapter = new RecommendListAdapter(activity, null);
        recommendAdapter.bindToRecyclerView(recyclerView);
        recommendAdapter.setEnableLoadMore(true);
        recommendAdapter.setLoadMoreView(new LoadMoreViewVariantB());

        iconAdapter = new RecommendIconAdapter(null);
        iconAdapter.bindToRecyclerView(iconRecyclerView);

        /** 加载轮播图 */
        loadBanners();
        /** 加载图标列表 */
        loadIcons();
        /** 加载素材列表 */
        loadRecommendList();
        // Highlights the default tab to match the initial sortType value "default".
        selectSortTab(defaultSortView);
    }

    @Override
    protected void initListener() {
        // Both onEventMainThread subscribers receive events only while this registration lasts;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Each of these views takes this fragment as its click listener; onViewClick branches on
        // the same ids.
        searchView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        myPublishButton.setOnClickListener(this);
        defaultSortView.setOnClickListener(this);
        reviewTimeSortView.setOnClickListener(this);
        likeCountSortView.setOnClickListener(this);
        failTipLayout.setOnClickListener(this);

        /** 列表 */
        recommendAdapter.setOnLoadMoreListener(this, recyclerView);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Type 1 opens RecommendMaterialDetailActivity and every other type opens
                // VideoMaterialDetailActivity, both with the row id as keyId; the position is
                // stored so a later ToggleLikeEvent can update that row without a search.
                if (recommendAdapter.getData().get(position).getType() == 1) {
                    intent = new Intent(activity, RecommendMaterialDetailActivity.class);
                } else {
                    intent = new Intent(activity, VideoMaterialDetailActivity.class);
                }
                intent.putExtra("keyId", recommendAdapter.getData().get(position).getId());
                startActivity(intent);
                selectedPosition = position;
            }
        });
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the like button is handled; without a stored user token the user is sent to
                // login and nothing is sent to the server.
                if (id == R.id.tv_like_recommend_material_item) {
                    /** 点赞 */
                    if (!StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                        toggleLike(position);
                    } else {
                        ToastUtils.showLongToastText("\u8bf7\u5148\u767b\u5f55");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        });

        /** 刷新 */
        refreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded, and only then is pull-to-refresh
                // enabled; any negative offset disables it, so a downward drag scrolls the app bar
                // back rather than starting a refresh. The isEnabled checks avoid repeating
                // setEnabled on every offset callback.
                if (verticalOffset >= 0) {
                    /** 展开状态 */
                    if (!refreshLayout.isEnabled()) {
                        /** 可以下拉 */
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    /** 闭合状态 */
                    if (refreshLayout.isEnabled()) {
                        /** 不能下拉 */
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });

        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hands the tapped icon's classification and name to openClassification, which
                // picks the target screen.
                openClassification(iconAdapter.getData().get(position).getClassification(), iconAdapter.getData().get(position).getName());
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        // Each sort tab highlights itself, stores its sort key for searchRecommends, resets to the
        // first page, reloads and scrolls the list to the top.
        if (id == R.id.ko) {
            /** 搜索界面 */
            startActivity(new Intent(activity, RecommendSearchActivity.class));
        } else if (id == R.id.l8) {
            selectSortTab(defaultSortView);
            sortType = "default";
            pageIndex = firstPage;
            loadRecommendList();
            /** 恢复到列表顶部 */
            recyclerView.smoothScrollToPosition(0);
        } else if (id == R.id.jv) {
            /** 按审核时间排序 */
            selectSortTab(reviewTimeSortView);
            sortType = "review_time";
            pageIndex = firstPage;
            loadRecommendList();
            /** 恢复到列表顶部 */
            recyclerView.smoothScrollToPosition(0);
        } else if (id == R.id.he) {
            /** 按点赞量排序 */
            selectSortTab(likeCountSortView);
            sortType = "totalLikeCount";
            pageIndex = firstPage;
            loadRecommendList();
            /** 恢复到列表顶部 */
            recyclerView.smoothScrollToPosition(0);
        } else if (id == R.id.gq) {
            /** 创建 */
            if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                ToastUtils.showLongToastText("\u8bf7\u5148\u767b\u5f55");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            // The user token was checked above, so the source dialog is only shown to logged-in
            // users.
            MaterialSourceDialog materialSourceDialog = MaterialSourceDialog.newInstance("1");
            materialSourceDialog.showDialog(getChildFragmentManager(), "");
        } else if (id == R.id.i5) {
            /** 我的发布 */
            if (!StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                Intent myIntent = new Intent(activity, MyPublishActivity.class);
                startActivity(myIntent);
            } else {
                ToastUtils.showLongToastText("\u8bf7\u5148\u767b\u5f55");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (id == R.id.bb) {
            /** 跳转到审核被拒 */
            goMyPublish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code passed to PickerLauncher.launchAlbum in the type-5 CommonEvent
        // handler; a null result Intent is ignored.
        if (requestCode == 1) {
            if (data != null) {
                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<>();
                } else {
                    /** 删除之前的选择 */
                    selectedPhotos.clear();
                }
                // With from_local false, one path is read from file_path, and an empty path
                // returns early, leaving the list cleared. Otherwise the whole photo_list extra is
                // appended.
                if (!data.getBooleanExtra("from_local", false)) {
                    /** 相机 */
                    String selected = data.getStringExtra("file_path");
                    if (StringUtils.isEmpty(selected)) {
                        return;
                    }
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setAbsolutePath(selected);
                    selectedPhotos.add(photoInfo);
                } else {
                    /** 本地图片 */
                    selectedPhotos.addAll((List<PhotoInfo>) data.getSerializableExtra("photo_list"));
                }
                // An empty selection opens nothing; otherwise the photos go to
                // PublishRecommendMaterialActivity with keyType 1.
                if (ListUtils.isListEmpty(selectedPhotos)) {
                    return;
                }
                Intent intent = new Intent(activity, PublishRecommendMaterialActivity.class);
                intent.putExtra("photos", selectedPhotos);
                intent.putExtra("keyType", 1);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery and drops any pending handler messages so none run after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Type 5 shows an explanatory tip over the window's decor view unless both camera and
        // storage are already granted. It then requests storage access either way, and each
        // callback dismisses the tip. Type 1 reloads the first page.
        if (event.getType() == 5) {
            if (!XXPermissions.isGranted(getContext(), "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")) {
                /** 注意此处getActivity()可能为空 */
                TipPopup.getInstance().showTip(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), "\u4e0a\u4f20\u56fe\u7247\u9700\u8981\u83b7\u53d6\u8bfb\u5199\u6587\u4ef6\u5b58\u50a8\u6743\u9650\u624d\u80fd\u5b8c\u6210");
            }

            XXPermissions.with(getActivity())
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Only a full grant launches the album, allowing up to 9 picks with a
                            // camera entry; a partial grant only shows a toast.
                            if (all) {
                                if (RecommendMaterialFragment.this.pickerConfig == null) {
                                    RecommendMaterialFragment.this.pickerConfig = new PickerLauncher.PickerOptions();
                                    RecommendMaterialFragment.this.pickerConfig.showCamera = true;
                                    RecommendMaterialFragment.this.pickerConfig.maxCount = 9;
                                }
                                PickerLauncher.launchAlbum(RecommendMaterialFragment.this.activity, 1, RecommendMaterialFragment.this.pickerConfig);
                            } else {
                                ToastUtils.showLongToastText("\u83b7\u53d6\u90e8\u5206\u6743\u9650\u6210\u529f\uff0c\u4f46\u90e8\u5206\u6743\u9650\u672a\u6b63\u5e38\u6388\u4e88");
                            }
                            TipPopup.getInstance().dismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // A permanent denial shows a toast and opens the system permission
                            // settings for the denied permissions; an ordinary denial only shows a
                            // toast.
                            if (never) {
                                ToastUtils.showToastText("\u5df2\u7981\u7528\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u8fdb\u5165\u624b\u673a\u201c\u8bbe\u7f6e-\u6743\u9650\u7ba1\u7406\u201d\u9875\u9762\u624b\u52a8\u6388\u6743");
                                /** 如果是被永久拒绝就跳转到应用权限系统设置页面 */
                                XXPermissions.startPermissionActivity(RecommendMaterialFragment.this.getContext(), permissions);
                            } else {
                                ToastUtils.showLongToastText("\u83b7\u53d6\u6587\u4ef6\u5b58\u50a8\u6743\u9650\u5931\u8d25");
                            }
                            TipPopup.getInstance().dismiss();
                        }
                    });
        } else if (event.getType() == 1) {
            /** 刷新列表 */
            pageIndex = firstPage;
            // Resets paging but keeps the scroll position, unlike the sort tabs.
            loadRecommendList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent event){
        // Fast path: if selectedPosition is set, in range and still holds the row with the event's
        // id, that row is updated directly. Otherwise the list is scanned and the first matching
        // id is updated. For example, if row 4 was opened but a reload moved that material to row
        // 7, the id check fails and the scan finds row 7. With no match, nothing changes.
        if(selectedPosition == -1 || selectedPosition >= recommendAdapter.getData().size() || !TextUtils.equals(recommendAdapter.getData().get(selectedPosition).getId(),event.getMaterialId())){
            for (int i = 0; i < recommendAdapter.getData().size(); i++) {
                if(TextUtils.equals(recommendAdapter.getData().get(i).getId(),event.getMaterialId())){
                    recommendAdapter.getData().get(i).setLikeCount(event.getLikeCount());
                    recommendAdapter.getData().get(i).setIsThumbsUp(event.getLikeStatus());
                    recommendAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }else{
            recommendAdapter.getData().get(selectedPosition).setLikeCount(event.getLikeCount());
            recommendAdapter.getData().get(selectedPosition).setIsThumbsUp(event.getLikeStatus());
            recommendAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Assigned in initView even though it is declared down here.
     */
    private RecyclerBannerLayout bannerLayout;

    private MaterialBannerAdapter bannerAdapter;

    /**
     * Auto-plays every 3000 ms with an indicator; banner taps reach onViewHolderSelected because
     * this fragment is the adapter's item listener.
     */
    private void initBanner() {
        bannerAdapter = new MaterialBannerAdapter(activity);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setAutoPlaying(true)
                .setAutoPlayDuration(3000)
                .setShowIndicator(true)
                .setIndicatorMargin(3)
                .setAdapter(bannerAdapter)
                .build();
    }

    /** 加载轮播图 */
    private void loadBanners() {
        RecommendMaterialApi.getInstance().loadMaterialBanners(new TaskCallback<MaterialBannerJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(MaterialBannerJson result) {
                if (RecommendMaterialFragment.this.bannerAdapter == null) {
                    return;
                }
                // An empty or missing list keeps the banners already shown. Otherwise only
                // status-1 entries are kept: statuses 1,0,1,2,1 give three banners, and if none
                // match the carousel is refreshed with an empty list.
                if (!ListUtils.isListEmpty(result.getData().getList())) {
                    /** 只保留状态为1的轮播图 */
                    List<MaterialBannerJson.MaterialBannerData> finalData = new ArrayList<>();
                    for (MaterialBannerJson.MaterialBannerData datum : result.getData().getList()) {
                        if (datum.getStatus() == 1) {
                            finalData.add(datum);
                        }
                    }
                    RecommendMaterialFragment.this.bannerAdapter.setBannerData(finalData);
                    RecommendMaterialFragment.this.bannerLayout.refresh();
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /** 加载图标列表 */
    private void loadIcons() {
        RecommendMaterialApi.getInstance().loadMaterialIcons(new TaskCallback<MaterialIconJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // A failed load hides the grid rather than leaving stale icons visible.
                iconRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(MaterialIconJson result) {
                // The first icon's classification is stored under key_classification_id; with no
                // icons the grid is hidden and "4" is stored instead.
                if (!ListUtils.isListEmpty(result.getData().getRecommendIconList())) {
                    iconRecyclerView.setVisibility(View.VISIBLE);
                    iconAdapter.setNewData(result.getData().getRecommendIconList());
                    /** 默认选中第一个 */
                    UserPrefs.getInstance().putString2("key_classification_id", result.getData().getRecommendIconList().get(0).getClassification());
                } else {
                    iconRecyclerView.setVisibility(View.GONE);
                    UserPrefs.getInstance().putString2("key_classification_id", "4");
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * 加载素材列表
     */
    private void loadRecommendList() {
        // The loading dialog is only for first-page loads that are not pull-to-refresh, because
        // the refresh spinner is already visible then; load-more relies on the adapter footer.
        if (!refreshLayout.isRefreshing() && pageIndex == firstPage) {
            showLoading();
        }
        // A reload from the first page drops a load-more still waiting out its delay, whose
        // pageIndex++ would otherwise turn the new first page into a second one.
        if (pageIndex == firstPage) {
            loadMoreHandler.removeCallbacksAndMessages(null);
        }
        // Snapshot of the page this request is for. If a load-more for page 3 is in flight and a
        // sort tab resets pageIndex to 1, the page-3 response finds 3 != 1 in onSuccess and is
        // dropped.
        final int requestPage = pageIndex;
        RecommendMaterialApi.getInstance().searchRecommends("false", "", "", "", sortType, "1", "", "", "", "", pageIndex, new TaskCallback<RecommendSearchResultJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // A failed load-more steps pageIndex back, so the footer's retry asks for the same
                // page again; a failed first page leaves the current rows in place.
                if (pageIndex > firstPage) {
                    pageIndex--;
                    recommendAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(RecommendSearchResultJson result) {
                if (requestPage != pageIndex) {
                    return;
                }
                if (!ListUtils.isListEmpty(result.getData().getRecords())) {
                    // The first page replaces the rows and later pages are appended.
                    if (pageIndex == firstPage) {
                        recommendAdapter.setNewData(result.getData().getRecords());
                    } else {
                        recommendAdapter.addData(result.getData().getRecords());
                    }
                    // When the current page equals the reported page count, the footer shows the
                    // end state; for example, with pages 3 and page 3 just loaded, no further
                    // loading is offered.
                    if (pageIndex == result.getData().getPages()) {
                        recommendAdapter.loadMoreEnd();
                    } else {
                        recommendAdapter.loadMoreComplete();
                    }
                } else {
                    // An empty result on the first page replaces the rows with that empty result;
                    // in both cases loading more is stopped.
                    if (pageIndex == firstPage) {
                        recommendAdapter.setNewData(result.getData().getRecords());
                    }
                    recommendAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onComplete() {
                /** 结束刷新或隐藏加载框 */
                if (RecommendMaterialFragment.this.refreshLayout.isRefreshing()) {
                    RecommendMaterialFragment.this.refreshLayout.setRefreshing(false);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        /** 延迟加载数据 */
        loadMoreHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex++;
                loadRecommendList();
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // After 2000 ms the first page is reloaded along with banners, icons and, for logged-in
        // users, the visit state. Because pageIndex equals firstPage, loadRecommendList cancels
        // pending load-mores, and because the spinner is refreshing it shows no dialog.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageIndex = firstPage;
                /** 刷新轮播图,图标,列表 */
                loadBanners();
                loadIcons();
                loadRecommendList();
                if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    loadFirstVisibleState();
                }
            }
        }, 2000);
    }

    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth, this tells the autosize library to scale the layout as if
        // the screen were 375 dp wide.
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder viewHolder) {
        /** 记录轮播图点击量 */
        recordMaterialClick(bannerAdapter.getBannerData(viewHolder.getAdapterPosition()).getId() + "");
        /** 轮播图跳转到搜索结果列表 */
        Intent intent = new Intent(activity, CommonSearchResultActivity.class);
        intent.putExtra("keyId", bannerAdapter.getBannerData(viewHolder.getAdapterPosition()).getId() + "");
        intent.putExtra("keyTitle", bannerAdapter.getBannerData(viewHolder.getAdapterPosition()).getName());
        intent.putExtra("keyType", 9);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        /** 已登录时查询访问状态 */
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            loadFirstVisibleState();
        }
    }

    private void loadFirstVisibleState() {
        RecommendMaterialApi.getInstance().loadFirstVisit(new TaskCallback<FirstVisibleJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(FirstVisibleJson result) {
                // Each flag counts only when it is exactly the string "true"; any other value,
                // including null, counts as false. The tip is shown or hidden on every call, while
                // the animations only play and end in their starting state.
                if (TextUtils.equals("true", result.getData().getIsFirstVisit())) {
                    /** 播放左侧图标动画 */
                    playLeftHintAnimation();
                }
                if (TextUtils.equals("true", result.getData().getHasFailRecommend())) {
                    failTipLayout.setVisibility(View.VISIBLE);
                } else {
                    failTipLayout.setVisibility(View.GONE);
                }
                if (TextUtils.equals("true", result.getData().getHasNewAddRecommend())) {
                    /** 播放右侧图标动画 */
                    playRightHintAnimation();
                }
            }

            @Override
            public void onComplete() {}
        });
    }

    private void goMyPublish() {
        // The server call comes first. Only on success is MyPublishActivity opened with keyPos 2
        // and the tip hidden, so after an error the tip stays visible.
        RecommendMaterialApi.getInstance().checkVisitFailRecommend(new TaskCallback<BaseResult, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BaseResult result) {
                /** 跳转到我的发布,审核被拒 */
                Intent intent = new Intent(RecommendMaterialFragment.this.activity, MyPublishActivity.class);
                intent.putExtra("keyPos", 2);
                startActivity(intent);
                failTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {}
        });
    }

    /** 切换选项卡 */
    private void selectSortTab(DpTextView dpTextView) {
        // Clears selection and the typeface on all three tabs, then marks only the given tab
        // selected with Typeface.MONOSPACE.
        defaultSortView.setSelected(false);
        defaultSortView.setTypeface(Typeface.DEFAULT);
        reviewTimeSortView.setSelected(false);
        reviewTimeSortView.setTypeface(Typeface.DEFAULT);
        likeCountSortView.setSelected(false);
        likeCountSortView.setTypeface(Typeface.DEFAULT);
        dpTextView.setSelected(true);
        dpTextView.setTypeface(Typeface.MONOSPACE);
    }

    private void playLeftHintAnimation() {
        // Five evenly spaced keyframes over 2000 ms give four 500 ms segments: the icon fades in
        // while sliding 72 dp left, holds for 1000 ms, then fades out while returning to 0.
        ObjectAnimator clickAnimator = ObjectAnimator.ofFloat(hintIconLeft,"alpha",0f,1f,1f,1f,0f);
        clickAnimator.setDuration(2000);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(hintIconLeft,"translationX",0,-ScreenUtils.dpToPxInt(activity,72),-ScreenUtils.dpToPxInt(activity,72),-ScreenUtils.dpToPxInt(activity,72),0);
        moveAnimator.setDuration(2000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(clickAnimator,moveAnimator);
        set.setDuration(2000);
        set.start();
    }

    private void playRightHintAnimation() {
        // Same keyframes and 2000 ms timing as the left hint, applied to the right icon.
        ObjectAnimator clickAnimator = ObjectAnimator.ofFloat(hintIconRight, "alpha", 0f, 1f, 1f, 1f, 0f);
        clickAnimator.setDuration(1 * 2000);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(hintIconRight,"translationX", 0, -ScreenUtils.dpToPxInt(activity, 72), -ScreenUtils.dpToPxInt(activity, 72), -ScreenUtils.dpToPxInt(activity, 72), 0);
        moveAnimator.setDuration(2 * 1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(clickAnimator, moveAnimator);
        set.setDuration(2 * 1000);
        set.start();
    }

    private void openClassification(String classification, String title) {
        // Classification "3" opens MaterialActionCenterActivity and every other value opens
        // MaterialSubPageActivity; both get the same title and classification extras.
        if (TextUtils.equals("3", classification)) {
            Intent intent = new Intent(activity, MaterialActionCenterActivity.class);
            intent.putExtra("keyTitle", title);
            intent.putExtra("key_classification", classification);
            startActivity(intent);
        } else {
            Intent intent = new Intent(activity, MaterialSubPageActivity.class);
            intent.putExtra("keyTitle", title);
            intent.putExtra("key_classification", classification);
            startActivity(intent);
        }
    }

    /**
     * 列表点赞
     */
    private void toggleLike(int position) {
        String materialId = recommendAdapter.getData().get(position).getId();
        String isThumbsUp = recommendAdapter.getData().get(position).getIsThumbsUp();
        // A current state of "1" sends "false", and any other state sends "true". The state read
        // here is flipped again in onSuccess.
        RecommendMaterialApi.getInstance().thumbsUpRecommend("1".equals(isThumbsUp) ? "false" : "true", materialId, new TaskCallback<BaseResult, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // For error code -1 the row is marked "1" and redrawn; a null code or any other
                // code changes nothing.
                if (null != error.first && -1 == error.first) {
                    recommendAdapter.getData().get(position).setIsThumbsUp("1");
                    recommendAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                // Flips the state and adjusts the count with string arithmetic: a liked row with
                // "12" becomes "0" with "11", and an unliked row with "12" becomes "1" with "13".
                recommendAdapter.getData().get(position).setIsThumbsUp(TextUtils.equals("1", isThumbsUp) ? "0" : "1");
                String likeCount = recommendAdapter.getData().get(position).getLikeCount();
                likeCount = TextUtils.equals("1", isThumbsUp) ? BigDecimalUtils.subtractStrings(likeCount,"1") : BigDecimalUtils.addStrings(likeCount,"1");
                recommendAdapter.getData().get(position).setLikeCount(likeCount);
                recommendAdapter.notifyItemChanged(position);
            }

            @Override
            public void onComplete() {}
        });
    }

    private void recordMaterialClick(String id) {
        // Send-only call: every callback is empty, so failures are silent and the banner
        // navigation goes ahead regardless.
        RecommendMaterialApi.getInstance().recordRotationClick(id, new TaskCallback<MaterialClickJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
            }

            @Override
            public void onSuccess(MaterialClickJson result) {
            }

            @Override
            public void onComplete() {}
        });
    }
}
