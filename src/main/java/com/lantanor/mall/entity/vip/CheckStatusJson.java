/*
 * Holds a reply whose data part gives the upgrade request's status, a reject reason and a
 * first-visit flag, all as Strings in a plain bean with no logic.
 */
package com.lantanor.mall.entity.vip;

import com.melrovel.library.model.BaseResult;

/**
 * State of the VIP upgrade request.
 */
public class CheckStatusJson extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A flag kept as text, not a boolean, so it is compared by string value.
         */
        private String isFirstVisit;
        private String rejectReason;
        private String status;

        public String getIsFirstVisit() {
            return isFirstVisit;
        }

        public void setIsFirstVisit(String isFirstVisit) {
            this.isFirstVisit = isFirstVisit;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
