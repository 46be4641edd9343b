// Stand-in for Luban (top.zibin.luban), written from this app's calls: the library is not served
// here. Reads what the compression engine needs to know about a source image. Each method reads
// the stream it is given and closes it.
package top.zibin.luban;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

enum Checker {
    SINGLE;

    /** Whether the stream starts with the JPEG marker FF D8 FF. */
    boolean isJPG(InputStream is) {
        try {
            byte[] head = new byte[3];
            int read = 0;
            while (read < head.length) {
                int n = is.read(head, read, head.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
        } catch (IOException e) {
            return false;
        } finally {
            close(is);
        }
    }

    /** The clockwise rotation (0, 90, 180 or 270) stored in a JPEG's EXIF orientation. */
    int getOrientation(InputStream is) {
        try {
            ExifInterface exif = new ExifInterface(is);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        } finally {
            close(is);
        }
    }

    /** Files of leastCompressSize KB or less are left as they are. */
    boolean needCompress(int leastCompressSize, String path) {
        if (leastCompressSize <= 0) {
            return true;
        }
        File source = new File(path);
        return source.exists() && source.length() > ((long) leastCompressSize << 10);
    }

    private static void close(InputStream is) {
        try {
            is.close();
        } catch (IOException ignored) {
            // nothing left to do with it
        }
    }
}
