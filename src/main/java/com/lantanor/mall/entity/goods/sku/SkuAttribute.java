/*
 * One chosen SKU attribute: a key, a value string and the position of that value, which clone can
 * copy.
 */
package com.lantanor.mall.entity.goods.sku;

import java.io.Serializable;

/**
 * Sku属性
 */
public class SkuAttribute implements Serializable, Cloneable {

    private String key;
    /**
     * Defaults to an empty string, and setValue turns null into an empty string; the
     * three-argument constructor stores the value as given.
     */
    private String value = "";
    private int valuePos;

    public SkuAttribute() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy made by Object.clone; the cast only narrows the type, and the copy shares
        // its String fields with the source.
        return (SkuAttribute) super.clone();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getValuePos() {
        return valuePos;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public void setValuePos(int valuePos) {
        this.valuePos = valuePos;
    }

    public SkuAttribute(String key, String value, int valuePos) {
        this.key = key;
        this.value = value;
        this.valuePos = valuePos;
    }
}
