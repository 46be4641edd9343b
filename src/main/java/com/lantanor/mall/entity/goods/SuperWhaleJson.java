/*
 * Holds a response whose data field wraps one block: a list of SupeWhaleData items plus pages and
 * total counters, where each item can nest a list of PackageListBean entries. Every type is a
 * mutable bean with plain getters and setters and no checks, so each field stays null or 0 until
 * it is set. Prices, flags and ids are kept as Strings. PackageListBean implements MultiItemEntity
 * from BaseRecyclerViewAdapterHelper, so a multi-type adapter gets its layout key from
 * getItemType. That key comes from a separately set multiType value, not from the item's own type
 * field.
 */
package com.lantanor.mall.entity.goods;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Adds one data field to BaseResult. getData returns null until setData runs, so code that reads
 * getData().getList() has two levels that can be null.
 */
public class SuperWhaleJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Pairs the item list with two int counters that default to 0. Nothing here ties pages or
     * total to list.size(), so a caller that pages through results relies on whatever values were
     * stored.
     */
    public static class DataBean {
        private List<SupeWhaleData> list;
        private int pages;
        private int total;

        /**
         * Returns the stored list reference and makes no copy, so adding or removing through it
         * changes this bean's own list.
         */
        public List<SupeWhaleData> getList() {
            return list;
        }

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Keeps the caller's list reference, so later edits to that list show up through getList.
         */
        public void setList(List<SupeWhaleData> list) {
            this.list = list;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One entry of DataBean.list. benefitPoint and saleTag each exist both as a single String and
     * as a List, and the two forms are stored independently, so setting one form leaves the other
     * unchanged.
     */
    public static class SupeWhaleData {
        private String benefitPoint;
        private List<String> benefitPointList;
        private String headPicUrl;
        /**
         * initialPrice, oriPrice, price and showPrice are all Strings. Any comparison or
         * arithmetic needs parsing first, and a null or non-numeric value is kept exactly as
         * given.
         */
        private String initialPrice;
        /**
         * Flag held as a String rather than a boolean, so a check needs string comparison and must
         * allow for null.
         */
        private String isNewcomerExclusive;
        private String marketCopy;
        private String name;
        private String oriPrice;
        /**
         * Nested PackageListBean entries. The field is null, not an empty list, until
         * setPackageList stores one.
         */
        private List<PackageListBean> packageList;
        private String price;
        private String profitTips;
        private String recommendedReason;
        private String relationId;
        /**
         * Plain int that starts at 0 when never set.
         */
        private int relationType;
        private String saleTag;
        private List<String> saleTagList;
        private String showPrice;
        private String skuId;
        private String spuId;
        private String spuName;
        private String spuPic;

        /**
         * Starts at 1 from the initializer, unlike the other int field here, which starts at 0.
         * This class does not implement MultiItemEntity, so the value is only read back through
         * getType.
         */
        private int type = 1;

        public String getBenefitPoint() {
            return benefitPoint;
        }

        public List<String> getBenefitPointList() {
            return benefitPointList;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getInitialPrice() {
            return initialPrice;
        }

        public String getIsNewcomerExclusive() {
            return isNewcomerExclusive;
        }

        public String getMarketCopy() {
            return marketCopy;
        }

        public String getName() {
            return name;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public List<PackageListBean> getPackageList() {
            return packageList;
        }

        public String getPrice() {
            return price;
        }

        public String getProfitTips() {
            return profitTips;
        }

        public String getRecommendedReason() {
            return recommendedReason;
        }

        public String getRelationId() {
            return relationId;
        }

        public int getRelationType() {
            return relationType;
        }

        public String getSaleTag() {
            return saleTag;
        }

        public List<String> getSaleTagList() {
            return saleTagList;
        }

        public String getShowPrice() {
            return showPrice;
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

        public String getSpuPic() {
            return spuPic;
        }

        public int getType() {
            return type;
        }

        public void setBenefitPoint(String benefitPoint) {
            this.benefitPoint = benefitPoint;
        }

        public void setBenefitPointList(List<String> benefitPointList) {
            this.benefitPointList = benefitPointList;
        }

        public void setHeadPicUrl(String headPicUrl) {
            this.headPicUrl = headPicUrl;
        }

        public void setInitialPrice(String initialPrice) {
            this.initialPrice = initialPrice;
        }

        public void setIsNewcomerExclusive(String isNewcomerExclusive) {
            this.isNewcomerExclusive = isNewcomerExclusive;
        }

        public void setMarketCopy(String marketCopy) {
            this.marketCopy = marketCopy;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public void setPackageList(List<PackageListBean> packageList) {
            this.packageList = packageList;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProfitTips(String profitTips) {
            this.profitTips = profitTips;
        }

        public void setRecommendedReason(String recommendedReason) {
            this.recommendedReason = recommendedReason;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }

        public void setSaleTag(String saleTag) {
            this.saleTag = saleTag;
        }

        public void setSaleTagList(List<String> saleTagList) {
            this.saleTagList = saleTagList;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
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

        public void setSpuPic(String spuPic) {
            this.spuPic = spuPic;
        }

        /**
         * Overwrites the initial 1 and accepts any int without a range check.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Implements MultiItemEntity so a list of these can feed a multi-type adapter from
     * BaseRecyclerViewAdapterHelper, which calls getItemType to choose the view for each item.
     */
    public static class PackageListBean implements MultiItemEntity{
        private String brandDetails;
        private String brandIcon;
        private String brandId;
        private String brandName;
        private String brief;
        private String created;
        private String differencePrice;
        private String headPicUrl;
        /**
         * Kept as one String; nothing here splits it into separate values.
         */
        private String images;
        private String initialPrice;
        /**
         * isDelete, isNewcomerExclusive and isRushPurchase are flags held as Strings, so checks
         * need string comparison with a null case.
         */
        private String isDelete;
        private String isNewcomerExclusive;
        private String isRushPurchase;
        private String maxPrice;
        private String name;
        private String rebateAmount;
        private String relationId;
        private int relationType;
        private String seq;
        private String showPrice;
        /**
         * The element type is left open, so readers get Object elements and must cast them. A
         * wrong cast fails only when an element is actually read.
         */
        private List<?> skuList;
        private String skuTypeCount;
        /**
         * status, stock and type are ints that default to 0 when never set.
         */
        private int status;
        private int stock;
        /**
         * A plain data field read by getType. It plays no part in getItemType, so setType does not
         * change which layout an adapter picks.
         */
        private int type;
        private String warehouse;
        private String warehouseId;

        public String getBrandDetails() {
            return brandDetails;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrief() {
            return brief;
        }

        public String getCreated() {
            return created;
        }

        public String getDifferencePrice() {
            return differencePrice;
        }

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public String getImages() {
            return images;
        }

        public String getInitialPrice() {
            return initialPrice;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public String getIsNewcomerExclusive() {
            return isNewcomerExclusive;
        }

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        /**
         * Returns multiType, not type. Without a setMultiType call every instance reports 1, so
         * the adapter shows them all with the layout registered for 1. For example, setType(2)
         * then getItemType() still gives 1, while setMultiType(2) makes it return 2.
         */
        @Override
        public int getItemType() {
            return multiType;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public String getName() {
            return name;
        }

        public String getRebateAmount() {
            return rebateAmount;
        }

        public String getRelationId() {
            return relationId;
        }

        public int getRelationType() {
            return relationType;
        }

        public String getSeq() {
            return seq;
        }

        public String getShowPrice() {
            return showPrice;
        }

        /**
         * Returns the stored list itself with unknown element type. It is null until setSkuList
         * runs.
         */
        public List<?> getSkuList() {
            return skuList;
        }

        public String getSkuTypeCount() {
            return skuTypeCount;
        }

        public int getStatus() {
            return status;
        }

        public int getStock() {
            return stock;
        }

        public int getType() {
            return type;
        }

        public String getWarehouse() {
            return warehouse;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public void setBrandDetails(String brandDetails) {
            this.brandDetails = brandDetails;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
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

        public void setCreated(String created) {
            this.created = created;
        }

        public void setDifferencePrice(String differencePrice) {
            this.differencePrice = differencePrice;
        }

        public void setHeadPicUrl(String headPicUrl) {
            this.headPicUrl = headPicUrl;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setInitialPrice(String initialPrice) {
            this.initialPrice = initialPrice;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsNewcomerExclusive(String isNewcomerExclusive) {
            this.isNewcomerExclusive = isNewcomerExclusive;
        }

        public void setIsRushPurchase(String isRushPurchase) {
            this.isRushPurchase = isRushPurchase;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        // 多类型布局
        private int multiType = 1;

        /**
         * The only way to change the value getItemType returns. If an item is already on screen,
         * the new key takes effect only after the adapter is told to refresh that position.
         */
        public void setMultiType(int multiType) {
            this.multiType = multiType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRebateAmount(String rebateAmount) {
            this.rebateAmount = rebateAmount;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }

        public void setSkuList(List<?> skuList) {
            this.skuList = skuList;
        }

        public void setSkuTypeCount(String skuTypeCount) {
            this.skuTypeCount = skuTypeCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWarehouse(String warehouse) {
            this.warehouse = warehouse;
        }

        public void setWarehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
        }
    }
}
