/*
 * Builds a member home screen. initView binds the views, and initListener wires clicks and a
 * scroll listener. initData then sets up the two grids and calls loadPageData, which sends five
 * independent MemberApi requests. Their callbacks fill the views and cache growthDetail,
 * storeyModels, babyModel and the review status. Click handling reads that cached state, so each
 * storey or baby image goes either to ScreenShotReviewActivity or to AppRouter, depending on its
 * loaded model and reviewStatus. A needRefresh flag, set by an EventBus avatar or nickname change,
 * lets onResume and onHiddenChanged redraw the header once per change.
 */
package com.lantanor.mall.fragment.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.vip.MyUnderAdapter;
import com.lantanor.mall.adapter.vip.PrivilegeAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.event.UserDataChangeEvent;
import com.lantanor.mall.entity.user.MyFansJson;
import com.lantanor.mall.entity.vip.CheckStatusJson;
import com.lantanor.mall.entity.vip.CustomSettingJson;
import com.lantanor.mall.entity.vip.GrowthPointJson;
import com.lantanor.mall.entity.vip.MyGrowthDetailJson;
import com.lantanor.mall.entity.vip.PrivilegeItemBean;
import com.lantanor.mall.ui.activity.common.PictureWebActivity;
import com.lantanor.mall.ui.activity.user.data.MyFansDetailActivity;
import com.lantanor.mall.ui.activity.vip.ScreenShotReviewActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.VipGrowthPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As a StatusListener it receives onCancel and onSure callbacks. All clicks route to onViewClick,
 * because every listener registered here passes this.
 */
public class VipHomeFragment extends BaseFragment implements StatusListener {
    private RatioRoundImageView babyImage;
    private RatioRoundImageView storeyImage1;
    private RatioRoundImageView storeyImage2;
    private RatioRoundImageView storeyImage3;

    private CircleImageView avatarImage;
    private DpTextView nicknameText;
    private DpTextView inviteCodeText;
    private BaseRecyclerView privilegeRecycler;
    private DpTextView fansEntryText;
    private DpTextView fansCountText;
    private BaseRecyclerView fansRecycler;
    private DpTextView pictureText;
    private DpTextView growthValueText;
    private DpTextView growthTotalText;
    private LinearLayout growthLayout;
    private LinearLayout babyLayout;
    private LinearLayout storeyLayout;
    private NestedScrollView scrollView;
    private FrameLayout titleBackground;

    private MyUnderAdapter fansAdapter;
    /**
     * Holds the total from the last successful fans load and is passed to MyFansDetailActivity as
     * "keyNumber". It stays 0 until then, and an error or an empty fans result leaves it
     * unchanged.
     */
    private int fansTotal;
    /**
     * Null until loadGrowthDetail succeeds. The growth layout click shows the popup straight away
     * when this is set, and otherwise requests it first.
     */
    private MyGrowthDetailJson.DataBean growthDetail;
    /**
     * Filled only when the config returns at least three models. The three storey images read
     * indices 0, 1 and 2 by position.
     */
    private List<CustomSettingJson.DataBean.ModelBean> storeyModels;
    /**
     * Taken from the first entry of the baby grow back model list in the latest config load.
     */
    private CustomSettingJson.DataBean.ModelBean babyModel;

    /**
     * Starts empty, so neither the "0" check in the click handlers nor the "-1" check in
     * loadReviewStatus matches before a status arrives.
     */
    private String reviewStatus = "";
    /**
     * Set only when the loaded status is "-1". Every launch of ScreenShotReviewActivity passes it
     * as the "data" extra, so it is null if no "-1" status has been seen.
     */
    private String rejectReason;
    /**
     * Starts true so the first refreshUserInfo call draws the avatar and nickname. refreshUserInfo
     * clears it after drawing, and the change event sets it again.
     */
    private boolean needRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_home;
    }

    @Override
    protected void initData() {
        // activity must be assigned before the setup methods, which use it as the context for
        // layout managers and decorations.
        activity = getActivity();
        setupPrivilegeRecycler();
        setupFansRecycler();
        // This must run after setupFansRecycler, because the fans success callback writes into
        // fansAdapter.
        loadPageData();
    }

    @Override
    protected void initView(View view) {
        avatarImage = view.findViewById(R.id.image_avatar_vip);
        nicknameText = view.findViewById(R.id.text_nickname_vip);
        inviteCodeText = view.findViewById(R.id.text_invite_code_vip);
        privilegeRecycler = view.findViewById(R.id.recycler_privilege_vip);
        fansEntryText = view.findViewById(R.id.text_enter_fans_vip);
        fansCountText = view.findViewById(R.id.text_fans_number_vip);
        storeyImage1 = view.findViewById(R.id.image_vip_storey_first);
        storeyImage2 = view.findViewById(R.id.image_vip_storey_second);
        storeyImage3 = view.findViewById(R.id.image_vip_storey_third);
        fansRecycler = view.findViewById(R.id.recycler_fans_vip);
        pictureText = view.findViewById(R.id.text_picture_circle_vip);
        growthLayout = view.findViewById(R.id.layout_growth_point_vip);
        growthValueText = view.findViewById(R.id.text_now_growth_point_vip);
        growthTotalText = view.findViewById(R.id.text_growth_point_vip);
        babyLayout = view.findViewById(R.id.layout_baby_growth_vip);
        storeyLayout = view.findViewById(R.id.layout_button_storey_vip);
        babyImage = view.findViewById(R.id.image_vip_storey_back);
        scrollView = view.findViewById(R.id.scroll_view_vip);
        titleBackground = view.findViewById(R.id.frame_vip_title_background);
        // The copy icon has no field, so its click listener is attached here during lookup rather
        // than in initListener.
        view.findViewById(R.id.image_invite_code_copy_member).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        fansEntryText.setOnClickListener(this);
        storeyImage1.setOnClickListener(this);
        storeyImage2.setOnClickListener(this);
        storeyImage3.setOnClickListener(this);
        pictureText.setOnClickListener(this);
        growthLayout.setOnClickListener(this);
        babyImage.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar becomes opaque white once the page is scrolled past 50 px and
                // returns to fully transparent otherwise. For example, scrollY 51 gives white and
                // scrollY 50 gives transparent.
                if (scrollY > 50) {
                    titleBackground.setBackgroundColor(Color.WHITE);
                } else {
                    titleBackground.setBackgroundColor(0x00000000);
                }
            }
        });
        // The guard keeps a repeated initListener call from registering twice, which EventBus
        // rejects for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.image_vip_storey_first:
                // Storey images are matched to models by list position, so the first image always
                // uses index 0 of the last loaded config.
                CustomSettingJson.DataBean.ModelBean firstModel = storeyModels.get(0);
                // Redirect type 23 goes to screenshot review. If reviewStatus is "0", it only
                // shows a toast saying review is in progress and asking the user to wait.
                // Otherwise it opens the review screen with request code 1, which onActivityResult
                // checks. Any other type goes to AppRouter, with activityId as the target and
                // redirect used as the fallback when activityId is empty.
                if (firstModel.getRedirectType() == 23) {
                    //跳转到截图审核
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showLongToastText("正在审核中,请耐心等待");
                    } else {
                        Intent firstIntent = new Intent(activity, ScreenShotReviewActivity.class);
                        firstIntent.putExtra("data", rejectReason);
                        startActivityForResult(firstIntent, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(firstModel.getRedirectType(),
                            TextUtils.isEmpty(firstModel.getActivityId()) ? firstModel.getRedirect() : firstModel.getActivityId(),
                            firstModel.getRedirect(), firstModel.getRedirectTitle());
                }
                break;
            case R.id.image_vip_storey_second:
                // The second image uses the same type-23 and AppRouter routing with the model at
                // index 1.
                CustomSettingJson.DataBean.ModelBean secondModel = storeyModels.get(1);
                if (secondModel.getRedirectType() == 23) {
                    //跳转到截图审核
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showLongToastText("正在审核中,请耐心等待");
                    } else {
                        Intent secondIntent = new Intent(activity, ScreenShotReviewActivity.class);
                        secondIntent.putExtra("data", rejectReason);
                        startActivityForResult(secondIntent, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(secondModel.getRedirectType(),
                            TextUtils.isEmpty(secondModel.getActivityId()) ? secondModel.getRedirect() : secondModel.getActivityId(),
                            secondModel.getRedirect(), secondModel.getRedirectTitle());
                }
                break;
            case R.id.image_vip_storey_third:
                // The third image uses the same routing with the model at index 2.
                CustomSettingJson.DataBean.ModelBean thirdModel = storeyModels.get(2);
                if (thirdModel.getRedirectType() == 23) {
                    //跳转到截图审核
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showLongToastText("正在审核中,请耐心等待");
                    } else {
                        Intent thirdIntent = new Intent(activity, ScreenShotReviewActivity.class);
                        thirdIntent.putExtra("data", rejectReason);
                        startActivityForResult(thirdIntent, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(thirdModel.getRedirectType(),
                            TextUtils.isEmpty(thirdModel.getActivityId()) ? thirdModel.getRedirect() : thirdModel.getActivityId(),
                            thirdModel.getRedirect(), thirdModel.getRedirectTitle());
                }
                break;
            case R.id.text_enter_fans_vip:
                // This entry opens the fans detail without the keyId and keyNumber extras that
                // openFansDetail adds for a tapped fan.
                intent = new Intent(activity, MyFansDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.text_picture_circle_vip:
                intent = new Intent(activity, PictureWebActivity.class);
                // Passes keyType 2 as the only extra to PictureWebActivity.
                intent.putExtra("keyType", 2);
                startActivity(intent);
                break;
            case R.id.image_invite_code_copy_member:
                // The code is copied from UserManager rather than from inviteCodeText, which holds
                // the formatted display string.
                ClipboardUtils.copyText(activity, UserManager.getInstance().getInviteCode());
                ToastUtils.showLongToastText("邀请码已复制");
                break;
            case R.id.layout_growth_point_vip:
                //成长值详情
                if (growthDetail != null) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(),
                            getActivity().getWindow(), growthDetail).show();
                } else {
                    loadGrowthDetail(2);
                }
                break;
            case R.id.image_vip_storey_back:
                // The baby image follows the same type-23 and AppRouter routing as the storey
                // images, using babyModel from the config load.
                if (babyModel.getRedirectType() == 23) {
                    //跳转到截图审核
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showLongToastText("正在审核中,请耐心等待");
                    } else {
                        Intent thirdIntent = new Intent(activity, ScreenShotReviewActivity.class);
                        thirdIntent.putExtra("data", rejectReason);
                        startActivityForResult(thirdIntent, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(babyModel.getRedirectType(),
                            TextUtils.isEmpty(babyModel.getActivityId()) ? babyModel.getRedirect() : babyModel.getActivityId(),
                            babyModel.getRedirect(), babyModel.getRedirectTitle());
                }

        }
    }

    /**
     * Returns early while the fragment is hidden, when nothing has changed, or before initView has
     * bound avatarImage. Because needRefresh is cleared only after these checks pass, a skipped
     * call leaves the redraw pending for onResume or onHiddenChanged.
     */
    private void refreshUserInfo() {
        if (isHidden()) {
            return;
        }
        if (!needRefresh) {
            return;
        }
        if (avatarImage == null) {
            return;
        }
        needRefresh = false;
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarImage, UserManager.getInstance().getHeadPortraitUrl());
        nicknameText.setText(UserManager.getInstance().getNickName());
    }

    /**
     * Each of the five requests below updates only its own views and fields, so the order in which
     * their callbacks arrive does not matter.
     */
    public void loadPageData() {
        refreshUserInfo();
        // The raw invite code is passed through StringUtils.toDisplayText and formatted into the
        // text_my_invito_code string resource.
        inviteCodeText.setText(String.format(getString(R.string.text_my_invito_code), StringUtils.toDisplayText(UserManager.getInstance().getInviteCode())));
        loadFans();
        loadGrowthPoints();
        loadGrowthDetail(1);
        loadStoreyModels();
        loadReviewStatus();
    }

    private void setupPrivilegeRecycler() {
        // A four-column grid, with nested scrolling disabled for it inside the outer
        // NestedScrollView.
        privilegeRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        privilegeRecycler.setNestedScrollingEnabled(false);
        // The four privilege entries are fixed local string and icon resources, so no request is
        // involved.
        List<PrivilegeItemBean> privilegeItemBeans = new ArrayList<>();
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.text_privilege1_vip, R.mipmap.ic_privilege1_vip));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.text_privilege2_vip, R.mipmap.ic_privilege2_vip));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.text_privilege3_vip, R.mipmap.ic_privilege3_vip));
        privilegeItemBeans.add(new PrivilegeItemBean(R.string.text_privilege4_vip, R.mipmap.ic_privilege4_vip));
        new PrivilegeAdapter(privilegeItemBeans).bindToRecyclerView(privilegeRecycler);
    }

    private void setupFansRecycler() {
        fansRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        fansRecycler.addItemDecoration(new SpaceItemDecoration(activity, 8, 8, 4));
        // The adapter starts with null data. Each successful non-empty fans load replaces its list
        // through setNewData.
        fansAdapter = new MyUnderAdapter(null);
        fansAdapter.bindToRecyclerView(fansRecycler);
        fansAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tapped fan opens its detail page, passing that fan's roleId together with the
                // stored fansTotal.
                openFansDetail(fansAdapter.getData().get(i).getRoleId());
            }
        });
    }

    private void loadFans() {
        MemberApi.getInstance().getWhaleFans(new TaskCallback<MyFansJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                fansRecycler.setVisibility(View.GONE);
                fansCountText.setText("0");
            }

            @Override
            public void onSuccess(MyFansJson myFansJson) {
                // A non-empty fans list shows the grid and the server total. An empty list is
                // handled like an error: the grid is hidden and the count reads "0".
                if (!ListUtils.isListEmpty(myFansJson.getData().getFans())) {
                    fansRecycler.setVisibility(View.VISIBLE);
                    fansAdapter.setNewData(myFansJson.getData().getFans());
                    fansTotal = myFansJson.getData().getTotal();
                    // The count shows the total from the response, not the list size. For example,
                    // a response with 8 fans and total 25 shows "25".
                    fansCountText.setText(String.valueOf(myFansJson.getData().getTotal()));
                } else {
                    fansRecycler.setVisibility(View.GONE);
                    fansCountText.setText("0");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadGrowthPoints() {
        MemberApi.getInstance().getNextRoleInfo(new TaskCallback<GrowthPointJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                // On failure both growth fields show "--" placeholders instead of numbers.
                growthValueText.setText("--");
                growthTotalText.setText("--");
            }

            @Override
            public void onSuccess(GrowthPointJson growthPointJson) {
                // The user's own growth value and the target value are both shown after
                // StringUtils.formatValue.
                growthValueText.setText(StringUtils.formatValue(growthPointJson.getData().getMyGrowthValue()));
                growthTotalText.setText(StringUtils.formatValue(growthPointJson.getData().getGrowthValue()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadStoreyModels() {
        MemberApi.getInstance().getMemberCenterConfig(new TaskCallback<CustomSettingJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                ToastUtils.showLongToastText(errorInfo.second);
                // A failed config request hides both the storey row and the baby section.
                storeyLayout.setVisibility(View.GONE);
                babyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CustomSettingJson customSettingJson) {
                // Fewer than three models hides the storey row, because each of the three images
                // needs its own model. With five models, all five are stored but only the first
                // three are shown.
                if (ListUtils.isListEmpty(customSettingJson.getData().getModel()) ||
                        ListUtils.getListSize(customSettingJson.getData().getModel()) < 3) {
                    storeyLayout.setVisibility(View.GONE);
                } else {
                    storeyLayout.setVisibility(View.VISIBLE);
                    // The list is created on first use and cleared on later loads, so models from
                    // an earlier config cannot remain ahead of the new ones.
                    if (storeyModels == null) {
                        storeyModels = new ArrayList<>();
                    } else {
                        storeyModels.clear();
                    }

                    storeyModels.addAll(customSettingJson.getData().getModel());
                    ImageLoader.loadCroppedImage(activity, storeyImage1, storeyModels.get(0).getStoreyPic());
                    ImageLoader.loadCroppedImage(activity, storeyImage2, storeyModels.get(1).getStoreyPic());
                    ImageLoader.loadCroppedImage(activity, storeyImage3, storeyModels.get(2).getStoreyPic());
                }

                // The baby section is decided separately from the storey row, and only the first
                // baby model is used.
                if (ListUtils.isListEmpty(customSettingJson.getData().getBabyGrowBackModel())) {
                    babyLayout.setVisibility(View.GONE);
                } else {
                    babyLayout.setVisibility(View.VISIBLE);
                    babyModel = customSettingJson.getData().getBabyGrowBackModel().get(0);
                    ImageLoader.loadCroppedImage(activity, babyImage, babyModel.getStoreyPic());
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // type 2: requested by the user, shows loading, errors and the popup
    private void loadGrowthDetail(int type) {
        // Any value other than 2, such as the 1 passed by loadPageData, fetches silently: no
        // loading indicator, no error toast and no popup.
        if (type == 2) {
            showLoading();
        }
        MemberApi.getInstance().getMyGrowthValueInfo(new TaskCallback<MyGrowthDetailJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                if (type == 2) {
                    ToastUtils.showLongToastText(errorInfo.second);
                }
            }

            @Override
            public void onSuccess(MyGrowthDetailJson growthDetailJson) {
                // The detail is cached for both types, so later growth layout clicks open the
                // popup without a new request.
                growthDetail = growthDetailJson.getData();
                if (type == 2) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(),
                            getActivity().getWindow(), growthDetail).show();
                }
            }

            @Override
            public void onComplete() {
                // dismissLoading is called here whatever the type, including type 1, where
                // showLoading was never called.
                dismissLoading();
            }
        });
    }

    private void loadReviewStatus() {
        MemberApi.getInstance().getVipUpgradeStatus(new TaskCallback<CheckStatusJson, Pair<Integer, String>>() {

            // Errors are ignored, so reviewStatus and rejectReason keep their previous values.
            @Override
            public void onError(Pair<Integer, String> errorInfo) {

            }

            @Override
            public void onSuccess(CheckStatusJson checkStatusJson) {
                reviewStatus = StringUtils.toSafeString(checkStatusJson.getData().getStatus());
                // "-1" is the only status that stores rejectReason. The tips dialog appears only
                // if isFirstVisit is also the exact string "true".
                if (TextUtils.equals("-1", reviewStatus)) {
                    rejectReason = checkStatusJson.getData().getRejectReason();
                    if (TextUtils.equals("true", checkStatusJson.getData().getIsFirstVisit())) {
                        showTipsDialog();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showTipsDialog() {
        // The dialog is shown through the child fragment manager under the tag "tips_dialog". Its
        // cancel text is "取消" (Cancel), and its sure text comes from text_update.
        MaterialDialogFragment2.newInstance(new DialogConfig()
                .setShowTitle(false)
                .setShowTitle(true)
                .setTitle(getString(R.string.title_tips_vip))
                .setContent(getString(R.string.content_tips_vip))
                .setContentSize(15)
                .setCancelText("取消")
                .setSureText(getString(R.string.text_update)))
                .showDialog(getChildFragmentManager(), "tips_dialog");
    }

    /**
     * The roleId is sent as "keyId" and the current fansTotal as "keyNumber".
     */
    private void openFansDetail(String roleId) {
        Intent intent = new Intent(activity, MyFansDetailActivity.class);
        intent.putExtra("keyId", roleId);
        intent.putExtra("keyNumber", fansTotal);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every review-screen launch in this class uses request code 1. Only a RESULT_OK return
        // reloads the status, so a cancelled return leaves it unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadReviewStatus();
        }
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    public void onSure(int pickerViewXIndex, String pickerViewXValue) {
        // This opens the review screen the same way a type-23 click does, with request code 1, but
        // without checking whether reviewStatus is "0".
        Intent intent = new Intent(activity, ScreenShotReviewActivity.class);
        intent.putExtra("data", rejectReason);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the guarded registration in initListener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDataChangeEvent userDataChangeEvent) {
        if (userDataChangeEvent.isChangeAvatar() || userDataChangeEvent.isChangeNicName()) {
            needRefresh = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs on both hide and show. While hidden, refreshUserInfo returns early, so the
        // redraw actually happens when the fragment is shown.
        if (needRefresh) {
            refreshUserInfo();
        }
        // Whenever the fragment becomes visible while the status is "0", the status is requested
        // again.
        if (!hidden && TextUtils.equals("0", reviewStatus)) {
            loadReviewStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This redraws the avatar and nickname on resume when a change event arrived while the
        // fragment was not in the foreground.
        if (needRefresh) {
            refreshUserInfo();
        }
    }
}
