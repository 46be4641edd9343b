/*
 * Compresses one image from an InputStreamProvider into outputFile. The constructor records the
 * pixel size, and compress uses it to pick a sample size and decode a downsampled bitmap. It then
 * rotates JPEGs by their orientation and encodes PNG when focusAlpha is set, JPEG otherwise.
 * Finally it writes the bytes to the file.
 */
package top.zibin.luban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class Engine {

    private InputStreamProvider source;
    private File outputFile;
    private boolean focusAlpha;
    private int outWidth;
    private int outHeight;

    /**
     * Only the bounds are decoded here, not the pixels. Every later read calls source.open() again,
     * so it must return a fresh stream each time.
     */
    Engine(InputStreamProvider source, File outputFile, boolean focusAlpha) throws FileNotFoundException {
        this.outputFile = outputFile;
        this.source = source;
        this.focusAlpha = focusAlpha;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeStream(source.open(), null, options);
        outWidth = options.outWidth;
        outHeight = options.outHeight;
    }

    // Chooses the sample size from the aspect ratio and the longer side of the image.
    private int calculateInSampleSize() {
        // Odd sides are rounded up to even and stored back in the fields.
        if (outWidth % 2 == 1) {
            outWidth += 1;
        }
        if (outHeight % 2 == 1) {
            outHeight += 1;
        }

        int minSide = Math.min(outWidth, outHeight);
        int longSide = Math.max(outWidth, outHeight);

        float scale = ((float) minSide / longSide);
        // A ratio above 0.5625 means a near-square image. A long side under 1664 keeps full size,
        // under 4990 gets sample 2, and between 4990 and 10240 gets sample 4; e.g. 3000x4000 has
        // ratio 0.75 and gets sample 2.
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                // Long sides of 10240 or more, and of exactly 4990, are divided by 1280; e.g.
                // 12800 gives 10.
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // For example, 1080x1920 has a ratio of exactly 0.5625 and gets 1920/1280 = 1.
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            // Ratios of 0.5 or less divide the long side by 1280/scale and round up; e.g.
            // 1000x5000 has scale 0.2, so 5000/6400 rounds up to sample 1.
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    private Bitmap rotatingImage(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = calculateInSampleSize();

        Bitmap tagBitmap = BitmapFactory.decodeStream(source.open(), null, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The JPEG check and the orientation read each open their own stream.
        if (Checker.SINGLE.isJPG(source.open())) {
            tagBitmap = rotatingImage(tagBitmap, Checker.SINGLE.getOrientation(source.open()));
        }

        // Quality 60 applies to JPEG; Android ignores the quality value for lossless PNG.
        tagBitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);

        tagBitmap.recycle();

        // The encoded bytes are held in memory and then written at once; the finally block closes
        // the file even if the write fails.
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            fos.write(stream.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        stream.close();

        return outputFile;
    }
}
