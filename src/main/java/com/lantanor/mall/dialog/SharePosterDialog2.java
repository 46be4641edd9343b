/*
 * Shows a full-screen dialog anchored to the bottom with an activity poster built from a
 * ShareActionData object, and offers three actions: save the poster as a JPEG, open WeChat's
 * timeline screen with it, or send a WeChat mini-program message to a chat. The factory stores the
 * data object and an activity id as arguments, and onViewCreated reads them before it binds views
 * and loads the poster, the WeChat picture and the title. Saving snapshots the poster layout on
 * the calling thread, writes the file on a worker thread, and reports to a Handler through a coded
 * Message. The mini-program share skips the file and uses the bitmap Glide delivered, or a bundled
 * image when none has arrived.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.share.ShareActionJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;

public class SharePosterDialog2 extends BaseDialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private View rootView;

    private ConstraintLayout posterContainer;
    private DpTextView titleText;
    private RatioRoundImageView posterImageView;
    private AppCompatImageView wxImageView;
    /**
     * Null until Glide finishes loading the poster, and it stays null if the load fails;
     * shareMiniProgram replaces null with a bundled image.
     */
    private Bitmap posterBitmap;

    private IWXAPI wxApi;
    /**
     * Must be non-null: loadPoster and shareMiniProgram both dereference it without a check.
     */
    private ShareActionJson.ShareActionData shareData;
    /**
     * Stays -1 unless the arguments carry keyId; the value goes into the mini-program path as it
     * is.
     */
    private int activityId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.dialog_anim_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            // Cached once and used by onStart, onClick and the Handler to configure and dismiss
            // the window.
            dialog = getDialog();
        }
        rootView = inflater.inflate(R.layout.dialog_share_poster2, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The window fills the screen, and dimAmount 0.8 darkens what lies behind it through
        // FLAG_DIM_BEHIND.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before bindViews, because loadPoster at its end needs shareData.
        if (getArguments() != null) {
            shareData = (ShareActionJson.ShareActionData) getArguments().getSerializable("data");
            // The -1 default keeps the same sentinel as the field when the key is absent.
            activityId = getArguments().getInt("keyId", -1);
        }
        bindViews();
    }

    private void bindViews() {
        rootView.findViewById(R.id.iv_poster_save_photo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_poster_share_wx).setOnClickListener(this);
        rootView.findViewById(R.id.iv_poster_share_timeline).setOnClickListener(this);
        rootView.findViewById(R.id.close_image_view_action).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_text_view_action).setOnClickListener(this);
        posterContainer = rootView.findViewById(R.id.constraintLayout_poster);
        titleText = rootView.findViewById(R.id.tv_poster_title);
        posterImageView = rootView.findViewById(R.id.rriv_poster);
        wxImageView = rootView.findViewById(R.id.iv_poster_wx);
        loadPoster();
    }

    /**
     * The keys "data" and "keyId" must match the ones onViewCreated reads.
     */
    public static SharePosterDialog2 newInstance(ShareActionJson.ShareActionData actionData, int activityId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", actionData);
        bundle.putInt("keyId", activityId);
        SharePosterDialog2 fragment = new SharePosterDialog2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Save and timeline both go through the file-writing path with different saveTypes; the
        // WeChat button sends a mini-program message with no file.
        switch (view.getId()) {
            case R.id.iv_poster_save_photo:
                savePosterAndShare(1);
                break;
            case R.id.iv_poster_share_wx:
                shareMiniProgramWithCover();
                break;
            case R.id.iv_poster_share_timeline:
                savePosterAndShare(2);
                break;
            case R.id.cancel_text_view_action:
            case R.id.close_image_view_action:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages and nulling the Handler makes the worker drop any later
        // result, so no UI call reaches a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap = null;
        }
    }

    /**
     * Codes 1 and 2 carry the saved path; code 3 carries the error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the loading indicator for every outcome, including errors.
            dismissLoading();
            //save to photo correctly
            if (msg.what == 1) {
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
                // Code 1 scans the file, then opens WeChat's timeline screen with it.
                shareImageToTimeline((String) msg.obj);
            } else if (msg.what == 2) {
                ToastUtils.showLongToast(R.string.poster_save_success);
                //update sdcard
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
                // Code 2 only saves: it shows a toast, scans the file, then closes the dialog.
                dialog.dismiss();
            } else {
                //save to photo incorrectly
                ToastUtils.showLongToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.unknown_error));
            }
        }
    };

    //save picture and share
    //@param saveType 1 share to timeline 2 just save
    private void savePosterAndShare(final int saveType) {
        showLoading();
        // The snapshot is taken before the thread starts, so the worker handles only a finished
        // Bitmap.
        final Bitmap posterImage = BitmapUtils.createBitmapFromView(posterContainer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savedPath = StorageUtils.saveBitmap(posterImage, StoragePaths.dcimDir,
                        "wMall_action_poster" + System.currentTimeMillis() + ".jpeg");
                String errorMessage = StorageUtils.getSaveErrorMessage(savedPath);
                Message message = new Message();
                if (StringUtils.isEmpty(errorMessage)) {
                    // saveType 1 maps to 1 and any other value to 2; a non-empty error always maps
                    // to 3. For example, saveType 2 with a good write reaches the Handler as what
                    // 2 with the file path.
                    message.what = saveType == 1 ? 1 : 2;
                } else {
                    message.what = 3;
                }
                if (StringUtils.isEmpty(errorMessage)) {
                    message.obj = savedPath;
                } else {
                    message.obj = errorMessage;
                }
                // A single read into a local keeps the null check and sendMessage on the same
                // reference if onDestroy runs meanwhile.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Share to timeline. The picture must be saved before.
     **/
    private final static String TIMELINE_COMPONENT = "com.tencent.mm.ui.tools.ShareScreenToTimeLineUI";

    /**
     * Opens the WeChat timeline screen directly by component, passing the saved file as a content
     * Uri from the app's FileProvider (a file Uri before Android 7) inside a chooser. The dialog
     * closes once the activity is started.
     */
    private void shareImageToTimeline(String imagePath) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            // open wx and share image
            Intent intent = new Intent();
            ComponentName component = new ComponentName("com.tencent.mm", TIMELINE_COMPONENT);
            intent.setComponent(component);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            File imageFile = new File(imagePath);
            FileUriUtils.setIntentDataAndType(getActivity(), intent, "image/*", FileUriUtils.getUriForFile(getActivity(), imageFile), false);
            Intent chooser = Intent.createChooser(intent, "多图分享");
            startActivity(chooser);
            dismiss();
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }
    }

    /**
     * Builds a mini-program object, with the fallback web page, page path and release type, wraps
     * it in a media message with a thumbnail, sends it to a WeChat chat through the SDK, and
     * closes the dialog.
     */
    private void shareMiniProgram(Bitmap bitmap) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            // Taken from shareData, as the fallback page for WeChat clients that cannot open mini
            // programs.
            miniProgramObj.webpageUrl = shareData.getSpecialUrl();
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            // 小程序原始id
            miniProgramObj.path = "/pages/web/web?activityType=1&inviteCode="
                    + UserManager.getInstance().getInviteCode() + "&activityId=" + activityId;
            //小程序页面路径
            LogUtils.debugWithTag("path--", miniProgramObj.path);
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);// 小程序消息
            msg.title = shareData.getSpecialTitle(); // 小程序消息title
            msg.description = shareData.getSpecialTitle(); // 小程序消息desc

            // Used when the poster never loaded or the button was tapped before Glide finished.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_share_goods_2);
            }
            Bitmap thumbBitmap = bitmap;
            byte[] thumbData = BitmapUtils.compressToBytes(thumbBitmap, 128);
            msg.thumbData = thumbData;//小程序消息封面图片，小于128k

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTransaction("miniProgram");
            req.message = msg;
            // WXSceneSession sends the message to a chat conversation rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);
            // The dialog closes right after the request is handed to the SDK, whatever WeChat
            // returns.
            dismiss();
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }
    }

    /**
     * Loads the poster into its view and keeps its bitmap for the mini-program cover, loads the
     * WeChat picture, and sets the title.
     */
    private void loadPoster() {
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
                        // Returning false after storing the bitmap still lets Glide display it in
                        // posterImageView.
                        posterBitmap = resource;
                        return false;
                    }
                })
                .into(posterImageView);
        ImageLoader.loadCroppedFragmentImage(this, wxImageView, shareData.getWxPicUrl());
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(shareData.getSpecialTitle())) {
            titleText.setText(shareData.getSpecialTitle());
        }
    }

    /**
     * Passes whatever posterBitmap holds at click time, which may be null.
     */
    private void shareMiniProgramWithCover() {
        shareMiniProgram(posterBitmap);
    }
}
