/*
 * Lets the user pick one item of an order for an after-sale request. The order id arrives through
 * newInstance, and opening the dialog fetches the order detail and fills a vertical list with its
 * items. Tapping an item is accepted only when its after-sale level is "1"; then the item goes to
 * the GoodsChosenListener and the dialog closes. The dialog also closes itself on a missing id, a
 * request error or an order with no items.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.user.order.AfterSaleChooseGoodsAdapter;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.order.OrderDetailJson;
import com.lantanor.mall.entity.user.order.OrderJson;

/**
 * 用以展示售后可选择的商品
 */
public class ChooseAfterSaleGoodsDialog extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog ;
    /**
     * Created only when an order id is present, so it exists whenever loadOrderGoods runs.
     */
    private AfterSaleChooseGoodsAdapter adapter;
    /**
     * Set through setListener rather than arguments; a null listener means a valid pick just
     * closes the dialog.
     */
    private GoodsChosenListener listener;
    private String orderId;

    /**
     * Asks OrderApi for the detail of orderId; the list is empty until onSuccess supplies the
     * order items.
     */
    private void loadOrderGoods() {
        OrderApi.getInstance().getOrderDetail(orderId, new HttpCallback<OrderDetailJson, ApiErrorBean<Integer, String>>() {

            @Override
            public void onError(ApiErrorBean<Integer, String> integerStringApiErrorBean) {
                ToastUtils.showToastText(integerStringApiErrorBean.message);
                // A failed request shows the server message and closes the dialog, since there is
                // nothing to choose from.
                dismiss();
            }

            @Override
            public void onSuccess(OrderDetailJson orderDetailJson) {
                // The order status is given to the adapter before the items are set, so it is
                // already there when the rows are bound.
                adapter.setOrderStatus(orderDetailJson.getData().getStatus());
                if (!ListUtils.isEmpty(orderDetailJson.getData().getOrderItemEntityList())) {
                    adapter.setNewData(orderDetailJson.getData().getOrderItemEntityList());
                } else {
                    // An order with an empty or missing item list closes the dialog instead of
                    // showing an empty list.
                    dismiss();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stores the order id under "keyId", the key onCreateDialog reads back.
     */
    public static ChooseAfterSaleGoodsDialog newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("keyId",id);
        ChooseAfterSaleGoodsDialog fragment = new ChooseAfterSaleGoodsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(GoodsChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the cancel button and the close icon dismiss without notifying the listener.
            case R.id.cancel:
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog_corner_8);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_after_sale_goods,null);
        //设置样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //设置可在外部点击的
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //设置弹窗位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);

        //设置大小是顶满、所以要对齐进行配置
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Gravity BOTTOM replaces the START | BOTTOM set on the window, and width and height are
        // both MATCH_PARENT, so the window fills the screen.
        lParams.gravity = Gravity.BOTTOM;
        lParams.dimAmount = 0.5f;
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (getArguments() != null) {
            orderId = getArguments().getString("keyId", "");
        }
        // A missing argument bundle leaves orderId null and an absent key gives "", and both count
        // as empty, so the dialog shows a toast and dismisses without building the list or loading
        // anything.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToastText("数据传递异常");
            dismiss();
        } else {
            BaseRecyclerView recyclerView = view.findViewById(R.id.goods_choose_rv);
            recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));
            adapter = new AfterSaleChooseGoodsAdapter(null);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The outer adapter field is used rather than the callback's adapter
                    // parameter. Level "1" means the item can be chosen, "0" means after-sale is
                    // already requested, and any other value, including null, means it is not
                    // supported.
                    if (TextUtils.equals("1", ChooseAfterSaleGoodsDialog.this.adapter.getData().get(position).getAfterSaleLevel())) {
                        if (listener != null) {
                            listener.onGoodsSelected(ChooseAfterSaleGoodsDialog.this.adapter.getData().get(position));
                        }
                        // The listener is called before dismiss, so it receives the item while
                        // this dialog is still attached.
                        dismiss();
                    } else if (TextUtils.equals("0", ChooseAfterSaleGoodsDialog.this.adapter.getData().get(position).getAfterSaleLevel())) {
                        ToastUtils.showToastText("该商品已申请售后");
                    } else {
                        ToastUtils.showToastText("该商品不支持售后");
                    }
                }
            });

            view.findViewById(R.id.close).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            // Called last, after the adapter is bound to the RecyclerView, so the success callback
            // has a list to fill.
            loadOrderGoods();
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }

    /**
     * Implemented by the caller to receive the order item the user chose; it is called at most
     * once per dialog, since a valid pick also dismisses it.
     */
    public interface  GoodsChosenListener {
        void onGoodsSelected(OrderJson.OrderGoodsList data);
    }
}
