/*
 * Lists the packages that a goods belongs to as a data array. Each entry gives the package's
 * picture, name, two prices, two flags, a profit hint and a relation id. Every field is a String,
 * so prices and flags arrive as text and no parsing or formatting happens here.
 */
package com.lantanor.mall.entity.super_goods;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * Packages that contain a goods.
 */
public class GroupPackageJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String headPicUrl;
        /**
         * initialPrice and showPrice are separate strings. Any comparison between them, such as
         * "199.00" against "159.00", needs both parsed first, and either stays null when unset.
         */
        private String initialPrice;
        /**
         * Both flags are text, not booleans. Boolean.parseBoolean yields false for anything other
         * than "true", so test against the exact value the server sends.
         */
        private String isNewcomerExclusive;
        private String isRushPurchase;
        private String name;
        private String profitTips;
        /**
         * The only identifier an entry carries, kept as text.
         */
        private String relationId;
        private String showPrice;

        public String getHeadPicUrl() {
            return headPicUrl;
        }

        public void setHeadPicUrl(String headPicUrl) {
            this.headPicUrl = headPicUrl;
        }

        public String getInitialPrice() {
            return initialPrice;
        }

        public void setInitialPrice(String initialPrice) {
            this.initialPrice = initialPrice;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfitTips() {
            return profitTips;
        }

        public void setProfitTips(String profitTips) {
            this.profitTips = profitTips;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public void setShowPrice(String showPrice) {
            this.showPrice = showPrice;
        }
    }
}
