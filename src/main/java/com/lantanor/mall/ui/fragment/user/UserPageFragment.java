/*
 * Builds the signed-in user's home page: profile header, savings summary, order-status counters, a
 * grid of fans by member role and a grid of ad entries. initView finds the views, initData creates
 * the adapters, shows cached profile data and starts four network loads, and initListener wires
 * clicks, scrolling and EventBus. Pull-to-refresh repeats those loads. VIP and order-count events
 * only set flags, which onResume and onHiddenChanged check to reload while the page is visible. A
 * common event of type 9 reloads user info at once. Scroll position controls both whether refresh
 * is allowed and the status bar colour and icon style.
 */
package com.lantanor.mall.ui.fragment.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.layout.FrameStatusBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.MyFansAdapter;
import com.lantanor.mall.adapter.user.CustomAdAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.OrderNumChangeEvent;
import com.lantanor.mall.entity.event.UserDataChangeEvent;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.user.MyFansJson;
import com.lantanor.mall.entity.user.RoleEntityBean;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.entity.user.UserPageAdJson;
import com.lantanor.mall.entity.user.order.OrderStatusJson;
import com.lantanor.mall.ui.activity.user.data.MyFansDetailActivity;
import com.lantanor.mall.ui.activity.user.data.UserDataActivity;
import com.lantanor.mall.ui.activity.user.order.AfterSalesOrderActivity;
import com.lantanor.mall.ui.activity.user.order.MyOrderActivity;
import com.lantanor.mall.ui.widget.dialog.ShareInvitePosterDialog;
import com.lantanor.mall.ui.widget.layout.FrameTvRedDotLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives pull-to-refresh callbacks itself and handles its view clicks in onViewClick, because
 * initListener registers this fragment as the click listener.
 */
public class UserPageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected FrameStatusBarLayout statusBarLayout;

    private MSwipeRefreshLayout refreshLayout;
    private NestedScrollView scrollView;

    private CircleImageView avatarImage;
    private TextView nicknameText;
    private ImageView roleIcon;

    private AppCompatImageView posterIcon;

    private DpTextView posterText;
    private DpTextView savingsText;

    private TextView allOrdersText;
    private FrameTvRedDotLayout waitPayLayout;
    private FrameTvRedDotLayout waitShipLayout;
    private FrameTvRedDotLayout shippedLayout;
    private FrameTvRedDotLayout afterSalesLayout;

    private DpTextView newRelationText;

    private DpTextView fansCountText;
    private BaseRecyclerView fansRecyclerView;
    private MyFansAdapter fansAdapter;
    /**
     * This same list object is handed to fansAdapter in initData, and showDefaultFans refills it
     * in place as placeholder data.
     */
    private List<RoleEntityBean> roleList = new ArrayList<>();
    /**
     * Fan total from the last non-empty fans response. It is passed to the fans detail screen and
     * stays unchanged when placeholders are shown.
     */
    private int fansTotal = 0;
    private BaseRecyclerView adRecyclerView;
    private CustomAdAdapter adAdapter;

    /**
     * Created on the first poster click and reused for later clicks.
     */
    private ShareInvitePosterDialog posterDialog;

    /**
     * Set by a VIP change event and checked when the page becomes visible again; loadUserInfo does
     * not clear it.
     */
    private boolean vipChanged;
    /**
     * Set by an order count event; loadOrderStatus clears it when it starts.
     */
    private boolean orderNumChanged;
    private RefreshListener refreshListener;

    /**
     * Set in initData and used by ad item clicks to open each ad's redirect target.
     */
    private AppRouter pageJumper;

    public static UserPageFragment newInstance() {
        UserPageFragment fragment = new UserPageFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_page;
    }

    @Override
    protected void onViewClick(View v) {
        // Each order status view opens the order list with its own type string: empty for all,
        // then 0, 1 and 2 for the pay, ship and shipped views. After-sales opens its own screen
        // instead.
        switch (v.getId()) {
            case R.id.avatar_image:
                startActivity(new Intent(context, UserDataActivity.class));
                break;
            case R.id.poster_text:
            case R.id.poster_icon:
                if (posterDialog == null) {
                    posterDialog = new ShareInvitePosterDialog();
                }
                posterDialog.show(getChildFragmentManager(), "poster_dialog");
                break;
            case R.id.all_order_text:
                openOrderList("");
                break;
            case R.id.wait_pay_tv:
                openOrderList("0");
                break;
            case R.id.wait_ship_tv:
                openOrderList("1");
                break;
            case R.id.shipped_tv:
                openOrderList("2");
                break;
            case R.id.after_sale_tv:
                startActivity(new Intent(context, AfterSalesOrderActivity.class));
                break;
            case R.id.see_new_relation_text:
                openFansDetail("");
                break;
        }
    }

    @Override
    protected void initView(View view) {
        statusBarLayout = view.findViewById(R.id.status_bar_layout);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner is not scaled and comes down to 200dp from the top of the layout.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(context, 200));
        avatarImage = view.findViewById(R.id.avatar_image);
        nicknameText = view.findViewById(R.id.nickname_text);
        roleIcon = view.findViewById(R.id.role_icon);
        posterIcon = view.findViewById(R.id.poster_icon);
        posterText = view.findViewById(R.id.poster_text);
        savingsText = view.findViewById(R.id.savings_text);
        allOrdersText = view.findViewById(R.id.all_order_text);
        waitPayLayout = view.findViewById(R.id.wait_pay_tv);
        waitShipLayout = view.findViewById(R.id.wait_ship_tv);
        shippedLayout = view.findViewById(R.id.shipped_tv);
        afterSalesLayout = view.findViewById(R.id.after_sale_tv);
        newRelationText = view.findViewById(R.id.see_new_relation_text);
        fansCountText = view.findViewById(R.id.fans_count_text);
        fansRecyclerView = view.findViewById(R.id.fans_recycler_view);

        // Four-column grid for the fans list; GridLayoutManager is a LinearLayoutManager, so the
        // cast below is valid.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 4);
        fansRecyclerView.addItemDecoration(new SpaceItemDecoration(context, 8, 8, 4));
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        fansRecyclerView.setLayoutManager(layoutManager);

        adRecyclerView = view.findViewById(R.id.ad_recycler_view);
        layoutManager = LayoutManagers.createVerticalGridLayoutManager(context, 4);
        adRecyclerView.setLayoutManager(layoutManager);
        scrollView = view.findViewById(R.id.nested_scroll_view);
        // Pull-to-refresh is only enabled while the page is scrolled to the top
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        avatarImage.setOnClickListener(this);
        posterText.setOnClickListener(this);
        posterIcon.setOnClickListener(this);
        allOrdersText.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        waitShipLayout.setOnClickListener(this);
        shippedLayout.setOnClickListener(this);
        afterSalesLayout.setOnClickListener(this);
        savingsText.setOnClickListener(this);
        newRelationText.setOnClickListener(this);
        fansAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens fan details filtered by the tapped role's id, while the "new relation"
                // text passes an empty id.
                openFansDetail(fansAdapter.getData().get(position).getRoleId());
            }
        });
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped ad's redirect type, id, redirect value and title from the
                // adapter's current data, so the result follows the latest setNewData.
                pageJumper.navigate(adAdapter.getData().get(position).getRedirectType(),
                        adAdapter.getData().get(position).getId(), adAdapter.getData().get(position).getRedirect(),
                        adAdapter.getData().get(position).getTitle());
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Near the top, within 10px, the status bar keeps the red brand colour and default
                // icons. Below that it turns white and asks for dark status bar icons, a flag that
                // exists only from API 23, so older devices keep light icons on white.
                if (scrollY < 10) {
                    statusBarLayout.setBackgroundColor(ColorUtils.getColor(context, R.color.color_F52239));
                    if (getActivity() != null) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    statusBarLayout.setBackgroundColor(Color.WHITE);
                    if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
        });
        // EventBus throws if a subscriber registers twice, so registration is checked first;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        // context is taken from the hosting activity here, so loaders and adapters built below use
        // it.
        context = getActivity();
        pageJumper = AppRouter.getInstance(context);
        // Adapters must exist before the loads start, because each load callback writes into them.
        fansAdapter = new MyFansAdapter(roleList);
        fansAdapter.setEnableLoadMore(false);
        fansAdapter.bindToRecyclerView(fansRecyclerView);
        adAdapter = new CustomAdAdapter(null);
        adAdapter.bindToRecyclerView(adRecyclerView);
        // Cached name and avatar fill the header at once, and loadUserInfo overwrites them when
        // the server answers.
        loadCachedUserInfo();
        loadMyFans();
        loadUserInfo();
        loadOrderStatus();
        loadUserPageAd();
        // Count of new linked users saved in preferences, defaulting to 0, which shows the "none"
        // text.
        showNewRelationNum(UserPrefs.getInstance().getInt2("new_relation_user_num", 0));
    }

    @Override
    public void onRefresh() {
        loadUserInfo();
        loadOrderStatus();
        loadMyFans();
        loadUserPageAd();
        // The listener is called right after the requests are sent, not when they finish.
        if (refreshListener != null) {
            refreshListener.onRefreshFinished();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only what an event marked as stale, and only when the fragment is being shown
        // again.
        if (!hidden) {
            if (vipChanged) {
                loadUserInfo();
            }
            if (orderNumChanged) {
                loadOrderStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the guarded register in initListener so this fragment no longer gets events
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void clearRedDots() {
        // Used when order counts fail to load or come back empty, so badges never show old
        // numbers.
        waitPayLayout.setRedNumText(0);
        waitShipLayout.setRedNumText(0);
        shippedLayout.setRedNumText(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged handles the later show.
        if (!isHidden()) {
            if (vipChanged) {
                loadUserInfo();
            }
            if (orderNumChanged) {
                loadOrderStatus();
            }
        }
    }

    private void bindUserInfo(UserInfoJson.UserInfoData data) {
        // An empty phone from the server does not overwrite one UserManager already holds, and the
        // merged data is what goes to UserPrefs.
        if (TextUtils.isEmpty(data.getTempPhone()) && !TextUtils.isEmpty(UserManager.getInstance().getTempPhone())) {
            data.setTempPhone(UserManager.getInstance().getTempPhone());
        }
        UserPrefs.getInstance().setUserInfo(data);
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarImage, data.getHeadPortraitUrl());
        nicknameText.setText(data.getNickName());
        roleIcon.setImageResource(MemberLevelUtils.getMemberLevelIcon(data.getRoleId()));
        // Colours and sets a serif face on two parts of the text: the day count, and the price
        // with its currency sign. For example, if formatCount gives "12", the prefix plus tab is 8
        // characters, so start=8 and end=10. The 7-character middle part makes end2=17, and the
        // second span runs from 17 to the end.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("已加入示例商城\t");
        int start = ssb.length();
        ssb.append(StringUtils.formatCount(data.getDays()));
        int end = ssb.length();
        ssb.append("\t天，省下了\t");
        int end2 = ssb.length();
        ssb.append("¥").append(StringUtils.formatPrice(data.getRoleDiscount()));
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.color_FFE722)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan(ssb.toString(), Typeface.SERIF),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.color_FFE722)),
                end2, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new CustomTypefaceSpan(ssb.toString(), Typeface.SERIF),
                end2, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        savingsText.setText(ssb);
        // Compares with the values UserManager holds. A null field from the server never
        // counts as a change. The event is posted only when at least one value differs, and after
        // the new values are saved.
        boolean updateAvatar = false;
        boolean updateNickname = false;
        if (data.getHeadPortraitUrl() != null
                && !data.getHeadPortraitUrl().equals(UserManager.getInstance().getHeadPortraitUrl())) {
            updateAvatar = true;
        }
        if (data.getNickName() != null && !data.getNickName().equals(UserManager.getInstance().getNickName())) {
            updateNickname = true;
        }
        if (updateAvatar || updateNickname) {
            UserManager.getInstance().updateProfile(data.getHeadPortraitUrl(), data.getNickName());
            /** 修改了用户的头像或者称呼，则发送广播通知更新*/
            EventBus.getDefault().post(new UserDataChangeEvent(updateAvatar, updateNickname));
        }
    }

    public void showNewRelationNum(int number) {
        // A positive count shows as padded text on a highlighted background. Zero or a negative
        // count shows the "no new relation" string on white in dark grey text.
        if (number > 0) {
            newRelationText.setTextColor(Color.WHITE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("  ").append(String.valueOf(number)).append("位新关联用户  ");
            newRelationText.setText(builder);
            newRelationText.setBackgroundResource(R.drawable.bg_quarters_colorwarn_radius);
        } else {
            newRelationText.setTextColor(ColorUtils.getColor(context, R.color.color_3D3D3D));
            newRelationText.setBackgroundColor(Color.WHITE);
            newRelationText.setText(getString(R.string.text_user_page_no_new_relationship));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserVipChangevent changeEvent) {
        vipChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        // Any other event type is ignored; type 9 reloads user info right away instead of waiting
        // for the page to be shown.
        switch (event.getType()) {
            case 9:
                loadUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderNumChangeEvent changeEvent) {
        orderNumChanged = true;
    }

    private void openFansDetail(String roleId) {
        Intent intent = new Intent(context, MyFansDetailActivity.class);
        intent.putExtra("keyId", roleId);
        // Sends the last known fan total, which is 0 until a non-empty fans response has arrived.
        intent.putExtra("keyNumber", fansTotal);
        startActivity(intent);
    }

    private void openOrderList(@NonNull String type) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("keyOrderType", type);
        startActivity(intent);
    }

    private void loadUserPageAd() {
        MemberApi.getInstance().getUserPageAd(new HttpCallback<UserPageAdJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
                // Ads already on screen stay visible after a failed refresh; the grid is hidden
                // only if it holds nothing.
                if (ListUtils.isEmpty(adAdapter.getData())) {
                    adRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(UserPageAdJson ad) {
                // An empty or missing ad list hides the grid, even if it showed ads before.
                if (!ListUtils.isEmpty(ad.getData())) {
                    adAdapter.setNewData(ad.getData());
                    adRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    adRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadMyFans() {
        MemberApi.getInstance().getMyFans(new HttpCallback<MyFansJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                // A failure replaces any fans on screen with placeholders, and fansTotal is left
                // unchanged.
                ToastUtils.showToastText(errorBean.message);
                showDefaultFans();
            }

            @Override
            public void onSuccess(MyFansJson fansData) {
                // Only a non-empty list updates the adapter, fansTotal and the count label; an
                // empty list falls back to placeholders.
                if (!ListUtils.isEmpty(fansData.getData().getFans())) {
                    fansAdapter.setNewData(fansData.getData().getFans());
                    fansTotal = fansData.getData().getTotal();
                    fansCountText.setText("我的鲸粉\t(" + fansData.getData().getTotal() + "人)");
                } else {
                    showDefaultFans();
                }
            }
        });
    }

    /**
     * 默认的粉丝数据，用于填充回调错误或无数据是展示的占位项
     */
    private void showDefaultFans() {
        // Refills roleList in place with four zero-count role entries and sets the label to zero
        // people, so the grid always shows one cell per role.
        if (roleList == null) {
            roleList = new ArrayList<>();
        } else {
            roleList.clear();
        }
        roleList.add(new RoleEntityBean("紫鲸会员", "0", "13"));
        roleList.add(new RoleEntityBean("黑鲸会员", "0", "12"));
        roleList.add(new RoleEntityBean("金鲸会员", "0", "11"));
        roleList.add(new RoleEntityBean("会员宝贝", "0", "0"));
        fansAdapter.setNewData(roleList);
        fansCountText.setText("我的鲸粉\t(0人)");
    }

    private void loadOrderStatus() {
        // Cleared before the request, so an order event that arrives while it runs marks the
        // counts stale again.
        orderNumChanged = false;
        // During pull-to-refresh the swipe spinner is the progress indicator, so the loading
        // dialog is shown only for other loads; onComplete closes the same one.
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        OrderApi.getInstance().getOrderStatus(new HttpCallback<OrderStatusJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onComplete() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
                clearRedDots();
            }

            @Override
            public void onSuccess(OrderStatusJson orderStatus) {
                if (orderStatus.getData() != null) {
                    // Each count comes back as a string; a value that is not a whole number makes
                    // parseInt throw.
                    waitPayLayout.setRedNumText(Integer.parseInt(orderStatus.getData().getWAIT_PAY()));
                    waitShipLayout.setRedNumText(Integer.parseInt(orderStatus.getData().getWAIT_SHIPMENTS()));
                    shippedLayout.setRedNumText(Integer.parseInt(orderStatus.getData().getSHIPPED()));
                } else {
                    clearRedDots();
                }
            }
        });
    }

    private void loadUserInfo() {
        MemberApi.getInstance().getUserInfo(new HttpCallback<UserInfoJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(UserInfoJson userInfo) {
                // All rendering and change detection happen in bindUserInfo; a failure leaves the
                // current header as it is.
                bindUserInfo(userInfo.getData());
            }
        });
    }

    private void loadCachedUserInfo() {
        UserInfoJson.UserInfoData data = UserManager.getInstance().getUserInfo();
        // With no cached user the header keeps its layout defaults until loadUserInfo succeeds.
        if (data == null) {
            return;
        }
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarImage, data.getHeadPortraitUrl());
        nicknameText.setText(data.getNickName());
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Lets the host react to a pull-to-refresh on this page; it is called from onRefresh when the
     * requests start.
     */
    public interface RefreshListener {

        void onRefreshFinished();

    }
    
}
