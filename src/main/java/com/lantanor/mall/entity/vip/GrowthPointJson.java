/*
 * Growth-value response: the BaseResult envelope wraps a DataBean holding two permission flags
 * about lower-level members and two growth values, all as strings with no conversion.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

public class GrowthPointJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flags such as firstVisit are Strings rather than booleans, so callers must compare text, and
     * null means the value was never set.
     */
    public static class DataBean {
        /**
         * 一级下级是否有初始化权限
         */
        private String firstInitVisit;
        /**
         * 有没有一级下级、二级下级的权限
         */
        private String firstVisit;
        /**
         * 成长值
         */
        private String growthValue;
        /**
         * 我的成长值
         */
        private String myGrowthValue;

        public String getFirstInitVisit() {
            return firstInitVisit;
        }

        public void setFirstInitVisit(String firstInitVisit) {
            this.firstInitVisit = firstInitVisit;
        }

        public String getFirstVisit() {
            return firstVisit;
        }

        public void setFirstVisit(String firstVisit) {
            this.firstVisit = firstVisit;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        /**
         * growthValue and myGrowthValue are separate fields; setting one never updates the other.
         */
        public String getMyGrowthValue() {
            return myGrowthValue;
        }

        public void setMyGrowthValue(String myGrowthValue) {
            this.myGrowthValue = myGrowthValue;
        }
    }
}
