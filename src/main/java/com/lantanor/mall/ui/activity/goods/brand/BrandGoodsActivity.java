/*
 * Lists a brand's goods in a two-column grid for a brand id taken from the intent, and opens the
 * goods detail page when an item is tapped. All goods come from one request, whose success
 * replaces the adapter contents and marks loading as ended. An empty id shows an error toast and
 * sends no request.
 */
package com.lantanor.mall.ui.activity.goods.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.goods.brand.BrandsGoodsAdapter;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.goods.brand.BrandGoodsJson;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;

/**
 * 功 能:品牌商品列表
 */

public class BrandGoodsActivity extends BaseTranBarActivity implements ToolbarListener
        , BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;
    private BrandsGoodsAdapter adapter;
    private String brandId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_goods;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        brandId = getExtraString("keyBrandsId");
        // Falls back to the recommended-brand-goods string when no name extra is given.
        navBar.setNavBarTitle(getExtraStringOrDefault("keyName", getString(R.string.action_recommend_brand_goods)));
        // The recycler and adapter are set up before the request, because the callbacks use the
        // adapter.
        initRecyclerView();
        loadBrandGoods();
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initView() {
        navBar = findViewById(R.id.nav_bar_brand_goods);
        recyclerView = findViewById(R.id.brand_goods_rv);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    private void loadBrandGoods() {
        if (StringUtils.isEmpty(brandId)) {
            ToastUtils.showLongToast(R.string.error_data);
            return;
        }
        showLoadingDialog();
        GoodsApi.getInstance().loadGoodsByBrand(brandId, new TaskCallback<BrandGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showToastText(error.second);
                // A failed request marks load-more as failed on the adapter.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(BrandGoodsJson data) {
                if (null == adapter) {
                    return;
                }
                // Clearing before adding replaces the list instead of appending to it.
                adapter.getData().clear();
                adapter.addData(data.getData());
                // Marks loading as finished after the single request.
                adapter.loadMoreEnd();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(context, 2));
        recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(10));
        adapter = new BrandsGoodsAdapter(context, new ArrayList<BrandGoodsJson.BrandGoodsList>());
        // An empty view is registered so an empty result shows a placeholder instead of a blank
        // grid.
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BrandGoodsJson.BrandGoodsList data = this.adapter.getItem(position);
        // Guards against a null item at the tapped position.
        if(null == data) {
            return;
        }
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The item's spuId is sent under keyGoodsId, the key GoodsDetailActivity reads as the
        // goods id.
        intent.putExtra("keyGoodsId", data.getSpuId());
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onEditClick(View view) {

    }
}
