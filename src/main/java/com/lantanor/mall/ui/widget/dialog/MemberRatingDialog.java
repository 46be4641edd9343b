/*
 * Builds a centered, dimmed dialog that shows a rating number, passed in through the fragment
 * arguments, drawn with a horizontal color gradient. The gradient colors, the title color and the
 * icon depend on the member level code, which is read from UserManager each time the dialog is
 * created. The close button first notifies an optional CloseListener and then dismisses the
 * dialog.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.ui.widget.view.DpTextView;

/**
 * Shows the member's rating number in a gradient whose colors and icon depend on the member level
 * held by UserManager.
 */
public class MemberRatingDialog extends BaseDialogFragment {
    /**
     * Created once and reused if onCreateDialog runs again for the same fragment. The content view
     * is still inflated and set again on each call.
     */
    private Dialog dialog;
    /**
     * Kept only when the fragment has no arguments. newInstance always sets arguments, so the
     * value passed to it replaces this one.
     */
    private String ratingNumber = "--";
    private CloseListener closeListener;

    /**
     * Called only from the close button, before dismissal. A back-key cancel, which
     * setCancelable(true) allows, closes the dialog without calling it.
     */
    public interface CloseListener {
        void onClose();
    }

    public static MemberRatingDialog newInstance(String ratingNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("keyNumber", ratingNumber);
        MemberRatingDialog dialog = new MemberRatingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.string.dialog_theme_member_rating);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        if (getArguments() != null) {
            ratingNumber = getArguments().getString("keyNumber");
        }

        String levelCode = UserManager.getInstance().getRoleId();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_member_rating, null, false);
        DpTextView vRatingNumber = view.findViewById(R.id.tv_rating_number);
        DpTextView levelTitle = view.findViewById(R.id.tv_level_title);
        DpTextView closeButton = view.findViewById(R.id.tv_close_button);
        AppCompatImageView levelImg = view.findViewById(R.id.iv_level_icon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null)
                    closeListener.onClose();
                dismiss();
            }
        });
        vRatingNumber.setText(ratingNumber);
        // Map the member level code to a display style
        int state = -1;
        // Code "11" maps to 4, which no case below handles. It therefore shares the default style
        // with unknown codes, which keep state -1. Only "12", "13" and "14" get styles of their
        // own.
        switch (levelCode) {
            case "11":
                state = 4;
                break;
            case "12":
                state = 0;
                break;
            case "13":
                state = 1;
                break;
            case "14":
                state = 2;
                break;
        }
        int startColor;
        int endColor;
        // Cases 1 and 2 use the same gradient and differ only in the icon. The title takes the
        // start color in those two cases, a fixed gray in case 0 and the end color in the default
        // case.
        switch (state) {
            case 0:
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#B5904C");
                levelImg.setImageResource(R.mipmap.img_upgrade_way_3);
                levelTitle.setTextColor(Color.parseColor("#888888"));
                break;
            case 1:
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#FD9BEC");
                levelTitle.setTextColor(startColor);
                levelImg.setImageResource(R.mipmap.img_vip_card);
                break;
            case 2:
                startColor = Color.parseColor("#FFE0A6");
                endColor = Color.parseColor("#FD9BEC");
                levelTitle.setTextColor(startColor);
                levelImg.setImageResource(R.mipmap.member_rating_black);
                break;
            default:
                startColor = Color.parseColor("#794022");
                endColor = Color.parseColor("#3E1E0D");
                levelTitle.setTextColor(endColor);
                levelImg.setImageResource(R.mipmap.img_video_cover_suggestion);
                break;
        }

        // The gradient runs from 0 to text size times character count. For example, 40 px text
        // showing "--" spans 0 to 80 px, and CLAMP extends the end color past that point. This
        // must come after setText, because it measures the text currently shown.
        LinearGradient linearGradient = new LinearGradient(0, 0, vRatingNumber.getPaint().getTextSize() * vRatingNumber.getText().length(), 0,
                startColor, endColor, Shader.TileMode.CLAMP);
        vRatingNumber.getPaint().setShader(linearGradient);
        // Redraws the text with the shader, which was attached to the paint after the text was
        // already set.
        vRatingNumber.invalidate();

        dialog.setContentView(view);
        // Touches outside are ignored, but the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }
}
