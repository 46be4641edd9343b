/*
 * Wraps Glide to load a URI into an ImageView. Most entry points funnel into the two
 * loadCropped...WithPlaceholders methods. These center-crop the image and show one drawable while
 * loading and another on failure. The Fragment versions tie the request to the fragment through
 * Glide.with(fragment) instead of a Context.
 */
package com.lantanor.mall.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantanor.mall.R;

public class ImageLoader {

    public static void loadImage(Context c, ImageView imgView, String uri) {
        // A null URI leaves the view untouched. The other Context-based methods pass null on to
        // Glide.
        if(uri == null)  return;
        Glide.with(c).load(uri).into(imgView);
    }

    public static void loadImageWithPlaceholder(Context c, ImageView imgView, String uri) {
        // Unlike loadCroppedImage, a failed load here shows the error drawable rather than the
        // placeholder.
        loadCroppedImageWithPlaceholders(c, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_load_error);
    }

    public static void loadFragmentImageWithPlaceholder(Fragment fragment, ImageView imgView, String uri) {
        // Returns early on a null URI, so the view keeps its current content.
        if(uri == null)  return;
        loadCroppedFragmentImageWithPlaceholders(fragment, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_load_error);
    }

    public static void loadCroppedImage(Context c, ImageView imgView, String uri) {
        loadCroppedImageWithPlaceholders(c, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
    }

    public static void loadCroppedThumbnail(Context c, ImageView imgView, String uri) {
        // Builds exactly the same request as loadCroppedImage and loadCroppedPreview.
        loadCroppedImageWithPlaceholders(c, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
    }

    public static void loadCroppedPreview(Context c, ImageView imgView, String uri) {
        loadCroppedImageWithPlaceholders(c, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
    }

    public static void loadCroppedFragmentImage(Fragment fragment, ImageView imgView, String uri) {
        loadCroppedFragmentImageWithPlaceholders(fragment, imgView, uri, R.drawable.ic_placeholder, R.drawable.ic_placeholder);
    }

    public static void loadCroppedImageWithPlaceholders(Context c, ImageView imageView, String uri, int placeholderResourceId, int errorResourceId) {
        // Loading happens only when both resource ids are positive. Otherwise the call does
        // nothing and the view keeps its current content.
        if(placeholderResourceId > 0 && errorResourceId > 0) {
            RequestOptions options = RequestOptions
                    .centerCropTransform()
                    .placeholder(placeholderResourceId)
                    .error(errorResourceId);
            Glide.with(c).load(uri).apply(options).into(imageView);
        }
    }

    public static void loadCroppedFragmentImageWithPlaceholders(Fragment fragment, ImageView imageView, String uri, int placeholderResourceId, int errorResourceId) {
        if(placeholderResourceId > 0 && errorResourceId > 0) {
            RequestOptions options = RequestOptions
                    .centerCropTransform()
                    .placeholder(placeholderResourceId)
                    .error(errorResourceId);
            Glide.with(fragment).load(uri).apply(options).into(imageView);
        }
    }

}
