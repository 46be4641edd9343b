/*
 * Holds a response whose data is a list of BrandGoodsList entries, and each entry can nest its own
 * list of BrandGoodsSku items. The result is a two-level structure: outer entries carry id, name,
 * category, supplier and price-summary fields, and inner entries carry their own price, image and
 * name. All types are mutable beans with plain getters and setters and no checks. Every field is
 * null until set, and numbers, flags and prices are kept as Strings.
 */
package com.lantanor.mall.entity.goods.brand;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * getData returns null until setData runs, and it hands back the stored list reference without
 * copying.
 */
public class BrandGoodsJson extends BaseResult {

    private List<BrandGoodsList> data;

    public List<BrandGoodsList> getData() {
        return data;
    }

    public void setData(List<BrandGoodsList> data) {
        this.data = data;
    }

    /**
     * Outer entry. Prices appear in two places: skuPrice, tempMiniPrice and tempMiniOriPrice here,
     * and price and oriPrice on each BrandGoodsSku. Nothing in this class keeps the two in step.
     */
    public static class BrandGoodsList {
        private String brandId;
        private String brandName;
        private String brief;
        private String categoryId;
        private String categoryName;
        private String created;
        private String delivery;
        /**
         * Kept as text, so any cost arithmetic needs parsing and must allow for null.
         */
        private String freight;
        private String images;
        /**
         * Flag held as a String, so checks need string comparison.
         */
        private String isDelete;
        private String modified;
        private String pic;
        private String profitType;
        /**
         * A count kept as text. Sorting by it as a String puts "10" before "9".
         */
        private String saleVolume;
        private String seq;
        /**
         * A typed list of BrandGoodsSku, unlike BrandJson.BrandList.spuEntityList, which is a
         * single String. It is null until set.
         */
        private List<BrandGoodsSku> skuEntityList;
        private String skuPrice;
        private String sn;
        private String spuId;
        private String spuName;
        /**
         * status, supplierType and tradeType are Strings, so matching them needs string comparison
         * with a null case.
         */
        private String status;
        private String supplierName;
        private String supplierType;
        /**
         * tempMiniOriPrice and tempMiniPrice are plain stored Strings. Nothing here derives them
         * from skuEntityList, so they can differ from the SKU prices.
         */
        private String tempMiniOriPrice;
        private String tempMiniPrice;
        private String tradeType;
        private String warehouse;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrief() {
            return brief;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCreated() {
            return created;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getFreight() {
            return freight;
        }

        public String getImages() {
            return images;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public String getModified() {
            return modified;
        }

        public String getPic() {
            return pic;
        }

        public String getProfitType() {
            return profitType;
        }

        public String getSaleVolume() {
            return saleVolume;
        }

        public String getSeq() {
            return seq;
        }

        /**
         * Returns the stored list itself, so edits through it change this entry and null must be
         * handled.
         */
        public List<BrandGoodsSku> getSkuEntityList() {
            return skuEntityList;
        }

        public String getSkuPrice() {
            return skuPrice;
        }

        public String getSn() {
            return sn;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public String getStatus() {
            return status;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getSupplierType() {
            return supplierType;
        }

        public String getTempMiniOriPrice() {
            return tempMiniOriPrice;
        }

        public String getTempMiniPrice() {
            return tempMiniPrice;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setProfitType(String profitType) {
            this.profitType = profitType;
        }

        public void setSaleVolume(String saleVolume) {
            this.saleVolume = saleVolume;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getSkuEntityList.
         */
        public void setSkuEntityList(List<BrandGoodsSku> skuEntityList) {
            this.skuEntityList = skuEntityList;
        }

        public void setSkuPrice(String skuPrice) {
            this.skuPrice = skuPrice;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setSupplierType(String supplierType) {
            this.supplierType = supplierType;
        }

        public void setTempMiniOriPrice(String tempMiniOriPrice) {
            this.tempMiniOriPrice = tempMiniOriPrice;
        }

        public void setTempMiniPrice(String tempMiniPrice) {
            this.tempMiniPrice = tempMiniPrice;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }
    }

    /**
     * Inner entry with five String fields. price and oriPrice are text, so a cheapest-item search
     * must parse them. Compared as Strings, "19.9" ranks below "9.9".
     */
    public static class BrandGoodsSku {
        private String oriPrice;
        private String pic;
        private String price;
        private String skuId;
        private String skuName;

        public String getOriPrice() {
            return oriPrice;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }
    }
}
