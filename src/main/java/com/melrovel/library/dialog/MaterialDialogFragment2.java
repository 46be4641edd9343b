/*
 * Shows a modal dialog with a sure button and a cancel button. Its texts, colors, sizes and button
 * layout come from a serialized DialogConfig that newInstance puts in the arguments.
 * onCreateDialog inflates the layout, styles the window, applies the config and copies its type
 * and params into fields, while onAttach takes the StatusListener from the parent fragment or else
 * the host context. Each button dismisses first and then reports to the listener. Back presses and
 * outside touches do not close the dialog, and showing and dismissing both use state-loss-allowing
 * paths.
 */
package com.melrovel.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.LogUtils;

import java.lang.reflect.Field;

public class MaterialDialogFragment2 extends DialogFragment {

    /**
     * Copied from the config in onCreateDialog and returned unchanged to the listener: sure gets
     * both, cancel gets type only. They stay 0 and null if the arguments bundle is null.
     */
    private int type;
    private String params;

    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;
    private View dividerView;

    private Dialog dialog;

    /**
     * Set in onAttach and cleared in onDestroy. It stays null when the host implements no
     * StatusListener, and then the buttons only dismiss.
     */
    private StatusListener listener;

    public static MaterialDialogFragment2 newInstance(DialogConfig dialogConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", dialogConfig);
        MaterialDialogFragment2 dialog = new MaterialDialogFragment2();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void dismiss() {
        // Every dismissal goes through dismissAllowingStateLoss, including the button handlers
        // below, so closing after onSaveInstanceState does not throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // The key listener below consumes KEYCODE_BACK by returning true, so together with this
        // the user can close the dialog only with its two buttons.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        titleView = view.findViewById(R.id.tv_md_title);
        contentView = view.findViewById(R.id.tv_md_content);
        sureButton = view.findViewById(R.id.btn_md_dialog_sure);
        cancelButton = view.findViewById(R.id.btn_md_dialog_cancel);
        dividerView = view.findViewById(R.id.divider_line);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
        lParams.gravity = Gravity.CENTER;
        lParams.dimAmount = 0.5f;
        // -1 is MATCH_PARENT, so the window spans the screen width. With FLAG_DIM_BEHIND, the 0.5
        // dimAmount darkens what lies behind it by half.
        lParams.width = -1;
        dialogWindow.setAttributes(lParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so the listener runs after this dialog has
                // begun closing.
                dismiss();
                if (listener != null) {
                    listener.onSure(type, params);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(type);
                }
            }
        });
        Bundle bundle = getArguments();
        // With null arguments no config is applied and the layout's own texts and styles show. A
        // bundle without the object falls back to a default DialogConfig.
        if (bundle != null) {
            DialogConfig dialogConfig = (DialogConfig) bundle.getSerializable("keyObject");
            if (dialogConfig == null) {
                dialogConfig = new DialogConfig();
            }
            type = dialogConfig.getType();
            params = dialogConfig.getParams();
            // A color or size of 0 means keep the layout's value, so 0 itself (a fully transparent
            // color) cannot be chosen here.
            if (dialogConfig.getTitleColor() != 0) {
                titleView.setTextColor(dialogConfig.getTitleColor());
            }
            if (dialogConfig.getTitleSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogConfig.getTitleSize());
            }
            titleView.setText(dialogConfig.getTitle());
            titleView.setVisibility(dialogConfig.isShowTitle() ? View.VISIBLE : View.GONE);
            if (dialogConfig.getContentColor() != 0) {
                contentView.setTextColor(dialogConfig.getContentColor());
            }
            if (dialogConfig.getContentSize() != 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogConfig.getContentSize());
            }
            contentView.setText(dialogConfig.getContent());
            contentView.setGravity(dialogConfig.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            if (dialogConfig.getCancelText() != null) {
                cancelButton.setText(dialogConfig.getCancelText());
            }
            if (dialogConfig.getSureText() != null) {
                sureButton.setText(dialogConfig.getSureText());
            }
            // Hiding cancel also hides the divider and switches the sure button from the
            // bottom_right background to the bottom_l_r one.
            if (!dialogConfig.isShowCancel()) {
                dividerView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(dialogConfig.isShowCancel() ? View.VISIBLE : View.GONE);
            sureButton.setBackgroundResource(dialogConfig.isShowCancel() ? R.drawable.selector_btn_dialog_bottom_right : R.drawable.selector_btn_dialog_bottom_l_r);
        }
        return dialog;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        Fragment existedFragment = manager.findFragmentByTag(tag);
        // Adds the fragment only when no fragment has this tag or the one found is not added, so a
        // second call with the same tag adds nothing.
        if (existedFragment == null || !existedFragment.isAdded()) {
            // Set the superclass's shown state by hand so the transaction can be committed allowing state loss
            try {
                // Mirrors the flags DialogFragment.show() would set: mDismissed false and
                // mShownByMe true. getClass().getSuperclass() is DialogFragment only for a direct
                // instance of this class. If a field is not found, the exception is printed and
                // the transaction below still commits.
                Field mDismissedField = getClass().getSuperclass().getDeclaredField("mDismissed");
                Field mShownByMeField = getClass().getSuperclass().getDeclaredField("mShownByMe");
                mDismissedField.setAccessible(true);
                mShownByMeField.setAccessible(true);
                mDismissedField.setBoolean(this, false);
                mShownByMeField.setBoolean(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A nested dialog reports to its parent fragment, otherwise to the host context. If
            // that does not implement StatusListener, the cast fails, the error is logged and
            // listener keeps its previous value.
            if (getParentFragment() != null) {
                listener = (StatusListener) getParentFragment();
            } else {
                listener = (StatusListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnSureListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
