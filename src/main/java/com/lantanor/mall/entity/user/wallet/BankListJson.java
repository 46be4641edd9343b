/*
 * Carries the user's saved bank cards under data. Each entry holds the card number, bank name, id,
 * holder name, phone and identity card number. BankListData implements Serializable, so a single
 * card can be serialized on its own. Values are strings, and unset ones are null.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 用户银行卡列表对应的Entity类
 */
public class BankListJson extends BaseResult {

    private List<BankListData> data;

    public List<BankListData> getData() {
        return data;
    }

    public void setData(List<BankListData> data) {
        this.data = data;
    }

    /**
     * Serializable covers only these six String fields, and String is serializable, so writing an
     * entry does not fail because of any field.
     */
    public static class BankListData implements Serializable {

        /**
         * The card number is held as set, and any masking for display is left to callers.
         */
        private String bankCard;
        private String bankName;
        private String id;
        private String name;
        private String tel;
        private String idCard;

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }
}
