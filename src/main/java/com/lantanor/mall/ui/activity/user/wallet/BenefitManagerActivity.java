/*
 * Hosts a pager of wallet fragments under a toolbar that changes colour as the content scrolls.
 * The first page is a WithdrawAccountFragment built from the contract in the "data" extra. A
 * second WalletAccountFragment page with a two-tab header is added in initData when the contract
 * status is "2" and the account type is not "0", or later through onSetupComplete. The currentPage
 * field is shared by tab clicks, page swipes, pull-to-refresh and onActivityResult, and all of
 * them use it to pick which fragment to address.
 */
package com.lantanor.mall.ui.activity.user.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.ColorUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.user.wallet.OpenAccountJson;
import com.lantanor.mall.wallet.withdraw.WalletAccountFragment;
import com.lantanor.mall.wallet.withdraw.WithdrawAccountFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

public class BenefitManagerActivity extends BaseTranBarActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, WithdrawAccountFragment.Callback2, WalletAccountFragment.ScrollChangeListener {
    private FrameLayout contentLayout;
    private MSwipeRefreshLayout refreshLayout;
    private MyViewpager viewPager;
    private LinearLayout tabContainer;
    private DpTextView tabFirst;
    private DpTextView tabSecond;
    private AppCompatImageView backButton;
    private DpTextView titleText;
    /**
     * Pages in pager order. The adapter is built on this list, so onSetupComplete appends to it
     * and then notifies the adapter.
     */
    private List<BaseFragment> fragmentList;
    private WithdrawAccountFragment benefitFragment;
    private WalletAccountFragment withdrawHistoryFragment;
    /**
     * Index of the page shown, 0 or 1. widgetClick and onPageSelected keep it in step, and
     * refreshContent and onActivityResult read it to choose a fragment.
     */
    private int currentPage;

    public BenefitManagerActivity() {
        this.fragmentList = new ArrayList<>();
        this.currentPage = 0;
    }

    // 刷新详情
    private void refreshContent() {
        if (currentPage == 0) {
            this.benefitFragment.setNotifyOnComplete(false);
            this.benefitFragment.loadContractInfo();
            this.benefitFragment.loadBalance();
        } else {
            this.withdrawHistoryFragment.setNeedRefresh(false);
            withdrawHistoryFragment.loadWalletInfo();
        }
        // The spinner is cleared as soon as the loads are started, not when they finish.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void initData(Bundle bundle) {
        OpenAccountJson.SignContractBean contractBean = (OpenAccountJson.SignContractBean) getIntent()
                .getSerializableExtra("data");
        // keyStatus falls back to "-1001" when the extra is missing.
        benefitFragment = WithdrawAccountFragment.newInstance(contractBean, getIntentString("keyStatus", "-1001"));
        fragmentList.add(benefitFragment);
        String[] weights;
        // The history tab is added up front only for a contract with status "2" on an account
        // whose type is not "0". Otherwise the pager gets a single title and the tab bar is
        // hidden.
        if (contractBean != null && TextUtils.equals("2", contractBean.getStatus())
                && !"0".equals(UserManager.getInstance().getAccountType())) {
            tabContainer.setVisibility(View.VISIBLE);
            tabFirst.setSelected(true);
            tabSecond.setSelected(false);
            withdrawHistoryFragment = new WalletAccountFragment();
            withdrawHistoryFragment.setScrollListener(this);
            fragmentList.add(withdrawHistoryFragment);
            weights = new String[]{getString(R.string.benefitManager), getString(R.string.historyDetails)};
        } else {
            weights = new String[]{getString(R.string.benefitManager)};
            tabContainer.setVisibility(View.GONE);
        }
        if ("0".equals(UserManager.getInstance().getAccountType())) {
            tabContainer.setVisibility(View.GONE);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, weights);
        viewPager.setAdapter(adapter);
        // 恢复状态栏默认文字颜色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void initListener() {
        // Needs initData to have run first, because benefitFragment is created there. This
        // registration is what lets the fragment call onSetupComplete.
        benefitFragment.setListener(this);
        viewPager.addOnPageChangeListener(this);
        refreshLayout.setOnRefreshListener(this);
        tabSecond.setOnClickListener(this);
        tabFirst.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onSetupComplete() {
        tabContainer.setVisibility(View.VISIBLE);
        tabFirst.setSelected(true);
        tabSecond.setSelected(false);
        // Reuses the fragment created in initData when there is one. Otherwise it is built here
        // with the same scroll listener.
        if (withdrawHistoryFragment == null) {
            withdrawHistoryFragment = new WalletAccountFragment();
            withdrawHistoryFragment.setScrollListener(this);
        }

        // Returning when the fragment is already attached keeps repeated calls from appending it
        // to the list a second time.
        if (withdrawHistoryFragment.isAdded()) {
            return;
        }

        fragmentList.add(withdrawHistoryFragment);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        tabContainer.setVisibility(View.VISIBLE);
        // currentPage is reset to 0 to match the first tab being marked selected.
        currentPage = 0;
        tabFirst.setSelected(true);
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.llMain);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The pull-to-refresh indicator settles 200 dp down.
        refreshLayout.setProgressViewEndTarget(false, ScreenUtils.dpToPxInt(this, 200));
        viewPager = findViewById(R.id.pager);
        tabContainer = findViewById(R.id.amount_withdrawCash_tab_layout);
        tabFirst = findViewById(R.id.amount_withdrawCash_tab_layout_first);
        tabSecond = findViewById(R.id.amount_withdrawCash_tab_layout_second);
        titleText = findViewById(R.id.tv_toolbar_title);
        backButton = findViewById(R.id.iv_back_arrow);
    }

    @Override
    public void onScrollChanged2(int l, int t, int oldl, int oldt) {
        // Example: t = 250 gives a white background, a dark title, a dark arrow and, on API 23+,
        // dark status-bar text. t = 120 brings back the transparent look with white text.
        if (t >= 200) {
            contentLayout.setBackgroundColor(Color.WHITE);
            titleText.setTextColor(ColorUtils.getColor(this, R.color.c_33333a));
            backButton.setImageResource(R.drawable.back_arrow_icon);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (Android 6.0), hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 状态栏文字改为深色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            titleText.setTextColor(ColorUtils.getColor(this, R.color.white));
            backButton.setImageResource(R.drawable.back_arrow_white_icon);
            // 恢复状态栏默认文字颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on the current page, so a result that arrives while page 1
        // shows never reaches benefitFragment.
        if (currentPage == 0) {
            benefitFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            withdrawHistoryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // After a tab click, widgetClick has already set currentPage, so the selection event from
        // setCurrentItem ends here without work.
        if (currentPage == position) {
            return;
        }
        currentPage = position;
        tabSecond.setSelected(position == 1);
        tabFirst.setSelected(currentPage == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // Reloading starts 1500 ms after the pull, so the spinner stays visible for at least that
        // long.
        refreshLayout.postDelayed(this::refreshContent, 1500);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Same toggle and the same 200 threshold as onScrollChanged2, so a change to one should be
        // made in the other too.
        if (t >= 200) {
            contentLayout.setBackgroundColor(Color.WHITE);
            titleText.setTextColor(ColorUtils.getColor(this, R.color.c_33333a));
            backButton.setImageResource(R.drawable.back_arrow_icon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 状态栏文字改为深色
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            titleText.setTextColor(ColorUtils.getColor(this, R.color.white));
            backButton.setImageResource(R.drawable.back_arrow_white_icon);
            // 恢复状态栏默认文字颜色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_benefit_manager;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.amount_withdrawCash_tab_layout_first:
                // A click on the tab already shown does nothing.
                if (currentPage == 0) {
                    return;
                }
                tabFirst.setSelected(true);
                tabSecond.setSelected(false);
                // currentPage is set before setCurrentItem so that onPageSelected sees no change
                // and skips its own update.
                currentPage = 0;
                viewPager.setCurrentItem(0);
                break;
            case R.id.amount_withdrawCash_tab_layout_second:
                if (currentPage == 1) {
                    return;
                }
                tabFirst.setSelected(false);
                tabSecond.setSelected(true);
                currentPage = 1;
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_back_arrow:
                finish();
                break;
        }
    }
}
