/*
 * Holds a reply whose data part carries a total amount, a default bank entry and an optional
 * WeChat transfer entry. Each of these is a plain bean field with a getter and setter pair and no
 * logic. The total is a String, so any sum or comparison has to parse it first.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

/**
 * Money to be paid back to the user and the accounts it can go to.
 */
public class MoneyAndAccountJson extends BaseResult {

    private MoneyAndAccountData data;

    public MoneyAndAccountData getData() {
        return data;
    }

    public void setData(MoneyAndAccountData data) {
        this.data = data;
    }

    public static class MoneyAndAccountData {

        /**
         * Reuses the bank-list row type from BankListJson rather than a type of its own, so a
         * change to that class changes this field too.
         */
        private BankListJson.BankListData defaultBankInfo;
        /**
         * Kept as text, so nothing here checks that it is a number.
         */
        private String totalMoney;
        /**
         * null when no WeChat account is bound
         */
        private WxTransferInfoEntity wxTransferInfoEntity;

        public BankListJson.BankListData getDefaultBankInfo() {
            return defaultBankInfo;
        }

        public void setDefaultBankInfo(BankListJson.BankListData defaultBankInfo) {
            this.defaultBankInfo = defaultBankInfo;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public WxTransferInfoEntity getWxTransferInfoEntity() {
            return wxTransferInfoEntity;
        }

        public void setWxTransferInfoEntity(WxTransferInfoEntity wxTransferInfoEntity) {
            this.wxTransferInfoEntity = wxTransferInfoEntity;
        }
    }

    public static class WxTransferInfoEntity {

        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
