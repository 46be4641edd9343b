/*
 * Models an after-sales response as a BaseResult subclass whose payload is a list of
 * AfterSalesOrderList rows, one per after-sales record. Each row is a flat bean of eighteen string
 * fields with getters and setters and no logic, so counts, prices and times arrive and leave as
 * text, and any parsing or comparison falls to the caller. Both classes rely on the implicit
 * no-argument constructor, and every field is null until its setter runs.
 */
package com.lantanor.mall.entity.user.order;

import com.melrovel.library.model.BaseResult;

import java.util.List;

public class AfterSalesOrderJson extends BaseResult {

    /**
     * Null until set, and the getter hands back the same list instance, so changes made through it
     * are visible here.
     */
    private List<AfterSalesOrderList> data;

    public List<AfterSalesOrderList> getData() {
        return data;
    }

    public void setData(List<AfterSalesOrderList> data) {
        this.data = data;
    }


    public static class AfterSalesOrderList {
        /**
         * Three identifiers are held side by side (afterSaleLongId, id and longId) with nothing
         * here relating one to another, so code that matches rows must pick the field it needs.
         */
        private String afterSaleLongId;
        private String afterSaleType;
        private String contacts;
        private String createdTime;
        private String id;
        private String longId;
        private String modifiedTime;
        /**
         * Stored as text; a caller doing arithmetic must parse it and handle null, empty or
         * non-numeric values itself.
         */
        private String num;
        private String orderId;
        /**
         * Contact details are plain strings with no format check.
         */
        private String phone;
        private String reason;
        /**
         * The three price fields are separate strings with no check that they agree or share a
         * format, so one row may carry differing actual, original and retail prices.
         */
        private String skuActualPrice;
        private String skuName;
        private String skuOriginalPrice;
        private String skuPic;
        private String skuProperties;
        private String skuRetailPrice;
        /**
         * Kept as free text; no set of allowed values is enforced here.
         */
        private String status;

        public String getAfterSaleLongId() {
            return afterSaleLongId;
        }

        public void setAfterSaleLongId(String afterSaleLongId) {
            this.afterSaleLongId = afterSaleLongId;
        }

        public String getAfterSaleType() {
            return afterSaleType;
        }

        public void setAfterSaleType(String afterSaleType) {
            this.afterSaleType = afterSaleType;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getSkuActualPrice() {
            return skuActualPrice;
        }

        public void setSkuActualPrice(String skuActualPrice) {
            this.skuActualPrice = skuActualPrice;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuOriginalPrice() {
            return skuOriginalPrice;
        }

        public void setSkuOriginalPrice(String skuOriginalPrice) {
            this.skuOriginalPrice = skuOriginalPrice;
        }

        public String getSkuPic() {
            return skuPic;
        }

        public void setSkuPic(String skuPic) {
            this.skuPic = skuPic;
        }

        public String getSkuProperties() {
            return skuProperties;
        }

        public void setSkuProperties(String skuProperties) {
            this.skuProperties = skuProperties;
        }

        public String getSkuRetailPrice() {
            return skuRetailPrice;
        }

        public void setSkuRetailPrice(String skuRetailPrice) {
            this.skuRetailPrice = skuRetailPrice;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
