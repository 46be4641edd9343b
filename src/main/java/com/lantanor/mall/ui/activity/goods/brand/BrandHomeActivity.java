/*
 * Shows the brand list in a vertical list under a collapsing app bar and opens a brand's goods
 * screen when a row is tapped. initView finds the three views. initData builds the adapter and
 * starts the single load. initListener attaches listeners to the navigation bar, app bar and
 * adapter, so it needs both earlier steps to have run. loadBrands fills the adapter from GoodsApi
 * in one request. onOffsetChanged fades the navigation bar in as the app bar collapses, using the
 * scroll range captured after layout.
 */
package com.lantanor.mall.ui.activity.goods.brand;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ColorUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.adapter.goods.brand.BrandsHomeAdapter;
import com.lantanor.mall.common.decoration.EdgeSpaceDecoration;
import com.lantanor.mall.entity.goods.brand.BrandJson;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

/**
 * Describe: 品牌列表Activity
 */
public class BrandHomeActivity extends BaseTranBarActivity implements ToolbarListener, AppBarLayout.OnOffsetChangedListener,
        BaseQuickAdapter.OnItemClickListener {

    private NavigationBarLayout navigationBar;
    private AppBarLayout appBar;
    private BaseRecyclerView recyclerView;

    private BrandsHomeAdapter adapter;
    /**
     * Total collapse distance of the app bar. It stays 0 until the posted read in initData runs,
     * and while it is 0, onOffsetChanged changes nothing.
     */
    private int scrollRange;

    private void loadBrands() {
        // Paired with hideLoading in onComplete rather than in onSuccess or onError.
        showLoading();
        GoodsApi.getInstance().loadBrands(new TaskCallback<BrandJson, Pair<Integer, String>>() {

            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(BrandJson data) {
                // Guards the case where the reply arrives while adapter is unset.
                if (adapter == null) {
                    return;
                }
                // Clearing before addData makes each load replace the list rather than append to
                // it. loadMoreEnd then marks that no further page follows, since the whole list
                // comes in one reply.
                adapter.getData().clear();
                adapter.addData(data.getData());
                adapter.loadMoreEnd();
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(EdgeSpaceDecoration.ofSpacingFrom(10, 1));
        adapter = new BrandsHomeAdapter(context, new ArrayList<>());
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // Deferred to the view's queue so getTotalScrollRange is read after the app bar has been
        // laid out; read directly here, the range could still be 0.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                scrollRange = appBar.getTotalScrollRange();
            }
        });
        setupRecyclerView();
        loadBrands();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        appBar.addOnOffsetChangedListener(this);
        // Needs adapter, which setupRecyclerView creates during initData.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_bar_brands_home);
        appBar = findViewById(R.id.abl_brands_home_app_bar);
        recyclerView = findViewById(R.id.rv_brands_home_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_home;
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

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (scrollRange > 0) {
            // With scrollRange 200 and verticalOffset -30, ratio is 0.15. The background becomes
            // white adjusted by 0.15, and since 0.15 is past 0.1, the dark back icon and black
            // title are used. At offset 0, ratio is 0 and the white icon and title stay.
            float ratio = Math.abs(verticalOffset * 1f) / scrollRange;
            navigationBar.setBackgroundColor(ColorUtils.adjustAlpha(Color.WHITE, ratio));
            if (ratio > 0.1) {
                navigationBar.setBackImageResource(R.mipmap.ic_back_left_dark);
                navigationBar.setNavBarTitleColor(R.color.colorBlack);
            } else {
                navigationBar.setBackImageResource(R.mipmap.ic_back_left_white);
                navigationBar.setNavBarTitleColor(R.color.colorWhite);
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter rather than the parameter of the same name. getItem gives
        // null for a position with no item, which the check below absorbs.
        BrandJson.BrandList brandList = this.adapter.getItem(position);
        if (brandList == null) {
            return;
        }
        // Brand id and name travel under these keys, so BrandGoodsActivity must read the same
        // names.
        Intent intent = new Intent(context, BrandGoodsActivity.class);
        intent.putExtra("keyBrandsId", brandList.getBrandId());
        intent.putExtra("keyName", brandList.getBrandName());
        startActivity(intent);
    }
}
