package com.melrovel.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * srcPath must hold a decodable image. The first decode reads only the bounds.
     */
    public static byte[] compressImage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1280;
        float ww = 1280;
        int be = 1;
        // Past 1280 px on the longer side, the sample size is (side / 1280) + 1: 3000×2000 gives
        // 3.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww) + 1;
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh) + 1;
        }
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        Bitmap image = BitmapFactory.decodeFile(srcPath, newOpts);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        // Lower the JPEG quality step by step until the output fits in 100 KB or quality reaches 5
        while (byteArrayOutputStream.toByteArray().length > 100 * 1024) {
            byteArrayOutputStream.reset();
            quality = quality - 5;
            if (quality <= 5) {
                quality = 5;
            }
            image.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            // At quality 5 the loop stops even if the output is still above 100 KB.
            if (quality == 5) {
                break;
            }
        }
        LogUtils.debug("size=="+byteArrayOutputStream.toByteArray().length);
        return byteArrayOutputStream.toByteArray();
    }

}
