/*
 * Maps a promotion detail response in which one static DataBean type serves both as the top-level
 * payload and as every entry of its four nested lists, so the same fields describe the user and
 * each listed person. DataBean also implements MultiItemEntity: getItemType returns adapterType,
 * which starts at 4, so a multi-item list adapter picks a layout from it. A caller can move
 * entries to another layout with setAdapterType. Amounts, rate and profile text are all Strings
 * with plain accessors, which leaves parsing and any ordering to the reader.
 */
package com.lantanor.mall.entity.promotion_subsidy;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

public class PromotionDetailJson extends BaseResult{

    /**
     * Null until setData runs, so a reply without a payload gives getData() == null before any
     * nested list is reached.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, unlike CustomerDetailJson's beans, so entries can be built with new
     * DataBean() and handed to an adapter without an enclosing response.
     */
    public static class DataBean implements MultiItemEntity{
        private String aamount;
        private String aincomeAmount;
        private String aorderAmount;
        private String apayBackAmount;
        private String aradio;
        private String arebateAmount;
        /**
         * Profile text for a listed person, held with nickName; both are only stored and returned,
         * with no default when absent.
         */
        private String avatarUrl;
        private String directMarketAmount;
        private String endAamount;
        private String endFamousAmount;
        private String famousAmount;
        private String famousOrderAmount;
        private String famousRadio;
        private String nickName;
        private String personalAmount;
        private String personalTotalAmount;
        /**
         * Kept as text like the amounts; no format or range is enforced here, so it must be parsed
         * before any calculation.
         */
        private String rate;
        private String startAamount;
        private String startFamousAmount;
        private String sumDirectOrderAmount;
        private String sumMyOrderAmount;
        private String sumOtherTeamMarketAmount;
        private String totalAmount;
        private String userId;
        /**
         * The four lists hold DataBean itself, so each entry has the same four list fields of its
         * own, which stay null unless set; code walking the lists must not assume they are empty.
         */
        private List<DataBean> topAmountList;
        /**
         * No sorting happens in this class: this list and marketAmountHistoryEntityOrderByList
         * keep exactly the order they were given, and no link to the other two lists is enforced.
         */
        private List<DataBean> topAmountOrderByList;
        private List<DataBean> marketAmountHistoryEntityOrderByList;
        private List<DataBean> marketAmountHistoryEntityList;
        /**
         * Every DataBean starts at 4, including the entries inside the nested lists, so all of
         * them report item type 4 until setAdapterType changes one; for example, to give the first
         * entry of topAmountList another layout, call setAdapterType on that entry before passing
         * the list to the adapter.
         */
        private int adapterType = 4;

        public String getAamount() {
            return aamount;
        }

        /**
         * Returns the same field as getAdapterType; this one is the MultiItemEntity method the
         * adapter calls.
         */
        @Override
        public int getItemType() {
            return adapterType;
        }

        public int getAdapterType() {
            return adapterType;
        }

        /**
         * Changing it after the list is shown changes what getItemType reports, so the adapter
         * sees the new type on its next call for this entry.
         */
        public void setAdapterType(int adapterType) {
            this.adapterType = adapterType;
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

        public String getApayBackAmount() {
            return apayBackAmount;
        }

        public void setApayBackAmount(String apayBackAmount) {
            this.apayBackAmount = apayBackAmount;
        }

        public String getAradio() {
            return aradio;
        }

        public void setAradio(String aradio) {
            this.aradio = aradio;
        }

        public String getArebateAmount() {
            return arebateAmount;
        }

        public void setArebateAmount(String arebateAmount) {
            this.arebateAmount = arebateAmount;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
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

        public List<DataBean> getMarketAmountHistoryEntityOrderByList() {
            return marketAmountHistoryEntityOrderByList;
        }

        public void setMarketAmountHistoryEntityOrderByList(List<DataBean> marketAmountHistoryEntityOrderByList) {
            this.marketAmountHistoryEntityOrderByList = marketAmountHistoryEntityOrderByList;
        }

        public List<DataBean> getMarketAmountHistoryEntityList() {
            return marketAmountHistoryEntityList;
        }

        public void setMarketAmountHistoryEntityList(List<DataBean> marketAmountHistoryEntityList) {
            this.marketAmountHistoryEntityList = marketAmountHistoryEntityList;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPersonalAmount() {
            return personalAmount;
        }

        public void setPersonalAmount(String personalAmount) {
            this.personalAmount = personalAmount;
        }

        public String getPersonalTotalAmount() {
            return personalTotalAmount;
        }

        public void setPersonalTotalAmount(String personalTotalAmount) {
            this.personalTotalAmount = personalTotalAmount;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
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

        public String getSumDirectOrderAmount() {
            return sumDirectOrderAmount;
        }

        public void setSumDirectOrderAmount(String sumDirectOrderAmount) {
            this.sumDirectOrderAmount = sumDirectOrderAmount;
        }

        public String getSumMyOrderAmount() {
            return sumMyOrderAmount;
        }

        public void setSumMyOrderAmount(String sumMyOrderAmount) {
            this.sumMyOrderAmount = sumMyOrderAmount;
        }

        public String getSumOtherTeamMarketAmount() {
            return sumOtherTeamMarketAmount;
        }

        public void setSumOtherTeamMarketAmount(String sumOtherTeamMarketAmount) {
            this.sumOtherTeamMarketAmount = sumOtherTeamMarketAmount;
        }

        public List<DataBean> getTopAmountList() {
            return topAmountList;
        }

        public void setTopAmountList(List<DataBean> topAmountList) {
            this.topAmountList = topAmountList;
        }

        public List<DataBean> getTopAmountOrderByList() {
            return topAmountOrderByList;
        }

        public void setTopAmountOrderByList(List<DataBean> topAmountOrderByList) {
            this.topAmountOrderByList = topAmountOrderByList;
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
