/*
 * Shows a centered, full-width dialog whose only button dismisses it; tapping outside or pressing
 * back also closes it. A new Dialog is built on every onCreateDialog call.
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

public class DismissDialog extends BaseDialogFragment {
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.BottomFormDialog);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_dismiss, null, false);

        // The listener is attached before the view becomes the content, and it calls the base
        // class's dismissDialog.
        view.findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Without a window, the content and listener are already set. The dialog is then returned
        // without the centered, dimmed, full-width layout.
        if (window == null) {
            return dialog;
        }
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

}
