/*
 * Hosts two recommendation fragments in a ViewPager linked to a TabLayout, beneath a collapsing
 * AppBarLayout. The app bar's total scroll range is read once after layout. On each offset change
 * the collapse is turned into a fraction from 0 to 1. That fraction fades the navigation bar from
 * transparent to white, and past 0.2 it switches the back icon and title color to their dark
 * variants. The navigation bar's back callback closes the screen.
 */
package com.lantanor.mall.ui.activity.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.ui.fragment.share.DepthStronglyRecommendFragment;
import com.lantanor.mall.ui.fragment.share.StarStronglyRecommendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:种草分享tab页
 */

public class ShareHomeActivity extends BaseTranBarActivity implements ToolbarListener, AppBarLayout.OnOffsetChangedListener{
    private AppBarLayout appBarLayout;
    private NavigationBarLayout navigationBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The height in pixels that the app bar can collapse by. It stays 0 until the runnable posted
     * in initData has run. While it is 0 the offset listener does nothing, which also prevents a
     * division by zero.
     */
    private int totalScrollRange;

    /**
     * Tabs, fragments and titles are all built in the same order, so tab index, page index and
     * title line up.
     */
    private void setupTabs() {
        String[] titles = {getString(R.string.star_strongly_recommend), getString(R.string.depth_strongly_recommend)};
        List<BaseFragment> tabs = new ArrayList<>(2);
        for(String title : titles) {
            // setupWithViewPager below rebuilds the TabLayout's tabs from the adapter, so the tabs
            // that end up visible are the adapter's.
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        StarStronglyRecommendFragment starFragment = StarStronglyRecommendFragment.newInstance();
        DepthStronglyRecommendFragment depthFragment = DepthStronglyRecommendFragment.newInstance();
        tabs.add(starFragment);
        tabs.add(depthFragment);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, titles);
        // A limit of 1 keeps the neighbouring page alive. With only two pages, both fragments stay
        // created while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // getTotalScrollRange only reports a useful value once the views are measured, so the read
        // is posted to run after layout.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                totalScrollRange = appBarLayout.getTotalScrollRange();
            }
        });
        setupTabs();
    }

    @Override
    protected void initListener() {
        appBarLayout.addOnOffsetChangedListener(this);
        navigationBar.setOnNavgationBarClickListener(this);
    }

    @Override
    protected void initView() {
        appBarLayout = findViewById(R.id.abl_share_home);
        navigationBar = findViewById(R.id.navigation_bar_share_home);
        tabLayout = findViewById(R.id.tab_share_home);
        viewPager = findViewById(R.id.vp_share_home);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(totalScrollRange > 0) {
            // verticalOffset runs from 0 when expanded down to minus totalScrollRange when
            // collapsed, so the fraction goes from 0 to 1. For example, an offset of -150 with a
            // range of 300 gives 0.5: a half-opaque white bar with the dark icon and dark title.
            float fraction = Math.abs(verticalOffset * 1.0f)/totalScrollRange;
            navigationBar.setBackgroundColor(ColorUtils.withAlpha(Color.WHITE, fraction));
            // At or below 0.2 the white back icon and white title are kept.
            if(fraction > 0.2) {
                navigationBar.setBackImageResource(R.mipmap.ic_back_black);
                navigationBar.setNavBarTitleColor(R.color.color_333333);
            } else {
                navigationBar.setBackImageResource(R.mipmap.ic_back);
                navigationBar.setNavBarTitleColor(R.color.color_ffffff);
            }
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // 预留，暂无逻辑
    }
}
