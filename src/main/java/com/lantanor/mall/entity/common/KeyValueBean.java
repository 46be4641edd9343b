package com.lantanor.mall.entity.common;

/**
 * A key and its display value (topic id and name, sort key and label, order extra row).
 */
public class KeyValueBean {

    private String key;
    private String value;

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
