/*
 * A bottom-anchored dialog that shows an invite poster: the signed-in user's avatar, nickname and
 * invite code, plus a QR image whose address is fetched from the member API when the dialog is
 * built. Tapping share hides both buttons, captures the poster layout into a bitmap, writes it to
 * the DCIM folder on a worker thread, and reports back through a main-thread Handler. That Handler
 * shows a toast, restores the buttons and asks the media scanner to index the saved file. The
 * close button is built in code and positioned against the background view. Destroying the
 * fragment drops the dialog and clears pending messages.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.StoragePaths;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;

public class InvitePosterDialog extends BaseDialogFragment implements View.OnClickListener {
    private CircleImageView avatarView;
    private CircleImageView qrCodeView;
    private DpTextView nicknameText;
    private DpTextView inviteCodeText;
    private DpTextView shareButton;
    private AppCompatImageView closeButton;
    private AppCompatImageView anchorView;
    private ConstraintLayout containerLayout;
    private Dialog posterDialog;
    private String posterPath;
    /**
     * Message codes sent from the save thread: 1 when the write reports no error, 2 when it does.
     */
    private final int successCode = 1;
    private final int failureCode = 2;
    private Handler messageHandler;

    /**
     * Loading is shown here and dismissed in onComplete; the returned address is stored for the
     * user and kept in posterPath.
     */
    private void requestShareLink() {
        showLoading();
        MemberApi.getInstance().createSharePosterCode(new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> pair) {
                ToastUtils.showLongToastText(pair.second);
            }

            @Override
            public void onSuccess(StringJson data) {
                //保存生成的邀请码图片
                UserManager.getInstance().updateWxQrcode(data.getData());
                posterPath = data.getData();
                ImageLoader.loadCroppedPreview(getActivity(), qrCodeView, posterPath);
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void savePosterAsync() {
        // The capture runs on the calling thread, before the worker starts, so the bitmap reflects
        // the layout as it is now, with the buttons already hidden by onClick.
        Bitmap bitmap = BitmapUtils.captureView(containerLayout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds is added to the file name so repeated saves do
                // not reuse one name.
                String path = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir, "wMall_invite_friends_poster" + System.currentTimeMillis() + ".jpeg");
                String errorMsg = StorageUtils.getSaveErrorMessage(path);
                Message message = new Message();
                // An empty error message means success: the message then carries the saved path,
                // otherwise the error text.
                message.what = StringUtils.isEmpty(errorMsg) ? successCode : failureCode;
                if (StringUtils.isEmpty(errorMsg)) {
                    message.obj = path;
                } else {
                    message.obj = errorMsg;
                }
                // The field is read once into a local, so the null check and the send use the same
                // reference even if onDestroy clears the field meanwhile.
                Handler handler = messageHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private void addCloseButton() {
        closeButton = new AppCompatImageView(getActivity());
        closeButton.setImageResource(R.mipmap.ic_launcher_close_cycle);
        closeButton.setId(R.id.poster_close_view);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is constrained to the background view's bottom-left, and the margins below
        // shift it from there.
        layoutParams.bottomToBottom = R.id.common_big_bg_view;
        layoutParams.leftToLeft = R.id.common_big_bg_view;
        closeButton.setLayoutParams(layoutParams);
        containerLayout.addView(closeButton);
        anchorView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins put the button's centre at the anchor's measured width and height from that
        // corner. For example, anchor 600x400 and button 80x80 give leftMargin 560 and
        // bottomMargin 360.
        layoutParams.leftMargin = anchorView.getMeasuredWidth() - closeButton.getMeasuredWidth() / 2;
        layoutParams.bottomMargin = anchorView.getMeasuredHeight() - closeButton.getMeasuredHeight() / 2;
        // The params are set again so the margins computed after measuring take effect.
        closeButton.setLayoutParams(layoutParams);
    }

    private void initData() {
        nicknameText.setText(UserManager.getInstance().getNickName());
        inviteCodeText.setText("邀请码:" + UserManager.getInstance().getInviteCode());
        ImageLoader.loadCroppedPreview(getActivity(), avatarView, UserManager.getInstance().getHeadPortraitUrl());
        // This starts the network request that fills the QR image.
        requestShareLink();
    }

    private void initListener() {
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An existing dialog instance is reused; onDestroy clears it, so a new one is built after
        // destruction.
        if (posterDialog == null) {
            posterDialog = new Dialog(getActivity(), R.style.choice_dialog_style);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invite_poster, null, false);
        avatarView = view.findViewById(R.id.avatar_view);
        qrCodeView = view.findViewById(R.id.scan_img_view);
        nicknameText = view.findViewById(R.id.nickname_text);
        inviteCodeText = view.findViewById(R.id.invite_code_text);
        shareButton = view.findViewById(R.id.share_link_view);
        anchorView = view.findViewById(R.id.common_big_bg_view);
        containerLayout = view.findViewById(R.id.container_layout);
        posterDialog.setCanceledOnTouchOutside(true);
        posterDialog.setCancelable(true);
        posterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        posterDialog.setContentView(view);
        Window window = posterDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.7f;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Built during onCreateDialog with the no-argument constructor, so it is bound to the
        // current thread's looper and handleMessage runs there, where views may be touched.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissLoading();
                switch (msg.what) {
                    // Code 0 reloads the QR image from the stored posterPath.
                    case 0:
                        ImageLoader.loadCroppedPreview(getActivity(), qrCodeView, posterPath);
                        break;
                    case successCode:
                        ToastUtils.showLongToast(R.string.saved_to_album);
                        closeButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        if (msg.obj instanceof String) {
                            // The scan broadcast for the saved file lets gallery apps list the new
                            // image.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String)msg.obj))));
                        }
                        break;
                    default:
                        // A non-String payload falls back to the generic failure text.
                        ToastUtils.showLongToastText(msg.obj instanceof String ? (String)msg.obj : getString(R.string.save_to_album_failure));
                        closeButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // Order matters: closeButton is created here, and initListener attaches to it, so this
        // must come first.
        addCloseButton();
        initData();
        initListener();
        return posterDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poster_close_view:
                dismiss();
                break;
            case R.id.share_link_view:
                // INVISIBLE rather than GONE keeps the poster layout from shifting, and hiding the
                // buttons before the capture keeps them out of the saved image.
                closeButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                savePosterAsync();
                break;
        }
    }

    @Override
    public void onDestroy() {
        posterDialog = null;
        if (messageHandler != null) {
            // A null token removes every pending message, so no result from a save that is still
            // running is handled after destruction.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        super.onDestroy();
    }
}
