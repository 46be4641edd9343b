package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

/**
 * Answer of the phone check; data is the server's flag as text.
 */
public class IsExistPhoneJson extends BaseResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
