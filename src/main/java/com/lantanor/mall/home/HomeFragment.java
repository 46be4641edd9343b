/*
 * Builds the mall home screen: a collapsing app bar with search and material shortcuts, an
 * auto-playing banner, and a main list. The list's header holds an icon grid, an optional
 * background picture and two server-configured image layouts, and channel items follow the header.
 * The code needs initView, then initData, then initListener: initData reads headerView and
 * contentRecycler found in initView, and initListener uses the adapters created in both. Each
 * network request fills its own views in its callback, and the icon request chains into the
 * home-page setting request, which reads the grid size. Pull-to-refresh repeats the requests after
 * a delay, and uiHandler defers the placeholder swap and a second app-bar collapse to the message
 * queue.
 */
package com.lantanor.mall.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ViewHolderCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DownloadInfo;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CategoryApi;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.adapter.home.BannerAdapter;
import com.lantanor.mall.adapter.home.HomePageTopAdapter;
import com.lantanor.mall.adapter.listview.HomeGridMenuAdapter;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.common.decoration.GridBottomSpaceDecoration;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.view.placeholder.PlaceholderSwapListener;
import com.lantanor.mall.view.placeholder.ViewPlaceholderFactory;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.common.BannerJson;
import com.lantanor.mall.entity.common.BannerJson.BannerList;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.home.AdvertisementJson;
import com.lantanor.mall.entity.home.HomeChannelJson;
import com.lantanor.mall.entity.home.HomeChannelJson.HomeChannelList;
import com.lantanor.mall.entity.home.HomePageCustomSettingJson;
import com.lantanor.mall.entity.home.HomePageCustomSettingJson.DataBean.RedirectInfoBean;
import com.lantanor.mall.entity.home.IconJson;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.activity.category.CategoryGoodsActivity;
import com.lantanor.mall.ui.activity.goods.brand.BrandHomeActivity;
import com.lantanor.mall.ui.activity.goods.channel.ChannelGoodsActivity;
import com.lantanor.mall.ui.activity.goods.ranking.GoodsRankingActivity;
import com.lantanor.mall.ui.activity.goods.search.SearchGoodsActivity;
import com.lantanor.mall.ui.activity.home.MaterialActivity;
import com.lantanor.mall.ui.activity.share.ShareHomeActivity;
import com.lantanor.mall.ui.activity.vip.VipCenterActivity;
import com.lantanor.mall.ui.widget.nested_rv.ParentRecyclerView;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.StoreSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener, ViewHolderCallback,
    HomePageTopAdapter.OnTabClickListener {

    private StoreSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private AppCompatImageView materialIcon;
    private DpTextView searchText;
    private ParentRecyclerView parentRecycler;
    private RecyclerBannerLayout bannerLayout;
    private LinearLayout topBar;
    private AppCompatImageView floatingImage;
    private AppCompatImageView statusIcon;
    private FrameLayout headerBackground;
    /**
     * Top margin of the top bar in pixels (90dp) while the app bar is fully expanded; the offset
     * listener subtracts the scroll offset from it during the first 50 pixels of collapse.
     */
    private int collapsedTopMargin;
    /**
     * Collapse offset in pixels (128dp) past which the status bar is switched to light mode on API
     * 23 and later.
     */
    private int expandThreshold;
    /**
     * Handler bound to the looper of the thread that creates the fragment. Message 1 removes the
     * shimmer placeholder after channel data is set, and message 2 collapses the app bar again
     * after a tab click. It is nulled in onDestroy, so setChannelData checks it for null before
     * posting.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    placeholderListener.onSwapped();
                    break;
                case 2:
                    // Repeats the animated collapse already requested in onTabClick, arriving 100
                    // ms later.
                    appBarLayout.setExpanded(false, true);
            }
        }
    };

    private BannerAdapter bannerAdapter;
    private HomePageTopAdapter topAdapter;
    /**
     * Grid list found inside the inflated header view, not in the fragment layout; it stays null
     * until initHeaderViews runs.
     */
    private BaseRecyclerView contentRecycler;
    private HomeGridMenuAdapter gridMenuAdapter;
    /**
     * Every icon bean from the last non-empty response, in server order, so a grid position
     * indexes it directly; menuItems holds at most the first ten as display entries.
     */
    private List<DataInfoListBean> iconDataList = new ArrayList<>();
    private PlaceholderSwapListener placeholderListener;
    /**
     * Last type-5 advertisement marked to show; the floating image click reads it. A later
     * response that hides the image leaves the old value in place.
     */
    private DataInfoListBean floatingBean;
    private View headerView;
    /**
     * Router that turns a redirect type and its values into navigation; it is created in initData,
     * so clicks before that point cannot navigate.
     */
    private AppRouter redirectNavigator;
    /**
     * These two layouts live in the list header and are rebuilt by addRedirectViews from the
     * home-page settings response.
     */
    private FrameLayout firstRedirectLayout;
    private FrameLayout secondRedirectLayout;
    /**
     * Background picture behind the icon grid; loadKingKongSettings shows or hides it depending on
     * how many grid items exist.
     */
    private AppCompatImageView kingKongImage;
    /**
     * Backing list handed to the grid adapter at construction and again through setNewData. Each
     * entry holds the icon title as name, the image url, and the icon font color stored in the
     * file-path field.
     */
    private final List<DownloadInfo> menuItems = new ArrayList<>();
    /**
     * Records which header style is applied, so the background and logo are swapped only when the
     * style changes: false means the gradient with the light logo, true means white with the dark
     * logo.
     */
    private boolean titleDark = false;

    /**
     * 添加跳转View
     */
    private void addRedirectViews(List<List<RedirectInfoBean>> redirectInfoBeans, int layoutType) {
        // The target layout is cleared first, so a repeated settings response replaces the images
        // instead of stacking them. A layoutType of 1 selects the first layout, and any other
        // value selects the second.
        if (layoutType == 1) {
            firstRedirectLayout.removeAllViews();
        } else {
            secondRedirectLayout.removeAllViews();
        }
        // Every row is scaled to the full screen width. Images are placed by absolute margins
        // inside a FrameLayout, so verticalMargin accumulates the height of each finished row and
        // becomes the top of the next.
        int width = ScreenUtils.getScreenWidth(activity);
        int verticalMargin = 0;
        for (int i = 0; i < redirectInfoBeans.size(); i++) {
            List<RedirectInfoBean> rowInfos = redirectInfoBeans.get(i);
            // Empty or null rows are skipped and add no height.
            if (ListUtils.isListEmpty(rowInfos)) {
                continue;
            }
            // Sum of the server-given widths in this row; it fixes the scale from server units to
            // pixels for every image in the row.
            int originTotalWidth = 0;
            for (RedirectInfoBean info : rowInfos) {
                originTotalWidth += info.getWidth();
            }
            int rowViewWidth = 0;
            int horizontalMargin = 0;
            for (RedirectInfoBean info : rowInfos) {
                AppCompatImageView imageView = new AppCompatImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
                // An image whose width equals the row total fills the screen width and keeps its
                // aspect ratio. For example, on a 1080-pixel screen a 750x300 image becomes
                // 1080x432, and the next row starts 432 pixels lower.
                if (info.getWidth() == originTotalWidth) {
                    params.width = width;
                    int height = width * info.getHeight() / info.getWidth();
                    params.height = height;
                    params.topMargin = verticalMargin;
                    verticalMargin += height;
                } else {
                    rowViewWidth += info.getWidth();
                    // rate is server units per pixel. For example, two 375x200 images on a 1080
                    // screen give rate 750/1080 ≈ 0.694, so each becomes 540x288, and the second
                    // is placed at left 540.
                    float rate = originTotalWidth * 1.0f / width;
                    int rowWidth = (int) (info.getWidth() / rate);
                    params.width = rowWidth;
                    int rowHeight = (int) (info.getHeight() / rate);
                    params.height = rowHeight;
                    params.topMargin = verticalMargin;
                    params.leftMargin = horizontalMargin;
                    horizontalMargin += rowWidth;
                    // The running width reaches the total only after the row's last image is
                    // placed, so the row height is added once, taken from that last image.
                    if (rowViewWidth == originTotalWidth) {
                        verticalMargin += rowHeight;
                    }
                }
                // URLs ending in .gif are loaded as animated GIFs; all others are loaded as plain
                // images.
                if (info.getPic().endsWith(".gif")) {
                    Glide.with(activity).asGif().load(info.getPic()).into(imageView);
                } else {
                    Glide.with(activity).load(info.getPic()).into(imageView);
                }
                if (layoutType == 1) {
                    firstRedirectLayout.addView(imageView, params);
                } else {
                    secondRedirectLayout.addView(imageView, params);
                }
                // Each image keeps its own bean, so a tap navigates with that image's redirect
                // type, redirect value, content and title.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectNavigator.navigate(info.getRedirectType(), info.getRedirect(), info.getRedirectContent(),
                            info.getRedirectTitle());
                    }
                });
            }
        }
        // A layout pass is requested so the newly sized children are measured and drawn.
        if (layoutType == 1) {
            firstRedirectLayout.requestLayout();
            firstRedirectLayout.postInvalidate();
        } else if (layoutType == 2) {
            secondRedirectLayout.requestLayout();
            secondRedirectLayout.postInvalidate();
        }
    }

    /**
     * 点击跳转操作
     */
    private void handleRedirect(DataInfoListBean bean, int position) {
        // A position of -1 skips reporting. Otherwise the click is reported with the bean's
        // activity id and position, and the bean id with "1" or "2" is passed for redirect types 1
        // and 2. The navigation that follows runs in every case.
        if (bean.getRedirectType() == 1 && position != -1) {
            trackActivityClick(bean.getActivityId(), position, String.valueOf(bean.getId()), "1");
        } else if (bean.getRedirectType() == 2 && position != -1) {
            trackActivityClick(bean.getActivityId(), position, String.valueOf(bean.getId()), "2");
        } else if (position != -1) {
            trackActivityClick(bean.getActivityId(), position, "", "");
        }
        redirectNavigator.navigate(bean.getRedirectType(), String.valueOf(bean.getId()), bean.getRedirect(),
            "");
    }

    private void setChannelData(List<HomeChannelList> rspDataList) {
        // Without the top adapter the data has nowhere to go, so only the refresh spinner and
        // loading dialog are cleared.
        if (topAdapter == null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            dismissLoading();
            return;
        }
        // The new list starts with a type-3 item carrying the recommend title. Each remaining
        // channel is then added twice through clone(), first set to type 4 (onItemClick opens
        // these as channels) and then to type 5. For example, channels A, 34, B produce
        // [recommend, A4, A5, B4, B5].
        if (!ListUtils.isListEmpty(rspDataList)) {
            List<HomeChannelList> dataList = new ArrayList<>();
            HomeChannelList pseudoChannel = new HomeChannelList();
            pseudoChannel.setItemType(3);
            pseudoChannel.setChannelName(this.getString(R.string.home_channel_recommend));
            dataList.add(pseudoChannel);
            try {
                for (HomeChannelList list : rspDataList) {
                    // Channels with any of these three ids are left out of the list.
                    if (TextUtils.equals("34", list.getChannelId())
                        || TextUtils.equals("1", list.getChannelId())
                        || TextUtils.equals("35", list.getChannelId())) {
                        continue;
                    }
                    HomeChannelList clone = (HomeChannelList) list.clone();
                    clone.setItemType(4);
                    dataList.add(clone);
                    HomeChannelList cloneRV = (HomeChannelList) clone.clone();
                    cloneRV.setItemType(5);
                    dataList.add(cloneRV);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // Clearing the adapter's own list and appending replaces the previous channel items.
            topAdapter.getData().clear();
            topAdapter.addData(dataList);
        } else {
            // With no channels the data is reset, so the list ends up holding only the type-7 item
            // added next.
            topAdapter.setNewData(null);
        }
        // A type-7 item ends the list in both branches.
        HomeChannelList newChannel = new HomeChannelList();
        newChannel.setItemType(7);
        topAdapter.addData(newChannel);
        if (uiHandler != null) {
            // Message 1 swaps out the placeholder on a later pass of the message loop, after the
            // adapter change above.
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 加载广告图片
     */
    private void loadFloatingAd() {
        // The floating image is shown only for a type-5 entry marked to show. On error, or when a
        // type-5 entry is not marked to show, it is hidden.
        MallApi.getInstance().getAdvertisement(new TaskCallback<AdvertisementJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                // The floating image may not be set when the callback arrives, so it is checked
                // before use.
                if (floatingImage != null) {
                    floatingImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(AdvertisementJson result) {
                if (!ListUtils.isListEmpty(result.getData().getDataInfoList())) {
                    for (DataInfoListBean bean : result.getData().getDataInfoList()) {
                        // If several type-5 entries arrive, the last one decides the image's
                        // visibility.
                        if (bean.getType() == 5 && floatingImage != null) {
                            if (bean.isShow()) {
                                floatingBean = bean;
                                floatingImage.setVisibility(View.VISIBLE);
                                Glide.with(floatingImage).load(bean.getPic()).into(floatingImage);
                            } else {
                                floatingImage.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // An empty advertisement list hides the image.
                    floatingImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载顶部轮播图
     */
    private void loadBanner() {
        // Errors are shown as a long toast with the message half of the error pair.
        MallApi.getInstance().getBanners(new TaskCallback<BannerJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BannerJson result) {
                // The adapter is created in initBannerAdapter, and a response that arrives without
                // it is dropped.
                if (bannerAdapter == null) {
                    return;
                }
                bannerAdapter.setBanners(result.getData().getDataInfoList());
                // The new list is handed to the adapter before the layout refreshes, so the
                // refresh shows the new banners.
                bannerLayout.refreshBanner();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * 打开分类
     */
    private void openCategory(final String parentId) {
        // The loading dialog stays up until the request completes. On success the category goods
        // screen opens with the parent id under "keyParentId"; the header data in the response is
        // not passed on.
        showLoading();
        CategoryApi.getInstance().getCategoryHeaderInfo(parentId, new TaskCallback<CategoryHeaderInfoJson, Pair<Integer,
            String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(CategoryHeaderInfoJson result) {
                Intent intent = new Intent(activity, CategoryGoodsActivity.class);
                intent.putExtra("keyParentId", parentId);
                activity.startActivity(intent);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * 加载频道数据
     */
    private void loadChannels() {
        // When the pull-to-refresh spinner is already showing, the loading dialog is skipped so
        // only one indicator appears.
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        GoodsApi.getInstance().loadHomeChannels(new TaskCallback<HomeChannelJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(HomeChannelJson result) {
                // A successful response replaces the channel items and ends with the placeholder
                // swap.
                setChannelData(result.getData());
            }

            @Override
            public void onComplete() {
                // Both indicators are cleared here, whether the request succeeded or failed.
                dismissLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 打开分类频道页
     */
    private void openChannel(HomeChannelList channel) {
        // A null channel opens nothing.
        if (channel == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ChannelGoodsActivity.class);
        // The channel goods screen receives the channel id under "keyId".
        intent.putExtra("keyId", channel.getChannelId());
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // The host activity is read again here, and everything that follows uses this field.
        activity = getActivity();
        redirectNavigator = AppRouter.getInstance(activity);
        // The header is covered with a non-shimmering placeholder layout. The returned listener
        // later removes it when message 1 arrives after channel data is set.
        placeholderListener = ViewPlaceholderFactory.wrap(headerView)
            .load(R.layout.layout_home_placeholder)
            .angle(0)
            .shimmer(false)
            .duration(3000)
            .show();
        // The refresh spinner travels down to 200dp from the top.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(activity, 200));
        // The adapters are created before the loads: loadBanner drops its result without
        // bannerAdapter, and initGridMenu starts the icon request, which fills gridMenuAdapter.
        initBannerAdapter();
        initGridMenu();
        loadFloatingAd();
        loadBanner();
        loadChannels();
    }

    @Override
    protected void initListener() {
        // The fragment is the click target for these views, and onViewClick switches on their ids.
        refreshLayout.setOnRefreshListener(this);
        materialIcon.setOnClickListener(this);
        searchText.setOnClickListener(this);
        floatingImage.setOnClickListener(this);
        bannerAdapter.setOnItemClickListener(this);
        topAdapter.setOnItemClickListener(this);
        // This registration is paired with the unregister in onDestroy; a CommonEvent of type 1
        // refreshes the top adapter.
        EventBus.getDefault().register(this);
        topAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tvCheckMoreMaterial) {
                    // 查看更多素材
                    startActivity(new Intent(activity, MaterialActivity.class));
                }
            }
        });
        topAdapter.setTabClickListener(this);
        // A grid position indexes iconDataList directly because menuItems is built from it in the
        // same order. Types 7 to 10 report the click with position 9 and open fixed screens, and
        // 11 to 14 call dedicated router methods. Type 15 opens the main screen with keyType 1
        // when no redirect is set, and loads that category otherwise. Any other type goes through
        // handleRedirect with position 9.
        gridMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DataInfoListBean bean = iconDataList.get(position);
                if (bean.getRedirectType() == 7) {
                    trackActivityClick(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, BrandHomeActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 8) {
                    trackActivityClick(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, GoodsRankingActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 9) {
                    trackActivityClick(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, VipCenterActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 10) {
                    trackActivityClick(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, ShareHomeActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 11) {
                    // This type is reported with a fixed link id of 1 instead of the bean's
                    // activity id.
                    trackActivityClick(1, 9, "", "11");
                    redirectNavigator.openInviteMemberMonth();
                } else if (bean.getRedirectType() == 13) {
                    redirectNavigator.openSuperGoods();
                } else if (bean.getRedirectType() == 12) {
                    redirectNavigator.openDoubleElevenEvent();
                } else if (bean.getRedirectType() == 14) {
                    redirectNavigator.openWebPage("");
                } else if (bean.getRedirectType() == 15) {
                    if (TextUtils.isEmpty(bean.getRedirect())) {
                        Intent classificationIntent = new Intent(activity, MainActivity.class);
                        classificationIntent.putExtra("keyType", 1);
                        startActivity(classificationIntent);
                    } else {
                        openCategory(bean.getRedirect());
                    }
                } else {
                    handleRedirect(bean, 9);
                }
            }
        });
        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses.
        // Pull-to-refresh is enabled only at 0, so a pull refreshes only when the bar is fully
        // open.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
                // During the first 50 pixels of collapse the top bar moves up with the content,
                // and the light style is restored; for example, an offset of -30 sets the top
                // margin to collapsedTopMargin - 30. Beyond 50 pixels the bar is hidden, and the
                // header turns white with the dark logo.
                if (Math.abs(verticalOffset) <= 50) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBar.getLayoutParams();
                    params.topMargin = (collapsedTopMargin - Math.abs(verticalOffset));
                    topBar.setLayoutParams(params);
                    if (titleDark) {
                        headerBackground.setBackgroundResource(R.drawable.shape_gradient_000_20_000);
                        statusIcon.setImageResource(R.mipmap.pic_home_slogan_and_logo);
                        titleDark = false;
                    }
                    if (topBar.getVisibility() == View.GONE) {
                        topBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    topBar.setVisibility(View.GONE);
                    if (!titleDark) {
                        headerBackground.setBackgroundColor(Color.WHITE);
                        statusIcon.setImageResource(R.mipmap.pic_home_slogan_and_logo_black);
                        titleDark = true;
                    }
                }
                // Within 10 pixels of the top, the status bar flags are reset to layout-stable,
                // which drops light mode. Past expandThreshold, dark status-bar icons are
                // requested, which needs API 23. Between the two, the last setting stays.
                if (Math.abs(verticalOffset) < 10) {
                    if (getActivity() != null) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (Math.abs(verticalOffset) > expandThreshold) {
                    if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        });
        // The floating image dims to half opacity while the user drags the list, and returns to
        // full opacity 300 ms after scrolling reaches idle.
        parentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    floatingImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatingImage.setAlpha(1.0f);
                        }
                    }, 300);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    floatingImage.setAlpha(0.5f);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 加载快捷图标
     */
    private void loadIcons() {
        // A non-empty response rebuilds both lists. iconDataList keeps every bean, while menuItems
        // receives at most ten entries because the loop breaks after index 9.
        MallApi.getInstance().getIcons(new TaskCallback<IconJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(IconJson result) {
                if (!ListUtils.isListEmpty(result.getData().getDataInfoList())) {
                    menuItems.clear();
                    iconDataList.clear();
                    iconDataList.addAll(result.getData().getDataInfoList());
                    for (int i = 0; i < result.getData().getDataInfoList().size(); i++) {
                        // 只显示前10个
                        String name = TextUtils.isEmpty(result.getData().getDataInfoList().get(i).getDetailTitle()) ? "" : result.getData().getDataInfoList().get(i).getDetailTitle();
                        String url = result.getData().getDataInfoList().get(i).getPic();
                        DownloadInfo info = new DownloadInfo();
                        info.setName(name);
                        info.setUrl(url);
                        // The icon font color travels in the DownloadInfo file-path field.
                        info.setFilePath(result.getData().getDataInfoList().get(i).getIconFontColor());
                        menuItems.add(info);
                        if (i == 9) {
                            break;
                        }
                    }
                }
                // This runs on every success, so an empty response rebinds the existing menuItems
                // unchanged.
                gridMenuAdapter.setNewData(menuItems);
            }

            @Override
            public void onError(Pair<Integer, String> error) {
            }

            @Override
            public void onComplete() {
                // The settings request is chained here, after success or error, because it reads
                // the grid item count to choose the background picture.
                loadKingKongSettings();
            }
        });
    }


    /**
     * 加载跳转配置
     */
    private void loadKingKongSettings() {
        MallApi.getInstance().getHomePageSetting(new TaskCallback<HomePageCustomSettingJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(HomePageCustomSettingJson result) {
                // The background picture is chosen by icon count: 1 to 5 items use the first
                // picture and 6 to 10 the second, as long as that picture is non-empty. Otherwise
                // the image is hidden. For example, 7 icons with a second picture set show the
                // second picture, and 3 icons with no first picture hide it.
                if (!ListUtils.isListEmpty(gridMenuAdapter.getData())
                    && gridMenuAdapter.getData().size()
                    <= 5 && !TextUtils.isEmpty(result.getData().getFirstKingKongPic())) {
                    LogUtils.debugWithTag("icon_bg_1", result.getData().getFirstKingKongPic());
                    kingKongImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadCroppedImage(activity, kingKongImage, result.getData().getFirstKingKongPic());
                } else if (!ListUtils.isListEmpty(gridMenuAdapter.getData())
                    && gridMenuAdapter.getData().size() > 5 && gridMenuAdapter.getData().size() <= 10 && !TextUtils.isEmpty(result.getData().getSecondKingKongPic())) {
                    LogUtils.debugWithTag("icon_bg_2", result.getData().getSecondKingKongPic());
                    kingKongImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadCroppedImage(activity, kingKongImage, result.getData().getSecondKingKongPic());
                } else {
                    kingKongImage.setVisibility(View.GONE);
                }
                // Each redirect layout is filled only when its config flag is the string "true"
                // and its rows are non-empty. Otherwise the layout is emptied, so images from an
                // earlier response disappear.
                if (TextUtils.equals("true", result.getData().getFirstConfig()) && !ListUtils.isListEmpty(result.getData().getFirstRedirectInfo())) {
                    addRedirectViews(result.getData().getFirstRedirectInfo(), 1);
                } else {
                    firstRedirectLayout.removeAllViews();
                    firstRedirectLayout.requestLayout();
                    firstRedirectLayout.invalidate();
                }
                if (TextUtils.equals("true", result.getData().getSecondConfig()) && !ListUtils.isListEmpty(result.getData().getSecondRedirectInfo())) {
                    addRedirectViews(result.getData().getSecondRedirectInfo(), 2);
                } else {
                    secondRedirectLayout.removeAllViews();
                    secondRedirectLayout.requestLayout();
                    secondRedirectLayout.invalidate();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (StoreSwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        searchText = view.findViewById(R.id.tvSearch);
        materialIcon = view.findViewById(R.id.ivMaterial);
        statusIcon = view.findViewById(R.id.ivStatusIcon);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        topBar = view.findViewById(R.id.lLayoutTopBar);
        headerView = view.findViewById(R.id.headerView);
        floatingImage = view.findViewById(R.id.ivFloating);
        // These pixel values feed the app bar offset listener.
        collapsedTopMargin = ScreenUtils.dpToPxInt(activity, 90);
        expandThreshold = ScreenUtils.dpToPxInt(activity, 128);
        parentRecycler = (ParentRecyclerView) view.findViewById(R.id.recyclerView);
        // The main list gets a two-column layout value and 12dp spacing between items.
        parentRecycler.initLayoutManager(2);
        parentRecycler.addItemDecoration(GridItemSpaceDecoration.ofDp(12));
        bannerLayout = (RecyclerBannerLayout) view.findViewById(R.id.bannerLayout);
        headerBackground = view.findViewById(R.id.headerBackground);
        // This builds the top adapter and the header, including contentRecycler, which
        // initGridMenu in initData relies on.
        initHeaderViews();
    }

    @Override
    public void onTabClick() {
        // The target position equals the data size; with the header view ahead of the data, that
        // is the last data item. The bar is collapsed now and again 100 ms later through message
        // 2.
        parentRecycler.smoothScrollToPosition(topAdapter.getData().size());
        appBarLayout.setExpanded(false, true);
        uiHandler.sendEmptyMessageDelayed(2, 100);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is removed from the event bus here.
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            // Pending placeholder and collapse messages are dropped and the handler is nulled,
            // which setChannelData and onDestroy check before use.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Only event type 1 acts, and it refreshes the top adapter's content.
        if (event.getType() == 1) {
            topAdapter.refresh();
        }
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Banner auto-play follows the fragment's visibility when it is hidden or shown, in
        // addition to onResume and onStop.
        if (bannerLayout != null) {
            if (hidden) {
                bannerLayout.stopAutoPlay();
            } else {
                bannerLayout.startAutoPlay();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position received excludes the header, while getItemViewType takes an adapter
        // position, so the header count is added back. Only type-4 channel items react.
        int itemViewType = adapter.getItemViewType(position + adapter.getHeaderLayoutCount());
        if (itemViewType == 4) {
            HomeChannelList channel = topAdapter.getItem(position);
            openChannel(channel);
        }
    }

    @Override
    public void onLoadMoreRequested() {
    }

    @Override
    public void onRefresh() {
        // After 1.5 seconds every home request runs again, and user info is loaded only when a
        // token is stored. The icon request also re-runs the settings request, and loadChannels
        // clears the spinner when it completes.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
                loadIcons();
                loadFloatingAd();
                if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    loadUserInfo();
                }
                loadChannels();
                topAdapter.refresh();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        // Auto-play resumes whenever the fragment resumes.
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play stops when the fragment stops, and resumes in onResume.
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @Override
    public void onViewHolderSelected(RecyclerView.ViewHolder viewHolder) {
        // Types 11 to 14 call dedicated router methods, and only 11 is reported, with link id 1.
        // Any other type reports the banner's activity id with position 8 and then navigates by
        // type. The activity id must parse as a decimal integer, or parseInt throws.
        BannerList.DataInfoListBean dataInfoListBean = bannerAdapter.getBanner(viewHolder.getAdapterPosition());
        if (dataInfoListBean.getRedirectType() == 11) {
            trackActivityClick(1, 8, "", "11");
            redirectNavigator.openInviteMemberMonth();
        } else if (dataInfoListBean.getRedirectType() == 12) {
            redirectNavigator.openDoubleElevenEvent();
        } else if (dataInfoListBean.getRedirectType() == 13) {
            redirectNavigator.openSuperGoods();
        } else if (dataInfoListBean.getRedirectType() == 14) {
            redirectNavigator.openWebPage("");
        } else {
            trackActivityClick(Integer.parseInt(dataInfoListBean.getActivityId()), 8, "", "");
            if (dataInfoListBean.getRedirectType() == 1) {
                redirectNavigator.openGoodsOrPackage(1, dataInfoListBean.getId());
            } else if (dataInfoListBean.getRedirectType() == 2) {
                redirectNavigator.openGoodsOrPackage(2, String.valueOf(dataInfoListBean.getId()));
            } else if (dataInfoListBean.getRedirectType() == 3 || dataInfoListBean.getRedirectType() == 6) {
                redirectNavigator.openWebUrl(dataInfoListBean.getRedirectType(), dataInfoListBean.getRedirect(),
                    dataInfoListBean.getRedirectType() == 6 ? Integer.parseInt(dataInfoListBean.getId()) : -1, dataInfoListBean.getTitle());
            } else if (dataInfoListBean.getRedirectType() == 4) {
                redirectNavigator.launchMiniProgram(dataInfoListBean.getRedirect());
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        // Search and material open fixed screens. The floating image acts only once an
        // advertisement has been shown, that is, when floatingBean is non-null, and its clicks use
        // position 1.
        switch (view.getId()) {
            case R.id.tvSearch:
                startActivity(new Intent(activity, SearchGoodsActivity.class));
                break;
            case R.id.ivMaterial:
                startActivity(new Intent(activity, MaterialActivity.class));
                break;
            case R.id.ivFloating:
                if (floatingBean != null) {
                    if (floatingBean.getRedirectType() == 11) {
                        trackActivityClick(1, 1, "", "11");
                        redirectNavigator.openInviteMemberMonth();
                    } else if (floatingBean.getRedirectType() == 13) {
                        redirectNavigator.openSuperGoods();
                    } else if (floatingBean.getRedirectType() == 14) {
                        redirectNavigator.openWebPage("");
                    } else {
                        handleRedirect(floatingBean, 1);
                    }
                }
                break;
            case R.id.imgProspectus:
                redirectNavigator.openDoubleElevenEvent();
                break;
        }
    }

    public void setChannelInfo(String ids, String isLike, String likeNum) {
        // The host uses this to push like state into the channel items; topAdapter exists only
        // after initView has run.
        topAdapter.updateLikeState(ids, isLike, likeNum);
    }

    private void initGridMenu() {
        // The adapter is bound to menuItems itself, in five columns. Loading of the icons starts
        // here, so contentRecycler from initHeaderViews must already exist.
        gridMenuAdapter = new HomeGridMenuAdapter(menuItems);
        gridMenuAdapter.setEnableLoadMore(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);
        contentRecycler.setLayoutManager(gridLayoutManager);
        gridMenuAdapter.bindToRecyclerView(contentRecycler);
        loadIcons();
    }

    private void initBannerAdapter() {
        bannerAdapter = new BannerAdapter(activity);
        bannerAdapter.setOnItemClickListener(this);
        // Auto-play, the indicator and a spacing of 3 are set before the adapter is attached.
        // Nested scrolling is turned off on the inner banner list, so its swipes are not passed to
        // the parent as nested scrolls.
        bannerLayout.setAutoPlaying(true).setShowIndicator(true).setItemSpace(3).setAdapter(bannerAdapter);
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }

    private void initHeaderViews() {
        // The adapter starts with no data; the empty view is attached but hidden from the start.
        topAdapter = new HomePageTopAdapter(activity, null);
        View emptyView = getLayoutInflater().inflate(R.layout.layout_home_empty, null, false);
        topAdapter.setEmptyView(emptyView);
        topAdapter.getEmptyView().setVisibility(View.GONE);
        topAdapter.bindToRecyclerView(parentRecycler);
        View header = getLayoutInflater().inflate(R.layout.layout_home_header, null, false);
        firstRedirectLayout = (FrameLayout) header.findViewById(R.id.redirectLayout_1);
        secondRedirectLayout = (FrameLayout) header.findViewById(R.id.redirectLayout_2);
        kingKongImage = header.findViewById(R.id.ivKingKong);
        // The header carries the icon grid, the background picture and both redirect layouts, and
        // sits ahead of every channel item.
        topAdapter.addHeaderView(header);
        topAdapter.setHeaderViewAsFlow(true);
        topAdapter.setEnableLoadMore(true);
        contentRecycler = header.findViewById(R.id.rvGridMenu);
        // The grid sits inside the header, so it does not take focus in touch mode and does not
        // nested-scroll; scrolling stays with the parent list.
        contentRecycler.addItemDecoration(new GridBottomSpaceDecoration(activity, 14, false));
        contentRecycler.setFocusableInTouchMode(false);
        contentRecycler.setNestedScrollingEnabled(false);
        contentRecycler.requestFocus();
    }

    /**
     * 上报活动点击
     */
    private void trackActivityClick(int linkId, int fromLocation, String extraId,
                                    String linkType) {
        // Only the link id and source position are sent, both as strings; for example, (1, 9, "",
        // "11") reports "1" and "9".
        MallApi.getInstance().reportActivityBury(String.valueOf(linkId), String.valueOf(fromLocation));
    }

    private void loadUserInfo() {
        MemberApi.getInstance().getUserInfo(new TaskCallback<UserInfoJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson result) {
                // If the server returns no temporary phone but UserManager holds one, the local
                // value is copied into the result before it is saved. This keeps a stored
                // temporary phone from being replaced by an empty one.
                if (TextUtils.isEmpty(result.getData().getTempPhone()) && !TextUtils.isEmpty(UserManager.getInstance().getTempPhone())) {
                    result.getData().setTempPhone(UserManager.getInstance().getTempPhone());
                }
                UserPrefs.getInstance().setUserInfo(result.getData());
                // The role id is cached in UserManager as well as in the saved user info.
                UserManager.getInstance().setRoleId(result.getData().getRoleId());
            }

            @Override
            public void onError(Pair<Integer, String> error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
