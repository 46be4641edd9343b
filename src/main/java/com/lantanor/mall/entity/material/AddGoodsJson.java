/*
 * Holds the goods and packages picked for a post as rows of a multi-type list. Each AddGoodsBean
 * returns its adapterType from getItemType, which is how a MultiItemEntity adapter chooses a row
 * layout. A header row is the same bean after setAdapterType and setSize. The outer class has no
 * members of its own and only groups the bean.
 */
package com.lantanor.mall.entity.material;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Goods and packages picked for a post.
 */
public class AddGoodsJson {

    /**
     * A goods or package row of the picker (adapterType 1), or its "单品(n)"/"套餐(n)" header (2/3, with size).
     */
    public static class AddGoodsBean implements MultiItemEntity {

        /**
         * Defaults to 1, so a bean made with the constructor is already a plain row and needs no
         * further call.
         */
        private int adapterType = 1;
        private String goodsCover;
        private String goodsName;
        private String id;
        private String initialPrice;
        private String isRushPurchase;
        private String price;
        /**
         * Has no setter, so the constructor is the only place it is set.
         */
        private int relationType;
        private int size;
        /**
         * the linked goods' status (0 on sale)
         */
        private int type;

        /**
         * Sets everything except size and type, which stay 0 until setSize or setType is called.
         */
        public AddGoodsBean(String id, String goodsCover, String goodsName, String price, String initialPrice,
                            String isRushPurchase, int relationType) {
            this.id = id;
            this.goodsCover = goodsCover;
            this.goodsName = goodsName;
            this.price = price;
            this.initialPrice = initialPrice;
            this.isRushPurchase = isRushPurchase;
            this.relationType = relationType;
        }

        public void setAdapterType(int adapterType) {
            this.adapterType = adapterType;
        }

        public String getGoodsCover() {
            return goodsCover;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getId() {
            return id;
        }

        public String getInitialPrice() {
            return initialPrice;
        }

        public String getIsRushPurchase() {
            return isRushPurchase;
        }

        public String getPrice() {
            return price;
        }

        public int getRelationType() {
            return relationType;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int getItemType() {
            return adapterType;
        }
    }
}
