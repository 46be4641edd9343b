/*
 * Response model built on BaseResult that carries a list of area-number entries, each pairing an
 * areanum string with a country string.
 */
package com.lantanor.mall.entity.common;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class AreaNumJson extends BaseResult {


    /**
     * Starts null and stays null until a list is assigned, so callers check for null before
     * iterating.
     */
    private List<AreaNumData> data;

    public List<AreaNumData> getData() {
        return data;
    }

    public void setData(List<AreaNumData> data) {
        this.data = data;
    }


    public static class AreaNumData {

        private String areanum;
        private String country;

        public String getAreanum() {
            return areanum;
        }

        public String getCountry() {
            return country;
        }

        public void setAreanum(String areanum) {
            this.areanum = areanum;
        }

        public void setCountry(String country) {
            this.country = country;
        }

    }

}
