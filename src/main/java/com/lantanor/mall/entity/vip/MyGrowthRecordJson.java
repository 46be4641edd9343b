/*
 * Holds one page of growth-value records. DataBean carries the row list and the total page count.
 * Each ContentBean row holds an amount, an order id, a time and a numeric type. These are plain
 * beans with no logic; the amount and the time stay the Strings the reply gives.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

import java.util.List;

/**
 * A page of the growth-value records.
 */
public class MyGrowthRecordJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ContentBean> content;
        /**
         * Named totalPages here but pages in the sibling list replies, so paging code shared
         * across them must read each by its own name. Stays 0 until set.
         */
        private int totalPages;

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public static class ContentBean {

            private String growthValue;
            private String orderLongId;
            private String time;
            /**
             * An int that reads 0 until set, so a row with no type looks like type 0.
             */
            private int type;

            public String getGrowthValue() {
                return growthValue;
            }

            public void setGrowthValue(String growthValue) {
                this.growthValue = growthValue;
            }

            public String getOrderLongId() {
                return orderLongId;
            }

            public void setOrderLongId(String orderLongId) {
                this.orderLongId = orderLongId;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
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
