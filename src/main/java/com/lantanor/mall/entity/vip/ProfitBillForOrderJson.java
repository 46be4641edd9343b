/*
 * Holds one page of order bills for a multi-type list. ProfitBillForOrderData carries the rows and
 * the page count. Each ListBean row carries one order's fields and answers getItemType from its
 * adapterType field, which a BaseRecyclerViewAdapterHelper multi-item adapter uses to pick the row
 * layout. A row built without setAdapterType reports type 1, so a separator row is made by
 * creating a ListBean and setting its type before it is added to the list. Money fields are
 * Strings, so any sum needs parsing.
 */
package com.lantanor.mall.entity.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 订单收益 bills
 */
public class ProfitBillForOrderJson extends BaseResult {

    /**
     * Stays null until set, so readers check it before reaching the list or the page count.
     */
    private ProfitBillForOrderData data;

    public ProfitBillForOrderData getData() {
        return data;
    }

    public void setData(ProfitBillForOrderData data) {
        this.data = data;
    }

    public static class ProfitBillForOrderData {

        private List<ListBean> list;
        /**
         * Page count; an int that stays 0 until set.
         */
        private int pages;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * One order bill (adapterType 1), or the separator row (2) the list puts before the older bills.
         */
        public static class ListBean implements MultiItemEntity, Serializable {

            /**
             * Starts at 1, so every bill built by the no-argument constructor is an order row
             * until setAdapterType changes it. It has no getAdapterType; getItemType is how it is
             * read.
             */
            private int adapterType = 1;
            private String created;
            private String freight;
            /**
             * A real boolean, unlike the String flags that follow, so it reads false until set.
             */
            private boolean isA;
            /**
             * isFixedRebate and isNewData are flags kept as Strings, so they are compared as text
             * with equals.
             */
            private String isFixedRebate;
            private String isNewData;
            private String num;
            private String orderNo;
            /**
             * An int that stays 0 until set, so a row without a package type reads as 0.
             */
            private int packageType;
            private String payBack;
            private String pointsDeduction;
            private String price;
            private String rebate;
            private String receiveTime;
            private String skuName;
            private String skuPic;
            private String taxPrice;

            /**
             * Calling it with 2 on a fresh ListBean makes the separator row; its order fields stay
             * null, so code binding that row should not expect order data in it.
             */
            public void setAdapterType(int adapterType) {
                this.adapterType = adapterType;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public String getFreight() {
                return freight;
            }

            public void setFreight(String freight) {
                this.freight = freight;
            }

            public boolean isIsA() {
                return isA;
            }

            public void setIsA(boolean isA) {
                this.isA = isA;
            }

            public String getIsFixedRebate() {
                return isFixedRebate;
            }

            public void setIsFixedRebate(String isFixedRebate) {
                this.isFixedRebate = isFixedRebate;
            }

            public String getIsNewData() {
                return isNewData;
            }

            public void setIsNewData(String isNewData) {
                this.isNewData = isNewData;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getPackageType() {
                return packageType;
            }

            public void setPackageType(int packageType) {
                this.packageType = packageType;
            }

            public String getPayBack() {
                return payBack;
            }

            public void setPayBack(String payBack) {
                this.payBack = payBack;
            }

            public String getPointsDeduction() {
                return pointsDeduction;
            }

            public void setPointsDeduction(String pointsDeduction) {
                this.pointsDeduction = pointsDeduction;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRebate() {
                return rebate;
            }

            public void setRebate(String rebate) {
                this.rebate = rebate;
            }

            public String getReceiveTime() {
                return receiveTime;
            }

            public void setReceiveTime(String receiveTime) {
                this.receiveTime = receiveTime;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSkuPic() {
                return skuPic;
            }

            public void setSkuPic(String skuPic) {
                this.skuPic = skuPic;
            }

            public String getTaxPrice() {
                return taxPrice;
            }

            public void setTaxPrice(String taxPrice) {
                this.taxPrice = taxPrice;
            }

            @Override
            public int getItemType() {
                // Returns adapterType unchanged, for example 1 for a bill and 2 for a row set up
                // as the separator. Any other value set through setAdapterType reaches the adapter
                // as is, and the adapter needs a layout for that type.
                return adapterType;
            }
        }
    }
}
