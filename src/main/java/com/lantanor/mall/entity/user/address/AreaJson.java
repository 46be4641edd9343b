/*
 * Holds a list of district entries under data, each a code and a name as strings.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 区列表对应的Entity类
 */
public class AreaJson extends BaseResult {

    private List<AreaList> data;

    public List<AreaList> getData() {
        return data;
    }

    public void setData(List<AreaList> data) {
        this.data = data;
    }

    public static class AreaList {

        /**
         * Keep the upper-case names and their getters getAREA_CODE and getAREA_NAME as they are.
         * Renaming a field or accessor can change which key a JSON mapper binds it to.
         */
        private String AREA_CODE;
        private String AREA_NAME;

        public String getAREA_CODE() {
            return AREA_CODE;
        }

        public void setAREA_CODE(String AREA_CODE) {
            this.AREA_CODE = AREA_CODE;
        }

        public String getAREA_NAME() {
            return AREA_NAME;
        }

        public void setAREA_NAME(String AREA_NAME) {
            this.AREA_NAME = AREA_NAME;
        }
    }
}
