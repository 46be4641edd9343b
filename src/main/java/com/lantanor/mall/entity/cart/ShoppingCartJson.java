/*
 * Maps the cart response: the BaseResult fields plus a data object whose skuInfoEntityList carries
 * the cart lines. ShoppingCartList also serves as a row in a multi-type adapter: getItemType
 * returns whatever setItemType stored, and checked holds the row's selection. Prices, quantities
 * and stock arrive as strings and are passed through unchanged.
 */
package com.lantanor.mall.entity.cart;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车对应的Entity类
 */
public class ShoppingCartJson extends BaseResult {

    /**
     * Null when the response has no data object, so callers check it before reading the list.
     */
    private ShoppingCartData data;

    public ShoppingCartData getData() {
        return data;
    }

    public void setData(ShoppingCartData data) {
        this.data = data;
    }

    public static class ShoppingCartData {

        /**
         * Null until it is parsed or set; treat null the same as an empty cart when iterating.
         */
        private List<ShoppingCartList> skuInfoEntityList;

        public List<ShoppingCartList> getSkuInfoEntityList() {
            return skuInfoEntityList;
        }

        public void setSkuInfoEntityList(List<ShoppingCartList> skuInfoEntityList) {
            this.skuInfoEntityList = skuInfoEntityList;
        }
    }

    /**
     * One cart line (itemType 2), or a warehouse header row (itemType 1) built by the cart screen.
     * Serializable because the checked lines travel to the settle dialog in a SerializableMap.
     */
    public static class ShoppingCartList implements MultiItemEntity, Serializable {

        /**
         * False on a new instance; because the class is Serializable, the mark travels with the
         * line.
         */
        private boolean checked;
        /**
         * "true" for a rush-purchase sku
         */
        private String isRushPurchase;
        /**
         * Stays 0 until setItemType is called. A row whose type was never set therefore reports 0,
         * which matches neither 1 nor 2.
         */
        private int itemType;
        /**
         * A quantity held as text; parse it before any arithmetic and handle text that isn't a
         * number.
         */
        private String num;
        private String oriPrice;
        private String pic;
        private String properties;
        private String rushPurchaseEndTime;
        private String rushPurchaseStartTime;
        /**
         * 1 not started, 2 on sale; null when not a rush purchase
         */
        private Integer rushPurchaseStatus;
        private String skuId;
        private String skuName;
        private String skuRetailPrice;
        private String spuId;
        private String stocks;
        private String tradeType;
        private String warehouse;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        public void setIsRushPurchase(String isRushPurchase) {
            this.isRushPurchase = isRushPurchase;
        }

        /**
         * The response need not carry this field; the cart screen sets the type after parsing, 1
         * for a warehouse header and 2 for a line.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        public String getRushPurchaseEndTime() {
            return rushPurchaseEndTime;
        }

        public void setRushPurchaseEndTime(String rushPurchaseEndTime) {
            this.rushPurchaseEndTime = rushPurchaseEndTime;
        }

        public String getRushPurchaseStartTime() {
            return rushPurchaseStartTime;
        }

        public void setRushPurchaseStartTime(String rushPurchaseStartTime) {
            this.rushPurchaseStartTime = rushPurchaseStartTime;
        }

        /**
         * A boxed Integer, so an absent value stays null instead of becoming 0; unboxing it
         * without a null check throws.
         */
        public Integer getRushPurchaseStatus() {
            return rushPurchaseStatus;
        }

        public void setRushPurchaseStatus(Integer rushPurchaseStatus) {
            this.rushPurchaseStatus = rushPurchaseStatus;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuRetailPrice() {
            return skuRetailPrice;
        }

        public void setSkuRetailPrice(String skuRetailPrice) {
            this.skuRetailPrice = skuRetailPrice;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public String getStocks() {
            return stocks;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        /**
         * Required by MultiItemEntity; the adapter chooses the row layout from this value.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
