/*
 * Wraps a response whose payload is one DataBean of three text flags, reached through getData
 * alongside whatever BaseResult defines; each accessor only reads or writes its field, with no
 * parsing or defaults.
 */
package com.lantanor.mall.entity.material;

import com.melrovel.library.model.BaseResult;

public class FirstVisibleJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The flags are kept as Strings, not booleans, so a caller must compare their text; any
         * flag never set stays null.
         */
        private String hasFailRecommend;
        private String hasNewAddRecommend;
        private String isFirstVisit;

        public String getHasFailRecommend() {
            return hasFailRecommend;
        }

        public String getHasNewAddRecommend() {
            return hasNewAddRecommend;
        }

        public String getIsFirstVisit() {
            return isFirstVisit;
        }

        public void setHasFailRecommend(String hasFailRecommend) {
            this.hasFailRecommend = hasFailRecommend;
        }

        public void setHasNewAddRecommend(String hasNewAddRecommend) {
            this.hasNewAddRecommend = hasNewAddRecommend;
        }

        public void setIsFirstVisit(String isFirstVisit) {
            this.isFirstVisit = isFirstVisit;
        }
    }
}
