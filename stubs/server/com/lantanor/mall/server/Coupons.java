// Backend stand-in (test code, not part of the app): a user's coupons, kept in memory, and using one
// on an unpaid order. Written from io/api/UserCouponApi, OrderApi.useCoupon, CouponJson and the coupon
// screens (CouponFragment, ChooseCouponDialog).
//
// couponType "2" is a discount (typeMoney is the rate in 折, e.g. "9.5"), other types take typeMoney
// off. A coupon held by an order that is not cancelled counts as used.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import static com.lantanor.mall.server.Db.dec;
import static com.lantanor.mall.server.Db.money;
import static com.lantanor.mall.server.Db.o;

class Coupons {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Db db;
    /** userId -> that user's coupons; every user starts with the same three. */
    private final Map<String, JSONArray> byUser = new HashMap<>();

    Coupons(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("GET", "/coupon/list", this::list);
        s.on("POST", "/coupon/use", this::use);
    }

    private synchronized JSONArray mine(String userId) {
        JSONArray list = byUser.get(userId);
        if (list == null) {
            long now = System.currentTimeMillis();
            list = new JSONArray();
            list.add(coupon("1", "10.00", now - DAY, now + 30 * DAY));
            list.add(coupon("2", "9.5", now - DAY, now + 30 * DAY));
            list.add(coupon("1", "5.00", now - 40 * DAY, now - 10 * DAY));
            byUser.put(userId, list);
        }
        return list;
    }

    private JSONObject coupon(String type, String typeMoney, long start, long end) {
        String id = db.id();
        return o("id", "c" + id, "userCouponId", id, "couponType", type, "typeMoney", typeMoney,
                "useStartDate", Db.time(start), "useEndDate", Db.time(end), "start", start, "end", end, "orderId", null);
    }

    private boolean used(JSONObject c) {
        JSONObject order = c.getString("orderId") == null ? null : db.orders.get(c.getString("orderId"));
        return order != null && !"6".equals(order.getString("status"));
    }

    private boolean effective(JSONObject c) {
        long now = System.currentTimeMillis();
        return !used(c) && c.getLongValue("start") <= now && now <= c.getLongValue("end");
    }

    private static JSONObject view(JSONObject c) {
        JSONObject v = c.clone();
        v.remove("start");
        v.remove("end");
        v.remove("orderId");
        return v;
    }

    private Object list(Req r) {
        JSONArray effective = new JSONArray();
        JSONArray invalid = new JSONArray();
        for (Object x : mine(r.uid())) {
            JSONObject c = (JSONObject) x;
            (effective(c) ? effective : invalid).add(view(c));
        }
        return o("effectiveCoupons", effective, "invalidCoupons", invalid);
    }

    /** userCouponId "-1" takes the order's coupon off; another id replaces it. */
    private synchronized Object use(Req r) {
        String userId = r.uid();
        JSONObject order = db.orders.get(r.need("orderId"));
        if (order == null || !userId.equals(order.getString("userId"))) {
            throw new Req.Fail(-100, "订单不存在");
        }
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单状态已变更");
        }
        String userCouponId = r.need("userCouponId");
        JSONObject chosen = null;
        if (!"-1".equals(userCouponId)) {
            for (Object x : mine(userId)) {
                JSONObject c = (JSONObject) x;
                if (userCouponId.equals(c.getString("userCouponId"))
                        && (effective(c) || order.getString("id").equals(c.getString("orderId")))) {
                    chosen = c;
                }
            }
            if (chosen == null) {
                throw new Req.Fail(-100, "优惠券不可用");
            }
        }
        // the price without a coupon is kept on the order the first time one is used
        if (!order.containsKey("priceBeforeCoupon")) {
            order.put("priceBeforeCoupon", order.getString("actualPrice"));
        }
        for (Object x : mine(userId)) {
            JSONObject c = (JSONObject) x;
            if (order.getString("id").equals(c.getString("orderId"))) {
                c.put("orderId", null);
            }
        }
        BigDecimal price = dec(order.get("priceBeforeCoupon"));
        BigDecimal off = BigDecimal.ZERO;
        if (chosen != null) {
            chosen.put("orderId", order.getString("id"));
            if ("2".equals(chosen.getString("couponType"))) {
                BigDecimal rate = dec(chosen.get("typeMoney")).divide(BigDecimal.TEN, 4, RoundingMode.HALF_UP);
                off = price.subtract(price.multiply(rate)).setScale(2, RoundingMode.HALF_UP);
            } else {
                off = dec(chosen.get("typeMoney")).min(price);
            }
        }
        order.put("actualPrice", money(price.subtract(off)));
        order.put("couponAmount", money(off));
        order.put("userCouponId", chosen == null ? null : chosen.getString("userCouponId"));
        return null;
    }
}
