/*
 * Shows a bottom-anchored dialog with an activity poster and three actions: share the poster to
 * the WeChat timeline, send a WeChat mini program card, or save the poster to the gallery.
 * Arguments from newInstance are read in onViewCreated, then initViews wires the clicks and
 * loadData fills in the poster, picture and title. A save captures the poster layout on the
 * calling thread, writes the file on a worker thread and posts a coded Message to handler. The
 * handler then scans the file and shares it, confirms the save or shows an error. Both sharing
 * methods create the WeChat API object lazily and then share it.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.share.ShareActionJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.File;

public class ShareActionDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Cached from getDialog() in onCreateView; onStart, the close buttons and the save
     * confirmation all dismiss or configure through this reference.
     */
    private Dialog dialog;
    private View rootView;
    private ConstraintLayout captureLayout;
    private DpTextView titleView;
    private RatioRoundImageView posterView;
    private AppCompatImageView wxPicView;
    private ShareActionJson.ShareActionData shareData;
    private IWXAPI wxApi;
    /**
     * Bitmap delivered by Glide in loadData. It stays null until the image loads, or for good if
     * loading fails, and shareMiniProgram then falls back to a default thumbnail.
     */
    private Bitmap posterBitmap;
    /**
     * Stays -1 unless the "keyId" argument is present; it is embedded in the mini program path.
     */
    private int activityId = -1;

    /**
     * shareType 1 means share to the timeline after saving, and any other value means save only.
     * The result reaches handler as what 1 (timeline), 2 (saved) or 3 (error text in obj).
     */
    private void savePoster(final int shareType) {
        showLoadingDialog();
        // The view is rendered to a bitmap here, before the worker thread starts, so the layout is
        // read only on the calling thread and only the file write runs in the background.
        final Bitmap bitmap = BitmapUtils.captureView(captureLayout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir, "shopApp_action_poster" + System.currentTimeMillis() + ".jpeg");
                // The returned string is treated as an error message: empty means the save
                // succeeded and path is sent, otherwise that text is sent. Example: shareType 2
                // with an empty result gives what 2 and obj = path.
                String publicPath = StorageUtils.getSaveErrorMessage(path);
                Message message = new Message();
                if (StringUtils.isEmpty(publicPath)) {
                    // 1微信朋友圈 2保存至相册
                    message.what = shareType == 1 ? 1 : 2;
                } else {
                    message.what = 3;
                }
                if (StringUtils.isEmpty(publicPath)) {
                    message.obj = path;
                } else {
                    message.obj = publicPath;
                }
                // Read once into a local because onDestroy sets handler to null; the null check
                // drops the result when the fragment is already destroyed.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Runs from onViewCreated after the arguments are read, because loadData dereferences
     * shareData.
     */
    private void initViews() {
        rootView.findViewById(R.id.tv_action_moment).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wx).setOnClickListener(this);
        rootView.findViewById(R.id.tv_action_save).setOnClickListener(this);
        rootView.findViewById(R.id.iv_action_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_action_close_bottom).setOnClickListener(this);
        captureLayout = rootView.findViewById(R.id.action_capture_layout);
        titleView = rootView.findViewById(R.id.tv_title);
        posterView = rootView.findViewById(R.id.iv_poster);
        wxPicView = rootView.findViewById(R.id.iv_wx_pic);
        loadData();
    }

    /**
     * The data travels as a Serializable argument so it survives fragment recreation; activityId
     * is stored under "keyId" and read back in onViewCreated.
     */
    public static ShareActionDialog newInstance(ShareActionJson.ShareActionData data, int activityId) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("keyId", activityId);
        ShareActionDialog fragment = new ShareActionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the saved file path from handler. Opens WeChat's timeline share screen by explicit
     * component with the image URI, wrapped in a chooser, and dismisses only after launching it.
     * Without WeChat installed it only shows a toast.
     */
    private void shareImageToTimeline(String message) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareScreenToTimeLineUI"));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setAction("android.intent.action.VIEW");
            FileUriUtils.setIntentDataAndType(getActivity(), intent, "image/*", FileUriUtils.getUriForFile(getActivity(), new File(message)), false);
            startActivity(Intent.createChooser(intent, "多图分享"));
            dismiss();
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    /**
     * Sends a mini program card to a WeChat chat instead of an image file, so nothing is saved
     * first; bitmap only supplies the thumbnail.
     */
    private void shareMiniProgram(Bitmap bitmap) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            // 初始化一个 WXMiniProgramObject ，填充小程序原始 id 和  路径
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = shareData.getSpecialUrl(); // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // Example: user id 42 and activityId 7 give
            // "/pages/web/web?activityType=1&inviteCode=42&activityId=7"; a missing argument
            // yields activityId=-1.
            miniProgramObj.path = "/pages/web/web?activityType=1&inviteCode=" + UserManager.getInstance().getUserId() + "&activityId=" + activityId;
            LogUtils.info("path--", miniProgramObj.path);

            // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象，填写标题、描述
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = shareData.getSpecialTitle();                    // 小程序消息title
            msg.description = shareData.getSpecialTitle();     // 小程序消息desc
            // 小程序消息thumbData，海报未加载时使用本地默认图
            msg.thumbData = BitmapUtils.compressThumb(bitmap == null ? BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.bg_default_share) : bitmap, 128);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTransaction("miniProgram"); // transaction字段用于唯一标识一个请求
            req.message = msg;
            // WXSceneSession sends the card to a single chat rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
            dismiss();
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    private void loadData() {
        // Both listener methods return false, so Glide still displays the result in posterView;
        // the listener only keeps a reference to the loaded bitmap for the mini program thumbnail.
        Glide.with(this)
                .asBitmap()
                .load(shareData.getPosterPicUrl())
                .centerCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        posterBitmap = resource;
                        return false;
                    }
                }).into(posterView);
        ImageLoader.loadFragmentImageWithPlaceholder(this, wxPicView, shareData.getWxPicUrl());
        // An empty title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(shareData.getSpecialTitle())) {
            titleView.setText(shareData.getSpecialTitle());
        }
    }

    /**
     * Passes the field's current value, so a click before the poster has loaded shares with the
     * default thumbnail.
     */
    private void shareMiniProgramWithPoster() {
        shareMiniProgram(posterBitmap);
    }

    @Override
    public void onClick(View v) {
        // The timeline and save buttons go through savePoster, while the WeChat button shares at
        // once without writing a file.
        switch (v.getId()) {
            case R.id.tv_action_moment: {
                savePoster(1);
                break;
            }
            case R.id.iv_action_close: {
                dialog.dismiss();
                break;
            }
            case R.id.iv_action_close_bottom: {
                dialog.dismiss();
                break;
            }
            case R.id.tv_wx: {
                shareMiniProgramWithPoster();
                break;
            }
            case R.id.tv_action_save: {
                savePoster(2);
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_default_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is captured only once; later view recreations keep the first reference.
        if (dialog == null) {
            dialog = getDialog();
        }
        rootView = inflater.inflate(R.layout.dialog_share_action, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removing queued messages and nulling handler keeps a late save result from reaching a
        // destroyed fragment; the worker thread checks for the null.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap = null;
        }
    }

    @Override
    public void onStart() {
        // The window is pinned to the bottom, stretched to full screen and dims what lies behind
        // it by 0.8; touching outside cancels the dialog.
        super.onStart();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initViews because loadData and shareMiniProgram depend on
        // shareData and activityId.
        if (getArguments() != null) {
            shareData = (ShareActionJson.ShareActionData) getArguments().getSerializable("data");
            activityId = getArguments().getInt("keyId", -1);
        }
        initViews();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. handleMessage runs there, which is where views and dialogs can be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog from savePoster is closed first for every outcome.
            dismissWaitingDialog();
            if (msg.what == 1) {
                // 广播通知系统图库刷新
                if (msg.obj instanceof String) {
                    // The media scanner broadcast makes the new JPEG visible in the gallery before
                    // it is shared.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
                shareImageToTimeline((String) msg.obj);
            } else if (msg.what == 2) {
                ToastUtils.showToast(R.string.poster_save_success);
                // 广播通知系统图库刷新
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
                dialog.dismiss();
            } else {
                // Code 3 carries the error text; if obj is not a String, the generic failure
                // string is shown instead.
                ToastUtils.showToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.poster_share_fail));
            }
        }
    };
}
