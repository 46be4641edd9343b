/*
 * Builds the deal-zone page as one list of typed entities shared with a single adapter: type 1 for
 * banners, 2 for a picture, 3 for brands and 4 for category labels. loadHeader fetches the header,
 * rebuilds the list from types 1 to 3 and stores the banner's redirect target. Its onComplete
 * calls loadCategories, which appends the type 4 entry, refreshes the adapter, closes the loading
 * dialog and stops pull-to-refresh. A scroll listener sums vertical scroll to switch the title bar
 * between a dark and a white style. Child clicks either open search or follow the stored redirect.
 */
package com.lantanor.mall.ui.activity.super_goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.home.SuperGoodsAdapter;
import com.lantanor.mall.entity.home.SuperGoodsHeaderJson;
import com.lantanor.mall.entity.home.SuperGoodsNewEntity;
import com.lantanor.mall.entity.vip.SuperGoodsLabelJson;
import com.lantanor.mall.api.MallApi;
import com.lantanor.mall.ui.activity.vip.CommonSearchActivity;
import com.lantanor.mall.ui.widget.nested_rv.ParentRecyclerView;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.ui.widget.view.StoreSwipeRefreshLayout;
import com.lantanor.mall.util.AppRouter;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:超值好货专区
 */

public class SuperGoodsActivity extends BaseTranBarActivity implements SwipeRefreshLayout.OnRefreshListener{
    private DpTextView titleView;
    private AppCompatImageView topIcon, backButton;
    private StoreSwipeRefreshLayout refreshLayout;
    private ParentRecyclerView recyclerView;
    private ConstraintLayout titleBar;
    private SuperGoodsAdapter adapter;

    /**
     * scrollOffset is the running sum of dy from the scroll listener, in pixels. redirectType
     * stays -1 until a header reply carries a numeric redirect type.
     */
    private int scrollOffset = 0, redirectType = -1;
    /**
     * Set by each successful header reply and read only when the redirect type is 6.
     */
    private SuperGoodsHeaderJson.DataBean.SpecialInfoBean specialInfo;
    private String redirectUrl, redirectTitle;
    /**
     * The same list instance the adapter was built with. loadHeader clears and refills it and
     * loadCategories appends to it, so changes reach the screen only through notifyDataSetChanged.
     */
    private List<SuperGoodsNewEntity> entities;

    /**
     * 请求专区分类
     */
    private void loadCategories() {
        MallApi.getInstance().getSuperGoodsLabels(new TaskCallback<SuperGoodsLabelJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
            }

            @Override
            public void onSuccess(SuperGoodsLabelJson data) {
                if(!ListUtils.isListEmpty(data.getData())) {
                    // add分类标签数据
                    SuperGoodsNewEntity categoryEntity = new SuperGoodsNewEntity();
                    categoryEntity.setType(4);
                    categoryEntity.setData(data.getData());
                    // A single type 4 entry holds the whole label list. The current category
                    // starts as the first label's id.
                    categoryEntity.setCurCategoryId(data.getData().get(0).getId());
                    entities.add(categoryEntity);
                    // This call shows the header items added in loadHeader together with the
                    // category section.
                    adapter.notifyDataSetChanged();
                } else {
                    // With no categories, a toast is shown and the dialog closed. onComplete still
                    // refreshes the list, so the header sections appear without a category
                    // section.
                    dismissLoadingDialog();
                    ToastUtils.showLongToastText("暂无分类");
                }
            }

            @Override
            public void onComplete() {
                // Runs when the category request ends, so the dialog and the refresh spinner are
                // cleared in one place for the whole header-then-categories chain.
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 加载头部数据
     */
    private void loadHeader() {
        // During pull-to-refresh the swipe spinner already shows progress, so the dialog is shown
        // only on other loads.
        if(!refreshLayout.isRefreshing()) {
            showLoadingDialog();
        }
        MallApi.getInstance().getSuperGoodsHeader(new TaskCallback<SuperGoodsHeaderJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> data) {
                ToastUtils.showLongToastText(data.second);
                // The list is emptied so that no stale header sections are kept. The dialog and
                // spinner are closed here, because this path does not rely on loadCategories to do
                // it.
                entities.clear();
                dismissLoadingDialog();
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(SuperGoodsHeaderJson data) {
                // Clearing first makes a refresh rebuild the list rather than append a second copy
                // of each section.
                if(entities.size() > 0) {
                    entities.clear();
                }
                // Each section is added only when its data is present, so later sections shift
                // forward. For example, with no banners and no picture, the brand entry becomes
                // item 0 and the category entry item 1.
                if(!ListUtils.isListEmpty(data.getData().getBanners())) {
                    // add通栏标签数据
                    SuperGoodsNewEntity bannerEntity = new SuperGoodsNewEntity();
                    bannerEntity.setType(1);
                    bannerEntity.setBanners(data.getData().getBanners());
                    entities.add(bannerEntity);
                }
                if(!TextUtils.isEmpty(data.getData().getPorcelainPic())) {
                    SuperGoodsNewEntity picEntity = new SuperGoodsNewEntity();
                    picEntity.setType(2);
                    picEntity.setPic(data.getData().getPorcelainPic());
                    entities.add(picEntity);
                }
                specialInfo = data.getData().getSpecialInfo();
                redirectUrl = data.getData().getRedirect();
                // Only a numeric string is parsed: "6" becomes 6. A missing or non-numeric value
                // leaves redirectType as it was, either -1 or an earlier reply's value.
                if(StringUtils.isNumeric(data.getData().getRedirectType())) {
                    redirectType = Integer.parseInt(data.getData().getRedirectType());
                }
                redirectTitle = data.getData().getRedirectTitle();

                if(!ListUtils.isListEmpty(data.getData().getBrands())) {
                    // add品牌标签数据
                    SuperGoodsNewEntity brandEntity = new SuperGoodsNewEntity();
                    brandEntity.setType(3);
                    brandEntity.setBrands(data.getData().getBrands());
                    entities.add(brandEntity);
                }
            }

            @Override
            public void onComplete() {
                loadCategories();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_goods;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        recyclerView.init(this);
        entities = new ArrayList<>();
        adapter = new SuperGoodsAdapter(entities);
        adapter.bindToRecyclerView(recyclerView);
        // Load-more is off because the whole page comes from the header and category requests.
        adapter.setEnableLoadMore(false);

        loadHeader();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // 滚动超过200后切换为白色标题栏，回到顶部区域时恢复
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling toward the end, so the sum tracks distance from
                // the top. It is not reset when loadHeader rebuilds the list.
                scrollOffset += dy;
                if(scrollOffset > 200) {
                    // The visibility check makes each switch happen once per crossing rather than
                    // on every scroll event. For example, offsets of 150, 210 and 260 switch only
                    // at 210.
                    if(titleView.getVisibility() == View.INVISIBLE) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The light-status-bar flag exists from API 23 onward. It gives dark
                            // status bar icons over the white bar.
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }

                        titleBar.setBackgroundColor(Color.WHITE);
                        backButton.setImageResource(R.mipmap.ic_back_black);
                        topIcon.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if(titleView.getVisibility() == View.VISIBLE) {
                        // Setting only LAYOUT_STABLE clears the light-status-bar flag, which
                        // brings back light icons over the black bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        titleBar.setBackgroundColor(Color.BLACK);
                        backButton.setImageResource(R.mipmap.ic_back);
                        topIcon.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_progress:
                        // 搜索
                        Intent intent = new Intent(SuperGoodsActivity.this, CommonSearchActivity.class);
                        intent.putExtra("keyType", 4);
                        startActivity(intent);
                        break;
                    case R.id.rl_super_goods_banner_container:
                        // Type 6 opens the special info's own redirect, id and title as a web
                        // page, which needs specialInfo to have been set by a header reply. Any
                        // other type goes to the router with redirectUrl passed twice along with
                        // redirectTitle.
                        if(redirectType == 6) {
                            AppRouter.getInstance(SuperGoodsActivity.this).openWebUrl(redirectType, specialInfo.getRedirect(), specialInfo.getId(), specialInfo.getTitle());
                        } else {
                            AppRouter.getInstance(SuperGoodsActivity.this).navigate(redirectType, redirectUrl, redirectUrl, redirectTitle);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_super_goods_title);
        topIcon = findViewById(R.id.aciv_super_goods_top_icon);
        backButton = findViewById(R.id.aciv_titlebar_back);
        refreshLayout = findViewById(R.id.store_srl);
        recyclerView = findViewById(R.id.psrv_super_goods);
        titleBar = findViewById(R.id.cl_titlebar);
        // Starts with only LAYOUT_STABLE set, matching the black title bar that is shown before
        // any scrolling.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onRefresh() {
        // The reload starts 1.5 seconds after the pull. loadHeader skips the dialog because the
        // spinner is running, and loadCategories stops the spinner at the end of the chain.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHeader();
            }
        }, 1500L);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.aciv_titlebar_back:
                finish();
                break;
        }
    }
}
