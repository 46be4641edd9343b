package com.lantanor.mall.entity.user.order;

import com.lantanor.mall.entity.cart.ShoppingCartJson;

import java.util.List;

/**
 * One way to settle the cart (a warehouse or trade type) with the cart lines that go with it.
 */
public class SettleStyleList {

    private List<ShoppingCartJson.ShoppingCartList> goodsList;
    private String name;

    public SettleStyleList(String name, List<ShoppingCartJson.ShoppingCartList> goodsList) {
        this.name = name;
        this.goodsList = goodsList;
    }

    public List<ShoppingCartJson.ShoppingCartList> getGoodsList() {
        return goodsList;
    }

    public String getName() {
        return name;
    }
}
