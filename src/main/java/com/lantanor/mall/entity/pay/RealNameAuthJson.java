package com.lantanor.mall.entity.pay;

import com.melrovel.library.model.BaseResult;

/**
 * Result of the real-name check: data 1 when name and id card match.
 */
public class RealNameAuthJson extends BaseResult {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
