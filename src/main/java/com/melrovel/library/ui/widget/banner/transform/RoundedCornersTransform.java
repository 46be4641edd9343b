/*
 * Glide calls transform for each loaded bitmap, which crops to the requested size first so the
 * rounded corners fall on the visible edges. equals, hashCode and the disk cache key all depend on
 * the radius, so pictures cached with one radius are not reused for another.
 */
package com.melrovel.library.ui.widget.banner.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.melrovel.library.util.ScreenUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for banner and dialog pictures: crops to fill the target, then rounds the
 * corners with the given radius in dp.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.melrovel.library.ui.widget.banner.transform.RoundedCornersTransform";

    private final int radius;

    public RoundedCornersTransform(Context context, int radiusDp) {
        // The dp radius is turned into pixels once, here: 8 dp at density 3 is 24 px.
        this.radius = ScreenUtils.dpToPxInt(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Matches equals: two transforms with the same radius hash the same, so Glide's memory
        // cache can share their results.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius follows the ID as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
