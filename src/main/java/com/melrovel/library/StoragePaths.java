package com.melrovel.library;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static boolean enabled = true;

    /**
     * Fixed once at class load. apkDir, imageDir and dcimDir end with a separator so a file name
     * can be appended directly; appDir does not.
     */
    public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jingyu";
    private static final String dcimRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";
    public static final String apkDir = appDir + File.separator + "apk" + File.separator;
    public static final String imageDir;
    public static final String dcimDir = dcimRoot + File.separator;
    /**
     * Where saved pictures go, so they show up in the gallery like the other saved images.
     */
    public static final String PICTURE_DIR = dcimDir;

    static {
        imageDir = appDir + File.separator + "image" + File.separator;
    }

}
