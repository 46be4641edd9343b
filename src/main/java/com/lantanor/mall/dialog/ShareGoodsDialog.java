/*
 * Shows a full-screen dialog anchored to the bottom with a goods poster (title, main picture,
 * price and a share QR code), and lets the user save that poster as a JPEG and pass it to WeChat.
 * The factory packs the goods fields into arguments, and onViewCreated reads them back before it
 * binds views, loads the picture with Glide and requests the QR code from GoodsApi. A button click
 * snapshots the poster layout on the calling thread and a worker thread writes the file. A Handler
 * created with the fragment then receives a coded Message, refreshes the media scanner, and opens
 * a WeChat screen or shows a toast. onDestroy clears that Handler, so results that arrive later
 * from the worker are dropped.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.BitmapUtils;
import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantanor.mall.R;
import com.lantanor.mall.entity.common.StringJson;
import com.lantanor.mall.api.GoodsApi;
import com.lantanor.mall.ui.widget.view.DpTextView;
import com.lantanor.mall.util.ImageLoader;
import com.lantanor.mall.util.StorageUtils;
import com.lantanor.mall.util.ToastUtils;

import java.io.File;

/**
 * Implements the click listener itself, so onClick receives the clicks from all five buttons wired
 * in bindViews.
 */
public class ShareGoodsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Cached from getDialog in onCreateView and used later by onStart, onClick and the Handler, so
     * those paths assume onCreateView has already run.
     */
    private Dialog dialog;
    private View rootView;

    private DpTextView titleText, priceText;
    private CircleImageView qrCodeImage;
    private RatioRoundImageView goodsImageView;
    private ConstraintLayout posterContainer;
    /**
     * Filled from the fragment arguments in onViewCreated; any of them stays null when the bundle
     * or its key is missing.
     */
    private String mainPic, goodsName, originalPrice, price;

    /**
     * Created on the first share call and reused by both WeChat share methods.
     */
    private IWXAPI wxApi;
    private String goodsId;
    /**
     * Receives the decoded main picture from the Glide listener; onDestroy drops this reference.
     */
    private Bitmap goodsBitmap;
    /**
     * Passed unchanged to the QR code request together with goodsId.
     */
    private boolean isGoods;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn, and the dialog uses the app's animation style.
        setStyle(STYLE_NO_FRAME, R.style.dialog_anim_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call caches the dialog; onStart runs after this in the fragment
        // lifecycle, so the field is already set when the window is configured.
        if (dialog == null) {
            dialog = getDialog();
        }
        rootView = inflater.inflate(R.layout.dialog_share_goods, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A tap outside the poster or a back press closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both sizes are MATCH_PARENT, so the window covers the screen; dimAmount 0.8 takes effect
        // only together with the FLAG_DIM_BEHIND added below.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before bindViews, because bindViews checks goodsId and
        // bindGoodsData reads the name, picture and prices.
        if (getArguments() != null) {
            mainPic = getArguments().getString("mainPic");
            goodsName = getArguments().getString("name");
            originalPrice = getArguments().getString("originalPrice");
            price = getArguments().getString("price");
            goodsId = getArguments().getString("id");
            isGoods = getArguments().getBoolean("isGoods");
        }
        bindViews();
    }

    private void bindViews() {
        rootView.findViewById(R.id.iv_goods_save_photo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_goods_share_wx).setOnClickListener(this);
        rootView.findViewById(R.id.iv_goods_share_timeline).setOnClickListener(this);
        rootView.findViewById(R.id.close_image_view_goods).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_text_view_goods).setOnClickListener(this);
        titleText = rootView.findViewById(R.id.tv_goods_title);
        goodsImageView = rootView.findViewById(R.id.rriv_goods);
        qrCodeImage = rootView.findViewById(R.id.iv_qrcode);
        priceText = rootView.findViewById(R.id.tv_goods_price);
        posterContainer = rootView.findViewById(R.id.constraintLayout_goods);
        // With a null or empty id no QR request is made, and the QR view keeps its layout content.
        if (!TextUtils.isEmpty(goodsId)) {
            loadQrCode();
        }
        bindGoodsData();
    }

    /**
     * The bundle keys here must match the ones onViewCreated reads; the values are passed through
     * without checks.
     */
    public static ShareGoodsDialog newInstance(String mainPic, String name, String originalPrice, String price,
                                               String id, boolean isGoods) {
        Bundle bundle = new Bundle();
        bundle.putString("mainPic", mainPic);
        bundle.putString("name", name);
        bundle.putString("originalPrice", originalPrice);
        bundle.putString("price", price);
        bundle.putString("id", id);
        bundle.putBoolean("isGoods", isGoods);
        ShareGoodsDialog fragment = new ShareGoodsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Each share or save view starts the same save path with a different saveType; cancel and
        // close only dismiss.
        switch (view.getId()) {
            case R.id.iv_goods_save_photo:
                savePosterAndShare(1);
                break;
            case R.id.iv_goods_share_wx:
                savePosterAndShare(3);
                break;
            case R.id.iv_goods_share_timeline:
                savePosterAndShare(2);
                break;
            case R.id.cancel_text_view_goods:
            case R.id.close_image_view_goods:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the field is nulled; a worker still running then finds
        // null and sends nothing, so no callback touches a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (goodsBitmap != null && !goodsBitmap.isRecycled()) {
            goodsBitmap = null;
        }
    }

    /**
     * Receives the worker's result: codes 1 to 3 carry the saved file path, and code 4 carries the
     * error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, failures included, ends the loading indicator that savePosterAndShare
            // showed.
            dismissLoading();
            //save to photo correctly
            if (msg.what == 1) {
                // The scanner broadcast makes the new file show up in gallery apps before it is
                // shared.
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
                // Code 1 opens the WeChat timeline screen with the saved file.
                shareImageToTimeline((String) msg.obj);
            } else if (msg.what == 2) {
                ToastUtils.showLongToast(R.string.poster_save_success);
                //update sdcard
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
                dialog.dismiss();
            } else if (msg.what == 3) {
                if (msg.obj instanceof String) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File((String) msg.obj))));
                }
                shareImageToFriend((String) msg.obj);
            } else {
                // Any other code, which in practice is 4, shows the error text, or the
                // unknown_error string when obj holds no String.
                ToastUtils.showLongToastText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.unknown_error));
            }
        }
    };

    //save picture and share
    //@param saveType 1 share to timeline 2 just save 3 share to friend
    private void savePosterAndShare(final int saveType) {
        // The loading indicator stays up until the Handler processes the result message.
        showLoading();
        // The view is drawn into a Bitmap here, on the calling thread, before the worker starts,
        // so the worker touches only that Bitmap and never the view tree.
        final Bitmap posterImage = BitmapUtils.createBitmapFromView(posterContainer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The millisecond timestamp in the name gives each save its own file in the DCIM
                // directory.
                String savedPath = StorageUtils.saveBitmap(posterImage, StoragePaths.dcimDir,
                        "wMall_action_poster" + System.currentTimeMillis() + ".jpeg");
                // An empty error message is treated as success, and savedPath is then the written
                // file.
                String errorMessage = StorageUtils.getSaveErrorMessage(savedPath);
                Message message = new Message();
                if (StringUtils.isEmpty(errorMessage)) {
                    // On success the code follows saveType: 1 gives 1, 2 gives 2, and any other
                    // value gives 3; any failure gives 4. For example, saveType 3 with a good
                    // write sends what 3 with the path, which leads to shareImageToFriend.
                    if (saveType == 1) {
                        message.what = 1;
                    } else {
                        message.what = saveType == 2 ? 2 : 3;
                    }
                } else {
                    message.what = 4;
                }
                if (StringUtils.isEmpty(errorMessage)) {
                    message.obj = savedPath;
                } else {
                    message.obj = errorMessage;
                }
                // The field is read once into a local, so the null check and the send see the same
                // object even if onDestroy nulls the field in between.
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

    private void shareImageToTimeline(String imagePath) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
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
            // When WeChat is missing, only a toast is shown; the file stays saved and the dialog
            // stays open.
            ToastUtils.showLongToastText("请先安装微信");
        }
    }

    /**
     * Share to friend.
     **/
    private void shareImageToFriend(String imagePath) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        }
        if (wxApi.isWXAppInstalled()) {
            Intent intent = new Intent();
            // NEW_TASK starts WeChat in its own task, and the URI grant flags let it open the
            // content Uri passed below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            File imageFile = new File(imagePath);
            // The saved file is passed in EXTRA_STREAM to WeChat's image share screen, targeted by
            // component, as a content Uri from the app's FileProvider (a file Uri before Android 7).
            intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(getActivity(), imageFile));
            startActivity(intent);
            dismiss();
        } else {
            ToastUtils.showLongToastText("请先安装微信");
        }
    }

    /**
     * Sets the title, loads the main picture, and builds a price label in which only the digits
     * after the currency sign are resized.
     */
    private void bindGoodsData() {
        titleText.setText(goodsName);
        Glide.with(this)
                .asBitmap()
                .load(mainPic)
                .centerCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's own target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The bitmap is kept for later use; returning false still lets Glide put
                        // it into goodsImageView.
                        goodsBitmap = resource;
                        return false;
                    }
                }).into(goodsImageView);
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(originalPrice)) {
            priceBuilder.append("¥").append(StringUtils.formatPrice(originalPrice));
        }
        priceBuilder.clear();
        // With "¥" at index 0, the span from 1 to the end gives only the formatted price 14sp
        // (converted to pixels), while the sign keeps the view's default size.
        priceBuilder.append("¥").append(StringUtils.formatPrice(price));
        priceBuilder.setSpan(
                new AbsoluteSizeSpan(ScreenUtils.spToPxWithContext(getContext(), 14)),
                1,
                priceBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        priceText.setText(priceBuilder);
    }

    private void loadQrCode() {
        // Requests the share QR code for this id and goods flag; on error the toast shows the
        // message part of the error pair.
        GoodsApi.getInstance().loadShareQrCode(goodsId, isGoods, new TaskCallback<StringJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(StringJson json) {
                // The response data string is used as the image source for the QR view.
                ImageLoader.loadImage(qrCodeImage.getContext(), qrCodeImage, json.getData());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
