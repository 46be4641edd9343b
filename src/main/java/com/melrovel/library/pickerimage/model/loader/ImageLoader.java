package com.melrovel.library.pickerimage.model.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picker cell: the thumbnail uri when there is one, else the image file, with a
 * placeholder until it arrives.
 */
public class ImageLoader {

    public static void load(String thumbnailUri, String absolutePath, ImageView imageView, int placeholderRes) {
        Object source = thumbnailUri != null ? thumbnailUri : absolutePath;
        Glide.with(imageView.getContext())
                .load(source)
                .placeholder(placeholderRes)
                .error(Glide.with(imageView.getContext()).load(absolutePath))
                .centerCrop()
                .into(imageView);
    }
}
