/*
 * Holds a city list response: the BaseResult envelope plus a data list whose CityList rows each
 * pair a code with a display name, both kept as strings.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 城市列表对应的Entity类
 *
 */
public class CityJson extends BaseResult {

    /**
     * 城市列表
     */
    private List<CityList> data;

    public List<CityList> getData() {
        return data;
    }

    public void setData(List<CityList> data) {
        this.data = data;
    }

    /**
     * Field names are upper case, so a parser that maps JSON keys to field names expects keys such
     * as CITY_CODE and CITY_NAME.
     */
    public static class CityList {
        private String CITY_CODE;
        private String CITY_NAME;

        public String getCITY_CODE() {
            return CITY_CODE;
        }

        public void setCITY_CODE(String CITY_CODE) {
            this.CITY_CODE = CITY_CODE;
        }

        public String getCITY_NAME() {
            return CITY_NAME;
        }

        public void setCITY_NAME(String CITY_NAME) {
            this.CITY_NAME = CITY_NAME;
        }
    }
}
