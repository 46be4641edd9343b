/*
 * Result of submitting an order: the BaseResult envelope wraps OrderSubmitData, which carries two
 * identifiers for the new order, a long one and a short one, both as strings.
 */
package com.lantanor.mall.entity.user.order;

import com.melrovel.library.model.BaseResult;

/**
 * 提交订单对应的Entity类
 *
 */
public class OrderSubmitJson extends BaseResult {

    /**
     * 返回响应的数据
     */
    private OrderSubmitData data;

    public OrderSubmitData getData() {
        return data;
    }

    public void setData(OrderSubmitData data) {
        this.data = data;
    }

    /**
     * Both ids stay null if the response omits them, and neither setter checks its input.
     */
    public static class OrderSubmitData {
        /**
         * 长订单号
         */
        private String longId;
        /**
         * 短订单号
         */
        private String orderId;

        public String getLongId() {
            return longId;
        }

        public void setLongId(String longId) {
            this.longId = longId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

    }
}
