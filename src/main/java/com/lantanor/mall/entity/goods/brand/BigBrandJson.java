/*
 * Holds a response whose data is a flat list of BigBrandData items. Each item is a mutable bean of
 * String fields with plain getters and setters and no checks. Numeric-looking values such as
 * prices, sales and stocks are kept as Strings, so callers parse them before comparing or summing.
 * Every field is null until set.
 */
package com.lantanor.mall.entity.goods.brand;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Unlike SuperWhaleJson, data here is the list itself, with no page or total counters around it.
 * getData returns null until setData runs.
 */
public class BigBrandJson extends BaseResult {

    private List<BigBrandData> data;

    public List<BigBrandData> getData() {
        return data;
    }

    public void setData(List<BigBrandData> data) {
        this.data = data;
    }

    public static class BigBrandData {
        private String brandName;
        private String brief;
        private String images;
        /**
         * oriPrice and price are both Strings, so any difference or discount must be computed
         * after parsing. A null or non-numeric value is passed through as is.
         */
        private String oriPrice;
        private String price;
        private String profitTemplateType;
        /**
         * sales and stocks are text. Ordering by them as Strings puts "10" before "9", so a
         * numeric order needs parsing first.
         */
        private String sales;
        private String seq;
        private String skuId;
        private String spuId;
        private String spuName;
        /**
         * A status held as a String, so matching needs string comparison with a null case.
         */
        private String spuStatus;
        private String stocks;

        public String getBrandName() {
            return brandName;
        }

        public String getBrief() {
            return brief;
        }

        public String getImages() {
            return images;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProfitTemplateType() {
            return profitTemplateType;
        }

        public String getSales() {
            return sales;
        }

        public String getSeq() {
            return seq;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getSpuId() {
            return spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public String getSpuStatus() {
            return spuStatus;
        }

        public String getStocks() {
            return stocks;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProfitTemplateType(String profitTemplateType) {
            this.profitTemplateType = profitTemplateType;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public void setSpuStatus(String spuStatus) {
            this.spuStatus = spuStatus;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }
    }
}
