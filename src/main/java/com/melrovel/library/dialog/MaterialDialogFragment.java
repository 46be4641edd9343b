/*
 * Shows a confirm dialog configured from a DialogConfig passed in the arguments, and reports which
 * button was pressed to a StatusListener. newInstance stores the config. onCreateDialog builds an
 * uncancelable dialog, wires both buttons to dismiss and call the listener, then applies the
 * title, content and button settings from the config. The listener is resolved in onAttach from
 * the parent fragment or the host context, and the type and params read from the config are handed
 * back with each callback. show adds the fragment through a commit that tolerates state loss.
 */
package com.melrovel.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrovel.library.R;
import com.melrovel.library.callback.StatusListener;
import com.melrovel.library.model.DialogConfig;
import com.melrovel.library.util.LogUtils;

import java.lang.reflect.Field;

public class MaterialDialogFragment extends BaseDialogFragment {
    private Dialog dialog;
    private Button sureButton;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    /**
     * Copied from the config and passed back unchanged in onSure.
     */
    private String params;
    /**
     * Copied from the config and passed back in both onSure and onCancel, so one listener can tell
     * dialogs apart.
     */
    private int type;
    private StatusListener listener;

    /**
     * The config travels as a Serializable under the key that onCreateDialog reads back, so it
     * survives fragment recreation with the arguments.
     */
    public static MaterialDialogFragment newInstance(DialogConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("keyObject", config);
        MaterialDialogFragment fragment = new MaterialDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant, so button clicks after the host saved
        // its state do not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MaterialDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material2, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Together with the back-key handler below, neither outside touches nor back can close the
        // dialog; only the two buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_md2_title);
        contentView = (TextView) view.findViewById(R.id.tv_md2_content);
        sureButton = (Button) view.findViewById(R.id.btn_md2_dialog_sure);
        cancelButton = (Button) view.findViewById(R.id.btn_md2_dialog_cancel);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置dialog显示居中，默认也是居中
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f; //设置阴影透明度0~1,1表示完全阴影，0表示不阴影
        // Full-width window with a half-strength dim behind it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //设置此标志位后，非dialog区域变半透明来使dialog更显眼，本质是在背景添加了一个Dim层实现的效果
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                // The listener is null when the host did not implement StatusListener; the click
                // then only closes the dialog.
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
        Bundle arguments = getArguments();
        // Without arguments, none of the config is applied and the layout's own texts and colors
        // remain.
        if (arguments != null) {
            DialogConfig config = (DialogConfig) arguments.getSerializable("keyObject");
            // A missing config falls back to a default DialogConfig.
            if (config == null)
                config = new DialogConfig();
            type = config.getType();
            params = config.getParams();
            // 标题
            if (config.getTitleColor() != 0) {
                titleView.setTextColor(config.getTitleColor());
            }
            if (config.getTitleSize() != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTitleSize());
            }
            titleView.setText(config.getTitle());
            titleView.setVisibility(config.isShowTitle() ? View.VISIBLE : View.GONE);
            // 内容
            if (config.getContentColor() != 0) {
                contentView.setTextColor(config.getContentColor());
            }
            if (config.getContentSize() != 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getContentSize());
            }
            contentView.setText(config.getContent());
            contentView.setGravity(config.isContentCenter() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            // 取消按钮
            if (config.getCancelText() != null) {
                cancelButton.setText(config.getCancelText());
            }
            // 确认按钮
            if (config.getSureText() != null) {
                sureButton.setText(config.getSureText());
            }
            // 按钮逻辑
            cancelButton.setVisibility(config.isShowCancel() ? View.VISIBLE : View.GONE);
            // A non-clickable sure button stays visible but ignores taps.
            sureButton.setClickable(config.isSureBtnClickable());
            // Always applied, so the config's sure color string must be parseable by
            // Color.parseColor.
            sureButton.setTextColor((Color.parseColor(config.getSureBtnColor())));
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Nothing happens when manager.findFragmentByTag(tag) returns a fragment that is already added.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null || !fragment.isAdded()) {
            // Sets the private DialogFragment flags that its own show sets, so a later dismiss
            // behaves as for a normally shown dialog. If the fields are absent, the error is
            // printed and the add still runs.
            try {
                Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
                Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
                mDismissed.setAccessible(true);
                mShownByMe.setAccessible(true);
                mDismissed.setBoolean(this, false);
                mShownByMe.setBoolean(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            //mDismissed set false,mShownByMe showByMe
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allowing state loss lets show be called after the host saved its state without
            // throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * These setters do nothing until onCreateDialog has built the views.
     */
    public void setSureClickable(boolean isClickable) {
        if (sureButton != null) {
            sureButton.setClickable(isClickable);
        }
    }

    public void setSureTextColor(String color) {
        if (sureButton != null) {
            sureButton.setTextColor(Color.parseColor(color));
        }
    }

    public void setSureText(String text) {
        if (sureButton != null) {
            sureButton.setText(text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A parent fragment takes precedence over the host context as the listener.
            if (getParentFragment() != null) {
                listener = (StatusListener) getParentFragment(); //当dialogfra在fragment中使用时，能通过getParentFragment()获取到父fragment
            } else {
                listener = (StatusListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + " must implement OnSureCancelListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener keeps a destroyed fragment from calling back into its host.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
