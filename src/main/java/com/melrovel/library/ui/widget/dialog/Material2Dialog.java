/*
 * Confirmation dialog fragment that builds its window from a DialogConfig serialized into its
 * arguments and reports button presses to the parent fragment or the host activity. newInstance
 * stores the config and onAttach resolves the listener. onCreateDialog inflates the layout, blocks
 * back and outside-touch dismissal, then applies the config. Either button dismisses first, then
 * calls onSure with type and params or onCancel with type. show adds the fragment through a commit
 * that tolerates state loss, and the sure-button setters act only once onCreateDialog has bound
 * the button.
 */
package com.melrovel.library.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrovel.library.R;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.listener.DialogActionListener;
import com.melrovel.library.util.LogUtils;

import java.lang.reflect.Field;

public class Material2Dialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;

    private DialogActionListener listener;
    private String params;
    private int type;
    /**
     * This field hides the inherited protected dialog field, so the base class's onDestroy clears
     * its own field and not this one.
     */
    private Dialog dialog;

    public static Material2Dialog newInstance(DialogConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", config);
        Material2Dialog fragment = new Material2Dialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onCreateDialog runs the button is null and the call does nothing. Afterwards it
     * changes the live button.
     */
    public void setSureClickable(boolean flag) {
        if (sureButton != null) {
            sureButton.setClickable(flag);
        }
    }

    public void setSureTextColor(String colorHex) {
        if (sureButton != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
            // "#FF0000" is accepted.
            sureButton.setTextColor(Color.parseColor(colorHex));
        }
    }

    public void setSureText(String text) {
        if (sureButton != null) {
            sureButton.setText(text);
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets the button handlers close the dialog even after the host has
        // saved its state.
        dismissAllowingStateLoss();//允许状态丢失
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // A parent fragment takes priority over the activity as the receiver of button events.
            if (getParentFragment() != null) {
                listener = (DialogActionListener) getParentFragment();
            } else {
                listener = (DialogActionListener) activity;
            }
        } catch (ClassCastException e) {
            // After a failed cast the listener stays null, so the buttons still dismiss but report
            // nothing.
            LogUtils.error(activity.toString() + " must implement OnSureCancelListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a root, the layout's own root size is dropped, so the width comes from
        // the window attributes set below.
        View view = inflater.inflate(R.layout.dialog_material2, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key on both down and up events. With the non-cancelable flags,
                // this leaves the two buttons as the only way to close the dialog.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }

                return false;
            }
        });

        titleView = (TextView) view.findViewById(R.id.tv_md2_title);
        contentView = (TextView) view.findViewById(R.id.tv_md2_content);
        sureButton = (Button) view.findViewById(R.id.btn_md2_dialog_sure);
        cancelButton = (Button) view.findViewById(R.id.btn_md2_dialog_cancel);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//全屏

        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback runs.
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
        // Without arguments, the inflated texts stay as they are, type stays 0 and params stays
        // null.
        if (bundle != null) {
            DialogConfig config = (DialogConfig) bundle.getSerializable("keyObject");
            if (config == null) {
                config = new DialogConfig();
            }

            type = config.getType();
            params = config.getParams();

            // Zero means unset and keeps the layout's value, so a color of 0 cannot be applied. A
            // size of 16 becomes 16sp.
            if (config.getTitleColor() != 0) {
                titleView.setTextColor(config.getTitleColor());
            }
            if (config.getTitleSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTitleSize());
            }
            titleView.setText(config.getTitle());
            titleView.setVisibility(config.isShowTitle() ? View.VISIBLE : View.GONE);

            if (config.getContentColor() != 0) {
                contentView.setTextColor(config.getContentColor());
            }
            if (config.getContentSize() != 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getContentSize());
            }
            contentView.setText(config.getContent());
            contentView.setGravity(config.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);

            if (config.getCancelText() != null) {
                cancelButton.setText(config.getCancelText());
            }

            if (config.getSureText() != null) {
                sureButton.setText(config.getSureText());
            }

            cancelButton.setVisibility(config.isShowCancel() ? View.VISIBLE : View.GONE);

            // These run on every dialog creation, replacing values set through the setters
            // whenever the dialog is recreated. parseColor throws on an invalid color string.
            sureButton.setClickable(config.isSureBtnClickable());
            sureButton.setTextColor(Color.parseColor(config.getSureBtnColor()));
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The base cleanup dismisses and drops any loading dialog before the listener reference is
        // cleared here.
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //避免 java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded()) {
            try {
                // Sets the private flags that DialogFragment.show would set, because this method
                // adds the fragment itself instead of calling super.show. If a field is missing or
                // not writable, the stack trace is printed and the add still proceeds.
                Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
                Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
                dismissedField.setAccessible(true);
                shownByMeField.setAccessible(true);
                dismissedField.setBoolean(this, false);
                shownByMeField.setBoolean(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);//we use "add" method instead of "show"
            // Lets the add go through after onSaveInstanceState, but the add may be lost if the
            // activity is later restored from saved state.
            ft.commitAllowingStateLoss();
        }
    }
}
