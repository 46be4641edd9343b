/*
 * Both sides use the same key, so a list written by makeDataIntent is read back by
 * getSelectedPhotos.
 */
package com.melrovel.library.pickerimage.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the picked photos into a result intent ("photo_list") and reads them back.
 */
public class PickerDataHelper {

    public static final String EXTRA_PHOTO_LIST = "photo_list";

    public static Intent makeDataIntent(List<PhotoInfo> photos) {
        Intent intent = new Intent();
        // Copying into an ArrayList keeps the extra Serializable whatever list the caller passes.
        intent.putExtra(EXTRA_PHOTO_LIST, new ArrayList<>(photos));
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getSelectedPhotos(Intent intent) {
        if (intent == null) {
            return null;
        }
        return (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LIST);
    }
}
