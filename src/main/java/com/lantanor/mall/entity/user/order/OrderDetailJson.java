/*
 * Carries the full detail of one order under data: price totals, consignee and address, delivery
 * tracking, discounts, growth value, status and the goods lines. The goods lines reuse
 * OrderJson.OrderGoodsList, so the detail screen and the list screens share one goods row type,
 * and a change to that class affects both. Every value except closeTime is a String for callers to
 * parse or compare. closeTime is a primitive long, so it reads 0 rather than null when absent. The
 * class computes nothing and checks nothing, and any other field left unset reads as null.
 */
package com.lantanor.mall.entity.user.order;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 订单详情对应的Entity类
 */
public class OrderDetailJson extends BaseResult {

    /**
     * Null until setData is called, so callers must check it before reading any field.
     */
    private OrderDetailData data;

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }

    public static class OrderDetailData {

        /**
         * actualPrice and retailPrice are separate totals kept as text; nothing here derives one
         * from the other or from the subtotals of the goods lines.
         */
        private String actualPrice;
        /**
         * The address is split into country, province, city, district and detailedAddress, so a
         * screen that shows it on one line has to join the parts itself.
         */
        private String city;
        /**
         * milliseconds left before an unpaid order closes
         */
        private long closeTime;
        private String consignee;
        private String country;
        /**
         * created and createdTime are kept side by side, and the class does nothing to keep them
         * in step.
         */
        private String created;
        private String createdTime;
        /**
         * The delivery company and the tracking number are independent strings; nothing checks
         * that one is set when the other is.
         */
        private String deliveryCompany;
        private String deliverySn;
        private String detailedAddress;
        private String district;
        private String growthValue;
        private String id;
        /**
         * Held exactly as given; any formatting or partial display is left to the caller.
         */
        private String identityCard;
        /**
         * leftActivityInfo and rightActivityInfo are two independent strings, and the class gives
         * neither one a meaning.
         */
        private String leftActivityInfo;
        /**
         * Same role as OrderJson.OrderList.longId. Compare it as a string, since the class keeps
         * no numeric form.
         */
        private String longId;
        /**
         * "true" when no after-sale request may be made
         */
        private String notAfterSale;
        /**
         * The setter stores the list reference as it is and the getter returns that same list, so
         * a change made through either side is seen by both. The list may be null or empty.
         */
        private List<OrderJson.OrderGoodsList> orderItemEntityList;
        private String orderType;
        private String ordinaryPackageType;
        /**
         * The package discount, the role discount amount and roleDiscountDesc are display strings,
         * and nothing here adds them up into actualPrice.
         */
        private String packageDiscountAmount;
        private String phone;
        private String postScript;
        private String province;
        private String retailPrice;
        private String rightActivityInfo;
        private String roleDiscountAmount;
        private String roleDiscountDesc;
        /**
         * A flag kept as text, with the same meaning noted on
         * OrderJson.OrderList.showItemGrowthValue.
         */
        private String showItemGrowthValue;
        /**
         * Status codes are strings that callers compare; no set of allowed values is enforced
         * here.
         */
        private String status;
        /**
         * JSON object text: extra rows (label -> value) shown under the order
         */
        private String tempOrderShowDetailMap;

        public String getActualPrice() {
            return actualPrice;
        }

        public void setActualPrice(String actualPrice) {
            this.actualPrice = actualPrice;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * Returns 0 when nothing was set, which reads as no time left before closing.
         */
        public long getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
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

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getDeliveryCompany() {
            return deliveryCompany;
        }

        public void setDeliveryCompany(String deliveryCompany) {
            this.deliveryCompany = deliveryCompany;
        }

        public String getDeliverySn() {
            return deliverySn;
        }

        public void setDeliverySn(String deliverySn) {
            this.deliverySn = deliverySn;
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

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdentityCard() {
            return identityCard;
        }

        public void setIdentityCard(String identityCard) {
            this.identityCard = identityCard;
        }

        public String getLeftActivityInfo() {
            return leftActivityInfo;
        }

        public void setLeftActivityInfo(String leftActivityInfo) {
            this.leftActivityInfo = leftActivityInfo;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        /**
         * Returns the raw text. A check written as "true".equals(getNotAfterSale()) treats null
         * and every other value as false, so after-sale is allowed in those cases.
         */
        public String getNotAfterSale() {
            return notAfterSale;
        }

        public void setNotAfterSale(String notAfterSale) {
            this.notAfterSale = notAfterSale;
        }

        public List<OrderJson.OrderGoodsList> getOrderItemEntityList() {
            return orderItemEntityList;
        }

        public void setOrderItemEntityList(List<OrderJson.OrderGoodsList> orderItemEntityList) {
            this.orderItemEntityList = orderItemEntityList;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrdinaryPackageType() {
            return ordinaryPackageType;
        }

        public void setOrdinaryPackageType(String ordinaryPackageType) {
            this.ordinaryPackageType = ordinaryPackageType;
        }

        public String getPackageDiscountAmount() {
            return packageDiscountAmount;
        }

        public void setPackageDiscountAmount(String packageDiscountAmount) {
            this.packageDiscountAmount = packageDiscountAmount;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPostScript() {
            return postScript;
        }

        public void setPostScript(String postScript) {
            this.postScript = postScript;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(String retailPrice) {
            this.retailPrice = retailPrice;
        }

        public String getRightActivityInfo() {
            return rightActivityInfo;
        }

        public void setRightActivityInfo(String rightActivityInfo) {
            this.rightActivityInfo = rightActivityInfo;
        }

        public String getRoleDiscountAmount() {
            return roleDiscountAmount;
        }

        public void setRoleDiscountAmount(String roleDiscountAmount) {
            this.roleDiscountAmount = roleDiscountAmount;
        }

        public String getRoleDiscountDesc() {
            return roleDiscountDesc;
        }

        public void setRoleDiscountDesc(String roleDiscountDesc) {
            this.roleDiscountDesc = roleDiscountDesc;
        }

        public String getShowItemGrowthValue() {
            return showItemGrowthValue;
        }

        public void setShowItemGrowthValue(String showItemGrowthValue) {
            this.showItemGrowthValue = showItemGrowthValue;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the JSON text without parsing it, and the class keeps no parsed form. A caller
         * must parse it and handle null or malformed text.
         */
        public String getTempOrderShowDetailMap() {
            return tempOrderShowDetailMap;
        }

        public void setTempOrderShowDetailMap(String tempOrderShowDetailMap) {
            this.tempOrderShowDetailMap = tempOrderShowDetailMap;
        }
    }
}
