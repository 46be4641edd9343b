/*
 * Holds one page of a reply listing the user's direct members. DataBean carries the rows and the
 * page count. Each ListBean row carries the member's profile fields, counters and a per-role fan
 * breakdown. All three classes are plain beans with a getter and setter per field. The counters
 * and the growth value are Strings, so sums or sorting need parsing first.
 */
package com.lantanor.mall.entity.vip;

import com.lantanor.mall.entity.user.RoleEntityBean;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's direct members.
 */
public class MyDirectlyUnderListJson extends BaseResult {

    /**
     * Stays null until setData is called, so readers check it before reaching the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Total page count rather than the current page; as an int it stays 0 until set, so a
         * caller comparing its page number with it sees 0 if it was never filled.
         */
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Serializable lets a row go through Java serialization, but the fans list holds
         * RoleEntityBean items, and writing the row fails unless that type and the list are
         * serializable too.
         */
        public static class ListBean implements Serializable {

            /**
             * buyNumber, pullNewNumber and saleNumber are counts held as text, with no link kept
             * between them.
             */
            private String buyNumber;
            /**
             * how many fans of each role this member has
             */
            private List<RoleEntityBean> fans;
            private String growthValue;
            private String headPortraitUrl;
            private String loginTime;
            private String nickName;
            private String pullNewNumber;
            /**
             * The member's own role as a String id, separate from the roles inside fans, so the
             * two are read from different fields.
             */
            private String roleId;
            private String saleNumber;
            private String stocks;
            /**
             * The id as text, so matching a row to a user uses equals.
             */
            private String userId;

            public String getBuyNumber() {
                return buyNumber;
            }

            public void setBuyNumber(String buyNumber) {
                this.buyNumber = buyNumber;
            }

            public List<RoleEntityBean> getFans() {
                return fans;
            }

            public void setFans(List<RoleEntityBean> fans) {
                this.fans = fans;
            }

            public String getGrowthValue() {
                return growthValue;
            }

            public void setGrowthValue(String growthValue) {
                this.growthValue = growthValue;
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

            public String getPullNewNumber() {
                return pullNewNumber;
            }

            public void setPullNewNumber(String pullNewNumber) {
                this.pullNewNumber = pullNewNumber;
            }

            public String getRoleId() {
                return roleId;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }

            public String getSaleNumber() {
                return saleNumber;
            }

            public void setSaleNumber(String saleNumber) {
                this.saleNumber = saleNumber;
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
    }
}
