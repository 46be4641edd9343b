package com.melrovel.library.storage;

/**
 * Kinds of files the library stores, each under its own folder of the storage root.
 */
public enum FileType {
    /**
     * Short-lived files such as a camera shot or a crop result before upload.
     */
    TYPE_TEMP("/temp/");

    private final String storagePath;

    FileType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
