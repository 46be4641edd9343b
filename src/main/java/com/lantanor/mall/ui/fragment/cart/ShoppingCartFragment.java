/*
 * Shows the shopping cart as warehouse header rows, each followed by that warehouse's goods rows,
 * loaded from CartApi and rebuilt by groupByWarehouse. Checking one row, selecting all and
 * deleting call CartApi first and change the local rows only in the success callback. Afterwards
 * refreshSummary recomputes the bottom bar's total and select-all state from the adapter data. Row
 * type 1 marks a header and type 2 a goods row, and most loops skip anything that is not type 2.
 * An AddShoppingCartEvent only sets needReload, and the reload happens the next time the fragment
 * is resumed or shown.
 */
package com.lantanor.mall.ui.fragment.cart;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.cart.ShoppingCartAdapter;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.entity.cart.ShoppingCartJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.widget.dialog.ChooseSettleStyleDialog;
import com.lantanor.mall.ui.widget.layout.CartBottomLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for the toolbar, pull-to-refresh, the bottom bar, adapter clicks and count changes, so
 * initListener wires all of them to this one instance.
 */
public class ShoppingCartFragment extends BaseFragment implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener, CartBottomLayout.OnCartClickListener, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, ShoppingCartAdapter.OnListCountChangeListener {
    private NavigationBarLayout navigationBar;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private CartBottomLayout bottomLayout;

    private ShoppingCartAdapter cartAdapter;
    /**
     * Set by AddShoppingCartEvent and cleared only when a load succeeds, so a failed reload is
     * tried again on the next resume or unhide.
     */
    private boolean needReload;

    /**
     * Built lazily on the first onCountInputClick and reused after that.
     */
    private AppCompatEditText popupEditText;
    private View popupContentView;
    private DropDownPopupWindow quantityPopup;

    /**
     * The quantity shown when the popup opened and the row it edits. Both null means no popup edit
     * is pending, and tvConfirm then does nothing.
     */
    private Integer oldQuantity;
    private Integer editPosition;

    /**
     * Sends the select-all state to the server, then mirrors it on the goods rows. Does nothing
     * when the cart has no goods rows.
     */
    private void selectAll(boolean all) {
        if (!hasGoodsItems()) return;
        showLoadingDialog();
        CartApi.getInstance().checkAll(all, new HttpCallback<BaseResult,
                ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult response) {
                if (cartAdapter == null) return;
                bottomLayout.setCheckAll(all);
                for (int i = 0; i < cartAdapter.getData().size(); i++) {
                    ShoppingCartJson.ShoppingCartList encashment = cartAdapter.getData().get(i);
                    // Rush-purchase rows with status 1 are forced unchecked even on select-all,
                    // which matches onItemChildClick refusing to toggle them.
                    if (2 == encashment.getItemType()) {
                        if (TextUtils.equals("true", encashment.getIsRushPurchase())
                                && encashment.getRushPurchaseStatus() != null && encashment.getRushPurchaseStatus() == 1) {
                            encashment.setChecked(false);
                        } else {
                            encashment.setChecked(all);
                        }
                    }
                }
                cartAdapter.notifyDataSetChanged();
                refreshSummary();
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> err) {
                ToastUtils.showToastText(err.message);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Asks OrderApi for a submit id first; the order page opens only once that id arrives, and a
     * failure only shows a toast.
     */
    private void goToOrderSubmit() {
        showLoadingDialog();
        OrderApi.getInstance().createSubmitId(new HttpCallback<StringJson,
                ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(StringJson response) {
                Intent intent = new Intent(mActivity, OrderSubmitActivity.class);
                intent.putExtra("keyRandomId", response.getData());
                intent.putExtra("keyFromCart", true);
                startActivity(intent);
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> err) {
                ToastUtils.showToastText(err.message);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns the checked goods sku ids as a JSON array, or an empty string when the data is empty
     * or nothing is checked. onSettleClick only tests that emptiness.
     */
    private String getCheckedSkuIdsJson() {
        if (ListUtils.isEmpty(cartAdapter.getData())) return "";
        List<String> skuIds = new ArrayList<>();
        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (2 == item.getItemType()) {
                if (item.isChecked()) {
                    skuIds.add(item.getSkuId());
                }
            }
        }
        return ListUtils.isEmpty(skuIds) ? "" : JSON.toJSONString(skuIds);
    }

    /**
     * Sends the opposite of the row's current checked state for its single sku, with a null sku id
     * sent as an empty string. On success the local flag at position is flipped and the totals
     * refreshed; on failure the row stays as it was.
     */
    private void toggleItemChecked(final ShoppingCartJson.ShoppingCartList itemEntity, final int position) {
        showLoadingDialog();
        List<String> skuIds = new ArrayList<>();
        skuIds.add(StringUtils.getNoneNullString(itemEntity.getSkuId()));
        final CartApi cartApi = CartApi.getInstance();
        cartApi.checkGoods(JSON.toJSONString(skuIds), !itemEntity.isChecked(), new HttpCallback<BaseResult,
                ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult response) {
                // The row is read again by position in the callback; if no row is found there, the
                // response is ignored.
                ShoppingCartJson.ShoppingCartList data = cartAdapter.getItem(position);
                if (data == null) return;
                data.setChecked(!data.isChecked());
                cartAdapter.setData(position, data);
                refreshSummary();
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> err) {
                ToastUtils.showToastText(err.message);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Deletes one sku on the server, then removes its row and any warehouse header left with no
     * goods below it.
     */
    private void removeItem(String skuId, final int position) {
        List<String> skuIds = new ArrayList<>();
        skuIds.add(skuId);
        String skuIdsJson = JSON.toJSONString(skuIds);
        showLoadingDialog();
        final CartApi cartApi = CartApi.getInstance();
        cartApi.deleteGoods(skuIdsJson, new HttpCallback<BaseResult,
                ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult response) {
                if (cartAdapter == null) return;
                cartAdapter.getData().remove(position);
                cartAdapter.notifyItemRemoved(position);
                // 分组排版  判断是否需要移除标题
                for (int i = cartAdapter.getData().size() - 1; i >= 0; i--) {
                    if (1 ==
                            cartAdapter.getData().get(i).getItemType()) {
                        ShoppingCartJson.ShoppingCartList nextEntity = cartAdapter.getItem(i + 1);
                        if (nextEntity == null || 1 == nextEntity.getItemType()) {
                            cartAdapter.remove(i);
                        }
                    }
                }
                refreshSummary();
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> err) {
                ToastUtils.showToastText(err.message);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 价格计算
     */
    private String calculateTotalPrice() {
        // Sums price times quantity over the checked goods rows, using BigDecimalUtils on strings
        // and starting from "0.00". Example: checked rows at 10.50 x 2 and 3.00 x 1 add 21 and 3
        // for 24. Header rows and unchecked rows are skipped.
        String totalPrice = "0.00";
        if (!ListUtils.isEmpty(cartAdapter.getData())) {
            for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
                if (2 != item.getItemType()) continue;
                if (!item.isChecked()) continue;
                String allItemTotal = BigDecimalUtils.multiply(item.getSkuRetailPrice(), item.getNum());
                totalPrice = BigDecimalUtils.add(totalPrice, allItemTotal);
            }
        }
        return totalPrice;
    }

    /**
     * 是否存在商品项
     */
    private boolean hasGoodsItems() {
        // Returns true as soon as one type-2 row exists. Empty or header-only data gives false,
        // which makes selectAll a no-op.
        if (!ListUtils.isEmpty(cartAdapter.getData())) {
            for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
                if (2 != item.getItemType()) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * 金额统计
     */
    private void refreshSummary() {
        // Select-all reads false for empty data; otherwise it stays true unless some goods row is
        // unchecked, and header rows never count.
        boolean allChecked = false;
        if (!ListUtils.isEmpty(cartAdapter.getData())) {
            allChecked = true;
            for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
                if (2 != item.getItemType()) continue;
                if (!item.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
        }
        bottomLayout.setTotalText(calculateTotalPrice());
        bottomLayout.setCheckAll(allChecked);
    }

    private void loadCart() {
        // Pull-to-refresh already shows its own spinner, so the loading dialog is added only for
        // other callers; onComplete clears both either way.
        if (!refreshLayout.isRefreshing()) showLoadingDialog();
        final CartApi cartApi = CartApi.getInstance();
        cartApi.getCartList(new HttpCallback<ShoppingCartJson,
                ApiErrorBean<Integer, String>>() {
            @Override
            public void onSuccess(ShoppingCartJson response) {
                needReload = false;
                // Replaces the whole list, so checked flags and quantities come from the response,
                // not from the previous rows.
                groupByWarehouse(response.getData().getSkuInfoEntityList());
                refreshSummary();
            }

            @Override
            public void onFailure(ApiErrorBean<Integer, String> err) {
                ToastUtils.showToastText(err.message);
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Emits, for each distinct non-null warehouse, a new type-1 header row followed by that
     * warehouse's rows marked type 2. Rows without a warehouse are dropped. Warehouse order
     * follows HashSet iteration, so it is not tied to the server's order.
     */
    private void groupByWarehouse(List<ShoppingCartJson.ShoppingCartList> data) {
        List<ShoppingCartJson.ShoppingCartList> headEntityList = new ArrayList<>();
        Set<String> warehouse = new HashSet<>();
        for (ShoppingCartJson.ShoppingCartList item : data) {
            if (item.getWarehouse() == null) continue;
            warehouse.add(item.getWarehouse());
        }
        for (String wId : warehouse) {
            ShoppingCartJson.ShoppingCartList headEntity = new ShoppingCartJson.ShoppingCartList();
            headEntity.setWarehouse(wId);
            headEntity.setItemType(1);
            headEntityList.add(headEntity);
            for (ShoppingCartJson.ShoppingCartList item : data) {
                if (item.getWarehouse() == null) continue;
                item.setItemType(2);
                if (wId.equals(item.getWarehouse())) {
                    headEntityList.add(item);
                }
            }
        }
        cartAdapter.setNewData(headEntityList);
        // Tells the adapter there are no further pages, since the whole cart arrives in one
        // response.
        cartAdapter.loadMoreEnd();
    }

    private void initAdapter() {
        // Sets up a two-column staggered grid with gap handling off and 12 dp spacing. The adapter
        // is bound last so it attaches to the configured list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(12));
        cartAdapter = new ShoppingCartAdapter(mActivity, new ArrayList<ShoppingCartJson.ShoppingCartList>());
        cartAdapter.initEmptyView(getLayoutInflater(), recyclerView, 2131558629);
        cartAdapter.setEmptyText(2131690002);
        cartAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * position is the row, num the quantity the row should end with, and quantity the signed
     * change sent to the server. From the popup, an old value of 3 typed as 5 gives num 5 and
     * quantity 2; success stores "5", and failure stores num - quantity, which is "3".
     */
    private void changeQuantity(final int position, final int num, final int quantity) {
        ShoppingCartJson.ShoppingCartList data = cartAdapter.getData().get(position);
        // Only increases are checked against stock. When StringUtils.isEnough rejects current plus
        // change, the row is clamped to its stocks value and no request is sent.
        if (quantity > 0 && !StringUtils.isEnough(data.getStocks(), StringUtils.toInt(data.getNum()) + quantity)) {
            ToastUtils.showToastText("已到达可购买上限");
            data.setNum(data.getStocks());
            cartAdapter.setData(position, data);
            return;
        }

        final ShoppingCartJson.ShoppingCartList cartEntity = data;
        if (cartEntity == null) return;
        showLoadingDialog();
        CartApi cartApi = CartApi.getInstance();
        cartApi.changeNum(cartEntity.getSkuId(), quantity,
                new HttpCallback<BaseResult, ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> err) {
                        ToastUtils.showToastText(err.message);
                        ShoppingCartJson.ShoppingCartList data = cartAdapter.getItem(position);
                        // 操作失败 还原原先数值
                        if (data == null) return;
                        data.setNum(String.valueOf(num - quantity));
                        cartAdapter.setData(position, data);
                    }

                    @Override
                    public void onSuccess(BaseResult response) {
                        ShoppingCartJson.ShoppingCartList carr = cartAdapter.getItem(position);
                        if (carr == null) return;
                        carr.setNum(String.valueOf(num));
                        cartAdapter.setData(position, carr);
                        refreshSummary();
                        // A success also closes the popup if it is still showing and clears the
                        // pending edit.
                        if (quantityPopup != null && quantityPopup.isShowing()) {
                            quantityPopup.dismiss();
                            oldQuantity = null;
                            editPosition = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        dismissLoadingDialog();
                    }
                });
    }

    public static ShoppingCartFragment createInstance() {
        return new ShoppingCartFragment();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView(View view) {
        navigationBar = view.findViewById(R.id.navigationBar);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        bottomLayout = view.findViewById(R.id.bottomLayout);
    }

    /**
     * 布局文件
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shopping_cart;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // mActivity is set before initAdapter because the adapter is built with it, and the
        // adapter must exist before loadCart's callbacks touch it.
        mActivity = getActivity();
        initAdapter();
        loadCart();
    }

    /**
     * 绑定监听
     */
    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        bottomLayout.setOnCartClickListener(this);
        cartAdapter.setOnItemClickListener(this);
        cartAdapter.setOnItemChildClickListener(this);
        cartAdapter.setOnListCountChangeListener(this);
        // The check keeps a second register call from reaching EventBus, which rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On finger up, any open swipe menu cached by SwipeMenuLayout is closed; returning false
        // lets the list still handle the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();  //侧滑删除后自动关闭
                    }
                }
                return false;
            }
        });
    }

    /**
     * 事件处理器
     */
    @Override
    protected void onViewClick(View v) {
        // ivBack and tvConfirm belong to the quantity popup, which sets this fragment as their
        // click listener in onCountInputClick.
        switch (v.getId()) {
            case R.id.ivBack:
                hideSoftInput(popupEditText.getWindowToken());
                if (quantityPopup != null) {
                    quantityPopup.dismiss();
                }
                editPosition = null;
                oldQuantity = null;
                break;
            case R.id.tvConfirm:
                hideSoftInput(popupEditText.getWindowToken());
                // An empty field closes the popup with no request and drops the pending edit.
                if (popupEditText.getEditableText() == null
                        || popupEditText.getEditableText().toString().length() == 0) {
                    quantityPopup.dismiss();
                    editPosition = null;
                    oldQuantity = null;
                    break;
                }
                if (editPosition == null || oldQuantity == null) return;
                // The input filters cap the value at 999. The delta from oldQuantity is what
                // changeQuantity sends, and the popup closes right away without waiting for the
                // response.
                int quantity = Integer.parseInt(popupEditText.getEditableText().toString());
                int count = quantity - oldQuantity;
                changeQuantity(editPosition, quantity, count);
                quantityPopup.dismiss();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ShoppingCartJson.ShoppingCartList item = cartAdapter.getItem(position);
        if (item == null) return;
        // Adapter view types are indexed with header views included, so the header count is added.
        // Only goods rows react to child clicks.
        int viewType = adapter.getItemViewType(adapter.getHeaderLayoutCount() + position);
        if (viewType != 2) return;
        if (view.getId() == R.id.sdvIcon) {
            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            intent.putExtra("keyGoodsId", item.getSpuId());
            startActivity(intent);
        } else if (view.getId() == R.id.cbChecked) {
            // Rows that selectAll forces unchecked cannot be toggled here either.
            if (TextUtils.equals("true", item.getIsRushPurchase()) && item.getRushPurchaseStatus() != null && item.getRushPurchaseStatus() == 1) {
                return;
            }
            toggleItemChecked(item, position);
        } else if (view.getId() == R.id.tvDelete) {
            removeItem(item.getSkuId(), position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onRefresh() {
        loadCart();
    }

    @Override
    public void onCheckAllClick(View view, boolean isCheck) {
        selectAll(isCheck);
    }

    @Override
    public void onSettleClick(View view) {
        // Nothing checked means no order; the JSON string is only tested for emptiness.
        if (StringUtils.isEmpty(getCheckedSkuIdsJson())) {
            ToastUtils.showToast(R.string.select_at_least_one);
            return;
        }

        // Groups checked goods rows by warehouse. The list stored by put is the one get returns
        // later, so adding to it updates the map in place.
        Map<String, List<ShoppingCartJson.ShoppingCartList>> carts = new HashMap<>();
        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (item.getItemType() != 2) continue;
            if (!item.isChecked()) continue;
            if (carts.containsKey(item.getWarehouse())) {
                List<ShoppingCartJson.ShoppingCartList> cartEntityList = carts.get(item.getWarehouse());
                if (cartEntityList == null) cartEntityList = new ArrayList<>();
                cartEntityList.add(item);
                continue;
            }
            List<ShoppingCartJson.ShoppingCartList> cartEntityList = new ArrayList<>();
            cartEntityList.add(item);
            carts.put(item.getWarehouse(), cartEntityList);
        }
        // With more than one warehouse, the grouped map goes to ChooseSettleStyleDialog to choose
        // how to settle. With one warehouse, all its rows must share a trade type before the order
        // page opens.
        if (carts.size() > 1) {
            // 多个仓库商品需要选择结算类型
            ChooseSettleStyleDialog.newInstance(carts)
                    .show(getChildFragmentManager(), "settle_style_dialog");
        } else {
            for (String warehouse : carts.keySet()) {
                List<ShoppingCartJson.ShoppingCartList> items = carts.get(warehouse);
                if (ListUtils.isEmpty(items)) continue;
                String tradeType = items.get(0).getTradeType();
                for (ShoppingCartJson.ShoppingCartList item : items) {
                    // 如果商品贸易类型不同 不允许进行合单结算
                    if (!TextUtils.equals(tradeType, item.getTradeType())) {
                        ToastUtils.showToastText("不同贸易类型的商品不能合并下单哦");
                        return;
                    }
                }
            }
            goToOrderSubmit();
        }
    }

    @Override
    public void onBackClick(View v) {

    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Unregisters so EventBus no longer delivers to or holds this destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddShoppingCartEvent event) {
        // Only flags a reload; the load itself waits for onResume or onHiddenChanged, so a hidden
        // cart does not fetch.
        needReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with hide() still receives onResume, so isHidden holds the reload back
        // until onHiddenChanged shows it.
        if (needReload && !isHidden()) {
            loadCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (needReload) {
                loadCart();
            }
        }
    }

    @Override
    public void onCountInputClick(final int position, final int quantity) {
        // Inflated once. The filters block spaces and special characters and cap the value at 999.
        if (popupContentView == null) {
            popupContentView = getLayoutInflater().inflate(R.layout.popup_change_quantity, null);
            popupEditText = popupContentView.findViewById(R.id.etQuantity);
            popupContentView.findViewById(R.id.ivBack).setOnClickListener(this);
            popupContentView.findViewById(R.id.tvConfirm).setOnClickListener(this);

            EditTextFilters.disallowSpaces(popupEditText);
            EditTextFilters.disallowSpecialChars(popupEditText);
            EditTextFilters.limitMaxValue(popupEditText, 999);
        }
        if (quantityPopup == null) {
            // Width is the screen width minus 48 dp on each side and height is 166 dp. The empty
            // ColorDrawable background together with outside-touchable lets a tap outside dismiss
            // the popup.
            quantityPopup = new DropDownPopupWindow(popupContentView, ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dp2px(mActivity, 48) * 2, ScreenUtils.dp2px(mActivity, 166));
            quantityPopup.setFocusable(true);
            quantityPopup.setBackgroundDrawable(new ColorDrawable());
            quantityPopup.setOutsideTouchable(true);
            //弹出键盘时平移窗口 防止输入框被键盘遮挡
            quantityPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            quantityPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // The listener is reset on every open, and dismissal restores the window alpha that is
        // dimmed to 0.5 just below.
        quantityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        popupEditText.setText(String.valueOf(quantity));
        quantityPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Recorded for tvConfirm, which turns the typed value into a delta from oldQuantity.
        oldQuantity = quantity;
        editPosition = position;
    }

    @Override
    public void onCountChange(int position, int num, int quantity) {
        // Passed through unchanged, so the adapter must use changeQuantity's argument order: row,
        // target quantity, then signed change.
        changeQuantity(position, num, quantity);
    }
}
