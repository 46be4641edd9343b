/*
 * Models the package detail response: one PackageDetailData with the package's text, pictures,
 * flags, purchase limits and prices, a list of PackageSkuList rows for the goods it holds, and its
 * own RushPurchaseGoodsInfoDto. It follows the same layout as GoodsDetailJson but uses separate
 * classes, so package and goods detail objects are not interchangeable, and some types differ,
 * such as stock being a string here. PackageSkuList is also a multi-type adapter item: getItemType
 * returns adapterType, which is 1 unless set otherwise.
 */
package com.lantanor.mall.entity.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐详情对应的Entity类
 */
public class PackageDetailJson extends BaseResult {

    /**
     * Null until set, so check getData() before reading package fields.
     */
    private PackageDetailData data;

    public PackageDetailData getData() {
        return data;
    }

    public void setData(PackageDetailData data) {
        this.data = data;
    }

    public static class PackageDetailData {

        private String brief;
        private String content;
        /**
         * Growth value as text; parse before arithmetic.
         */
        private String growthValue;
        /**
         * picture URLs separated by ';'
         */
        private String images;
        /**
         * Flags in this class are all text; compare them as strings, as nothing here converts
         * them.
         */
        private String isDirectPost;
        private String isNewcomerExclusive;
        private String isOptionalAreaVipPackage;
        /**
         * The limit bounds and window are separate fields; the Integer ones stay null until set.
         */
        private String isPurchaseLimit;
        private String isRushPurchase;
        private String name;
        private String ordinaryPackageId;
        private String pic;
        /**
         * Package price as text; parse before arithmetic, as null or empty text throws.
         */
        private String price;
        private String profitTip1;
        private String profitTip2;
        private String profitTip4;
        private String purchaseLimitEndTime;
        /**
         * Boxed, so test for null before unboxing into an int.
         */
        private Integer purchaseLimitLower;
        /**
         * Null until set, a separate case from an empty list; check null before isEmpty().
         */
        private List<Integer> purchaseLimitRoleInfo;
        private String purchaseLimitStartTime;
        private Integer purchaseLimitUpper;
        private Integer recommendCount;
        /**
         * This file's RushPurchaseGoodsInfoDto, not the one in GoodsDetailJson.
         */
        private RushPurchaseGoodsInfoDto rushPurchaseGoodsInfoDto;
        private String sharePrice;
        private String shareUnderlinedPrice;
        /**
         * Rows for the contained goods; the getter returns this list itself, so adding a row
         * through it changes this object.
         */
        private List<PackageSkuList> skuEntityList;
        /**
         * Kept beside price as separate text; nothing here derives it from price or from the rows.
         */
        private String skuTotalPrice;
        /**
         * A string here but an Integer in GoodsDetailData; Integer.parseInt("12") gives 12, and
         * null or empty text throws NumberFormatException.
         */
        private String stock;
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

        public String getGrowthValue() {
            return growthValue;
        }

        public void setGrowthValue(String growthValue) {
            this.growthValue = growthValue;
        }

        /**
         * Example: "a.jpg;b.jpg;" split on ';' gives two entries, because String.split drops
         * trailing empty strings, while "" gives one empty entry, so filter empties before loading
         * pictures.
         */
        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getIsDirectPost() {
            return isDirectPost;
        }

        public void setIsDirectPost(String isDirectPost) {
            this.isDirectPost = isDirectPost;
        }

        public String getIsNewcomerExclusive() {
            return isNewcomerExclusive;
        }

        public void setIsNewcomerExclusive(String isNewcomerExclusive) {
            this.isNewcomerExclusive = isNewcomerExclusive;
        }

        public String getIsOptionalAreaVipPackage() {
            return isOptionalAreaVipPackage;
        }

        public void setIsOptionalAreaVipPackage(String isOptionalAreaVipPackage) {
            this.isOptionalAreaVipPackage = isOptionalAreaVipPackage;
        }

        public String getIsPurchaseLimit() {
            return isPurchaseLimit;
        }

        public void setIsPurchaseLimit(String isPurchaseLimit) {
            this.isPurchaseLimit = isPurchaseLimit;
        }

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        public void setIsRushPurchase(String isRushPurchase) {
            this.isRushPurchase = isRushPurchase;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrdinaryPackageId() {
            return ordinaryPackageId;
        }

        public void setOrdinaryPackageId(String ordinaryPackageId) {
            this.ordinaryPackageId = ordinaryPackageId;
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

        public String getPurchaseLimitEndTime() {
            return purchaseLimitEndTime;
        }

        public void setPurchaseLimitEndTime(String purchaseLimitEndTime) {
            this.purchaseLimitEndTime = purchaseLimitEndTime;
        }

        public Integer getPurchaseLimitLower() {
            return purchaseLimitLower;
        }

        public void setPurchaseLimitLower(Integer purchaseLimitLower) {
            this.purchaseLimitLower = purchaseLimitLower;
        }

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

        /**
         * May return null; unboxing it then throws NullPointerException.
         */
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
         * Returns the package's rush-purchase object, which has no activitySkuPrice.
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

        public List<PackageSkuList> getSkuEntityList() {
            return skuEntityList;
        }

        public void setSkuEntityList(List<PackageSkuList> skuEntityList) {
            this.skuEntityList = skuEntityList;
        }

        public String getSkuTotalPrice() {
            return skuTotalPrice;
        }

        public void setSkuTotalPrice(String skuTotalPrice) {
            this.skuTotalPrice = skuTotalPrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }
    }

    /**
     * One goods in a package (item type 1), or the closing "包含n种商品" row (item type 2) built by the package screen.
     */
    public static class PackageSkuList implements MultiItemEntity, Serializable {

        /**
         * Defaults to 1, so every row is a goods row until setAdapterType changes it; the only
         * read access is getItemType.
         */
        private int adapterType = 1;
        /**
         * how many of this sku one package holds
         */
        private String number;
        private String pic;
        private String price;
        private String skuId;
        private String skuName;
        private String spuId;
        /**
         * Primitive int, 0 until setTotalCount is called, and unlike the other fields it can never
         * be null.
         */
        private int totalCount;

        /**
         * Set 2 to make this the closing row; any value is stored as given, with no range check.
         */
        public void setAdapterType(int adapterType) {
            this.adapterType = adapterType;
        }

        /**
         * Text count; parse before arithmetic, e.g. Integer.parseInt("3") gives 3, while null or
         * empty text throws NumberFormatException.
         */
        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Price as text, parsed by the caller before arithmetic.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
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

        public String getSpuId() {
            return spuId;
        }

        public void setSpuId(String spuId) {
            this.spuId = spuId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public int getItemType() {
            // The library's multi-type adapter reads this to pick a row layout; here it is simply
            // adapterType, 1 unless changed.
            return adapterType;
        }
    }

    /**
     * Same fields as GoodsDetailJson's class of this name except activitySkuPrice, which is absent
     * here; the two are unrelated types, so values move between them only field by field.
     */
    public static class RushPurchaseGoodsInfoDto {

        private String activityPrice;
        private String endSaleContent;
        private String endTime;
        private String endTimeStamp;
        private String preheatAtmospherePic;
        private String rushPurchaseAtmospherePic;
        /**
         * Boxed and null until set; test for null before comparing with a status code.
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
         * May return null; status == 2 on a null value throws NullPointerException.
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

        /**
         * Returns the raw text; a caller parses it, and nothing here keeps it in step with
         * startTime.
         */
        public String getStartTimeStamp() {
            return startTimeStamp;
        }

        public void setStartTimeStamp(String startTimeStamp) {
            this.startTimeStamp = startTimeStamp;
        }
    }
}
