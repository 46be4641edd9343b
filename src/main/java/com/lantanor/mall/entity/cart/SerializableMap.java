/*
 * Serializable holder for a map from string keys to lists of shopping cart entries. Java
 * serialization succeeds only if the map and its entries are serializable at runtime.
 */
package com.lantanor.mall.entity.cart;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 支持序列化的Map
 *
 */
public class SerializableMap implements Serializable {

    private Map<String, List<ShoppingCartJson.ShoppingCartList>> map;

    public Map<String, List<ShoppingCartJson.ShoppingCartList>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<ShoppingCartJson.ShoppingCartList>> map) {
        this.map = map;
    }
}
