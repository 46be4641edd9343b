package com.melrovel.library.pickerimage.widget.photoview;

import android.widget.ImageView;

/**
 * A tap on the view outside the shown image.
 */
public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView view);
}
