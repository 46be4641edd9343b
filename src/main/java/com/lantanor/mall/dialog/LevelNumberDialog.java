/*
 * Shows a centered dialog with a number whose text is painted with a horizontal gradient chosen by
 * the user's role id. newInstance stores the number in the arguments. onCreateDialog reads the
 * number and picks colors and a level image from UserManager's role id, then sets the shader and
 * the window. Tapping the confirm text calls the optional OnConfirmListener installed through
 * setConfirmListener, then dismisses.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * Dialog showing a number with a gradient styled after the user's role.
 */
public class LevelNumberDialog extends BaseDialogFragment {
    private Dialog dialog;
    /**
     * Shown only until onCreateDialog replaces it with the argument value.
     */
    private String number = "--";
    private OnConfirmListener confirmListener;

    public static LevelNumberDialog newInstance(String number) {

        Bundle args = new Bundle();
        args.putString("keyNumber", number);
        LevelNumberDialog fragment = new LevelNumberDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The Dialog is created and given FEATURE_NO_TITLE only once, because a window feature
        // must be requested before any content is set; later calls reuse it and only replace the
        // content view.
        if (null == dialog) {
            dialog = new Dialog(getActivity(), R.style.full_screen_AlertDialog_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (null != getArguments()) {
            number = getArguments().getString("keyNumber");
        }
        String roleId = UserManager.getInstance().getRoleId();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_level_number, null, false);
        DpTextView numberTv = view.findViewById(R.id.number_tv);
        DpTextView leTv = view.findViewById(R.id.le_tv);
        DpTextView confirmTv = view.findViewById(R.id.confirm_tv);
        AppCompatImageView levelImage = view.findViewById(R.id.level_image);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. dismiss() runs whether or not one is set.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
        numberTv.setText(number);
        int startColor;
        int endColor;
        // Role ids 12, 13 and 14 each get their own level image, with 13 and 14 sharing a color
        // pair; any other id takes the default colors and image.
        switch (roleId) {
            case "12":
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#B5904C");
                levelImage.setImageResource(R.mipmap.level_no_1);
                leTv.setTextColor(Color.parseColor("#888888"));
                break;
            case "13":
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#FD9BEC");
                leTv.setTextColor(startColor);
                levelImage.setImageResource(R.mipmap.level_no_2);
                break;
            case "14":
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#FD9BEC");
                leTv.setTextColor(startColor);
                levelImage.setImageResource(R.mipmap.level_no_3);
                break;
            default:
                startColor = Color.parseColor("#794022");
                endColor = Color.parseColor("#3E1E0D");
                leTv.setTextColor(endColor);
                levelImage.setImageResource(R.mipmap.level_no_15);
                break;
        }

        // horizontal gradient spanning the estimated text width
        LinearGradient mLinearGradient = new LinearGradient(0, 0, numberTv.getPaint().getTextSize() * numberTv.getText().length(), 0,
                startColor,
                endColor,
                Shader.TileMode.CLAMP);


        // Example: at a 48px text size, "--" gives a gradient from x=0 to 96; CLAMP extends the
        // end color past that point, so longer rendered text keeps a color. invalidate() then
        // redraws the view with the new shader.
        numberTv.getPaint().setShader(mLinearGradient);
        numberTv.invalidate();
        dialog.setContentView(view);
        // Outside touches never close this dialog, but back still cancels it because setCancelable
        // is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        // Only the width is forced to match the parent; the height follows the style and the
        // content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Called from the confirm tap, just before the dialog dismisses.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Stores the listener used by the confirm tap; passing null makes confirm only dismiss.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
