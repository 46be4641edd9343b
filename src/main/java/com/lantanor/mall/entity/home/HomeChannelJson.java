/*
 * Holds the home page channel list. data is a flat list of HomeChannelList, each with an id, a
 * name, a picture and a list of GoodsRelationBean entries. HomeChannelList implements the adapter
 * library's MultiItemEntity, so getItemType decides which layout a multi-type adapter binds. It is
 * also Cloneable, so one channel can be copied and given another itemType. HomeChannelPackages is
 * a separate entry with a package id, name, picture and price.
 */
package com.lantanor.mall.entity.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 首页频道列表
 */
public class HomeChannelJson extends BaseResult {

    private List<HomeChannelList> data;

    public List<HomeChannelList> getData() {
        return data;
    }

    public void setData(List<HomeChannelList> data) {
        this.data = data;
    }

    /**
     * One home channel. The home list shows a channel as more than one row, each a clone with its own itemType.
     */
    public static class HomeChannelList implements MultiItemEntity, Cloneable {

        private String channelId;
        private String channelName;
        private List<GoodsRelationBean> goodsRelationList;
        /**
         * No code here fills itemType from channel data. Only setItemType changes it, and it reads
         * 0 until then.
         */
        private int itemType;
        private String pic;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public List<GoodsRelationBean> getGoodsRelationList() {
            return goodsRelationList;
        }

        public void setGoodsRelationList(List<GoodsRelationBean> goodsRelationList) {
            this.goodsRelationList = goodsRelationList;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Returns whatever setItemType stored. The multi-item adapter reads this value for each
         * row to pick a layout, so two clones with different itemType values show as different row
         * kinds.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Shallow copy: the copy shares goodsRelationList with this channel.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            // This cannot actually throw, because the class implements Cloneable. itemType is a
            // primitive, so calling setItemType on a clone leaves the original unchanged. Adding
            // to or removing from goodsRelationList through either copy is seen by both.
            return super.clone();
        }
    }

    /**
     * A goods (relationType 1) or package (2) shown in a channel.
     */
    public static class GoodsRelationBean {

        private String name;
        private String pic;
        private String price;
        /**
         * Its meaning depends on relationType: the same string names a goods item or a package.
         */
        private String relationId;
        private int relationType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        /**
         * relationType is an int, so an entry whose type was never set reads 0.
         */
        public int getRelationType() {
            return relationType;
        }

        public void setRelationType(int relationType) {
            this.relationType = relationType;
        }
    }

    public static class HomeChannelPackages {

        private String name;
        private String ordinaryPackageId;
        private String pic;
        private String price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The only id field; this class carries no type.
         */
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
    }
}
