/*
 * Base dialog fragment that adds a keyboard-hiding helper, an EditText hit test and a shared
 * loading dialog for subclasses. The loading dialog is created on first use and reused for later
 * messages. dismissWaitingDialog hides it but keeps it, and onDestroy dismisses and releases it.
 * show skips adding a second fragment when one with the same tag is already added.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melrovel.library.R;
import com.melrovel.library.dialog.LoadingDialog;

public abstract class BaseDialogFragment extends DialogFragment {
    private LoadingDialog waitingDialog;

    protected Dialog dialog;
    protected Context context;

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(IBinder WindowToken) {
        // Needs an attached activity, since getActivity() is dereferenced. Nothing happens when
        // the input method is inactive or the token is null.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            if (WindowToken != null) {
                manager.hideSoftInputFromWindow(WindowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 判断事件是否点在 EditText 以外
     */
    protected boolean isTouchOutsideEditText(View EditView, MotionEvent ev) {
        // A null or non-EditText view always yields false.
        if (EditView != null && (EditView instanceof EditText)) {
            int[] location = {0, 0};
            EditView.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + EditView.getHeight(), right = left
                    + EditView.getWidth();
            // The bounds are strict and ev's coordinates are compared with window coordinates, so
            // the event must be in that same space. Example: a view at (100,200) sized 300x50
            // gives 100<x<400 and 200<y<250, so a touch at (50,220) returns true.
            boolean isInEditText = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
            if (!isInEditText) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载中.. 对话框
     */
    protected void showLoadingDialog() {
        showLoadingDialogRes(R.string.text_waiting_loading);
    }

    /**
     * 显示内容
     */
    protected void showLoadingDialogRes(@StringRes int resId) {
        showLoadingDialogMessage(getString(resId));
    }

    /**
     * 显示内容
     */
    protected void showLoadingDialogMessage(String message) {
        // Built once and then reused, so repeated calls only change the message instead of
        // stacking dialogs. Neither back nor an outside touch cancels it.
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(getActivity()).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        }
        waitingDialog.setMessage(message);
        if (!waitingDialog.isShowing())
            waitingDialog.show();
    }

    /**
     * 关闭 progress 对话框
     */
    protected void dismissWaitingDialog() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        dialog = null;
        context = null;

        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // When a fragment with this tag is already added, nothing happens, so a second call does
        // not add a duplicate.
        if (fragment == null || !fragment.isAdded()) {
            super.show(manager, tag);
        }
    }

}
