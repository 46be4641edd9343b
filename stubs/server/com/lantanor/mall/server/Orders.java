// Backend stand-in (test code, not part of the app): pre-orders, orders and their states, payment
// (balance pays here; WeChat / HF answer prepay data and leave the order unpaid -- only the
// server's Java call markPaid, the billing side, marks those paid), logistics, after-sales, growth
// on orders. Written from OrderApi, LogisticsApi, MemberApi.getGrowthRate and the order screens.
//
// Order status codes as the order screens read them: 0 waiting payment, 1 paid / waiting shipment,
// 2 shipped, 3 finished, 4 closed after a refund, 6 cancelled.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.lantanor.mall.server.Db.dec;
import static com.lantanor.mall.server.Db.money;
import static com.lantanor.mall.server.Db.o;

class Orders {

    static final long PAY_TIMEOUT = 30L * 60 * 1000;
    private final Db db;

    Orders(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("PUT", "/order/createOrder", this::createOrder);
        s.on("POST", "/order/findCreateOrder", this::findCreateOrder);
        s.on("POST", "/order/modifyAddress", this::modifyAddress);
        s.on("GET", "/order/verifyAddress", this::verifyAddress);
        s.on("PUT", "/order/submitOrder", this::submitOrder);
        s.on("GET", "/order/verifyUserRole", this::verifyUserRole);
        s.on("GET", "/sysDict/code/000000", r -> db.payChannel);
        s.on("POST", "/userAccount/consumptionBalance", this::payByBalance);
        s.on("POST", "/wxPay/appPay", this::wxPrepay);
        s.on("POST", "/hfPay/appPay", this::hfPrepay);
        s.on("GET", "/order/getUserOrderList", this::orderList);
        s.on("GET", "/order/getOrderStatusEachNum", this::statusCounts);
        s.on("POST", "/order/findOrderById", r -> detail(myOrder(r, r.need("orderId"))));
        s.on("POST", "/order/cancelOrder", this::cancel);
        s.on("POST", "/order/confirmReceipt", this::confirmReceipt);
        s.on("POST", "/userRealNameAuthRecord/realNameAuth", this::realNameAuth);
        s.on("PUT", "/salesReturn/create", this::createAfterSale);
        s.on("GET", "/salesReturn/findAllByPages", this::afterSaleList);
        s.on("POST", "/notAfterSale", this::notAfterSale);
        s.on("GET", "/notAfterSale/checkLastOrderToUp", this::checkLastOrderToUp);
        s.on("GET", "/order/getGrowthRate/*", this::growthRate);
        s.on("DELETE", "/express/findExpressByExpressCompanyAndNo", this::logistics);
    }

    // ---- pre-order ----

    private Object createOrder(Req r) {
        String userId = r.uid();
        JSONArray items = new JSONArray();
        String packageId = r.param("ordinaryPackageId");
        int packageNum = r.intParam("ordinaryPackageNum", 1);
        boolean fromCart = false;
        if (packageId != null && !packageId.isEmpty()) {
            JSONObject pkg = db.packages.get(packageId);
            if (pkg == null) {
                throw new Req.Fail(-100, "套餐不存在");
            }
            for (Object x : pkg.getJSONArray("items")) {
                JSONObject it = (JSONObject) x;
                items.add(o("skuId", it.getString("skuId"), "num", it.getIntValue("number") * packageNum));
            }
        } else if (r.json != null && r.json.getJSONArray("tempOrderItemList") != null) {
            for (Object x : r.json.getJSONArray("tempOrderItemList")) {
                JSONObject it = (JSONObject) x;
                items.add(o("skuId", it.getString("skuId"), "num", it.getIntValue("num")));
            }
        } else {
            fromCart = true;
            for (JSONObject line : db.cart(userId).values()) {
                if (line.getBooleanValue("checked")) {
                    items.add(o("skuId", line.getString("skuId"), "num", line.getIntValue("num")));
                }
            }
        }
        if (items.isEmpty()) {
            throw new Req.Fail(-100, "请选择商品");
        }
        checkStock(items);
        String defaultAddress = null;
        for (JSONObject a : db.addressesOf(userId)) {
            if (a.getBooleanValue("isDefault") || defaultAddress == null) {
                defaultAddress = a.getString("id");
            }
        }
        String randomId = UUID.randomUUID().toString().replace("-", "");
        db.preOrders.put(randomId, o("randomId", randomId, "userId", userId, "items", items, "fromCart", fromCart,
                "ordinaryPackageId", packageId, "ordinaryPackageNum", packageNum, "addressId", defaultAddress));
        return randomId;
    }

    private void checkStock(JSONArray items) {
        for (Object x : items) {
            JSONObject it = (JSONObject) x;
            JSONObject sku = db.skus.get(it.getString("skuId"));
            if (sku == null) {
                throw new Req.Fail(-100, "商品不存在");
            }
            if (it.getIntValue("num") <= 0) {
                throw new Req.Fail(-100, "购买数量不正确");
            }
            if (sku.getIntValue("stocks") < it.getIntValue("num")) {
                throw new Req.Fail(-100, sku.getString("skuName") + " 库存不足");
            }
        }
    }

    private JSONObject preOrder(Req r) {
        JSONObject pre = db.preOrders.get(r.need("randomId"));
        if (pre == null || !pre.getString("userId").equals(r.uid())) {
            throw new Req.Fail(-100, "订单已失效，请重新下单");
        }
        return pre;
    }

    /** Prices of a pre-order for its user: lines, retail, discounts, actual, growth. */
    private JSONObject price(JSONObject pre) {
        JSONObject user = db.users.get(pre.getString("userId"));
        String[] role = Db.role(user.getString("roleId"));
        JSONObject pkg = pre.getString("ordinaryPackageId") == null ? null : db.packages.get(pre.getString("ordinaryPackageId"));
        JSONArray lines = new JSONArray();
        BigDecimal retail = BigDecimal.ZERO;
        for (Object x : pre.getJSONArray("items")) {
            JSONObject it = (JSONObject) x;
            JSONObject sku = db.skus.get(it.getString("skuId"));
            JSONObject spu = db.spus.get(sku.getString("spuId"));
            BigDecimal subtotal = dec(sku.get("price")).multiply(new BigDecimal(it.getIntValue("num")));
            retail = retail.add(subtotal);
            lines.add(o("skuId", sku.getString("skuId"), "spuId", sku.getString("spuId"), "skuName", sku.getString("skuName"),
                    "pic", sku.getString("pic"), "properties", sku.getString("properties"),
                    "num", String.valueOf(it.getIntValue("num")), "price", sku.getString("price"),
                    "skuRetailPrice", sku.getString("price"), "oriPrice", sku.getString("oriPrice"),
                    "skuOriginalPrice", sku.getString("oriPrice"), "subtotal", money(subtotal),
                    "stocks", String.valueOf(sku.getIntValue("stocks")), "taxPrice", "0.00",
                    "profitType", spu.getString("profitType"), "tradeType", spu.getString("tradeType"),
                    "warehouse", sku.getString("warehouse"), "growthValueType", "1", "growthValueRate", "1"));
        }
        BigDecimal packageDiscount = BigDecimal.ZERO;
        BigDecimal roleDiscount = BigDecimal.ZERO;
        if (pkg != null) {
            BigDecimal packagePrice = dec(pkg.get("price")).multiply(new BigDecimal(pre.getIntValue("ordinaryPackageNum")));
            packageDiscount = retail.subtract(packagePrice).max(BigDecimal.ZERO);
        } else {
            roleDiscount = retail.multiply(BigDecimal.ONE.subtract(new BigDecimal(role[2]))).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal actual = retail.subtract(packageDiscount).subtract(roleDiscount);
        for (Object x : lines) {
            JSONObject line = (JSONObject) x;
            BigDecimal share = retail.signum() == 0 ? BigDecimal.ZERO
                    : dec(line.get("subtotal")).multiply(actual).divide(retail, 2, RoundingMode.HALF_UP);
            line.put("actualSubtotal", money(share));
            line.put("growthValue", String.valueOf(share.intValue()));
        }
        JSONObject out = o("skuInfoEntityList", lines, "retailPrice", money(retail), "actualPrice", money(actual),
                "originalPrice", money(retail), "roleDiscountAmount", money(roleDiscount),
                "roleDiscountDesc", roleDiscount.signum() > 0 ? role[1] + "专享价" : "",
                "packageDiscountAmount", money(packageDiscount), "taxPrice", "0.00", "discountPrice", money(roleDiscount.add(packageDiscount)),
                "growthValue", String.valueOf(actual.intValue()), "stocks", user.getString("balance"));
        if (pkg != null) {
            JSONArray rel = new JSONArray();
            for (Object x : pkg.getJSONArray("items")) {
                JSONObject it = (JSONObject) x;
                JSONObject sku = db.skus.get(it.getString("skuId"));
                rel.add(o("skuId", sku.getString("skuId"), "number", String.valueOf(it.getIntValue("number")),
                        "ordinaryPackageId", pkg.getString("ordinaryPackageId"), "skuRetailPrice", sku.getString("price")));
            }
            out.put("ordinaryPackageId", pkg.getString("ordinaryPackageId"));
            out.put("ordinaryPackageNum", String.valueOf(pre.getIntValue("ordinaryPackageNum")));
            out.put("ordinaryPackageDto", o("ordinaryPackageId", pkg.getString("ordinaryPackageId"), "name", pkg.getString("name"),
                    "pic", Catalog.firstPic(pkg), "price", pkg.getString("price"), "type", pkg.getString("type"),
                    "skuTotalPrice", money(db.packageSkuTotal(pkg, "price")), "ordinarySkuRelationList", rel));
        }
        return out;
    }

    private Object findCreateOrder(Req r) {
        JSONObject pre = preOrder(r);
        JSONObject out = price(pre);
        JSONObject address = pre.getString("addressId") == null ? null : db.addresses.get(pre.getString("addressId"));
        out.put("defaultAddress", address == null ? null : Addresses.view(address));
        return out;
    }

    private Object modifyAddress(Req r) {
        JSONObject pre = preOrder(r);
        JSONObject address = db.addresses.get(r.need("addressId"));
        if (address == null || !address.getString("userId").equals(r.uid())) {
            throw new Req.Fail(-100, "地址不存在");
        }
        String before = price(pre).getString("actualPrice");
        pre.put("addressId", address.getString("id"));
        // "true" tells the screen that the total changed with the address (no freight here: same total)
        return String.valueOf(!before.equals(price(pre).getString("actualPrice")));
    }

    private Object verifyAddress(Req r) {
        JSONObject pre = preOrder(r);
        String addressId = pre.getString("addressId");
        if (addressId == null || !db.addresses.containsKey(addressId)) {
            throw new Req.Fail(-100, "请选择收货地址");
        }
        return "true";
    }

    private Object submitOrder(Req r) {
        JSONObject pre = preOrder(r);
        String userId = pre.getString("userId");
        JSONObject address = pre.getString("addressId") == null ? null : db.addresses.get(pre.getString("addressId"));
        if (address == null) {
            throw new Req.Fail(-100, "请选择收货地址");
        }
        checkStock(pre.getJSONArray("items"));
        JSONObject priced = price(pre);
        String orderId = db.id();
        long now = System.currentTimeMillis();
        String longId = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now)) + orderId;
        JSONArray items = new JSONArray();
        for (Object x : priced.getJSONArray("skuInfoEntityList")) {
            JSONObject line = (JSONObject) x;
            JSONObject sku = db.skus.get(line.getString("skuId"));
            sku.put("stocks", sku.getIntValue("stocks") - line.getIntValue("num"));
            JSONObject item = line.clone();
            item.put("id", db.id());
            item.put("orderId", orderId);
            item.put("longId", longId);
            item.put("isAfterSale", "0");
            item.put("skuActualPrice", money(dec(line.get("actualSubtotal")).divide(new BigDecimal(line.getIntValue("num")), 2, RoundingMode.HALF_UP)));
            // an order line's subtotal is what was paid for it: the after-sale screen sends it back as the refund
            item.put("subtotal", line.getString("actualSubtotal"));
            items.add(item);
        }
        JSONObject order = o("id", orderId, "longId", longId, "userId", userId, "status", "0",
                "createdAt", now, "createdTime", Db.time(now),
                "orderType", r.param("orderType", "0"), "postScript", r.param("postScript", ""), "identityCard", r.param("identityCard", ""),
                "consignee", address.getString("consignee"), "phone", address.getString("phone"),
                "country", address.getString("country"), "province", address.getString("province"),
                "city", address.getString("city"), "district", address.getString("district"),
                "detailedAddress", address.getString("detailedAddress"),
                "retailPrice", priced.getString("retailPrice"), "actualPrice", priced.getString("actualPrice"),
                "roleDiscountAmount", priced.getString("roleDiscountAmount"), "roleDiscountDesc", priced.getString("roleDiscountDesc"),
                "packageDiscountAmount", priced.getString("packageDiscountAmount"), "taxPrice", "0.00",
                "growthValue", priced.getString("growthValue"), "ordinaryPackageId", pre.getString("ordinaryPackageId"),
                "ordinaryPackageType", pre.getString("ordinaryPackageId") == null ? null : db.packages.get(pre.getString("ordinaryPackageId")).getString("type"),
                "notAfterSale", "false", "growthCredited", false, "events", new JSONArray(), "orderItemEntityList", items);
        db.orders.put(orderId, order);
        if (pre.getBooleanValue("fromCart")) {
            Map<String, JSONObject> cart = db.cart(userId);
            for (Object x : items) {
                cart.remove(((JSONObject) x).getString("skuId"));
            }
        }
        db.preOrders.remove(pre.getString("randomId"));
        return o("orderId", orderId, "longId", longId);
    }

    // ---- orders ----

    /** Unpaid orders older than the pay timeout are cancelled (and their stock returned). */
    private void expire() {
        long now = System.currentTimeMillis();
        for (JSONObject order : db.orders.values()) {
            if ("0".equals(order.getString("status")) && now - order.getLongValue("createdAt") > PAY_TIMEOUT) {
                cancelOrder(order);
            }
        }
    }

    private JSONObject myOrder(Req r, String orderId) {
        expire();
        JSONObject order = db.orders.get(orderId);
        if (order == null) {
            for (JSONObject o : db.orders.values()) {
                if (o.getString("longId").equals(orderId)) {
                    order = o;
                }
            }
        }
        if (order == null || !order.getString("userId").equals(r.uid())) {
            throw new Req.Fail(-100, "订单不存在");
        }
        return order;
    }

    private JSONObject view(JSONObject order) {
        JSONObject v = order.clone();
        v.remove("events");
        v.remove("growthCredited");
        v.put("created", order.getString("createdTime"));
        v.put("showItemGrowthValue", order.getString("growthValue"));
        v.put("subPrice", money(dec(order.get("retailPrice")).subtract(dec(order.get("actualPrice")))));
        JSONArray items = order.getJSONArray("orderItemEntityList");
        v.put("tempGoods", items.isEmpty() ? null : items.get(0));
        if ("0".equals(order.getString("status"))) {
            v.put("closeTime", Math.max(0, order.getLongValue("createdAt") + PAY_TIMEOUT - System.currentTimeMillis()));
        }
        return v;
    }

    private Object detail(JSONObject order) {
        return view(order);
    }

    private Object orderList(Req r) {
        String userId = r.uid();
        expire();
        String status = r.param("status");
        String keys = r.param("searchKeys");
        List<JSONObject> list = Db.filter(db.ordersOf(userId), o -> {
            if (status != null && !status.isEmpty() && !status.equals(o.getString("status"))) {
                return false;
            }
            if (keys == null || keys.isEmpty()) {
                return true;
            }
            StringBuilder text = new StringBuilder(o.getString("longId"));
            for (Object x : o.getJSONArray("orderItemEntityList")) {
                text.append(' ').append(((JSONObject) x).getString("skuName"));
            }
            return Catalog.matches(text.toString(), keys);
        });
        JSONArray out = new JSONArray();
        for (JSONObject o : Db.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10))) {
            out.add(view(o));
        }
        return out;
    }

    private Object statusCounts(Req r) {
        String userId = r.uid();
        expire();
        int[] n = new int[7];
        for (JSONObject o : db.ordersOf(userId)) {
            n[Integer.parseInt(o.getString("status"))]++;
        }
        int open = Db.filter(db.afterSales.values(), a -> userId.equals(a.getString("userId"))
                && ("0".equals(a.getString("status")) || "1".equals(a.getString("status")))).size();
        return o("WAIT_PAY", String.valueOf(n[0]), "WAIT_SHIPMENTS", String.valueOf(n[1]), "SHIPPED", String.valueOf(n[2]),
                "DONE", String.valueOf(n[3]), "CLOSED", String.valueOf(n[4]), "CANCELED", String.valueOf(n[6]),
                "SALES_RETURN", String.valueOf(open), "INVALID_ORDER", "0");
    }

    private void cancelOrder(JSONObject order) {
        for (Object x : order.getJSONArray("orderItemEntityList")) {
            JSONObject item = (JSONObject) x;
            JSONObject sku = db.skus.get(item.getString("skuId"));
            sku.put("stocks", sku.getIntValue("stocks") + item.getIntValue("num"));
        }
        order.put("status", "6");
        order.put("cancelTime", Db.time(System.currentTimeMillis()));
    }

    private Object cancel(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单当前状态不能取消");
        }
        cancelOrder(order);
        return null;
    }

    private Object confirmReceipt(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        if (!"2".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单当前状态不能确认收货");
        }
        order.put("status", "3");
        order.put("confirmReceiptTime", Db.time(System.currentTimeMillis()));
        track(order, "已签收，感谢使用");
        creditGrowth(order);
        return null;
    }

    void markPaid(JSONObject order, String tradeType) {
        if (order == null || !"0".equals(order.getString("status"))) {
            throw new IllegalStateException("order is not waiting for payment");
        }
        order.put("status", "1");
        order.put("payTime", Db.time(System.currentTimeMillis()));
        order.put("payType", tradeType);
    }

    void ship(JSONObject order, String company, String sn) {
        if (order == null || !"1".equals(order.getString("status"))) {
            throw new IllegalStateException("order is not waiting for shipment");
        }
        order.put("status", "2");
        order.put("deliveryCompany", company);
        order.put("deliverySn", sn);
        order.put("shipTime", Db.time(System.currentTimeMillis()));
        track(order, "商家已发货，" + company + " 运单号 " + sn);
    }

    void track(JSONObject order, String remark) {
        order.getJSONArray("events").add(o("datetime", Db.time(System.currentTimeMillis()), "remark", remark,
                "zone", order.getString("city")));
    }

    private void creditGrowth(JSONObject order) {
        if (order.getBooleanValue("growthCredited")) {
            return;
        }
        order.put("growthCredited", true);
        JSONObject user = db.users.get(order.getString("userId"));
        Members.addGrowth(db, user, order.getIntValue("growthValue"), 2, order.getString("longId"));
    }

    // ---- payment ----

    private Object payByBalance(Req r) {
        JSONObject order = myOrder(r, r.has("orderId") ? r.param("orderId") : r.need("longId"));
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单状态已变更");
        }
        JSONObject user = r.user();
        BigDecimal price = dec(order.get("actualPrice"));
        BigDecimal balance = dec(user.get("balance"));
        if (balance.compareTo(price) < 0) {
            throw new Req.Fail(-100, "余额不足");
        }
        user.put("balance", money(balance.subtract(price)));
        db.ledger.add(o("userId", user.getString("userId"), "type", "consume", "amount", money(price.negate()),
                "orderId", order.getString("id"), "time", Db.time(System.currentTimeMillis())));
        markPaid(order, "balance");
        return null;
    }

    private JSONObject orderByLongId(Req r) {
        return myOrder(r, r.need("longId"));
    }

    /** WeChat app pay: answers the prepay parameters the WeChat SDK needs; the order stays unpaid. */
    private Object wxPrepay(Req r) {
        JSONObject order = orderByLongId(r);
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单状态已变更");
        }
        long cents = dec(order.get("actualPrice")).movePointRight(2).longValue();
        if (r.has("price") && Long.parseLong(r.param("price")) != cents) {
            throw new Req.Fail(-100, "支付金额不符");
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String appId = "wx0000000000000000";
        String partnerId = "1900000000";
        order.put("prepayId", prepayId);
        String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
        return o("appid", appId, "partnerid", partnerId, "prepayid", prepayId, "packages", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp, "sign", sign);
    }

    /** HF channel pay: answers the pay page link; the order stays unpaid. */
    private Object hfPrepay(Req r) {
        JSONObject order = orderByLongId(r);
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单状态已变更");
        }
        String payNo = UUID.randomUUID().toString().replace("-", "");
        order.put("hfPayNo", payNo);
        return o("aliPayH5Url", "https://api.shop.example/hfPay/h5?longId=" + order.getString("longId")
                + "&amount=" + order.getString("actualPrice") + "&payNo=" + payNo);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object verifyUserRole(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        if (!"0".equals(order.getString("status"))) {
            throw new Req.Fail(-100, "订单状态已变更");
        }
        return "true";
    }

    /** Real-name check: a name and an 18-digit resident id with a valid check digit -> 1, else 0. */
    private Object realNameAuth(Req r) {
        JSONObject user = r.user();
        String name = r.param("name", "").trim();
        String id = r.param("idCard", "").trim().toUpperCase();
        boolean ok = !name.isEmpty() && validIdCard(id);
        if (ok) {
            user.put("realName", name);
            user.put("idCard", id);
        }
        return ok ? 1 : 0;
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- after-sales, growth, logistics ----

    private Object createAfterSale(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        String st = order.getString("status");
        if (!"1".equals(st) && !"2".equals(st) && !"3".equals(st)) {
            throw new Req.Fail(-100, "订单当前状态不能申请售后");
        }
        if ("true".equals(order.getString("notAfterSale"))) {
            throw new Req.Fail(-100, "该订单已放弃售后");
        }
        JSONObject item = null;
        for (Object x : order.getJSONArray("orderItemEntityList")) {
            if (((JSONObject) x).getString("id").equals(r.need("orderItemId"))) {
                item = (JSONObject) x;
            }
        }
        if (item == null) {
            throw new Req.Fail(-100, "商品不存在");
        }
        if (!"0".equals(item.getString("isAfterSale"))) {
            throw new Req.Fail(-100, "该商品已申请售后");
        }
        BigDecimal amount = r.has("returnAmount") ? dec(r.param("returnAmount")) : dec(item.get("actualSubtotal"));
        if (amount.signum() < 0 || amount.compareTo(dec(item.get("actualSubtotal"))) > 0) {
            throw new Req.Fail(-100, "退款金额不能超过实付金额");
        }
        item.put("isAfterSale", "1");
        String id = db.id();
        long now = System.currentTimeMillis();
        db.afterSales.put(id, o("id", id, "afterSaleLongId", "AS" + order.getString("longId") + id, "userId", r.uid(),
                "orderId", order.getString("id"), "longId", order.getString("longId"), "orderItemId", item.getString("id"),
                "afterSaleType", r.param("afterSaleType", "1"), "reason", r.param("reason", ""), "returnAmount", money(amount),
                "contacts", r.param("contacts", ""), "phone", r.param("phone", ""), "description", r.param("description", ""),
                "proofPics", r.param("proofPics", ""), "status", "0", "createdAt", now, "createdTime", Db.time(now),
                "modifiedTime", Db.time(now), "skuName", item.getString("skuName"), "skuPic", item.getString("pic"),
                "skuProperties", item.getString("properties"), "num", item.getString("num"),
                "skuActualPrice", item.getString("skuActualPrice"), "skuRetailPrice", item.getString("skuRetailPrice"),
                "skuOriginalPrice", item.getString("oriPrice")));
        return null;
    }

    private Object afterSaleList(Req r) {
        String userId = r.uid();
        List<JSONObject> list = Db.filter(db.afterSales.values(), a -> userId.equals(a.getString("userId")));
        list.sort((a, b) -> Long.compare(b.getLongValue("createdAt"), a.getLongValue("createdAt")));
        return Db.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
    }

    /** Back-office refund: money back (to the balance when paid with it), stock back, order closed when all refunded. */
    void refund(String afterSaleId) {
        JSONObject as = db.afterSales.get(afterSaleId);
        if (as == null || "2".equals(as.getString("status")) || "3".equals(as.getString("status"))) {
            throw new IllegalStateException("no open after-sale " + afterSaleId);
        }
        JSONObject order = db.orders.get(as.getString("orderId"));
        as.put("status", "2");
        as.put("modifiedTime", Db.time(System.currentTimeMillis()));
        JSONObject user = db.users.get(order.getString("userId"));
        if ("balance".equals(order.getString("payType"))) {
            user.put("balance", money(dec(user.get("balance")).add(dec(as.get("returnAmount")))));
            db.ledger.add(o("userId", user.getString("userId"), "type", "refund", "amount", as.getString("returnAmount"),
                    "orderId", order.getString("id"), "time", Db.time(System.currentTimeMillis())));
        }
        boolean all = true;
        for (Object x : order.getJSONArray("orderItemEntityList")) {
            JSONObject item = (JSONObject) x;
            if (item.getString("id").equals(as.getString("orderItemId"))) {
                item.put("isAfterSale", "2");
                JSONObject sku = db.skus.get(item.getString("skuId"));
                sku.put("stocks", sku.getIntValue("stocks") + item.getIntValue("num"));
            }
            all &= "2".equals(item.getString("isAfterSale"));
        }
        if (all) {
            order.put("status", "4");
        }
    }

    /** Next role the user reaches with this paid order's growth, or "". */
    private String nextRole(JSONObject user, JSONObject order) {
        int growth = user.getIntValue("growthValue") + (order.getBooleanValue("growthCredited") ? 0 : order.getIntValue("growthValue"));
        String current = user.getString("roleId");
        String next = "";
        boolean above = false;
        for (String[] role : Db.ROLES) {
            if (above && growth >= Integer.parseInt(role[3])) {
                next = role[0];
            }
            above |= role[0].equals(current);
        }
        return next;
    }

    private Object checkLastOrderToUp(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        String st = order.getString("status");
        if (!"1".equals(st) && !"2".equals(st) && !"3".equals(st)) {
            return "";
        }
        return nextRole(r.user(), order);
    }

    /** The user gives up after-sales on this order to be upgraded now with its growth. */
    private Object notAfterSale(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        JSONObject user = r.user();
        String role = nextRole(user, order);
        if (role.isEmpty() || (r.has("roleId") && !role.equals(r.param("roleId")))) {
            throw new Req.Fail(-100, "暂不满足升级条件");
        }
        for (Object x : order.getJSONArray("orderItemEntityList")) {
            if (!"0".equals(((JSONObject) x).getString("isAfterSale"))) {
                throw new Req.Fail(-100, "订单已申请售后");
            }
        }
        order.put("notAfterSale", "true");
        creditGrowth(order);
        return role;
    }

    private Object growthRate(Req r) {
        JSONObject order = myOrder(r, r.pathVar);
        JSONObject user = r.user();
        int mine = user.getIntValue("growthValue");
        int orderGrowth = order.getBooleanValue("growthCredited") ? 0 : order.getIntValue("growthValue");
        int roleGrowth = Members.nextRoleGrowth(user);
        return o("growthValue", String.valueOf(orderGrowth), "myGrowthValue", String.valueOf(mine),
                "roleGrowthValue", String.valueOf(roleGrowth),
                "subtractGrowthValue", String.valueOf(Math.max(0, roleGrowth - mine - orderGrowth)));
    }

    private Object logistics(Req r) {
        JSONObject order = myOrder(r, r.need("orderId"));
        if (order.getString("deliverySn") == null) {
            throw new Req.Fail(-100, "暂无物流信息");
        }
        // oldest first: the trace view turns the list round and shows the newest on top
        JSONArray events = new JSONArray(new ArrayList<>(order.getJSONArray("events")));
        return o("com", order.getString("deliveryCompany"), "no", order.getString("deliverySn"),
                "orderId", order.getString("id"), "status", "3".equals(order.getString("status")) ? "3" : "1",
                "list", events);
    }
}
