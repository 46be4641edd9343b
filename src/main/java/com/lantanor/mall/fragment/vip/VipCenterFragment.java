/*
 * Runs a member-center screen made of three parts: a header showing the user's avatar, name, level
 * icon, invite code, growth value and points; a list of section entries chosen by role id; and a
 * sign-contract banner. setupAdapter builds roleList, creates the adapter and header once, and
 * then starts separate requests for page config, growth points, growth detail and sign status,
 * plus the promotion subsidy for role "14". Each callback stores its result in a field (modelList,
 * growthDetail, signContract, promotionData), and the click handlers read those fields later. The
 * header and banner are refreshed on resume and when the fragment is shown again. The fragment
 * listens on EventBus for profile changes and posts CommonEvent(4) on a first visit.
 */
package com.lantanor.mall.fragment.vip;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.util.ClipboardUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.VipCenterAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.WalletRepository;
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
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.NumberRunningTextView;
import com.lantanor.mall.ui.widget.view.VipGrowthPopup;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.dialog.LevelNumberDialog;
import com.lantanor.mall.dialog.PrivilegeDialog;
import com.lantanor.mall.dialog.ProfitExplainDialog;
import com.lantanor.mall.dialog.PromotionSubsidyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipCenterFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, LevelNumberDialog.OnConfirmListener {

  /**
   * Argument key under which newInstance stores the showBack flag.
   */
  private static final String KEY_SHOW_BACK = "KeyShowBack";

  private FrameLayout titleBarLayout;

  private RecyclerView recyclerView;
  private VipCenterAdapter vipAdapter;
  /**
   * Rows the adapter shows, one RoleData per section. setupAdapter rebuilds it, loadCustomSettings
   * appends to it, and refreshAdapterData hands it to the adapter.
   */
  private List<RoleData> roleList = new ArrayList<>();
  private LottieAnimationView growthAnimView;
  private FrameLayout signLayout;
  private DpTextView signButton;
  private AppCompatImageView signStatusImage;

  public OnVipCenterListener listener;
  private CircleImageView avatarView;
  private DpTextView nameView;
  private AppCompatImageView levelIconView;
  /**
   * Starts true so the first refreshLevelView loads the avatar and nickname. It is set back to
   * true only when a UserDataChangeEvent reports an avatar or nickname change, which keeps
   * repeated resumes from reloading the image.
   */
  private boolean needRefreshAvatar = true;

  /**
   * 成长值
   */
  private NumberRunningTextView growthValueText;
  private DpTextView pointsLabel;
  private NumberRunningTextView growthPointsText;
  /**
   * Raw value from getNextRoleInfo. onConfirm reads it again, after the level dialog, to fill the
   * field that the first-init branch of loadGrowthPoints leaves empty.
   */
  private String myGrowthValue;
  private String growthValue;

  /**
   * True only when the response marks both first-init-visit and first-visit. The growth
   * animation's end listener reads it once, posts CommonEvent(4) and clears it.
   */
  private boolean firstVisit = false;
  /**
   * Running sum of vertical scroll deltas, compared against 80 to switch the title bar background.
   */
  private int scrollOffset = 0;
  //动态配置模块
  private List<CustomSettingJson.DataBean.ModelBean> modelList;
  //个人业务数据传递
  private PersonalPromotionJson.DataBean promotionData;

  /**
   * Null until loadSignStatus gets a response with code 0. The sign button and the open-account
   * entry forward it to the next screen.
   */
  private OpenAccountJson.SignContractBean signContract;

  /**
   * 加载配置信息布局
   */
  private void loadCustomSettings() {
    // On success with a non-empty model list, the list contents are replaced in place and a
    // RoleData(17) row is appended. On error the adapter is still refreshed, so the role rows
    // appear without the configured storeys.
    MemberApi.getInstance().getMemberCenterConfig(new TaskCallback<CustomSettingJson, Pair<Integer, String>>() {
      @Override
      public void onError(Pair<Integer, String> error) {
        ToastUtils.showToastText(error.second);

        refreshAdapterData();
      }

      @Override
      public void onSuccess(CustomSettingJson customSettingJson) {
        // An empty or absent model list keeps whatever modelList already held and adds no row.
        if (!ListUtils.isListEmpty(customSettingJson.getData().getModel())) {
          if (null == modelList) {
            modelList = new ArrayList<>();
          } else {
            modelList.clear();
          }
          modelList.addAll(customSettingJson.getData().getModel());
          roleList.add(new RoleData(17));
        }

        refreshAdapterData();
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * 获取会员中心-会员和积分信息
   */
  private void loadGrowthPoints() {
    // Fills the two header numbers. For role "14" the growth-value text and its label are hidden,
    // and the value goes into growthPointsText instead.
    MemberApi.getInstance().getNextRoleInfo(new TaskCallback<GrowthPointJson, Pair<Integer, String>>() {
      @Override
      public void onError(Pair<Integer, String> error) {
        ToastUtils.showToastText(error.second);

        growthValueText.setText("--");
        growthPointsText.setText("--");
      }

      @Override
      public void onSuccess(GrowthPointJson growthPointJson) {
        myGrowthValue = growthPointJson.getData().getMyGrowthValue();
        growthValue = growthPointJson.getData().getGrowthValue();

        if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
          growthValueText.setVisibility(View.GONE);
          pointsLabel.setVisibility(View.GONE);
        } else {
          growthValueText.setVisibility(View.VISIBLE);
          pointsLabel.setVisibility(View.VISIBLE);
        }

        // First-init path: growthValueText stays unset and a LevelNumberDialog shows
        // myGrowthValue. onConfirm later writes the value and plays the animation. Any first-visit
        // event is deferred through firstVisit until that animation ends.
        if (TextUtils.equals("true", growthPointJson.getData().getFirstInitVisit())) {
          if (TextUtils.equals("true", growthPointJson.getData().getFirstVisit())) {
            firstVisit = true;
          }
          if (!TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            growthPointsText.setText(StringUtils.formatNumber(growthValue));
          }
          // Formats the value straight from the response, the same string just stored in
          // myGrowthValue.
          showMemberRatingDialog(StringUtils.formatNumber(growthPointJson.getData().getMyGrowthValue()));
        } else {
          if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
            growthPointsText.setText(StringUtils.formatNumber(myGrowthValue));
          } else {
            growthValueText.setText(StringUtils.formatNumber(myGrowthValue));
            growthPointsText.setText(StringUtils.formatNumber(growthValue));
          }

          // On the normal path there is no dialog or animation, so the first-visit event is posted
          // at once instead of waiting on firstVisit.
          if (TextUtils.equals("true", growthPointJson.getData().getFirstVisit())) {
            EventBus.getDefault().post(new CommonEvent(4));
          }
        }
      }

      @Override
      public void onComplete() {
      }
    });
  }

  //个人推广补贴详情
  private void loadPromotionSubsidy() {
    // Keeps the subsidy data in promotionData for the subsidy dialog and passes it to the adapter
    // for display. setupAdapter requests it only for role "14".
    MemberApi.getInstance().getPersonalPromotion(new TaskCallback<PersonalPromotionJson, Pair<Integer, String>>() {
      @Override
      public void onError(Pair<Integer, String> error) {
        ToastUtils.showToastText(error.second);
      }

      @Override
      public void onSuccess(PersonalPromotionJson personalPromotionJson) {
        promotionData = personalPromotionJson.getData();
        vipAdapter.setPromotionData(promotionData);
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * Packs the arguments that initData reads back. "keyObject" holds the serializable role data,
   * and a null dataBean is allowed because setupAdapter replaces it with an empty one.
   */
  public static VipCenterFragment newInstance(UserVipJson.UserVipData dataBean, Boolean showBack) {
    Bundle args = new Bundle();
    args.putSerializable("keyObject", dataBean);
    args.putBoolean(KEY_SHOW_BACK, showBack);
    VipCenterFragment fragment = new VipCenterFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private View createHeaderView() {
    // Passing recyclerView as parent with attachToRoot false gives the header proper layout params
    // without adding it, since addHeaderView attaches it.
    View headerView = getLayoutInflater().inflate(R.layout.layout_vip_header_view, recyclerView, false);

    avatarView = headerView.findViewById(R.id.iv_vip_home_avatar);
    nameView = headerView.findViewById(R.id.tv_vip_home_name);
    TextView inviteCodeText = headerView.findViewById(R.id.tv_vip_home_invite_code);
    levelIconView = headerView.findViewById(R.id.iv_vip_center_level);
    ImageView copyButton = headerView.findViewById(R.id.iv_vip_invite_copy);
    LinearLayout growthItemLayout = headerView.findViewById(R.id.ll_component_layout);
    LinearLayout pointLayout = headerView.findViewById(R.id.ll_points_layout);
    growthValueText = headerView.findViewById(R.id.tv_component_content);
    pointsLabel = headerView.findViewById(R.id.tv_points_label);
    growthPointsText = headerView.findViewById(R.id.tv_points_content);

    // The fragment is the click listener, and onViewClick decides by view id.
    pointLayout.setOnClickListener(this);
    growthItemLayout.setOnClickListener(this);
    copyButton.setOnClickListener(this);

    // A missing invite code is formatted as an empty string rather than the text "null".
    inviteCodeText.setText(String.format(getString(R.string.text_vip_invite_code), StringUtils.nullToEmpty(UserManager.getInstance().getInviteCode())));

    // Called only after growthValueText, pointsLabel and growthPointsText are found, because its
    // callbacks write to them.
    loadGrowthPoints();

    return headerView;
  }

  /**
   * type 1 is a silent prefetch from setupAdapter that only caches growthDetail. type 2 comes from
   * a header tap when nothing is cached: it shows a loading state, reports errors and opens the
   * popup on success. dismissLoading runs on completion for either type.
   */
  private void loadGrowthDetail(int type) {
    if (type == 2) {
      showLoading();
    }

    MemberApi.getInstance().getMyGrowthValueInfo(new TaskCallback<MyGrowthDetailJson, Pair<Integer, String>>() {
      @Override
      public void onError(Pair<Integer, String> error) {
        if (type == 2) {
          ToastUtils.showToastText(error.second);
        }
      }

      @Override
      public void onSuccess(MyGrowthDetailJson myGrowthDetailJson) {
        growthDetail = myGrowthDetailJson.getData();

        // The response can arrive after the fragment has left its activity, so the popup is
        // skipped in that case while the detail is still cached.
        if (type == 2 && getActivity() != null) {
          new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
        }
      }

      @Override
      public void onComplete() {
        dismissLoading();
      }
    });
  }

  private MyGrowthDetailJson.DataBean growthDetail;

  /**
   * Picks the level icon by the stored role id: "0" gives the fans icon, "12" the delegate icon,
   * and any other value the shop icon. The icon is set on every call; the avatar and name only
   * when needRefreshAvatar allows.
   */
  private void refreshLevelView() {
    if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
      levelIconView.setImageResource(R.mipmap.ic_home_fans);
    } else {
      if (TextUtils.equals("12", UserManager.getInstance().getRoleId())) {
        levelIconView.setImageResource(R.mipmap.ic_home_card_image_delegate);
      } else {
        levelIconView.setImageResource(R.mipmap.ic_home_card_image_shop);
      }
    }

    if (!needRefreshAvatar) {
      return;
    }

    needRefreshAvatar = false;

    ImageLoader.loadFragmentImageWithPlaceholder(this, avatarView, UserManager.getInstance().getHeadPortraitUrl());
    nameView.setText(UserManager.getInstance().getNickName());
  }

  /**
   * The storey list is replaced only when modelList has entries, so a failed or empty config keeps
   * what the adapter had.
   */
  private void refreshAdapterData() {
    if (!ListUtils.isListEmpty(modelList)) {
      vipAdapter.setStoreyList(modelList);
    }
    vipAdapter.setNewData(roleList);
  }

  public void setListener(OnVipCenterListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_vip_home;
  }

  @Override
  protected void initData() {
    // Cached here because the adapter, the layout manager and the intents all use activity.
    activity = getActivity();

    if (getActivity() != null) {
      // The light status bar flag exists only from API 23 (M), so older devices keep the default
      // bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }

    UserVipJson.UserVipData dataBean = null;
    if (getArguments() != null) {
      dataBean = (UserVipJson.UserVipData) getArguments().getSerializable("keyObject");
    }
    setupAdapter(dataBean);
  }

  @Override
  protected void initView(View rootView) {
    titleBarLayout = rootView.findViewById(R.id.fl_title_bar);
    recyclerView = rootView.findViewById(R.id.rv_fragment_vip);
    recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(activity));
    growthAnimView = rootView.findViewById(R.id.animation_view_growth);

    signLayout = rootView.findViewById(R.id.fl_vip_sign_layout);
    signButton = rootView.findViewById(R.id.tv_vip_sign_button);
    signStatusImage = rootView.findViewById(R.id.iv_vip_sign_status);
  }

  /**
   * Rebuilds roleList from the role data, creates the adapter on first use, and starts all of the
   * screen's requests. Example: roleId "0" gives rows 1, 16, 7. Any other roleId gives 3, 16, 7,
   * then 8 when the stored user role is "14", then 5. The first branch reads the argument's role
   * id, while the "14" checks read UserManager. recyclerView must already be found, since the
   * adapter binds to it.
   */
  public void setupAdapter(UserVipJson.UserVipData dataBean) {
    if (dataBean == null) {
      dataBean = new UserVipJson.UserVipData();
    }

    // Empties the rows and notifies the adapter before refilling, so the adapter never holds rows
    // from the previous role.
    if (roleList.size() > 0 && vipAdapter != null) {
      roleList.clear();
      vipAdapter.notifyDataSetChanged();
    }

    if (TextUtils.equals("0", dataBean.getRoleId())) {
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

    // The header is built and attached only once. On later calls it already exists, so only its
    // growth numbers are reloaded.
    if (vipAdapter == null) {
      vipAdapter = new VipCenterAdapter(null, activity);
      vipAdapter.setOnItemChildClickListener(this);
      vipAdapter.bindToRecyclerView(recyclerView);
      vipAdapter.addHeaderView(createHeaderView());
      vipAdapter.setHeaderViewAsFlow(true);

      refreshLevelView();
    } else {
      loadGrowthPoints();
      refreshLevelView();
    }

    // These requests run on every setupAdapter call, not only the first.
    loadCustomSettings();
    loadGrowthDetail(1);
    loadSignStatus();

    if ("14".equals(UserManager.getInstance().getRoleId())) {
      loadPromotionSubsidy();
    }
  }

  @Override
  protected void initListener() {
    signButton.setOnClickListener(this);
    // The check avoids a second registration if initListener runs again; onDestroy undoes it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    //监听动画播放结束
    growthAnimView.addAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      // Hides the animation after it plays once. It also posts the deferred first-visit event at
      // most once, because firstVisit is cleared right after.
      @Override
      public void onAnimationEnd(Animator animation) {
        growthAnimView.setVisibility(View.GONE);

        if (firstVisit) {
          EventBus.getDefault().post(new CommonEvent(4));
          firstVisit = false;
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });

    //监听recyclerView的滚动，改变标题栏的背景色
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollOffset += dy;

        if (scrollOffset >= 80) {
          titleBarLayout.setBackgroundColor(Color.WHITE);
        } else {
          titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
      }
    });
  }

  /**
   * Handles the header taps and the sign button, which are the views registered with this
   * fragment.
   */
  @Override
  protected void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.iv_vip_invite_copy:
        ClipboardUtils.copyText(activity, UserManager.getInstance().getInviteCode());
        ToastUtils.showToastText("邀请码已复制");
        break;

      case R.id.ll_points_layout:
        // Reuses the detail cached by the prefetch. Only when nothing is cached yet is it
        // requested with type 2, which opens the popup on arrival.
        if (growthDetail != null) {
          new VipGrowthPopup(getActivity(), getActivity().getWindow().getDecorView(), getActivity().getWindow(), growthDetail).show();
        } else {
          loadGrowthDetail(2);
        }
        break;

      case R.id.tv_vip_growth_points:
        startActivity(new Intent(getActivity(), GrowthPointsActivity.class));
        break;

      case R.id.tv_vip_sign_button:
        Intent intent = new Intent(activity, SignContractActivity.class);
        // signContract may still be null here if loadSignStatus has not succeeded yet.
        intent.putExtra("data", signContract);
        intent.putExtra("KeyFrom", "1");
        startActivity(intent);
        break;

      case R.id.ll_component_layout:
        Intent pictureWebIntent = new Intent(activity, PictureWebActivity.class);
        pictureWebIntent.putExtra("keyType", 2);
        startActivity(pictureWebIntent);
        break;

      default:
        break;
    }
  }

  /**
   * Unregisters the EventBus subscription made in initListener, so events stop reaching a
   * destroyed fragment.
   */
  @Override
  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }

  /**
   * Becoming visible again refreshes the level icon and sign banner, because the role or contract
   * may have changed meanwhile. Hiding does nothing.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      refreshLevelView();
      loadSignStatus();
    }
  }

  /**
   * Called by the LevelNumberDialog opened in loadGrowthPoints. It shows the animation view, fills
   * the field the first-init branch left empty (growthPointsText for role "14", growthValueText
   * otherwise), then starts playback. The end listener hides the view again.
   */
  @Override
  public void onConfirm() {
    growthAnimView.setVisibility(View.VISIBLE);

    if (TextUtils.equals("14", UserManager.getInstance().getRoleId())) {
      growthPointsText.setContent(StringUtils.formatNumber(myGrowthValue));
    } else {
      growthValueText.setContent(StringUtils.formatNumber(myGrowthValue));
    }

    growthAnimView.playAnimation();
  }

  /**
   * Anchors a wrap-content popup just below the adapter's tip image. Outside-touchable plus
   * focusable lets a tap outside close it.
   */
  private void showInvitePopup() {
    View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_agent_invite, null, false);
    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.showAsDropDown(vipAdapter.getTipImage(), 0, 0);
  }

  private void showBenefitDialog(int type) {
    ProfitExplainDialog explainDialog = ProfitExplainDialog.newInstance(type);
    explainDialog.show(getChildFragmentManager(), "benefit_dialog");
  }

  /**
   * Registering this fragment as the confirm listener is what routes the dialog's confirm button
   * to onConfirm.
   */
  private void showMemberRatingDialog(String number) {
    LevelNumberDialog levelNumberDialog = LevelNumberDialog.newInstance(number);
    levelNumberDialog.setConfirmListener(this);

    levelNumberDialog.show(getChildFragmentManager(), "member_rating_dialog");
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // Beside its older label, a case names the views VipCenterAdapter makes clickable for that entry.
    switch (view.getId()) {
      case R.id.rl_retail_today_sales:
      case R.id.tv_estimate_detail:
      case R.id.btn_retail:
      case R.id.rl_retail_monthly_sales:
      case R.id.rl_retail_commission_income:
        Intent intent = new Intent(activity, RetailRebateDetailActivity.class);
        // Passes the adapter's selected tab so the detail screen opens on the same tab.
        intent.putExtra("keyPos", vipAdapter.getSelectedTab());
        startActivity(intent);
        break;
      case R.id.tv_retail_invite_new_customer:
      case R.id.iv_tip:
      case R.id.tv_new_member:
        // Only role "12" on tab 2 gets the invite popup; other roles and tabs ignore the tap.
        if (StringUtils.isEqual(UserManager.getInstance().getRoleId(), "12")
            && vipAdapter.getSelectedTab() == 2) {
          showInvitePopup();
        }
        break;
      case R.id.tv_retail_commission_income:
        if (StringUtils.isEqual(UserManager.getInstance().getRoleId(), "12")) {
          showBenefitDialog(3);
        }
        break;

      case R.id.rl_recommend_commission_income:
        showBenefitDialog(4);
        break;

      case R.id.ll_item_sign_contract:
      case R.id.tv_end_fen_qi:
        startActivity(new Intent(activity, SubsidyDetailActivity.class));
        break;

      case R.id.rl_invest_service_commission:
        startActivity(new Intent(activity, InvestOrRecommendDetailActivity.class));
        break;

      case R.id.ll_item_batch_commission:
        Intent retailRebateIntent = new Intent(activity, RetailRebateDetailActivity.class);
        // This entry always opens the detail at tab 0, whatever tab the adapter shows.
        retailRebateIntent.putExtra("keyPos", 0);
        startActivity(retailRebateIntent);
        break;

      case R.id.fl_item_month_fans_return:
      case R.id.tv_all:
        // Role "0" goes to the fans detail screen; every other role goes to the directly-under
        // detail screen.
        if (TextUtils.equals("0", UserManager.getInstance().getRoleId())) {
          startActivity(new Intent(activity, MyFansDetailActivity.class));
        } else {
          startActivity(new Intent(activity, MyDirectlyUnderDetailActivity.class));
        }
        break;

      case R.id.ll_item_salary:
      case R.id.tv_capital_detail:
        startActivity(new Intent(activity, StockBillActivity.class));
        break;

      case R.id.fl_agent_open_account:
        Intent benefitManagerIntent = new Intent(activity, BenefitManagerActivity.class);
        // Without contract data the next screen receives status "-3", the same value
        // loadSignStatus assigns when the status comes back empty.
        if (signContract == null) {
          benefitManagerIntent.putExtra("keyStatus", "-3");
        } else {
          benefitManagerIntent.putExtra("data", signContract);
        }
        // When nested in a parent fragment, the request is started from the parent so the result
        // with request code 1 is delivered to the parent.
        if (getParentFragment() != null) {
          getParentFragment().startActivityForResult(benefitManagerIntent, 1);
        } else {
          startActivityForResult(benefitManagerIntent, 1);
        }
        break;

      case R.id.ll_item_personal_promotion:  //历史补贴
      case R.id.tv_end_hui_qi:
        Intent subsidyHistoryIntent = new Intent(activity, HistoricalPromotionSubsidyActivity.class);
        startActivity(subsidyHistoryIntent);
        break;

      case R.id.fl_item_subsidy_explain:  //补贴详情
      case R.id.tv_fen_rules:
        PromotionSubsidyDialog.newInstance(promotionData).show(getChildFragmentManager(), "calculation_dialog");
        break;

      case R.id.ll_item_tax_award:
        PrivilegeDialog.newInstance(0).show(getChildFragmentManager(), "privilege_explain");
        break;

      case R.id.fl_item_tax_award:
      case R.id.item_act_container:
        PrivilegeDialog.newInstance(0).show(getChildFragmentManager(), "privilege_explain");
        break;

      case R.id.ll_ad1:
      case R.id.iv_p:
        // The first configured model drives this entry. Its activity id is the target when
        // present, and otherwise the redirect is used for both target and redirect.
        CustomSettingJson.DataBean.ModelBean model = modelList.get(0);
        AppRouter.getInstance(activity)
            .navigate(model.getRedirectType(),
                TextUtils.isEmpty(model.getActivityId()) ? model.getRedirect() : model.getActivityId(),
                model.getRedirect(),
                model.getRedirectTitle());
        break;

      case R.id.ll_ad2:
      case R.id.iv_k:
        // Same routing as the entry above, using the second configured model.
        CustomSettingJson.DataBean.ModelBean model2 = modelList.get(1);
        AppRouter.getInstance(activity)
            .navigate(model2.getRedirectType(),
                TextUtils.isEmpty(model2.getActivityId()) ? model2.getRedirect() : model2.getActivityId(),
                model2.getRedirect(),
                model2.getRedirectTitle());
        break;

      default:
        break;
    }
  }

  /**
   * Runs on the main thread and only sets the flag. The reload happens on the next
   * refreshLevelView, from onResume, onHiddenChanged or setupAdapter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(UserDataChangeEvent event) {
    if (event.isChangeAvatar() || event.isChangeNicName()) {
      needRefreshAvatar = true;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshes the level icon on every resume, and the avatar and name only if the flag is set.
    refreshLevelView();
  }

  /**
   * Parses the raw JSON itself because the "未签约" (not signed) message is checked before the code.
   * That message shows the wait image and banner and leaves signContract unchanged. A nonzero code
   * only shows a message. With code 0 the status chooses the banner: "-1" or "-2" show the fail
   * image, empty, "0", "1" or "-3" show the wait image, and "2" hides the banner. Any other status
   * leaves the banner as it was.
   */
  public void loadSignStatus() {
    WalletRepository.getInstance().getSalaryTaxSignInfo(new TaskCallback<String, Pair<Integer, String>>() {
      @Override
      public void onError(Pair<Integer, String> error) {
        ToastUtils.showToastText(error.second);
      }

      @Override
      public void onSuccess(String json) {
        JSONObject object = JSON.parseObject(json);

        int code = object.getIntValue("code");
        String message = object.getString("message");
        if (TextUtils.equals("未签约", message)) {
          signStatusImage.setImageResource(R.mipmap.ic_vip_sign_wait);
          signLayout.setVisibility(View.VISIBLE);
        } else {
          if (code != 0) {
            //获取数据失败
            ToastUtils.showToastText(message);
          } else {
            // Parses the same JSON a second time into the typed result, and the contract data is
            // kept in the field.
            OpenAccountJson signContract = JSON.parseObject(json, OpenAccountJson.class);
            VipCenterFragment.this.signContract = signContract.getData();

            if (TextUtils.equals("-1", signContract.getData().getStatus())
                || TextUtils.equals("-2", signContract.getData().getStatus())) {
              signStatusImage.setImageResource(R.mipmap.ic_vip_sign_fail);
              signLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(signContract.getData().getStatus())
                || TextUtils.equals("0", signContract.getData().getStatus())
                || TextUtils.equals("1", signContract.getData().getStatus())
                || TextUtils.equals("-3", signContract.getData().getStatus())) {
              // An empty status is stored as "-3", so later screens get the same status value as
              // the no-data case in onItemChildClick.
              if (TextUtils.isEmpty(signContract.getData().getStatus())) {
                VipCenterFragment.this.signContract.setStatus("-3");
              }
              signStatusImage.setImageResource(R.mipmap.ic_vip_sign_wait);
              signLayout.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("2", signContract.getData().getStatus())) {
              signLayout.setVisibility(View.GONE);
            }
          }
        }
      }

      @Override
      public void onComplete() {
      }
    });
  }

  /**
   * Declares no methods, so a listener passed to setListener is only held by the field.
   */
  public interface OnVipCenterListener {

  }
}
