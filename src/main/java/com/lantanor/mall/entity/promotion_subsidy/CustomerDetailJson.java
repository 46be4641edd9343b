/*
 * Maps a customer detail response: getData yields a DataBean grouping a sales outline, the user's
 * profile, and a list of entries with amounts and people counts tagged by a type number. Every
 * class is a non-static inner class, so each DataBean needs a CustomerDetailJson instance, and
 * each nested bean needs a DataBean instance. Amounts and identifiers travel as Strings while
 * counts are ints, so numeric handling of amounts is left to whoever reads them.
 */
package com.lantanor.mall.entity.promotion_subsidy;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class CustomerDetailJson extends BaseResult {

    /**
     * Null until setData runs, so a response with no payload gives getData() == null and every
     * nested read must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared without static, so creating one from outside takes an enclosing instance, as in
     * json.new DataBean(), and it keeps a hidden reference to that CustomerDetailJson.
     */
    public class DataBean {

        private DynamicSaleOutlineBean dynamicSaleOutline;
        private UserInfoBean userInfo;
        /**
         * Held as the exact list passed to the setter with no copy made, so later changes to that
         * list show through the getter; unset, it is null rather than empty.
         */
        private List<InvestmentPublicSentimentsBean> investmentPublicSentiments;

        public DynamicSaleOutlineBean getDynamicSaleOutline() {
            return dynamicSaleOutline;
        }

        public void setDynamicSaleOutline(DynamicSaleOutlineBean dynamicSaleOutline) {
            this.dynamicSaleOutline = dynamicSaleOutline;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public List<InvestmentPublicSentimentsBean> getInvestmentPublicSentiments() {
            return investmentPublicSentiments;
        }

        public void setInvestmentPublicSentiments(List<InvestmentPublicSentimentsBean> investmentPublicSentiments) {
            this.investmentPublicSentiments = investmentPublicSentiments;
        }

        /**
         * Pairs each figure with an OfA counterpart and a month counterpart, giving four amount
         * Strings and four int counts plus one day span.
         */
        public class DynamicSaleOutlineBean {

            private String monthSaleAmount;
            private String monthSaleAmountOfA;
            private int monthSaleNumber;
            private int monthSaleNumberOfA;
            /**
             * Boxed unlike the counts: left unset it stays null, while an unset int count reads as
             * 0, so a caller can tell a missing day span from a zero one but cannot do the same
             * for the counts.
             */
            private Integer recentDays;
            /**
             * Amounts stay text, so a value such as "12.50" must be parsed before any sum or
             * comparison; the counts beside them are already ints.
             */
            private String saleAmount;
            private String saleAmountOfA;
            private int saleNumber;
            private int saleNumberOfA;

            public String getMonthSaleAmount() {
                return monthSaleAmount;
            }

            public void setMonthSaleAmount(String monthSaleAmount) {
                this.monthSaleAmount = monthSaleAmount;
            }

            public String getMonthSaleAmountOfA() {
                return monthSaleAmountOfA;
            }

            public void setMonthSaleAmountOfA(String monthSaleAmountOfA) {
                this.monthSaleAmountOfA = monthSaleAmountOfA;
            }

            public int getMonthSaleNumber() {
                return monthSaleNumber;
            }

            public void setMonthSaleNumber(int monthSaleNumber) {
                this.monthSaleNumber = monthSaleNumber;
            }

            public int getMonthSaleNumberOfA() {
                return monthSaleNumberOfA;
            }

            public void setMonthSaleNumberOfA(int monthSaleNumberOfA) {
                this.monthSaleNumberOfA = monthSaleNumberOfA;
            }

            public Integer getRecentDays() {
                return recentDays;
            }

            public void setRecentDays(Integer recentDays) {
                this.recentDays = recentDays;
            }

            public String getSaleAmount() {
                return saleAmount;
            }

            public void setSaleAmount(String saleAmount) {
                this.saleAmount = saleAmount;
            }

            public String getSaleAmountOfA() {
                return saleAmountOfA;
            }

            public void setSaleAmountOfA(String saleAmountOfA) {
                this.saleAmountOfA = saleAmountOfA;
            }

            public int getSaleNumber() {
                return saleNumber;
            }

            public void setSaleNumber(int saleNumber) {
                this.saleNumber = saleNumber;
            }

            public int getSaleNumberOfA() {
                return saleNumberOfA;
            }

            public void setSaleNumberOfA(int saleNumberOfA) {
                this.saleNumberOfA = saleNumberOfA;
            }
        }

        /**
         * Every profile field, including ids, points and stocks, is a String, so nothing here
         * checks format or range.
         */
        public class UserInfoBean {

            /**
             * Held as text exactly as received; no date parsing happens in this class, and the
             * same is true of loginTime.
             */
            private String created;
            private String headPortraitUrl;
            private String loginTime;
            private String nickName;
            private String parentId;
            private String points;
            private String roleId;
            private String stocks;
            private String userId;

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getHeadPortraitUrl() {
                return headPortraitUrl;
            }

            public void setHeadPortraitUrl(String headPortraitUrl) {
                this.headPortraitUrl = headPortraitUrl;
            }

            public String getLoginTime() {
                return loginTime;
            }

            public void setLoginTime(String loginTime) {
                this.loginTime = loginTime;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getParentId() {
                return parentId;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public String getPoints() {
                return points;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            public String getRoleId() {
                return roleId;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }

            public String getStocks() {
                return stocks;
            }

            public void setStocks(String stocks) {
                this.stocks = stocks;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        /**
         * Each entry carries month and total figures side by side: an amount as a String and a
         * people count as an int for each, plus an int type whose values are not defined here.
         */
        public class InvestmentPublicSentimentsBean {

            private String monthAmount;
            private int monthPeopleNumber;
            /**
             * Same boxed rule as the outline's recentDays: null when unset, whereas the int fields
             * default to 0.
             */
            private Integer recentDays;
            private String totalAmount;
            private int totalPeopleNumber;
            /**
             * A plain int with no named constants here, so the meaning of each value lives with
             * the code that reads it; an unset type reads as 0.
             */
            private int type;

            public String getMonthAmount() {
                return monthAmount;
            }

            public void setMonthAmount(String monthAmount) {
                this.monthAmount = monthAmount;
            }

            public int getMonthPeopleNumber() {
                return monthPeopleNumber;
            }

            public void setMonthPeopleNumber(int monthPeopleNumber) {
                this.monthPeopleNumber = monthPeopleNumber;
            }

            public Integer getRecentDays() {
                return recentDays;
            }

            public void setRecentDays(Integer recentDays) {
                this.recentDays = recentDays;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public int getTotalPeopleNumber() {
                return totalPeopleNumber;
            }

            public void setTotalPeopleNumber(int totalPeopleNumber) {
                this.totalPeopleNumber = totalPeopleNumber;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
