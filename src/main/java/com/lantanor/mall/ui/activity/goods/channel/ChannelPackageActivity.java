/*
 * Shows the packages of one channel in a two-column grid and opens a package's detail screen when
 * it is tapped. The channel ID arrives as the "keyId" extra. initData reads that ID, builds and
 * binds the adapter, then starts a single request whose result replaces the grid's contents.
 * initListener attaches listeners to the adapter, so it depends on initData having created it
 * first.
 */
package com.lantanor.mall.ui.activity.goods.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.listener.ResponseCallback;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.adapter.goods.channel.ChannelPackageAdapter;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.goods.channel.ChannelPackageJson;
import com.lantanor.mall.io.api.ChannelPackageApi;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;

import java.util.ArrayList;

public class ChannelPackageActivity extends BaseTranBarActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter
        .RequestLoadMoreListener, ToolbarListener {
    private NavigationBarLayout navBar;
    private BaseRecyclerView recyclerView;

    private ChannelPackageAdapter adapter;

    private String packageId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_package;
    }

    @Override
    protected void initView() {
        navBar = (NavigationBarLayout) findViewById(R.id.nav_bar_channel_package);
        recyclerView = (BaseRecyclerView) findViewById(R.id.rcv_channel_package);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        // A null or empty ID here stops loadPackages before any request is sent.
        packageId = getExtraString("keyId");
        initRecyclerView();
        loadPackages();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(LayoutManagers.createVerticalGridLayoutManager(context, 2));
        recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(10));
        // The adapter starts with an empty list so that the empty view shows until the response
        // fills it.
        adapter = new ChannelPackageAdapter(context, new ArrayList<ChannelPackageJson.ChannelPackageGoods>());
        adapter.initEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void initListener() {
        navBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemClickListener(this);
        // Load-more is registered, but loadPackages ends it after the first response, so one
        // response holds the whole list.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click parameter shadows the field, so the field is named through this to read the
        // item.
        ChannelPackageJson.ChannelPackageGoods categoryModule = this.adapter.getItem(position);
        // If there is no item at the tapped position, the click does nothing.
        if (categoryModule == null) return;
        Intent intent = new Intent(context, PackageDetailActivity.class);
        // The ordinary-package ID is passed under the same "keyId" key this screen reads, so the
        // detail screen gets its ID the same way.
        intent.putExtra("keyId", categoryModule.getOrdinaryPackageId());
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * 加载频道套餐
     */
    private void loadPackages() {
        // With no channel ID the user sees a toast and no loading indicator is shown, so there is
        // nothing to dismiss.
        if (StringUtils.isEmpty(packageId)) {
            ToastUtils.showToast(R.string.text_id_is_not_null);
            return;
        }
        showLoading();
        ChannelPackageApi.getInstance().getChannelPackages(packageId, new ResponseCallback() {
            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onSuccess(Object data) {
                // The payload is cast straight to ChannelPackageJson, so this callback expects
                // that type on success.
                onPackagesLoaded((ChannelPackageJson) data);
            }

            @Override
            public void onFailure(Object data) {
                onPackagesLoadFailed((Pair<Integer, String>) data);
            }

            public void onPackagesLoaded(ChannelPackageJson result) {
                if (adapter == null) return;
                // The data is cleared before adding, so a repeated load replaces the grid instead
                // of appending to it.
                adapter.getData().clear();
                adapter.addData(result.getData());
                // Marks the end of paging, so scrolling to the bottom asks for no further page.
                adapter.loadMoreEnd();
            }

            public void onPackagesLoadFailed(Pair<Integer, String> result) {
                // A failure payload is treated as a pair of a code and a message, and only the
                // message is shown.
                ToastUtils.showToastText(result.second);
                adapter.loadMoreFail();
            }
        });
    }
}
