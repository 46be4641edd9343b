package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Answer of a picture upload: the URLs of the stored pictures.
 */
public class UploadImageJson extends BaseResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
