/*
 * Holds a brand's detail result. data wraps two lists of the same entry type, TYPE_A and
 * TYPE_COMMON. Each DetailDataBean points at a goods item or a package through relationId and
 * relationType, and carries a picture, name, reason, tags and two prices. Either list reads null
 * when never set, so each one needs its own check.
 */
package com.lantanor.mall.entity.home;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * 品牌详情: the A-type goods and the common goods of a brand.
 */
public class BrandDetailJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Upper-case names with an underscore give the accessors getTYPE_A, setTYPE_A,
         * getTYPE_COMMON and setTYPE_COMMON. Renaming a field therefore also renames its
         * accessors.
         */
        private List<DetailDataBean> TYPE_A;
        private List<DetailDataBean> TYPE_COMMON;

        public List<DetailDataBean> getTYPE_A() {
            return TYPE_A;
        }

        public void setTYPE_A(List<DetailDataBean> TYPE_A) {
            this.TYPE_A = TYPE_A;
        }

        public List<DetailDataBean> getTYPE_COMMON() {
            return TYPE_COMMON;
        }

        public void setTYPE_COMMON(List<DetailDataBean> TYPE_COMMON) {
            this.TYPE_COMMON = TYPE_COMMON;
        }

        public static class DetailDataBean {

            private String headPicUrl;
            private String initialPrice;
            private String name;
            /**
             * Free text kept as stored; nothing here limits its length.
             */
            private String recommendedReason;
            private String relationId;
            /**
             * 1 goods, 2 package
             */
            private int relationType;
            /**
             * Tags are a list of strings. The list is null when unset, not empty, so iterating
             * over it needs a null check.
             */
            private List<String> saleTagList;
            /**
             * showPrice and initialPrice are both text. Parse them before comparing, since "9.9"
             * sorts after "10" as strings.
             */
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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRecommendedReason() {
                return recommendedReason;
            }

            public void setRecommendedReason(String recommendedReason) {
                this.recommendedReason = recommendedReason;
            }

            public String getRelationId() {
                return relationId;
            }

            public void setRelationId(String relationId) {
                this.relationId = relationId;
            }

            /**
             * relationType is an int, so an unset type reads 0 and fits neither listed kind.
             */
            public int getRelationType() {
                return relationType;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public List<String> getSaleTagList() {
                return saleTagList;
            }

            public void setSaleTagList(List<String> saleTagList) {
                this.saleTagList = saleTagList;
            }

            public String getShowPrice() {
                return showPrice;
            }

            public void setShowPrice(String showPrice) {
                this.showPrice = showPrice;
            }
        }
    }
}
