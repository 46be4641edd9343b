/*
 * Hosts the VIP page: it fetches the member's VIP info through MemberApi, stores the stock and
 * role id in UserManager, and shows or updates a VipCenterFragment child in flContainer. A reload
 * is triggered by the first initData, by a pull-to-refresh (after a 1.5 s delay), by an activity
 * result with both codes equal to 1, and by a UserVipChangevent once the fragment is visible
 * again, either on resume or on being unhidden. The vipChanged flag links the event to these
 * visibility callbacks. initView must assign refreshLayout before initListener or loadVipData run,
 * since both use it.
 */
package com.lantanor.mall.fragment.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.UserVipChangevent;
import com.lantanor.mall.entity.user.vip.UserVipJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        VipCenterFragment.OnVipCenterListener {

    /**
     * Set by UserVipChangevent and cleared only in a successful load, so a failed load keeps the
     * reload pending for the next resume or unhide.
     */
    private boolean vipChanged;
    /**
     * The page currently in flContainer: null until the first successful load, and released in
     * onDestroy.
     */
    private BaseFragment childFragment;
    private MSwipeRefreshLayout refreshLayout;
    /**
     * Read from the "KeyShowBack" argument and passed to every VipCenterFragment this class
     * creates.
     */
    private boolean showBack = false;

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        // EventBus refuses to register the same subscriber twice, so repeated initListener calls
        // are guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            showBack = args.getBoolean("KeyShowBack", false);
        }
        loadVipData();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Moves the spinner's resting position to 200dp, converted to pixels for this screen.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(activity, 200));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1 and result code 1 reloads; any other result is
        // ignored.
        if (resultCode == 1 && requestCode == 1) {
            loadVipData();
        }
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        childFragment = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserVipChangevent changeEvent) {
        // Only marks the data stale; the reload waits until onResume or onHiddenChanged finds the
        // fragment visible.
        vipChanged = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forward the visibility change to the shown child page
        if (childFragment != null) {
            if (childFragment instanceof VipHomeFragment) {
                childFragment.onHiddenChanged(hidden);
            } else if (childFragment instanceof VipCenterFragment) {
                childFragment.onHiddenChanged(hidden);
            }
        }
        // Reloads when the page is shown again while a change is still pending.
        if (!hidden && vipChanged) {
            loadVipData();
        }
    }

    @Override
    public void onRefresh() {
        // The delayed load sees the layout still refreshing, so it skips the loading dialog, and
        // its onComplete stops the spinner instead.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVipData();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (vipChanged && !isHidden()) {
            loadVipData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadVipData() {
        // Uses one progress indicator per load: the pull spinner if active, otherwise the loading
        // dialog, which onComplete later closes along the same branch.
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        MemberApi.getInstance().getMemberInfo("",
                new TaskCallback<UserVipJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> data) {
                        ToastUtils.showLongToastText(data.second);
                    }

                    @Override
                    public void onSuccess(UserVipJson data) {
                        vipChanged = false;
                        // Stock is stored and the data shown either way; the role id is kept only
                        // when it passes the "greater than 0" check, otherwise "0" is stored.
                        if (StringUtils.isIntegerGreater(data.getData().getRoleId(), "0")) {
                            UserManager.getInstance().setStock(data.getData().getStocks());
                            UserManager.getInstance().setRoleId(data.getData().getRoleId());
                            showVipData(data.getData());
                        } else {
                            UserManager.getInstance().setStock(data.getData().getStocks());
                            UserManager.getInstance().setRoleId("0");
                            showVipData(data.getData());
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

    private void showVipData(final UserVipJson.UserVipData vipData) {
        // Creates the child page on the first load, refreshes it in place when it is already a
        // VipCenterFragment, and adds a new one over any other child.
        if (childFragment == null) {
            childFragment = replaceFragment(VipCenterFragment.newInstance(vipData, showBack),
                    R.id.flContainer);
        } else if (childFragment instanceof VipCenterFragment) {
            ((VipCenterFragment) childFragment).setupAdapter(vipData);
        } else {
            childFragment = addFragment(VipCenterFragment.newInstance(vipData, showBack),
                    R.id.flContainer);
        }
        ((VipCenterFragment) childFragment).setListener(this);
    }
}
