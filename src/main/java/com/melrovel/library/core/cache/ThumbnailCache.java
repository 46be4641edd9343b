package com.melrovel.library.core.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnail uris of gallery images by image id, filled from MediaStore's thumbnail table while
 * the picker loads its albums.
 */
public class ThumbnailCache {

    private static final Map<Integer, String> thumbnails = new HashMap<>();

    public static synchronized void clear() {
        thumbnails.clear();
    }

    public static synchronized void put(int imageId, String thumbnailUri) {
        thumbnails.put(imageId, thumbnailUri);
    }

    /**
     * The thumbnail uri of the image, or the image's own uri when it has no thumbnail.
     */
    public static synchronized String forKey(int imageId, String fileUri) {
        String thumbnail = thumbnails.get(imageId);
        return thumbnail != null ? thumbnail : fileUri;
    }
}
