/*
 * Response for order categories: the BaseResult envelope wraps a DataBean holding one String per
 * order state, from waiting for payment through shipped and done to returned, cancelled, closed
 * and invalid. Nothing here computes or checks values; each getter returns exactly what was
 * stored, or null.
 */
package com.lantanor.mall.entity.user.order;

import com.melrovel.library.model.BaseResult;

/**
 * 订单分类对应的Entity类
 *
 */

public class OrderStatusJson extends BaseResult {

    /**
     * 返回的响应数据
     */
    private DataBean data;

    /**
     * Returns null when no data was assigned, so callers reaching into DataBean must check it
     * first.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All eight fields are Strings named in upper case, so a parser mapping keys to field names
     * reads keys like WAIT_PAY; a state absent from the response leaves its field null, and
     * callers must parse any numeric text themselves.
     */
    public static class DataBean {

        /**
         * 取消的订单
         */
        private String CANCELED;
        /**
         * 已关闭的订单
         */
        private String CLOSED;
        /**
         * 已完成的订单
         */
        private String DONE;
        /**
         * 无效订单
         */
        private String INVALID_ORDER;
        /**
         * 退货订单
         */
        private String SALES_RETURN;
        /**
         * 已发货订单
         */
        private String SHIPPED;
        /**
         * 待付款订单
         */
        private String WAIT_PAY;
        /**
         * 待发货订单
         */
        private String WAIT_SHIPMENTS;

        public String getCANCELED() {
            return CANCELED;
        }

        public void setCANCELED(String CANCELED) {
            this.CANCELED = CANCELED;
        }

        public String getCLOSED() {
            return CLOSED;
        }

        public void setCLOSED(String CLOSED) {
            this.CLOSED = CLOSED;
        }

        public String getDONE() {
            return DONE;
        }

        public void setDONE(String DONE) {
            this.DONE = DONE;
        }

        public String getINVALID_ORDER() {
            return INVALID_ORDER;
        }

        public void setINVALID_ORDER(String INVALID_ORDER) {
            this.INVALID_ORDER = INVALID_ORDER;
        }

        public String getSALES_RETURN() {
            return SALES_RETURN;
        }

        public void setSALES_RETURN(String SALES_RETURN) {
            this.SALES_RETURN = SALES_RETURN;
        }

        public String getSHIPPED() {
            return SHIPPED;
        }

        public void setSHIPPED(String SHIPPED) {
            this.SHIPPED = SHIPPED;
        }

        public String getWAIT_PAY() {
            return WAIT_PAY;
        }

        public void setWAIT_PAY(String WAIT_PAY) {
            this.WAIT_PAY = WAIT_PAY;
        }

        public String getWAIT_SHIPMENTS() {
            return WAIT_SHIPMENTS;
        }

        public void setWAIT_SHIPMENTS(String WAIT_SHIPMENTS) {
            this.WAIT_SHIPMENTS = WAIT_SHIPMENTS;
        }
    }
}
