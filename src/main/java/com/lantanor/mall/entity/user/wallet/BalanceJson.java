/*
 * Carries the user's wallet state under data: the balance, a withdraw amount and three withdrawal
 * fields. Callers compare the flags with the codes noted on each field, so a null flag matches
 * none of them. Nothing here combines the flags into a single answer about whether the user can
 * withdraw.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

public class BalanceJson extends BaseResult {

    private BalanceData data;

    public BalanceData getData() {
        return data;
    }

    public void setData(BalanceData data) {
        this.data = data;
    }

    public static class BalanceData {

        private String balance;
        /**
         * withDrawAmount and balance are independent strings; the class does not check that one
         * stays within the other.
         */
        private String withDrawAmount;
        /**
         * "0" when withdrawing is not allowed now
         */
        private String withdrawMoneyAble;
        /**
         * "1" while a withdrawal is being processed
         */
        private String withdrawMoneyProcessing;
        /**
         * Held as given, and the class gives it no codes of its own.
         */
        private String withdrawMoneyStatus;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getWithDrawAmount() {
            return withDrawAmount;
        }

        public void setWithDrawAmount(String withDrawAmount) {
            this.withDrawAmount = withDrawAmount;
        }

        public String getWithdrawMoneyAble() {
            return withdrawMoneyAble;
        }

        public void setWithdrawMoneyAble(String withdrawMoneyAble) {
            this.withdrawMoneyAble = withdrawMoneyAble;
        }

        public String getWithdrawMoneyProcessing() {
            return withdrawMoneyProcessing;
        }

        public void setWithdrawMoneyProcessing(String withdrawMoneyProcessing) {
            this.withdrawMoneyProcessing = withdrawMoneyProcessing;
        }

        public String getWithdrawMoneyStatus() {
            return withdrawMoneyStatus;
        }

        public void setWithdrawMoneyStatus(String withdrawMoneyStatus) {
            this.withdrawMoneyStatus = withdrawMoneyStatus;
        }
    }
}
