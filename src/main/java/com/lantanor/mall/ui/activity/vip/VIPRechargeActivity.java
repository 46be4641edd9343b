/*
 * Shows VIP membership tiers as swipeable pages, takes payment for the chosen tier, and reacts to
 * the payment result posted over EventBus. The tier list is fetched when the screen starts. The
 * number of items returned decides which of the three tier fragments are created and which tab
 * labels show, and the intent's target role id then picks the first page shown. When a fragment
 * asks to recharge, its role id is stored here and the server is asked which payment channel to
 * use: either a mini program or a WeChat app payment. When the result event arrives, that stored
 * role id decides what happens next: a success page, the divide-recharge page, a failure toast, or
 * a limit dialog.
 */
package com.lantanor.mall.ui.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.dialog.MaterialDialogFragment2;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.OnChildClickListener;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.common.util.PayHelper;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.entity.event.PayWXEventBus;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.pay.PayWayJson;
import com.lantanor.mall.entity.pay.WeiXinPayJson;
import com.lantanor.mall.entity.vip.VIPRechargeJson;
import com.lantanor.mall.fragment.vip.VipRechargeFragment;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.api.WalletRepository;
import com.lantanor.mall.ui.widget.nav.SwitchTabIndicatorLayout;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 会员充值页面
 */
public class VIPRechargeActivity extends BaseTranBarActivity implements ToolbarListener, PayHelper.PayCallback, VipRechargeFragment.OnRechargeListener, StatusListener, CustomAdapt {
    private SwitchTabIndicatorLayout tabIndicator;
    private ViewPager viewPager;
    private AppCompatImageView backImage;

    /**
     * Page order of the ViewPager; selectDefaultTab uses its size to map role ids to page indexes.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * These three stay null until the tier list loads, and a tier the server did not return stays
     * null, so every use checks for null.
     */
    private VipRechargeFragment globalFragment;
    private VipRechargeFragment goldFragment;
    private VipRechargeFragment topFragment;
    /**
     * Given to the pager adapter as titles whatever the page count; the visible tab labels are set
     * separately on tabIndicator.
     */
    private String[] tabTitles = new String[]{"全球买手", "金牌买手", "顶级买手"};
    private PayHelper payPresenter;
    /**
     * Read from the intent once; only used to choose the first page shown.
     */
    private String targetRoleId;
    /**
     * Role id of the latest recharge request, read by the payment result handler and by onSure;
     * while still null it matches none of the compared ids.
     */
    private String roleId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_recharge;
    }

    @Override
    protected void initView() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        backImage = findViewById(R.id.title_bar_back);
        viewPager = findViewById(R.id.view_pager);
        // Keeps two pages on each side alive, so with at most three tiers no tier fragment is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator = findViewById(R.id.tab_indicator);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        payPresenter = new PayHelper(this);
        targetRoleId = getIntentString("target_role_id");

        // Asynchronous; the pages and adapter are only built in its success callback.
        loadRechargeList();
    }

    @Override
    protected void initListener() {
        backImage.setOnClickListener(this);

        payPresenter.setCallback(this);
        // Guarded so a repeated initListener does not register twice; onDestroy unregisters with
        // the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Tab clicks move the pager and page changes move the indicator, keeping the two in step
        // in both directions.
        tabIndicator.addSwitchTabClick(new OnChildClickListener() {
            @Override
            public void onChildClick(View v, View view, int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.setChooseIndex(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
    @Override
    public void onRecharge(String roleId, String price) {
        this.roleId = roleId;
        payVip(price);
    }

    @Override
    public void onAgreementChanged(boolean isChecked) {
        if(globalFragment != null){
            globalFragment.setAgreementChecked(isChecked);
        }
        if(goldFragment != null){
            goldFragment.setAgreementChecked(isChecked);
        }
        if(topFragment != null){
            topFragment.setAgreementChecked(isChecked);
        }
    }

    /**
     * 充值
     */
    private void payVip(String price) {
        // An empty price stops here with a toast and sends no request.
        if (StringUtils.isEmpty(price)) {
            ToastUtils.showLongToast(R.string.toast_parameter_error);
            return;
        }


        // Fires the agreement confirmation on its own; payment does not wait for its result.
        refreshUserState();
        showLoading();
        OrderApi.getInstance()
                .getPayWays(new TaskCallback<PayWayJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(PayWayJson o) {
                        // "HF" selects the mini program path; any other value, including null,
                        // goes to the WeChat app payment.
                        if (TextUtils.equals("HF", o.getData())) {
                            // payPresenter is nulled in onDestroy, so a reply arriving after the
                            // screen closes stops here.
                            if (payPresenter == null) {
                                return;
                            }
                            payPresenter.launchMiniProgram("", price, "会员充值", "2", "0", "", "");
                        } else {
                            // The loading indicator stays up, and this request's onComplete hides
                            // it again.
                            payByWeixin(price);
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Released and nulled so network replies that arrive later hit the null checks instead of
        // a released helper.
        if (payPresenter != null) {
            payPresenter.release();
            payPresenter = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Left empty; this screen reacts to payment outcomes through onEventMainThread.
     */
    @Override
    public void onPaySuccess(String out_trade_no) {
    }

    @Override
    public void onPayError(String out_trade_no, String msg) {
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.title_bar_back) {
            finish();
        }
    }

    /**
     * Type 3 closes this screen. This activity posts type 3 itself before opening the divide page,
     * so other open instances close too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEvent(CommonEvent event) {
        if (event.getType() == 3) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayWXEventBus wx) {
        if (1 == wx.getPayStatus()) {//支付成功
            // A successful payment from page "5" just closes this screen.
            if ("5".equals(wx.getPayPage())) {
                finish();
            } else if ("2".equals(wx.getPayPage())) {//充值页面
                // Role ids 3, 6, 9, 12 and 14 go to the divide-recharge flow. For example, roleId
                // "9" posts CommonEvent(3), opens DivideRechargeActivity and finishes. roleId "4"
                // instead posts UserVipChangevent and opens RechargeSuccessActivity with
                // target_role_id "4".
                if (TextUtils.equals("3", roleId) || TextUtils.equals("6", roleId)
                        || TextUtils.equals("9", roleId) || TextUtils.equals("12", roleId) || TextUtils.equals("14", roleId)) {
                    EventBus.getDefault().post(new CommonEvent(3));
                    Intent cIntent = new Intent(this, com.lantanor.mall.ui.activity.vip.DivideRechargeActivity.class);
                    startActivity(cIntent);
                    finish();
                } else {
                    EventBus.getDefault().post(new UserVipChangevent());
                    Intent intent = new Intent(context, RechargeSuccessActivity.class);
                    intent.putExtra("target_role_id", roleId);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (2 == wx.getPayStatus() || 3 == wx.getPayStatus()) {//支付失败 支付取消
            if ("2".equals(wx.getPayPage())) {//充值页面
                // On failure or cancel: ids 1, 4, 7 and 10 get the custom toast, "13" gets
                // nothing, and any other id, including null, gets the limit dialog.
                if (TextUtils.equals("1", roleId) || TextUtils.equals("4", roleId) || TextUtils.equals("7", roleId) || TextUtils.equals("10", roleId)) {
                    showToastView();
                } else {

                    if (!TextUtils.equals("13", roleId)) {
                        showLimitTipsDialog();
                    }
                }
            }
        }
    }

    /**
     * Together with isBaseOnWidth returning false, the layout is scaled as if the screen were
     * 812dp tall.
     */
    @Override
    public float getSizeInDp() {
        return 812;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onCancel(int position) {
    }

    /**
     * itemType is sent to multiRecharge as is. On success the divide page opens on top, and this
     * screen stays open.
     */
    private void submitRecharge(int itemType) {
        showLoading();
        MemberApi.getInstance()
                .multiRecharge(itemType, new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson o) {
                        startDivideRecharge();
                    }

                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void payByWeixin(String amount) {
        MemberApi.getInstance()
                .wxAppRecharge(amount, new TaskCallback<WeiXinPayJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(WeiXinPayJson o) {
                        if (payPresenter == null) {
                            return;
                        }
                        // The literal "2" matches the value onEventMainThread compares
                        // getPayPage() against for the recharge page.
                        payPresenter.payWithWeChat(o.getData(), "2");
                    }

                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void loadRechargeList() {
        MemberApi.getInstance()
                .listVipRecharge(new TaskCallback<VIPRechargeJson, Pair<Integer, String>>() {
                    @Override
                    public void onSuccess(VIPRechargeJson o) {
                        // A null or empty list shows an error toast and creates no pages, so the
                        // pager stays without an adapter.
                        if (!ListUtils.isListEmpty(o.getData())) {
                            // Size mapping: 3 items give fragment types 3, 4 and 5; 2 items give 4
                            // and 5; any other count uses only item 0 as type 5 and hides the
                            // tabs. For example, 4 items show only the top tier, built from the
                            // first item.
                            if (o.getData().size() == 3) {
                                tabIndicator.setTabs("全球买手", "金牌买手", "顶级买手");
                                globalFragment = VipRechargeFragment.newInstance(3, o.getData().get(0));
                                goldFragment = VipRechargeFragment.newInstance(4, o.getData().get(1));
                                topFragment = VipRechargeFragment.newInstance(5, o.getData().get(2));
                                fragments.add(globalFragment);
                                fragments.add(goldFragment);
                                fragments.add(topFragment);
                            } else if (o.getData().size() == 2) {
                                tabIndicator.setTabs("金牌买手", "顶级买手");
                                goldFragment = VipRechargeFragment.newInstance(4, o.getData().get(0));
                                topFragment = VipRechargeFragment.newInstance(5, o.getData().get(1));
                                fragments.add(goldFragment);
                                fragments.add(topFragment);
                            } else {
                                topFragment = VipRechargeFragment.newInstance(5, o.getData().get(0));
                                fragments.add(topFragment);
                                tabIndicator.setVisibility(View.GONE);
                            }
                            // Listeners are attached after creation so that recharge and agreement
                            // events from each fragment reach this activity.
                            if(globalFragment != null){
                                globalFragment.setListener(VIPRechargeActivity.this);
                            }
                            if(goldFragment != null){
                                goldFragment.setListener(VIPRechargeActivity.this);
                            }
                            if(topFragment != null){
                                topFragment.setListener(VIPRechargeActivity.this);
                            }
                            // The adapter always receives all three titles, even when only one or
                            // two pages exist.
                            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));

                            selectDefaultTab();
                        } else {
                            ToastUtils.showLongToastText("数据出现异常,请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    // No loading indicator is shown for this fetch, so there is nothing to hide.
                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 确定协议接口
     */
    private void refreshUserState() {
        // Only errors are reported (as a toast); a successful reply is ignored.
        WalletRepository.getInstance().confirmAgreement(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson o) {
            }

            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onComplete() {

            }
        });


    }


    private void selectDefaultTab() {
        // Index 0 is the first page, whatever tier it holds. "4" maps to page 1 with three pages
        // and page 0 with two. "5" always maps to the last page, for example page 1 with two
        // pages. Any other id leaves the pager on its default page.
        if (TextUtils.equals("3", targetRoleId)) {
            viewPager.setCurrentItem(0);
        } else if (TextUtils.equals("4", targetRoleId) && fragments.size() == 3) {
            viewPager.setCurrentItem(1);
        } else if (TextUtils.equals("4", targetRoleId) && fragments.size() == 2) {
            viewPager.setCurrentItem(0);
        } else if (TextUtils.equals("5", targetRoleId)) {
            viewPager.setCurrentItem(fragments.size() - 1);
        }
    }

    private void showToastView() {
        // Inflated without a parent because the view is handed to a Toast, not placed in this
        // layout.
        View view = getLayoutInflater().inflate(R.layout.toast_vip_recharge_failed, null);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    private void showLimitTipsDialog() {
        // Shown under the tag "tips_dialog" with cancel and "分批充值" buttons; the content text comes
        // from the vip_recharge_error string.
        MaterialDialogFragment2.newInstance(new DialogConfig()
                .setShowTitle(false)
                .setShowTitle(true)
                .setTitle("限额?\t看这里")
                .setContent(getString(R.string.vip_recharge_error))
                .setContentSize(15)
                .setCancelText("取消")
                .setSureText("分批充值"))
                .showDialog(getSupportFragmentManager(), "tips_dialog");
    }


    private void startDivideRecharge() {
        Intent intent = new Intent(this, DivideRechargeActivity.class);
        startActivity(intent);
    }


    @Override
    public void onSure(int selectedIndex, String selectedText) {

        if (TextUtils.equals("3", roleId) || TextUtils.equals("6", roleId)
                || TextUtils.equals("9", roleId) || TextUtils.equals("12", roleId) || TextUtils.equals("14", roleId) || TextUtils.equals("15", roleId)) {
            submitRecharge(5);
        } else {
            submitRecharge(4);
        }
    }
}
