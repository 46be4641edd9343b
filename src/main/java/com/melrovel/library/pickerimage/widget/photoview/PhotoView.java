/*
 * Every touch goes first to a GestureDetector. Only confirmed single taps reach dispatchTap.
 * dispatchTap maps the drawable's bounds through the image matrix and sends a tap inside them to
 * the photo listener as fractions, or any other tap to the outside listener. Either listener may
 * be unset, and then that kind of tap is simply dropped.
 */
package com.melrovel.library.pickerimage.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen previews that tells a tap on the shown image from a tap beside it.
 */
public class PhotoView extends AppCompatImageView {

    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Accepting the down event makes onTouchEvent return true, so the view keeps
                // getting the rest of the gesture and the tap can be confirmed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dispatchTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume still get the image view's normal handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void dispatchTap(float x, float y) {
        RectF shown = getDisplayRect();
        if (shown != null && shown.contains(x, y)) {
            if (photoTapListener != null) {
                // For a shown rect with left 0, top 100, width 1080 and height 720, a tap at (540,
                // 460) reports (0.5, 0.5).
                photoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(this);
        }
    }

    /**
     * Where the drawable is drawn inside the view, or null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's intrinsic size is mapped through the image matrix, which places it within
        // the padded area. The padding offset then turns the result into view coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
