/*
 * Maps one page of a classification's content: data holds the page's items, a last flag and a
 * totalPages count. Each item is either goods or a package, told apart by relationType, and
 * relationId points at that goods or package. Prices, tips and the rush-purchase flag arrive as
 * strings and are passed through unchanged.
 */
package com.lantanor.mall.entity.classification;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * A page of goods and packages of a classification.
 */
public class ClassificationContentJson extends BaseResult {

    /**
     * Null when the response lacks a data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Holds the items of this page only; may be null or empty.
         */
        private List<ClassificationContentBean> content;
        /**
         * True on the final page. A caller can stop requesting pages when this is true, without
         * comparing page numbers against totalPages.
         */
        private boolean last;
        /**
         * A primitive int, so an absent value reads as 0.
         */
        private int totalPages;

        public List<ClassificationContentBean> getContent() {
            return content;
        }

        public void setContent(List<ClassificationContentBean> content) {
            this.content = content;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public static class ClassificationContentBean {

            /**
             * URL of the brand page
             */
            private String brandDetails;
            private String brandName;
            /**
             * A flag held as text, like the cart's isRushPurchase; compare it as a string.
             */
            private String isRushPurchase;
            private String name;
            private String oriPrice;
            private String pic;
            /**
             * Both price and oriPrice are strings; parse them before comparing or computing a
             * discount.
             */
            private String price;
            private String profitTips;
            /**
             * Read together with relationType: with relationType 1 it is a goods id, and with 2 it
             * is a package id.
             */
            private String relationId;
            /**
             * 1 goods, 2 package
             */
            private int relationType;
            /**
             * A separate int code from relationType; both read as 0 when absent.
             */
            private int type;

            public String getBrandDetails() {
                return brandDetails;
            }

            public void setBrandDetails(String brandDetails) {
                this.brandDetails = brandDetails;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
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

            public int getRelationType() {
                return relationType;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
