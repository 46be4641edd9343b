/*
 * Shows a bottom-anchored poster with the user's nickname, invite code, avatar and a QR code image
 * whose URL is fetched from MemberApi, and lets the user save that poster to the DCIM folder.
 * onCreateDialog binds the views, builds the main-thread Handler, adds the close button and then
 * starts the data load. The save path renders posterLayout to a bitmap and writes it on a worker
 * thread. It then reports back to the handler with what set to successCode or failureCode. Both
 * buttons are hidden while the poster is captured and shown again by the handler, and onDestroy
 * drops the handler so late worker results are discarded.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.util.StringUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;

public class ShareInvitePosterDialog extends BaseDialogFragment implements View.OnClickListener {

    private CircleImageView avatarImage;
    private CircleImageView qrCodeImage;
    private DpTextView nameText;
    private DpTextView inviteCodeText;
    private DpTextView saveButton;
    private AppCompatImageView anchorImage;
    private ConstraintLayout posterLayout;
    private AppCompatImageView closeButton;

    /**
     * Set from the poster request's response; the handler's what 0 branch reloads the QR image
     * from it.
     */
    private String qrCodeUrl;

    /**
     * Message codes passed from savePoster's worker thread to the handler: successCode carries the
     * saved file path in obj, failureCode carries the error text.
     */
    private final int successCode = 1;
    private final int failureCode = 2;

    private Dialog dialog;
    /**
     * Created in onCreateDialog on the main thread, so handleMessage runs there; onDestroy sets it
     * to null, and the worker thread checks for that before posting.
     */
    private Handler handler;

    /**
     * Fetches the poster QR code URL; the response data is cached in UserManager and also kept in
     * qrCodeUrl before being loaded into qrCodeImage.
     */
    private void requestPosterUrl() {
        showLoadingDialog();
        MemberApi.getService().request(new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                // Only the server message is shown; qrCodeImage keeps whatever it displayed
                // before.
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(StringJson o) {
                UserManager.getInstance().updateWxQrcode(o.getData());

                qrCodeUrl = o.getData();
                ImageLoader.loadImage(getActivity(), qrCodeImage, qrCodeUrl);
            }

            @Override
            public void onComplete() {
                // Closes the waiting dialog when the callback reports completion of the request.
                dismissWaitingDialog();
            }
        });
    }

    private void savePoster() {
        // Captured on the calling main thread before the worker starts, because a view's drawing
        // must be read on the UI thread; onClick has already hidden both buttons, so they are left
        // out of the image.
        Bitmap bitmap = BitmapUtils.getViewBitmap(posterLayout);

        // Write the poster to a file off the main thread and report the result to the handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp in the name gives repeated saves distinct files
                // instead of one reused name.
                String filePath = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir,
                        "shop_invite_friends_poster" + System.currentTimeMillis() + ".jpeg");
                // An empty result from getSaveErrorMessage is treated as success; any other text
                // is the error to show.
                String compressPath = StorageUtils.getSaveErrorMessage(filePath);

                Message message = new Message();
                message.what = StringUtils.isEmpty(compressPath) ? successCode : failureCode;
                if (StringUtils.isEmpty(compressPath)) {
                    message.obj = filePath;
                } else {
                    message.obj = compressPath;
                }
                // Reads the field once into a local so onDestroy nulling it between the check and
                // the send cannot cause a null dereference; if the dialog is already gone the
                // result is dropped.
                Handler currentHandler = handler;
                if (currentHandler != null) {
                    currentHandler.sendMessage(message);
                }
            }
        }).start();


    }

    /**
     * Adds the close button in code, constrained to the bottom-left of the anchor view
     * (R.id.centerLine), then shifts it with margins so its centre lands on the anchor's top-right
     * corner.
     */
    private void addCloseButton() {
        closeButton = new AppCompatImageView(getActivity());
        closeButton.setImageResource(R.drawable.ic_share_friends_poster_close);
        // The id has to be R.id.closeImage because onClick dispatches on it.
        closeButton.setId(R.id.closeImage);
        ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        closeParams.bottomToBottom = R.id.centerLine;
        closeParams.leftToLeft = R.id.centerLine;

        closeButton.setLayoutParams(closeParams);
        posterLayout.addView(closeButton);

        // Offset the close button by the anchor image's size once both are measured
        anchorImage.measure(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        closeButton.measure(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // Example: an anchor of 600x400 px and a button of 80x80 px give leftMargin 600 - 40 = 560
        // and bottomMargin 400 - 40 = 360, so the button spans 40 px either side of the anchor's
        // right and top edges; integer division drops half a pixel for odd button sizes.
        closeParams.leftMargin = anchorImage.getMeasuredWidth() - closeButton.getMeasuredWidth() / 2;
        closeParams.bottomMargin = anchorImage.getMeasuredHeight() - closeButton.getMeasuredHeight() / 2;
        // Applied again so the layout picks up the margins computed after measuring.
        closeButton.setLayoutParams(closeParams);
    }

    /**
     * Fills the static text and avatar from the current user, then starts the network request that
     * supplies the QR image.
     */
    private void initData() {
        nameText.setText(UserManager.getInstance().getNickName());
        inviteCodeText.setText("邀请码:" + UserManager.getInstance().getInviteCode());

        ImageLoader.loadImage(getActivity(), avatarImage, UserManager.getInstance().getHeadPortraitUrl());

        requestPosterUrl();
    }

    private void initListener() {
        // closeButton exists only after addCloseButton has run, so this must come after it.
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeImage:
                dismiss();
                break;
            case R.id.saveButton:
                // Hidden so the captured bitmap shows the poster alone; the handler makes them
                // visible again on success and on failure.
                closeButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                savePoster();
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A dialog kept from an earlier call is reused; its content view and window attributes are
        // set again below.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_friends_poster, null, false);

        avatarImage = view.findViewById(R.id.avatarImage);
        qrCodeImage = view.findViewById(R.id.qrCodeImage);
        nameText = view.findViewById(R.id.nameText);
        inviteCodeText = view.findViewById(R.id.inviteCodeText);
        saveButton = view.findViewById(R.id.saveButton);
        anchorImage = view.findViewById(R.id.centerLine);
        posterLayout = view.findViewById(R.id.posterLayout);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.dimAmount = 0.7f;
            // The window wraps the poster's width instead of spanning the screen, sits at the
            // bottom, and dims what is behind it by 0.7.
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // The no-argument Handler binds to the looper of the thread calling onCreateDialog, which
        // is the main thread, so the view updates below run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages reaching a handler that has since been replaced or cleared are ignored,
                // so a result from an old save does not touch the views of a newer one.
                if (handler != this) {
                    return;
                }
                dismissWaitingDialog();
                switch (msg.what) {
                    case 0:
                        ImageLoader.loadImage(getActivity(), qrCodeImage, qrCodeUrl);
                        break;
                    case successCode:
                        ToastUtils.showToast(R.string.storage_save_success_text);
                        closeButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        // The media scanner broadcast makes the new file show up in the gallery.
                        if (msg.obj instanceof String) {
                            getActivity().sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File((String) msg.obj))));
                        }
                        break;
                    default:
                        // Falls back to the generic failure string when obj is not a String.
                        ToastUtils.showToastText(msg.obj instanceof String ? (String)msg.obj : getString(R.string.storage_save_fail_text));
                        closeButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        // Order matters: addCloseButton needs posterLayout and anchorImage bound above, and
        // initListener needs the closeButton it creates.
        addCloseButton();

        initData();
        initListener();

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Clearing pending messages and the handler field means a worker thread finishing after
        // destruction finds null and sends nothing.
        dialog = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
