package com.melrovel.library.pickerimage.model;

import java.io.Serializable;
import java.util.List;

/**
 * One gallery album (a MediaStore bucket): its name, its cover image (id, "file://" uri and path
 * of the first image found) and its images.
 */
public class AlbumInfo implements Serializable {

    private int imageId;

    private String filePath;

    private String absolutePath;

    private String albumName;

    private List<PhotoInfo> list;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
