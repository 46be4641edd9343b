package com.lantanor.mall.entity.event;

/**
 * 加入购物车事件
 */
public class AddShoppingCartEvent {
}
