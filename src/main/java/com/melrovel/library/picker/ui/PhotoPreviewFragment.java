/*
 * Shows one photo from a URL in a zoomable PhotoView and closes the host activity when the user
 * taps on or outside the photo. Glide decodes the URL from the "keyUrl" argument into a bitmap.
 * Its success or failure callback posts a message to a main-looper Handler, which hides the
 * progress bar and shows a toast on failure. onDestroy clears pending messages and nulls the
 * handler, and both callbacks check for null, so a load that finishes after destroy posts nothing.
 */
package com.melrovel.library.picker.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrovel.library.R;
import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.picker.AppContextHolder;
import com.melrovel.library.pickerimage.widget.photoview.OnOutsidePhotoTapListener;
import com.melrovel.library.pickerimage.widget.photoview.OnPhotoTapListener;
import com.melrovel.library.pickerimage.widget.photoview.PhotoView;
import com.melrovel.library.scaleImageView.SubsamplingScaleImageView;

/**
 * 照片预览
 *
 */

public class PhotoPreviewFragment extends BaseFragment implements OnPhotoTapListener, OnOutsidePhotoTapListener{

    private PhotoView photoView;
    private SubsamplingScaleImageView scaleImageView;
    private ProgressBar progressBar;


    /**
     * These are final ints with constant initializers, so they count as compile-time constants and
     * can serve as case labels in the handler's switch.
     */
    private final int msgLoadError = 1;
    private final int msgLoadSuccess = 2;
    private float maxScale = 8;
    private int maxDimension = 1600;
    public PhotoPreviewFragment() {
        // Required empty public constructor
    }

    /**
     * The handler is bound to the main looper, so view changes and toasts run on the UI thread
     * whichever thread the message is sent from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgLoadError:
                    progressBar.setVisibility(View.GONE);
                    // The toast uses the application context held by AppContextHolder, but
                    // getString still resolves through this fragment.
                    Toast.makeText(AppContextHolder.getInstance().getContext(),getString(R.string.tips_img_load_error),Toast.LENGTH_SHORT).show();
                    break;
                case msgLoadSuccess:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };


    private void loadImage(){
        // Without arguments no load starts and no message is sent, so nothing hides the progress
        // bar.
        if (getArguments() != null) {
            String url = getArguments().getString("keyUrl");
            Glide.with(activity)
                    .asBitmap()
                    .load(url)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(photoView) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // The handler is null after onDestroy, so a failure that arrives late
                            // is dropped without posting.
                            if (handler != null) {
                                handler.sendEmptyMessage(msgLoadError);
                            }
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            super.onResourceReady(resource, transition);
                            if (handler != null) {
                                handler.sendEmptyMessage(msgLoadSuccess);
                            }
                            // The decoded bitmap is also set directly on photoView, after the base
                            // target has applied it.
                            photoView.setImageBitmap(resource);
                        }
                    });
        }
    }


    /**
     * The URL is stored in the arguments Bundle so the fragment can find it again when the system
     * re-creates it.
     */
    public static PhotoPreviewFragment newInstance(String url) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putString("keyUrl",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPhotoTap(ImageView imageView, float x, float y) {
        Activity activity = getActivity();
        if (activity != null){
            activity.finish();
            // Called right after finish so the fade pair replaces the default exit transition.
            activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    @Override
    public void onOutsidePhotoTap(ImageView view) {
        Activity activity = getActivity();
        if (activity != null){
            activity.finish();
            activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_preview;
    }

    @Override
    protected void initListener() {
        photoView.setOnPhotoTapListener(this);
        photoView.setOnOutsidePhotoTapListener(this);
    }

    @Override
    protected void initData() {
        // Set before loadImage because Glide.with is bound to this activity.
        activity = getActivity();
        loadImage();
    }

    @Override
    protected void initView(View view) {
        photoView = (PhotoView) view.findViewById(R.id.pv_pic);
        scaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.sub_scale_imageView);
        // Double-tap-and-drag quick scaling is turned off on the subsampling view.
        scaleImageView.setQuickScaleEnabled(false);
        progressBar = (ProgressBar) view.findViewById(R.id.pbar_preview);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // A null token removes every pending message and callback, so no load result reaches
            // views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }
}
