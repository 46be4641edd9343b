/*
 * Supplies shared behavior for dialog fragments: a guarded show that will not add the same tag
 * twice, a dismiss that tolerates state loss, keyboard helpers, and one reusable LoadingDialog.
 * The loading dialog is created on first use and reused afterwards. It is torn down in onDestroy
 * along with the cached context and dialog references.
 */
package com.melrovel.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melrovel.library.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Dialog dialog;
    protected Context context;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here for subclasses; cleared again in onDestroy.
        this.context = context;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // When manager.findFragmentByTag(tag) returns a fragment that is already added, the super call is skipped.
        // A null result, or a fragment not added, falls through to it.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded()) {
            super.show(manager, tag);
        }
    }

    /**
     * Delegates to the guarded show, so the same tag check applies.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /**
     * Closes through the state-loss variant, so a click after the host saved its state does not
     * throw.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Needs an attached activity for the service lookup; a null token or an inactive input method
     * leaves the keyboard as it is.
     */
    protected void hideKeyboard(IBinder token) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            if (token != null) {
                inputMethodManager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * True only for an EditText when the touch lies outside its rectangle. Bounds are exclusive,
     * so for an EditText at x 100 with width 200, a touch at x 100 or x 300 counts as outside. Any
     * other view type returns false.
     */
    protected boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    protected void showLoading() {
        showLoading(R.string.text_waiting_loading);
    }

    protected void showLoading(int textResId) {
        showLoadingMessage(getString(textResId));
    }

    protected void showLoadingMessage(String message) {
        // The first call creates and shows the dialog, which can be dismissed neither by an
        // outside touch nor by back. Later calls reuse it, update the text, and reshow it only if
        // it was hidden.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity()).show().setCanceledOnTouchOutside(false).setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showAgain();
        }
    }

    @Override
    public void onDestroy() {
        dialog = null;
        context = null;
        // Closing the dialog before dropping the reference keeps the loading window from outliving
        // the fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
