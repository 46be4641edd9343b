/*
 * Shows a centered, dimmed dialog with the paid amount prefixed by "+". newInstance stores the
 * amount string in the arguments, and onCreateDialog reads it back when it builds the views. The
 * dialog is dismissed by the close icon, by a tap outside, or at once if no amount was passed.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class PaySuccessfulDialog extends BaseDialogFragment implements View.OnClickListener{
    private Dialog successDialog;
    private String number;

    /**
     * The amount travels in the fragment arguments under "keyNumber", so onCreateDialog can read
     * it back even if the fragment is re-created.
     */
    public static PaySuccessfulDialog newInstance(String number) {
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", number);
        PaySuccessfulDialog mDialog = new PaySuccessfulDialog();
        mDialog.setArguments(bundle);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pay_close:
                dismiss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The Dialog is created only once per fragment instance, and the title feature is
        // requested only then. A repeated call inflates a new view but reuses the same window.
        if (successDialog == null) {
            successDialog = new Dialog(getActivity(), R.style.ConfirmDialogStyle);
            successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_successful, null, false);
        RatioRoundImageView successImage = view.findViewById(R.id.iv_success);
        DpTextView moneyText = view.findViewById(R.id.tv_money);
        // Missing arguments leave number null and an absent key gives "". Both fail the emptiness
        // test below, so a toast is shown and the dialog is dismissed instead of showing a blank
        // amount.
        if(getArguments() != null){
            number = getArguments().getString("keyNumber", "");
        }
        if(!TextUtils.isEmpty(number)){
            SpannableStringBuilder moneyProduct = new SpannableStringBuilder();
            moneyProduct.append("+").append(StringUtils.formatMoney(number));
            moneyText.setText(moneyProduct);
        }else{
            ToastUtils.showToastText("数据异常");
            dismiss();
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) successImage.getLayoutParams();
        // The image width is 64.3% of the screen width, for example 1080px * 0.643 = 694px after
        // truncation to int.
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.643f);
        successImage.setLayoutParams(params);

        view.findViewById(R.id.iv_pay_close).setOnClickListener(this);
        Window window = successDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        successDialog.setContentView(view);
        // Touching outside or pressing back cancels it, in addition to the close icon handled in
        // onClick.
        successDialog.setCanceledOnTouchOutside(true);
        successDialog.setCancelable(true);
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.7f;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return successDialog;
    }
}
