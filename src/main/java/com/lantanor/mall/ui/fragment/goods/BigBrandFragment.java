/*
 * Shows a two-column, paged grid of brand goods that the user can re-sort by sales or price, open
 * for details, or add to the cart. Every load goes through loadBrands, which sends the current
 * sortField, sortOrder and pageIndex and then replaces or appends adapter data. The sort callbacks
 * reset pageIndex to 1, and the load-more listener bumps it after a 1500 ms delay on
 * loadMoreHandler. Because these fields can change while a request is in flight, each response is
 * checked against the values it was sent with and dropped on a mismatch.
 */
package com.lantanor.mall.ui.fragment.goods;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.adapter.goods.BigBrandAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.entity.goods.brand.BigBrandJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.layout.ScreenBrandTabLayout;

import org.greenrobot.eventbus.EventBus;

public class BigBrandFragment extends LazyFragment implements ScreenBrandTabLayout.OnScreenBrandMenuClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private BaseRecyclerView recyclerView;
    private BigBrandAdapter adapter;
    private ScreenBrandTabLayout tabLayout;
    /**
     * Sort key and direction sent with each request; empty strings, as set by onAllSelected, send
     * no sort.
     */
    private String sortField = "";
    private String sortOrder = "";
    /**
     * One-based page number; every request asks for pages of 10.
     */
    private int pageIndex = 1;
    /**
     * Main-thread handler that holds delayed load-more runs; it is cleared whenever a first-page
     * load starts.
     */
    private final Handler loadMoreHandler = new Handler(Looper.getMainLooper());
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_big_brand;
    }

    @Override
    protected void initListener() {
        tabLayout.setOnScreenBrandMenuClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageIndex is incremented only when the delayed run fires, so a first-page load
                // within the 1500 ms removes it before it can advance the page.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadBrands();
                    }
                }, 1500);
            }
        }, recyclerView);
    }

    @Override
    protected void onViewClick(View view) {

    }

    public void onFilterClick() {

    }

    @Override
    public void onSalesSortSelected(int sortField) {
        this.sortField = "sales";
        pageIndex = 1;
        if (sortField == 1) {
            sortOrder = "1";
        } else if (sortField == 2) {
            sortOrder = "-1";
        }
        recyclerView.smoothScrollToPosition(0);
        loadBrands();
    }

    @Override
    public void onAllSelected() {
        sortField = "";
        sortOrder = "";
        pageIndex = 1;
        recyclerView.smoothScrollToPosition(0);
        loadBrands();
    }

    @Override
    public void onPriceSortSelected(int selectTurnKey) {
        sortField = "price";
        pageIndex = 1;
        if (selectTurnKey == 1) {
            sortOrder = "1";
        } else if (selectTurnKey == 2) {
            sortOrder = "-1";
        }
        recyclerView.smoothScrollToPosition(0);
        loadBrands();
    }

    @Override
    protected void lazyLoad() {
        // The first page is requested only when the lazy fragment first becomes visible.
        loadBrands();
    }

    @Override
    protected void initData() {
        adapter = new BigBrandAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.initEmptyView(getLayoutInflater(), recyclerView);
        // The empty view is kept but its image is hidden, and it stays invisible until a first
        // page comes back empty.
        adapter.getEmptyView().findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_big_brand);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        tabLayout = view.findViewById(R.id.sgtl_nav);
    }

    /**
     * Requests page pageIndex of ten brand goods with the current sort, then replaces the grid on
     * page 1 or appends on later pages.
     */
    public void loadBrands() {
        if (pageIndex == 1) {
            // Cancel any pending load-more so it cannot increment pageIndex after this reset and
            // fetch page 2 against the new sort.
            loadMoreHandler.removeCallbacksAndMessages(null);
        }
        // Snapshot for the staleness check: if the user switches from price to sales while price
        // page 2 is loading, that response sees sortField "sales" and is ignored.
        final int requestedPage = pageIndex;
        final String requestedField = sortField;
        final String requestedOrder = sortOrder;
        GoodsApi.getInstance().getBrandGoodsList("4", sortField, sortOrder, String.valueOf(pageIndex), String.valueOf(10), new HttpCallback<BigBrandJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
                // The error toast shows even for a stale request; only a current one changes the
                // list state.
                if (requestedPage != pageIndex || !requestedField.equals(sortField) || !requestedOrder.equals(sortOrder)) {
                    return;
                }
                updateEmptyState();
            }

            @Override
            public void onSuccess(BigBrandJson bigBrandJson) {
                if (requestedPage != pageIndex || !requestedField.equals(sortField) || !requestedOrder.equals(sortOrder)) {
                    return;
                }
                if (ListUtils.isEmpty(bigBrandJson.getData())) {
                    updateEmptyState();
                } else {
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }
                    if (pageIndex == 1) {
                        adapter.setNewData(bigBrandJson.getData());
                    } else {
                        adapter.addData(bigBrandJson.getData());
                    }
                    // A short page, for example 7 of 10 items, is treated as the last and stops
                    // further load-more requests.
                    if (bigBrandJson.getData().size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * On the first page, an empty or failed result clears the grid and shows the empty view. On
     * later pages it only ends load-more, leaving pageIndex at the page that failed.
     */
    private void updateEmptyState() {
        if (pageIndex == 1) {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Restarts from page one and keeps the current sort.
     */
    public void reloadFirstPage() {
        pageIndex = 1;
        loadBrands();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_add_shopping_cart) {
            // Without a stored token, the user is sent to login instead of adding to the cart.
            if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
                ToastUtils.showToastText("请先登录");
                startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            //添加购物车
            addToCart(this.adapter.getData().get(position));
        }
    }

    private void addToCart(BigBrandJson.BigBrandData data) {
        // getString needs the fragment attached, so the text is resolved before the request rather
        // than in the callback.
        final String successText = getString(R.string.add_shopping_cart_succ);
        // Adds one unit of the item's spu id; on success an AddShoppingCartEvent is posted on the
        // default EventBus for other subscribers.
        CartApi.getInstance().addShoppingCart(data.getSpuId(), 1, new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> apiErrorBean) {
                ToastUtils.showToastText(apiErrorBean.message);
            }

            @Override
            public void onSuccess(BaseResult addToCartResult) {
                ToastUtils.showToastText(successText);
                EventBus.getDefault().post(new AddShoppingCartEvent());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        // Reads from the field adapter because the parameter of the same name shadows it.
        intent.putExtra("keyGoodsId", this.adapter.getData().get(position).getSpuId());
        activity.startActivity(intent);
    }
}
