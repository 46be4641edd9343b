/*
 * Groups file and external-storage helpers: launching the package installer for an APK, checking
 * the storage permission, mount state and free space, and saving a Bitmap. saveBitmap runs its
 * checks in a fixed order and returns either a negative code string or the saved file's absolute
 * path. getSaveErrorMessage turns those codes into Chinese messages for the user, and gives null
 * for any other string, such as a path.
 */
package com.lantanor.mall.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.melrovel.library.util.FileUriUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.StringUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lantanor.mall.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class StorageUtils {

    public static void installApk(Context context, File file) {
        try {
            // Makes the file readable by other apps so the installer can open it. The command is
            // started and not awaited.
            String cmdStr = "chmod 644 " + file.getPath();
            Runtime.getRuntime().exec(cmdStr);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = FileUriUtils.getUriForFile(context, file);
            String mimeType = "application/vnd.android.package-archive";
            FileUriUtils.setIntentDataAndType(context, intent, mimeType, uri, true);
            intent.putExtra("return-data", false);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity to handle the intent, is only logged. The caller
            // gets no signal.
            LogUtils.error("start install intent exception====" + e.getMessage());
        }
    }

    //检测读写权限
    public static boolean hasStoragePermission() {
        return XXPermissions.isGranted(App.getInstance().getApplicationContext(), Permission.WRITE_EXTERNAL_STORAGE);
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        long size = 0;

        // Missing paths, directories and read errors all yield 0, so a result of 0 does not prove
        // the file is empty.
        if (file.exists() && file.isFile()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                FileChannel fc = fis.getChannel();
                size = fc.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    //获取SDCard的剩余空间(MB)
    public static long getAvailableSpaceMb() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // Bytes are divided down to whole MB, truncating. For example, 5,000,000 free blocks of
        // 4096 bytes is 20,480,000,000 bytes, which gives 19531.
        return (availCount * blockSize) / 1024 / 1024;
    }

    public static String getSaveErrorMessage(String code) {
        if(StringUtils.isEmpty(code)) return null;
        return switch (code) {
            case "-1" -> "没有插入SD卡";
            case "-2" -> "已禁用读写手机存储权限，请进入手机“设置-权限管理”页面手动授权";
            case "-3" -> "手机剩余空间不足";
            case "-4" -> "创建文件失败";
            case "-5" -> "图片不存在";
            default -> null;
        };
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 确保目录存在，如不存在则创建
    public static boolean ensureDirectory(String directoryPath) {
        File file = new File(directoryPath);
        boolean done = true;
        // An existing path counts as success even if it is a file rather than a directory.
        if (!file.exists()) {
            done = file.mkdirs();
        }
        return done;
    }

    /**
     * 保存图片到sdcard中
     */
    public static String saveBitmap(Bitmap bitmapToSave, String savePath, String imageName) {
        // The checks stop at the first failure, so only one code is returned. Each code matches a
        // case in getSaveErrorMessage.
        if (null == bitmapToSave) {
            return "-5";
        }
        if (!isExternalStorageMounted()) {
            return "-1";
        }
        if(!hasStoragePermission()){
            return "-2";
        }
        long availableSpace = getAvailableSpaceMb();
        // With less than 20 MB free, the save is refused with "-3".
        if (availableSpace < 20) { //当sd卡剩余空间小于20M时提示用户
            return "-3";
        }

        boolean isDirectoryReady = ensureDirectory(savePath);
        if (!isDirectoryReady) {
            return "-4";
        }

        return writeBitmapFile(savePath, imageName, bitmapToSave);
    }

    public static String writeBitmapFile(String savePath, String imageName, Bitmap bitmapToSave) {
        File saveDir = new File(savePath);
        if (!saveDir.exists()) { //如果路径不存在，则创建路径
            saveDir.mkdirs();
        }
        StringBuilder sb = new StringBuilder(savePath).append("/").append(imageName);
        File saveFile = new File(sb.toString());
        OutputStream fos = null;
        try {
            // The file is created or truncated before the name is examined, so each early return
            // below leaves an empty file at the returned path.
            fos = new FileOutputStream(saveFile);
            if (null == imageName || "".equals(imageName)) {
                return saveFile.getAbsolutePath();
            }
            int index = imageName.lastIndexOf(".");
            if (index == -1) {
                return saveFile.getAbsolutePath();
            }
            if (index + 1 >= imageName.length()) {
                return saveFile.getAbsolutePath();
            }
            // The extension picks the format: png is written as PNG, and gif, jpg and jpeg as
            // JPEG. Any other extension leaves the file empty.
            String extension = imageName.substring(index + 1).toLowerCase();
            if ("png".equals(extension)) {
                // PNG is lossless, so Android ignores the quality value 80.
                bitmapToSave.compress(Bitmap.CompressFormat.PNG, 80, fos);
            } else if ("gif".equals(extension)) {
                bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } else if ("jpg".equals(extension) || "jpeg".equals(extension)) {
                bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on every exit, including the early returns.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This line is also reached after a FileNotFoundException, so a returned path does not
        // prove the file was written.
        return saveFile.getAbsolutePath();
    }
}
