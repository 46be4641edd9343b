/*
 * Shows a member center page: profile header with join days and savings, order-status badges, a
 * fan grid, a service-card count and ad tiles. initView finds the views, initData builds the
 * adapters, paints the cached profile and starts every loader, and initListener wires clicks and
 * scrolling and registers with EventBus. Each loader calls an API through a TaskCallback and
 * writes the result into its adapter or views, and pull-to-refresh reruns them all. Events set the
 * dirty flags vipChanged, orderChanged and cardChanged, reload a section or start a QR scan, and
 * onHiddenChanged and onResume reload flagged sections when the page is shown again.
 */
package com.lantanor.mall.ui.fragment.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.integration.android.IntentIntegrator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.layout.FrameStatusBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.sobot.chat.api.apiUtils.SobotApp;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.MyFansAdapter;
import com.lantanor.mall.adapter.MyServicesCardAdapter;
import com.lantanor.mall.adapter.user.CustomAdAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.dialog.InvitePosterDialog;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.MemberLevelUtils;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.StringJson;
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
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.AfterSalesOrderActivity;
import com.lantanor.mall.ui.activity.user.order.MyOrderActivity;
import com.lantanor.mall.ui.activity.user.serviceCard.ServiceCardActivity;
import com.lantanor.mall.ui.widget.layout.FrameTvRedDotLayout;
import com.lantanor.mall.ui.widget.view.CustomTypefaceSpan;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected FrameStatusBarLayout statusBarLayout;
    private MSwipeRefreshLayout refreshLayout;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private ImageView roleIconView;
    private AppCompatImageView posterIconView;
    private DpTextView posterButton;
    private DpTextView joinDaysView;
    private FrameTvRedDotLayout waitPayView;
    private TextView allOrdersView;
    private FrameTvRedDotLayout waitShipView;
    private FrameTvRedDotLayout shippedView;
    private FrameTvRedDotLayout afterSalesView;
    private BaseRecyclerView adRecycler;
    private BaseRecyclerView fansRecycler;
    private MyFansAdapter fansAdapter;
    /**
     * Backing list handed to MyFansAdapter in initData; showDefaultFans refills this same instance
     * with placeholder rows.
     */
    private List<RoleEntityBean> roles = new ArrayList();
    private MyServicesCardAdapter servicesAdapter;
    private CustomAdAdapter adAdapter;
    /**
     * Optional listener told about each pull-to-refresh; may stay null.
     */
    private RefreshCallback callback;
    private InvitePosterDialog posterDialog;
    private NestedScrollView scrollView;
    /**
     * Set by UserVipChangevent and checked when the page becomes visible, which then reloads the
     * profile.
     */
    private boolean vipChanged;
    /**
     * Set by OrderNumChangeEvent and cleared at the start of each loadOrderStatus call.
     */
    private boolean orderChanged;
    private DpTextView newRelationView;
    private DpTextView fansTitleView;
    private DpTextView serviceCardEntryView;
    private AppRouter adRouter;
    private BaseRecyclerView servicesRecycler;
    /**
     * Backing list for servicesAdapter; after a successful load it holds exactly one entry
     * carrying the count.
     */
    List<RoleEntityBean> serviceCards = new ArrayList<>();
    /**
     * Raw count string from the last successful service-card request, sent as the "device_num"
     * extra; null until one succeeds.
     */
    private String remainNum;
    /**
     * Set by event type 11 and checked only in onHiddenChanged, not in onResume.
     */
    private boolean cardChanged = false;
    /**
     * Total from the last non-empty fan response, passed on as "keyNumber"; the placeholder path
     * leaves it unchanged.
     */
    private int fansTotal = 0;

    /**
     * Fallback for an empty or failed fan request: four placeholder role rows whose counts are all
     * "0", and a title showing zero people. Clearing and refilling the existing list keeps the
     * instance the adapter was created with.
     */
    private void showDefaultFans() {
        if (roles == null) {
            roles = new ArrayList<>();
        } else {
            roles.clear();
        }
        roles.add(new RoleEntityBean("紫鲸会员", "0", "13"));
        roles.add(new RoleEntityBean("黑鲸会员", "0", "12"));
        roles.add(new RoleEntityBean("金鲸会员", "0", "0"));
        roles.add(new RoleEntityBean("金鲸会员", "0", "0"));
        fansAdapter.setNewData(roles);
        fansTitleView.setText("我的鲸粉\t(" + 0 + "人)");
    }

    /**
     * Zeros the three counted badges; the after-sales view has no count loaded, so it is left
     * alone.
     */
    private void resetRedNums() {
        waitPayView.setRedNumText(0);
        waitShipView.setRedNumText(0);
        shippedView.setRedNumText(0);
    }

    /**
     * Saves the server profile to UserPrefs, paints avatar, nickname, level icon and the styled
     * join-days line, then syncs UserManager. An event goes out only when the avatar or nickname
     * really changed.
     */
    private void bindUserInfo(UserInfoJson.UserInfoData userInfo) {
        // Keeps the temp phone already held by UserManager when the response omits it, so the save
        // below does not drop it.
        if (TextUtils.isEmpty(userInfo.getTempPhone()) && !TextUtils.isEmpty(UserManager.getInstance().getTempPhone())) {
            userInfo.setTempPhone(UserManager.getInstance().getTempPhone());
        }

        UserPrefs.getInstance().setUserInfo(userInfo);
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarView, userInfo.getHeadPortraitUrl());
        nicknameView.setText(userInfo.getNickName());
        roleIconView.setImageResource(MemberLevelUtils.getMemberLevelIcon(userInfo.getRoleId()));

        // Positions mark the styled ranges. For 30 days: the prefix "已加入云帆\t" is 6 chars, so
        // pos1=6; "30" gives pos2=8; the 7-char middle text gives pos3=15. The price, "¥" plus the
        // formatted discount, runs from 15 to the end.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("已加入云帆\t");
        int pos1 = builder.length();
        builder.append(StringUtils.toText(userInfo.getDays()));
        int pos2 = builder.length();
        builder.append("\t天，省下了\t");
        int pos3 = builder.length();
        builder.append("¥").append(StringUtils.formatPrice(userInfo.getRoleDiscount()));
        // Only the day count [pos1,pos2) and the price [pos3,end) get the gray color and serif
        // face; the connecting words keep the view's default style.
        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activity, R.color.color_9B9B9B)),
                pos1, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.SERIF),
                pos1, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(activity, R.color.color_9B9B9B)),
                pos3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new CustomTypefaceSpan(builder.toString(), Typeface.SERIF),
                pos3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        joinDaysView.setText(builder);

        // A null URL or nickname counts as unchanged, so a missing field never overwrites the
        // profile cached in UserManager.
        boolean isAvatarChanged = userInfo.getHeadPortraitUrl() != null &&
                !userInfo.getHeadPortraitUrl().equals(UserManager.getInstance().getHeadPortraitUrl());
        boolean isNicknameChanged = userInfo.getNickName() != null && !userInfo.getNickName().equals(UserManager.getInstance().getNickName());
        if (isAvatarChanged || isNicknameChanged) {
            UserManager.getInstance().updateProfile(userInfo.getHeadPortraitUrl(), userInfo.getNickName());
            EventBus.getDefault().post(new UserDataChangeEvent(isAvatarChanged, isNicknameChanged));
        }
    }

    /**
     * id is the roleId of a tapped fan row, or "" when the new-relation button is used; the
     * current fansTotal travels with it.
     */
    private void openFansDetail(String id) {
        Intent intent = new Intent(activity, MyFansDetailActivity.class);
        intent.putExtra("keyId", id);
        intent.putExtra("keyNumber",fansTotal);
        startActivity(intent);
    }

    /**
     * currentTab is "" for all orders, and "0", "1" or "2" from the wait-pay, wait-ship and
     * shipped badges.
     */
    private void openOrderList(String currentTab) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        intent.putExtra("keyOrderType", currentTab);
        startActivity(intent);
    }

    /**
     * Without a user token it shows a toast, opens login and stops. Otherwise it shows a tip over
     * the decor view when the camera is not yet granted. Both permission callbacks dismiss that
     * tip.
     */
    private void scanQrCode() {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            ToastUtils.showLongToastText("请先登录");
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }

        if (!XXPermissions.isGranted(activity, Manifest.permission.CAMERA)) {
            TipPopup.getInstance().showTip(activity, (ViewGroup) getActivity().getWindow().getDecorView(), "扫描二维码需要获取拍照权限才能完成");
        }

        // The request runs even when the camera is already granted, so onGranted is the single
        // place the scanner is launched.
        XXPermissions.with(activity)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only part of the request was granted; the scanner is
                        // then not started.
                        if (all){
                            // ZXing scanner limited to QR codes on camera 0, with no beep, locked
                            // orientation and the barcode image kept. Because it is built on the
                            // host activity, the scan result returns to that activity rather than
                            // to this fragment.
                            IntentIntegrator builder = new IntentIntegrator(getActivity());
                            builder.setDesiredBarcodeFormats("QR_CODE");
                            builder.setPrompt("请将二维码置于取景框内扫描");
                            builder.setCameraId(0);
                            builder.setBeepEnabled(false);
                            builder.setOrientationLocked(true);
                            builder.setBarcodeImageEnabled(true);
                            builder.initiateScan();
                        }else {
                            ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                        }
                        TipPopup.getInstance().dismiss();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the permission is permanently denied, so the system
                        // permission settings page is opened for the user to grant it by hand.
                        if (never) {
                            ToastUtils.showToastText("已禁用使用相机权限，请进入手机“设置-权限管理”页面手动授权");
                            XXPermissions.startPermissionActivity(SobotApp.getApplicationContext(),permissions);
                        } else {
                            ToastUtils.showLongToastText("获取摄像头权限失败");
                        }
                        TipPopup.getInstance().dismiss();
                    }
                });
    }

    /**
     * Passes remainNum, which is still null if no service-card load has succeeded yet.
     */
    private void openServiceCard(){
        Intent intent = new Intent(activity, ServiceCardActivity.class);
        intent.putExtra("device_num",remainNum);
        Log.e("==mRemainNum",String.valueOf(remainNum));
        startActivity(intent);
    }

    /**
     * Shows the ad grid only when the response has items. On error a grid that already shows ads
     * stays visible with its old data, and only an empty grid is hidden.
     */
    private void loadAds() {
        MemberApi.getInstance().getMySelfAdsense(new TaskCallback<UserPageAdJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(UserPageAdJson model) {
                if (ListUtils.isListEmpty(model.getData())) {
                    adRecycler.setVisibility(View.GONE);
                } else {
                    adRecycler.setVisibility(View.VISIBLE);
                    adAdapter.setNewData(model.getData());
                }
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                if (ListUtils.isListEmpty(adAdapter.getData())) {
                    adRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A non-empty fan list replaces the rows and updates fansTotal and the title; for a total of 5
     * the title ends "(5人)". An empty list or an error falls back to showDefaultFans.
     */
    private void loadFans() {
        MemberApi.getInstance().getWhaleFans(new TaskCallback<MyFansJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(MyFansJson model) {
                if (!ListUtils.isListEmpty(model.getData().getFans())){
                    fansAdapter.setNewData(model.getData().getFans());
                    fansTotal = model.getData().getTotal();
                    fansTitleView.setText("我的鲸粉\t("+ model.getData().getTotal() +"人)");
                }else {
                    showDefaultFans();
                }
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                showDefaultFans();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * On success the single card entry is rebuilt from the returned count and remainNum is
     * updated. On error both keep their previous values and only a toast is shown.
     */
    private void loadServiceCards() {
        MemberApi.getInstance().getMassageDeviceNum(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson model) {
                remainNum = model.getData();
                serviceCards.clear();
                serviceCards.add(new RoleEntityBean("循经调理",model.getData(),""));
                servicesAdapter.setNewData(serviceCards);
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The flag is cleared before the request, so an OrderNumChangeEvent that arrives while it is
     * in flight marks the counts dirty again. The loading dialog is shown only when the swipe
     * spinner is not already running.
     */
    private void loadOrderStatus() {
        orderChanged = false;
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        OrderApi.getInstance().getOrderStatusCount(new TaskCallback<OrderStatusJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(OrderStatusJson model) {
                if (model.getData() != null) {
                    // Counts arrive as strings and are parsed to ints for the badges; a null data
                    // object zeros all three badges.
                    waitPayView.setRedNumText(Integer.parseInt(model.getData().getWAIT_PAY()));
                    waitShipView.setRedNumText(Integer.parseInt(model.getData().getWAIT_SHIPMENTS()));
                    shippedView.setRedNumText(Integer.parseInt(model.getData().getSHIPPED()));
                } else {
                    resetRedNums();
                }
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                resetRedNums();
            }

            // Ends whichever indicator was started. This is the only loader that stops the swipe
            // spinner, so after a pull it stops when the order counts return, whatever the other
            // loaders are doing.
            @Override
            public void onComplete() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * On success bindUserInfo handles caching and syncing. On error the header keeps whatever is
     * already shown.
     */
    private void loadUserInfo() {
        MemberApi.getInstance().getUserInfo(new TaskCallback<UserInfoJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson model) {
                bindUserInfo(model.getData());
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Paints avatar and nickname from the UserManager cache so the header is filled before the
     * network answers; with no cached user it does nothing.
     */
    private void showCachedUserInfo() {
        UserInfoJson.UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarView, userInfo.getHeadPortraitUrl());
        nicknameView.setText(userInfo.getNickName());
    }

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_center;
    }

    /**
     * Uses fansAdapter, adAdapter and servicesAdapter, so initData must have created them before
     * this runs. The header, order and button views share this fragment as their click listener,
     * and onViewClick switches on their ids.
     */
    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        avatarView.setOnClickListener(this);
        posterButton.setOnClickListener(this);
        serviceCardEntryView.setOnClickListener(this);
        posterIconView.setOnClickListener(this);
        allOrdersView.setOnClickListener(this);
        waitPayView.setOnClickListener(this);
        waitShipView.setOnClickListener(this);
        shippedView.setOnClickListener(this);
        afterSalesView.setOnClickListener(this);
        joinDaysView.setOnClickListener(this);
        newRelationView.setOnClickListener(this);
        fansAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which may be the placeholder rows;
                // their roleIds are then passed on.
                openFansDetail(fansAdapter.getData().get(position).getRoleId());
            }
        });
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The router is pointed at the current host activity before each navigation, using
                // the tapped ad's redirect type, id, target and title.
                adRouter.setActivity(getActivity());
                adRouter.navigate(adAdapter.getData().get(position).getRedirectType(), adAdapter.getData().get(position).getId(), adAdapter.getData().get(position).getRedirect() ,adAdapter.getData().get(position).getTitle());
            }
        });
        servicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Each service-card item opens the same screen, whatever the position.
                openServiceCard();
            }
        });
        // Within the first 10 px of scroll the status bar matches the grey header with default
        // system UI flags. Further down it turns white with dark status-bar icons, a flag only
        // applied on API 23 and up.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < 10) {
                    statusBarLayout.setBackgroundColor(ColorUtils.getColor(activity, R.color.color_F9F9F9));
                    if (getActivity() != null) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    statusBarLayout.setBackgroundColor(Color.WHITE);
                    if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });

        // The guard avoids registering twice if this runs again, since EventBus rejects a
        // duplicate registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The poster icon and the join button share one invite-poster dialog. It is created lazily and
     * reused across taps.
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_c_center_avatar:
                startActivity(new Intent(activity, UserDataActivity.class));
                break;
            case R.id.iv_user_c_center_poster_icon:
            case R.id.dpb_user_center_join_button:
                if (posterDialog == null) {
                    posterDialog = new InvitePosterDialog();
                }
                posterDialog.showDialog(getChildFragmentManager(), "poster_dialog");
                break;
            case R.id.tv_user_c_center_order_all:
                openOrderList("");
                break;
            case R.id.ft_user_c_center_order_waitpay:
                openOrderList("0");
                break;
            case R.id.ft_user_c_center_order_waitship:
                openOrderList("1");
                break;
            case R.id.ft_user_c_center_order_shipped:
                openOrderList("2");
                break;
            case R.id.ft_user_c_center_order_refund:
                startActivity(new Intent(activity, AfterSalesOrderActivity.class));
                break;
            case R.id.dpb_user_center_new_relation_user:
                openFansDetail("");
                break;
            case R.id.tv_user_c_center_service_card_entry:
                openServiceCard();
                break;
        }
    }

    /**
     * Adapters are bound to the list fields that the loaders later refill. The ad adapter starts
     * with null data until loadAds answers. The cached profile is painted first, then all five
     * loaders start in parallel without waiting on one another.
     */
    @Override
    protected void initData() {
        activity = getActivity();
        adRouter = AppRouter.getInstance(activity);
        fansAdapter = new MyFansAdapter(roles);
        fansAdapter.setEnableLoadMore(false);
        fansAdapter.bindToRecyclerView(fansRecycler);
        servicesAdapter = new MyServicesCardAdapter(serviceCards);
        servicesAdapter.setEnableLoadMore(false);
        servicesAdapter.bindToRecyclerView(servicesRecycler);
        adAdapter = new CustomAdAdapter(null);
        adAdapter.bindToRecyclerView(adRecycler);

        showCachedUserInfo();
        loadFans();
        loadUserInfo();
        loadOrderStatus();
        loadAds();
        loadServiceCards();
        // The new-relation count comes from preferences, defaulting to 0, which shows the
        // plain-text state.
        showNewRelationCount(UserPrefs.getInstance().getInt2("new_relation_user_num", 0));
    }

    /**
     * Finds the views and sets up the fan, service and ad grids as vertical 4-column layouts; the
     * fan and service grids also get spacing decorations.
     */
    @Override
    protected void initView(View rootView) {
        statusBarLayout = rootView.findViewById(R.id.frameStatusBar_user_c_center);
        refreshLayout = rootView.findViewById(R.id.sr_user_c_center);
        // Lets the swipe spinner travel 200 dp down, past the header, before it stops.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(activity, 200));
        avatarView = rootView.findViewById(R.id.iv_user_c_center_avatar);
        nicknameView = rootView.findViewById(R.id.tv_user_c_center_nickname);
        roleIconView = rootView.findViewById(R.id.iv_user_c_center_role_icon);
        posterIconView = rootView.findViewById(R.id.iv_user_c_center_poster_icon);
        posterButton = rootView.findViewById(R.id.dpb_user_center_join_button);
        joinDaysView = rootView.findViewById(R.id.dpb_user_center_join_days);
        allOrdersView = rootView.findViewById(R.id.tv_user_c_center_order_all);
        waitPayView = rootView.findViewById(R.id.ft_user_c_center_order_waitpay);
        waitShipView = rootView.findViewById(R.id.ft_user_c_center_order_waitship);
        shippedView = rootView.findViewById(R.id.ft_user_c_center_order_shipped);
        afterSalesView = rootView.findViewById(R.id.ft_user_c_center_order_refund);
        newRelationView = rootView.findViewById(R.id.dpb_user_center_new_relation_user);
        fansTitleView = rootView.findViewById(R.id.dptv_user_center_my_fans);
        fansRecycler = rootView.findViewById(R.id.recycler_view_user_c_center_fans);
        servicesRecycler = rootView.findViewById(R.id.recycler_view_user_c_center_services);
        serviceCardEntryView = rootView.findViewById(R.id.tv_user_c_center_service_card_entry);
        GridLayoutManager layoutManager1 = new GridLayoutManager(activity, 4);
        GridLayoutManager layoutManager2 = new GridLayoutManager(activity, 4);
        fansRecycler.addItemDecoration(new SpaceItemDecoration(activity, 8, 8, 4));
        servicesRecycler.addItemDecoration(new SpaceItemDecoration(activity, 8, 8, 4));
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        fansRecycler.setLayoutManager(layoutManager1);
        servicesRecycler.setLayoutManager(layoutManager2);
        adRecycler = rootView.findViewById(R.id.recycler_view_user_center_ad);
        adRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        servicesRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        scrollView = rootView.findViewById(R.id.scroll_view_user_c_center);
        // Swipe-to-refresh is enabled only when the scroll view is exactly at the top, so a
        // downward drag in mid-page scrolls content instead of starting a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //判断Scrollview已经滑动到顶部
                if (scrollView.getScrollY() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass tears down, so no event is delivered to a destroyed
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Only marks the profile dirty; the reload waits until the page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserVipChangevent event) {
        vipChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderNumChangeEvent event) {
        orderChanged = true;
    }

    /**
     * Type 9 reloads the profile at once, type 11 marks and reloads the service cards, and type 12
     * starts the QR scan; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 9) {
            loadUserInfo();
        } else if (event.getType() == 11){
            cardChanged = true;
            loadServiceCards();
        } else if (event.getType() == 12){
            scanQrCode();
        }
    }

    /**
     * Called when the fragment is shown or hidden through a transaction. On show it reloads each
     * section whose dirty flag is set.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (vipChanged) {
                loadUserInfo();
            }
            if (orderChanged) {
                loadOrderStatus();
            }
            if (cardChanged){
                loadServiceCards();
            }
        }
    }

    /**
     * Covers a return from another activity while this page is the visible one. Only the profile
     * and order flags are checked here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (vipChanged) {
                loadUserInfo();
            }
            if (orderChanged) {
                loadOrderStatus();
            }
        }
    }

    /**
     * Reruns every loader except the cached-profile paint and then notifies the host callback, if
     * one is set.
     */
    @Override
    public void onRefresh() {
        loadUserInfo();
        loadOrderStatus();
        loadServiceCards();
        loadFans();
        loadAds();
        if (callback != null) {
            callback.onRefreshRequested();
        }
    }

    /**
     * A positive count shows a green pill with white text padded by two spaces on each side, e.g.
     * 3 gives "  3位新关联用户  ". Zero or less restores the teal-on-white plain string resource.
     */
    public void showNewRelationCount(int number) {
        if (number > 0) {
            newRelationView.setTextColor(Color.WHITE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("  ").append(String.valueOf(number)).append("位新关联用户  ");
            newRelationView.setText(builder);
            newRelationView.setBackgroundResource(R.drawable.bg_green_radius_20);
        } else {
            newRelationView.setTextColor(ColorUtils.getColor(activity, R.color.color_3daa98));
            newRelationView.setBackgroundColor(Color.WHITE);
            newRelationView.setText(getString(R.string.take_pictures));
        }
    }

    /**
     * Implemented by the host to react when the user pulls this page to refresh.
     */
    public interface RefreshCallback {

        void onRefreshRequested();
    }
}
