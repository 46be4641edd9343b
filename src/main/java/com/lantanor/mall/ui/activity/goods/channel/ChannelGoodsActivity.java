/*
 * Lists the goods of one channel in a two-column staggered grid and opens the matching detail
 * screen on tap; the channel id arrives as the intent extra keyId. initData reads the id, builds
 * the adapter and runs loadGoods. initListener then wires the navigation bar, item clicks and
 * load-more on that adapter, so it relies on the adapter already existing. loadGoods fetches the
 * whole channel in one request and replaces the adapter contents.
 */
package com.lantanor.mall.ui.activity.goods.channel;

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
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.adapter.goods.channel.ChannelGoodsAdapter;
import com.lantanor.mall.common.decoration.GridItemSpaceDecoration;
import com.lantanor.mall.entity.goods.channel.ChannelGoodsJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.goods.PackageDetailActivity;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

/**
 * Describe: 频道商品列表Activity
 */
public class ChannelGoodsActivity extends BaseTranBarActivity implements ToolbarListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout navigationBar;
    private BaseRecyclerView recyclerView;

    private ChannelGoodsAdapter adapter;
    /**
     * Set once in initData from the keyId extra. If empty or missing, loadGoods stops before any
     * request.
     */
    private String channelId;

    private void loadGoods() {
        // With no id, the user gets a toast, no loading indicator is shown and the grid keeps its
        // empty view.
        if (StringUtils.isEmpty(channelId)) {
            ToastUtils.showLongToast(R.string.channel_id_empty);
            return;
        }
        showLoading();
        GoodsApi.getInstance().loadChannelGoods(channelId, new TaskCallback<ChannelGoodsJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // Besides the toast, the load-more footer is put into its failed state.
                adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(ChannelGoodsJson data) {
                if (adapter == null) {
                    return;
                }
                // Replaces rather than appends. loadMoreEnd then signals that this single reply
                // holds every item, so no further page is asked for.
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
        recyclerView.setLayoutManager(LayoutManagers.createStaggeredLayoutManager(2));
        recyclerView.addItemDecoration(GridItemSpaceDecoration.ofDp(12));
        adapter = new ChannelGoodsAdapter(context, null);
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.bindToRecyclerView(recyclerView);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        channelId = getIntentString("keyId");
        setupRecyclerView();
        loadGoods();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void initView() {
        navigationBar = findViewById(R.id.nav_bar_channel_goods);
        recyclerView = findViewById(R.id.rv_channel_goods_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_goods;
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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the field adapter, not the parameter. A null item from getItem ends the click.
        ChannelGoodsJson.DataBean dataBean = this.adapter.getItem(position);
        if (dataBean == null) {
            return;
        }
        // relationType picks the target. 1 opens GoodsDetailActivity with the id under keyGoodsId,
        // 2 opens PackageDetailActivity with it under keyId, and any other value does nothing.
        if (dataBean.getRelationType() == 1) { //商品
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", dataBean.getRelationId());
            startActivity(intent);
        } else if (dataBean.getRelationType() == 2) { //套餐
            Intent intent = new Intent(context, PackageDetailActivity.class);
            intent.putExtra("keyId", dataBean.getRelationId());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }
}
