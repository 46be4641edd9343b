/*
 * Bottom-aligned, full-width, dimmed tip dialog whose publish and cancel buttons both just dismiss
 * it.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;

public class PublishStandardDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Created once and reused, while its layout is inflated again each time onCreateDialog runs.
     */
    private Dialog standardDialog;
    @Override
    public void onClick(View view) {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (standardDialog == null) {
            standardDialog = new Dialog(getActivity(), R.style.DialogNoTitle);
            standardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_publish_standard_tip, null, false);
        view.findViewById(R.id.tv_publish).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        standardDialog.setContentView(view);
        standardDialog.setCanceledOnTouchOutside(true);
        standardDialog.setCancelable(true);
        Window window=standardDialog.getWindow();
        // getWindow can return null, so the window settings are skipped in that case.
        if(window!=null){
            window.setGravity(Gravity.START|Gravity.BOTTOM);
            WindowManager.LayoutParams attributes=window.getAttributes();
            attributes.gravity=Gravity.BOTTOM;
            attributes.dimAmount=0.5f;
            attributes.width=WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return standardDialog;
    }
}
