package com.lantanor.mall.entity.common;

import com.melrovel.library.model.BaseResult;

/**
 * Response whose data is a plain string (an id, a URL, a flag or a count as text).
 */
public class StringJson extends BaseResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
