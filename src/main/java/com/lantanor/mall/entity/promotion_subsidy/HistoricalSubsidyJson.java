/*
 * Maps a subsidy history response whose data is a list of HistoricalSubsidyData records, unlike
 * the sibling responses, which carry one object. Each record holds amounts, level checks and
 * identifiers as Strings, read and written only through plain accessors. Any arithmetic or
 * comparison is therefore done by the caller after parsing. HistoricalSubsidyData is a non-static
 * inner class, so each instance is tied to an enclosing HistoricalSubsidyJson.
 */
package com.lantanor.mall.entity.promotion_subsidy;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 历史补贴
 */

public class HistoricalSubsidyJson extends BaseResult {


    /**
     * Kept as the same reference passed to setData, so later changes to that list are seen through
     * getData; unset, it is null rather than empty, and code iterating it must check.
     */
    private List<HistoricalSubsidyData> data;

    public List<HistoricalSubsidyData> getData() {
        return data;
    }

    public void setData(List<HistoricalSubsidyData> data) {
        this.data = data;
    }

    /**
     * Creating one from outside needs an enclosing response, as in json.new
     * HistoricalSubsidyData(), because the class is not static.
     */
    public class HistoricalSubsidyData {
        private String aAmount;//个人补贴
        private String aOrderAmount;//个人业绩
        /**
         * Kept as a String even though it marks a check, so a caller must compare its text rather
         * than test a boolean; the same holds for famousRadio.
         */
        private String aRadio;//检查是否为A级
        private String aincomeAmount;//跨级补贴
        private String famousAmount;//超级个人补贴
        private String famousOrderAmount;//超级个人业绩
        private String famousRadio;//检查是否为超级
        /**
         * Stored as text with no parsing or sorting here, so records appear only in the order
         * given to setData.
         */
        private String monthStr;
        private String parentTop;
        private String path;
        private String personalFamousAmount;//个人为超级总补贴
        private String personalTotalAmount;//个人总补贴
        private String personalaAmount;//个人为A总补贴
        private String sumDirectAmount;//直推总补贴
        private String sumOtherTeamMarketAmount;//团队补贴
        /**
         * Nothing here ties the total to the other amounts: no sum is computed, so any display
         * that needs the parts to add up must check that itself.
         */
        private String totalAmount;//总补贴
        private String userId;

        public String getAincomeAmount() {
            return aincomeAmount;
        }

        public void setAincomeAmount(String aincomeAmount) {
            this.aincomeAmount = aincomeAmount;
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

        public String getParentTop() {
            return parentTop;
        }

        public void setParentTop(String parentTop) {
            this.parentTop = parentTop;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPersonalFamousAmount() {
            return personalFamousAmount;
        }

        public void setPersonalFamousAmount(String personalFamousAmount) {
            this.personalFamousAmount = personalFamousAmount;
        }

        public String getPersonalTotalAmount() {
            return personalTotalAmount;
        }

        public void setPersonalTotalAmount(String personalTotalAmount) {
            this.personalTotalAmount = personalTotalAmount;
        }

        public String getPersonalaAmount() {
            return personalaAmount;
        }

        public void setPersonalaAmount(String personalaAmount) {
            this.personalaAmount = personalaAmount;
        }

        public String getSumDirectAmount() {
            return sumDirectAmount;
        }

        public void setSumDirectAmount(String sumDirectAmount) {
            this.sumDirectAmount = sumDirectAmount;
        }

        public String getSumOtherTeamMarketAmount() {
            return sumOtherTeamMarketAmount;
        }

        public void setSumOtherTeamMarketAmount(String sumOtherTeamMarketAmount) {
            this.sumOtherTeamMarketAmount = sumOtherTeamMarketAmount;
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

        /**
         * Accessor names keep the field's lowercase first letter, as in getaAmount rather than
         * getAAmount, and the same goes for aOrderAmount and aRadio; code or tools matching on
         * method names must use these exact forms.
         */
        public String getaAmount() {
            return aAmount;
        }

        public void setaAmount(String aAmount) {
            this.aAmount = aAmount;
        }

        public String getaOrderAmount() {
            return aOrderAmount;
        }

        public void setaOrderAmount(String aOrderAmount) {
            this.aOrderAmount = aOrderAmount;
        }

        public String getaRadio() {
            return aRadio;
        }

        public void setaRadio(String aRadio) {
            this.aRadio = aRadio;
        }
    }
}
