/*
 * Presents a full-screen share sheet for one recommended material: a poster card built from the
 * arguments, with buttons that save or share the captured poster or send a WeChat mini-program
 * card. newInstance packs the material into arguments. onCreateDialog binds the views and calls
 * initData, which validates the arguments, sizes the poster image to its bitmap's aspect ratio and
 * keeps that bitmap for the mini-program thumbnail. Saving and the Moments share both render
 * posterLayout to a JPEG on a worker thread and report to the handler field. The handler either
 * toasts the result or hands the file path on to shareImageToTimeline. The CustomAdapt methods
 * have AutoSize scale this screen against an 812 dp height.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.entity.material.ShareMaterialJson;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class ShareRecommendMaterialDialog extends BaseDialogFragment implements View.OnClickListener, CustomAdapt {

    private RatioRoundImageView posterImage;
    private DpTextView titleText;
    private CircleImageView avatarImage;
    private ConstraintLayout posterLayout;
    /**
     * Null until Glide delivers the poster; shareMiniProgram falls back to a bundled drawable
     * while it is null.
     */
    private Bitmap posterBitmap;

    /**
     * Pixel bounds for the poster image height, converted from 175 dp and 310 dp in initData.
     */
    private int minHeight;
    private int maxHeight;

    /**
     * posterWidth is fixed from the screen width; posterHeight follows the loaded bitmap's ratio
     * within the min and max bounds.
     */
    private int posterWidth;
    private int posterHeight;

    private Dialog dialog;

    /**
     * Read from the arguments in initData; the dialog dismisses itself if this or recommendId is
     * missing.
     */
    private ShareMaterialJson.DataBean materialData;
    private String recommendId;
    private String content;
    private int materialType;

    private IWXAPI wxApi;

    /**
     * Created with the instance on the main thread. what 1 means the file was saved; 2 means it
     * was saved for sharing and obj is its path. 3 picks one of two toasts depending on whether
     * content is empty, and any other value is a failure whose obj holds the error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissWaitingDialog();
            if (msg.what == 1) {
                ToastUtils.showToast(R.string.album_save_success_text);
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
            } else if (msg.what == 2){
                // The saved file path is what shareImageToTimeline attaches to its intent.
                shareImageToTimeline((String) msg.obj);
            } else if (msg.what == 3) {
                if (!TextUtils.isEmpty(content)) {
                    ToastUtils.showToastText("内容已下载至相册，文字已复制至剪贴板");
                } else {
                    ToastUtils.showToastText("内容已下载至相册");
                }

            } else {
                ToastUtils.showToastText(msg.obj instanceof String ?  (String)msg.obj : getString(R.string.storage_save_fail_text));
            }
        }
    };

    /**
     * picList is copied into an ArrayList so it can be stored as Serializable; a null picList
     * throws NullPointerException in that copy. materialId, dataBean, keyType and content are the
     * keys initData reads back.
     */
    public static ShareRecommendMaterialDialog newInstance(String materialId, ShareMaterialJson.DataBean dataBean,
                                                           int keyType, List<String> picList, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("materialId", materialId);
        bundle.putSerializable("dataBean", dataBean);
        bundle.putInt("keyType", keyType);
        bundle.putSerializable("data", new ArrayList<>(picList));
        bundle.putString("content", content);
        ShareRecommendMaterialDialog dialog = new ShareRecommendMaterialDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    // 1 shares the poster to WeChat Moments, 2 saves it to the gallery
    private void saveOrShareImage(int save) {
        // Shown here and closed by the handler when the worker's result arrives.
        showLoadingDialog();
        Bitmap bitmap = BitmapUtils.getViewBitmap(posterLayout);
        // The worker takes what from save (2 gives 1, 1 gives 2, any other value leaves Message's
        // default 0), and a save error overrides it with 0 and puts the error text in obj.
        // Example: save 1 with a good write sends what 2 with the file path, which leads to the
        // Moments share.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir,
                        "shop_picture" + System.currentTimeMillis() + ".jpeg");
                String compressPath = StorageUtils.getSaveErrorMessage(filePath);
                Message message = new Message();
                if (save == 2) {
                    message.what = 1;
                } else if (save == 1){
                    message.what = 2;
                }

                if (StringUtils.isEmpty(compressPath)) {
                    message.obj = filePath;
                } else {
                    message.what = 0;
                    message.obj = compressPath;
                }
                // Local copy so onDestroy nulling the field cannot race the null check; after
                // destruction the result is dropped.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
    }

    private void shareImageToTimeline(String imagePath) {
        // Created lazily on first use and shared with shareMiniProgram.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {

            Intent intent = new Intent();
            // Targets WeChat's Moments share screen directly by component name, with the saved
            // file passed as a URI built by FileUriUtils.
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareScreenToTimeLineUI");
            intent.setComponent(comp);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            FileUriUtils.setIntentDataAndType(getActivity(), intent, "image/*", FileUriUtils.getUriForFile(getActivity(), new File(imagePath)), false);
            // The dialog closes once the chooser is launched; when WeChat is not installed it
            // stays open and only a toast asking for the install is shown.
            startActivity(Intent.createChooser(intent, "多图分享"));
            dismiss();
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    private void shareMiniProgram(Bitmap bitmap) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "https://activity.shop.example/privacyPolicy/index.html";
            // The query is built from the material and the current user; for example, materialType
            // 2 and recommendId "15" give
            // pages/index/index?materialType=2&recommendId=15&inviteCode=...&uid=....
            miniProgramObject.path = "pages/index/index?materialType=" + materialType + "&recommendId=" + recommendId
                    + "&inviteCode=" + UserManager.getInstance().getInviteCode() + "&uid=" + UserManager.getInstance().getUserId();
            miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";

            WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
            mediaMessage.title = materialData.getTitle();
            mediaMessage.description = materialData.getTitle();

            // The poster has not loaded, so the bundled invite poster image becomes the thumbnail.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_invite_poster);
            }

            // The thumbnail bytes come from BitmapUtils.compressBitmap with 256 as its limit.
            mediaMessage.thumbData = BitmapUtils.compressBitmap(bitmap, 256);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtils.buildTransaction("miniProgram");
            // WXSceneSession sends the card to a chat rather than to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = mediaMessage;
            wxApi.sendReq(req);
            dismiss();
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    /**
     * Must run after the views are bound in onCreateDialog, because it writes into titleText,
     * avatarImage and posterImage.
     */
    private void initData() {

        if (getArguments() != null) {
            materialData = (ShareMaterialJson.DataBean) getArguments().getSerializable("dataBean");
            recommendId = getArguments().getString("materialId");
            materialType = getArguments().getInt("keyType");
            content = getArguments().getString("content");
        }

        // Without an id or a material, neither the card nor the mini-program path can be built, so
        // the dialog closes at once and the rest of initData is skipped.
        if (TextUtils.isEmpty(recommendId) || materialData == null) {
            ToastUtils.showToastText("数据传递异常");
            dismiss();
            return;
        }

        minHeight = ScreenUtils.dp2px(getActivity(), 175);
        maxHeight = ScreenUtils.dp2px(getActivity(), 310);
        // Example: a 1080 px wide screen gives (int)(1080 * 0.2786) = 300 px.
        posterWidth = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.2786f);

        titleText.setText(StringUtils.nullToEmpty(materialData.getTitle()));
        ImageLoader.loadImage(getActivity(), avatarImage, materialData.getWxPicUrl());

        // Loaded as a Bitmap rather than straight into the view, so its pixel size can drive the
        // layout and the bitmap can be reused as the mini-program thumbnail.
        Glide.with(posterImage.getContext())
                .asBitmap()
                .load(materialData.getSharePoster())
                .error(R.drawable.ic_place_holder)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // Multiplying before dividing keeps integer precision. Example at 3x
                        // density (min 525, max 930 px) with posterWidth 300: a 750x1334 image
                        // gives 300*1334/750 = 533, kept as is; 1000x500 gives 150, raised to 525;
                        // 300x1200 gives 1200, cut to 930.
                        int originWidth = resource.getWidth();
                        int originHeight = resource.getHeight();

                        // Keep the poster's aspect ratio, clamped between the minimum and maximum height
                        posterHeight = posterWidth * originHeight / originWidth;
                        posterHeight = Math.min(posterHeight, maxHeight);
                        posterHeight = Math.max(posterHeight, minHeight);

                        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) posterImage.getLayoutParams();
                        params.width = posterWidth;
                        params.height = posterHeight;
                        posterImage.setLayoutParams(params);
                        posterImage.setImageBitmap(resource);

                        posterBitmap = resource;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // dimView shares the cancel path, so tapping it closes the sheet.
            case R.id.cancelButton:
            case R.id.dimView:
                dismiss();
                break;
            case R.id.storageButton:
                saveOrShareImage(1);
                break;
            case R.id.shareButton:
                saveOrShareImage(2);
                break;
            case R.id.miniProgramButton:
                shareMiniProgram(posterBitmap);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.Dialog);
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_recommend_material, null, false);
        posterImage = view.findViewById(R.id.posterImage);
        titleText = view.findViewById(R.id.titleText);
        avatarImage = view.findViewById(R.id.wxAvatarImage);
        posterLayout = view.findViewById(R.id.materialPosterLayout);

        view.findViewById(R.id.storageButton).setOnClickListener(this);
        view.findViewById(R.id.miniProgramButton).setOnClickListener(this);
        view.findViewById(R.id.shareButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        view.findViewById(R.id.dimView).setOnClickListener(this);

        // requestWindowFeature has to be called before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        // The window fills the screen in both directions, with its content placed at the bottom.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Runs after the views are bound and the window is configured; it may dismiss the dialog
        // straight away when arguments are missing.
        initData();

        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
        // Pending save results are cleared and the field is nulled, so a worker finishing later
        // finds no handler and sends nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * AutoSize design size for this screen in dp; with isBaseOnWidth false it is matched against
     * the screen height.
     */
    @Override
    public float getSizeInDp() {
        return 812;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
