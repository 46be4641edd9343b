/*
 * Shows a non-cancelable dialog that splits a cart, passed in as a map from a key to its cart
 * lines, into selectable groups and orders the chosen group. newInstance packs the map into the
 * fragment arguments. onCreateDialog builds the window, binds the views and then calls initData,
 * which unpacks the map into settleList, fills the adapter, sizes the list and prints the first
 * total. Row taps move the adapter's selected position and reprice. The submit button notifies the
 * host's StatusListener, then calls submitOrder, which reads that same selected position to build
 * the order request and opens the order submit screen on success.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.SettleStyleAdapter;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.entity.cart.SerializableMap;
import com.lantanor.mall.entity.cart.ShoppingCartJson.ShoppingCartList;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.entity.user.order.SettleStyleList;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc: 不同结算方式弹窗
 */
public class CartSettleDialog extends BaseDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Dialog dialog;
    private ListView listView;
    private SettleStyleAdapter adapter;
    private ContentLoadingProgressBar loadingBar;
    private TextView totalPriceText;
    /**
     * One entry per map key, in the map's iteration order; the adapter's selected position indexes
     * into this list for both the total and the order.
     */
    private List<SettleStyleList> settleList;
    /**
     * Null until initData finds the map in the arguments; if the arguments lack it, it stays null
     * and settleList stays empty.
     */
    private Map<String, List<ShoppingCartList>> cartMap;
    /**
     * Host activity cast in onAttach; null when the host does not implement StatusListener, in
     * which case the submit click skips the callback.
     */
    private StatusListener listener;

    public CartSettleDialog() {
        // Required empty public constructor
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Without a token the user is sent to login and no order is built; the dialog is not
        // dismissed, so the user can submit again after returning.
        if (StringUtils.isEmpty(UserPrefs.getInstance().getUserToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // Guards against a selection that does not index settleList, for example when settleList
        // is empty because the map was missing.
        if (ListUtils.isIndexOutOfBounds(settleList, adapter.getSelectedPosition())) {
            return;
        }
        List<ShoppingCartList> cartLists = settleList.get(adapter.getSelectedPosition()).getGoodsList();
        List<CreateOrderParam> paramList = new ArrayList<>();
        // The first line's trade type is the reference that every line in the group must match;
        // one mismatch shows a toast and returns before any request is sent, discarding the partly
        // built paramList.
        String tradeType = cartLists.get(0).getTradeType();
        for (ShoppingCartList cartList : cartLists) {
            if (!TextUtils.equals(tradeType, cartList.getTradeType())) {
                ToastUtils.showLongToastText("不同贸易类型的商品不能合并下单哦");
                return;
            }
            // Each cart line becomes one param of SKU id and quantity, with the string count
            // converted by StringUtils.toInt.
            paramList.add(new CreateOrderParam(cartList.getSkuId(), StringUtils.toInt(cartList.getNum())));
        }
        // The loading indicator appears only once validation has passed; onComplete hides it
        // again.
        showLoading();
        OrderApi.getInstance().createOrderWithParams(paramList, null, null, null,
                null, null, null, new TaskCallback<StringJson, Pair<Integer, String>>() {
                    @Override
                    public void onError(Pair<Integer, String> error) {
                        ToastUtils.showLongToastText(error.second);
                    }

                    @Override
                    public void onSuccess(StringJson data) {
                        // 跳转到订单提交页面
                        Intent intent = new Intent(context, OrderSubmitActivity.class);
                        // The returned string goes to the submit screen under keyRandomId, with
                        // keyFromCart marking the cart as the source. The dialog is dismissed only
                        // after that screen is started, so a failed request leaves it open with
                        // the selection intact.
                        intent.putExtra("keyRandomId", data.getData());
                        intent.putExtra("keyFromCart", true);
                        startActivity(intent);
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Wraps the map in SerializableMap so it can sit in a Bundle under keyObject, the key initData
     * reads; passing it through the arguments lets the fragment rebuild its data when the system
     * recreates it.
     */
    public static CartSettleDialog newInstance(Map<String, List<ShoppingCartList>> maps) {
        CartSettleDialog settleDialog = new CartSettleDialog();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(maps);
        Bundle args = new Bundle();
        args.putSerializable("keyObject", serializableMap);
        settleDialog.setArguments(args);
        return settleDialog;
    }

    /**
     * Fixes the list height so it grows with its items up to five rows and scrolls beyond that.
     * The break comes after item i is added, so items 0 to 4 are counted. Dividers are added only
     * between counted rows: 7 rows of 100px with a 2px divider give 500 + 2 * 4 = 508.
     */
    private void setListViewHeight(ListView listView) {
        // Returns without change when no adapter is set; initData sets one just before calling
        // this.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each measurement.
            View listItem = adapter.getView(i, null, listView);
            // Both specs of 0 decode as MeasureSpec.UNSPECIFIED, so each row reports its own
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            if (i > 3) {
                // 最多按五个选项计算高度, 多了滑动
                break;
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (Math.min(adapter.getCount(), 5) - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 计算总金额
     *
     * @param position position
     */
    private void updateTotalPrice(int position) {
        // The total starts as the string "0.00" and each line's price times quantity is folded in
        // through the BigDecimalUtils string helpers. An invalid position or an empty group leaves
        // "0.00".
        String totalPrice = "0.00";
        if (!ListUtils.isIndexOutOfBounds(settleList, position)) {
            if (!ListUtils.isListEmpty(settleList.get(position).getGoodsList())) {
                // For example, lines priced 12.50 with quantity 2 and 3.00 with quantity 1 give
                // 25.00 and then 25.00 + 3.00 = 28.00.
                for (ShoppingCartList cartList : settleList.get(position).getGoodsList()) {
                    String price = BigDecimalUtils.multiplyStringsScaled2(cartList.getSkuRetailPrice(),
                            cartList.getNum());
                    totalPrice = BigDecimalUtils.addStringsScaled2(totalPrice, price);
                }
            }
        }
        // The total fills the placeholder of the unit_price_with_placeholder string resource.
        totalPriceText.setText(String.format(getString(R.string.unit_price_with_placeholder), totalPrice));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Rebinds context to the host activity; submitOrder's success handler uses it to build the
        // order screen intent.
        context = getActivity();
        settleList = new ArrayList<>();
        if (getArguments() != null) {
            SerializableMap serializableMap = (SerializableMap) getArguments().getSerializable("keyObject");
            if (serializableMap != null) {
                cartMap = serializableMap.getMap();
            }
        }
        // An absent or empty map leaves settleList empty, so the list shows no rows and the total
        // reads 0.00.
        if (cartMap != null && cartMap.size() > 0) {
            for (Map.Entry<String, List<ShoppingCartList>> entry : cartMap.entrySet()) {
                settleList.add(new SettleStyleList(entry.getKey(), entry.getValue()));
            }
        }
        adapter = new SettleStyleAdapter(context, settleList);
        listView.setAdapter(adapter);
        // The height is fixed only after setAdapter, because setListViewHeight measures rows
        // through the list's adapter.
        setListViewHeight(listView);
        // The data is already in hand, so the progress bar is hidden straight away.
        loadingBar.hide();
        // Prints the total for whatever row the new adapter reports as selected, before any tap.
        updateTotalPrice(adapter.getSelectedPosition());
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar_Fullscreen);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cart_settle, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Neither outside touches nor back cancel this dialog. In this class, only the close icon
        // and a successful order call dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        // The gravity assigned here overrides the earlier setGravity value once setAttributes
        // applies it, so the dialog ends up centered and full width.
        WindowManager.LayoutParams lays = window.getAttributes();
        lays.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        lays.dimAmount = 0.5f; //调节灰色透明度
        lays.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lays);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        AppCompatImageView closeImage = (AppCompatImageView) view.findViewById(R.id.iv_common_close);
        listView = (ListView) view.findViewById(R.id.lv_info);
        loadingBar = (ContentLoadingProgressBar) view.findViewById(R.id.loading_bar);
        totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
        Button submitBtn = (Button) view.findViewById(R.id.btn_handle);

        closeImage.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // initData has to run after the views above are bound, since it fills listView, hides
        // loadingBar and writes totalPriceText.
        initData();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is only logged, and listener then stays null.
            listener = (StatusListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnSureCancelListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_close:
                dismissDialog();
                break;
            case R.id.btn_handle:
                if (listener != null) {
                    // The host is told of the tap, with fixed arguments, before submitOrder runs
                    // its login and validation checks. It therefore hears of every tap, including
                    // taps that go to login or stop at a trade-type mismatch.
                    listener.onSure(0, "");
                }
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the Dialog built in onCreateDialog when the fragment is
        // destroyed.
        dialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The new position is both what the adapter highlights after notifyDataSetChanged and what
        // submitOrder later reads to pick the group to order.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        updateTotalPrice(position);
    }
}
