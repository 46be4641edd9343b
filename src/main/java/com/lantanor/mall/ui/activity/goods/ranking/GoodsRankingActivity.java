/*
 * Shows a ranking screen with a header image in a collapsing app bar, a tab strip, a ViewPager
 * holding one BigBrandFragment, and pull-to-refresh on top. Refresh is allowed only while the app
 * bar is fully expanded and no horizontal page drag is under way. The app bar offset listener and
 * the pager's scroll-state callback both set the refresh layout's enabled flag, sharing
 * appBarOffset to agree. currentTab is shared by the tab strip and pager listeners to keep their
 * selections in step, and a refresh reloads the fragment after a fixed delay.
 */
package com.lantanor.mall.ui.activity.goods.ranking;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.callback.OnChildClickListener;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.SwitchTextTabLayout;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.fragment.TabPagerAdapter;
import com.lantanor.mall.fragment.BigBrandFragment;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 好货排行榜Activity
 */
public class GoodsRankingActivity extends BaseTranBarActivity {

    private AppCompatImageView headerImage;
    private AppBarLayout appBarLayout;
    private DpTextView backButton;
    private SwipeRefreshLayout refreshLayout;
    private SwitchTextTabLayout tabLayout;
    private ViewPager viewPager;

    //MARK:变量声明

    private BigBrandFragment rankingFragment;
    /**
     * Page index currently shown. The tab and pager listeners compare against it and return early
     * when nothing changes.
     */
    private int currentTab = 0;
    /**
     * The latest app bar offset; 0 means fully expanded.
     */
    private int appBarOffset = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // Header height is 40% of screen height, so a 2000 px screen gives 800. Glide sizes the
        // image to the screen width by that height and crops it centred.
        int imageHeight = (int) ((float) ScreenUtils.getScreenHeightPixels(this) * 0.4f);
        Glide.with(context).load(R.mipmap.banner_test)
                .override(ScreenUtils.getScreenWidth(context), imageHeight)
                .centerCrop()
                .into(headerImage);
        rankingFragment = new BigBrandFragment();
        List<BaseFragment> childFragments = new ArrayList<>();
        childFragments.add(rankingFragment);
        String[] mTitles = {"大牌优选"};
        // One fragment paired with one title, so the pager holds a single page.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), childFragments, mTitles));
    }


    @Override
    protected void initView() {
        appBarLayout = findViewById(R.id.abl_ranking_app_bar);
        headerImage = findViewById(R.id.aciv_ranking_header);
        backButton = findViewById(R.id.dptv_ranking_back);
        refreshLayout = findViewById(R.id.srl_ranking_refresh);
        tabLayout = findViewById(R.id.stl_ranking_tabs);
        viewPager = findViewById(R.id.vp_ranking_content);
        // The progress indicator's end position is set to 150 dp, converted to pixels for this
        // device.
        refreshLayout.setProgressViewOffset(false, 0, ScreenUtils.dpToPxInt(this, 150));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this::widgetClick);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
                // Offset 0 means fully expanded, so only then can a pull-down refresh; any
                // collapse, such as -1, disables it. The isEnabled checks skip redundant calls.
                if (verticalOffset >= 0) {
                    if (!refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays up for 1500 ms before the fragment is reset and reloaded, and
                // it is stopped only after resetAndReload has been called.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rankingFragment.resetAndReload();
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        tabLayout.setOnSwitchTabClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View parent, View child, int childAdapterPosition) {
                // Tab strip child 2 maps to pager page 1, so children 0 and 2 address pages 0 and
                // 1.
                if (childAdapterPosition == 2) {
                    childAdapterPosition = 1;
                }
                if (currentTab == childAdapterPosition) {
                    return;
                }
                viewPager.setCurrentItem(childAdapterPosition);
                currentTab = childAdapterPosition;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentTab == position) {
                    return;
                }
                // Inverse of the tab click mapping: page 1 selects tab child 2, and every other
                // page selects child 0.
                tabLayout.setSelect(position == 1 ? 2 : 0);
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A horizontal page drag turns refresh off so the swipe is not taken as a
                // pull-down. Once the drag ends, refresh follows the app bar state again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(appBarOffset >= 0);
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_ranking;
    }

    @Override
    public void widgetClick(View view) {
        // The back button, bound to this method in initListener, closes the screen.
        if (view.getId() == R.id.dptv_ranking_back) {
            finish();
        }
    }
}
