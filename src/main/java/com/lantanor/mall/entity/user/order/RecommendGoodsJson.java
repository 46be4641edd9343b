/*
 * Carries the recommended goods shown under the order list: the BaseResult envelope holds a list
 * of RecommendGoodsData rows, each with prices, tags, copy text, ids and a picture for one goods
 * item. Rows implement the adapter library's MultiItemEntity, so a multi-type list adapter can ask
 * each row for its layout type. Prices and tags stay as the text that was set; nothing is parsed
 * or checked here.
 */
package com.lantanor.mall.entity.user.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 订单列表中底部推荐商品对应的Entity类
 *
 */

public class RecommendGoodsJson extends BaseResult {

    /**
     * 推荐商品列表
     */
    private List<RecommendGoodsData> data;

    public List<RecommendGoodsData> getData() {
        return data;
    }

    public void setData(List<RecommendGoodsData> data) {
        this.data = data;
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * RecommendGoodsJson and code outside must create one through an outer instance, as in
     * json.new RecommendGoodsData().
     */
    public class RecommendGoodsData implements MultiItemEntity {
        /**
         * Row type for multi-type lists. Nothing sets it, so every row is type 0 (a plain goods row).
         */
        private int itemType;
        /**
         * 权益点
         */
        private String benefitPoint;
        /**
         * 商品权益Tag
         */
        private List<String> benefitPointList;
        /**
         * 创建时间
         */
        private String created;
        /**
         * 新人专享的价格 null:不展示，not null:展示
         */
        private String isNewcomerExclusive;
        /**
         * 营销文案
         */
        private String marketCopy;
        /**
         * 原价
         */
        private String oriPrice;
        /**
         * 售价
         */
        private String price;
        /**
         * 获益提示
         */
        private String profitTips;
        /**
         * 推荐理由
         */
        private String recommendedReason;
        /**
         * 商品售卖Tag
         */
        private String saleTag;
        /**
         * 商品售卖Tag
         */
        private List<String> saleTagList;
        /**
         * 推荐商品key(skuId)
         */
        private String skuId;
        /**
         * 商品key(spuId)
         */
        private String spuId;
        /**
         * 商品名称
         */
        private String spuName;
        /**
         * 商品图片
         */
        private String spuPic;

        /**
         * The multi-type adapter of the com.chad adapter library calls this to choose the row
         * layout; there is no setter, so only direct field access can change the value.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * The single-string and list forms, benefitPoint and benefitPointList, are separate fields
         * that nothing keeps in step; setting one leaves the other unchanged.
         */
        public String getBenefitPoint() {
            return benefitPoint;
        }

        public void setBenefitPoint(String benefitPoint) {
            this.benefitPoint = benefitPoint;
        }

        public List<String> getBenefitPointList() {
            return benefitPointList;
        }

        /**
         * Stores the caller's list reference without copying, so later changes to that list show
         * through getBenefitPointList.
         */
        public void setBenefitPointList(List<String> benefitPointList) {
            this.benefitPointList = benefitPointList;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * Returns the stored text unchanged; the getter does not turn it into a boolean, so
         * callers test it for null themselves.
         */
        public String getIsNewcomerExclusive() {
            return isNewcomerExclusive;
        }

        public void setIsNewcomerExclusive(String isNewcomerExclusive) {
            this.isNewcomerExclusive = isNewcomerExclusive;
        }

        public String getMarketCopy() {
            return marketCopy;
        }

        public void setMarketCopy(String marketCopy) {
            this.marketCopy = marketCopy;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        /**
         * Returned as text, so comparing it with oriPrice or doing arithmetic needs parsing first,
         * and either value may be null.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProfitTips() {
            return profitTips;
        }

        public void setProfitTips(String profitTips) {
            this.profitTips = profitTips;
        }

        public String getRecommendedReason() {
            return recommendedReason;
        }

        public void setRecommendedReason(String recommendedReason) {
            this.recommendedReason = recommendedReason;
        }

        /**
         * saleTag and saleTagList are independent like the benefit fields; a caller showing tags
         * must choose which one to read.
         */
        public String getSaleTag() {
            return saleTag;
        }

        public void setSaleTag(String saleTag) {
            this.saleTag = saleTag;
        }

        public List<String> getSaleTagList() {
            return saleTagList;
        }

        public void setSaleTagList(List<String> saleTagList) {
            this.saleTagList = saleTagList;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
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

        public String getSpuPic() {
            return spuPic;
        }

        public void setSpuPic(String spuPic) {
            this.spuPic = spuPic;
        }
    }
}
