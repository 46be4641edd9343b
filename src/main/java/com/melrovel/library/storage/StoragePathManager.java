/*
 * Singleton that turns a relative file path and a FileType into an absolute path by joining a
 * fixed root directory, the type's storage subpath and the relative path. getFilePath is the
 * public entry; it passes isDir and checkExit as false, so it returns the joined string without
 * touching the file system.
 */
package com.melrovel.library.storage;

import com.melrovel.library.StoragePaths;

import java.io.File;

/**
 * 存储路径管理器
 */
public class StoragePathManager {

    /**
     * Taken from StoragePaths.appDir when the singleton is first built.
     */
    private String rootPath = StoragePaths.appDir;
    private boolean rootPathReady = true;

    private static StoragePathManager instance;

    private StoragePathManager() {}

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized StoragePathManager getInstance() {
        if (instance == null) {
            instance = new StoragePathManager();
        }
        return instance;
    }

    /**
     * 构建文件路径
     *
     * @param storePath 存储路径
     * @param fileType  文件类型
     * @param isDir     是否目录
     * @param checkExit 是否检查是否存在
     * @return 文件路径
     */
    private String buildPath(String storePath, FileType fileType, boolean isDir, boolean checkExit) {
        String rootPath = getRootPath(fileType);
        StringBuilder builder = new StringBuilder();
        builder.append(rootPath);
        // For a directory, storePath is ignored and the result is just the type's root.
        if (!isDir) {
            builder.append(storePath);
        }

        String path = builder.toString();

        File file = new File(path);
        // With checkExit set, "" signals either a missing path or the wrong kind, such as a file
        // being requested where a directory exists.
        if (!checkExit) {
            return path;
        } else if (!file.exists()) {
            return "";
        } else if ((isDir && !file.isDirectory()) || (!isDir && file.isDirectory())) {
            return "";
        } else {
            return path;
        }
    }

    /**
     * 根据文件类型获取根路径
     *
     * @return 根路径
     */
    public String getRootPath(FileType fileType) {
        // Plain concatenation with no separator added, so the root and the type's subpath must
        // carry their own slashes.
        return rootPath + fileType.getStoragePath();
    }

    /**
     * @param filePath 文件相对路径
     * @param fileType 文件类型
     * @return 文件物理路径
     */
    public String getFilePath(String filePath, FileType fileType) {
        return buildPath(filePath, fileType, false, false);
    }
}
