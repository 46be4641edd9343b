/*
 * Hosts three tabs over a ViewPager, each backed by a RecommendMaterialListFragment created with
 * "1", "2" or "3", and opens on the tab given by the keyPos extra. Tab views, tabs and fragments
 * share the same index, so a tab position picks both the custom view to restyle and the fragment
 * to refresh. Selecting a tab moves the pager, highlights its title and refreshes its fragment,
 * while the previous tab is un-highlighted. Swiping the pager is fed back to the tab layout, which
 * takes the same path.
 */
package com.lantanor.mall.ui.activity.material_pavilion;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.ui.fragment.material.RecommendMaterialListFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends BaseTranBarActivity implements ToolbarListener {

    NavigationBarLayout navigationBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    List<View> tabViews;
    List<BaseFragment> fragments;
    /**
     * Starting tab index, read from the keyPos extra and defaulting to 0; it is only used during
     * setup.
     */
    int selectedTab = 0;
    private RecommendMaterialListFragment fragmentOne;
    private RecommendMaterialListFragment fragmentTwo;
    private RecommendMaterialListFragment fragmentThree;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabViews = new ArrayList<>();
        fragments = new ArrayList<>();
        selectedTab = getExtraInt("keyPos", 0);
        // setupTabs uses tabLayout and viewPager, so initView has to have assigned them first.
        setupTabs();
    }

    private void setupTabs() {
        // Each view gets its highlighted style from the start, so the initial tab looks selected
        // without relying on the selection listener.
        tabViews.add(createTabView(getString(R.string.public_all), selectedTab == 0));
        tabViews.add(createTabView(getString(R.string.pass), selectedTab == 1));
        tabViews.add(createTabView(getString(R.string.auditing), selectedTab == 2));

        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(0)), selectedTab == 0);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(1)), selectedTab == 1);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabViews.get(2)), selectedTab == 2);

        // Kept in fields so the tab listener can call refresh on the matching fragment.
        fragmentOne = RecommendMaterialListFragment.newInstance("1");
        fragments.add(fragmentOne);
        fragmentTwo = RecommendMaterialListFragment.newInstance("2");
        fragments.add(fragmentTwo);
        fragmentThree = RecommendMaterialListFragment.newInstance("3");
        fragments.add(fragmentThree);

        String[] pageTitles = {getString(R.string.public_all), getString(R.string.pass), getString(R.string.auditing)};
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, pageTitles));
        // Opens the pager on the same page as the tab flagged as selected above.
        viewPager.setCurrentItem(selectedTab);
    }

    public View createTabView(String text, boolean selected) {
        // Inflated without attaching it to the parent, because the tab takes it as a custom view.
        View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_title_view, tabLayout, false);
        tabView.setBackgroundColor(Color.WHITE);
        DpTextView tabTextView = tabView.findViewById(R.id.tabTextView);
        DpTextView tabIcon = tabView.findViewById(R.id.tab_dot_icon);
        // The dot icon in the shared tab layout is never used on this screen.
        tabIcon.setVisibility(View.GONE);
        tabTextView.setText(text);
        // Same highlighted and plain styles that updateTabStyle applies when the selection changes
        // later.
        if (selected) {
            tabTextView.setTextColor(ColorUtils.getColor(this, R.color.black));
            tabTextView.setTypeface(Typeface.MONOSPACE);
        } else {
            tabTextView.setTextColor(ColorUtils.getColor(this, R.color.black_82));
            tabTextView.setTypeface(Typeface.DEFAULT);
        }
        return tabView;
    }

    @Override
    protected void initView() {
        navigationBar = (NavigationBarLayout) findViewById(R.id.navigation_bar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void bindListeners() {
        navigationBar.setOnNavgationBarClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                updateTabStyle(position, true);
                // The fragment is refreshed every time its tab is selected, so each visit reloads
                // that list.
                if (position == 0) fragmentOne.refresh();
                else if (position == 1) fragmentTwo.refresh();
                else if (position == 2) fragmentThree.refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(position, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // Pager swipes select the matching tab, which runs the listener above, so swiping and
        // tapping restyle and refresh in the same way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {
    }

    @Override
    public void widgetClick(View v) {
    }

    private void updateTabStyle(int position, boolean selected) {
        // position is a tab index from 0 to 2 and matches the order of tabViews.
        DpTextView tabTextView = (DpTextView) tabViews.get(position).findViewById(R.id.tabTextView);
        if (selected) {
            tabTextView.setTextColor(ColorUtils.getColor(this, R.color.black));
            tabTextView.setTypeface(Typeface.MONOSPACE);
        } else {
            tabTextView.setTextColor(ColorUtils.getColor(this, R.color.black_82));
            tabTextView.setTypeface(Typeface.DEFAULT);
        }
    }
}
