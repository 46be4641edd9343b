/*
 * Holds a user's delivery addresses as a data list. Each entry gives consignee, phone, country,
 * province, city, district, detailed line, id, ID-card number and a default flag. Every field is a
 * String except the boolean flag, so each entry's fields are all Serializable types.
 */
package com.lantanor.mall.entity.user.address;

import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表对应的Entity类
 */
public class DeliverAddressJson extends BaseResult {

    private List<DeliverAddressData> data;

    public List<DeliverAddressData> getData() {
        return data;
    }

    public void setData(List<DeliverAddressData> data) {
        this.data = data;
    }

    /**
     * One delivery address; Serializable because it is handed back to the order screen in an Intent.
     */
    public static class DeliverAddressData implements Serializable {

        /**
         * The area parts are separate strings, so a caller joining them into one line must skip
         * any part that is null.
         */
        private String city;
        private String consignee;
        private String country;
        private String detailedAddress;
        private String district;
        /**
         * The only field that identifies an entry.
         */
        private String id;
        /**
         * Kept as plain text, with no format check.
         */
        private String idCard;
        /**
         * A boolean defaulting to false, so an entry that never had it set reads as not default.
         * Its getter is named isIsDefault after the field.
         */
        private boolean isDefault;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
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
