/*
 * Earnings summary for the user: the BaseResult envelope wraps UserEarningData, nine String fields
 * covering an investment count and sums, payback, platform reward points and sums, recommendation
 * and retail figures, and a total estimate. Every value is text exactly as stored, with no parsing
 * or totals computed here.
 */
package com.lantanor.mall.entity.user.vip;

import com.melrovel.library.model.BaseResult;

public class UserEarningJson extends BaseResult {

    private UserEarningData data;

    public UserEarningData getData() {
        return data;
    }

    public void setData(UserEarningData data) {
        this.data = data;
    }

    /**
     * Each field starts null and stays so if the response lacks its key; callers doing arithmetic
     * must parse and null-check each one.
     */
    public static class UserEarningData {
        private String investmentNumber;
        private String investmentSum;
        private String payBackTotal;
        private String platformRewardPoints;
        private String platformSum;
        private String recommendSum;
        private String retailSum;
        private String retailTotal;
        private String totalEstimateSum;

        public String getInvestmentNumber() {
            return investmentNumber;
        }

        public void setInvestmentNumber(String investmentNumber) {
            this.investmentNumber = investmentNumber;
        }

        public String getInvestmentSum() {
            return investmentSum;
        }

        public void setInvestmentSum(String investmentSum) {
            this.investmentSum = investmentSum;
        }

        /**
         * Named PayBackSum but reads the payBackTotal field; code mapping by field name sees the
         * key payBackTotal, while code going by accessor names sees payBackSum.
         */
        public String getPayBackSum() {
            return payBackTotal;
        }

        /**
         * Writes the payBackTotal field, so this accessor pair and that field are one value under
         * two names.
         */
        public void setPayBackSum(String payBackSum) {
            this.payBackTotal = payBackSum;
        }

        public String getPlatformRewardPoints() {
            return platformRewardPoints;
        }

        public void setPlatformRewardPoints(String platformRewardPoints) {
            this.platformRewardPoints = platformRewardPoints;
        }

        public String getPlatformSum() {
            return platformSum;
        }

        public void setPlatformSum(String platformSum) {
            this.platformSum = platformSum;
        }

        public String getRecommendSum() {
            return recommendSum;
        }

        public void setRecommendSum(String recommendSum) {
            this.recommendSum = recommendSum;
        }

        public String getRetailSum() {
            return retailSum;
        }

        public void setRetailSum(String retailSum) {
            this.retailSum = retailSum;
        }

        public String getRetailTotal() {
            return retailTotal;
        }

        public void setRetailTotal(String retailTotal) {
            this.retailTotal = retailTotal;
        }

        public String getTotalEstimateSum() {
            return totalEstimateSum;
        }

        public void setTotalEstimateSum(String totalEstimateSum) {
            this.totalEstimateSum = totalEstimateSum;
        }
    }
}
