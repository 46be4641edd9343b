/*
 * Wraps an AlertDialog that shows the loading layout with its message text. Calling show directly
 * creates the dialog, shows it and fills its window in one step. Calling builder first prepares
 * the dialog and view so the message and cancel settings can be applied before the first show. The
 * setters and showAgain do nothing until one of those two has created the dialog.
 */
package com.melrovel.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;

public class LoadingDialog {
    /**
     * Stopped and cleared in dismiss only when set and running.
     */
    private AnimationDrawable animation;
    private AppCompatTextView messageView;
    private AlertDialog dialog;
    private Context context;
    /**
     * View prepared by builder and waiting for the first show; null otherwise.
     */
    private View builtView;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog show() {
        // Path taken after builder: the dialog is shown first, then the window background and
        // content are set. The pending view is cleared so a later show builds a new dialog.
        if (builtView != null) {
            dialog.show();
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.shape_material_dialog_window);
            window.setContentView(builtView);
            builtView = null;
            return this;
        }
        dialog = new AlertDialog.Builder(context).create();
        if (dialog.getWindow() != null) {
            // A zero dim amount keeps the screen behind the loading box undimmed.
            dialog.getWindow().setDimAmount(0.0f);
        }
        dialog.show();

        final Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        window.setBackgroundDrawableResource(R.drawable.shape_material_dialog_window);
        window.setContentView(view);
        messageView = (AppCompatTextView) view.findViewById(R.id.tv_wait_msg);
        return this;
    }

    /**
     * Builds the dialog and its message view without showing it, so the setters apply before the
     * first show, which then shows this dialog instead of building another.
     */
    public LoadingDialog builder() {
        dialog = new AlertDialog.Builder(context).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.0f);
        }
        builtView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageView = (AppCompatTextView) builtView.findViewById(R.id.tv_wait_msg);
        return this;
    }

    /**
     * When nothing is showing, the dialog is left untouched and only a running animation is
     * stopped.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (animation != null && animation.isRunning()) {
            animation.stop();
            animation = null;
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public LoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public LoadingDialog setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * Reshows the existing dialog with its current message; no new dialog is built.
     */
    public void showAgain() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
