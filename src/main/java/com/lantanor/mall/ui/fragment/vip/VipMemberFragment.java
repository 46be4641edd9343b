/*
 * Shows the member center screen: a header with avatar, nickname, role icon, invite code and two
 * growth counters, above a list of role-dependent RoleData sections handled by VipCenterAdapter.
 * Setup runs through bindVipData. It rebuilds roleList and creates the adapter and header on its
 * first call. It then fires separate requests for custom toolbar models, growth points, growth
 * detail, contract signing status and, for stored role "14", personal promotion data. Each
 * callback writes into fields and views that the click handlers read later. A response marking the
 * first initial visit shows a rating dialog; closing it plays a Lottie animation, and
 * CommonEvent(4) waits for that animation to end instead of being posted at once.
 */
package com.lantanor.mall.ui.fragment.vip;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.adapter.VipCenterAdapter;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.UserDataChangeEvent;
import com.lantanor.mall.entity.promotion_subsidy.PersonalPromotionJson;
import com.lantanor.mall.entity.user.vip.UserVipJson;
import com.lantanor.mall.entity.user.wallet.OpenAccountJson;
import com.lantanor.mall.entity.vip.CustomSettingJson;
import com.lantanor.mall.entity.vip.GrowthPointJson;
import com.lantanor.mall.entity.vip.MyGrowthDetailJson;
import com.lantanor.mall.entity.vip.RoleData;
import com.lantanor.mall.ui.activity.common.PictureWebActivity;
import com.lantanor.mall.ui.activity.promotion_subsidy.HistoricalPromotionSubsidyActivity;
import com.lantanor.mall.ui.activity.promotion_subsidy.SubsidyDetailActivity;
import com.lantanor.mall.ui.activity.user.data.MyFansDetailActivity;
import com.lantanor.mall.ui.activity.user.wallet.BenefitManagerActivity;
import com.lantanor.mall.ui.activity.user.wallet.SignContractActivity;
import com.lantanor.mall.ui.activity.vip.MyDirectlyUnderDetailActivity;
import com.lantanor.mall.ui.activity.vip.benefit_detail.InvestOrRecommendDetailActivity;
import com.lantanor.mall.ui.activity.vip.benefit_detail.RetailRebateDetailActivity;
import com.lantanor.mall.ui.activity.vip.points.GrowthPointsActivity;
import com.lantanor.mall.ui.activity.vip.stock.StockBillActivity;
import com.lantanor.mall.ui.widget.dialog.CalculationDetailDialog;
import com.lantanor.mall.ui.widget.dialog.ExplainDialog;
import com.lantanor.mall.ui.widget.dialog.MemberRatingDialog;
import com.lantanor.mall.ui.widget.dialog.PrivilegeExplainDialog;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.VipGrowthPopup;
import com.lantanor.mall.ui.widget.view.NumberRunningTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives child-view clicks from adapter rows and the close callback of the growth rating dialog;
 * header and button clicks registered with this fragment are handled in onClick2.
 */
public class VipMemberFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, MemberRatingDialog.CloseListener {

    private CircleImageView avatarView;
    private DpTextView nameView;
    private LottieAnimationView animationView;
    private AppCompatImageView roleIconView;
    /**
     * Created once, on the first bindVipData call; later calls reuse it, so its header view and
     * click listener are attached one time only.
     */
    private VipCenterAdapter adapter;
    public VipMemberListener listener;
    private NumberRunningTextView myGrowthView;
    private DpTextView growthLabel;
    private FrameLayout unsignedLayout;
    private FrameLayout headerContainer;
    private RecyclerView recyclerView;
    //成长值明细
    private MyGrowthDetailJson.DataBean growthDetail;
    //个人推广补贴
    private PersonalPromotionJson.DataBean promotionData;
    private NumberRunningTextView growthView;
    private AppCompatImageView signStatusImage;
    private DpTextView signContractButton;
    /**
     * Raw growth values from the last successful growth-point response; they are formatted only
     * when shown, and onClose reads the personal value again after the rating dialog closes.
     */
    private String myGrowthValue, growthValue;
    /**
     * Contract status from the open-account response; stays null until a reply with code 0
     * arrives, and an empty status is stored as "-3".
     */
    private OpenAccountJson.SignContractBean signContract;
    /**
     * Custom toolbar entries; the two custom buttons read positions 0 and 1 of this list.
     */
    private List<CustomSettingJson.DataBean.ModelBean> modelList;
    /**
     * Section list handed to the adapter by refreshAdapterData; bindVipData clears and refills it
     * on every call.
     */
    private List<RoleData> roleList = new ArrayList<>();
    /**
     * Starts true so the first refreshUserInfo loads avatar and nickname; set again only by a
     * UserDataChangeEvent reporting an avatar or nickname change.
     */
    private boolean needReloadUserInfo = true;
    /**
     * Set when a growth response has both firstInitVisit and firstVisit true, so CommonEvent(4) is
     * posted after the Lottie animation ends instead of at once.
     */
    private boolean pendingFirstVisit = false;
    /**
     * Running sum of vertical scroll deltas in pixels, used to switch the header background.
     */
    private int scrollOffset = 0;

    /**
     * Stores the VIP data as a Serializable under "keyObject" and the back-button flag under
     * "KeyShowBack"; initData reads back "keyObject".
     */
    public static VipMemberFragment newInstance(UserVipJson.UserVipData vipData, Boolean isShowBack) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", vipData);
        args.putBoolean("KeyShowBack", isShowBack);
        VipMemberFragment fragment = new VipMemberFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 2131493036;
    }

    @Override
    protected void initView(View view) {
        headerContainer = (FrameLayout) view.findViewById(2131296680);
        recyclerView = (RecyclerView) view.findViewById(2131297424);
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(mContext));
        animationView = (LottieAnimationView) view.findViewById(2131296622);
        unsignedLayout = (FrameLayout) view.findViewById(2131297479);
        signContractButton = (DpTextView) view.findViewById(2131298023);
        signStatusImage = (AppCompatImageView) view.findViewById(2131297480);
    }

    @Override
    protected void initData() {
        mContext = getActivity();
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Missing arguments or a missing entry leave null, which bindVipData replaces with an
        // empty UserVipData.
        UserVipJson.UserVipData data = null;
        if (getArguments() != null) {
            data = (UserVipJson.UserVipData) getArguments().getSerializable("keyObject");
        }

        bindVipData(data);

    }

    @Override
    protected void initListeners() {
        // The sign-contract button is wired here, while the header's clickable views are wired in
        // createHeaderView; both land in onClick2.
        signContractButton.setOnClickListener(this);
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the Lottie view once it has played; onClose makes it visible again before
                // each play.
                animationView.setVisibility(View.GONE);
                // Posts the first-visit event at most once per pending flag, then clears the flag
                // so a later replay does not post again.
                if (pendingFirstVisit) {
                    EventBus.getDefault().post(new CommonEvent(4));
                    pendingFirstVisit = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down, so the sum follows the list position:
                // scrolling 50 then 40 gives 90 and a white header, and scrolling back 20 gives 70
                // and a transparent one.
                scrollOffset += dy;
                if (scrollOffset >= 80) {
                    headerContainer.setBackgroundColor(Color.WHITE);
                } else {
                    headerContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    /**
     * Can be called again with new data: it rebuilds roleList, and on repeat calls it loads growth
     * points directly, because the header, which loads them when created, already exists.
     */
    public void bindVipData(UserVipJson.UserVipData data) {
        if (data == null) {
            data = new UserVipJson.UserVipData();
        }
        // roleList is the same list passed to the adapter, so clearing it must be followed by a
        // notify to keep the adapter from showing stale rows.
        if (roleList.size() > 0 && adapter != null) {
            roleList.clear();
            adapter.notifyDataSetChanged();
        }
        // The first set depends on the role in the passed data. The extra RoleData(8) depends on
        // the role stored in UserManager, which is a separate source.
        if (TextUtils.equals("11", data.getRoleId())) {
            // For example, role "11" yields sections 1, 16, 7; any other role with stored role
            // "14" yields 3, 16, 7, 8, 5; a non-empty custom-settings reply later appends 17.
            roleList.add(new RoleData(1));
            roleList.add(new RoleData(16));
            roleList.add(new RoleData(7));
        } else {
            roleList.add(new RoleData(3));
            roleList.add(new RoleData(16));
            roleList.add(new RoleData(7));
            if ("14".equals(UserManager.getInstance().getRoleId())) {
                roleList.add(new RoleData(8));
            }
            roleList.add(new RoleData(5));
        }

        // On the first call the header is built here; createHeaderView assigns the counter views
        // that the growth-point callback writes to before it starts that request.
        if (adapter == null) {
            adapter = new VipCenterAdapter(null, mContext);
            adapter.setOnItemChildClickListener(this);
            // bindToRecyclerView needs the recyclerView found in initView, so this method has to
            // run after it.
            adapter.bindToRecyclerView(recyclerView);
            adapter.addHeaderView(createHeaderView());
            adapter.setHeaderViewAsFlow(true);
            // refreshUserInfo writes into roleIconView, avatarView and nameView, which exist only
            // after createHeaderView.
            refreshUserInfo();
        } else {
            loadGrowthPoints();
            refreshUserInfo();
        }
        // These requests run in parallel and may complete in any order; the adapter receives
        // roleList only when the custom-settings reply arrives, whether it succeeds or fails.
        loadCustomSettings();
        // Preloads growth detail silently (from 1) so a later tap on the growth layout can show
        // the popup without waiting.
        loadGrowthDetail(1);
        loadOpenAccountStatus();
        // Promotion data is fetched only for stored role "14"; otherwise promotionData stays null.
        if ("14".equals(UserManager.getInstance().getRoleId())) {
            loadPersonalPromotion();
        }

    }

    /**
     * 加载自定义工具栏中的其它工具设置
     */
    private void loadCustomSettings() {
        MemberApi.getInstance().getCustomSetting(new HttpCallback<CustomSettingJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(CustomSettingJson data) {
                // Appends custom section 17 only when models exist; either way refreshAdapterData
                // then pushes roleList to the adapter.
                if (!ListUtils.isEmpty(data.getData().getModel())) {
                    // Reuses one list across calls; clearing it first keeps models from an earlier
                    // reply from being duplicated.
                    if (modelList == null) {
                        modelList = new ArrayList<>();
                    } else {
                        modelList.clear();
                    }
                    modelList.addAll(data.getData().getModel());
                    roleList.add(new RoleData(17));
                }
                refreshAdapterData();
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
                // A failed request still shows the sections built so far, just without section 17.
                refreshAdapterData();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取成长值
     */
    private void loadGrowthPoints() {
        MemberApi.getInstance().getGrowthPoint(new HttpCallback<GrowthPointJson, ApiErrorBean<Integer, String>>() {

            @Override
            public void onSuccess(GrowthPointJson data) {
                myGrowthValue = data.getData().getMyGrowthValue();
                growthValue = data.getData().getGrowthValue();
                // Role "14" hides the personal counter and its label; for that role growthView
                // shows the personal value instead, as the branches below and onClose also do.
                if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
                    myGrowthView.setVisibility(View.GONE);
                    growthLabel.setVisibility(View.GONE);
                } else {
                    myGrowthView.setVisibility(View.VISIBLE);
                    growthLabel.setVisibility(View.VISIBLE);
                }
                // On the first initial visit the personal counter is not set here: the rating
                // dialog shows the value first, and onClose fills the counter when the dialog
                // closes.
                if (TextUtils.equals("true", data.getData().getFirstInitVisit())) {
                    //动画结束后再发送事件
                    if (TextUtils.equals("true", data.getData().getFirstVisit())) {
                        pendingFirstVisit = true;
                    }
                    if (!TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
                        growthView.setText(StringUtils.formatNumber(growthValue));
                    }
                    showMemberRatingDialog(StringUtils.formatNumber(data.getData().getMyGrowthValue()));
                } else {
                    if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
                        growthView.setText(StringUtils.formatNumber(myGrowthValue));
                    } else {
                        myGrowthView.setText(StringUtils.formatNumber(myGrowthValue));
                        growthView.setText(StringUtils.formatNumber(growthValue));
                    }
                    // Without the dialog there is no animation to wait for, so the first-visit
                    // event is posted right away.
                    if (TextUtils.equals("true", data.getData().getFirstVisit())) {
                        EventBus.getDefault().post(new CommonEvent(4));
                    }
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
                // Both counters show "--" so numbers from an earlier reply are not left on screen.
                myGrowthView.setText("--");
                growthView.setText("--");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private View createHeaderView() {
        // Inflated against recyclerView without attaching so the adapter can add it as a header;
        // the view fields assigned here are used by loadGrowthPoints, refreshUserInfo and onClose.
        View responseView = getLayoutInflater().inflate(2131493208, recyclerView, false);
        avatarView = (CircleImageView) responseView.findViewById(2131296904);
        nameView = (DpTextView) responseView.findViewById(2131298766);
        DpTextView inviteCodeView = (DpTextView) responseView.findViewById(2131298326);
        roleIconView = (AppCompatImageView) responseView.findViewById(2131296838);
        ImageView imCopy = (AppCompatImageView) responseView.findViewById(2131296789);
        LinearLayout benefitRuleLayout = (LinearLayout) responseView.findViewById(2131297068);
        LinearLayout myGrowthLayout = (LinearLayout) responseView.findViewById(2131297067);
        myGrowthView = (NumberRunningTextView) responseView.findViewById(2131298274);
        growthLabel = (DpTextView) responseView.findViewById(2131296475);
        growthView = (NumberRunningTextView) responseView.findViewById(2131298677);

        myGrowthLayout.setOnClickListener(this);
        benefitRuleLayout.setOnClickListener(this);
        imCopy.setOnClickListener(this);
        // nullToEmpty keeps a missing invite code from being formatted as the text null.
        inviteCodeView.setText(String.format(getString(2131690178), StringUtils.nullToEmpty(UserManager.getInstance().getInviteCode())));
        //我的成长值
        loadGrowthPoints();
        return responseView;
    }

    //加载成长值明细
    private void loadGrowthDetail(int from) {
        // from is 1 for the silent preload in bindVipData and 2 for a tap on the growth layout;
        // only 2 shows the loading dialog, the popup and error toasts.
        if (from == 2) {
            showLoadingDialog();
        }
        MemberApi.getInstance().getMyGrowthDetail(new HttpCallback<MyGrowthDetailJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(MyGrowthDetailJson data) {
                // Cached for both sources, so the next tap opens the popup directly from onClick2.
                growthDetail = data.getData();
                // getActivity is checked because the reply can arrive after the fragment has
                // detached.
                if (from == 2 && getActivity() != null) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                if (from == 2) {
                    ToastUtils.showToastText(error.message);
                }
            }

            @Override
            public void onComplete() {
                // Runs for both sources, so dismissWaitingDialog is called even after a preload
                // that never showed a dialog.
                dismissWaitingDialog();
            }
        });
    }

    /**
     * 获取个人推广补贴
     */
    private void loadPersonalPromotion() {
        MemberApi.getInstance().getPersonalPromotion(new HttpCallback<PersonalPromotionJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(PersonalPromotionJson data) {
                // Kept for CalculationDetailDialog, which receives it when its row is tapped, and
                // also handed to the adapter.
                promotionData = data.getData();
                adapter.setPromotionData(promotionData);
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void refreshUserInfo() {
        // The role icon is updated on every call, while avatar and nickname reload only when
        // needReloadUserInfo is set, so resume and unhide redo little unless user data changed.
        if (TextUtils.equals("11", UserManager.getInstance().getRoleId())) {
            roleIconView.setImageResource(2131558815);
        } else if (TextUtils.equals("12", UserManager.getInstance().getRoleId())) {
            roleIconView.setImageResource(2131558812);
        } else {
            roleIconView.setImageResource(2131558816);
        }
        if (!needReloadUserInfo) {
            return;
        }
        needReloadUserInfo = false;
        ImageLoader.loadFragmentImageWithPlaceholder(this, avatarView, UserManager.getInstance().getHeadPortraitUrl());
        nameView.setText(UserManager.getInstance().getNickName());
    }

    private void refreshAdapterData() {
        // Custom models are set before setNewData; an empty modelList leaves the adapter's models
        // as they were.
        if (!ListUtils.isEmpty(modelList)) {
            adapter.setCustomModels(modelList);
        }
        adapter.setNewData(roleList);
    }

    private void showPopup() {
        // Anchored below the adapter's anchor view; being outside-touchable and focusable lets a
        // tap outside or Back dismiss it.
        View popView = LayoutInflater.from(mContext).inflate(2131493287, null, false);
        PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.showAsDropDown(adapter.getAnchorView(), 0, 0);
    }

    private void showExplainDialog(int type) {
        ExplainDialog.newInstance(type).show(getChildFragmentManager(), "benefit_dialog");
    }

    /**
     * 成长值提示弹框
     */
    private void showMemberRatingDialog(String text) {
        // The fragment listens for the dialog's close, which triggers the counter update and
        // animation in onClose.
        MemberRatingDialog ratingDialog = MemberRatingDialog.newInstance(text);
        ratingDialog.setListener(this);
        ratingDialog.show(getChildFragmentManager(), "member_rating_dialog");
    }

    @Override
    protected void onClick2(View v) {
        switch (v.getId()) {
            case 2131297068:
                Intent intent = new Intent(mContext, PictureWebActivity.class);
                intent.putExtra("keyType", 2);
                startActivity(intent);
                break;
            case 2131298023:
                // signContract is still null here if no code-0 status reply has arrived.
                Intent contractIntent = new Intent(mContext, SignContractActivity.class);
                contractIntent.putExtra("data", signContract);
                contractIntent.putExtra("KeyFrom", "1");
                startActivity(contractIntent);
                break;
            case 2131296789:
                //复制邀请码
                ClipboardUtils.copy(mContext, UserManager.getInstance().getInviteCode());
                ToastUtils.showToastText("邀请码已复制");
                break;
                //我的成长值
            case 2131297067:
                // Uses the cached detail when the preload has returned; otherwise loads with from
                // 2, which shows the popup once the reply arrives.
                if (growthDetail != null) {
                    new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
                } else {
                    loadGrowthDetail(2);
                }
                break;
            case 2131298160:
                startActivity(new Intent(getActivity(), GrowthPointsActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case 2131296823:
            case 2131298081:
                // The popup is shown only for stored role "12" while the adapter's current tab is
                // 2; other roles or tabs ignore the tap.
                if (StringUtils.isEquals(UserManager.getInstance().getRoleId(), "12") && this.adapter.getCurrentTab() == 2) {
                    showPopup();
                }
                break;
            case 2131298019:
                // Role "11" opens the fans detail screen, and every other role opens the
                // directly-under detail screen.
                if (TextUtils.equals("11", UserManager.getInstance().getRoleId())) {
                    startActivity(new Intent(mContext, MyFansDetailActivity.class));
                } else {
                    startActivity(new Intent(mContext, MyDirectlyUnderDetailActivity.class));
                }
                break;
            case 2131296505:
            case 2131296506:
                // The first custom button maps to modelList index 0 and the second to index 1, so
                // both need modelList filled by a custom-settings reply with enough entries.
                CustomSettingJson.DataBean.ModelBean modelBean = modelList.get(view.getId() == 2131296505 ? 0 : 1);
                // When the model has an activity id, that id is passed as the target; otherwise
                // the redirect value fills both the target and the redirect argument.
                AppRouter.getInstance(mContext).navigate(modelBean.getRedirectType(),
                      TextUtils.isEmpty(modelBean.getActivityId()) ? modelBean.getRedirect() : modelBean.getActivityId(),modelBean.getRedirect(),modelBean.getRedirectTitle());
                break;
            case 2131296824:
                if (StringUtils.isEquals(UserManager.getInstance().getRoleId(), "12")) {
                    showExplainDialog(3);
                }
                break;
            case 2131298284:
                showExplainDialog(4);
                break;
            case 2131298003:
                //个人推广收益计算规则
                CalculationDetailDialog.newInstance(promotionData).show(getChildFragmentManager(), "calculation_dialog");
                break;
            case 2131298302:
                startActivity(new Intent(mContext, HistoricalPromotionSubsidyActivity.class));
                break;
            case 2131298005:
                //查看个人推广补贴明细
                startActivity(new Intent(mContext, SubsidyDetailActivity.class));
                break;
            case 2131298016:
                startActivity(new Intent(mContext, InvestOrRecommendDetailActivity.class));
                break;
            case 2131296862:
            case 2131296863:
                PrivilegeExplainDialog.newInstance(0).show(getChildFragmentManager(), "privilege_explain");
                break;
            case 2131296807:
            case 2131298007:
            case 2131298219:
                Intent intent = new Intent(mContext, RetailRebateDetailActivity.class);
                // Passes the adapter's current tab so the detail screen opens on the matching
                // position; the next case always passes position 0 instead.
                intent.putExtra("keyPos", this.adapter.getCurrentTab());
                startActivity(intent);
                break;
            case 2131298008:
                intent = new Intent(mContext, RetailRebateDetailActivity.class);
                intent.putExtra("keyPos", 0);
                startActivity(intent);
                break;
            case 2131298009:
                intent = new Intent(mContext, BenefitManagerActivity.class);
                // With no contract status yet, "-3" is sent, the same value an empty status is
                // turned into in loadOpenAccountStatus.
                if (signContract == null) {
                    intent.putExtra("keyStatus", "-3");
                } else {
                    intent.putExtra("data", signContract);
                }
                // When nested, the parent fragment starts the activity for result, so the result
                // with request code 1 is delivered to the parent rather than to this fragment.
                if (getParentFragment() != null) {
                    getParentFragment().startActivityForResult(intent, 1);
                } else {
                    startActivityForResult(intent, 1);
                }
                break;
            case 2131298024:
                //股权详情列表
                startActivity(new Intent(mContext, StockBillActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取开户状态
     */
    public void loadOpenAccountStatus() {
        WalletRepository.getInstance().getOpenAccountStatus(new HttpCallback<String, ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(String data) {
                // The reply is parsed by hand because the unsigned case is recognised by its
                // message text before the code is checked.
                JSONObject jsonObject = JSON.parseObject(data);
                int code = jsonObject.getIntValue("code");
                String message = jsonObject.getString("message");
                // A reply with this fixed message shows the unsigned image and banner, and leaves
                // signContract as it was.
                if (TextUtils.equals("未签约", message)) {
                    signStatusImage.setImageResource(2131558545);
                    unsignedLayout.setVisibility(View.VISIBLE);
                } else {
                    // Any other non-zero code only shows the message; views and signContract keep
                    // their previous state.
                    if (code != 0) {
                        ToastUtils.showToastText(message);
                    } else {
                        OpenAccountJson result = JSON.parseObject(data, OpenAccountJson.class);
                        signContract = result.getData();
                        // Status "-1" or "-2" shows a separate image with the banner; empty, "0",
                        // "1" or "-3" show the unsigned image; "2" hides the banner; any other
                        // status changes nothing.
                        if (TextUtils.equals("-1", signContract.getStatus()) || TextUtils.equals("-2", signContract.getStatus())) {
                            signStatusImage.setImageResource(2131558833);
                            unsignedLayout.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(signContract.getStatus()) || TextUtils.equals("0", signContract.getStatus()) || TextUtils.equals("1", signContract.getStatus()) || TextUtils.equals("-3", signContract.getStatus())) {
                            if (TextUtils.isEmpty(signContract.getStatus())) {
                                // An empty status is stored as "-3" so screens receiving
                                // signContract see the same value that is sent when no contract
                                // exists.
                                signContract.setStatus("-3");
                            }
                            signStatusImage.setImageResource(2131558545);
                            unsignedLayout.setVisibility(View.VISIBLE);
                        } else if (TextUtils.equals("2", signContract.getStatus())) {
                            unsignedLayout.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void setListener(VipMemberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClose() {
        // Called when the rating dialog closes: writes the personal growth value into the counter
        // loadGrowthPoints left unset, growthView for role "14" and myGrowthView otherwise, then
        // plays the animation whose end may post the first-visit event.
        animationView.setVisibility(View.VISIBLE);
        if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            growthView.setContent(StringUtils.formatNumber(myGrowthValue));
        } else {
            myGrowthView.setContent(StringUtils.formatNumber(myGrowthValue));
        }
        animationView.playAnimation();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDataChangeEvent event) {
        // Only avatar or nickname changes mark the header for reload; the reload itself waits for
        // the next refreshUserInfo from resume, unhide or a rebind.
        if (event.isChangeAvatar() || event.isChangeNicName()) {
            needReloadUserInfo = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched with hide and show get no onResume, so the header and contract status
        // are refreshed here when the fragment is shown again.
        if (!hidden) {
            refreshUserInfo();
            loadOpenAccountStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on each resume; without a pending user-data change this only resets
        // the role icon.
        refreshUserInfo();
    }

    public interface VipMemberListener {
    }
}
