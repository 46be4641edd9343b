// Backend stand-in (test code, not part of the app): the shopping cart, one line per user and SKU
// with a number and a ticked flag. Written from CartApi and cart/ShoppingCartFragment.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import static com.lantanor.mall.server.Db.o;

/**
 * Cart lines live in db.cart(uid) under their skuId. add treats num as a change to the line's
 * count: it refuses an increase past the SKU's stocks, drops a line that falls to zero or below,
 * and creates new lines already ticked. findAll joins each line with its SKU and SPU and sends the
 * counts as strings.
 */
class Cart {

    private final Db db;

    Cart(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("PUT", "/cart/addCart", this::add);
        s.on("DELETE", "/cart/delCart", this::delete);
        s.on("GET", "/cart/findAll", this::findAll);
        s.on("POST", "/cart/modifyChecked/*", this::modifyChecked);
        s.on("POST", "/cart/checkAll", this::checkAll);
    }

    /** num is a change (+n / -n); a line at 0 or below goes away. */
    private Object add(Req r) {
        LinkedHashMap<String, JSONObject> cart = db.cart(r.uid());
        String skuId = r.need("skuId");
        JSONObject sku = db.skus.get(skuId);
        if (sku == null) {
            throw new Req.Fail(-100, "商品不存在");
        }
        int delta = r.intParam("num", 1);
        JSONObject line = cart.get(skuId);
        int num = (line == null ? 0 : line.getIntValue("num")) + delta;
        if (delta > 0 && num > sku.getIntValue("stocks")) {
            throw new Req.Fail(-100, "库存不足");
        }
        if (num <= 0) {
            cart.remove(skuId);
        } else if (line == null) {
            cart.put(skuId, o("skuId", skuId, "num", num, "checked", true, "added", System.currentTimeMillis()));
        } else {
            line.put("num", num);
        }
        return null;
    }

    private JSONArray skuIds(Req r) {
        if (r.jsonArray == null) {
            throw new Req.Fail(-100, "请选择商品");
        }
        return r.jsonArray;
    }

    private Object delete(Req r) {
        LinkedHashMap<String, JSONObject> cart = db.cart(r.uid());
        for (Object id : skuIds(r)) {
            cart.remove(String.valueOf(id));
        }
        return null;
    }

    private Object modifyChecked(Req r) {
        LinkedHashMap<String, JSONObject> cart = db.cart(r.uid());
        boolean flag = Boolean.parseBoolean(r.pathVar);
        for (Object id : skuIds(r)) {
            JSONObject line = cart.get(String.valueOf(id));
            if (line != null) {
                line.put("checked", flag);
            }
        }
        return null;
    }

    private Object checkAll(Req r) {
        boolean flag = Boolean.parseBoolean(r.need("status"));
        for (JSONObject line : db.cart(r.uid()).values()) {
            line.put("checked", flag);
        }
        return null;
    }

    private Object findAll(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject line : db.cart(r.uid()).values()) {
            JSONObject sku = db.skus.get(line.getString("skuId"));
            JSONObject spu = db.spus.get(sku.getString("spuId"));
            list.add(o("skuId", sku.getString("skuId"), "spuId", sku.getString("spuId"), "skuName", sku.getString("skuName"),
                    "pic", sku.getString("pic"), "properties", sku.getString("properties"),
                    "num", String.valueOf(line.getIntValue("num")), "checked", line.getBooleanValue("checked"),
                    "skuRetailPrice", sku.getString("price"), "oriPrice", sku.getString("oriPrice"),
                    "stocks", String.valueOf(sku.getIntValue("stocks")), "tradeType", spu.getString("tradeType"),
                    "warehouse", sku.getString("warehouse"), "isRushPurchase", "false", "rushPurchaseStatus", 0));
        }
        return o("skuInfoEntityList", list);
    }
}
