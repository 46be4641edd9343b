package com.melrovel.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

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
        float maxHeight = 1280;
        float maxWidth = 1280;
        int sampleSize = 1;
        // Past 1280 px on the longer side, the sample size is (side / 1280) + 1: 3000×2000 gives
        // 3.
        if (w >= h && w > maxWidth) {
            sampleSize = (int) (newOpts.outWidth / maxWidth) + 1;
        } else if (w < h && h > maxHeight) {
            sampleSize = (int) (newOpts.outHeight / maxHeight) + 1;
        }
        newOpts.inSampleSize = sampleSize;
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

    /**
     * Draws the view as it is laid out now into a new bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmapFromView(View view) {
        return captureView(view);
    }

    public static Bitmap getViewBitmap(View view) {
        return captureView(view);
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality in steps of 10 until they fit in maxKb
     * kilobytes (a share thumbnail must stay small) or the quality reaches 10.
     */
    public static byte[] compressThumb(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.toByteArray().length > maxKb * 1024 && quality > 10) {
            output.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }

    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        return compressThumb(bitmap, maxKb);
    }

    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        return compressThumb(bitmap, maxKb);
    }

    /**
     * A unique transaction id for a WeChat request: the type followed by the current time.
     */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Decodes the file sampled down to at most 1280 px on its longer side, or null if it cannot
     * be read.
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > 1280) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns a bitmap decoded from path upright according to the file's EXIF orientation.
     */
    public static Bitmap processBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            LogUtils.error("read exif failed: " + e.getMessage());
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
