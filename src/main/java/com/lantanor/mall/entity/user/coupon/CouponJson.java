/*
 * Carries a user's coupons inside CouponData under data, split into two separate lists: effective
 * and invalid. Each CouponList entry implements MultiItemEntity so a multi-type list adapter can
 * show it, and Serializable so a single coupon can be serialized on its own. Every value,
 * including dates and amounts, stays a String for callers to parse. Any field or list left unset
 * reads as null.
 */
package com.lantanor.mall.entity.user.coupon;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表对应的Entity类
 */
public class CouponJson extends BaseResult {

    private CouponData data;

    public CouponData getData() {
        return data;
    }

    public void setData(CouponData data) {
        this.data = data;
    }

    /**
     * The two lists are independent, and either can be null rather than empty if it was never set,
     * so callers must check each one before iterating.
     */
    public static class CouponData {

        private List<CouponList> effectiveCoupons;
        private List<CouponList> invalidCoupons;

        public List<CouponList> getEffectiveCoupons() {
            return effectiveCoupons;
        }

        public void setEffectiveCoupons(List<CouponList> effectiveCoupons) {
            this.effectiveCoupons = effectiveCoupons;
        }

        public List<CouponList> getInvalidCoupons() {
            return invalidCoupons;
        }

        public void setInvalidCoupons(List<CouponList> invalidCoupons) {
            this.invalidCoupons = invalidCoupons;
        }
    }

    /**
     * One coupon of the user. All coupon rows are of item type 1 (the selectable row of the chooser).
     */
    public static class CouponList implements MultiItemEntity, Serializable {

        /**
         * "2" discount coupon (typeMoney is a rate), other types an amount off
         */
        private String couponType;
        private String id;
        /**
         * Kept as text, so a caller doing arithmetic must parse it and handle null or non-numeric
         * values itself.
         */
        private String typeMoney;
        /**
         * The start and end of validity are plain strings, and nothing here compares them or
         * checks that the start comes before the end.
         */
        private String useEndDate;
        private String useStartDate;
        /**
         * A second identifier stored beside id; the class never links or checks the two against
         * each other.
         */
        private String userCouponId;

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeMoney() {
            return typeMoney;
        }

        public void setTypeMoney(String typeMoney) {
            this.typeMoney = typeMoney;
        }

        public String getUseEndDate() {
            return useEndDate;
        }

        public void setUseEndDate(String useEndDate) {
            this.useEndDate = useEndDate;
        }

        public String getUseStartDate() {
            return useStartDate;
        }

        public void setUseStartDate(String useStartDate) {
            this.useStartDate = useStartDate;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        @Override
        public int getItemType() {
            // The value is fixed and does not depend on any field, so the adapter never treats a
            // coupon as another row type.
            return 1;
        }
    }
}
