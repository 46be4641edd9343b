/*
 * Shows a full-screen bottom dialog that lists the goods of one order so the user can pick one for
 * an after-sale request. The id given to newInstance is read back in onCreateDialog. If it is
 * empty, the dialog shows an error toast and dismisses without loading anything. Otherwise it
 * wires up the list and calls loadOrderDetail, whose success callback fills the adapter. Tapping a
 * row either hands that goods item to the listener set through setOnGoodsChosenListener and closes
 * the dialog, or shows a toast saying why the item cannot be chosen.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.melrovel.library.util.ListUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.user.order.AfterSaleChooseGoodsAdapter;
import com.lantanor.mall.entity.user.order.OrderDetailJson;
import com.lantanor.mall.entity.user.order.OrderJson;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.util.LayoutManagers;
import com.lantanor.mall.util.ToastUtils;

public class AfterSaleGoodsDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;

    private AfterSaleChooseGoodsAdapter goodsAdapter;

    //orderId，通过orderId查询订单商品接口
    private String goodsId;

    public static AfterSaleGoodsDialog newInstance(String goodsId) {
        Bundle args = new Bundle();
        // The "keyId" key must match the one read back in onCreateDialog.
        args.putString("keyId", goodsId);
        AfterSaleGoodsDialog fragment = new AfterSaleGoodsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.AfterSaleGoodsDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_after_sale_goods, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.dimAmount = 0.5f;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window fills the screen, so there is no outside area to touch; closing by tapping
        // the backdrop relies on the iv_outside click handler wired below.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Without arguments goodsId stays null, which TextUtils.isEmpty treats like an empty
        // string, so both cases take the error branch.
        if (getArguments() != null)
            goodsId = getArguments().getString("keyId", "");

        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.showLongToastText("数据传递异常");
            dismiss();
        } else {
            BaseRecyclerView recyclerView = view.findViewById(R.id.rv_goods);
            recyclerView.setLayoutManager(LayoutManagers.createVerticalLinearLayoutManager(getActivity()));

            // The adapter starts with no data; rows appear only after loadOrderDetail succeeds and
            // calls setNewData.
            goodsAdapter = new AfterSaleChooseGoodsAdapter(null);
            goodsAdapter.bindToRecyclerView(recyclerView);
            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // afterSaleLevel decides what a tap does. "1" means the item is eligible, so
                    // the listener gets it and the dialog closes. "0" means a request already
                    // exists. Any other value, including null, means after-sale is not supported.
                    if (TextUtils.equals("1", goodsAdapter.getData().get(position).getAfterSaleLevel())) {
                        if (chosenListener != null) {
                            chosenListener.onGoodsChosen(goodsAdapter.getData().get(position));
                        }
                        dismiss();
                    } else if (TextUtils.equals("0", goodsAdapter.getData().get(position).getAfterSaleLevel())) {
                        ToastUtils.showLongToastText("该商品已申请售后");
                    } else {
                        ToastUtils.showLongToastText("该商品不支持售后");
                    }
                }
            });

            view.findViewById(R.id.iv_outside).setOnClickListener(this);
            view.findViewById(R.id.btn_close_goods).setOnClickListener(this);

            loadOrderDetail();
        }

        return dialog;
    }

    /**
     * Requests the order detail for goodsId. On error it shows the message from the pair's second
     * element and closes. On success it hands the order status to the adapter before setting the
     * rows, so rows bind in the matching mode. A missing or empty item list closes the dialog
     * without a message.
     */
    private void loadOrderDetail() {
        OrderApi.getInstance().getOrderDetail(goodsId, new TaskCallback<OrderDetailJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> result) {
                ToastUtils.showLongToastText(result.second);
                dismiss();
            }

            @Override
            public void onSuccess(OrderDetailJson data) {
                goodsAdapter.setAfterSaleMode(data.getData().getStatus());
                if (!ListUtils.isListEmpty(data.getData().getOrderItemEntityList())) {
                    goodsAdapter.setNewData(data.getData().getOrderItemEntityList());
                } else {
                    dismiss();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Optional; when it is null, an eligible tap still closes the dialog but nothing receives the
     * chosen goods.
     */
    private OnGoodsChosenListener chosenListener;

    public void setOnGoodsChosenListener(OnGoodsChosenListener chosenListener) {
        this.chosenListener = chosenListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close_goods || id == R.id.iv_outside) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the Dialog built in onCreateDialog once the fragment is
        // destroyed.
        dialog = null;
        super.onDestroy();
    }

    public interface OnGoodsChosenListener {
        void onGoodsChosen(OrderJson.OrderGoodsList goods);
    }
}
