/*
 * Holds one SKU identifier and a quantity as a serializable value, set by the constructor or the
 * setters.
 */
package com.lantanor.mall.entity.user.order;

import java.io.Serializable;

public class CreateOrderParam implements Serializable {

    private String skuId;
    /**
     * Primitive long, so it is never null; nothing rejects zero or negative counts.
     */
    private long num;

    public CreateOrderParam(String skuId, long num) {
        this.skuId = skuId;
        this.num = num;
    }

    public long getNum() {
        return num;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
