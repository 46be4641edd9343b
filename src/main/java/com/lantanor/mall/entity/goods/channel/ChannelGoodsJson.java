/*
 * Holds a channel's goods list. data is a flat list of DataBean entries rather than a wrapper
 * object. Each entry points at a goods item or a package through relationId and relationType, and
 * carries a name, a picture and two prices. Every value except relationType is kept as text, so
 * prices and flags are read as strings.
 */
package com.lantanor.mall.entity.goods.channel;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 频道商品列表
 */
public class ChannelGoodsJson extends BaseResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The flag is kept as a string, so an unset value reads null rather than false.
         */
        private String isRushPurchase;
        private String name;
        private String oriPrice;
        private String pic;
        private String price;
        private String profitTemplateType;
        /**
         * Pairs with relationType: the same id string names a goods item or a package depending on
         * that value.
         */
        private String relationId;
        /**
         * 1 goods, 2 package
         */
        private int relationType;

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

        public String getProfitTemplateType() {
            return profitTemplateType;
        }

        public void setProfitTemplateType(String profitTemplateType) {
            this.profitTemplateType = profitTemplateType;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        /**
         * relationType is an int, so an entry whose type was never set reads 0, which matches
         * neither 1 nor 2.
         */
        public int getRelationType() {
            return relationType;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }
    }
}
