/*
 * Shows one picture full screen: newInstance stores an image URL in the arguments, and initData
 * loads it with Glide as a bitmap into a PhotoView. The load result is sent as a message to a
 * main-thread Handler, which hides the progress bar and, on failure, shows a toast. onDestroy
 * drops pending messages and nulls the handler, and the Glide callbacks check for null, so no
 * message is sent after destruction. A tap on the photo or outside it closes the hosting activity
 * with a fade.
 */
package com.melrovel.library.pickerimage.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.melrovel.library.R;
import com.melrovel.library.picker.AppContextHolder;
import com.melrovel.library.pickerimage.widget.photoview.OnOutsidePhotoTapListener;
import com.melrovel.library.pickerimage.widget.photoview.OnPhotoTapListener;
import com.melrovel.library.pickerimage.widget.photoview.PhotoView;
import com.melrovel.library.scaleImageView.SubsamplingScaleImageView;
import com.melrovel.library.fragment.BaseFragment;

public class PicturePreviewFragment extends BaseFragment implements OnPhotoTapListener, OnOutsidePhotoTapListener {

    private SubsamplingScaleImageView scaleImageView;
    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * These are final ints with constant initializers, which lets them serve as case labels in the
     * handler's switch.
     */
    private final int loadErrorWhat = 1;
    private final int loadDoneWhat = 2;
    private float maxScale = 8;
    private int maxSize = 1600;
    private Handler handler;

    public PicturePreviewFragment() {
        // Bound to the main looper, so results reach the progress bar on the UI thread wherever
        // Glide delivers its callbacks.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case loadErrorWhat:
                        progressBar.setVisibility(View.GONE);
                        // The toast uses the application context from AppContextHolder rather than
                        // the activity, while getString still requires the fragment to be
                        // attached.
                        Toast.makeText(AppContextHolder.getInstance().getContext()
                                , getString(R.string.tips_img_load_error), Toast.LENGTH_SHORT).show();
                        break;
                    case loadDoneWhat:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_preview;
    }

    @Override
    protected void initView(View view) {
        photoView = (PhotoView) view.findViewById(R.id.pv_pic);
        scaleImageView = view.findViewById(R.id.sub_scale_imageView);
        // Quick scaling (double-tap and drag) is switched off on the subsampling view.
        scaleImageView.setQuickScaleEnabled(false);
        progressBar = (ProgressBar) view.findViewById(R.id.pbar_preview);
    }

    @Override
    protected void initData() {
        context = getActivity();
        loadImage();
    }

    @Override
    protected void initListener() {
        photoView.setOnPhotoTapListener(this);
        photoView.setOnOutsidePhotoTapListener(this);
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so no queued result updates
            // views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    public static PicturePreviewFragment newInstance(String imageUrl) {
        final PicturePreviewFragment f = new PicturePreviewFragment();
        final Bundle args = new Bundle();
        // The URL is read back under the same "keyUrl" key in loadImage.
        args.putString("keyUrl", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Taps can arrive after detachment, when getActivity() is null, so finishing is skipped
        // then.
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void onOutsidePhotoTap(ImageView view) {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void loadImage() {
        Bundle bundle = null;
        // Without arguments there is no URL, so nothing is loaded and the progress bar stays as
        // laid out.
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            return;
        }

        String keyUrl = "";
        keyUrl = bundle.getString("keyUrl");

        // Glide is given the context set in initData and delivers the bitmap through a
        // BitmapImageViewTarget wrapping photoView.
        Glide.with(context).asBitmap().load(keyUrl).into(new BitmapImageViewTarget(photoView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The handler is null after onDestroy, so this check keeps a late failure from
                // posting a message.
                if (PicturePreviewFragment.this.handler != null) {
                    PicturePreviewFragment.this.handler.sendEmptyMessage(loadErrorWhat);
                }
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // The superclass call already puts the bitmap into photoView; the handler then
                // hides the progress bar and the bitmap is set once more directly.
                super.onResourceReady(resource, transition);
                if (PicturePreviewFragment.this.handler != null) {
                    PicturePreviewFragment.this.handler.sendEmptyMessage(loadDoneWhat);
                }
                PicturePreviewFragment.this.photoView.setImageBitmap(
                        resource);
            }
        });
    }
}
