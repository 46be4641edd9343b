/*
 * Builds a dialog anchored to the bottom of the screen from arguments that newInstance packs, and
 * on a tap hands the saved media to WeChat through an explicit intent. onCreateDialog reads the
 * image paths, video path and video address back from the Bundle, picks a tip text and wires three
 * views to onClick. onClick sends the two share buttons to share, each with the component name of
 * the chat screen or the Moments screen. share tries images first, then the video, then a plain
 * launch of WeChat, and dismisses the dialog only once the activity has started.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.FileUriUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Bottom sheet shown after a material was prepared for sharing: its text (and link) is already on
 * the clipboard and its images or video are saved on the device. It sends the saved files to a
 * WeChat chat or to Moments; with nothing saved it just opens WeChat so the copied text can be
 * pasted.
 */
public class ShareMaterialDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Package and activity class names of WeChat's share screens; the intent targets them
     * directly, so no app chooser is shown.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String FRIEND_COMPONENT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String TIMELINE_COMPONENT = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * Filled from the arguments in onCreateDialog and never null afterwards, which the isEmpty
     * calls in share rely on.
     */
    private ArrayList<String> imagePaths;
    private String videoPath;
    private String videoUrl;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private IWXAPI wxApi;

    /**
     * @param imagePaths saved image files; null or empty when there are none
     * @param videoPath  saved video file, or ""
     * @param videoUrl   the video's original address, or ""
     */
    public static ShareMaterialDialog newInstance(ArrayList<String> imagePaths, String videoPath, String videoUrl) {
        Bundle bundle = new Bundle();
        // A null list is stored as an empty one, so the dialog always finds a list under this key.
        bundle.putStringArrayList("imagePaths", imagePaths == null ? new ArrayList<>() : imagePaths);
        bundle.putString("videoPath", videoPath);
        bundle.putString("videoUrl", videoUrl);
        ShareMaterialDialog dialog = new ShareMaterialDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are filled here from the arguments because a fragment that the system
        // recreates keeps its arguments but not its fields.
        if (getArguments() != null) {
            imagePaths = getArguments().getStringArrayList("imagePaths");
            videoPath = getArguments().getString("videoPath");
            videoUrl = getArguments().getString("videoUrl");
        }
        // Covers missing arguments, so the isEmpty checks below and in share never run on null.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }

        dialog = new Dialog(getActivity(), R.style.BottomFormDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_material, null, false);
        TextView tipView = view.findViewById(R.id.tv_share_material_tip);
        // Uses the same order as share: images come before video, and the last text is shown when
        // neither was saved.
        if (!imagePaths.isEmpty()) {
            tipView.setText("文案已复制，图片已保存至相册");
        } else if (!TextUtils.isEmpty(videoPath)) {
            tipView.setText("文案已复制，视频已保存至相册");
        } else {
            tipView.setText("文案已复制，快去粘贴分享吧");
        }
        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_moments).setOnClickListener(this);

        // This must come before setContentView, because window features can't be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, content height and a 0.5 dim behind turn the dialog into a bottom sheet over
        // the darkened page.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_dialog) {
            dismiss();
        } else if (id == R.id.ll_share_wechat_friend) {
            share(FRIEND_COMPONENT);
        } else if (id == R.id.ll_share_wechat_moments) {
            share(TIMELINE_COMPONENT);
        }
    }

    private void share(String component) {
        if (wxApi == null) {
            // The install check runs on every tap, so if WeChat is installed while the dialog is
            // open, the next tap picks it up.
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showLongToastText("请先安装微信");
            return;
        }
        Intent intent;
        // Each path becomes a content Uri through FileUriUtils, so WeChat can read it with the
        // read grant added below.
        if (!imagePaths.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : imagePaths) {
                uris.add(FileUriUtils.getUriForFile(getActivity(), new File(path)));
            }
            // One image goes as a single EXTRA_STREAM with ACTION_SEND, and two or more go as a
            // list with ACTION_SEND_MULTIPLE. For example, three paths give ACTION_SEND_MULTIPLE
            // with three Uris. uris.get(0) can't fail here, because imagePaths is non-empty in
            // this branch.
            intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setType("image/*");
            if (uris.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, component));
        } else if (!TextUtils.isEmpty(videoPath)) {
            // WeChat's share screens take a video only in a chat.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(getActivity(), new File(videoPath)));
            // The video's address is attached as EXTRA_TEXT only when one was given.
            if (!TextUtils.isEmpty(videoUrl)) {
                intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
            }
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, FRIEND_COMPONENT));
        } else {
            // With no media, WeChat's launch intent just opens the app. A null result means no
            // launchable WeChat was found, and the user gets the same toast as the install check.
            intent = getActivity().getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null) {
                ToastUtils.showLongToastText("请先安装微信");
                return;
            }
        }
        // NEW_TASK lets WeChat open in its own task, and the read grant lets it open the content
        // Uris passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // dismiss runs only after startActivity returns. If the start throws, for instance because
        // no activity matches the component, the dialog stays open and a toast is shown instead.
        try {
            startActivity(intent);
            dismiss();
        } catch (RuntimeException e) {
            ToastUtils.showLongToastText("打开微信失败，请稍后再试");
        }
    }
}
