/*
 * Shows a two-column staggered feed of recommended materials under a header of auto-playing
 * banners, a three-column icon grid and three sort tabs, with pull-to-refresh and paged load-more.
 * The fields pageIndex and sortType are shared state: sort taps, refresh, load-more and events
 * write them, and loadRecommendList reads them to build each request. initData creates the
 * adapters and starts the banner, icon and list loads, and initListener must run after it because
 * it attaches listeners to those adapters. Like taps call the API directly, while ToggleLikeEvent
 * keeps like counts in step with changes made on other screens. Publishing starts from the add
 * button, continues through a CommonEvent of type 5 that opens the picker, and ends in
 * onActivityResult, which hands the chosen photos to the publish screen.
 */
package com.lantanor.mall.ui.fragment.material_pavilion;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.picker.PickerLauncher;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.pickerimage.model.PhotoInfo;
import com.lantanor.mall.R;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.adapter.material_pavilion.RecommendBannerAdapter;
import com.lantanor.mall.adapter.material_pavilion.RecommendIconAdapter;
import com.lantanor.mall.adapter.recommend_material.RecommendListAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util.ToastUtils;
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
import com.lantanor.mall.ui.widget.dialog.SelectMaterialMediaDialog;
import com.lantanor.mall.ui.widget.layout.LoadMoreViewVariantB;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StronglyRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, CustomAdapt, ViewHolderCallback {

    private BaseRecyclerView recyclerView;
    private RecommendListAdapter listAdapter;
    private AppBarLayout appBarLayout;
    private DpTextView searchText;
    private RecyclerBannerLayout bannerLayout;
    private RecommendBannerAdapter bannerAdapter;
    private MSwipeRefreshLayout refreshLayout;
    /**
     * Page number used by the next list request. It starts at defaultPage (1) and goes up by one
     * on each load-more.
     */
    private int pageIndex = 1;
    private final int defaultPage = 1;
    private AppCompatImageView addImageButton;
    private AppCompatImageView publishMaterialButton;
    private PickerLauncher.PickerOptions pickerConfig;
    private ArrayList<PhotoInfo> selectedPhotos;
    private AppCompatImageView firstVisitIcon;
    private AppCompatImageView newAddIcon;
    private DpTextView defaultSortView;
    private DpTextView reviewTimeSortView;
    private DpTextView likeCountSortView;
    private RecyclerView iconRecyclerView;
    private RecommendIconAdapter iconAdapter;
    private LinearLayout publishTipLayout;
    /**
     * Adapter position of the feed item whose detail screen was opened last. It stays -1 until the
     * first item tap, and the ToggleLikeEvent handler reads it to find that item quickly.
     */
    private int lastClickPosition = -1;
    /**
     * Only a message with what == 1 makes this handler show its failure toast, and no message is
     * posted anywhere in this fragment. onDestroy removes pending messages and sets the handler to
     * null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showToastText("下载失败啦,等等再试试吧");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_strongly_recommend;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_vertical);
        // The feed uses two staggered columns with 8dp spacing. Up to 20 off-screen item views are
        // kept so that scrolling back does not rebind them.
        recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(8));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemViewCacheSize(20);
        searchText = rootView.findViewById(R.id.dtv_search);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        // The refresh spinner drops as far as 200dp, which keeps it below the collapsing app bar
        // header.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(context, 200));
        appBarLayout = rootView.findViewById(R.id.app_bar);
        addImageButton = rootView.findViewById(R.id.aib_add_picture);
        firstVisitIcon = rootView.findViewById(R.id.aib_first_visible);
        publishMaterialButton = rootView.findViewById(R.id.aib_publish_material);
        newAddIcon = rootView.findViewById(R.id.aib_new_add_icon);
        defaultSortView = rootView.findViewById(R.id.dtv_default_sort);
        reviewTimeSortView = rootView.findViewById(R.id.dtv_review_time_sort);
        likeCountSortView = rootView.findViewById(R.id.dtv_like_count_sort);
        publishTipLayout = rootView.findViewById(R.id.ll_publish_tip_layout);
        iconRecyclerView = rootView.findViewById(R.id.rv_icon_list);
        // Category icons use a three-column vertical grid. Nested scrolling is off so the outer
        // scroll container handles the drag.
        iconRecyclerView.setLayoutManager(LayoutManagers.createGridLayoutManager(context, 3, RecyclerView.VERTICAL));
        iconRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initBanner() {
        bannerAdapter = new RecommendBannerAdapter(context);
        bannerAdapter.setOnItemClickListener(this);
        // Banners advance every 3000 ms with an indicator. The fragment registers itself as the
        // item listener, so a banner tap arrives in onViewHolderSelected.
        bannerLayout.setAutoPlaying(true).setAutoPlayDuration(3000).setShowIndicator(true).setIndicatorMargin(3).setBannerAdapter(bannerAdapter)
                .build();
    }

    /**
     * Reads three server flags, each compared with the exact string "true". The first-visit and
     * new-item flags can only start an animation. The failed-recommend flag shows or hides the
     * publish tip, so the tip follows the server state on every call. onResume and onRefresh both
     * call this.
     */
    private void loadFirstVisibleState() {
        RecommendMaterialApi.getInstance().getFirstVisibleState(new HttpCallback<FirstVisibleJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(FirstVisibleJson firstVisibleJson) {
                // Any value other than the exact text "true", including null, counts as false
                // here.
                if (TextUtils.equals("true", firstVisibleJson.getData().getIsFirstVisit())) {
                    playFirstVisitAnimation();
                }
                if (TextUtils.equals("true", firstVisibleJson.getData().getHasFailRecommend())) {
                    publishTipLayout.setVisibility(View.VISIBLE);
                } else {
                    publishTipLayout.setVisibility(View.GONE);
                }
                if (TextUtils.equals("true", firstVisibleJson.getData().getHasNewAddRecommend())) {
                    playNewAddAnimation();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Marks failed recommendations as read before it navigates. The tip is hidden only after the
     * server accepts the mark; if the call fails, a toast appears and the tip stays visible.
     */
    private void onPublishTipClick() {
        RecommendMaterialApi.getInstance().markFailRecommendRead(new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(BaseResult emptyResponse) {
                Intent intent = new Intent(context, MyPublishActivity.class);
                // keyPos 2 is passed to MyPublishActivity unchanged, and this fragment gives it no
                // meaning.
                intent.putExtra("keyPos", 2);
                startActivity(intent);
                publishTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Clears the selected state and typeface of all three tabs, then marks the given tab selected
     * with the MONOSPACE typeface. Exactly one tab looks active afterwards.
     */
    private void selectSortView(DpTextView sortView) {
        defaultSortView.setSelected(false);
        defaultSortView.setTypeface(Typeface.DEFAULT);
        reviewTimeSortView.setSelected(false);
        reviewTimeSortView.setTypeface(Typeface.DEFAULT);
        likeCountSortView.setSelected(false);
        likeCountSortView.setTypeface(Typeface.DEFAULT);

        sortView.setSelected(true);
        sortView.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * The first animator fades alpha through 0, 1, 1, 1, 0 and the second moves translationX
     * through 0, -72dp, -72dp, -72dp, 0. The keyframes are evenly spaced over 2000 ms. The icon
     * slides 72dp left while fading in during about the first 500 ms, holds, then slides back and
     * fades out during about the last 500 ms.
     */
    private void playFirstVisitAnimation() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(firstVisitIcon, "alpha", 0f, 1f, 1f, 1f, 0f);
        translationAnimator.setDuration(2000L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(firstVisitIcon, "translationX", 0f, -ScreenUtils.dp2px(context, 72), -ScreenUtils.dp2px(context, 72), -ScreenUtils.dp2px(context, 72), 0f);
        alphaAnimator.setDuration(2000L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnimator, alphaAnimator);
        animatorSet.setDuration(2000L);
        animatorSet.start();
    }

    /**
     * Runs the same 2000 ms slide-and-fade sequence as playFirstVisitAnimation, but on newAddIcon.
     */
    private void playNewAddAnimation() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(newAddIcon, "alpha", 0f, 1f, 1f, 1f, 0f);
        translationAnimator.setDuration(2000L);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(newAddIcon, "translationX", 0f, -ScreenUtils.dp2px(context, 72), -ScreenUtils.dp2px(context, 72), -ScreenUtils.dp2px(context, 72), 0f);
        alphaAnimator.setDuration(2000L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationAnimator, alphaAnimator);
        animatorSet.setDuration(2000L);
        animatorSet.start();
    }

    /**
     * Classification "3" opens MaterialActionCenterActivity and any other value opens
     * MaterialSubPageActivity. Both receive the same title and classification extras.
     */
    private void openIconCategory(String classification, String name) {
        if (TextUtils.equals("3", classification)) {
            Intent intent = new Intent(context, MaterialActionCenterActivity.class);
            intent.putExtra("keyTitle", name);
            intent.putExtra("key_classification", classification);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, MaterialSubPageActivity.class);
            intent.putExtra("keyTitle", name);
            intent.putExtra("key_classification", classification);
            startActivity(intent);
        }
    }

    /**
     * Sends the opposite of the item's current state: "false" when isThumbsUp is "1", otherwise
     * "true". The local item changes only after the server replies. Example: with isThumbsUp "1"
     * and likeCount "12", success sets isThumbsUp to "0" and likeCount to "11". With "0" and "12",
     * it sets "1" and "13".
     */
    private void toggleLike(int position) {
        String materialId = listAdapter.getData().get(position).getId();
        // isThumbsUp is captured before the request, so the success branch flips from the state
        // that was sent, even if the item changed while the call was in flight.
        String isThumbsUp = listAdapter.getData().get(position).getIsThumbsUp();
        String thumbsUpCall = "1".equals(isThumbsUp) ? "false" : "true";
        RecommendMaterialApi.getInstance().toggleThumbsUp(thumbsUpCall, materialId, new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
                // Error code -1 forces the item to the liked state "1" and redraws it. Any other
                // error only shows the toast.
                if (null != errorBean.code && -1 == errorBean.code) {
                    listAdapter.getData().get(position).setIsThumbsUp("1");
                    listAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onSuccess(BaseResult emptyResponse) {
                listAdapter.getData().get(position).setIsThumbsUp(TextUtils.equals("1", isThumbsUp) ? "0" : "1");
                String likeCount = listAdapter.getData().get(position).getLikeCount();
                String newLikeCount = TextUtils.equals("1", isThumbsUp) ? BigDecimalUtils.subtractStringsToInteger(likeCount, "1") : BigDecimalUtils.add(likeCount, "1");
                listAdapter.getData().get(position).setLikeCount(newLikeCount);
                listAdapter.notifyItemChanged(position);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Records a banner click and ignores the reply; every callback is empty, so a failure is
     * silent.
     */
    private void recordMaterialClick(String materialId) {
        RecommendMaterialApi.getInstance().recordMaterialClick(materialId, new HttpCallback<MaterialClickJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {

            }

            @Override
            public void onSuccess(MaterialClickJson materialClickJson) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Besides filling the icon grid, this stores the classification of the first icon in UserPrefs
     * under key_classification_id. If the list is empty, it stores "4" and hides the grid. A
     * failed request hides the grid and leaves the stored value as it was.
     */
    private void loadIcons() {
        RecommendMaterialApi.getInstance().getRecommendIcons(new HttpCallback<MaterialIconJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
                iconRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(MaterialIconJson materialIconJson) {
                if (!ListUtils.isEmpty(materialIconJson.getData().getRecommendIconList())) {
                    iconRecyclerView.setVisibility(View.VISIBLE);
                    iconAdapter.setNewData(materialIconJson.getData().getRecommendIconList());
                    UserPrefs.getInstance().putString2("key_classification_id", materialIconJson.getData().getRecommendIconList().get(0).getClassification());
                } else {
                    iconRecyclerView.setVisibility(View.GONE);
                    UserPrefs.getInstance().putString2("key_classification_id", "4");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the page in pageIndex using the current sortType. Page 1 replaces the adapter data and
     * later pages are appended. When pageIndex equals the server's page count, load-more ends;
     * otherwise load-more is reopened. A reply with no records leaves the adapter data unchanged.
     */
    private void loadRecommendList() {
        // The blocking loading dialog appears only for a first-page load that was not started by a
        // pull, because a pull already shows the refresh spinner.
        if (!refreshLayout.isRefreshing() && pageIndex == defaultPage) {
            showLoadingDialog();
        }
        // Captures the page this request is for. Example: load-more raises pageIndex to 2, then a
        // sort tap resets it to 1 before the page-2 reply arrives. That reply fails the check in
        // onSuccess and is dropped, so it does not mix into the new sort order.
        final int requestPage = pageIndex;
        RecommendMaterialApi.getInstance().searchRecommend("false", "", "", "", sortType, "1", "", "", "", "", pageIndex, new HttpCallback<RecommendSearchResultJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
                // A failed load-more moves pageIndex back so the retry asks for the same page
                // again. Example: page 3 fails, pageIndex returns to 2, and the next load-more
                // requests 3 again. A failed first page only shows the toast.
                if (pageIndex > defaultPage) {
                    pageIndex--;
                    listAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(RecommendSearchResultJson recommendSearchResultJson) {
                if (requestPage != pageIndex) {
                    return;
                }
                if (!ListUtils.isEmpty(recommendSearchResultJson.getData().getRecords())) {
                    if (pageIndex == defaultPage) {
                        listAdapter.setNewData(recommendSearchResultJson.getData().getRecords());
                    } else {
                        listAdapter.addData(recommendSearchResultJson.getData().getRecords());
                    }
                    if (pageIndex == recommendSearchResultJson.getData().getPages()) {
                        listAdapter.loadMoreEnd();
                    } else {
                        listAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onComplete() {
                // Whichever indicator this load used, spinner or dialog, is cleared here, whether
                // the request succeeded or failed.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void loadBanners() {
        RecommendMaterialApi.getInstance().getMaterialBanners(new HttpCallback<MaterialBannerJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(MaterialBannerJson materialBannerJson) {
                // Skips the update if initBanner has not yet created the adapter.
                if (bannerAdapter == null) {
                    return;
                }
                // An empty or missing list from the server leaves the banners already shown in
                // place.
                if (!ListUtils.isEmpty(materialBannerJson.getData().getList())) {
                    // only banners with status 1 are shown
                    List<MaterialBannerJson.MaterialBannerData> banners = new ArrayList<>();
                    for (MaterialBannerJson.MaterialBannerData materialBanner : materialBannerJson.getData().getList()) {
                        if (materialBanner.getStatus() == 1) {
                            banners.add(materialBanner);
                        }
                    }
                    bannerAdapter.setBanners(banners);
                    bannerLayout.notifyDataChanged();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sort key sent with every list request. The three sort tabs set it to "default",
     * "review_time" or "totalLikeCount".
     */
    private String sortType = "default";

    @Override
    protected void initListener() {
        // The registration is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The fragment itself is the click listener for these views, and onViewClick handles their
        // ids.
        searchText.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        publishMaterialButton.setOnClickListener(this);
        defaultSortView.setOnClickListener(this);
        reviewTimeSortView.setOnClickListener(this);
        likeCountSortView.setOnClickListener(this);
        publishTipLayout.setOnClickListener(this);
        // listAdapter and iconAdapter are created in initData, so that method has to run before
        // this one.
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent;
                // Type 1 opens the image detail screen and every other type opens the video detail
                // screen. Both receive the item id as keyId.
                if (listAdapter.getData().get(position).getType() == 1) {
                    intent = new Intent(context, RecommendMaterialDetailActivity.class);
                } else {
                    intent = new Intent(context, VideoMaterialDetailActivity.class);
                }
                intent.putExtra("keyId", listAdapter.getData().get(position).getId());
                startActivity(intent);
                // Saved so the ToggleLikeEvent handler can check this position first when a detail
                // screen reports a like change.
                lastClickPosition = position;
            }
        });
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the thumbs-up child is handled. Without a login token, the user gets a
                // login prompt and the login screen instead of a like request.
                if (view.getId() == R.id.tv_thumbs_up) {
                    if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                        ToastUtils.showToastText("请先登录");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        toggleLike(position);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // verticalOffset is 0 when the bar is fully expanded and negative while it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // pull-to-refresh only while the app bar is fully expanded
                if (verticalOffset >= 0) {
                    // The isEnabled checks avoid calling setEnabled again on every scroll offset
                    // when the state has not changed.
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });

        iconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openIconCategory(iconAdapter.getData().get(position).getClassification(), iconAdapter.getData().get(position).getName());
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dtv_search:
                startActivity(new Intent(context, RecommendSearchActivity.class));
                break;
            case R.id.aib_add_picture:
                // Adding media needs a login token. Otherwise the login prompt appears and
                // LoginActivity opens.
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ToastUtils.showToastText("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The media dialog is shown with an empty argument and an empty tag. The
                    // picker opens later, when a CommonEvent of type 5 arrives.
                    SelectMaterialMediaDialog.newInstance("").show(getChildFragmentManager(), "");
                }
                break;
            case R.id.aib_publish_material:
                if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                    ToastUtils.showToastText("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(context, MyPublishActivity.class));
                }
                break;
            case R.id.dtv_default_sort:
                // Each sort tab highlights itself, stores its key, resets to page 1 and reloads.
                // Because the request reads sortType and pageIndex, both must be set before
                // loadRecommendList is called.
                selectSortView(defaultSortView);
                sortType = "default";
                pageIndex = 1;
                loadRecommendList();
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.dtv_review_time_sort:
                selectSortView(reviewTimeSortView);
                sortType = "review_time";
                pageIndex = 1;
                loadRecommendList();
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.dtv_like_count_sort:
                selectSortView(likeCountSortView);
                sortType = "totalLikeCount";
                pageIndex = 1;
                loadRecommendList();
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.ll_publish_tip_layout:
                onPublishTipClick();
                break;
            default:
                break;
        }
    }

    /**
     * Handles a banner tap. It records the click, then opens the search result screen with the
     * banner id, its name and keyType 9. The banner is looked up by the holder's current adapter
     * position.
     */
    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder holder) {
        recordMaterialClick(bannerAdapter.getBanner(holder.getAdapterPosition()).getId() + "");
        Intent intent = new Intent(context, CommonSearchResultActivity.class);
        intent.putExtra("keyId", bannerAdapter.getBanner(holder.getAdapterPosition()).getId() + "");
        intent.putExtra("keyTitle", bannerAdapter.getBanner(holder.getAdapterPosition()).getName());
        intent.putExtra("keyType", 9);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // initBanner must come before loadBanners, because the banner callback returns early while
        // bannerAdapter is null.
        initBanner();
        // Both adapters start with null data and are then bound to their RecyclerViews, so the
        // loads below can fill them with setNewData.
        listAdapter = new RecommendListAdapter(context, null);
        listAdapter.bindToRecyclerView(recyclerView);
        listAdapter.setEnableLoadMore(true);
        listAdapter.setLoadMoreView(new LoadMoreViewVariantB());
        iconAdapter = new RecommendIconAdapter(null);
        iconAdapter.bindToRecyclerView(iconRecyclerView);
        loadBanners();
        loadIcons();
        loadRecommendList();
        // This marks the default tab as active to match the initial sortType value of "default".
        selectSortView(defaultSortView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the PickerLauncher.showPickerDialog call in the event handler. Any result
        // without data is ignored.
        if (requestCode == 1 && data != null) {
            // The same list object is reused and cleared on each result, so photos from an earlier
            // pick never carry over.
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            } else {
                selectedPhotos.clear();
            }
            if (!data.getBooleanExtra("from_local", false)) {
                String imagePath = data.getStringExtra("file_path");
                if (StringUtils.isEmpty(imagePath)) {
                    return;
                }
                PhotoInfo item = new PhotoInfo();
                item.setAbsolutePath(imagePath);
                selectedPhotos.add(item);
            } else {
                // With "from_local", the extra is read as a list of PhotoInfo.
                selectedPhotos.addAll((List<PhotoInfo>) data.getSerializableExtra("photo_list"));
            }
            // Nothing is published when the picker returned an empty list.
            if (ListUtils.isEmpty(selectedPhotos)) {
                return;
            }
            // The photo list goes to the publish screen as the "photos" extra, with keyType 1.
            Intent intent = new Intent(context, PublishRecommendMaterialActivity.class);
            intent.putExtra("photos", selectedPhotos);
            intent.putExtra("keyType", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending messages are dropped so none is handled after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Type 5 opens the photo picker with request code 1, and that result comes back in
        // onActivityResult. Type 1 reloads the feed from page 1. All other types are ignored.
        if (event.getType() == 5) {
            // The picker options are created once and reused: camera shown, at most 9 photos.
            if (null == pickerConfig) {
                pickerConfig = new PickerLauncher.PickerOptions();
                pickerConfig.showCamera = true;
                pickerConfig.maxCount = 9;
            }
            PickerLauncher.showPickerDialog(context, 1, pickerConfig);
        } else if (event.getType() == 1) {
            pageIndex = 1;
            loadRecommendList();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request waits 1500 ms on a new main-thread Handler before moving to the
        // next page and loading it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex++;
                loadRecommendList();
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, this resets to the first page and reloads banners, icons, the
        // list and the first-visit flags. loadRecommendList's onComplete then stops the spinner.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = defaultPage;
                loadBanners();
                loadIcons();
                loadRecommendList();
                loadFirstVisibleState();
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent toggleLikeEvent) {
        // Fast path: the item opened last is checked first by id, because a detail screen opened
        // from this list is the likely source of the event. If the id differs, nothing was opened
        // yet (-1), or a reload has left no item at that position, a linear scan updates the
        // first item with a matching id; no match leaves the list untouched.
        if (lastClickPosition != -1 && lastClickPosition < listAdapter.getData().size() && TextUtils.equals(listAdapter.getData().get(lastClickPosition).getId(), toggleLikeEvent.getMaterialId())) {
            // The event carries the like count and status as they should now be shown, and they
            // are copied onto the item directly.
            listAdapter.getData().get(lastClickPosition).setLikeCount(toggleLikeEvent.getLikeCount());
            listAdapter.getData().get(lastClickPosition).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
            listAdapter.notifyItemChanged(lastClickPosition);
        } else {
            for (int i = 0; i < listAdapter.getData().size(); i++) {
                if (TextUtils.equals(listAdapter.getData().get(i).getId(), toggleLikeEvent.getMaterialId())) {
                    listAdapter.getData().get(i).setLikeCount(toggleLikeEvent.getLikeCount());
                    listAdapter.getData().get(i).setIsThumbsUp(toggleLikeEvent.getLikeStatus());
                    listAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first-visit flags are requested on every resume, but only when a login token exists.
        if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
            loadFirstVisibleState();
        }
    }

    /**
     * With isBaseOnWidth true, AndroidAutoSize scales this fragment's layout so the screen width
     * equals 375dp.
     */
    @Override
    public float getSizeInDp() {
        return 375F;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
