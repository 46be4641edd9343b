/*
 * Carries a list of returned-money records under data. Each record holds the time it last changed,
 * the pay type, the amount and a status. All four are strings with no parsing or checks, so
 * sorting by time or adding up amounts is left to callers. Unset values read as null.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class BackMoneyHistoryJson extends BaseResult {

    private List<BackMoneyHistoryData> data;

    public List<BackMoneyHistoryData> getData() {
        return data;
    }

    public void setData(List<BackMoneyHistoryData> data) {
        this.data = data;
    }

    public static class BackMoneyHistoryData {

        private String modifiedTime;
        private String payType;
        /**
         * The amount is kept as text, so adding up records means parsing each one and skipping
         * nulls.
         */
        private String returnedMoney;
        private String status;

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getReturnedMoney() {
            return returnedMoney;
        }

        public void setReturnedMoney(String returnedMoney) {
            this.returnedMoney = returnedMoney;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
