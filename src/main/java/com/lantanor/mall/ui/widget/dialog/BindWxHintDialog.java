/*
 * Asks the user to confirm or cancel in a full-width dialog docked at the bottom center, and
 * reports the choice to a listener set through setListener. Both buttons dismiss the dialog first
 * and then call the matching listener method. If no listener is set, the buttons only close the
 * dialog.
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

public class BindWxHintDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Kept across calls, so a second onCreateDialog reuses the same Dialog and only inflates and
     * sets a new content view.
     */
    private Dialog dialog;
    private BindWxHintListener listener;

    public void setListener(BindWxHintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                // The dialog is dismissed before the listener runs, so the callback can open other
                // UI without this dialog still showing.
                dismiss();
                if (listener != null){
                    listener.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (listener != null){
                    listener.onCancel();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature runs only when the Dialog is first created, before any content view
        // is set.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dialog);
            //设置样式
            // requestWindowFeature must come before setContentView, or the platform throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // A fresh view is inflated on every call and both click handlers are wired again on it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bind_wx_hind,null,false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.setContentView(view);
        //设置可在外部点击的
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //设置弹窗位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        //设置大小是顶满、所以要对齐进行配置
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lParams.dimAmount = 0.5f;
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Implemented by the caller: onConfirm fires for tv_confirm and onCancel for tv_cancel, each
     * after the dialog is dismissed.
     */
    public interface  BindWxHintListener {
        void onConfirm();
        void onCancel();
    }
}
