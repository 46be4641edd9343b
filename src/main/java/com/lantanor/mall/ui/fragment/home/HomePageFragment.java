/*
 * Builds a shopping home screen with a collapsing header, a search bar, an auto-playing banner
 * carousel, a five-column icon grid, two server-configured image mosaics and a floating promotion
 * image, all above the main list of channel rows. initView finds the views and builds the list
 * adapter with its header. initData creates the banner and grid adapters and starts the
 * advertisement, banner, icon and channel requests. setListeners wires clicks, scrolling and the
 * event bus to those adapters, so it needs them to exist. Clicks are turned into screens or router
 * calls by redirect type, and pull-to-refresh reloads every section after a delay.
 */
package com.lantanor.mall.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.DownloadInfo;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.listener.ScrollToTopListener;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.home.HomeBannerAdapter;
import com.lantanor.mall.adapter.home.HomePageTopAdapter;
import com.lantanor.mall.adapter.listview.HomeGridMenuAdapter;
import com.lantanor.mall.api.ApiClient;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.CategoryApi;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.common.decoration.GridBottomSpaceDecoration;
import com.lantanor.mall.common.decoration.SearchGoodsGridDecoration;
import com.lantanor.mall.entity.category.CategoryHeaderInfoJson;
import com.lantanor.mall.entity.common.BannerJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.home.AdvertisementJson;
import com.lantanor.mall.entity.home.HomeChannelJson;
import com.lantanor.mall.entity.home.HomePageCustomSettingJson;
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
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.view.popup.tip.Popup;
import com.lantanor.mall.view.popup.tip.PopupBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles pull-to-refresh, list item clicks, load-more, scroll-to-top and banner clicks from the
 * top adapter through the interfaces it implements.
 */
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        ScrollToTopListener, HomePageTopAdapter.OnBannerClickListener {
    private AppBarLayout appBarLayout;
    private FrameLayout titleBarContainer;
    private StoreSwipeRefreshLayout refreshLayout;
    private ParentRecyclerView mainRecyclerView;
    private RecyclerBannerLayout bannerLayout;
    private BaseRecyclerView gridRecyclerView;
    private HomePageTopAdapter topAdapter;
    private HomeBannerAdapter bannerAdapter;
    private HomeGridMenuAdapter gridMenuAdapter;
    private AppCompatImageView materialButton;
    private DpTextView searchText;
    private AppCompatImageView toggleIcon;
    private LinearLayout searchBarLayout;
    private AppCompatImageView floatingImage;
    /**
     * Container inside the list header for the first image mosaic built by renderRedirectImages;
     * secondBannerContainer below holds the second one.
     */
    private FrameLayout firstBannerContainer;
    private FrameLayout secondBannerContainer;
    private AppCompatImageView kingKongImage;
    /**
     * Set by loadAdvertisement to the last shown type 5 entry and read when the floating image is
     * clicked; while it is null a click on that image does nothing.
     */
    private DataInfoListBean floatingInfo;
    private View popupAnchor;
    private Popup popup;
    /**
     * Router obtained in initData; most click paths that do not start an activity directly go
     * through it.
     */
    private AppRouter redirectHelper;
    /**
     * Search bar top margin in pixels (90dp) at full expansion; the app bar listener subtracts the
     * scroll offset from it.
     */
    private int baseTopMargin;
    /**
     * Offset in pixels (128dp) beyond which the status bar is switched to light mode.
     */
    private int scrollThreshold;
    /**
     * Full icon list from the last non-empty icon response, used to resolve grid clicks by
     * position; unlike iconItems it is not capped at ten, so its first ten entries line up with
     * the grid cells.
     */
    private List<DataInfoListBean> iconDataList = new ArrayList<DataInfoListBean>();
    /**
     * Rows shown by gridMenuAdapter, which is built on this same list object in initGridMenu; each
     * holds an icon's title, picture URL and font colour.
     */
    private final List<DownloadInfo> iconItems = new ArrayList<>();
    /**
     * Message 1 shows the new-version popup and message 2 collapses the app bar with animation;
     * onDestroy clears pending messages and sets this field to null, which showChannelList checks
     * before sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    popup.show();
                    break;
                case 2:
                    appBarLayout.setExpanded(false, true);
                    break;
            }
        }
    };

    /**
     * True once the title bar has switched to a white background and the orange logo after
     * scrolling past 50px; it stops the background and logo from being set again on every offset
     * change.
     */
    private boolean isTitleTransparent = false;

    /**
     * Lays out one mosaic as image views in a FrameLayout, positioned by margins: rows stack by
     * topMargin and images in a row sit side by side by leftMargin, scaled so each row spans the
     * screen width. Type 1 fills the first container and any other type the second; each image
     * gets a click that routes through redirectHelper with its own redirect fields.
     */
    private void renderRedirectImages(List<List<HomePageCustomSettingJson.DataBean.RedirectInfoBean>> rows, int type) {
        if (type == 1) {
            // Old images are removed first so a reload replaces the mosaic instead of stacking
            // onto it.
            firstBannerContainer.removeAllViews();
        } else {
            secondBannerContainer.removeAllViews();
        }
        int layoutWidth = ScreenUtils.getScreenWidth(activity);
        // Running top offset for the next row; it grows by each finished row's height.
        int rowHeight = 0;
        for (int y = 0; y < rows.size(); y++) {
            List<HomePageCustomSettingJson.DataBean.RedirectInfoBean> cols = rows.get(y);
            // Null or empty rows add no views and take no height.
            if (ListUtils.isEmpty(cols)) {
                continue;
            }
            // Sum of the declared widths in this row; it sets the scale factor and tells when the
            // row is complete.
            int totalWidth = 0;
            for (HomePageCustomSettingJson.DataBean.RedirectInfoBean info : cols) {
                totalWidth += info.getWidth();
            }
            // Sums the declared widths of the images placed so far in the row; when it reaches
            // totalWidth, the last image has been placed and the row height is added.
            int newHeight = 0;
            int newLeft = 0;
            for (final HomePageCustomSettingJson.DataBean.RedirectInfoBean info : cols) {
                ImageView imageView = new AppCompatImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: a 750x300 image alone in its row on a 1080px screen becomes 1080 wide
                // and 1080*300/750 = 432 high, and the next row starts 432px lower.
                if (info.getWidth() == totalWidth) {
                    // a single image fills the whole row
                    layoutParams.width = layoutWidth;
                    layoutParams.height = layoutWidth * info.getHeight() / info.getWidth();
                    layoutParams.topMargin = rowHeight;
                    rowHeight += layoutParams.height;
                } else {
                    // images share the row, scaled to the screen width; the row ends once their widths add up
                    float ratio = (totalWidth * 1.0f / layoutWidth);
                    // Example on a 1080px screen with widths 300 and 600 and heights 200 and 400:
                    // ratio = 900/1080 ≈ 0.833, so the first image becomes 360x240 at left 0 and
                    // the second 720x480 at left 360; only after the second does this sum reach
                    // 900.
                    newHeight += info.getWidth();
                    layoutParams.width = (int) (info.getWidth() / ratio);
                    layoutParams.height = (int) (info.getHeight() / ratio);
                    layoutParams.topMargin = rowHeight;
                    layoutParams.leftMargin = newLeft;
                    newLeft += layoutParams.width;
                    // The height added for the row is that of the last image placed in it.
                    if (newHeight == totalWidth) {
                        rowHeight += layoutParams.height;
                    }
                }
                // URLs ending in .gif are loaded with asGif so Glide decodes them as animations;
                // the suffix match is case-sensitive.
                if (info.getPic().endsWith(".gif")) {
                    Glide.with(activity).asGif().load(info.getPic()).into(imageView);
                } else {
                    Glide.with(activity).load(info.getPic()).into(imageView);
                }
                if (type == 1) {
                    firstBannerContainer.addView(imageView, layoutParams);
                } else {
                    secondBannerContainer.addView(imageView, layoutParams);
                }
                // The final loop variable lets each listener keep its own row item.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redirectHelper.navigate(info.getRedirectType(), info.getRedirect(), info.getRedirectContent
                                (), info.getRedirectTitle());
                    }
                });
            }
        }
        // A new layout pass and redraw are requested once all children have been added.
        if (type == 1) {
            firstBannerContainer.requestLayout();
            firstBannerContainer.postInvalidate();
        } else if (type == 2) {
            secondBannerContainer.requestLayout();
            secondBannerContainer.postInvalidate();
        }
    }

    /**
     * Reports the click unless type is -1, then navigates whatever the reporting outcome; type is
     * the resource code, 9 from the grid and 1 from the floating image. Redirect types 1 and 2
     * also pass the bean id and the type as strings, while other types pass empty strings.
     */
    private void handleDataInfoClick(DataInfoListBean bean, int type) {
        if (bean.getRedirectType() == 1 && type != -1) {
            reportActivity(bean.getActivityId(), type, String.valueOf(bean.getId()), "1");
        } else if (bean.getRedirectType() == 2 && type != -1) {
            reportActivity(bean.getActivityId(), type, String.valueOf(bean.getId()), "2");
        } else if (type != -1) {
            reportActivity(bean.getActivityId(), type, "", "");
        }
        // The bean id goes as the second argument and its redirect as the third.
        redirectHelper.navigate(bean.getRedirectType(), String.valueOf(bean.getId()), bean.getRedirect(), "");
    }

    /**
     * Rebuilds the top adapter rows from the channel response and then asks the handler to show
     * the popup. Example: channel ids 1, 2 and 3 give [title row, 2 as type 4, 2 as type 5, 3 as
     * type 4, 3 as type 5, type 7 row], six rows in all.
     */
    private void showChannelList(List<HomeChannelJson.HomeChannelList> list) {
        // Without an adapter no rows are built, but the refresh spinner and loading indicator are
        // still stopped.
        if (topAdapter != null) {
            if (ListUtils.isEmpty(list)) {
                // A null or empty list clears the data; the type 7 row below is still added, so
                // the list then holds only that row.
                topAdapter.setNewData(null);
            } else {
                List<HomeChannelJson.HomeChannelList> temp = new ArrayList<>();
                // Title row showing the fast-entry string; it carries no channel id.
                HomeChannelJson.HomeChannelList pc = new HomeChannelJson.HomeChannelList();
                pc.setItemType(3);
                pc.setChannelName(getString(R.string.text_fast_entry));
                temp.add(pc);
                // A CloneNotSupportedException ends the loop at that channel; rows built before it
                // are still shown.
                try {
                    // each channel is added twice, once per item type; channels 34, 1 and 35 are skipped
                    for (HomeChannelJson.HomeChannelList zchannel : list) {
                        if (TextUtils.equals("34", zchannel.getChannelId()) || TextUtils.equals("1", zchannel
                                .getChannelId()) || TextUtils.equals
                                ("35", zchannel.getChannelId())) {
                            continue;
                        }
                        // Each channel becomes two copies with item types 4 and 5, so the two rows
                        // of a channel can render differently.
                        HomeChannelJson.HomeChannelList mChannel = (HomeChannelJson.HomeChannelList) zchannel
                                .clone();
                        mChannel.setItemType(4);
                        temp.add(mChannel);
                        HomeChannelJson.HomeChannelList mChannel2 = (HomeChannelJson.HomeChannelList) mChannel
                                .clone();
                        mChannel2.setItemType(5);
                        temp.add(mChannel2);
                    }
                } catch (CloneNotSupportedException exception) {
                    exception.printStackTrace();
                }
                // Clearing the backing list before addData replaces the rows, and the type 7 row
                // added next goes after them.
                topAdapter.getData().clear();
                topAdapter.addData(temp);
            }
            HomeChannelJson.HomeChannelList channel = new HomeChannelJson.HomeChannelList();
            channel.setItemType(7);
            topAdapter.addData(channel);
            // After onDestroy the handler is null, so a late response shows no popup.
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            hideLoading();
        }
    }

    /**
     * Uses type 5 entries of the advertisement response to drive the floating image: a shown entry
     * makes it visible, loads its picture and becomes floatingInfo, while a hidden one hides it.
     * With several type 5 entries the last one decides; failure or an empty list hides the image.
     */
    private void loadAdvertisement() {
        ApiClient.getInstance().getAdvertisement(new HttpCallback<AdvertisementJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                if (floatingImage != null) {
                    floatingImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(AdvertisementJson json) {
                if (!ListUtils.isEmpty(json.getData().getDataInfoList())) {
                    for (DataInfoListBean infoListBean : json.getData().getDataInfoList()) {
                        if (infoListBean.getType() == 5) {
                            if (floatingImage != null) {
                                if (infoListBean.isShow()) {
                                    floatingInfo = infoListBean;
                                    floatingImage.setVisibility(View.VISIBLE);
                                    Glide.with(floatingImage).load(infoListBean.getPic()).into(floatingImage);
                                } else {
                                    floatingImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    floatingImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Replaces the carousel data with the response list and tells the banner layout to redraw; a
     * failure only shows the error message as a toast.
     */
    private void loadBanner() {
        ApiClient.getInstance().getBanner(new HttpCallback<BannerJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(BannerJson json) {
                // bannerAdapter is created in initBanner; a response that arrives while it is
                // still null is dropped.
                if (bannerAdapter == null) return;
                bannerAdapter.setData(json.getData().getDataInfoList());
                bannerLayout.notifyDataChanged();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows loading and requests the category header for parentId; CategoryGoodsActivity opens
     * with keyParentId only when that request succeeds, and onComplete hides loading on either
     * outcome.
     */
    private void openCategory(final String parentId) {
        showLoading();
        CategoryApi.getInstance().getCategoryHeaderInfo(parentId, new HttpCallback<CategoryHeaderInfoJson, ApiErrorBean<Integer, String>>() {

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(CategoryHeaderInfoJson json) {
                Intent intent = new Intent(activity, CategoryGoodsActivity.class);
                intent.putExtra("keyParentId", parentId);
                activity.startActivity(intent);
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    private void loadChannels() {
        // The loading indicator is shown only when the refresh spinner is not already showing
        // progress; onComplete clears both.
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        GoodsApi.getInstance().getHomeChannels(new HttpCallback<HomeChannelJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(HomeChannelJson json) {
                showChannelList(json.getData());
            }

            @Override
            public void onComplete() {
                hideLoading();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Applies server layout settings: the background picture behind the icon grid and the two
     * mosaics. Its branches read gridMenuAdapter's current item count, which is why loadIcons
     * calls it from onComplete. Example: 7 icons fill two rows of the 5-column grid, so the second
     * picture is used if it is set; with no icons the background is hidden.
     */
    private void loadCustomSettings() {
        ApiClient.getInstance()
                .getHomeCustomSetting(new HttpCallback<HomePageCustomSettingJson, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> error) {
                        ToastUtils.showToastText(error.message);
                    }

                    @Override
                    public void onSuccess(HomePageCustomSettingJson json) {
                        // the background picture depends on whether the icon grid has one or two rows
                        if (!ListUtils.isEmpty(gridMenuAdapter.getData()) && gridMenuAdapter.getData().size()
                                <= 5 && !TextUtils.isEmpty(json.getData().getFirstKingKongPic())) {
                            LogUtils.log("icon_bg_1", json.getData().getFirstKingKongPic());
                            kingKongImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(activity, kingKongImage, json.getData().getFirstKingKongPic());
                        } else if (!ListUtils.isEmpty(gridMenuAdapter.getData()) && gridMenuAdapter.getData()
                                .size() > 5 && gridMenuAdapter.getData().size() <= 10 && !TextUtils
                                .isEmpty(json.getData().getSecondKingKongPic())) {
                            LogUtils.log("icon_bg_2", json.getData().getSecondKingKongPic());
                            kingKongImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(activity, kingKongImage, json.getData().getSecondKingKongPic());
                        } else {
                            kingKongImage.setVisibility(View.GONE);
                        }
                        // A mosaic is built only when its config flag is exactly the string "true"
                        // and rows are present; otherwise the container is emptied and laid out
                        // again so an earlier mosaic disappears.
                        if (TextUtils.equals("true", json.getData().getFirstConfig()) && !ListUtils
                                .isEmpty(json.getData().getFirstRedirectInfo())) {
                            renderRedirectImages(json.getData().getFirstRedirectInfo(), 1);
                        } else {
                            firstBannerContainer.removeAllViews();
                            firstBannerContainer.requestLayout();
                            firstBannerContainer.invalidate();
                        }
                        if (TextUtils.equals("true", json.getData().getSecondConfig())
                                && !ListUtils.isEmpty(json.getData().getSecondRedirectInfo())) {
                            renderRedirectImages(json.getData().getSecondRedirectInfo(), 2);
                        } else {
                            secondBannerContainer.removeAllViews();
                            secondBannerContainer.requestLayout();
                            secondBannerContainer.invalidate();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Turns up to ten icon entries into grid rows, keeps the full entry list for click lookup, and
     * starts loadCustomSettings from onComplete.
     */
    private void loadIcons() {
        ApiClient.getInstance().getHomeIcons(new HttpCallback<IconJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
            }

            @Override
            public void onSuccess(IconJson json) {
                // An empty response leaves iconItems and iconDataList unchanged, so the grid keeps
                // the previous icons after setNewData below.
                if (!ListUtils.isEmpty(json.getData().getDataInfoList())) {
                    iconItems.clear();
                    iconDataList.clear();
                    iconDataList.addAll(json.getData().getDataInfoList());
                    // at most ten icons are shown
                    for (int i = 0; i < json.getData().getDataInfoList().size(); i++) {
                        // A null or empty title becomes an empty string, so the cell shows no
                        // text.
                        String name = TextUtils.isEmpty(json.getData().getDataInfoList().get(i).getDetailTitle()) ?
                                "" : json.getData().getDataInfoList().get(i).getDetailTitle();
                        String icon = json.getData().getDataInfoList().get(i).getPic();
                        DownloadInfo item = new DownloadInfo();
                        item.setName(name);
                        item.setUrl(icon);
                        // The icon font colour is carried in DownloadInfo's filePath field.
                        item.setFilePath(json.getData().getDataInfoList().get(i).getIconFontColor());
                        iconItems.add(item);
                        // Breaking after index 9 caps the grid at ten items, two full rows of
                        // five.
                        if (i == 9) {
                            break;
                        }
                    }
                }
                // setNewData receives the same list object the adapter was built on in
                // initGridMenu.
                gridMenuAdapter.setNewData(iconItems);
            }

            @Override
            public void onComplete() {
                loadCustomSettings();
            }
        });
    }

    /**
     * Saves the fetched profile locally and updates the role id; if the server sends no temporary
     * phone but UserManager holds one, that value is copied in first so saving keeps it.
     */
    private void loadUserInfo() {
        MemberApi.getInstance().getUserInfo(new HttpCallback<UserInfoJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
            }

            @Override
            public void onSuccess(UserInfoJson json) {
                if (TextUtils.isEmpty(json.getData().getTempPhone()) && !TextUtils.isEmpty(UserManager.getInstance()
                        .getTempPhone())) {
                    json.getData().setTempPhone(UserManager.getInstance().getTempPhone());
                }
                UserPrefs.getInstance().setUserInfo(json.getData());
                UserManager.getInstance().setRoleId(json.getData().getRoleId());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates the carousel adapter and starts auto-play with indicators in page style 3.
     */
    private void initBanner() {
        bannerAdapter = new HomeBannerAdapter(activity);
        bannerAdapter.setOnItemClickListener(this);
        bannerLayout.setAutoPlaying(true).setShowIndicator(true).setPageStyle(3).setAdapter(bannerAdapter);
        // With nested scrolling off, the banner's inner RecyclerView does not dispatch nested
        // scroll events to its parents.
        bannerLayout.getRcvBanner().setNestedScrollingEnabled(false);
    }

    /**
     * Binds the grid adapter in a 5-column layout and loads the icons; gridRecyclerView comes from
     * the list header, so initTopAdapter must already have run.
     */
    private void initGridMenu() {
        gridMenuAdapter = new HomeGridMenuAdapter(iconItems);
        gridMenuAdapter.setEnableLoadMore(false);
        GridLayoutManager manager = new GridLayoutManager(activity, 5);
        gridRecyclerView.setLayoutManager(manager);
        gridMenuAdapter.bindToRecyclerView(gridRecyclerView);
        loadIcons();
    }

    /**
     * Builds the main list adapter with a hidden empty view and a header that holds the icon grid,
     * the grid background image and both mosaic containers, storing those header views in fields
     * for the later loads.
     */
    private void initTopAdapter() {
        topAdapter = new HomePageTopAdapter(activity, null);
        View empty_view = getLayoutInflater().inflate(R.layout.empty_view_icons, null, false);
        topAdapter.setEmptyView(empty_view);
        topAdapter.getEmptyView().setVisibility(View.GONE);
        topAdapter.bindToRecyclerView(mainRecyclerView);
        View headerView = getLayoutInflater().inflate(R.layout.header_icons, null, false);
        firstBannerContainer = headerView.findViewById(R.id.compensate_banner_container);
        secondBannerContainer = headerView.findViewById(R.id.compensate_banner_container2);
        kingKongImage = headerView.findViewById(R.id.kongImageView);
        topAdapter.addHeaderView(headerView);
        topAdapter.setHeaderViewAsFlow(true);
        topAdapter.setEnableLoadMore(true);
        gridRecyclerView = headerView.findViewById(R.id.gvEntry);
        gridRecyclerView.addItemDecoration(new GridBottomSpaceDecoration(activity, 14, false));
        gridRecyclerView.setFocusableInTouchMode(false);
        gridRecyclerView.setNestedScrollingEnabled(false);
        gridRecyclerView.requestFocus();
    }

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    /**
     * Opens ChannelGoodsActivity with the channel id as keyId; a null item is ignored.
     */
    private void openChannel(HomeChannelJson.HomeChannelList data) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ChannelGoodsActivity.class);
        intent.putExtra("keyId", data.getChannelId());
        startActivity(intent);
    }

    /**
     * Sends a click report with the activity id and the resource code, both converted to strings.
     */
    private void reportActivity(int id, int resource, String beUsedId, String beUsedType) {
        ApiClient.getInstance().reportClick(String.valueOf(id), String.valueOf(resource));
    }

    /**
     * Wires the click, scroll and event handlers; it dereferences bannerAdapter, topAdapter and
     * gridMenuAdapter, so initView and initData must have built them. The EventBus registration
     * here is undone in onDestroy.
     */
    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        searchText.setOnClickListener(this);
        materialButton.setOnClickListener(this);
        floatingImage.setOnClickListener(this);
        bannerAdapter.setOnItemClickListener(this);
        topAdapter.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        topAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tvViewMaterial:
                        startActivity(new Intent(activity, MaterialActivity.class));
                        break;
                }
            }
        });
        topAdapter.setOnBannerClickListener(this);
        gridMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid position indexes iconDataList directly; this works because the grid
                // shows the first ten entries of that list in the same order.
                DataInfoListBean bean = iconDataList.get(position);
                // Redirect types 7 to 10 report with the bean's activity id and resource 9, then
                // open fixed screens. Type 11 reports with a fixed id of 1, and 12 to 14 route
                // without a report. Type 15 opens the main screen with keyType 1 when no redirect
                // is given, else the category for that redirect; every other type goes to
                // handleDataInfoClick.
                if (bean.getRedirectType() == 7) {
                    reportActivity(bean.getActivityId(), 9, "", "");
                    Intent brandIntent = new Intent(activity, BrandHomeActivity.class);
                    startActivity(brandIntent);
                } else if (bean.getRedirectType() == 8) {
                    reportActivity(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, GoodsRankingActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 9) {
                    reportActivity(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, VipCenterActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 10) {
                    reportActivity(bean.getActivityId(), 9, "", "");
                    Intent intent = new Intent(activity, ShareHomeActivity.class);
                    startActivity(intent);
                } else if (bean.getRedirectType() == 11) {
                    reportActivity(1, 9, "", "11");
                    redirectHelper.openInviteMemberMonth();
                } else if (bean.getRedirectType() == 13) {
                    redirectHelper.openSuperGoods();
                } else if (bean.getRedirectType() == 12) {
                    redirectHelper.openDoubleElevenEvent();
                } else if (bean.getRedirectType() == 14) {
                    redirectHelper.openWebPage("");
                } else if (bean.getRedirectType() == 15) {
                    if (TextUtils.isEmpty(bean.getRedirect())) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("keyType", 1);
                        startActivity(intent);
                    } else {
                        openCategory(bean.getRedirect());
                    }
                } else {
                    handleDataInfoClick(bean, 9);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // pull-to-refresh only while the header is fully expanded
                if (verticalOffset >= 0) {
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
                // Within the first 50px of collapse the search bar slides up with the offset and
                // the title keeps its hint background and white logo; beyond 50px the bar is
                // hidden and the title turns white with the orange logo. Example: an offset of -30
                // gives topMargin = baseTopMargin - 30.
                if (Math.abs(verticalOffset) <= 50) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchBarLayout.getLayoutParams();
                    params.topMargin = baseTopMargin - Math.abs(verticalOffset);
                    searchBarLayout.setLayoutParams(params);
                    if (isTitleTransparent) {
                        titleBarContainer.setBackgroundResource(R.drawable.common_bk_title_hint);
                        toggleIcon.setImageResource(R.mipmap.ic_title_white_logo);
                        isTitleTransparent = false;
                    }
                    if (searchBarLayout.getVisibility() == View.GONE) {
                        searchBarLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchBarLayout.setVisibility(View.GONE);
                    if (!isTitleTransparent) {
                        titleBarContainer.setBackgroundColor(Color.WHITE);
                        toggleIcon.setImageResource(R.mipmap.ic_title_orange_logo);
                        isTitleTransparent = true;
                    }
                }
                // Under 10px of offset only the layout-stable flag is set, which drops light mode
                // because the call replaces all flags. Past scrollThreshold light mode is set on
                // API 23 and above, where that flag exists; between the two the previous flags
                // stay.
                if (Math.abs(verticalOffset) < 10) {
                    if (getActivity() != null)
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else if (Math.abs(verticalOffset) > scrollThreshold) {
                    if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                                .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        });
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // dim the floating image while the list is dragged
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Full opacity returns 300ms after scrolling stops; the settling state leaves
                    // alpha unchanged.
                    floatingImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            floatingImage.setAlpha(1f);
                        }
                    }, 300);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    floatingImage.setAlpha(0.5f);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Dispatches view clicks by id. The floating image acts only once floatingInfo is set:
     * redirect type 11 reports with resource 1, 13 and 14 route without a report, and any other
     * type goes through handleDataInfoClick with resource 1.
     */
    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_msg:
                redirectHelper.openDoubleElevenEvent();
                break;

            case R.id.dp_tv_search:
                startActivity(new Intent(activity, SearchGoodsActivity.class));
                break;

            case R.id.iv_material:
                startActivity(new Intent(activity, MaterialActivity.class));
                break;

            case R.id.float_img_view:
                if (floatingInfo != null) {
                    if (floatingInfo.getRedirectType() == 11) {
                        reportActivity(1, 1, "", "11");
                        redirectHelper.openInviteMemberMonth();
                    } else if (floatingInfo.getRedirectType() == 13) {
                        redirectHelper.openSuperGoods();
                    } else if (floatingInfo.getRedirectType() == 14) {
                        redirectHelper.openWebPage("");
                    } else {
                        handleDataInfoClick(floatingInfo, 1);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the tapped banner by the holder's adapter position and routes it by redirect type.
     * Types 11 to 14 use dedicated router calls, and only 11 reports, with a fixed id of 1 and
     * resource 8. Every other type reports with its own activity id and resource 8, then types 1
     * to 4 and 6 open goods, a web page or a mini program.
     */
    @Override
    public void onBannerClick(RecyclerView.ViewHolder holder) {
        BannerJson.BannerList.DataInfoListBean bean = bannerAdapter.getItem(holder.getAdapterPosition());
        if (bean.getRedirectType() == 11) {
            reportActivity(1, 8, "", "11");
            redirectHelper.openInviteMemberMonth();
        } else if (bean.getRedirectType() == 12) {
            redirectHelper.openDoubleElevenEvent();
        } else if (bean.getRedirectType() == 13) {
            redirectHelper.openSuperGoods();
        } else if (bean.getRedirectType() == 14) {
            redirectHelper.openWebPage("");
        } else {
            // activityId must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise.
            reportActivity(Integer.parseInt(bean.getActivityId()), 8, "", "");
            if (bean.getRedirectType() == 1) {
                redirectHelper.openGoodsOrPackage(1, bean.getId());
            } else if (bean.getRedirectType() == 2) {
                redirectHelper.openGoodsOrPackage(2, String.valueOf(bean.getId()));
            } else if (bean.getRedirectType() == 3 || bean.getRedirectType() == 6) {
                // Type 6 passes the banner id parsed as an int, under the same parsing rule, while
                // type 3 passes -1.
                redirectHelper.openWebUrl(bean.getRedirectType(), bean.getRedirect(), bean.getRedirectType() == 6 ?
                        Integer.parseInt(bean.getId()) : -1, bean.getTitle());
            } else if (bean.getRedirectType() == 4) {
                redirectHelper.launchMiniProgram(bean.getRedirect());
            }
        }
    }

    /**
     * Forwards the three values to the top adapter; topAdapter must already exist, which initView
     * ensures.
     */
    public void updateTopItem(String p1, String p2, String p3) {
        topAdapter.updateItem(p1, p2, p3);
    }

    /**
     * Sets up the popup, router and first loads; it reads popupAnchor, refreshLayout and
     * bannerLayout, so initView must already have assigned them. The popup uses layout
     * popup_new_version, cannot be cancelled and lasts 3000ms, and the refresh spinner stops 200dp
     * from the top.
     */
    @Override
    protected void initData() {
        activity = getActivity();
        redirectHelper = AppRouter.getInstance(activity);
        popup = PopupBuilder.with(popupAnchor).setLayoutId(R.layout.popup_new_version).setGravity(0).setCancelable(false).setDuration(3000).build();
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(activity, 200));
        initBanner();
        // initGridMenu also starts loadIcons, which in turn loads the custom settings.
        initGridMenu();
        loadAdvertisement();
        loadBanner();
        loadChannels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    /**
     * Finds the views and converts 90dp and 128dp to pixels for the app bar listener;
     * initTopAdapter comes last because it binds to mainRecyclerView and reads views from the
     * header.
     */
    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        materialButton = view.findViewById(R.id.iv_material);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        searchBarLayout = view.findViewById(R.id.llContainer);
        searchText = view.findViewById(R.id.dp_tv_search);
        toggleIcon = view.findViewById(R.id.fl_center_tag);
        popupAnchor = view.findViewById(R.id.popupAnchor);
        floatingImage = view.findViewById(R.id.float_img_view);
        baseTopMargin = ScreenUtils.dp2px(activity, 90);
        scrollThreshold = ScreenUtils.dp2px(activity, 128);
        mainRecyclerView = view.findViewById(R.id.recyclerView);
        mainRecyclerView.initLayoutManager(2);
        mainRecyclerView.addItemDecoration(SearchGoodsGridDecoration.create(12));
        bannerLayout = view.findViewById(R.id.rbl_layout);
        titleBarContainer = view.findViewById(R.id.titleBarContainer);
        initTopAdapter();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Scrolls the main list toward the position equal to the data count and collapses the app bar
     * now and again 100ms later through handler message 2.
     */
    @Override
    public void scrollToTop() {
        mainRecyclerView.smoothScrollToPosition(topAdapter.getData().size());
        appBarLayout.setExpanded(false, true);
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /**
     * Unregisters from EventBus and drops pending handler messages, then nulls the field so
     * showChannelList stops posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Runs on the main thread; event type 1 refreshes the top adapter and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 1) {
            topAdapter.refresh();
        }
    }

    /**
     * Carousel auto-play follows visibility when the fragment is shown or hidden; onResume and
     * onStop do the same for lifecycle changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bannerLayout != null) {
            if (hidden) {
                bannerLayout.stopPlay();
            } else {
                bannerLayout.startPlay();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position excludes headers while getItemViewType expects an adapter position, so the
        // header count is added; only type 4 rows open a channel.
        int type = adapter.getItemViewType(adapter.getHeaderLayoutCount() + position);
        if (type == 4) {
            openChannel(topAdapter.getItem(position));
        }
    }

    /**
     * After 1500ms every section is reloaded, and the user profile only when a token is stored;
     * loadChannels' onComplete is what stops the refresh spinner.
     */
    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
                loadIcons();
                loadAdvertisement();
                if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                    loadUserInfo();
                }
                loadChannels();
                topAdapter.refresh();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerLayout != null) {
            bannerLayout.stopPlay();
        }
    }
}
