/*
 * Lets the user choose one settlement group of shopping cart goods, shows its total, and creates
 * an order for it. newInstance wraps a map from group key to cart items in a SerializableMap
 * argument. initData turns each entry into a SettleStyleList row, sizes the ListView and shows the
 * total for the adapter's preselected row. Row clicks move the selection and recompute the total.
 * Submitting first calls the host's onSure; submitOrder then checks login and matching trade
 * types, calls createOrder and on success opens OrderSubmitActivity with the returned id.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.BigDecimalUtils;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.listview.SettleStyleAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.cart.SerializableMap;
import com.lantanor.mall.entity.cart.ShoppingCartJson;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.entity.user.order.CreateOrderParam;
import com.lantanor.mall.entity.user.order.SettleStyleList;
import com.lantanor.mall.ui.activity.user.login.LoginActivity;
import com.lantanor.mall.ui.activity.user.order.OrderSubmitActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseSettleStyleDialog extends BaseDialogFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ContentLoadingProgressBar loadingBar;
    private ListView listView;
    private TextView totalPriceText;
    private Dialog settleDialog;
    private DialogActionListener listener;
    /**
     * Holds one row per map entry, in the map's iteration order; the adapter's selected position
     * indexes into this list.
     */
    private List<SettleStyleList> settleStyles;
    private Map<String, List<ShoppingCartJson.ShoppingCartList>> goodsMap;
    private SettleStyleAdapter adapter;


    /**
     * Without a stored token, the user is sent to LoginActivity and no order is made; an
     * out-of-range selection does nothing.
     */
    private void submitOrder() {
        if (StringUtils.isEmpty(UserManager.getInstance().getToken())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (ListUtils.isOutOfBounds(settleStyles, adapter.getSelectedPosition())) {
            return;
        }
        List<ShoppingCartJson.ShoppingCartList> goods =
                settleStyles.get(adapter.getSelectedPosition()).getGoodsList();
        List<CreateOrderParam> param = new ArrayList<>();
        // The selected group must hold at least one item, since the first item's trade type is the
        // reference every other item is compared with. TextUtils.equals counts two null trade
        // types as equal.
        String tradeType = goods.get(0).getTradeType();
        for (ShoppingCartJson.ShoppingCartList item : goods) {
            if (!TextUtils.equals(tradeType, item.getTradeType())) {
                ToastUtils.showToastText("不同贸易类型的商品不能合并下单哦");
                return;
            }
            // Builds one CreateOrderParam per cart item, pairing the SKU id with the quantity
            // converted by StringUtils.toInt. A mismatch found midway discards the list and
            // nothing is sent.
            param.add(new CreateOrderParam(item.getSkuId(),
                    StringUtils.toInt(item.getNum())));
        }
        showLoadingDialog();
        // Only the item list is supplied; every other createOrder argument is null. The loading
        // dialog shown above is closed in onComplete.
        OrderApi.getInstance().createOrder(param, null,
                null, null, null,
                null, null,
                new HttpCallback<StringJson,
                        ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String>
                                                  error) {
                        ToastUtils.showToastText(error.message);
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onSuccess(StringJson result) {
                        // result.getData() is the id handed to the submit screen as keyRandomId,
                        // and keyFromCart marks the cart as the origin.
                        Intent intent = new Intent(context, OrderSubmitActivity.class);
                        intent.putExtra("keyRandomId", result.getData());
                        intent.putExtra("keyFromCart", true);
                        startActivity(intent);
                        dismiss();
                    }
                });
    }

    public static ChooseSettleStyleDialog newInstance
            (Map<String, List<ShoppingCartJson.ShoppingCartList>> map) {
        ChooseSettleStyleDialog dialog = new ChooseSettleStyleDialog();
        SerializableMap object = new SerializableMap();
        object.setMap(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", object);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Sets the list's height from its measured rows. measure(0, 0) measures each row with an
     * unspecified spec, so each row takes its natural height.
     */
    private void setListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, list);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
            // The check runs after a row is added, so at most five rows (indices 0 to 4) are
            // summed, while the divider term below uses the full count. For 8 rows of 100 px and a
            // 2 px divider, the height is 500 + 2 × 7 = 514 px.
            if (i > 3) {
                break;
            }
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeight + (list.getDividerHeight()
                * (adapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    private void updateTotalPrice(int position) {
        // Starts from "0.00", which is also the value shown for an out-of-range position or an
        // empty group.
        String totalPrice = "0.00";
        if (ListUtils.isOutOfBounds(settleStyles, position)
                || ListUtils.isEmpty(
                settleStyles.get(position).getGoodsList())) {
            totalPriceText.setText(String.format(getString(R.string
                    .pattern_order_total_price), totalPrice));
            return;
        }
        for (ShoppingCartJson.ShoppingCartList item :
                settleStyles.get(position).getGoodsList()) {
            // Sums price × quantity with BigDecimalUtils on strings. Items at 9.90 × 2 and 5.00 ×
            // 1 give 0.00 + 19.80 + 5.00, a total of 24.80 in value; the exact text depends on
            // BigDecimalUtils.
            totalPrice = BigDecimalUtils.add(totalPrice,
                    BigDecimalUtils.multiply(item.getSkuRetailPrice(),
                            item.getNum()));
        }
        totalPriceText.setText(String.format(getString(R.string
                .pattern_order_total_price), totalPrice));
    }

    private void initData() {
        context = getActivity();
        // A fresh list is made on each call. A null or empty map leaves it empty, and the total
        // then shows 0.00.
        settleStyles = new ArrayList<>();
        if (getArguments() != null) {
            SerializableMap object = (SerializableMap) getArguments().getSerializable("keyObject");
            if (object != null) {
                this.goodsMap = object.getMap();
            }
        }
        if (goodsMap != null && goodsMap.size() > 0) {
            for (Map.Entry<String, List<ShoppingCartJson.ShoppingCartList>> entry :
                    goodsMap.entrySet()) {
                settleStyles.add(new SettleStyleList(entry.getKey(), entry.getValue()));
            }
        }
        adapter = new SettleStyleAdapter(context, settleStyles);
        listView.setAdapter(adapter);
        setListViewHeight(listView);
        loadingBar.hide();
        // The adapter's starting position serves as the initial selection for the total.
        updateTotalPrice(adapter.getSelectedPosition());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing DialogActionListener is told of submit presses; otherwise the
        // error is logged and the listener stays null.
        if (context instanceof DialogActionListener) {
            this.listener = (DialogActionListener) context;
        } else {
            LogUtils.error(context.toString()
                    + " must implement OnSureCancelListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_settle:
                dismiss();
                break;
            case R.id.btn_submit_order:
                if (listener != null) {
                    // The host is notified before submitOrder runs, so it hears of the press even
                    // when the login or trade-type checks stop the order.
                    listener.onSure(0, "");
                }
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settleDialog = new Dialog(getActivity(), R.style.MyTransparentDpDialog);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_choose_settle_style, null);
        settleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settleDialog.setContentView(view);
        settleDialog.setCanceledOnTouchOutside(false);
        settleDialog.setCancelable(false);
        Window window = settleDialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // This replaces the gravity that setGravity wrote into the same attributes, so the window
        // ends up centered and full width.
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5F;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView closeButton = view.findViewById(R.id.iv_close_settle);
        listView = view.findViewById(R.id.lv_settle_style);
        loadingBar = view.findViewById(R.id.pb_settle_loading);
        totalPriceText = view.findViewById(R.id.tv_order_total_price);
        Button buyButton = view.findViewById(R.id.btn_submit_order);
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        initData();
        return settleDialog;
    }

    @Override
    public void onDestroy() {
        settleDialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
        updateTotalPrice(pos);
    }
}
