package com.melrovel.library.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件路径工具类
 */
public class FileHelper {

    /**
     * 获取文件路径，并在父目录不存在时创建父目录
     *
     * @param context   上下文
     * @param relPath   文件相对路径
     * @param fileType  {@link FileType}
     */
    private static String resolveAndCreateDir(Context context, String relPath, FileType fileType, boolean checkExit) {
        // 根据相对路径从文件管理器中得到绝对路径
        String filePath = StoragePathManager.getInstance().getFilePath(relPath, fileType);

        // An empty path returns null and no directory is created.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // 父目录不存在时创建
        File resourceFile = new File(filePath);
        File dirFile = resourceFile.getParentFile();
        // getParentFile is null for a path with no parent part. The mkdirs result is not checked,
        // so the path is returned even if creation failed.
        if (dirFile != null) {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        return filePath;
    }

    /**
     * 获取文件绝对路径
     *
     * @param relPath  文件相对路径
     * @param fileType {@link FileType}
     * @return 文件绝对路径
     */
    public static String getOrCreatePath(String relPath, FileType fileType) {
        // checkExit is false, so the file itself need not exist yet; only its parent directory is
        // created.
        return resolveAndCreateDir(null, relPath, fileType, false);
    }

}
