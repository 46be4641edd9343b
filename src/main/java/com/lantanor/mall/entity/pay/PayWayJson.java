package com.lantanor.mall.entity.pay;

import com.melrovel.library.model.BaseResult;

/**
 * The pay channel the server uses now ("HF" or another code).
 */
public class PayWayJson extends BaseResult {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
