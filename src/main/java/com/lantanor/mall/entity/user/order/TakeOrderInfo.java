package com.lantanor.mall.entity.user.order;

/**
 * The last pick-up order details kept in the preferences (as JSON); nothing fills it in this version.
 */
public class TakeOrderInfo {
}
