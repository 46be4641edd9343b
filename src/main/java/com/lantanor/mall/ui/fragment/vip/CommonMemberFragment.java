/*
 * Shows the member page for an ordinary user: an avatar and nickname header, a fixed four-item
 * privilege grid, a fans preview, growth points, promo images configured by the server and an
 * entry to a screenshot review. initData sets up the two recycler views and then calls
 * refreshData, which starts five independent MemberApi requests. Their callbacks fill views and
 * fields such as storeyModels, babyGrowModel, growthDetail, reviewStatus and rejectReason, and
 * onWidgetClick later reads those fields, so promo taps depend on the config request having
 * succeeded. The review status is fetched again when the fragment becomes visible while it is
 * still "0", and when the review screen returns RESULT_OK. An EventBus subscription marks the
 * header stale so that onResume or onHiddenChanged can redraw it.
 */
package com.lantanor.mall.ui.fragment.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.banner.recycler.SpaceItemDecoration;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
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
import com.lantanor.mall.entity.user.vip.UserVipJson;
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
 * 普通用户
 */
public class CommonMemberFragment extends BaseFragment implements DialogActionListener {
    private CircleImageView avatarImage;
    private DpTextView nicknameText;
    private DpTextView idText;
    private BaseRecyclerView privilegeRecycler;
    private DpTextView fansEntry;
    private DpTextView fansCountText;
    private RatioRoundImageView storeyImage1;
    private RatioRoundImageView storeyImage2;
    private RatioRoundImageView storeyImage3;
    private BaseRecyclerView fansRecycler;
    private MyUnderAdapter fansAdapter;
    private DpTextView guideText;
    private LinearLayout growthDetailLayout;
    private DpTextView myGrowthText;
    private DpTextView growthText;
    private LinearLayout babyGrowLayout;
    private RatioRoundImageView babyGrowImage;
    private NestedScrollView scrollView;
    private FrameLayout titleBarLayout;
    /**
     * First entry of the config's babyGrowBackModel list. It is set only in the success path of
     * loadStoreyConfig and read when babyGrowImage is clicked.
     */
    private CustomSettingJson.DataBean.ModelBean babyGrowModel;
    /**
     * Cached growth detail. Once it is non-null, a tap on growthDetailLayout opens the popup
     * straight away instead of fetching again.
     */
    private MyGrowthDetailJson.DataBean growthDetail;
    /**
     * Review status string from loadCheckStatus, normalised so it is never null. It starts empty,
     * so a redirect-23 tap made before the first status response opens the review screen rather
     * than showing the pending toast.
     */
    private String reviewStatus = "";
    /**
     * Passed as the "data" extra to ScreenShotReviewActivity. It is assigned only when the status
     * is "-1", so it stays null until a rejected status arrives.
     */
    private String rejectReason;
    /**
     * Total fan count from the last loadFans response that had a non-empty list. It is forwarded
     * to MyFansDetailActivity as "keyNumber".
     */
    private int fansTotal;
    /**
     * Copy of the configured storey models. The three storey images map to indices 0, 1 and 2.
     */
    private List<CustomSettingJson.DataBean.ModelBean> storeyModels;
    /**
     * Starts true so the first refreshAvatar call draws the header. refreshAvatar clears it, and a
     * UserDataChangeEvent sets it again.
     */
    private boolean needRefreshUser = true;
    private LinearLayout storeyContainer;

    /**
     * Packs the VIP data and the back-button flag into the arguments under "keyObject" and
     * "KeyShowBack". This class does not read either key itself.
     */
    public static CommonMemberFragment newInstance(UserVipJson.UserVipData userVipData, Boolean isShowBack) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", userVipData);
        bundle.putBoolean("KeyShowBack", isShowBack);
        CommonMemberFragment fragment = new CommonMemberFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 2131493015;
    }

    @Override
    protected void initView(View rootView) {
        avatarImage = (CircleImageView) rootView.findViewById(R.id.avatar_image);
        nicknameText = (DpTextView) rootView.findViewById(R.id.nickname_text);
        idText = (DpTextView) rootView.findViewById(R.id.id_text);
        privilegeRecycler = (BaseRecyclerView) rootView.findViewById(R.id.privilege_recycler);
        fansEntry = (DpTextView) rootView.findViewById(R.id.fans_entry);
        fansCountText = (DpTextView) rootView.findViewById(R.id.fans_count_text);
        storeyImage1 = (RatioRoundImageView) rootView.findViewById(R.id.storey_image_1);
        storeyImage2 = (RatioRoundImageView) rootView.findViewById(R.id.storey_image_2);
        storeyImage3 = (RatioRoundImageView) rootView.findViewById(R.id.storey_image_3);
        fansRecycler = (BaseRecyclerView) rootView.findViewById(R.id.fans_recycler);
        guideText = (DpTextView) rootView.findViewById(R.id.guide_text);
        growthDetailLayout = (LinearLayout) rootView.findViewById(R.id.growth_detail_layout);
        myGrowthText = (DpTextView) rootView.findViewById(R.id.my_growth_text);
        growthText = (DpTextView) rootView.findViewById(R.id.growth_text);
        babyGrowLayout = (LinearLayout) rootView.findViewById(R.id.baby_grow_layout);
        storeyContainer = (LinearLayout) rootView.findViewById(R.id.storey_container);
        babyGrowImage = (RatioRoundImageView) rootView.findViewById(R.id.baby_grow_image);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        titleBarLayout = (FrameLayout) rootView.findViewById(R.id.titlebar_layout);
        // Only the copy button gets its listener here; the other clickable views are wired in
        // initListener. All of them route to onWidgetClick.
        rootView.findViewById(R.id.copy_invite_button).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Cached before the list setup and the requests, because those use it as their Context.
        activity = getActivity();
        initPrivilegeList();
        initFansList();
        refreshData();
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.fans_entry:
                startActivity(new Intent(activity, MyFansDetailActivity.class));
                break;
            case R.id.guide_text:
                Intent intent = new Intent(activity, PictureWebActivity.class);
                intent.putExtra("keyType", 2);
                startActivity(intent);
                break;
            case R.id.growth_detail_layout:
                // Reuses the detail that refreshData prefetched if it has arrived. Otherwise
                // loadGrowthDetail(2) fetches it behind a loading dialog and shows the popup on
                // success.
                if (growthDetail != null) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
                } else {
                    loadGrowthDetail(2);
                }
                break;
            case R.id.copy_invite_button:
                ClipboardUtils.copyText(activity, UserManager.getInstance().getInviteCode());
                ToastUtils.showToastText("邀请码已复制");
                break;
            case R.id.baby_grow_image:
                // Redirect type 23 is handled here instead of through AppRouter. While
                // reviewStatus is "0" only a toast saying the review is in progress appears. Any
                // other status opens ScreenShotReviewActivity with request code 1, so that
                // onActivityResult can reload the status afterwards.
                if (babyGrowModel.getRedirectType() == 23) {
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showToastText("正在审核中,请耐心等待");
                    } else {
                        Intent intent1 = new Intent(activity, ScreenShotReviewActivity.class).putExtra("data", rejectReason);
                        startActivityForResult(intent1, 1);
                    }
                } else {
                    // AppRouter receives the activity id as its second argument, or the redirect
                    // when the id is empty. For example, activityId "" with redirect "x" passes
                    // "x" both as the second and as the third argument.
                    AppRouter.getInstance(activity).navigate(babyGrowModel.getRedirectType(), TextUtils.isEmpty(babyGrowModel.getActivityId()) ? babyGrowModel.getRedirect() : babyGrowModel.getActivityId(), babyGrowModel.getRedirect(), babyGrowModel.getRedirectTitle());
                }
                break;
            case R.id.storey_image_1:
                // Reading index 0 assumes loadStoreyConfig has stored at least three models. That
                // is also the only case in which it makes storeyContainer visible. The other two
                // storey cases follow the same pattern with indices 1 and 2.
                CustomSettingJson.DataBean.ModelBean storeyModel1 = storeyModels.get(0);
                if (storeyModel1.getRedirectType() == 23) {
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showToastText("正在审核中,请耐心等待");
                    } else {
                        Intent intent1 = new Intent(activity, ScreenShotReviewActivity.class).putExtra("data", rejectReason);
                        startActivityForResult(intent1, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(storeyModel1.getRedirectType(), TextUtils.isEmpty(storeyModel1.getActivityId()) ? storeyModel1.getRedirect() : storeyModel1.getActivityId(), storeyModel1.getRedirect(), storeyModel1.getRedirectTitle());
                }
                break;
            case R.id.storey_image_2:
                CustomSettingJson.DataBean.ModelBean storeyModel2 = storeyModels.get(1);
                if (storeyModel2.getRedirectType() == 23) {
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showToastText("正在审核中,请耐心等待");
                    } else {
                        Intent intent1 = new Intent(activity, ScreenShotReviewActivity.class).putExtra("data", rejectReason);
                        startActivityForResult(intent1, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(storeyModel2.getRedirectType(), TextUtils.isEmpty(storeyModel2.getActivityId()) ? storeyModel2.getRedirect() : storeyModel2.getActivityId(), storeyModel2.getRedirect(), storeyModel2.getRedirectTitle());
                }
                break;
            case R.id.storey_image_3:
                CustomSettingJson.DataBean.ModelBean storeyModel3 = storeyModels.get(2);
                if (storeyModel3.getRedirectType() == 23) {
                    if (TextUtils.equals("0", reviewStatus)) {
                        ToastUtils.showToastText("正在审核中,请耐心等待");
                    } else {
                        Intent intent1 = new Intent(activity, ScreenShotReviewActivity.class).putExtra("data", rejectReason);
                        startActivityForResult(intent1, 1);
                    }
                } else {
                    AppRouter.getInstance(activity).navigate(storeyModel3.getRedirectType(), TextUtils.isEmpty(storeyModel3.getActivityId()) ? storeyModel3.getRedirect() : storeyModel3.getActivityId(), storeyModel3.getRedirect(), storeyModel3.getRedirectTitle());
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        fansEntry.setOnClickListener(this);
        storeyImage1.setOnClickListener(this);
        storeyImage2.setOnClickListener(this);
        storeyImage3.setOnClickListener(this);
        guideText.setOnClickListener(this);
        growthDetailLayout.setOnClickListener(this);
        babyGrowImage.setOnClickListener(this);
        // The title bar turns opaque white once the page scrolls past 50 px and goes transparent
        // again at 50 or less. For example, scrollY 51 gives white and scrollY 50 gives
        // transparent.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 50) {
                    titleBarLayout.setBackgroundColor(0xFFFFFFFF);
                } else {
                    titleBarLayout.setBackgroundColor(0x00000000);
                }
            }
        });
        // The guard prevents a second registration if initListener runs again. onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Public so a host can force a full reload. The five requests are independent and their
     * callbacks may finish in any order. loadGrowthDetail(1) is the silent prefetch, and
     * refreshAvatar does nothing unless the header is stale.
     */
    public void refreshData() {
        refreshAvatar();
        idText.setText(String.format(getString(2131690178), StringUtils.toDisplayText(UserManager.getInstance().getInviteCode())));
        loadFans();
        loadGrowthPoints();
        loadGrowthDetail(1);
        loadStoreyConfig();
        loadCheckStatus();
    }

    private void initPrivilegeList() {
        // Four columns, with nested scrolling turned off so the grid moves with the outer
        // NestedScrollView instead of scrolling on its own.
        privilegeRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        privilegeRecycler.setNestedScrollingEnabled(false);
        List<PrivilegeItemBean> data = new ArrayList<>();
        // Four fixed entries, each built from a text resource id and an image resource id.
        data.add(new PrivilegeItemBean(2131690219, 2131558900));
        data.add(new PrivilegeItemBean(2131690220, 2131558901));
        data.add(new PrivilegeItemBean(2131690221, 2131558902));
        data.add(new PrivilegeItemBean(2131690222, 2131558903));
        PrivilegeAdapter privilegeAdapter = new PrivilegeAdapter(data);
        privilegeAdapter.bindToRecyclerView(privilegeRecycler);
    }

    /**
     * Draws only when the fragment is visible, the header is stale and the views exist. If it
     * returns early, the flag stays true and a later onResume or onHiddenChanged tries again.
     * Clearing the flag before loading means only a new event can cause another redraw.
     */
    private void refreshAvatar() {
        if (isHidden()) {
            return;
        }
        if (!needRefreshUser) {
            return;
        }
        if (avatarImage == null) {
            return;
        }
        needRefreshUser = false;
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarImage, UserManager.getInstance().getHeadPortraitUrl());
        nicknameText.setText(UserManager.getInstance().getNickName());
    }

    private void initFansList() {
        fansRecycler.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(activity, 4));
        fansRecycler.addItemDecoration(new SpaceItemDecoration(activity, 8, 8, 4));
        // Starts without data; loadFans supplies the list through setNewData.
        fansAdapter = new MyUnderAdapter(null);
        fansAdapter.bindToRecyclerView(fansRecycler);
        fansAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail for the tapped fan's role id, together with the cached
                // fansTotal.
                openFansDetail(fansAdapter.getData().get(position).getRoleId());
            }
        });
    }

    private void showRejectDialog() {
        // Called only from loadCheckStatus, when the status is "-1" and the server marks the visit
        // as the first one.
        MaterialDialog materialDialog = MaterialDialog.newInstance(new DialogConfig().setShowTitle(false).setShowTitle(true).setTitle(getString(2131689923)).setContent(getString(2131689924)).setContentSize(15).setCancelText("取消").setSureText(getString(2131690610)));
        materialDialog.show(getChildFragmentManager(), "tips_dialog");
    }

    private void loadFans() {
        MemberApi.getInstance().getMyFans(new HttpCallback<MyFansJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(MyFansJson jsonBean) {
                // The count shows the server's total, not the size of the preview list. An empty
                // or missing list hides the grid and shows "0" but leaves fansTotal unchanged.
                if (!ListUtils.isEmpty(jsonBean.getData().getFans())) {
                    fansRecycler.setVisibility(View.VISIBLE);
                    fansAdapter.setNewData(jsonBean.getData().getFans());
                    fansTotal = jsonBean.getData().getTotal();
                    fansCountText.setText(String.valueOf(jsonBean.getData().getTotal()));
                } else {
                    fansRecycler.setVisibility(View.GONE);
                    fansCountText.setText("0");
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> failureBean) {
                // On failure, the server message is shown and the fans section falls back to the
                // same empty state.
                ToastUtils.showToastText(failureBean.message);
                fansRecycler.setVisibility(View.GONE);
                fansCountText.setText("0");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadGrowthPoints() {
        MemberApi.getInstance().getGrowthPoint(new HttpCallback<GrowthPointJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(GrowthPointJson jsonBean) {
                // Both values go through StringUtils.formatValue before display.
                myGrowthText.setText(StringUtils.formatValue(jsonBean.getData().getMyGrowthValue()));
                growthText.setText(StringUtils.formatValue(jsonBean.getData().getGrowthValue()));
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> failureBean) {
                ToastUtils.showToastText(failureBean.message);
                // "--" marks both values as unknown after a failed request.
                myGrowthText.setText("--");
                growthText.setText("--");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Type 1 is the silent prefetch from refreshData, and type 2 is the load a user triggers by
     * tapping. Only type 2 shows the loading dialog, shows an error toast and opens the popup.
     * Both types store the result in growthDetail.
     */
    private void loadGrowthDetail(final int type) {
        if (type == 2) {
            showLoadingDialog();
        }
        MemberApi.getInstance().getMyGrowthDetail(new HttpCallback<MyGrowthDetailJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(MyGrowthDetailJson jsonBean) {
                growthDetail = jsonBean.getData();
                // The getActivity check skips the popup if the fragment detached while the request
                // was running.
                if (type == 2 && getActivity() != null) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> failureBean) {
                if (type == 2) {
                    ToastUtils.showToastText(failureBean.message);
                }
            }

            @Override
            public void onComplete() {
                // Runs for both types, so it is also called after the silent prefetch, which never
                // showed the dialog.
                dismissLoadingDialog();
            }
        });
    }

    private void loadStoreyConfig() {
        MemberApi.getInstance().getCustomSetting(new HttpCallback<CustomSettingJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(CustomSettingJson jsonBean) {
                // Storeys need at least three models. With one or two, the whole container is
                // hidden and storeyModels keeps its previous contents.
                if (!ListUtils.isEmpty(jsonBean.getData().getModel())) {
                    if (ListUtils.getSize(jsonBean.getData().getModel()) >= 3) {
                        storeyContainer.setVisibility(View.VISIBLE);
                        // The list is created once and then cleared and refilled on later
                        // refreshes, so the click handlers always read the latest config.
                        if (storeyModels == null) {
                            storeyModels = new ArrayList<>();
                        } else {
                            storeyModels.clear();
                        }
                        storeyModels.addAll(jsonBean.getData().getModel());
                        ImageLoader.loadImage(activity, storeyImage1, storeyModels.get(0).getStoreyPic());
                        ImageLoader.loadImage(activity, storeyImage2, storeyModels.get(1).getStoreyPic());
                        ImageLoader.loadImage(activity, storeyImage3, storeyModels.get(2).getStoreyPic());
                    } else {
                        storeyContainer.setVisibility(View.GONE);
                    }
                } else {
                    storeyContainer.setVisibility(View.GONE);
                }
                // Independent of the storey branch: the first babyGrowBackModel entry drives the
                // single promo image.
                if (!ListUtils.isEmpty(jsonBean.getData().getBabyGrowBackModel())) {
                    babyGrowLayout.setVisibility(View.VISIBLE);
                    babyGrowModel = jsonBean.getData().getBabyGrowBackModel().get(0);
                    ImageLoader.loadImage(activity, babyGrowImage, babyGrowModel.getStoreyPic());
                } else {
                    babyGrowLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> failureBean) {
                // A failed config request hides both promo sections.
                ToastUtils.showToastText(failureBean.message);
                storeyContainer.setVisibility(View.GONE);
                babyGrowLayout.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadCheckStatus() {
        MemberApi.getInstance().getCheckStatus(new HttpCallback<CheckStatusJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(CheckStatusJson jsonBean) {
                // Normalised so that the later status comparisons never receive null.
                reviewStatus = StringUtils.nullToEmpty(jsonBean.getData().getStatus());
                // Only a "-1" status records rejectReason. The dialog then appears only when
                // getIsFirstVisit is the exact string "true".
                if (TextUtils.equals("-1", reviewStatus)) {
                    rejectReason = jsonBean.getData().getRejectReason();
                    if (TextUtils.equals("true", jsonBean.getData().getIsFirstVisit())) {
                        showRejectDialog();
                    }
                }
            }

            // Failures are silent and leave reviewStatus at its previous value.
            @Override
            public void onFailure(ApiErrorBean<Integer, String> failureBean) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the fan's role id as "keyId" and the cached total as "keyNumber".
     */
    private void openFansDetail(String roleId) {
        Intent intent = new Intent(activity, MyFansDetailActivity.class);
        intent.putExtra("keyId", roleId);
        intent.putExtra("keyNumber", fansTotal);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDataChangeEvent event) {
        // Only avatar or nickname changes mark the header stale. The redraw itself waits for
        // onResume or onHiddenChanged.
        if (event.isChangeAvatar() || event.isChangeNicName()) {
            needRefreshUser = true;
        }
    }

    @Override
    public void onSure(int position, String reason) {
        Intent intent = new Intent(activity, ScreenShotReviewActivity.class);
        intent.putExtra("data", rejectReason);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Redraws a stale header whenever the hidden state changes; refreshAvatar returns early if
        // the fragment is now hidden. When the fragment becomes visible, it polls the status again
        // only while the review is pending ("0").
        super.onHiddenChanged(hidden);
        if (needRefreshUser) {
            refreshAvatar();
        }
        if (hidden == false) {
            if (TextUtils.equals("0", reviewStatus)) {
                loadCheckStatus();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the review screen, request code 1, fetches the status
        // again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadCheckStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshUser) {
            refreshAvatar();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in initListener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
