/*
 * Shows a bottom dialog listing the coupons passed in its arguments, lets the user pick one or
 * none, and reports the choice to the order server before handing it to the host. onCreateDialog
 * inflates the layout, binds the views and then calls initData. initData reads the order id,
 * coupon list and current coupon id, moves the current coupon to the top and preselects it. Item
 * clicks toggle the adapter's single selected position. The confirm button sends that choice with
 * useCoupon and, only on success, passes the coupon to the listener and dismisses.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.recycler.BaseRecyclerView;
import com.lantanor.mall.R;
import com.lantanor.mall.api.OrderApi;
import com.lantanor.mall.adapter.user.coupon.ChooseCouponAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.decoration.ItemSpacesDecoration;
import com.lantanor.mall.entity.user.coupon.CouponJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠选择弹窗
 */
public class ChooseCouponDialog extends BaseDialogFragment implements
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private BaseRecyclerView recyclerView;
    private ContentLoadingProgressBar loadingBar;
    private DpTextView confirmButton;
    private OnChooseCouponListener listener;
    private SpannableStringBuilder spannableText;

    private ChooseCouponAdapter adapter;
    private String orderId;
    private String money;
    private String couponId;
    private int itemSpacing;
    /**
     * Stands for "no coupon": confirmSelection uses it when nothing is selected, and initData
     * gives it id "-1".
     */
    private final CouponJson.CouponList defaultCoupon = new CouponJson.CouponList();
    /**
     * Working copy of the argument list, reordered so the current coupon sits at index 0 before
     * the list is handed to the adapter.
     */
    private final List<CouponJson.CouponList> coupons = new ArrayList<>();

    public interface OnChooseCouponListener {
        void onCouponSelected(CouponJson.CouponList coupon);
    }

    /**
     * Requires an order id; without one it only shows a busy toast. A selected position of -1
     * means no coupon, so defaultCoupon is sent and later reported.
     */
    private void confirmSelection() {
        if (StringUtils.isEmpty(orderId)) {
            ToastUtils.showToast(R.string.common_server_busy);
            return;
        }
        CouponJson.CouponList coupon = adapter.getSelectedPosition() == -1
                ? defaultCoupon : adapter.getItem(adapter.getSelectedPosition());
        showLoadingDialog();
        // An empty user coupon id is sent as "-1". The loading dialog shown above is closed in
        // onComplete.
        OrderApi.getInstance().useCoupon(orderId,
                TextUtils.isEmpty(coupon.getUserCouponId()) ? "-1"
                        : coupon.getUserCouponId(), new HttpCallback<BaseResult,
                        ApiErrorBean<Integer, String>>() {
                    @Override
                    public void onFailure(ApiErrorBean<Integer, String> error) {
                        ToastUtils.showToastText(error.message);
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        // The listener hears of the coupon only after the server accepts it; on
                        // failure the dialog stays open with the selection intact.
                        if (listener != null) {
                            listener.onCouponSelected(coupon);
                        }
                        dismiss();
                    }
                });
    }

    private void initData() {
        // Must run after the views are bound in onCreateDialog, since it configures recyclerView
        // and hides loadingBar.
        context = getActivity();
        spannableText = new SpannableStringBuilder();
        itemSpacing = ScreenUtils.sp2px(context, 12);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(ItemSpacesDecoration.createGrid(10,
                12));
        adapter = new ChooseCouponAdapter(context, new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        // Cleared first so that a second run does not append the arguments twice.
        coupons.clear();
        if (getArguments() != null) {
            List<CouponJson.CouponList> coupon = (List<CouponJson.CouponList>)
                    getArguments().getSerializable("keyObject");
            orderId = getArguments().getString("keyOrderId");
            money = getArguments().getString("keyMoney");
            couponId = getArguments().getString("keyId");
            if (coupon != null) {
                coupons.addAll(coupon);
            }
            // An empty or "-1" coupon id means nothing is applied yet, so nothing is preselected.
            if (!StringUtils.isEmpty(couponId)
                    && !TextUtils.equals("-1", couponId)) {
                int i = 0;
                for (CouponJson.CouponList item : coupons) {
                    if (couponId.equals(item.getUserCouponId())) {
                        // Moves the match to the front. For [A, B, C] with C matching at i = 2,
                        // add(0, C) gives [C, A, B, C] and remove(3) drops the old copy, leaving
                        // [C, A, B] with position 0 selected. The break right after keeps the
                        // for-each iterator from advancing over the changed list.
                        coupons.add(0, item);
                        coupons.remove(i + 1);
                        adapter.setSelectedPosition(0);
                        break;
                    }
                    i++;
                }
            }
        }
        defaultCoupon.setId("-1");
        // Replaces any adapter data with the reordered list; setSelectedPosition(0) above refers
        // to this order.
        adapter.getData().clear();
        adapter.addData(coupons);
        loadingBar.hide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the listener only if it implements the interface; otherwise the
        // field stays null and the success path skips the callback.
        if (context instanceof OnChooseCouponListener) {
            this.listener = (OnChooseCouponListener) context;
        } else {
            LogUtils.error(context.toString()
                    + "must implement OnChooseCouponListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_coupon:
                dismiss();
                break;
            case R.id.dctv_confirm:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MyTransparentDialog);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_choose_coupon, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Neither back nor an outside touch closes it, so within this class only the close icon or
        // a successful confirm dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5F;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ImageView closeButton = view.findViewById(R.id.iv_close_coupon);
        recyclerView = view.findViewById(R.id.rv_coupon_list);
        loadingBar = view.findViewById(R.id.pb_coupon_loading);
        confirmButton = view.findViewById(R.id.dctv_confirm);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Runs last because initData needs recyclerView and loadingBar bound above.
        initData();
        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapters, View view,
                            int position) {
        CouponJson.CouponList coupon = adapter.getItem(position);
        if (coupon == null) {
            return;
        }
        // only items of view type 1 can be selected
        if (adapters.getItemViewType(adapter.getHeaderLayoutCount()
                + position) == 1) {
            // Clicking the selected item again clears the selection to -1, which confirmSelection
            // treats as no coupon. Any other selectable item replaces the selection.
            if (adapter.getSelectedPosition() == position) {
                adapter.setSelectedPosition(-1);
                couponId = "-1";
            } else {
                adapter.setSelectedPosition(position);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
