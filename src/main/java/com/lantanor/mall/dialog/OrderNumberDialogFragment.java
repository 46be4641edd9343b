/*
 * Builds a centered dialog that shows an order number, passed in through the fragment arguments,
 * as "+" followed by the formatted number. newInstance stores the number in the argument bundle,
 * and onCreateDialog reads it back while it inflates the layout and sizes the window. The close
 * icon goes through onClick to dismiss the dialog.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ToastUtils;

public class OrderNumberDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Created on the first onCreateDialog call and reused afterwards, while the view is inflated
     * again on each call and set as its content.
     */
    private Dialog orderNumberDialog;
    private String orderNumber;

    /**
     * Use this factory rather than the constructor: the number travels in the "keyNumber"
     * argument, and arguments are restored by the framework when the fragment is recreated.
     */
    public static OrderNumberDialogFragment newInstance(String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", orderNumber);
        OrderNumberDialogFragment orderNumberDialogFragment = new OrderNumberDialogFragment();
        orderNumberDialogFragment.setArguments(bundle);
        return orderNumberDialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (orderNumberDialog == null) {
            orderNumberDialog = new Dialog(getActivity(), R.style.DPDialog);
            orderNumberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_order_number, null, false);
        ImageView ivBanner = (RatioRoundImageView) view.findViewById(R.id.iv_title);
        TextView tvPrize = (DpTextView) view.findViewById(R.id.tv_content);
        if (getArguments() != null) {
            // Falls back to "" when the key is absent, so when arguments exist orderNumber is
            // never null after this line.
            orderNumber = getArguments().getString("keyNumber", "");
        }
        // A missing or empty number shows a toast and calls dismiss() instead of filling the text.
        if (!TextUtils.isEmpty(orderNumber)) {
            SpannableStringBuilder strPrize = new SpannableStringBuilder();
            strPrize.append("+").append(StringUtils.formatNumber(orderNumber));
            tvPrize.setText(strPrize);
        } else {
            ToastUtils.showLongToastText("数据异常");
            dismiss();
        }
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) ivBanner.getLayoutParams();
        // The banner is 64.3% of the screen width, truncated to int; on a 1080 px wide screen that
        // is 694 px.
        layoutParams1.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.643F);
        ivBanner.setLayoutParams(layoutParams1);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // Window attributes are edited and written back with setAttributes, and FLAG_DIM_BEHIND
        // then makes the 0.7 dim amount take effect.
        Window dialogWindow = orderNumberDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams =
                dialogWindow.getAttributes();
        orderNumberDialog.setContentView(view);
        orderNumberDialog.setCanceledOnTouchOutside(true);
        orderNumberDialog.setCancelable(true);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.7F;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return orderNumberDialog;
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view that registers this listener, so any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
