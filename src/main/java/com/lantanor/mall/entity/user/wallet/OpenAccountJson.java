/*
 * Holds a reply whose data part describes the user's signing record: name, identity number, phone,
 * bank card and bank, a sign URL and a status string. SignContractBean is a plain bean with a
 * getter and setter per field and no checks or conversions.
 */
package com.lantanor.mall.entity.user.wallet;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;

/**
 * Salary-tax-cloud signing info of the user (status "2" = signed).
 */
public class OpenAccountJson extends BaseResult {

    /**
     * Stays null until setData is called, so readers should check it before reading any field.
     */
    private SignContractBean data;

    public SignContractBean getData() {
        return data;
    }

    public void setData(SignContractBean data) {
        this.data = data;
    }

    /**
     * Serializable so the whole record can go through Java serialization; all ten fields are
     * Strings, which serialize as they are.
     */
    public static class SignContractBean implements Serializable {

        private String bankActName;
        /**
         * bankCard and bankCardFourX are set separately; nothing here derives the second from the
         * first, so both must be filled where both are shown.
         */
        private String bankCard;
        private String bankCardFourX;
        private String bankId;
        private String bankName;
        private String idCard;
        private String name;
        private String signUrl;
        /**
         * Held as a String, so a check against the signed value must compare with equals and not
         * with ==, which compares references.
         */
        private String status;
        private String tel;

        public String getBankActName() {
            return bankActName;
        }

        public void setBankActName(String bankActName) {
            this.bankActName = bankActName;
        }

        public String getBankCard() {
            return bankCard;
        }

        public void setBankCard(String bankCard) {
            this.bankCard = bankCard;
        }

        public String getBankCardFourX() {
            return bankCardFourX;
        }

        public void setBankCardFourX(String bankCardFourX) {
            this.bankCardFourX = bankCardFourX;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSignUrl() {
            return signUrl;
        }

        public void setSignUrl(String signUrl) {
            this.signUrl = signUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
