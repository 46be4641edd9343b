/*
 * Shows a bottom sheet with two option rows, tv_card and tv_alipay, pinned to the bottom at full
 * width over a half-dimmed background. onCreateDialog builds the Dialog once and attaches freshly
 * inflated content each time it runs, and the fragment itself handles both rows' clicks.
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

public class BottomActionDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Kept across onCreateDialog calls, so the same Dialog is returned if the method runs again.
     */
    private Dialog bottomDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (bottomDialog == null) {
            bottomDialog = new Dialog(getActivity(), R.style.BottomActionDialogStyle);
            // Requested only when the Dialog is first built, because a window feature has to be
            // requested before setContentView.
            bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_bottom_btn, null, false);
        contentView.findViewById(R.id.tv_card).setOnClickListener(this);
        contentView.findViewById(R.id.tv_alipay).setOnClickListener(this);
        Window contentWindow = bottomDialog.getWindow();
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        if (contentWindow != null) {
            // Gravity is set both on the window and in its layout params; the params value,
            // bottom, is the one applied last by setAttributes.
            contentWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = contentWindow.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.dimAmount = 0.5f;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentWindow.setAttributes(windowParams);
            contentWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return bottomDialog;
    }

    /**
     * Every tap on either row ends in dismiss(), with no branching on v.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
