package com.melrovel.library.core.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * MediaStore queries of the image picker. The caller closes the cursor; null when the provider
 * is unavailable.
 */
public class MediaStoreQuery {

    /**
     * All external images, newest first: id, path, album (bucket) name and size.
     */
    public static Cursor queryImages(Context context) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    /**
     * All image thumbnails: the id of the image they belong to and their path.
     */
    public static Cursor queryThumbnails(Context context) {
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns,
                null, null, null);
    }
}
