/*
 * Models the goods detail response: one GoodsDetailData with the goods' text, pictures, profit
 * tips, purchase limits and share prices, a list of GoodsSku variants, and a
 * RushPurchaseGoodsInfoDto for the rush-purchase state. Flags, prices and times are kept as
 * strings, so callers parse them before arithmetic or comparison, and several counts are boxed
 * Integers that stay null until set. Only GoodsSku is serializable and cloneable, so a single sku
 * can be copied or written out without the whole detail.
 */
package com.lantanor.mall.entity.goods;

import com.lantanor.mall.entity.goods.sku.SkuAttribute;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情对应的Entity类
 */
public class GoodsDetailJson extends BaseResult {

    /**
     * Null until set, so check getData() before reading any goods field.
     */
    private GoodsDetailData data;

    public GoodsDetailData getData() {
        return data;
    }

    public void setData(GoodsDetailData data) {
        this.data = data;
    }

    public static class GoodsDetailData {

        private String brief;
        /**
         * rich-text detail
         */
        private String content;
        /**
         * main picture URL(s)
         */
        private String images;
        /**
         * "false" when the goods cannot be put in the cart
         */
        private String isCanAddPurchase;
        /**
         * Flag kept as text; nothing in this class turns it into a boolean, so compare it as a
         * string.
         */
        private String isNewcomerExclusive;
        /**
         * Goods-level flag; each GoodsSku carries its own isRushPurchase and the timing sits in
         * rushPurchaseGoodsInfoDto, so the three are read separately.
         */
        private String isRushPurchase;
        private String maxGrowthValue;
        private String pic;
        /**
         * Separate tip strings beside the comma list in profitTips; this class has profitTip1,
         * profitTip2 and profitTip4 but no profitTip3 field.
         */
        private String profitTip1;
        private String profitTip2;
        private String profitTip4;
        /**
         * comma separated, the first one is shown to ordinary users
         */
        private String profitTips;
        private String profitType;
        /**
         * Window bounds kept as text together with purchaseLimitStartTime; this class neither
         * parses them nor checks their order.
         */
        private String purchaseLimitEndTime;
        /**
         * null when there is no lower limit
         */
        private Integer purchaseLimitLower;
        /**
         * role ids allowed to buy; empty when anyone may
         */
        private List<Integer> purchaseLimitRoleInfo;
        private String purchaseLimitStartTime;
        /**
         * Boxed like purchaseLimitLower, so it can be null; int max = getPurchaseLimitUpper()
         * throws NullPointerException in that case.
         */
        private Integer purchaseLimitUpper;
        /**
         * Boxed count, null until set, so unbox only after a null check.
         */
        private Integer recommendCount;
        private RushPurchaseGoodsInfoDto rushPurchaseGoodsInfoDto;
        /**
         * Share prices as text; parse before arithmetic, e.g. new BigDecimal("19.90"), since null
         * or empty text throws.
         */
        private String sharePrice;
        private String shareUnderlinedPrice;
        /**
         * Variants of this goods; the getter hands back this list itself, so sorting or removing
         * entries through it changes this object.
         */
        private List<GoodsSku> skuEntityList;
        private String spuId;
        private String spuName;
        /**
         * An Integer here, while GoodsSku.stocks and PackageDetailData.stock are strings, so
         * shared code cannot read goods and package stock the same way.
         */
        private Integer stock;
        private String supplierType;
        private String tradeType;

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        /**
         * Returns the raw text; a check such as "false".equals(getIsCanAddPurchase()) lets a null
         * value through as addable.
         */
        public String getIsCanAddPurchase() {
            return isCanAddPurchase;
        }

        public void setIsCanAddPurchase(String isCanAddPurchase) {
            this.isCanAddPurchase = isCanAddPurchase;
        }

        public String getIsNewcomerExclusive() {
            return isNewcomerExclusive;
        }

        public void setIsNewcomerExclusive(String isNewcomerExclusive) {
            this.isNewcomerExclusive = isNewcomerExclusive;
        }

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        public void setIsRushPurchase(String isRushPurchase) {
            this.isRushPurchase = isRushPurchase;
        }

        public String getMaxGrowthValue() {
            return maxGrowthValue;
        }

        public void setMaxGrowthValue(String maxGrowthValue) {
            this.maxGrowthValue = maxGrowthValue;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getProfitTip1() {
            return profitTip1;
        }

        public void setProfitTip1(String profitTip1) {
            this.profitTip1 = profitTip1;
        }

        public String getProfitTip2() {
            return profitTip2;
        }

        public void setProfitTip2(String profitTip2) {
            this.profitTip2 = profitTip2;
        }

        public String getProfitTip4() {
            return profitTip4;
        }

        public void setProfitTip4(String profitTip4) {
            this.profitTip4 = profitTip4;
        }

        /**
         * Example: "5.00,8.00" split on ',' gives ["5.00", "8.00"], and index 0, "5.00", is the
         * one for ordinary users; check for null before splitting.
         */
        public String getProfitTips() {
            return profitTips;
        }

        public void setProfitTips(String profitTips) {
            this.profitTips = profitTips;
        }

        public String getProfitType() {
            return profitType;
        }

        public void setProfitType(String profitType) {
            this.profitType = profitType;
        }

        public String getPurchaseLimitEndTime() {
            return purchaseLimitEndTime;
        }

        public void setPurchaseLimitEndTime(String purchaseLimitEndTime) {
            this.purchaseLimitEndTime = purchaseLimitEndTime;
        }

        /**
         * May return null; test for null before comparing a quantity, rather than unboxing.
         */
        public Integer getPurchaseLimitLower() {
            return purchaseLimitLower;
        }

        public void setPurchaseLimitLower(Integer purchaseLimitLower) {
            this.purchaseLimitLower = purchaseLimitLower;
        }

        /**
         * Null until set, which is a separate case from the empty list; calling isEmpty() on a
         * null list throws NullPointerException.
         */
        public List<Integer> getPurchaseLimitRoleInfo() {
            return purchaseLimitRoleInfo;
        }

        public void setPurchaseLimitRoleInfo(List<Integer> purchaseLimitRoleInfo) {
            this.purchaseLimitRoleInfo = purchaseLimitRoleInfo;
        }

        public String getPurchaseLimitStartTime() {
            return purchaseLimitStartTime;
        }

        public void setPurchaseLimitStartTime(String purchaseLimitStartTime) {
            this.purchaseLimitStartTime = purchaseLimitStartTime;
        }

        public Integer getPurchaseLimitUpper() {
            return purchaseLimitUpper;
        }

        public void setPurchaseLimitUpper(Integer purchaseLimitUpper) {
            this.purchaseLimitUpper = purchaseLimitUpper;
        }

        public Integer getRecommendCount() {
            return recommendCount;
        }

        public void setRecommendCount(Integer recommendCount) {
            this.recommendCount = recommendCount;
        }

        /**
         * Returns this file's RushPurchaseGoodsInfoDto, which has activitySkuPrice;
         * PackageDetailJson declares its own class of the same simple name without it, so the two
         * cannot be swapped.
         */
        public RushPurchaseGoodsInfoDto getRushPurchaseGoodsInfoDto() {
            return rushPurchaseGoodsInfoDto;
        }

        public void setRushPurchaseGoodsInfoDto(RushPurchaseGoodsInfoDto rushPurchaseGoodsInfoDto) {
            this.rushPurchaseGoodsInfoDto = rushPurchaseGoodsInfoDto;
        }

        public String getSharePrice() {
            return sharePrice;
        }

        public void setSharePrice(String sharePrice) {
            this.sharePrice = sharePrice;
        }

        public String getShareUnderlinedPrice() {
            return shareUnderlinedPrice;
        }

        public void setShareUnderlinedPrice(String shareUnderlinedPrice) {
            this.shareUnderlinedPrice = shareUnderlinedPrice;
        }

        public List<GoodsSku> getSkuEntityList() {
            return skuEntityList;
        }

        public void setSkuEntityList(List<GoodsSku> skuEntityList) {
            this.skuEntityList = skuEntityList;
        }

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public String getSpuName() {
            return spuName;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        /**
         * May return null; int s = getStock() throws NullPointerException then.
         */
        public Integer getStock() {
            return stock;
        }

        public void setStock(Integer stock) {
            this.stock = stock;
        }

        public String getSupplierType() {
            return supplierType;
        }

        public void setSupplierType(String supplierType) {
            this.supplierType = supplierType;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }
    }

    /**
     * One sku of a goods. tempSkuAttributes is filled on the client from properties ("key:value;key:value").
     */
    public static class GoodsSku implements Serializable, Cloneable {

        private String isRushPurchase;
        /**
         * Prices of a sku (oriPrice, price, rushPurchasePrice, taxPrice) are all text and each
         * must be parsed before arithmetic.
         */
        private String oriPrice;
        private String pic;
        private String price;
        /**
         * Example: "color:red;size:L" split on ';' gives two pairs, and each pair split on ':'
         * gives a key and a value; these are the pairs tempSkuAttributes is built from.
         */
        private String properties;
        /**
         * Boxed, so null until set; check it before unboxing.
         */
        private Integer repositoryType;
        private String rushPurchasePrice;
        /**
         * 0 none, 1 preheat, 2 on sale
         */
        private Integer rushPurchaseStatus;
        private String skuId;
        private String skuName;
        /**
         * Stock as text, unlike GoodsDetailData's Integer stock; Integer.parseInt("12") gives 12,
         * and null or empty text throws NumberFormatException.
         */
        private String stocks;
        private String taxPrice;
        /**
         * Serializing a sku also writes this list, so its elements must be serializable for
         * writing a sku to work.
         */
        private List<SkuAttribute> tempSkuAttributes;

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        public void setIsRushPurchase(String isRushPurchase) {
            this.isRushPurchase = isRushPurchase;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        public Integer getRepositoryType() {
            return repositoryType;
        }

        public void setRepositoryType(Integer repositoryType) {
            this.repositoryType = repositoryType;
        }

        public String getRushPurchasePrice() {
            return rushPurchasePrice;
        }

        public void setRushPurchasePrice(String rushPurchasePrice) {
            this.rushPurchasePrice = rushPurchasePrice;
        }

        /**
         * Boxed, so test with a null check or Integer.valueOf(2).equals(status); status == 2 on a
         * null value throws NullPointerException.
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

        public String getStocks() {
            return stocks;
        }

        public void setStocks(String stocks) {
            this.stocks = stocks;
        }

        public String getTaxPrice() {
            return taxPrice;
        }

        public void setTaxPrice(String taxPrice) {
            this.taxPrice = taxPrice;
        }

        /**
         * Returns the stored list, not a copy, so edits through it change this sku and any clone
         * sharing the list.
         */
        public List<SkuAttribute> getTempSkuAttributes() {
            return tempSkuAttributes;
        }

        public void setTempSkuAttributes(List<SkuAttribute> tempSkuAttributes) {
            this.tempSkuAttributes = tempSkuAttributes;
        }

        /**
         * Shallow copy: the copy shares tempSkuAttributes with this sku until it is given its own list.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone copies each field by reference; because the class implements Cloneable
            // this call does not throw, and callers cast the result to GoodsSku.
            return super.clone();
        }
    }

    /**
     * Rush-purchase (秒杀) state of a goods: preheat (1) before startTime, on sale (2) until endTime.
     */
    public static class RushPurchaseGoodsInfoDto {

        /**
         * Activity price as text, parsed by the caller before any arithmetic.
         */
        private String activityPrice;
        /**
         * The one field this class has that PackageDetailJson's rush-purchase class lacks.
         */
        private String activitySkuPrice;
        private String endSaleContent;
        /**
         * Each bound is kept twice, as time text and as a timestamp string; nothing here keeps the
         * two in step.
         */
        private String endTime;
        private String endTimeStamp;
        /**
         * Two picture fields, one named for the preheat state and one for the on-sale state, each
         * a plain string.
         */
        private String preheatAtmospherePic;
        private String rushPurchaseAtmospherePic;
        /**
         * Boxed and null until set; the same null rule applies as for GoodsSku's status.
         */
        private Integer rushPurchaseStatus;
        private String startSaleContent;
        private String startTime;
        /**
         * Text, so parse with Long.parseLong before comparing to a clock; null or empty text
         * throws NumberFormatException.
         */
        private String startTimeStamp;

        public String getActivityPrice() {
            return activityPrice;
        }

        public void setActivityPrice(String activityPrice) {
            this.activityPrice = activityPrice;
        }

        public String getActivitySkuPrice() {
            return activitySkuPrice;
        }

        public void setActivitySkuPrice(String activitySkuPrice) {
            this.activitySkuPrice = activitySkuPrice;
        }

        public String getEndSaleContent() {
            return endSaleContent;
        }

        public void setEndSaleContent(String endSaleContent) {
            this.endSaleContent = endSaleContent;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getEndTimeStamp() {
            return endTimeStamp;
        }

        public void setEndTimeStamp(String endTimeStamp) {
            this.endTimeStamp = endTimeStamp;
        }

        public String getPreheatAtmospherePic() {
            return preheatAtmospherePic;
        }

        public void setPreheatAtmospherePic(String preheatAtmospherePic) {
            this.preheatAtmospherePic = preheatAtmospherePic;
        }

        public String getRushPurchaseAtmospherePic() {
            return rushPurchaseAtmospherePic;
        }

        public void setRushPurchaseAtmospherePic(String rushPurchaseAtmospherePic) {
            this.rushPurchaseAtmospherePic = rushPurchaseAtmospherePic;
        }

        /**
         * May return null; check before a switch or comparison on the value.
         */
        public Integer getRushPurchaseStatus() {
            return rushPurchaseStatus;
        }

        public void setRushPurchaseStatus(Integer rushPurchaseStatus) {
            this.rushPurchaseStatus = rushPurchaseStatus;
        }

        public String getStartSaleContent() {
            return startSaleContent;
        }

        public void setStartSaleContent(String startSaleContent) {
            this.startSaleContent = startSaleContent;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStartTimeStamp() {
            return startTimeStamp;
        }

        public void setStartTimeStamp(String startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
        }
    }
}
