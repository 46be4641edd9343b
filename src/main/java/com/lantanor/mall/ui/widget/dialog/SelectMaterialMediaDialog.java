/*
 * Shows a bottom sheet with three choices. The local album opens VideoAlbumActivity, taking a
 * photo posts a CommonEvent on the default EventBus, and cancel just closes. The type string
 * stored by newInstance picks the event code: "1" posts 5 and any other value posts 6. Every
 * choice dismisses the sheet.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.event.CommonEvent;
import com.lantanor.mall.ui.activity.material_pavilion.VideoAlbumActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择图片视频类型
 */
public class SelectMaterialMediaDialog extends BaseDialogFragment implements View.OnClickListener {
  private Dialog mediaDialog;
  /**
   * Read in onCreateDialog, defaulting to "1" when the key is absent. It stays null if there are
   * no arguments, and the take-photo choice then posts 6.
   */
  private String type;

  public static SelectMaterialMediaDialog newInstance(String type) {
    Bundle bundle = new Bundle();
    bundle.putString("keyType", type);
    SelectMaterialMediaDialog dialog = new SelectMaterialMediaDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_loacl_album_tv:
        VideoAlbumActivity.start(getActivity());
        dismiss();
        break;
      case R.id.dialog_take_photo_tv:
        // TextUtils.equals accepts null, so a null type falls to the else branch instead of
        // throwing.
        if (TextUtils.equals("1", type)) {
          EventBus.getDefault().post(new CommonEvent(5));
        } else {
          EventBus.getDefault().post(new CommonEvent(6));
        }
        dismiss();
        break;
      case R.id.dialog_cancel_tv:
        dismiss();
        break;
      default:
        break;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // The title feature is requested only when the Dialog is first built, which comes before the
    // setContentView call further down.
    if (mediaDialog == null) {
      mediaDialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
      mediaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_material_type, null, false);
    // 选择本地相册
    View localAlbum = view.findViewById(R.id.dialog_loacl_album_tv);
    localAlbum.setOnClickListener(this);
    //拍摄
    View takePhoto = view.findViewById(R.id.dialog_take_photo_tv);
    takePhoto.setOnClickListener(this);
    //  关闭
    View cancel = view.findViewById(R.id.dialog_cancel_tv);
    cancel.setOnClickListener(this);

    if (getArguments() != null) {
      // Reading the type here means it is set before any button can be clicked.
      type = getArguments().getString("keyType", "1");
    }
    mediaDialog.setContentView(view);
    mediaDialog.setCanceledOnTouchOutside(true);
    mediaDialog.setCancelable(true);

    Window window = mediaDialog.getWindow();
    if (window != null) {
      // 窗口显示位置
      window.setGravity(Gravity.START | Gravity.BOTTOM);
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.BOTTOM;
      /** 设置dialog的背景 */
      params.dimAmount = 0.5f;
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    return mediaDialog;
  }
}
