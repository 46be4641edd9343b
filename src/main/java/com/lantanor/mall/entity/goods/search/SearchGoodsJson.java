/*
 * Holds one page of goods search results. data is a SearchGoodsData carrying the content list and
 * the total page count, and each SearchGoodsList entry describes one hit. Both nested classes are
 * static members of SearchGoodsJson; neither is nested in the other. Values are stored as
 * received, prices and flags are text, and unset objects read null.
 */
package com.lantanor.mall.entity.goods.search;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 商品搜索结果
 */
public class SearchGoodsJson extends BaseResult {

    private SearchGoodsData data;

    public SearchGoodsData getData() {
        return data;
    }

    public void setData(SearchGoodsData data) {
        this.data = data;
    }

    public static class SearchGoodsData {

        private List<SearchGoodsList> content;
        /**
         * Reads 0 when never set, which cannot be told apart from a result that reports no pages.
         */
        private int totalPages;

        public List<SearchGoodsList> getContent() {
            return content;
        }

        public void setContent(List<SearchGoodsList> content) {
            this.content = content;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }

    /**
     * A single hit. SearchGoodsData.content holds a list of these.
     */
    public static class SearchGoodsList {

        private String id;
        private String isRushPurchase;
        private String name;
        private String oriPrice;
        private String pic;
        private String price;
        /**
         * Kept as text, unlike type, which is an int, so the two are compared in different ways.
         */
        private String profitType;
        /**
         * Held beside name. The two can differ, and this class prefers neither.
         */
        private String spuName;
        /**
         * An int that reads 0 if never set. This class gives its values no meaning.
         */
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getProfitType() {
            return profitType;
        }

        public void setProfitType(String profitType) {
            this.profitType = profitType;
        }

        public String getSpuName() {
            return spuName;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
