package com.lantanor.mall.entity.event;

/**
 * 库存事件
 *
 */
public class StockEvent {
}
