/*
 * Shows a full-width bottom sheet with a take-photo button and a cancel button, and dims the
 * screen behind it. A click on either button first dismisses the sheet and then tells the optional
 * ActionListener: take-photo calls onConfirm and cancel calls onCancel. The listener is set
 * through setListener. With no listener set, both buttons only dismiss.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.lantanor.mall.R;

public class ActionSheetDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private ActionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is built once and kept across onCreateDialog calls, and only its content view
        // is replaced. The no-title feature is requested only when the Dialog is new, before any
        // content is set.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.BottomFormDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_action_sheet, null, false);

        view.findViewById(R.id.sell_cancel).setOnClickListener(this);
        view.findViewById(R.id.sell_take_photo).setOnClickListener(this);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sell_take_photo:
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.sell_cancel:
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    /**
     * Each callback runs after dismissDialog has been called, so the sheet is already closing when
     * it fires.
     */
    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }
}
