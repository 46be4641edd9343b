/*
 * Holds a response whose data is a list of BrandList entries. Each entry is a mutable bean of ten
 * String fields with plain getters and setters and no checks, so every field is null until it is
 * set.
 */
package com.lantanor.mall.entity.goods.brand;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * getData returns null until setData runs, and it hands back the stored list without copying.
 */
public class BrandJson extends BaseResult {

    private List<BrandList> data;

    public List<BrandList> getData() {
        return data;
    }

    public void setData(List<BrandList> data) {
        this.data = data;
    }

    /**
     * Every field is a String, including flags and status, so any test on them is a string
     * comparison that must allow for null.
     */
    public static class BrandList {
        private String brandId;
        private String brandName;
        private String created;
        private String icon;
        /**
         * isDelete and isShow are flags kept as text, so a check compares Strings rather than
         * booleans.
         */
        private String isDelete;
        private String isShow;
        private String modified;
        private String seq;
        /**
         * Held as a single String, not a List, unlike skuEntityList in BrandGoodsJson. Any nested
         * content therefore stays as unparsed text here.
         */
        private String spuEntityList;
        private String status;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getCreated() {
            return created;
        }

        public String getIcon() {
            return icon;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getModified() {
            return modified;
        }

        public String getSeq() {
            return seq;
        }

        public String getSpuEntityList() {
            return spuEntityList;
        }

        public String getStatus() {
            return status;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        /**
         * Stores the given text as is, with no parsing.
         */
        public void setSpuEntityList(String spuEntityList) {
            this.spuEntityList = spuEntityList;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
