/*
 * Extends BaseResult with one RebateData payload holding four growth values as Strings, each with
 * a plain getter and setter. No value is computed here, so any sum or difference between them is
 * left to callers, who must parse the text first.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

public class GrowthRebateJson extends BaseResult {


    private RebateData data;

    public RebateData getData() {
        return data;
    }

    public void setData(RebateData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one needs a GrowthRebateJson instance.
     */
    public class RebateData {

        /**
         * Null when unset; Integer.parseInt on null or on non-numeric text throws
         * NumberFormatException, so callers must guard before converting.
         */
        private String growthValue;
        private String subtractGrowthValue;
        private String myGrowthValue;
        private String roleGrowthValue;

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public String getSubtractGrowthValue() {
            return subtractGrowthValue;
        }

        public void setSubtractGrowthValue(String subtractGrowthValue) {
            this.subtractGrowthValue = subtractGrowthValue;
        }

        public String getMyGrowthValue() {
            return myGrowthValue;
        }

        public void setMyGrowthValue(String myGrowthValue) {
            this.myGrowthValue = myGrowthValue;
        }

        public String getRoleGrowthValue() {
            return roleGrowthValue;
        }

        public void setRoleGrowthValue(String roleGrowthValue) {
            this.roleGrowthValue = roleGrowthValue;
        }
    }
}
