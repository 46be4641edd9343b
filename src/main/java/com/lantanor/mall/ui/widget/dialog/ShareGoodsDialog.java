/*
 * Shows a bottom-anchored dialog with a goods poster: main picture, name, price and a QR code
 * fetched from the server. The user can share the rendered poster to the WeChat timeline, send it
 * to a WeChat friend, or save it to the gallery. Arguments are read in onViewCreated, then
 * initViews wires the buttons, requests the QR code and binds the text and image. Every action
 * first saves the captured layout through savePoster, which writes the file on a worker thread and
 * posts a coded Message to handler. The handler scans the file, then calls the matching share
 * method or shows a toast.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.ui.widget.view.DpTextView;

import java.io.File;

public class ShareGoodsDialog extends BaseDialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private View rootView;
    /**
     * Filled from arguments in onViewCreated; the price is passed through StringUtils.formatPrice
     * when it is bound.
     */
    private String mainPic, name, originalPrice, price;
    private String goodsId;
    /**
     * Forwarded to getQrCode together with goodsId, so the request can tell the server which kind
     * of item the id names.
     */
    private boolean isGoods;
    private IWXAPI wxApi;
    /**
     * Bitmap delivered by Glide for the main picture; the saved poster is captured from the views,
     * not from this field.
     */
    private Bitmap mainBitmap;
    private RatioRoundImageView mainPicView;
    private DpTextView nameView, priceView;
    private CircleImageView qrCodeView;
    private ConstraintLayout captureLayout;

    /**
     * shareType 1 is timeline, 2 is save only and any other value is a friend share. On success
     * these become what 1, 2 or 3, and a failed save becomes what 4 with the error text in obj.
     * Example: shareType 3 with an empty result gives what 3 and obj = path.
     */
    private void savePoster(final int shareType) {
        showLoadingDialog();
        // Captured on the calling thread before the worker starts, so whatever the views show at
        // this moment is what gets saved, including a QR code that is still loading.
        final Bitmap bitmap = BitmapUtils.captureView(captureLayout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = StorageUtils.saveBitmap(bitmap, StoragePaths.dcimDir, "shopApp_action_poster" + System.currentTimeMillis() + ".jpeg");
                // An empty result means success; non-empty text is the reason the save failed, and
                // handler shows it.
                String publicPath = StorageUtils.getSaveErrorMessage(path);
                Message message = new Message();
                if (StringUtils.isEmpty(publicPath)) {
                    // 1微信朋友圈 2保存至相册 其他微信好友
                    switch (shareType) {
                        case 1:
                            message.what = 1;
                            break;
                        case 2:
                            message.what = 2;
                            break;
                        default:
                            message.what = 3;
                            break;
                    }
                } else {
                    message.what = 4;
                }
                if (StringUtils.isEmpty(publicPath)) {
                    message.obj = path;
                } else {
                    message.obj = publicPath;
                }
                // Local copy because onDestroy nulls handler; a result that arrives after
                // destruction is dropped.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(message);
                }
            }
        }).start();
    }

    private void loadQrCode() {
        // Asynchronous: on success the returned string is loaded as an image URL into qrCodeView,
        // and on error the server message is shown as a toast. The poster can be captured before
        // this finishes.
        GoodsApi.getInstance().getQrCode(goodsId, isGoods, new HttpCallback<StringJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onError(ApiErrorBean<Integer, String> errorBean) {
                ToastUtils.showToastText(errorBean.message);
            }

            @Override
            public void onSuccess(StringJson entity) {
                ImageLoader.loadImage(qrCodeView.getContext(), qrCodeView, entity.getData());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initViews() {
        rootView.findViewById(R.id.tv_wx_moment).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wx_single).setOnClickListener(this);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close_bottom).setOnClickListener(this);
        nameView = rootView.findViewById(R.id.tv_name);
        mainPicView = rootView.findViewById(R.id.iv_main_pic);
        qrCodeView = rootView.findViewById(R.id.iv_qr_code);
        priceView = rootView.findViewById(R.id.tv_price);
        captureLayout = rootView.findViewById(R.id.captureLayout);
        // Without an id the QR code request is skipped, and qrCodeView keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(goodsId)) {
            loadQrCode();
        }
        bindData();
    }

    /**
     * All values travel as arguments so they survive fragment recreation; the keys must match the
     * ones read in onViewCreated.
     */
    public static ShareGoodsDialog newInstance(String mainPic, String name, String originalPrice, String price,
                                               String id, boolean isGoods) {
        Bundle args = new Bundle();
        args.putString("mainPic", mainPic);
        args.putString("name", name);
        args.putString("originalPrice", originalPrice);
        args.putString("price", price);
        args.putString("id", id);
        args.putBoolean("isGoods", isGoods);
        ShareGoodsDialog fragment = new ShareGoodsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens WeChat's timeline share screen by explicit component with the saved image URI inside a
     * chooser, then dismisses the dialog. Without WeChat installed it only shows a toast.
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
     * Sends the image straight to WeChat's friend share screen with ACTION_SEND and the URI in
     * EXTRA_STREAM, with no chooser. The read and write grant flags let WeChat open the file
     * behind the URI.
     */
    private void shareImageToFriend(String message) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(getActivity(), new File(message)));
            startActivity(intent);
            dismiss();
        } else {
            ToastUtils.showToastText("请先安装微信");
        }
    }

    private void bindData() {
        nameView.setText(name);
        // Both listener callbacks return false, so Glide still sets the image on mainPicView; the
        // listener only records the bitmap.
        Glide.with(this)
                .asBitmap()
                .load(mainPic)
                .centerCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mainBitmap = resource;
                        return false;
                    }
                }).into(mainPicView);
        SpannableStringBuilder priceStringBuilder = new SpannableStringBuilder();
        if (! TextUtils.isEmpty(originalPrice)){
            priceStringBuilder.append("¥").append(StringUtils.formatPrice(originalPrice));
        }
        // The builder is emptied here, so the displayed text holds only the current price.
        priceStringBuilder.clear();
        priceStringBuilder.append("¥").append(StringUtils.formatPrice(price));
        // The span starts at index 1, so "¥" keeps the view's own text size and only the formatted
        // price uses 14sp. For a 6-character text, the span covers indexes 1 to 6.
        priceStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getContext(), 14)), 1, priceStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceStringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Every share option saves the poster first, because both WeChat image shares need a file
        // path.
        switch (v.getId()) {
            case R.id.tv_wx_single: {
                savePoster(3);
                break;
            }
            case R.id.tv_wx_moment: {
                savePoster(1);
                break;
            }
            case R.id.tv_save: {
                savePoster(2);
                break;
            }
            // Both close buttons fall into one case.
            case R.id.iv_close:
            case R.id.iv_close_bottom: {
                dialog.dismiss();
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
        // Cached once from getDialog(); onStart, the close buttons and the save confirmation rely
        // on this reference.
        if (dialog == null) {
            dialog = getDialog();
        }
        rootView = inflater.inflate(R.layout.dialog_share_goods, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing queued messages and nulling handler keeps a late save result from reaching a
        // destroyed fragment.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap = null;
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
        // Read before initViews because loadQrCode and bindData use these fields; without
        // arguments the strings stay null and isGoods stays false.
        if (getArguments() != null) {
            mainPic = getArguments().getString("mainPic");
            name = getArguments().getString("name");
            originalPrice = getArguments().getString("originalPrice");
            price = getArguments().getString("price");
            goodsId = getArguments().getString("id");
            isGoods = getArguments().getBoolean("isGoods");
        }
        initViews();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so results from the worker
     * thread are handled there, where views can be used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the loading dialog from savePoster for every outcome.
            dismissWaitingDialog();
            if (msg.what == 1) {
                // 广播通知系统图库刷新
                if (msg.obj instanceof String) {
                    // The media scanner broadcast makes the saved JPEG visible in the gallery
                    // before it is shared.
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
            } else if (msg.what == 3) {
                // 广播通知系统图库刷新
                if (msg.obj instanceof String) {
                    // Same scan as in the timeline branch, so the file is indexed before it is
                    // sent to a friend.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj))));
                }
                shareImageToFriend((String) msg.obj);
            } else {
                // Code 4 carries the save error text; an obj that is not a String falls back to
                // the generic failure message.
                ToastUtils.showToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.poster_share_fail));
            }
        }
    };
}
