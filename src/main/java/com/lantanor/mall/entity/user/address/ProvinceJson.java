/*
 * Holds a province list response: the BaseResult envelope plus a data list of ProvinceList rows,
 * each pairing a province code with its display name as plain strings.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 省列表对应的Entity类
 *
 */
public class ProvinceJson extends BaseResult {

    /**
     * 省列表
     */
    private List<ProvinceList> data;

    /**
     * Stays null until setData or a parser assigns it, so callers should check it before
     * iterating.
     */
    public List<ProvinceList> getData() {
        return data;
    }

    public void setData(List<ProvinceList> data) {
        this.data = data;
    }

    /**
     * Upper-case field names mean a parser mapping keys to field names expects PROVINCE_CODE and
     * PROVINCE_NAME; a missing key leaves that field null.
     */
    public static class ProvinceList {

        private String PROVINCE_CODE;
        private String PROVINCE_NAME;

        public String getPROVINCE_CODE() {
            return PROVINCE_CODE;
        }

        public void setPROVINCE_CODE(String PROVINCE_CODE) {
            this.PROVINCE_CODE = PROVINCE_CODE;
        }

        public String getPROVINCE_NAME() {
            return PROVINCE_NAME;
        }

        public void setPROVINCE_NAME(String PROVINCE_NAME) {
            this.PROVINCE_NAME = PROVINCE_NAME;
        }
    }
}
