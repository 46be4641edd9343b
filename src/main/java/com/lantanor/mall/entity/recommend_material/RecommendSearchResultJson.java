/*
 * Wraps one page of recommend posts. The data object carries the page number, page count, total
 * and that page's records, and each record is a full post detail.
 */
package com.lantanor.mall.entity.recommend_material;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * A page of recommend posts.
 */
public class RecommendSearchResultJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * current and pages together tell whether more pages remain. For example, current 2 with
         * pages 5 leaves three more. All three counts default to 0 when unset.
         */
        private int current;
        private int pages;
        /**
         * Null until set, and it is returned by reference.
         */
        private List<RecommendDetailData> records;
        private int total;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecommendDetailData> getRecords() {
            return records;
        }

        public void setRecords(List<RecommendDetailData> records) {
            this.records = records;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
