/*
 * Holds a channel's package list as a flat list of ChannelPackageGoods. Each entry has a name, a
 * brief, images, an id and two prices. Values are stored as text and returned unchanged, and an
 * unset field reads null.
 */
package com.lantanor.mall.entity.goods.channel;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 频道套餐列表
 */
public class ChannelPackageJson extends BaseResult {

    private List<ChannelPackageGoods> data;

    public List<ChannelPackageGoods> getData() {
        return data;
    }

    public void setData(List<ChannelPackageGoods> data) {
        this.data = data;
    }

    public static class ChannelPackageGoods {

        private String brief;
        /**
         * Kept as one string; nothing here splits it.
         */
        private String images;
        private String name;
        /**
         * The only identifier on an entry.
         */
        private String ordinaryPackageId;
        private String price;
        /**
         * Both price and skuTotalPrice are text, so comparing them needs parsing first. As
         * strings, "9.9" sorts after "10" because '9' comes after '1'.
         */
        private String skuTotalPrice;

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSkuTotalPrice() {
            return skuTotalPrice;
        }

        public void setSkuTotalPrice(String skuTotalPrice) {
            this.skuTotalPrice = skuTotalPrice;
        }
    }
}
