/*
 * Offers three choices in a bottom sheet: pick from the local album, shoot new material, or
 * cancel. newInstance puts a keyId string into the arguments, and onCreateDialog reads it back and
 * wires the three rows to onClick. The album choice starts VideoAlbumActivity, the shoot choice
 * posts a CommonEvent on the default EventBus whose code depends on keyId, and every choice closes
 * the sheet.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.ui.activity.material_pavilion.VideoAlbumActivity;

import org.greenrobot.eventbus.EventBus;

public class MaterialSourceDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Stays null when the fragment has no arguments; otherwise it is read in onCreateDialog.
     */
    String keyId;
    private Dialog sourceDialog;

    /**
     * Passing null still reads back as "1", because Bundle.getString with a default returns the
     * default when the stored value is null.
     */
    public static MaterialSourceDialog newInstance(String keyId) {
        Bundle args = new Bundle();
        args.putString("keyId", keyId);
        MaterialSourceDialog dialog = new MaterialSourceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (sourceDialog == null) {
            sourceDialog = new Dialog(getActivity(), R.style.BottomActionDialogStyle);
            sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.dialog_material_source, null, false);
        contentView.findViewById(R.id.tv_from_local).setOnClickListener(this);
        contentView.findViewById(R.id.tv_access_shoot).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        if (getArguments() != null) {
            // Falls back to "1" when the key is missing or holds null.
            keyId = getArguments().getString("keyId", "1");
        }
        sourceDialog.setContentView(contentView);
        sourceDialog.setCanceledOnTouchOutside(true);
        sourceDialog.setCancelable(true);
        Window contentWindow = sourceDialog.getWindow();
        if (contentWindow != null) {
            contentWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = contentWindow.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.dimAmount = 0.5f;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            contentWindow.setAttributes(windowParams);
            contentWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return sourceDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from_local:
                // The album screen is started before dismiss() runs.
                VideoAlbumActivity.start(getActivity());
                dismiss();
                break;
            case R.id.tv_access_shoot:
                // A keyId of "1" posts CommonEvent(5); any other value, including a null keyId,
                // posts CommonEvent(6).
                if (TextUtils.equals("1", keyId)) {
                    EventBus.getDefault().post(new CommonEvent(5));
                } else {
                    EventBus.getDefault().post(new CommonEvent(6));
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
