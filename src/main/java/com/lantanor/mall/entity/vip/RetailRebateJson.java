/*
 * Data classes that hold a retail rebate list response: the top-level object carries a list of
 * DataBean package records, and each package carries a list of SoldOrderItemDtoListBean line items
 * that also record buyer, seller and rebate figures. Nothing here computes anything; all amounts,
 * times and statuses stay as the strings or ints they were set to. Line items implement
 * MultiItemEntity, so a multi-type list adapter can read their item type, position and expand flag
 * to decide how each row is drawn. Packages and their items repeat several fields, and nothing
 * keeps the two levels in step.
 */
package com.lantanor.mall.entity.vip;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Adds the package list to whatever BaseResult already carries, so one object holds both the base
 * result fields and the payload.
 */
public class RetailRebateJson extends BaseResult {

    /**
     * Stays null until setData is called; callers that iterate it must handle that case.
     */
    private List<DataBean> data;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One package or order group; its line items sit in soldOrderItemDtoList and carry their own
     * copies of status, price and time fields.
     */
    public static class DataBean {
        private String ordinaryPackageId;
        /**
         * Kept as a String flag, not a boolean, so any comparison must use the exact text that was
         * set.
         */
        private String isNewData;
        private String orderStatus;
        /**
         * Amounts are kept as text; nothing in this class parses or rounds them, so arithmetic
         * must convert them first.
         */
        private String totalPrice;
        private String createdTime;
        private String confirmReceiptTime;
        /**
         * Holds the rows of this package; null until set, and an empty list means a package with
         * no items.
         */
        private List<SoldOrderItemDtoListBean> soldOrderItemDtoList;

        public String getConfirmReceiptTime() {
            return confirmReceiptTime;
        }

        public void setConfirmReceiptTime(String confirmReceiptTime) {
            this.confirmReceiptTime = confirmReceiptTime;
        }

        /**
         * The packageName field is declared further down, which Java permits because field order
         * does not affect access from methods.
         */
        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        private String packageName;
        private String longId;
        private String growthValue;
        /**
         * A primitive int, so it reads 0 when never set, and 0 cannot be told apart from an
         * explicit 0.
         */
        private int ordinaryPackageType;

        public String getOrdinaryPackageId() {
            return ordinaryPackageId;
        }

        public void setOrdinaryPackageId(String ordinaryPackageId) {
            this.ordinaryPackageId = ordinaryPackageId;
        }

        public String getIsNewData() {
            return isNewData;
        }

        public void setIsNewData(String isNewData) {
            this.isNewData = isNewData;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        /**
         * Returns the live list, so an adapter that edits it changes this package too.
         */
        public List<SoldOrderItemDtoListBean> getSoldOrderItemDtoList() {
            return soldOrderItemDtoList;
        }

        public void setSoldOrderItemDtoList(List<SoldOrderItemDtoListBean> soldOrderItemDtoList) {
            this.soldOrderItemDtoList = soldOrderItemDtoList;
        }

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        public int getOrdinaryPackageType() {
            return ordinaryPackageType;
        }

        public void setOrdinaryPackageType(int ordinaryPackageType) {
            this.ordinaryPackageType = ordinaryPackageType;
        }

        /**
         * A single sold line item shown as one adapter row; besides item data it holds view state
         * (position, adapterType, isExpand) that only the list UI uses.
         */
        public static class SoldOrderItemDtoListBean implements MultiItemEntity {
            /**
             * Item-level copy of the status; it is separate from DataBean.orderStatus and may
             * differ from it.
             */
            private String orderStatus;
            private String totalPrice;

            public String getConfirmReceiptTime() {
                return confirmReceiptTime;
            }

            public void setConfirmReceiptTime(String confirmReceiptTime) {
                this.confirmReceiptTime = confirmReceiptTime;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            private String packageName;
            private String confirmReceiptTime;

            /**
             * Freight, tax and extra freight tax are separate text fields; nothing here adds them
             * into totalPrice.
             */
            public String getFreightPrice() {
                return freightPrice;
            }

            public void setFreightPrice(String freightPrice) {
                this.freightPrice = freightPrice;
            }

            private String freightPrice;

            public String getGrowthValue() {
                return growthValue;
            }

            public void setGrowthValue(String growthValue) {
                this.growthValue = growthValue;
            }

            private String growthValue;
            private String createdTime;

            public String getIsNewData() {
                return isNewData;
            }

            public void setIsNewData(String isNewData) {
                this.isNewData = isNewData;
            }

            /**
             * Same text flag as on the package, stored again for the item.
             */
            private String isNewData;

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Starts at -1 so a row that was never given a position is marked by a value no list
             * index can take.
             */
            private int position = -1;
            /**
             * Starts at 2, so getItemType reports 2 for every item until setAdapterType changes
             * it.
             */
            private int adapterType = 2;

            /**
             * Call this before the adapter binds the row, because getItemType reads the field on
             * each call.
             */
            public void setAdapterType(int adapterType) {
                this.adapterType = adapterType;
            }

            public boolean isExpand() {
                return isExpand;
            }

            public void setExpand(boolean expand) {
                isExpand = expand;
            }

            /**
             * Items start expanded; setExpand(false) is needed to show them collapsed.
             */
            private boolean isExpand = true;


            public String getRebateAmount() {
                return rebateAmount;
            }

            public void setRebateAmount(String rebateAmount) {
                this.rebateAmount = rebateAmount;
            }

            public int getRebateCalculationType() {
                return rebateCalculationType;
            }

            public void setRebateCalculationType(int rebateCalculationType) {
                this.rebateCalculationType = rebateCalculationType;
            }

            public int getRebateType() {
                return rebateType;
            }

            public void setRebateType(int rebateType) {
                this.rebateType = rebateType;
            }

            public int getProfitType() {
                return profitType;
            }

            public void setProfitType(int profitType) {
                this.profitType = profitType;
            }

            public String getSettlementStatus() {
                return settlementStatus;
            }

            public void setSettlementStatus(String settlementStatus) {
                this.settlementStatus = settlementStatus;
            }

            public String getRebatePayBack() {
                return rebatePayBack;
            }

            public void setRebatePayBack(String rebatePayBack) {
                this.rebatePayBack = rebatePayBack;
            }

            public String getPointsDeduction() {
                return pointsDeduction;
            }

            public void setPointsDeduction(String pointsDeduction) {
                this.pointsDeduction = pointsDeduction;
            }

            public String getStocksDeduction() {
                return stocksDeduction;
            }

            public void setStocksDeduction(String stocksDeduction) {
                this.stocksDeduction = stocksDeduction;
            }

            /**
             * Rebate amount, payback and the points and stocks deductions are text like the other
             * money fields and are not checked against each other.
             */
            private String rebateAmount;
            /**
             * Calculation, rebate and profit types are ints that read 0 when never set; this class
             * gives no meaning to any value.
             */
            private int rebateCalculationType;
            private int rebateType;
            private int profitType;
            private String settlementStatus;
            private String rebatePayBack;
            private String pointsDeduction;
            private String stocksDeduction;


            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            private String skuId;


            public String getActuallyPrice() {
                return actuallyPrice;
            }

            public void setActuallyPrice(String actuallyPrice) {
                this.actuallyPrice = actuallyPrice;
            }

            private String actuallyPrice;

            /**
             * Null when no seller was set; readers of getSellerUser must check before using the
             * head image or nick name.
             */
            private SellerUserBean sellerUser;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            /**
             * Quantity as an int; 0 when never set.
             */
            private int num;

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            private String skuName;

            public String getCreatedTime() {
                return createdTime;
            }

            public void setCreatedTime(String createdTime) {
                this.createdTime = createdTime;
            }


            public SellerUserBean getSellerUser() {
                return sellerUser;
            }

            public void setSellerUser(SellerUserBean sellerUser) {
                this.sellerUser = sellerUser;
            }


            public String getSkuImg() {
                return skuImg;
            }

            public void setSkuImg(String skuImg) {
                this.skuImg = skuImg;
            }

            private String skuImg;


            public String getExtFreightTax() {
                return extFreightTax;
            }

            public void setExtFreightTax(String extFreightTax) {
                this.extFreightTax = extFreightTax;
            }

            private String extFreightTax;

            /**
             * Buyer details, a separate type from sellerUser even though both have the same three
             * fields.
             */
            private BuyUserBean buyUser;

            public int getIsAfterSale() {
                return isAfterSale;
            }

            public void setIsAfterSale(int isAfterSale) {
                this.isAfterSale = isAfterSale;
            }

            /**
             * An int flag, 0 when never set, not a boolean.
             */
            private int isAfterSale;

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getTaxPrice() {
                return taxPrice;
            }

            public void setTaxPrice(String taxPrice) {
                this.taxPrice = taxPrice;
            }

            private String taxPrice;

            public int getOrdinaryPackageType() {
                return ordinaryPackageType;
            }

            public void setOrdinaryPackageType(int ordinaryPackageType) {
                this.ordinaryPackageType = ordinaryPackageType;
            }

            private int ordinaryPackageType;

            public BuyUserBean getBuyUser() {
                return buyUser;
            }

            public void setBuyUser(BuyUserBean buyUser) {
                this.buyUser = buyUser;
            }


            public String getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(String orderStatus) {
                this.orderStatus = orderStatus;
            }

            public String getLongId() {
                return longId;
            }

            public void setLongId(String longId) {
                this.longId = longId;
            }

            private String longId;


            /**
             * The adapter calls this to pick the row layout; it returns adapterType, 2 by default,
             * so every item shares one layout unless changed.
             */
            @Override
            public int getItemType() {
                return adapterType;
            }


            /**
             * Seller profile: head image, nick name and role name, each null until set.
             */
            public static class SellerUserBean {
                private String headImg;
                private String nickName;

                public String getRoleName() {
                    return roleName;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }

                private String roleName;


                public String getHeadImg() {
                    return headImg;
                }

                public void setHeadImg(String headImg) {
                    this.headImg = headImg;
                }

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }
            }

            /**
             * Buyer profile with the same fields as SellerUserBean; the two types are distinct and
             * cannot be assigned to each other.
             */
            public static class BuyUserBean {
                private String headImg;
                private String nickName;
                private String roleName;

                public String getHeadImg() {
                    return headImg;
                }

                public void setHeadImg(String headImg) {
                    this.headImg = headImg;
                }


                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public String getRoleName() {
                    return roleName;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }
            }
        }

    }


}
