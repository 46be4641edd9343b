/*
 * Investment detail response: the BaseResult envelope wraps InvestIncomeData, which holds three
 * summary figures (payback so far, retail and total) plus a list of InvestmentPromotionDtoListBean
 * records, one per recharge, each with user info, amounts, period, status codes and two forms of
 * the recharge time. Both nested classes are inner, non-static classes, so building them by hand
 * needs an enclosing instance at each level. No values are computed; getters return what was
 * stored.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class InvestmentDetailJson extends BaseResult {

    /**
     * 返回的数据
     */
    private InvestIncomeData data;

    public InvestIncomeData getData() {
        return data;
    }

    public void setData(InvestIncomeData data) {
        this.data = data;
    }

    /**
     * Inner class: an instance requires an enclosing InvestmentDetailJson, as in json.new
     * InvestIncomeData().
     */
    public class InvestIncomeData {
        /**
         * 投资明细列表
         */
        private List<InvestmentPromotionDtoListBean> investmentPromotionDtoList;
        /**
         * 已经返现回来的总金额
         */
        private String paybackTotal;
        /**
         * 零售
         */
        private String retailTotal;
        /**
         * 总收益
         */
        private String total;

        /**
         * Returns the stored list itself, or null if none was assigned; changes made through it
         * affect this object.
         */
        public List<InvestmentPromotionDtoListBean> getInvestmentPromotionDtoList() {
            return investmentPromotionDtoList;
        }

        public void setInvestmentPromotionDtoList(List<InvestmentPromotionDtoListBean> investmentPromotionDtoList) {
            this.investmentPromotionDtoList = investmentPromotionDtoList;
        }

        /**
         * paybackTotal is a summary value held apart from the list, not summed here from the
         * investmentPayback entries.
         */
        public String getPaybackTotal() {
            return paybackTotal;
        }

        public void setPaybackTotal(String paybackTotal) {
            this.paybackTotal = paybackTotal;
        }

        public String getRetailTotal() {
            return retailTotal;
        }

        public void setRetailTotal(String retailTotal) {
            this.retailTotal = retailTotal;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Nested inside the inner InvestIncomeData, so creating one takes an InvestIncomeData
         * instance, as in income.new InvestmentPromotionDtoListBean(), which in turn needs an
         * InvestmentDetailJson.
         */
        public class InvestmentPromotionDtoListBean {
            /**
             * 头像地址
             */
            private String avatarUrl;
            /**
             * 充值时间
             */
            private String created;
            /**
             * 积分
             */
            private String integral;
            /**
             * 投资收益
             */
            private String investmentIncome;
            /**
             * 投资回款
             */
            private String investmentPayback;
            /**
             * 是否到账
             */
            private int isArrive;
            /**
             * 用户名
             */
            private String nickName;
            /**
             * 返现状态
             */
            private Integer payBackStatus;
            /**
             * 投资当期
             */
            private String per;
            /**
             * 充值金额
             */
            private String rechargeMoney;
            /**
             * 充值时间（毫秒数的形式）
             */
            private String rechargeTime;
            /**
             * 充值时间（字符串形式）
             */
            private String rechargeTimeStr;
            /**
             * 推荐奖励
             */
            private String recommendedAward;
            /**
             * 是否退款
             */
            private String refund;
            /**
             * 专属角色Id
             */
            private String roldId;
            /**
             * 是否结算
             */
            private int settlement;
            /**
             * 投资积分
             */
            private String stock;
            /**
             * 类型
             */
            private Integer type;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            /**
             * created, rechargeTime and rechargeTimeStr are independent fields; nothing keeps them
             * consistent with each other.
             */
            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getIntegral() {
                return integral;
            }

            public void setIntegral(String integral) {
                this.integral = integral;
            }

            public String getInvestmentIncome() {
                return investmentIncome;
            }

            public void setInvestmentIncome(String investmentIncome) {
                this.investmentIncome = investmentIncome;
            }

            public String getInvestmentPayback() {
                return investmentPayback;
            }

            public void setInvestmentPayback(String investmentPayback) {
                this.investmentPayback = investmentPayback;
            }

            /**
             * isArrive is a primitive int, so a value never set reads as 0 and cannot be told
             * apart from an explicit 0.
             */
            public int getIsArrive() {
                return isArrive;
            }

            public void setIsArrive(int isArrive) {
                this.isArrive = isArrive;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * Returns an Integer that may be null; assigning it to an int unboxes it and throws
             * NullPointerException when it is null.
             */
            public Integer getPayBackStatus() {
                return payBackStatus;
            }

            public void setPayBackStatus(Integer payBackStatus) {
                this.payBackStatus = payBackStatus;
            }

            public String getPer() {
                return per;
            }

            public void setPer(String per) {
                this.per = per;
            }

            /**
             * rechargeMoney, integral and stock are amounts kept as text; any sum over the list
             * must parse each one and handle nulls.
             */
            public String getRechargeMoney() {
                return rechargeMoney;
            }

            public void setRechargeMoney(String rechargeMoney) {
                this.rechargeMoney = rechargeMoney;
            }

            /**
             * Returns the millisecond count as text, so turning it into a number needs
             * Long.parseLong or similar; rechargeTimeStr is a separately set readable form, not
             * derived from this.
             */
            public String getRechargeTime() {
                return rechargeTime;
            }

            public void setRechargeTime(String rechargeTime) {
                this.rechargeTime = rechargeTime;
            }

            public String getRechargeTimeStr() {
                return rechargeTimeStr;
            }

            public void setRechargeTimeStr(String rechargeTimeStr) {
                this.rechargeTimeStr = rechargeTimeStr;
            }

            public String getRecommendedAward() {
                return recommendedAward;
            }

            public void setRecommendedAward(String recommendedAward) {
                this.recommendedAward = recommendedAward;
            }

            public String getRefund() {
                return refund;
            }

            public void setRefund(String refund) {
                this.refund = refund;
            }

            /**
             * Field and accessors are spelled roldId, so a parser that maps by field name expects
             * the key roldId.
             */
            public String getRoldId() {
                return roldId;
            }

            public void setRoldId(String roldId) {
                this.roldId = roldId;
            }

            /**
             * A primitive int like isArrive, so it defaults to 0 and never holds null.
             */
            public int getSettlement() {
                return settlement;
            }

            public void setSettlement(int settlement) {
                this.settlement = settlement;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            /**
             * Also a nullable Integer, with the same unboxing rule as getPayBackStatus.
             */
            public Integer getType() {
                return type;
            }

            public void setType(Integer type) {
                this.type = type;
            }
        }
    }
}
