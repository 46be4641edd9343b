/*
 * Carries a list of banks under data, each with a name, a bank number and an id. The list and its
 * entries only store what is set, and any unset value reads as null.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 银行列表 (the banks a card can belong to)
 */
public class BankCardJson extends BaseResult {

    private List<BankCardData> data;

    public List<BankCardData> getData() {
        return data;
    }

    public void setData(List<BankCardData> data) {
        this.data = data;
    }

    public static class BankCardData {

        private String bankName;
        /**
         * Held as a String, so leading zeros are kept.
         */
        private String bankNo;
        private String id;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
