/*
 * Fetches the user's VIP info and shows it in one child fragment in R.id.fl_container, a
 * common-member view or a VIP-member view depending on the returned role id. The fetch runs from
 * initData, from pull-to-refresh after a 1.5 s delay, and from an activity result where both codes
 * are 1. It also runs on resume or unhide, but only after a UserVipChangevent has set the
 * vipChanged flag. A successful fetch clears that flag and writes the role id into UserManager,
 * plus the stock count for VIP users. The swipe layout's refreshing state decides whether the
 * loading dialog or the refresh spinner is shown and later dismissed.
 */
package com.lantanor.mall.ui.fragment.vip;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;

import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.user.vip.UserVipJson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipPageFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, VipMemberFragment.VipMemberListener {
    /**
     * Set by the EventBus handler and cleared on each successful load; onResume and
     * onHiddenChanged reload only while it is true.
     */
    private boolean vipChanged;
    /**
     * Read from the "KeyShowBack" argument and passed into every child fragment created here.
     */
    private boolean showBack = false;

    private MSwipeRefreshLayout refreshLayout;
    /**
     * The single child currently in fl_container; null until the first successful load and reset
     * to null in onDestroy.
     */
    private BaseFragment childFragment;

    public static VipPageFragment newInstance() {
        VipPageFragment vipPage = new VipPageFragment();
        return vipPage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_default;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl_content);
        //设置下拉刷新 箭头出现的位置
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dp2px(mContext, 200));
    }

    @Override
    protected void initListener() {
        this.refreshLayout.setOnRefreshListener(this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initListener call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("KeyShowBack", false);
        }
        loadVipData();
    }

    /**
     * 加载vip信息
     **/
    private void loadVipData() {
        // A pull-to-refresh already shows its own spinner, so the loading dialog is only used for
        // other loads; onComplete makes the same choice to hide the right one.
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }

        MemberApi.getInstance().getUserVipInfo("", new HttpCallback<UserVipJson, ApiErrorBean<Integer, String>>() {

            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
            }

            @Override
            public void onSuccess(UserVipJson userVipJson) {
                // Cleared before branching, so later resumes do not reload again until another
                // change event arrives.
                vipChanged = false;
                //vip 会员
                if (StringUtils.isNotEqual(userVipJson.getData().getRoleId(), "0")) {
                    //更新当前用户的库存数
                    UserManager.getInstance().setStock(userVipJson.getData().getStocks());
                    //更新当前用户的角色ID
                    UserManager.getInstance().setRoleId(userVipJson.getData().getRoleId());
                    showVipMember(userVipJson.getData());
                } else {
                    // For a common member only the role id is stored; the stock count in
                    // UserManager is left as it was.
                    UserManager.getInstance().setRoleId(userVipJson.getData().getRoleId());
                    showCommonMember(userVipJson.getData());
                }
            }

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
     * 普通用户会员
     **/
    private void showCommonMember(UserVipJson.UserVipData data) {
        // There are three cases: no child yet means add; a child of the same type is refreshed in
        // place; a child of the other type is replaced. This keeps at most one child in the
        // container.
        if (childFragment == null) {
            childFragment = addFragment(CommonMemberFragment
                    .newInstance(data, showBack), R.id.fl_container);
        } else {
            if (childFragment instanceof CommonMemberFragment) {
                ((CommonMemberFragment) childFragment).refreshData();
            } else {
                childFragment = replaceFragment(CommonMemberFragment
                        .newInstance(data, showBack), R.id.fl_container);
            }
        }
    }

    /**
     * vip 会员
     **/
    private void showVipMember(UserVipJson.UserVipData data) {
        if (childFragment == null) {
            childFragment = addFragment(VipMemberFragment.newInstance(data, showBack),
                    R.id.fl_container);
        } else {
            if (childFragment instanceof VipMemberFragment) {
                ((VipMemberFragment) childFragment).bindVipData(data);
            } else {
                childFragment = replaceFragment(VipMemberFragment.newInstance(data, showBack),
                        R.id.fl_container);
            }
        }
        ((VipMemberFragment) childFragment).setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden the reload is deferred; onHiddenChanged(false) performs it when the page is
        // shown again.
        if (vipChanged && !isHidden()) {
            loadVipData();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        childFragment = null;
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Waits 1500 ms before fetching; posting on the view runs the load on the main thread.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVipData();
            }
        }, 1500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state on to the current child of either type, so it can react along
        // with this page.
        Fragment child = this.childFragment;
        if (child != null) {
            if (child instanceof CommonMemberFragment) {
                child.onHiddenChanged(hidden);
            } else if (child instanceof VipMemberFragment) {
                child.onHiddenChanged(hidden);
            }
        }
        if (!hidden && vipChanged) {
            loadVipData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserVipChangevent userVipChange) {
        // Only marks the data stale; the actual reload happens on the next visible resume or
        // unhide.
        vipChanged = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the result code and the request code are 1.
        if (resultCode == 1) {
            if (requestCode == 1) {
                loadVipData();
            }
        }
    }
}
