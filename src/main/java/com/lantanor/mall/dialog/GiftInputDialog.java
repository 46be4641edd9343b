/*
 * Collects a recipient phone number and a count in a cancelable, centered dialog and passes them
 * to a GiftInputListener supplied by the caller. onCreateDialog builds the window and wires the
 * two buttons. onClick either checks that both trimmed fields are non-empty, dismisses and calls
 * onConfirm, or dismisses and calls onCancel.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.lantanor.mall.R;

public class GiftInputDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private TextEditLayout phoneInput;
    private TextEditLayout countInput;
    /**
     * Set through setListener; when it is null the buttons still dismiss, but no one is told.
     */
    private GiftInputListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is created once and reused on later calls, while a new view is inflated each
        // time; the title feature is requested only at creation, before any content is set, as
        // Window requires.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.base_dialog_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_two_edit, null, false);
        phoneInput = view.findViewById(R.id.et_edit_one);
        countInput = view.findViewById(R.id.et_edit_two);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Outside touches and back dismiss without going through onClick, so onCancel is not
        // called in those cases.
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lays = window.getAttributes();
        lays.gravity = Gravity.CENTER;
        lays.dimAmount = 0.5f; //调节灰色透明度
        lays.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lays);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    public void setListener(GiftInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Both values are trimmed, so input made only of spaces counts as empty. The phone
                // is checked first, so one tap shows at most one toast, and the count is passed on
                // as text with no numeric check.
                String phone = phoneInput.getEditText().trim();
                String count = countInput.getEditText().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入受赠人的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(count)) {
                    Toast.makeText(context, "请输入赠送次数", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is dismissed before the listener runs.
                    dismissDialog();
                    if (listener != null) {
                        listener.onConfirm(phone, count);
                    }
                }
                break;
            case R.id.tv_cancel:
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            default:
                break;
        }
    }

    public interface GiftInputListener {
        void onConfirm(String phone, String count);

        void onCancel();
    }
}
