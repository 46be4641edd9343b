package com.lantanor.mall.entity.material;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A picture of the post editor: the "add" placeholder (adapterType 1) or a picture (2) from a local path or a URL.
 */
public class AddPhotoBean implements MultiItemEntity {

    private int adapterType;
    private String imagePath;
    private String imageUrl;

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getItemType() {
        return adapterType;
    }
}
