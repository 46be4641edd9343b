/*
 * Holds one page of bills for investment and recommendation earnings. ProfitBillListData carries
 * the rows and the page count. Each ListBean row carries a user's avatar, name and role along with
 * the bill's amounts and labels. These are plain beans with a getter and setter per field and no
 * logic. Unlike the order bills, the rows implement neither MultiItemEntity nor Serializable, so
 * they give no item type to a multi-item adapter and cannot go through Java serialization.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 招商 / 推荐 bills
 */
public class ProfitBillListJson extends BaseResult {

    /**
     * Stays null until setData is called, so readers check it first.
     */
    private ProfitBillListData data;

    public ProfitBillListData getData() {
        return data;
    }

    public void setData(ProfitBillListData data) {
        this.data = data;
    }

    public static class ProfitBillListData {

        private List<ListBean> list;
        /**
         * Page count; an int that stays 0 until set.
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

        public static class ListBean {

            private String avatar;
            /**
             * investment and investmentName, like recommend and recommendName, are separate
             * value-and-label fields; nothing ties a label to its value except being in the same
             * row.
             */
            private String investment;
            private String investmentName;
            private String nickName;
            private String payBack;
            /**
             * per, points and recharge hold numbers as text, so arithmetic on them needs parsing
             * first.
             */
            private String per;
            private String points;
            private String recharge;
            /**
             * A time kept as the String the reply gives; nothing here parses or checks its format.
             */
            private String rechargeTime;
            private String recommend;
            private String recommendName;
            /**
             * The role as a String id, the same type the direct-member rows use, so the two
             * compare with equals.
             */
            private String roleId;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getInvestment() {
                return investment;
            }

            public void setInvestment(String investment) {
                this.investment = investment;
            }

            public String getInvestmentName() {
                return investmentName;
            }

            public void setInvestmentName(String investmentName) {
                this.investmentName = investmentName;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getPayBack() {
                return payBack;
            }

            public void setPayBack(String payBack) {
                this.payBack = payBack;
            }

            public String getPer() {
                return per;
            }

            public void setPer(String per) {
                this.per = per;
            }

            public String getPoints() {
                return points;
            }

            public void setPoints(String points) {
                this.points = points;
            }

            public String getRecharge() {
                return recharge;
            }

            public void setRecharge(String recharge) {
                this.recharge = recharge;
            }

            public String getRechargeTime() {
                return rechargeTime;
            }

            public void setRechargeTime(String rechargeTime) {
                this.rechargeTime = rechargeTime;
            }

            public String getRecommend() {
                return recommend;
            }

            public void setRecommend(String recommend) {
                this.recommend = recommend;
            }

            public String getRecommendName() {
                return recommendName;
            }

            public void setRecommendName(String recommendName) {
                this.recommendName = recommendName;
            }

            public String getRoleId() {
                return roleId;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }
        }
    }
}
