/*
 * Carries the user's withdrawal history under data, one entry per request, with the amount, card
 * number, message, status and submit time. Values are strings kept as set. No ordering, parsing or
 * mapping of status codes happens here, and unset values read as null.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class DrawCashHistoryJson extends BaseResult {

    private List<DrawCashHistoryList> data;

    public List<DrawCashHistoryList> getData() {
        return data;
    }

    public void setData(List<DrawCashHistoryList> data) {
        this.data = data;
    }

    public static class DrawCashHistoryList {

        private String amount;
        private String bankCardNo;
        /**
         * Free text kept beside status, and the class does not tie one to the other.
         */
        private String message;
        private String status;
        /**
         * The submit time is kept as text. Sorting entries by it needs parsing, because string
         * order matches time order only for fixed-width formats.
         */
        private String submitTime;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public void setBankCardNo(String bankCardNo) {
            this.bankCardNo = bankCardNo;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubmitTime() {
            return submitTime;
        }

        public void setSubmitTime(String submitTime) {
            this.submitTime = submitTime;
        }
    }
}
