/*
 * Maps a personal promotion response whose single DataBean holds amounts, level markers and a
 * month for one user. DataBean is static and Serializable, so it can exist without an outer
 * response and go through Java serialization on its own; the enclosing PersonalPromotionJson is
 * not declared Serializable. Every field is a String with a plain getter and setter, so no value
 * is checked, computed or converted here.
 */
package com.lantanor.mall.entity.promotion_subsidy;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;

public class PersonalPromotionJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable with no serialVersionUID, so the JVM derives one from the class shape; adding
     * or renaming a field changes it, and copies serialized earlier then fail to read back.
     */
    public static class DataBean implements Serializable{

        /**
         * These names are all lowercase after the leading a (aamount, aorderAmount, aradio),
         * unlike HistoricalSubsidyJson's aAmount, so a mapper matching by field name expects keys
         * spelled this way.
         */
        private String aamount;
        private String aincomeAmount;
        private String aorderAmount;
        private String aradio;
        private String directMarketAmount;
        /**
         * Paired with startAamount, as endFamousAmount is with startFamousAmount, forming start
         * and end figures; nothing here checks that start is below end or computes the gap.
         */
        private String endAamount;
        private String endFamousAmount;
        private String famousAmount;
        private String famousOrderAmount;
        private String famousRadio;
        /**
         * Month label kept as text; nothing parses it, so comparing months means parsing it first.
         */
        private String monthStr;
        private String startAamount;
        private String startFamousAmount;
        /**
         * Stored as given text; this class performs no subtraction, so the figure is only as
         * current as the response it came from.
         */
        private String subtractNextLevelAmount;
        /**
         * Held separately from totalAmount; no relation between the two is computed or enforced
         * here.
         */
        private String totalAllowanceAmount;
        private String totalAmount;
        private String userId;

        public String getAamount() {
            return aamount;
        }

        public void setAamount(String aamount) {
            this.aamount = aamount;
        }

        public String getAincomeAmount() {
            return aincomeAmount;
        }

        public void setAincomeAmount(String aincomeAmount) {
            this.aincomeAmount = aincomeAmount;
        }

        public String getAorderAmount() {
            return aorderAmount;
        }

        public void setAorderAmount(String aorderAmount) {
            this.aorderAmount = aorderAmount;
        }

        public String getAradio() {
            return aradio;
        }

        public void setAradio(String aradio) {
            this.aradio = aradio;
        }

        public String getDirectMarketAmount() {
            return directMarketAmount;
        }

        public void setDirectMarketAmount(String directMarketAmount) {
            this.directMarketAmount = directMarketAmount;
        }

        public String getEndAamount() {
            return endAamount;
        }

        public void setEndAamount(String endAamount) {
            this.endAamount = endAamount;
        }

        public String getEndFamousAmount() {
            return endFamousAmount;
        }

        public void setEndFamousAmount(String endFamousAmount) {
            this.endFamousAmount = endFamousAmount;
        }

        public String getFamousAmount() {
            return famousAmount;
        }

        public void setFamousAmount(String famousAmount) {
            this.famousAmount = famousAmount;
        }

        public String getFamousOrderAmount() {
            return famousOrderAmount;
        }

        public void setFamousOrderAmount(String famousOrderAmount) {
            this.famousOrderAmount = famousOrderAmount;
        }

        public String getFamousRadio() {
            return famousRadio;
        }

        public void setFamousRadio(String famousRadio) {
            this.famousRadio = famousRadio;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }

        public String getStartAamount() {
            return startAamount;
        }

        public void setStartAamount(String startAamount) {
            this.startAamount = startAamount;
        }

        public String getStartFamousAmount() {
            return startFamousAmount;
        }

        public void setStartFamousAmount(String startFamousAmount) {
            this.startFamousAmount = startFamousAmount;
        }

        public String getSubtractNextLevelAmount() {
            return subtractNextLevelAmount;
        }

        public void setSubtractNextLevelAmount(String subtractNextLevelAmount) {
            this.subtractNextLevelAmount = subtractNextLevelAmount;
        }

        public String getTotalAllowanceAmount() {
            return totalAllowanceAmount;
        }

        public void setTotalAllowanceAmount(String totalAllowanceAmount) {
            this.totalAllowanceAmount = totalAllowanceAmount;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
