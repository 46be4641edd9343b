/*
 * Shows the shopping cart as a two-column list of goods grouped under warehouse header rows, with
 * a bottom bar that keeps the checked total and the check-all state up to date. Each user action
 * (toggling a row, check-all, changing a count, deleting) calls a cart API first and changes the
 * adapter's rows only in the success callback; refreshBottomBar then recomputes the bar from those
 * rows. The adapter's row list is the shared state: item type 1 marks a header and type 2 marks
 * goods, and every pass over the data filters on that type. Settling groups the checked goods by
 * warehouse and either creates an order directly or hands the groups to a dialog when more than
 * one warehouse is involved. An add-to-cart event only sets needReload, and the cart is reloaded
 * when the fragment is next resumed or shown.
 */
package com.lantanor.mall.cart;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.callback.ToolbarListener;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.pop.DropDownPopupWindow;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lantanor.mall.R;
import com.lantanor.mall.api.CartApi;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.cart.ShoppingCartAdapter;
import com.lantanor.mall.common.decoration.StaggeredSpaceDecoration;
import com.lantanor.mall.dialog.CartSettleDialog;
import com.lantanor.mall.entity.cart.ShoppingCartJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.event.AddShoppingCartEvent;
import com.lantanor.mall.ui.activity.goods.GoodsDetailActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.ui.widget.layout.CartBottomLayout;
import com.lantanor.mall.util.EditTextFilters;
import com.lantanor.mall.util.ToastUtils;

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
 * The fragment is its own listener for the toolbar, pull-to-refresh, bottom bar, adapter clicks
 * and count changes, so all user input arrives through the overridden methods below.
 */
public class ShoppingCartFragment extends BaseFragment implements ToolbarListener, SwipeRefreshLayout.OnRefreshListener,
        CartBottomLayout.CartClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
        ShoppingCartAdapter.OnListCountChangeListener {

    /**
     * Bound in initView; loadCart and refreshBottomBar use these, so they must be bound before
     * initData runs.
     */
    private NavigationBarLayout navigationBar;
    private MSwipeRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private CartBottomLayout cartBottomLayout;

    /**
     * Holds the flattened header and goods rows; positions passed to callbacks index this list.
     */
    private ShoppingCartAdapter cartAdapter;
    /**
     * The edit-count popup's pieces are created on the first onCountInput and reused after that.
     */
    private View editPopupView;
    private AppCompatEditText editNumInput;
    private DropDownPopupWindow editNumPopup;
    /**
     * The count and row being edited in the popup; both are null when no edit is open, and the
     * enter button does nothing in that state.
     */
    private Integer editingNum;
    private Integer editingPosition;

    /**
     * Set by AddShoppingCartEvent and cleared only by a successful loadCart.
     */
    private boolean needReload;

    /**
     * Check-all is true only when the list is non-empty and no goods row is unchecked; header rows
     * are skipped. The total text comes from calculateTotalPrice over the same rows.
     */
    private void refreshBottomBar() {
        boolean isEmpty = ListUtils.isListEmpty(cartAdapter.getData());
        boolean checkAll = false;
        if (!isEmpty) {
            checkAll = true;
            for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
                if (2 == item.getItemType()) {
                    if (!item.isChecked()) {
                        checkAll = false;
                        break;
                    }
                }
            }
        }
        cartBottomLayout.setTotalText(calculateTotalPrice());
        cartBottomLayout.setCheckAll(checkAll);
    }

    /**
     * Rebuilds the list as one header followed by its goods for each distinct non-null warehouse,
     * and drops rows whose warehouse is null. Example: goods in A, B, A become header A, goods 1,
     * goods 3, header B, goods 2. Group order follows HashSet iteration, not the server order.
     */
    private void groupByWarehouse(final List<ShoppingCartJson.ShoppingCartList> data) {
        List<ShoppingCartJson.ShoppingCartList> groupData = new ArrayList<>();
        Set<String> warehouseSet = new HashSet<>();

        for (ShoppingCartJson.ShoppingCartList group : data) {
            if (group.getWarehouse() == null) {
                continue;
            }

            warehouseSet.add(group.getWarehouse());
        }

        // item type 1: warehouse header, item type 2: goods in the cart
        for (String warehouse : warehouseSet) {
            ShoppingCartJson.ShoppingCartList headerItem = new ShoppingCartJson.ShoppingCartList();
            headerItem.setWarehouse(warehouse);
            headerItem.setItemType(1);
            groupData.add(headerItem);

            for (ShoppingCartJson.ShoppingCartList child : data) {
                if (child.getWarehouse() == null) {
                    continue;
                }

                // Type 2 is set on every non-null row on each pass, so server rows always become
                // goods rows whatever type they carried.
                child.setItemType(2);
                if (warehouse.equals(child.getWarehouse())) {
                    groupData.add(child);
                }
            }
        }

        // Replaces all adapter data and ends load-more, because the whole cart arrives in one
        // response.
        cartAdapter.setNewData(groupData);
        cartAdapter.loadMoreEnd();
    }

    /**
     * Removes one SKU on the server, sent as a one-element JSON array, then drops the row at
     * position locally.
     */
    private void deleteItem(String skuId, final int position) {
        List<String> items = new ArrayList<>();
        items.add(skuId);
        final String json = JSON.toJSONString(items);
        showLoading();
        CartApi.getInstance().removeFromCart(json, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (cartAdapter == null) {
                    return;
                }

                // position must still point at the same row when the reply arrives; the row is not
                // searched for again by SKU.
                cartAdapter.getData().remove(position);
                cartAdapter.notifyItemRemoved(position);
                //去掉多余的店铺标题
                for (int i = cartAdapter.getData().size() - 1; i >= 0; i--) {
                    if (1 == cartAdapter.getData().get(i).getItemType()) {
                        ShoppingCartJson.ShoppingCartList nextItem = cartAdapter.getItem(i + 1);
                        if (null == nextItem || 1 == nextItem.getItemType()) {
                            cartAdapter.remove(i);
                        }
                    }
                }

                refreshBottomBar();
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Sets the checked state of every cart line on the server, then mirrors it in the local rows.
     */
    private void checkAllItems(final boolean checkAll) {
        // The call is skipped only when there is no goods row at all, because hasCheckedItem
        // answers true for any goods row, checked or not.
        if (!hasCheckedItem()) {
            return;
        }

        showLoading();
        CartApi.getInstance().setAllChecked(checkAll, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult result) {
                if (cartAdapter == null) {
                    return;
                }

                cartBottomLayout.setCheckAll(checkAll);
                for (int i = 0; i < cartAdapter.getData().size(); i++) {
                    ShoppingCartJson.ShoppingCartList item = cartAdapter.getData().get(i);
                    if (2 == item.getItemType()) {
                        // Rush-purchase rows with status 1 are forced to unchecked whatever
                        // checkAll is, which matches the tap guard in onItemChildClick.
                        if (TextUtils.equals("true", item.getIsRushPurchase())
                                && item.getRushPurchaseStatus() != null
                                && item.getRushPurchaseStatus() == 1) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(checkAll);
                        }
                    }
                }

                // The whole list is redrawn because every goods row may have changed.
                cartAdapter.notifyDataSetChanged();
                refreshBottomBar();
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Asks the server to create an order and opens the submit screen with the returned id under
     * keyRandomId, plus keyFromCart set to true. No SKU list is sent, so the checked flags must
     * already be in sync through the earlier updateChecked or setAllChecked calls.
     */
    private void goToSubmitOrder() {
        showLoading();
        OrderApi.getInstance().createOrder(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(StringJson result) {
                Intent intent = new Intent(activity, OrderSubmitActivity.class);
                intent.putExtra("keyRandomId", result.getData());
                intent.putExtra("keyFromCart", true);
                startActivity(intent);
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Returns the checked goods SKU ids as a JSON array string, or an empty string when nothing is
     * checked; onSettleClick only tests it for emptiness.
     */
    private String getCheckedSkuIds() {
        if (ListUtils.isListEmpty(cartAdapter.getData())) {
            return "";
        }

        List<String> skuIds = new ArrayList<>();
        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (2 == item.getItemType() && item.isChecked()) {
                skuIds.add(item.getSkuId());
            }
        }

        return ListUtils.isListEmpty(skuIds) ? "" : JSON.toJSONString(skuIds);
    }

    /**
     * The loading indicator is shown only when the pull-to-refresh spinner is not already running,
     * and onComplete stops both.
     */
    private void loadCart() {
        if (!refreshLayout.isRefreshing()) {
            showLoading();
        }
        CartApi.getInstance().queryCart(new TaskCallback<ShoppingCartJson, Pair<Integer, String>>() {
            @Override
            public void onSuccess(ShoppingCartJson result) {
                // Because needReload is cleared only on success, a failed load is tried again on
                // the next resume or show.
                needReload = false;
                // The goods list in the response goes straight into groupByWarehouse, which
                // rebuilds all rows.
                groupByWarehouse(result.getData().getSkuInfoEntityList());
                refreshBottomBar();
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {
                refreshLayout.setRefreshing(false);
                dismissLoading();
            }
        });
    }

    /**
     * Sums price times num over the checked goods rows, starting from "0.00", using the string
     * BigDecimal helpers. Example: a checked row at "12.50" with num "3" adds 12.50 × 3 = 37.50,
     * and unchecked rows add nothing.
     */
    private String calculateTotalPrice() {
        if (ListUtils.isListEmpty(cartAdapter.getData())) {
            return "0.00";
        }

        String totalPrice = "0.00";
        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (2 == item.getItemType() && item.isChecked()) {
                String itemTotalPrice = BigDecimalUtils.multiplyStringsScaled2(item.getSkuRetailPrice(), item.getNum());
                totalPrice = BigDecimalUtils.addStringsScaled2(totalPrice, itemTotalPrice);
            }
        }

        return totalPrice;
    }

    /**
     * Returns true as soon as any goods row exists, whatever its checked flag; an empty list or a
     * list of only headers gives false.
     */
    private boolean hasCheckedItem() {
        if (ListUtils.isListEmpty(cartAdapter.getData())) {
            return false;
        }

        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (2 == item.getItemType()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets up a two-column vertical staggered grid with gap handling off and a 12dp spacing
     * decoration. The adapter starts empty with an image empty view and is bound before loadCart
     * fills it.
     */
    private void initAdapter() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(StaggeredSpaceDecoration.ofDp(12));

        cartAdapter = new ShoppingCartAdapter(activity, new ArrayList<>());
        cartAdapter.showEmptyViewWithImage(getLayoutInflater(), recyclerView, R.mipmap.icon_empty_order_list);
        cartAdapter.setEmptyTextResource(R.string.exception_empty_view);
        cartAdapter.bindToRecyclerView(recyclerView);
    }

    /**
     * newNum is the count to show and modify is the signed change sent to the server. Stock is
     * only checked when increasing. If the current count plus modify exceeds stock, the count is
     * capped to stock and only the change up to stock is sent. Example: stock "5", count "3",
     * modify +4 gives 7 > 5, so +2 is sent and the count becomes "5". A count already at or above
     * stock is kept and nothing is sent.
     */
    private void updateItemNum(final int position, final int newNum, final int modify) {
        ShoppingCartJson.ShoppingCartList cartItem = cartAdapter.getData().get(position);
        if (modify > 0 && !StringUtils.isNotLessThan(cartItem.getStocks(), StringUtils.toInt(cartItem.getNum()) + modify)) {
            ToastUtils.showLongToastText("已到达可购买上限");
            int stocks = StringUtils.toInt(cartItem.getStocks());
            int current = StringUtils.toInt(cartItem.getNum());
            if (stocks > current) {
                // The recursive call passes the capped target and the remaining difference, so
                // current plus modify equals stock and the second call passes the check and
                // reaches the server.
                updateItemNum(position, stocks, stocks - current);
                return;
            }
            // The count is already at or above stock, so the stored item is set again and the row
            // is redrawn from its unchanged count.
            cartAdapter.setData(position, cartItem);

            return;
        }

        if (null == cartItem) {
            return;
        }

        showLoading();
        CartApi.getInstance().addToCart(cartItem.getSkuId(), modify, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The row is read again by position when the reply arrives, and only then is its
                // count stored, so the model changes only after the server accepts.
                ShoppingCartJson.ShoppingCartList item = cartAdapter.getItem(position);
                if (null == item) {
                    return;
                }

                item.setNum(String.valueOf(newNum));
                cartAdapter.setData(position, item);
                refreshBottomBar();

                // If the edit popup is still showing when the reply arrives, it is closed and the
                // edit state is cleared.
                if (editNumPopup != null && editNumPopup.isShowing()) {
                    editNumPopup.dismiss();
                    editingNum = null;
                    editingPosition = null;
                }
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                ShoppingCartJson.ShoppingCartList item = cartAdapter.getItem(position);
                if (null == item) {
                    return;
                }

                // Writes back the count from before the change. Example: newNum 5 with modify 2
                // writes "3".
                item.setNum(String.valueOf(newNum - modify));
                cartAdapter.setData(position, item);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the flipped checked state for one SKU, with a null id sent as an empty string. The
     * local flag flips only on success, so a rejected toggle leaves the row unchanged.
     */
    private void toggleItemChecked(ShoppingCartJson.ShoppingCartList item, final int position) {
        showLoading();
        List<String> items = new ArrayList<>();
        items.add(StringUtils.nullToEmpty(item.getSkuId()));
        String json = JSON.toJSONString(items);
        boolean checked = !item.isChecked();
        CartApi.getInstance().updateChecked(json, checked, new TaskCallback<BaseResult, Pair<Integer, String>>() {
            @Override
            public void onSuccess(BaseResult result) {
                ShoppingCartJson.ShoppingCartList item = cartAdapter.getItem(position);
                if (null == item) {
                    return;
                }

                item.setChecked(!item.isChecked());
                cartAdapter.setData(position, item);
                refreshBottomBar();
            }

            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    public static ShoppingCartFragment newInstance() {
        return new ShoppingCartFragment();
    }

    @Override
    protected void initListener() {
        navigationBar.setOnNavgationBarClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        cartBottomLayout.setOnCartClickListener(this);
        cartAdapter.setOnItemClickListener(this);
        cartAdapter.setOnItemChildClickListener(this);
        cartAdapter.setOnListCountChangeListener(this);
        // The guard is needed because EventBus throws when the same subscriber registers twice;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On finger up anywhere in the list, the open swipe menu held in SwipeMenuLayout's static
        // cache is closed smoothly. Returning false leaves the touch to the RecyclerView, so
        // scrolling and clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void onViewClick(View view) {
        // Handles the enter and cancel buttons of the edit-count popup built in onCountInput.
        switch (view.getId()) {
            case R.id.edit_popup_enter_btn:
                hideKeyboard(editNumInput.getWindowToken());
                // An empty input just closes the popup and clears the edit state, with no server
                // call.
                if (editNumInput.getEditableText() == null || "".contentEquals(editNumInput.getEditableText())) {
                    editNumPopup.dismiss();
                    editingNum = null;
                    editingPosition = null;
                    return;
                }

                if (editingPosition == null || editingNum == null) {
                    return;
                }

                // modifyNum is the signed difference from the count at the time the popup opened.
                // Example: editing 3 and typing 7 sends +4, and typing 1 sends -2.
                int inputNum = Integer.parseInt(editNumInput.getEditableText().toString());
                int modifyNum = inputNum - editingNum;
                updateItemNum(editingPosition, inputNum, modifyNum);
                // The popup is closed right away, before the server replies.
                editNumPopup.dismiss();

                break;

            case R.id.edit_popup_cancel_btn:
                hideKeyboard(editNumInput.getWindowToken());
                if (editNumPopup != null) {
                    editNumPopup.dismiss();
                }
                editingNum = null;
                editingPosition = null;

                break;
        }
    }

    @Override
    public void onBackClick(View backView) {
    }

    @Override
    public void onEditClick(View editView) {
    }

    @Override
    public void onRefresh() {
        loadCart();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Only goods rows react. getItemViewType works on adapter positions, which count header views,
     * while position here indexes the data list, so the header count is added.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final ShoppingCartJson.ShoppingCartList item = cartAdapter.getItem(position);
        if (item == null) {
            return;
        }

        if (2 == adapter.getItemViewType(position + adapter.getHeaderLayoutCount())) {
            if (view.getId() == R.id.rl_prod) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("keyGoodsId", item.getSpuId());
                startActivity(intent);
            } else if (view.getId() == R.id.iv_select) {
                // Rush-purchase rows with status 1 cannot be toggled, so taps on their selector
                // are ignored.
                if (TextUtils.equals("true", item.getIsRushPurchase())
                        && item.getRushPurchaseStatus() != null
                        && item.getRushPurchaseStatus() == 1) {
                    return;
                }

                toggleItemChecked(item, position);
            } else if (view.getId() == R.id.tv_delete) {
                deleteItem(item.getSkuId(), position);
            }
        }
    }

    @Override
    public void onCheckAllClick(View checkAllView, boolean isChecked) {
        checkAllItems(isChecked);
    }

    /**
     * Requires at least one checked goods row, then groups the checked goods by warehouse.
     */
    @Override
    public void onSettleClick(View settleView) {
        if (StringUtils.isEmpty(getCheckedSkuIds())) {
            ToastUtils.showLongToast(R.string.please_select_at_least_one_product);
            return;
        }

        Map<String, List<ShoppingCartJson.ShoppingCartList>> groups = new HashMap<>();

        for (ShoppingCartJson.ShoppingCartList item : cartAdapter.getData()) {
            if (item.getItemType() != 2 || !item.isChecked()) {
                continue;
            }

            // A key is only ever put together with a non-empty list, so an existing key yields
            // that list and the item is appended to it.
            if (groups.containsKey(item.getWarehouse())) {
                List<ShoppingCartJson.ShoppingCartList> groupItems = groups.get(item.getWarehouse());
                if (groupItems == null) {
                    groupItems = new ArrayList<>();
                }
                groupItems.add(item);
            } else {
                List<ShoppingCartJson.ShoppingCartList> groupItems = new ArrayList<>();
                groupItems.add(item);
                groups.put(item.getWarehouse(), groupItems);
            }
        }

        // With a single warehouse, every checked item must share the first item's trade type; one
        // mismatch shows a toast and stops before any order is created.
        if (groups.size() <= 1) {
            for (String key : groups.keySet()) {
                List<ShoppingCartJson.ShoppingCartList> groupItems = groups.get(key);
                if (ListUtils.isListEmpty(groupItems)) {
                    continue;
                }

                String tradeType = groupItems.get(0).getTradeType();
                for (ShoppingCartJson.ShoppingCartList item : groupItems) {
                    if (!TextUtils.equals(tradeType, item.getTradeType())) {
                        ToastUtils.showLongToastText("不同贸易类型的商品不能合并下单哦");
                        return;
                    }
                }
            }

            goToSubmitOrder();
        } else {
            // With several warehouses, the grouped map goes to CartSettleDialog and no order is
            // created here.
            CartSettleDialog.newInstance(groups).showDialog(getChildFragmentManager(), "settle_style_dialog");
        }
    }

    /**
     * The row's count controls report the target and the signed step, and both go through the same
     * stock check as popup input.
     */
    @Override
    public void onCountChanged(int position, int newNum, int modifyNum) {
        updateItemNum(position, newNum, modifyNum);
    }

    /**
     * Opens a centered popup where a count can be typed for the row at position.
     */
    @Override
    public void onCountInput(int position, int num) {
        // The view, its input filters and its click wiring are built once; the enter and cancel
        // ids are handled in onViewClick.
        if (editPopupView == null) {
            editPopupView = getLayoutInflater().inflate(R.layout.popup_edit_num, null);
            editNumInput = editPopupView.findViewById(R.id.edit_num_input);
            editPopupView.findViewById(R.id.edit_popup_cancel_btn).setOnClickListener(this);
            editPopupView.findViewById(R.id.edit_popup_enter_btn).setOnClickListener(this);

            EditTextFilters.disallowSpaces(editNumInput);
            EditTextFilters.disallowSpecialChars(editNumInput);
            EditTextFilters.limitMaxValue(editNumInput, 999);
        }

        if (editNumPopup == null) {
            // The width is the screen width less 48dp on each side and the height is 166dp. The
            // popup is focusable with the input method needed so the keyboard can open for the
            // field, and touches outside close it.
            editNumPopup = new DropDownPopupWindow(editPopupView,
                    ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPxInt(activity, 48) * 2,
                    ScreenUtils.dpToPxInt(activity, 166));
            editNumPopup.setFocusable(true);
            editNumPopup.setBackgroundDrawable(new ColorDrawable());
            editNumPopup.setOutsideTouchable(true);
            editNumPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            editNumPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // The dismiss listener restores full window alpha, undoing the 0.5 dim set just below,
        // however the popup closes.
        editNumPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        editNumInput.setText(String.valueOf(num));

        editNumPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The edit state is recorded for the enter button, which computes the change from
        // editingNum.
        editingNum = num;
        editingPosition = position;
    }

    @Override
    protected void initData() {
        // The activity is captured before initAdapter, which passes it to the adapter; cartAdapter
        // must exist before initListener attaches listeners to it.
        activity = getActivity();
        initAdapter();
        loadCart();
    }

    @Override
    protected void initView(View view) {
        navigationBar = view.findViewById(R.id.cart_navigation_bar_layout);
        refreshLayout = view.findViewById(R.id.cart_swipe_refresh);
        recyclerView = view.findViewById(R.id.cart_sticky_layout);
        cartBottomLayout = view.findViewById(R.id.cart_bottom_layout);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Only marks the cart as stale; the reload waits until the fragment is resumed or shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AddShoppingCartEvent event) {
        needReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when flagged and not hidden; a hidden fragment waits for onHiddenChanged.
        if (needReload && !isHidden()) {
            loadCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads it only if an add-to-cart event arrived since the
        // last successful load.
        if (!hidden && needReload) {
            loadCart();
        }
    }
}
