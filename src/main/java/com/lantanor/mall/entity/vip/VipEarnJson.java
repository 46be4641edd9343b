/*
 * Holds a reply whose data part gives three estimated earnings figures, for today, the month and
 * the total, as Strings in a plain bean.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

/**
 * 预估收益: today, this month and in total.
 */
public class VipEarnJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as text, so adding or comparing these figures needs parsing first.
         */
        private String month;
        private String today;
        private String total;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
