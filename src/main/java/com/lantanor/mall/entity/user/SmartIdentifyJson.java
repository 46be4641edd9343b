/*
 * Holds what the server recognised in pasted address text: consignee, phone, and the address split
 * into country, province, city, district and detail. All seven are strings with the same names as
 * fields of the delivery address type, so a caller can copy them across one by one.
 */
package com.lantanor.mall.entity.user;

import com.melrovel.library.model.BaseResult;

/**
 * Address fields the server recognised in a pasted text.
 */
public class SmartIdentifyJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Lacks the delivery address's id, idCard and isDefault, so copying into a delivery address
     * leaves those three untouched.
     */
    public static class DataBean {

        private String city;
        private String consignee;
        private String country;
        private String detailedAddress;
        private String district;
        /**
         * Any field that was never set stays null, so check each one before showing or copying it.
         */
        private String phone;
        private String province;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
