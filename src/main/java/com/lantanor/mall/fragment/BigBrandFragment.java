/*
 * Shows a paged two-column grid of brand goods that can be sorted by price or sales through
 * ScreenBrandTabLayout. pageIndex, sortField and sortOrder form the query state: a sort choice or
 * reset sets pageIndex to 1 and reloads, while load-more waits 1500 ms and then increments it, and
 * loadBrandGoods sends that state for pages of 10 and drops responses whose page no longer
 * matches. The first load happens in lazyLoad. Tapping an item opens its goods detail, and the buy
 * button adds one unit to the cart or sends a signed-out user to login.
 */
package com.lantanor.mall.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.fragment.LazyFragment;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.adapter.goods.BigBrandAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.entity.goods.brand.BigBrandJson;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.widget.layout.ScreenBrandTabLayout;

import org.greenrobot.eventbus.EventBus;

public class BigBrandFragment extends LazyFragment implements ScreenBrandTabLayout.OnScreenBrandMenuClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private BaseRecyclerView recyclerView;
    private BigBrandAdapter adapter;
    private ScreenBrandTabLayout tabLayout;

    /**
     * Sent to the server as is; empty strings for both mean the unsorted "all" order, and after a
     * sort choice sortOrder is "1" or "-1".
     */
    private String sortField = "";
    private String sortOrder = "";
    /**
     * 1-based page of the current request; page 1 replaces the list, later pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Holds the delayed load-more runnables so that a reload from page 1 can cancel them.
     */
    private final Handler loadMoreHandler = new Handler();

    private void addToCart(final BigBrandJson.BigBrandData item) {
        // Always adds a quantity of 1. Success is announced with an AddShoppingCartEvent on the
        // default EventBus. The toast text is read now, while the fragment is attached.
        final String successText = getString(R.string.add_cart_success);
        CartApi.getInstance().addToCart(item.getSkuId(), 1,
                new TaskCallback<BaseResult, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> errorInfo) {
                        ToastUtils.showLongToastText(errorInfo.second);
                    }

                    @Override
                    public void onSuccess(BaseResult resultJson) {
                        ToastUtils.showLongToastText(successText);
                        EventBus.getDefault().post(new AddShoppingCartEvent());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Handles an empty or failed page: on page 1 the list is cleared and the empty view shown, on
     * a later page the load-more footer is set to its end state and the loaded items stay.
     */
    private void showEmptyOrLoadEnd() {
        if (pageIndex == 1) {
            adapter.setNewData(null);
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd();
        }
    }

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
                // pageIndex rises only when the 1500 ms delay expires, not when load-more is
                // requested, which is what lets a page-1 reload cancel it in time.
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex ++;
                        loadBrandGoods();
                    }
                }, 1500);
            }
        }, recyclerView);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void lazyLoad() {
        loadBrandGoods();
    }

    /**
     * sort 1 asks for "1" and sort 2 for "-1"; any other value keeps the previous sortOrder while
     * switching the field to price. The list scrolls to the top before page 1 replaces it.
     */
    @Override
    public void onPriceSortSelected(int sort) {
        sortField = "price";
        pageIndex = 1;
        if (sort == 1) {
            sortOrder = "1";
        } else if (sort == 2) {
            sortOrder = "-1";
        }
        recyclerView.smoothScrollToPosition(0);
        loadBrandGoods();
    }

    @Override
    public void onAllSelected() {
        sortField = "";
        sortOrder = "";
        pageIndex = 1;
        recyclerView.smoothScrollToPosition(0);
        loadBrandGoods();
    }

    public void loadBrandGoods() {
        // A reload from page 1 drops a load-more still waiting out its delay, whose pageIndex ++
        // would otherwise turn the new first page into a second one.
        if (pageIndex == 1) {
            loadMoreHandler.removeCallbacksAndMessages(null);
        }
        // Captured so the callbacks can drop a response for an outdated page; for example, if page
        // 3 is in flight when a sort resets pageIndex to 1, the page-3 result is ignored.
        final int requestPage = pageIndex;
        GoodsApi.getInstance().loadSuperBrands("4", sortField, sortOrder, String.valueOf(pageIndex), String.valueOf(10), new TaskCallback<BigBrandJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> errorInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                ToastUtils.showLongToastText(errorInfo.second);
                showEmptyOrLoadEnd();
            }

            @Override
            public void onSuccess(BigBrandJson bigBrandJson) {
                if (requestPage != pageIndex) {
                    return;
                }
                if (!ListUtils.isListEmpty(bigBrandJson.getData())) {
                    if (adapter.getEmptyView().getVisibility() == View.VISIBLE) {
                        adapter.getEmptyView().setVisibility(View.GONE);
                    }
                    if (pageIndex == 1) {
                        adapter.setNewData(bigBrandJson.getData());
                    } else {
                        adapter.addData(bigBrandJson.getData());
                    }

                    // A full page of 10 means more may exist; a page of 7, for example, marks the
                    // end of the list.
                    if (bigBrandJson.getData().size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    showEmptyOrLoadEnd();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The adapter starts with no data and is bound before the default empty view is installed;
     * that view's retry button is hidden.
     */
    @Override
    protected void initData() {
        adapter = new BigBrandAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.showDefaultEmptyView(getLayoutInflater(), recyclerView);
        adapter.getEmptyView().findViewById(R.id.empty_retry_button).setVisibility(View.GONE);
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        tabLayout = rootView.findViewById(R.id.tabLayout);
    }

    @Override
    public void onSalesSortSelected(int sort) {
        sortField = "sales";
        pageIndex = 1;
        if (sort == 1) {
            sortOrder = "1";
        } else if (sort == 2) {
            sortOrder = "-1";
        }
        recyclerView.smoothScrollToPosition(0);
        loadBrandGoods();
    }

    /**
     * Public entry that restarts from page 1 with the current sort settings.
     */
    public void resetAndReload() {
        pageIndex = 1;
        loadBrandGoods();
    }

    /**
     * Only the buy button reacts. An empty user token counts as signed out; otherwise the item is
     * read from this fragment's adapter field, which the parameter of the same name would
     * otherwise shadow.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_go_buy) {
            if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
                ToastUtils.showLongToastText("请先登录");
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // 添加到购物车
                addToCart(this.adapter.getData().get(position));
            }
        }
    }

    /**
     * Opens the detail screen keyed by the tapped item's spu id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent detailIntent = new Intent(activity, GoodsDetailActivity.class);
        detailIntent.putExtra("keyGoodsId", this.adapter.getData().get(position).getSpuId());
        activity.startActivity(detailIntent);
    }

    public void onScreenClick() {

    }
}
