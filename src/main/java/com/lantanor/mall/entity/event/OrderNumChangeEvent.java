package com.lantanor.mall.entity.event;

/**
 * 订单数量改变事件
 */
public class OrderNumChangeEvent {
}
