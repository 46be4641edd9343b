/*
 * Shows a full-screen share sheet with a poster image, a title and an avatar taken from a material
 * record passed in through newInstance. It offers saving, sharing to the WeChat timeline and
 * sending a WeChat mini program card. onCreateDialog inflates and wires the views. initData then
 * reads the arguments, dismisses at once when the material id or record is missing, and loads the
 * poster sized to the screen. Saving captures the share container on the main thread, writes it on
 * a worker thread and posts the outcome back through handler, which shows a toast, starts a media
 * scan or opens the timeline share. The WeChat API object is created on first use and reused.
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
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.material.ShareMaterialJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class SharePosterDialog extends BaseDialogFragment implements View.OnClickListener, CustomAdapt {

    private Dialog dialog;

    private String materialId;
    private String content;
    private int materialType;
    private ShareMaterialJson.DataBean dataBean;

    private IWXAPI wxApi;
    private RatioRoundImageView posterView;
    private DpTextView titleView;
    private CircleImageView avatarView;
    private ConstraintLayout shareContainer;
    private Bitmap posterBitmap;

    private int posterWidth;
    private int posterHeight;
    private int minHeight;
    private int maxHeight;

    private void initData() {
        if (getArguments() != null) {
            dataBean = (ShareMaterialJson.DataBean) getArguments().getSerializable("dataBean");
            materialId = getArguments().getString("materialId");
            materialType = getArguments().getInt("keyType");
            content = getArguments().getString("content");
        }

        // Both values are needed later. materialId goes into the mini program path, and dataBean
        // supplies the title, avatar and poster, so without them the dialog closes right away.
        if (TextUtils.isEmpty(materialId) || dataBean == null) {
            ToastUtils.showLongToastText("数据传递异常");
            dismissDialog();
            return;
        }
        minHeight = ScreenUtils.dpToPxInt(getActivity(), 175);
        maxHeight = ScreenUtils.dpToPxInt(getActivity(), 310);
        // The poster width follows the screen height, not the width. On a screen 2340 px tall it
        // is (int)(0.2786 × 2340) = 651 px.
        posterWidth = (int) (0.2786f * ScreenUtils.getScreenHeightPixels(getActivity()));
        titleView.setText(StringUtils.safeString(dataBean.getTitle()));

        ImageLoader.loadImageWithPlaceholder(getActivity(), avatarView, dataBean.getWxPicUrl());
        Glide.with(posterView.getContext())
                .asBitmap()
                .load(dataBean.getSharePoster())
                .error(R.mipmap.ic_default_banner)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // The height keeps the image's aspect ratio at posterWidth and is then
                        // clamped to the range 175–310 dp. Example at density 3: a 750×1334 image
                        // at width 651 gives 651×1334/750 = 1157 px, which is above the 930 px
                        // maximum, so the poster is 930 px tall. A very wide image is raised to
                        // the 525 px minimum.
                        posterHeight = posterWidth * height / width;
                        posterHeight = Math.min(posterHeight, maxHeight);
                        posterHeight = Math.max(posterHeight, minHeight);
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) posterView.getLayoutParams();
                        params.width = posterWidth;
                        params.height = posterHeight;
                        posterView.setLayoutParams(params);
                        posterView.setImageBitmap(resource);
                        // posterBitmap is set only when the load succeeds. If Glide falls back to
                        // the error image, it stays null, and shareMiniProgram uses its own
                        // fallback thumbnail.
                        posterBitmap = resource;
                    }
                });

    }

    private void saveImage(int type) {
        showLoading();
        // The view is captured here on the main thread before the worker starts; only the file
        // write runs in the background.
        Bitmap bitmap = BitmapUtils.captureView(shareContainer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp in the name makes each save a separate file.
                String path = StorageUtils.saveBitmap(bitmap, StoragePaths.PICTURE_DIR, "shop_picture" + System.currentTimeMillis() + ".jpeg");
                String msg = StorageUtils.getSaveErrorMessage(path);
                Message msgObj = new Message();

                // type 2 becomes what 1, which shows a toast and starts a media scan. type 1
                // becomes what 2, which shares the saved file to the timeline. Any other type
                // keeps what 0, the failure branch.
                if (type == 2) {
                    msgObj.what = 1;
                } else if (type == 1) {
                    msgObj.what = 2;
                }

                // An empty message from getSaveErrorMessage means success, and the path is passed
                // on. Otherwise what is forced to 0 and the message replaces the path.
                if (StringUtils.isEmpty(msg)) {
                    msgObj.obj = path;
                } else {
                    msgObj.what = 0;
                    msgObj.obj = msg;
                }

                // The field is copied to a local first because onDestroy can null it from the main
                // thread. If it is already null, the result is dropped.
                Handler target = handler;
                if (target != null) {
                    target.sendMessage(msgObj);
                }
            }
        }).start();
    }

    /**
     * Opens WeChat's timeline share screen directly by component name, passing a content Uri from
     * the app's FileProvider (a file Uri before Android 7) for the saved image. It only does so
     * when WeChat is installed.
     */
    private void shareImageToTimeline(String imagePath) {

        // Created lazily and kept in the field, so shareMiniProgram reuses the same instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }

        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareScreenToTimeLineUI");
            intent.setComponent(comp);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(imagePath);
            Uri uri = FileUriUtils.getUriForFile(getActivity(), file);
            FileUriUtils.setIntentDataAndType(getActivity(), intent, "image/*", uri, false);
            // The explicit intent is wrapped in a chooser, and the sheet is dismissed as soon as
            // the activity is started.
            startActivity(Intent.createChooser(intent, "多图分享"));
            dismissDialog();
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }

    }

    private void shareMiniProgram(Bitmap bitmap) {

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }

        if (wxApi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "https://activity.shop.example/privacyPolicy/index.html";

            // The path carries the material type, the material id, the current user's invite code
            // and the user id as query parameters on the mini program's index page.
            miniProgramObject.path = "pages/index/index?materialType=" + materialType + "&recommendId=" + materialId + "&inviteCode="
                    + UserManager.getInstance().getInviteCode() + "&uid=" + UserManager.getInstance().getUserId();
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";

            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = dataBean.getTitle();
            msg.description = dataBean.getTitle();

            // A poster that failed to load leaves bitmap null, so a bundled error image is used to
            // build the thumbnail instead.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.pic_error);
            }

            msg.thumbData = BitmapUtils.compressThumb(bitmap, 256);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTransaction("miniProgram");
            req.message = msg;
            // WXSceneSession sends the card to a chat rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);

            dismissDialog();
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }

    }


    /**
     * listParams must not be null, because the ArrayList copy is built from it. dataBean goes in
     * as a Serializable, and keyType is read back as materialType.
     */
    public static SharePosterDialog newInstance(String materialId, ShareMaterialJson.DataBean dataBean, int keyType, List<String> listParams, String content) {

        Bundle bundle = new Bundle();
        bundle.putString("materialId", materialId);
        bundle.putSerializable("dataBean", dataBean);
        bundle.putInt("keyType", keyType);
        bundle.putSerializable("data", new ArrayList<>(listParams));
        bundle.putString("content", content);

        SharePosterDialog dialog = new SharePosterDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * results posted by saveImage's worker are handled there, normally on the main thread. Every
     * message first hides the loading indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();

            if (msg.what == 1) {
                ToastUtils.showLongToast(R.string.saving_operation_success);

                if (msg.obj instanceof String) {
                    // The scan broadcast makes the saved JPEG appear in the gallery.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }

            } else if (msg.what == 2) {
                shareImageToTimeline((String) msg.obj);
            } else if (msg.what == 3) {
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.showLongToastText("内容已下载至相册，文字已复制至剪贴板");
                } else {
                    ToastUtils.showLongToastText("内容已下载至相册");
                }
            } else {
                // Failures arrive here with the error text from getSaveErrorMessage. A non-String
                // obj falls back to the generic failure string.
                ToastUtils.showLongToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.saving_operation_failed));
            }

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.BottomFormDialog);
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_poster, null, false);

        posterView = view.findViewById(R.id.iv_goods_coupon);
        titleView = view.findViewById(R.id.tv_product_name);
        avatarView = view.findViewById(R.id.cv_avatar);
        shareContainer = view.findViewById(R.id.cl_share_container);

        view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        view.findViewById(R.id.ll_save_to_pic).setOnClickListener(this);
        view.findViewById(R.id.ll_share).setOnClickListener(this);
        view.findViewById(R.id.btn_save_img).setOnClickListener(this);
        view.findViewById(R.id.btn_forward).setOnClickListener(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        initData();

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ll_save_to_pic saves the capture and then opens the timeline share, while
            // btn_save_img only saves it.
            case R.id.ll_save_to_pic:
                saveImage(1);
                break;
            case R.id.ll_share:
                // This uses whatever poster bitmap has loaded so far, which is still null if the
                // tap comes before the image arrives.
                shareMiniProgram(posterBitmap);
                break;
            case R.id.btn_forward:
                dismissDialog();
                break;
            case R.id.iv_close_dialog:
                dismissDialog();
                break;
            case R.id.btn_save_img:
                saveImage(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
        // Clearing queued messages and nulling the field stop a save that finishes after
        // destruction from reaching handleMessage, which calls getActivity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * With these values, AndroidAutoSize scales this dialog's layout against a design height of
     * 812 dp rather than a design width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

}
