/*
 * Monthly bill settlement response: the BaseResult envelope holds a list of BillListData, one per
 * settlement entry, with investment, order, recommendation and total profit, a sales amount, flags
 * and two int type codes. Only getSettlementDate alters what it returns; every other accessor
 * passes the stored value straight through.
 */
package com.lantanor.mall.entity.vip;

import android.text.TextUtils;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 账单月结列表
 */
public class BillListJson extends BaseResult {

    /**
     * 月结列表
     */
    private List<BillListData> data;

    public List<BillListData> getData() {
        return data;
    }

    public void setData(List<BillListData> data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing BillListJson;
     * BillListFormatData holds these entries to build its rows.
     */
    public class BillListData {
        /**
         * 投资收入
         */
        private String investmentProfit;
        /**
         * 是否是固定返佣
         */
        private String isFixedRebate;
        /**
         * 是否是新数据
         */
        private String isNewData;
        /**
         * 销售总额
         */
        private String marketAmount;
        /**
         * 月份类型
         */
        private int monthType;
        /**
         * 订单收益
         */
        private String orderProfit;
        /**
         * 推荐收入
         */
        private String recommendProfit;
        /**
         * 结算时间，为空时返回空字符串
         */
        private String settlementDate;
        /**
         * 总收入
         */
        private String totalProfit;
        /**
         * 类型
         */
        private int type;

        public String getInvestmentProfit() {
            return investmentProfit;
        }

        public void setInvestmentProfit(String investmentProfit) {
            this.investmentProfit = investmentProfit;
        }

        public String getIsFixedRebate() {
            return isFixedRebate;
        }

        public void setIsFixedRebate(String isFixedRebate) {
            this.isFixedRebate = isFixedRebate;
        }

        public String getIsNewData() {
            return isNewData;
        }

        public void setIsNewData(String isNewData) {
            this.isNewData = isNewData;
        }

        public String getMarketAmount() {
            return marketAmount;
        }

        public void setMarketAmount(String marketAmount) {
            this.marketAmount = marketAmount;
        }

        /**
         * monthType and type are plain ints, so a value never set reads as 0 and cannot be told
         * apart from an explicit 0.
         */
        public int getMonthType() {
            return monthType;
        }

        public void setMonthType(int monthType) {
            this.monthType = monthType;
        }

        public String getOrderProfit() {
            return orderProfit;
        }

        public void setOrderProfit(String orderProfit) {
            this.orderProfit = orderProfit;
        }

        public String getRecommendProfit() {
            return recommendProfit;
        }

        public void setRecommendProfit(String recommendProfit) {
            this.recommendProfit = recommendProfit;
        }

        /**
         * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as ""
         * and callers can use the result without a null check; any non-empty value is returned
         * unchanged.
         */
        public String getSettlementDate() {
            return TextUtils.isEmpty(settlementDate) ? "" : settlementDate;
        }

        /**
         * Stores null as given; only the getter substitutes "", so the field itself can still be
         * null.
         */
        public void setSettlementDate(String settlementDate) {
            this.settlementDate = settlementDate;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public void setTotalProfit(String totalProfit) {
            this.totalProfit = totalProfit;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
