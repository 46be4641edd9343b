/*
 * Hosts the app's five-tab main screen and sequences its startup prompts. On creation it builds
 * the tab bar, adds the home fragment and asks the server about a new version; that answer leads
 * to the update dialog, a one-time recommend animation or the server-driven banner dialog. Tab
 * clicks and incoming intents both go through the switchTo methods, which create each fragment on
 * first use, store the position under "keyPos" and swap it in, with currentFragment recording what
 * is shown. A QR scan flows through a device lookup, a confirmation dialog and onSure into a
 * server confirmation. EventBus events, registered in initView and unregistered in onDestroy,
 * trigger badge reloads, animations and login logging.
 */
package com.lantanor.mall.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.dialog.BannerDialog;
import com.lantanor.mall.cart.ShoppingCartFragment;
import com.lantanor.mall.category.CategoryFragment;
import com.lantanor.mall.home.HomeFragment;
import com.lantanor.mall.ui.fragment.user.UserCenterFragment;
import com.lantanor.mall.fragment.vip.VipFragment;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.AppVersion;
import com.lantanor.mall.util.TipPopup;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.common.UpdateVersionJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.ToggleLikeEvent;
import com.lantanor.mall.entity.home.DialogJson;
import com.lantanor.mall.entity.material.DataInfoListBean;
import com.lantanor.mall.entity.tab.TabbarEntity;
import com.lantanor.mall.entity.user.ScanMassageDeviceJson;
import com.lantanor.mall.io.service.DownloadService;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.nav.TabBarLayout;
import com.lantanor.mall.ui.widget.view.DpTextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTranBarActivity implements TabBarLayout.OnTabClickListener, UserCenterFragment.RefreshCallback, StatusListener {


    /**
     * The fragment now shown in layoutContent; every switchToX call passes it as the one to
     * replace and stores the returned fragment back here.
     */
    private BaseFragment currentFragment;
    private HomeFragment homeFragment;
    private VipFragment thirdFragment;
    private ShoppingCartFragment cartFragment;
    private UserCenterFragment mineFragment;
    private CategoryFragment categoryFragment;
    private TabBarLayout tabBarLayout;
    /**
     * deviceId, deviceName and massageDeviceNum are filled by queryScanDevice and read later by
     * showCancellationDialog and verifyCode, so a scan must succeed before the confirmation step
     * can use them.
     */
    private String deviceId;
    private String deviceName;
    private int massageDeviceNum;
    /**
     * Full-screen overlay shown behind the update and recommend animations; initListener makes it
     * consume all touches while visible.
     */
    private DpTextView maskView;
    private LottieAnimationView updateAnimationView;
    /**
     * Kept as a field so onUpdateDialogDismiss can close the same dialog that showUpdateDialog
     * built.
     */
    private Dialog updateDialog;
    private LottieAnimationView recommendAnimationView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Starts the startup prompt chain: an error goes straight to the banner dialog, any positive
     * isUpdate value opens the update dialog, and otherwise the recommend animation plays once or
     * the banner dialog is requested.
     */
    private void checkUpdate() {
        MallApi.getInstance().checkVersion(AppVersion.getVersionCode(), new TaskCallback<UpdateVersionJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                showHomeDialog();
            }

            @Override
            public void onSuccess(UpdateVersionJson entity) {
                //1-强制更新，2-非强制更新
                if (entity.getData().getIsUpdate() > 0) {
                    // Both 1 and 2 reach here; showUpdateDialog decides from the type whether the
                    // dialog can be dismissed, and only the dismissable path leads on to
                    // showHomeDialog.
                    showUpdateDialog(entity.getData().getIsUpdate(), entity.getData().getRemark());
                } else {
                    //推荐新功能提示，只提示一次，每次发版校验版本var值
                    if (UserPrefs.getInstance().getBoolean2("need_show_recommend_json", true)
                            && "1.8.6".equals(AppVersion.getVersionName())) {
                        playRecommendAnimation();
                        // Cleared right after starting the animation, so the animation is shown
                        // once; the banner dialog then follows from the animation's end listener
                        // instead of from here.
                        UserPrefs.getInstance().putBoolean2("need_show_recommend_json", false);
                    } else {
                        showHomeDialog();
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Confirms the scanned device with the server using the deviceId stored by queryScanDevice; it
     * is reached only through onSure from the confirmation dialog.
     */
    private void verifyCode() {
        MemberApi.getInstance().confirmMassageDevice(deviceId, new TaskCallback<Boolean, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
            }

            @Override
            public void onSuccess(Boolean entity) {
                Log.e("====", entity.toString());
                ToastUtils.showLongToastText("核销成功");
                // Broadcasts type 11 to other subscribers; this activity's own handler ignores
                // that type.
                EventBus.getDefault().post(new CommonEvent(11));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fetches the count of new relation users and shows it on the mine tab (index 4) or in the
     * mine fragment. On error both are reset to 0; on success only one of them is updated, the
     * fragment when it exists and the tab badge otherwise.
     */
    private void loadMessageCount() {
        MemberApi.getInstance().countFansUser(new TaskCallback<StringJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                updateTabBadge(4, 0);
                if (mineFragment != null) {
                    mineFragment.showNewRelationCount(0);
                }
            }

            @Override
            public void onSuccess(StringJson entity) {
                // An empty response counts as zero; a non-empty one is parsed as an integer, e.g.
                // "3" shows 3.
                if (!TextUtils.isEmpty(entity.getData())) {
                    if (mineFragment != null) {
                        mineFragment.showNewRelationCount(Integer.parseInt(entity.getData()));
                    } else {
                        updateTabBadge(4, Integer.parseInt(entity.getData()));
                    }
                } else {
                    if (mineFragment != null) {
                        mineFragment.showNewRelationCount(0);
                    } else {
                        updateTabBadge(4, 0);
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Looks up the device behind a scanned QR code and stores its id, name and count in fields for
     * the confirmation dialog and the later verifyCode call.
     */
    private void queryScanDevice(String qrCode) {
        MemberApi.getInstance().scanMassageDevice(qrCode, new TaskCallback<ScanMassageDeviceJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
            }

            @Override
            public void onSuccess(ScanMassageDeviceJson entity) {
                deviceId = entity.getData().getDeviceId();
                deviceName = entity.getData().getName();
                massageDeviceNum = entity.getData().getMassageDeviceNum();
                // A count of 0 means there is nothing to confirm, so only a toast is shown and no
                // dialog opens.
                if (massageDeviceNum == 0) {
                    ToastUtils.showLongToastText(getString(R.string.cancellation_no_device));
                } else {
                    showCancellationDialog();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onCancel(int position) {

    }

    /**
     * Adds the home fragment first without a switch, since no fragment is shown yet; LAYOUT_STABLE
     * alone replaces any earlier flags, leaving the light status bar off for the home tab.
     */
    private void initDefaultFragment() {
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        currentFragment = addFragment(homeFragment, R.id.layoutContent);
    }

    private void initTabBar() {
        // The list order defines tab indices 0 to 4, which onTabClick, onNewIntent and the badge
        // position 4 (mine) all rely on.
        List<TabbarEntity> menus = new ArrayList<>(5);
        menus.add(new TabbarEntity(R.string.tab_home, R.mipmap.home_btn_home_normal, R.mipmap.home_btn_home_click));
        menus.add(new TabbarEntity(R.string.tab_category, R.mipmap.home_btn_category_normal, R.mipmap.home_btn_category_click));
        menus.add(new TabbarEntity(R.string.tab_vip, R.mipmap.home_btn_vip_normal, R.mipmap.home_btn_vip_click));
        menus.add(new TabbarEntity(R.string.tab_cart, R.mipmap.home_btn_shop_normal, R.mipmap.home_btn_shop_click));
        menus.add(new TabbarEntity(R.string.tab_mine, R.mipmap.home_btn_me_normal, R.mipmap.home_btn_me_click));
        tabBarLayout.setTabBarData(menus);
        // The badge count is only requested when a user token exists, since the count is tied to a
        // logged-in user.
        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            loadMessageCount();
        }
    }

    /**
     * Used only by the cancel button of the non-forced update dialog, so dismissing it continues
     * the prompt chain with the banner dialog.
     */
    private void onUpdateDialogDismiss(View view) {
        updateDialog.dismiss();
        showHomeDialog();
    }

    /**
     * Persists the count under "new_relation_user_num" as well as showing the red dot, so the
     * stored value follows the badge.
     */
    private void updateTabBadge(int position, int value) {
        UserPrefs.getInstance().putInt2("new_relation_user_num", value);
        tabBarLayout.showRedDot(position, value);
    }

    /**
     * Requests server-defined banners only for logged-in users and shows at most one: the first
     * item whose isShow is true, after which the loop breaks.
     */
    private void showHomeDialog() {
        if (!StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            MallApi.getInstance().getDialog(new TaskCallback<DialogJson, Pair<Integer, String>>() {

                @Override
                public void onError(Pair<Integer, String> errorInfo) {
                    ToastUtils.showLongToastText(errorInfo.second);
                }

                @Override
                public void onSuccess(DialogJson entity) {
                    if (!ListUtils.isListEmpty(entity.getData().getDataInfoList())) {
                        for (DataInfoListBean dataInfoListBean : entity.getData().getDataInfoList()) {
                            if (dataInfoListBean.isShow()) {
                                BannerDialog.newInstance(dataInfoListBean).showDialog(getSupportFragmentManager(), "home_page_dialog");
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Builds a title-less confirm dialog whose text is formatted with massageDeviceNum and
     * deviceName; its confirm button calls back into onSure, which runs verifyCode.
     */
    private void showCancellationDialog() {
        DialogConfig config = new DialogConfig()
                .setShowTitle(false)
                .setShowCancel(true)
                .setContent("\n" + getString(R.string.cancellation_device_confirm, massageDeviceNum, deviceName) + "\n")
                .setContentSize(14)
                .setSureText(getString(R.string.cancellation_confirm));
        MaterialDialogFragment2.newInstance(config).showDialog(getSupportFragmentManager(), "cancellation");
    }

    /**
     * Builds the update dialog from dialog_app_update. Type 1 hides cancel and blocks back-press
     * dismissal, type 2 wires cancel to onUpdateDialogDismiss; any other positive type keeps the
     * cancel button visible but with no listener attached.
     */
    private void showUpdateDialog(int type, String content) {
        updateDialog = new Dialog(this, R.style.AppUpdateDialog);
        View conentView = LayoutInflater.from(this).inflate(R.layout.dialog_app_update, null);
        updateDialog.addContentView(conentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        TextView contentTv = (DpTextView) conentView.findViewById(R.id.dialog_content_tv);
        TextView cancelTv = (DpTextView) conentView.findViewById(R.id.dialog_cancel_tv);
        TextView sureTv = (DpTextView) conentView.findViewById(R.id.dialog_sure_tv);

        if (type == 1) {
            //强制更新
            updateDialog.setCancelable(false);
            cancelTv.setVisibility(View.GONE);
        } else if (type == 2) {
            //非强制更新
            updateDialog.setCancelable(true);
            cancelTv.setOnClickListener(v -> onUpdateDialogDismiss(v));
        }
        // Falls back to a built-in message when the server sends an empty remark.
        contentTv.setText(TextUtils.isEmpty(content) ? "有新版本发布啦" : content);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip popup explains why storage access is needed and is shown only while the
                // permissions are still missing; both request callbacks dismiss it.
                if (!XXPermissions.isGranted(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TipPopup.getInstance().showTip(MainActivity.this, (ViewGroup) getWindow().getDecorView(), "新版本发布需要读写文件存储权限才能下载更新");
                }
                XXPermissions.with(MainActivity.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user has blocked the request permanently, so the
                        // system permission screen is opened for manual granting instead of asking
                        // again.
                        if (never) {
                            ToastUtils.showToastText("已禁用读写手机存储权限，请进入手机“设置-权限管理”页面手动授权");
                            XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
                        } else {
                            ToastUtils.showLongToastText("获取文件存储权限失败");
                        }
                        TipPopup.getInstance().dismiss();
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The download service starts only when both storage permissions were
                        // granted; it gets the APK address and the current version name as extras.
                        if (all) {
                            Intent intent = new Intent(MainActivity.this, DownloadService.class);
                            intent.putExtra("keyUrl", "https://apk.example/Android_APK/app_release.apk");
                            intent.putExtra("keyName", AppVersion.getVersionName());
                            startService(intent);
                        } else {
                            ToastUtils.showLongToastText("获取部分权限成功，但部分权限未正常授予");
                        }
                        TipPopup.getInstance().dismiss();
                    }
                });
            }
        });

        //获取对话框所在的窗体
        Window dialogWindow = updateDialog.getWindow();
        // getWindow can return null, so the centering, 0.8 dim and full-width layout are applied
        // only when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.8f;
            //设置窗口高度为包裹内容
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        updateDialog.show();
    }

    /**
     * Picks the animation asset from the user's role id; an unknown role leaves whatever animation
     * the view already had and still shows and plays it.
     */
    private void playUpdateAnimation() {
        switch (UserManager.getInstance().getRoleId()) {
            case "0":
                updateAnimationView.setAnimation("v1_update.json");
                break;
            case "12":
                updateAnimationView.setAnimation("v2_update.json");
                break;
            case "13":
                updateAnimationView.setAnimation("v3_update.json");
                break;
            case "14":
                updateAnimationView.setAnimation("v3_plus_update.json");
                break;
            default:
                break;
        }
        // The mask goes up with the animation and both are hidden again by the listener in
        // initListener when playback ends.
        maskView.setVisibility(View.VISIBLE);
        updateAnimationView.setVisibility(View.VISIBLE);
        updateAnimationView.playAnimation();
    }

    /**
     * The end listener in initListener hides this animation and the mask and then calls
     * showHomeDialog, so the banner dialog waits until the animation finishes.
     */
    private void playRecommendAnimation() {
        recommendAnimationView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        recommendAnimationView.playAnimation();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // On recreation the intent is replaced with an empty one so extras from the original
        // launch are not read again.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        context = this;

        // tabBarLayout must already be bound by initView; the tab bar is set up before the first
        // fragment is added and the update check starts.
        initTabBar();
        initDefaultFragment();
        checkUpdate();

        if (!TextUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            MemberApi.getInstance().addLoginLog();
        }
    }

    /**
     * Confirm callback of the cancellation dialog; index and tab are not used, it just confirms
     * the stored device.
     */
    @Override
    public void onSure(int index, String tab) {
        verifyCode();
    }

    @Override
    protected void initListener() {
        tabBarLayout.setOnTabBarClickListener(this);
        // Returning true consumes every touch on the mask, so nothing beneath can be tapped while
        // an animation plays.
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        recommendAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                maskView.setVisibility(View.GONE);
                recommendAnimationView.setVisibility(View.GONE);
                showHomeDialog();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Unlike the recommend animation, finishing the update animation only hides the views and
        // does not open the banner dialog.
        updateAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                maskView.setVisibility(View.GONE);
                updateAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Called by the mine fragment through the callback set in switchToTab5, so it can ask for a
     * fresh badge count.
     */
    @Override
    public void onRefreshRequested() {
        loadMessageCount();
    }

    @Override
    protected void initView() {
        tabBarLayout = findViewById(R.id.tabBarLayout);
        maskView = findViewById(R.id.maskView);
        updateAnimationView = findViewById(R.id.updateAnimationView);
        recommendAnimationView = findViewById(R.id.recommendAnimationView);
        // Registered here and unregistered in onDestroy; the two @Subscribe handlers receive
        // events only between those calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, so those
        // fall through to super; a scan with no contents shows a failure toast.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "二维码识别失败", Toast.LENGTH_LONG).show();
            } else {
                queryScanDevice(scanResult.getContents());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared UserManager state and drops fragment references so they are not kept
        // after the activity goes away.
        UserManager.getInstance().clear();
        EventBus.getDefault().unregister(this);
        homeFragment = null;
        thirdFragment = null;
        cartFragment = null;
        mineFragment = null;
        currentFragment = null;
        super.onDestroy();
    }

    /**
     * Type 2 reloads the badge count, type 4 plays the role animation and type 1 logs a login;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        if (event.getType() == 2) {
            loadMessageCount();
        } else if (event.getType() == 4) {
            playUpdateAnimation();
        } else if (event.getType() == 1) {
            MemberApi.getInstance().addLoginLog();
        }
    }

    /**
     * Passes like changes on to the home fragment if it exists; if it was never created, the event
     * is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleLikeEvent event) {
        if (homeFragment != null) {
            homeFragment.setChannelInfo(event.getMaterialId(), event.getLikeStatus(), event.getLikeCount());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // keyType runs 1 to 5 while tab indices run 0 to 4; e.g. keyType 3 selects tab 2 and calls
        // switchToTab3, storing keyPos 3. Unlike onTabClick, these paths do not check for a login
        // token.
        switch (getIntentInt("keyType")) {
            case 1:
                tabBarLayout.setSelectedTab(0);
                switchToHomeTab();
                break;
            case 2:
                tabBarLayout.setSelectedTab(1);
                switchToTab2();
                break;
            case 3:
                tabBarLayout.setSelectedTab(2);
                switchToTab3();
                break;
            case 4:
                tabBarLayout.setSelectedTab(3);
                switchToTab4();
                break;
            case 5:
                tabBarLayout.setSelectedTab(4);
                switchToTab5();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle discards what super just saved, including saved fragments, so a
        // recreated activity builds its tabs again from initData2.
        outState.clear();
    }

    @Override
    public boolean onTabClick(View view, int index) {
        // Tabs 2 to 4 need a user token; without one the login screen opens and the current
        // fragment stays in place.
        switch (index) {
            case 0:
                switchToHomeTab();
                break;
            case 1:
                switchToTab2();
                break;
            case 2:
                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    switchToTab3();
                }
                break;
            case 3:
                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    switchToTab4();
                }
                break;
            case 4:
                if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    switchToTab5();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each switch stores keyPos as tab index plus one, here 2 for the category tab. From API 23
     * the light status bar flag gives dark status icons.
     */
    public void switchToTab2() {
        UserPrefs.getInstance().putInt2("keyPos", 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (categoryFragment == null) {
            categoryFragment = CategoryFragment.newInstance();
        }
        currentFragment = switchFragment(currentFragment, categoryFragment, R.id.layoutContent);
    }

    /**
     * LAYOUT_STABLE replaces all flags, which turns off the light status bar set by the other
     * tabs.
     */
    private void switchToHomeTab() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }
        UserPrefs.getInstance().putInt2("keyPos", 1);
        currentFragment = switchFragment(currentFragment, homeFragment, R.id.layoutContent);
    }

    private void switchToTab3() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        UserPrefs.getInstance().putInt2("keyPos", 3);
        if (thirdFragment == null) {
            thirdFragment = VipFragment.newInstance();
        }
        currentFragment = switchFragment(currentFragment, thirdFragment, R.id.layoutContent);
    }

    private void switchToTab4() {
        UserPrefs.getInstance().putInt2("keyPos", 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (cartFragment == null) {
            cartFragment = ShoppingCartFragment.newInstance();
        }
        currentFragment = switchFragment(currentFragment, cartFragment, R.id.layoutContent);
    }

    /**
     * The mine tab leaves the status bar flags as the previous tab set them. The refresh callback
     * is set on every switch, not only on creation, so the fragment always reports back to this
     * activity.
     */
    private void switchToTab5() {
        UserPrefs.getInstance().putInt2("keyPos", 5);
        if (mineFragment == null) {
            mineFragment = UserCenterFragment.newInstance();
        }
        mineFragment.setCallback(this);
        currentFragment = switchFragment(currentFragment, mineFragment, R.id.layoutContent);
    }
}
