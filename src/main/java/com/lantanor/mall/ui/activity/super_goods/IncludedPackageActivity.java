/*
 * Lists the packages related to one goods item and opens a package's detail screen when a row is
 * tapped. initData reads the goods id from the "keyId" extra, binds an initially empty adapter to
 * the vertical list, and requests the packages. A non-empty reply replaces the adapter's data.
 * initListener registers on that adapter, so it needs initData to have created it.
 */
package com.lantanor.mall.ui.activity.super_goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.super_goods.GroupPackageDetailAdapter;
import com.lantanor.mall.common.decoration.FirstItemSpaceDecoration;
import com.lantanor.mall.entity.super_goods.GroupPackageJson;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

/**
 * Description: 购买该商品“还有”包含的其他套餐页面
 */

public class IncludedPackageActivity extends BaseTranBarActivity implements ToolbarListener{
    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;
    /**
     * Created in initData. The click listener reads its data list to find the tapped row.
     */
    private GroupPackageDetailAdapter adapter;

    private void loadPackages(String goodsId) {
        showLoadingDialog();
        GoodsApi.getInstance().loadRelatedPackages(goodsId, new TaskCallback<GroupPackageJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> e) {
                ToastUtils.showLongToastText(e.second);
            }

            @Override
            public void onSuccess(GroupPackageJson json) {
                // A null or empty list leaves the adapter untouched, so the screen stays empty
                // with no message.
                if(!ListUtils.isListEmpty(json.getData())) {
                    adapter.setNewData(json.getData());
                }
            }

            @Override
            public void onComplete() {
                // Called once the request ends, so the dialog opened in loadPackages is closed
                // here.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_included_package;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String goodId = getIntentString("keyId");
        // Null data starts the adapter empty until the reply fills it.
        adapter = new GroupPackageDetailAdapter(this, null);
        adapter.bindToRecyclerView(recyclerView);
        loadPackages(goodId);
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转套餐详情
                Intent intent = new Intent(IncludedPackageActivity.this, PackageDetailActivity.class);
                // position indexes the adapter's current data list. That row's relation id is what
                // the detail screen receives as its "keyId".
                intent.putExtra("keyId", IncludedPackageActivity.this.adapter.getData().get(position).getRelationId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.navigation_bar_included_package);
        recyclerView = findViewById(R.id.rv_included_package);
        recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(this));
        // Adds spacing around the first item only. The value 10 is passed to the decoration as is.
        recyclerView.addItemDecoration(new FirstItemSpaceDecoration(this, 10));
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // 暂无编辑
    }
}
