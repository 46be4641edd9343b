// Backend stand-in (test code, not part of the app): member level (role) and growth value, fans
// and team computed from the inviter links (parentId), estimated earnings (a 5% commission on the
// paid orders of one's direct fans), VIP upgrade requests, member-centre config, recharge types.
// Written from MemberApi and the VIP / fans screens.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static com.lantanor.mall.server.Db.money;
import static com.lantanor.mall.server.Db.o;

class Members {

    static final BigDecimal COMMISSION = new BigDecimal("0.05");
    private final Db db;

    Members(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("POST", "/userAccount/memberInfo", this::memberInfo);
        s.on("GET", "/memberCenterConfig/detailByMember", r -> memberCenterConfig());
        s.on("POST", "/userAccount/getEstimateSum", this::estimateSum);
        s.on("GET", "/userAccount/findEstimateSum", this::findEstimateSum);
        s.on("GET", "/userAccount/getMyGrowthValueInfo", this::growthInfo);
        s.on("GET", "/userAccount/growthValue/detail", this::growthDetail);
        s.on("GET", "/user/getNextRoleInfo", this::nextRoleInfo);
        s.on("GET", "/vipUpRequest/status", this::vipRequestStatus);
        s.on("POST", "/vipUpRequest/submitToAdd", this::submitVipRequest);
        s.on("GET", "/teamFramework/whaleFans", r -> o("fans", byRole(subtree(r.uid())), "total", subtree(r.uid()).size()));
        s.on("GET", "/teamFramework/whaleFans/page", r -> fansPage(r, subtree(r.uid())));
        s.on("GET", "/teamFramework/directlyUnderFans", r -> byRole(direct(r.uid())));
        s.on("GET", "/teamFramework/directlyUnderFans/page", this::directPage);
        s.on("GET", "/teamFramework/directlyUnderFans/detail", this::fanDetail);
        s.on("GET", "/teamFramework/countFansUser", this::countNewFans);
        s.on("GET", "/userAccount/getMassageDeviceNum", r -> String.valueOf(r.user().getIntValue("massageDeviceNum")));
        s.on("GET", "/rechargeType/list", r -> new MallServer.Raw(JSON.toJSONString(db.rechargeTypes)));
        s.on("GET", "/rechargeType/getRechargeRate", this::rechargeRate);
        s.on("GET", "/rechargeType/listRechargeAmounts", r -> rechargeAmounts());
        s.on("POST", "/stocksRecord", this::stocksRecord);
        s.on("GET", "/profitBill/order", this::orderProfits);
    }

    // ---- roles and growth ----

    static int threshold(String roleId) {
        return Integer.parseInt(Db.role(roleId)[3]);
    }

    /** Growth needed for the role above the user's (the top role's own when at the top). */
    static int nextRoleGrowth(JSONObject user) {
        boolean above = false;
        for (String[] role : Db.ROLES) {
            if (above) {
                return Integer.parseInt(role[3]);
            }
            above = role[0].equals(user.getString("roleId"));
        }
        return threshold(user.getString("roleId"));
    }

    /** Adds growth, logs it, and raises the role while the growth reaches the next threshold. */
    /** type as the growth list shows it: 1 converted old data, 2 own orders, 3 other. */
    static void addGrowth(Db db, JSONObject user, int value, int type, String orderLongId) {
        user.put("growthValue", user.getIntValue("growthValue") + value);
        db.ledger.add(o("userId", user.getString("userId"), "type", "growth", "growthValue", value, "growthType", type,
                "orderLongId", orderLongId, "time", Db.time(System.currentTimeMillis())));
        boolean above = false;
        for (String[] role : Db.ROLES) {
            if (above && user.getIntValue("growthValue") >= Integer.parseInt(role[3])) {
                user.put("roleId", role[0]);
            }
            above |= role[0].equals(user.getString("roleId"));
        }
    }

    private Object memberInfo(Req r) {
        JSONObject me = r.user();
        JSONObject u = r.has("userId") && db.users.containsKey(r.p("userId")) ? db.users.get(r.p("userId")) : me;
        return o("userId", u.getString("userId"), "roleId", u.getString("roleId"), "roleName", Db.role(u.getString("roleId"))[1],
                "stocks", u.getString("balance"), "growthValue", String.valueOf(u.getIntValue("growthValue")),
                "nickName", u.getString("nickName"), "headPortraitUrl", u.getString("headPortraitUrl"));
    }

    private Object memberCenterConfig() {
        JSONArray model = new JSONArray();
        JSONArray grow = new JSONArray();
        for (Object x : db.activities("banner")) {
            JSONObject a = (JSONObject) x;
            JSONObject m = o("id", a.getString("id"), "activityId", a.getString("activityId"), "storeyPic", a.getString("pic"),
                    "redirect", a.getString("redirect"), "redirectType", a.getString("redirectType"), "redirectTitle", a.getString("title"));
            model.add(m);
            grow.add(m);
        }
        return o("model", model, "babyGrowBackModel", grow);
    }

    private Object growthInfo(Req r) {
        JSONObject u = r.user();
        int mine = u.getIntValue("growthValue");
        int next = nextRoleGrowth(u);
        int team = 0;
        JSONArray vip3 = new JSONArray();
        for (JSONObject fan : direct(u.getString("userId"))) {
            team += fan.getIntValue("growthValue");
            if (threshold(fan.getString("roleId")) >= threshold("13")) {
                vip3.add(o("teamRoleId", fan.getString("roleId"), "teamUserName", fan.getString("nickName"),
                        "teamUserHeadPortraitUrl", fan.getString("headPortraitUrl")));
            }
        }
        int rate = next <= 0 ? 100 : Math.min(100, mine * 100 / next);
        return o("myGrowthValue", String.valueOf(mine), "personalGrowthValue", String.valueOf(mine),
                "teamGrowthValue", String.valueOf(team), "nextGrowthValue", String.valueOf(next),
                "subtractGrowthValue", String.valueOf(Math.max(0, next - mine)), "rate", rate + "%",
                "vip3Num", vip3.size(), "inviteVip3Num", vip3.size(), "vip3List", vip3);
    }

    private Object growthDetail(Req r) {
        String userId = r.uid();
        List<JSONObject> log = Db.filter(db.ledger, e -> userId.equals(e.getString("userId")) && "growth".equals(e.getString("type")));
        java.util.Collections.reverse(log);
        int size = r.i("size", 10);
        JSONArray content = new JSONArray();
        for (JSONObject e : Db.page(log, r.i("page", 1), size)) {
            content.add(o("growthValue", String.valueOf(e.getIntValue("growthValue")), "orderLongId", e.getString("orderLongId"),
                    "time", e.getString("time"), "type", e.getIntValue("growthType")));
        }
        return o("content", content, "totalPages", Db.pages(log.size(), size), "totalElements", log.size());
    }

    private Object nextRoleInfo(Req r) {
        JSONObject u = r.user();
        boolean first = !u.getBooleanValue("roleInfoSeen");
        u.put("roleInfoSeen", true);
        return o("growthValue", String.valueOf(nextRoleGrowth(u)), "myGrowthValue", String.valueOf(u.getIntValue("growthValue")),
                "firstVisit", String.valueOf(first), "firstInitVisit", String.valueOf(first));
    }

    private Object vipRequestStatus(Req r) {
        JSONObject u = r.user();
        JSONObject last = null;
        for (JSONObject req : db.vipRequests) {
            if (u.getString("userId").equals(req.getString("userId"))) {
                last = req;
            }
        }
        boolean first = !u.getBooleanValue("vipRequestSeen");
        u.put("vipRequestSeen", true);
        return o("status", last == null ? "" : last.getString("status"),
                "rejectReason", last == null ? "" : last.getString("rejectReason"), "isFirstVisit", String.valueOf(first));
    }

    private Object submitVipRequest(Req r) {
        String userId = r.uid();
        for (JSONObject req : db.vipRequests) {
            if (userId.equals(req.getString("userId")) && "0".equals(req.getString("status"))) {
                throw new Req.Fail(-100, "已提交，请等待审核");
            }
        }
        db.vipRequests.add(o("id", db.id(), "userId", userId, "upVipRequestUrl", r.need("upVipRequestUrl"), "status", "0",
                "rejectReason", "", "time", Db.time(System.currentTimeMillis())));
        return null;
    }

    // ---- fans ----

    List<JSONObject> direct(String userId) {
        return Db.filter(db.users.values(), u -> userId.equals(u.getString("parentId")));
    }

    /** All fans below the user (fans of fans included). */
    List<JSONObject> subtree(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fan : direct(userId)) {
            out.add(fan);
            out.addAll(subtree(fan.getString("userId")));
        }
        return out;
    }

    private JSONArray byRole(List<JSONObject> fans) {
        JSONArray list = new JSONArray();
        for (String[] role : Db.ROLES) {
            int n = Db.filter(fans, f -> role[0].equals(f.getString("roleId"))).size();
            list.add(o("roleId", role[0], "roleName", role[1], "number", String.valueOf(n)));
        }
        return list;
    }

    private String lastLogin(String userId) {
        String t = "";
        for (JSONObject log : db.loginLogs) {
            if (userId.equals(log.getString("userId"))) {
                t = Db.time(log.getLongValue("time"));
            }
        }
        return t;
    }

    private List<JSONObject> filterFans(Req r, List<JSONObject> fans) {
        List<JSONObject> list = fans;
        if (r.has("roleId")) {
            list = Db.filter(list, f -> r.p("roleId").equals(f.getString("roleId")));
        }
        if (r.has("keyword")) {
            list = Db.filter(list, f -> Catalog.matches(f.getString("nickName") + " " + f.getString("phone"), r.p("keyword")));
        }
        Comparator<JSONObject> cmp = Comparator.comparingLong(f -> f.getLongValue("created"));
        if ("growthValue".equals(r.p("orderColumn"))) {
            cmp = Comparator.comparingInt(f -> f.getIntValue("growthValue"));
        }
        list.sort("asc".equalsIgnoreCase(r.p("order")) ? cmp : cmp.reversed());
        return list;
    }

    private Object fansPage(Req r, List<JSONObject> fans) {
        JSONObject me = r.user();
        long seen = me.getLongValue("fansSeenAt");
        List<JSONObject> list = filterFans(r, fans);
        int size = r.i("pageSize", 10);
        JSONArray out = new JSONArray();
        for (JSONObject f : Db.page(list, r.i("pageNo", 1), size)) {
            out.add(o("userId", f.getString("userId"), "nickName", f.getString("nickName"), "headPortraitUrl", f.getString("headPortraitUrl"),
                    "roleId", f.getString("roleId"), "created", Db.time(f.getLongValue("created")),
                    "isNew", String.valueOf(f.getLongValue("created") > seen)));
        }
        me.put("fansSeenAt", System.currentTimeMillis());
        return o("list", out, "pages", Db.pages(list.size(), size), "total", list.size());
    }

    /** Paid orders (paid, shipped or finished) of these users. */
    private List<JSONObject> paidOrders(List<JSONObject> users) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : users) {
            for (JSONObject order : db.ordersOf(u.getString("userId"))) {
                String st = order.getString("status");
                if ("1".equals(st) || "2".equals(st) || "3".equals(st)) {
                    out.add(order);
                }
            }
        }
        return out;
    }

    private Object directPage(Req r) {
        JSONObject me = r.user();
        String parentId = r.p("parentId", me.getString("userId"));
        List<JSONObject> list = filterFans(r, direct(parentId));
        int size = r.i("pageSize", 10);
        JSONArray out = new JSONArray();
        for (JSONObject f : Db.page(list, r.i("pageNo", 1), size)) {
            List<JSONObject> own = paidOrders(java.util.Collections.singletonList(f));
            List<JSONObject> sold = paidOrders(direct(f.getString("userId")));
            out.add(o("userId", f.getString("userId"), "nickName", f.getString("nickName"), "headPortraitUrl", f.getString("headPortraitUrl"),
                    "roleId", f.getString("roleId"), "growthValue", String.valueOf(f.getIntValue("growthValue")),
                    "stocks", f.getString("balance"), "fans", byRole(direct(f.getString("userId"))),
                    "pullNewNumber", String.valueOf(direct(f.getString("userId")).size()), "buyNumber", String.valueOf(own.size()),
                    "saleNumber", String.valueOf(sold.size()), "loginTime", lastLogin(f.getString("userId"))));
        }
        if (parentId.equals(me.getString("userId"))) {
            me.put("fansSeenAt", System.currentTimeMillis());
        }
        return o("list", out, "pages", Db.pages(list.size(), size), "total", list.size());
    }

    private Object fanDetail(Req r) {
        JSONObject me = r.user();
        JSONObject f = db.users.get(r.need("userId"));
        if (f == null || !me.getString("userId").equals(f.getString("parentId"))) {
            throw new Req.Fail(-100, "不是您的直属粉丝");
        }
        List<JSONObject> sold = paidOrders(direct(f.getString("userId")));
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal monthAmount = BigDecimal.ZERO;
        int monthNumber = 0;
        for (JSONObject order : sold) {
            all = all.add(Db.dec(order.get("actualPrice")));
            if (order.getLongValue("createdAt") >= month.getTimeInMillis()) {
                monthAmount = monthAmount.add(Db.dec(order.get("actualPrice")));
                monthNumber++;
            }
        }
        return o("userInfo", o("userId", f.getString("userId"), "nickName", f.getString("nickName"),
                        "headPortraitUrl", f.getString("headPortraitUrl"), "roleId", f.getString("roleId"),
                        "parentId", f.getString("parentId"), "stocks", f.getString("balance"),
                        "points", String.valueOf(f.getIntValue("growthValue")), "created", Db.time(f.getLongValue("created")),
                        "loginTime", lastLogin(f.getString("userId"))),
                "dynamicSaleOutline", o("saleAmount", money(all), "saleNumber", sold.size(), "monthSaleAmount", money(monthAmount),
                        "monthSaleNumber", monthNumber, "saleAmountOfA", "0.00", "saleNumberOfA", 0,
                        "monthSaleAmountOfA", "0.00", "monthSaleNumberOfA", 0, "recentDays", 30),
                "investmentPublicSentiments", new JSONArray());
    }

    /** Direct fans the user has not seen yet on the fans pages (the Mine tab badge). */
    private Object countNewFans(Req r) {
        JSONObject me = r.user();
        long seen = me.getLongValue("fansSeenAt");
        return String.valueOf(Db.filter(direct(me.getString("userId")), f -> f.getLongValue("created") > seen).size());
    }

    // ---- earnings ----

    private BigDecimal commission(List<JSONObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            sum = sum.add(Db.dec(order.get("actualPrice")).multiply(COMMISSION));
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    private Object estimateSum(Req r) {
        List<JSONObject> orders = paidOrders(direct(r.uid()));
        BigDecimal settled = commission(Db.filter(orders, o -> "3".equals(o.getString("status"))));
        BigDecimal pending = commission(Db.filter(orders, o -> !"3".equals(o.getString("status"))));
        return o("retailTotal", money(pending), "retailSum", money(pending), "payBackSum", money(settled),
                "payBackTotal", money(settled), "totalEstimateSum", money(pending.add(settled)),
                "recommendSum", "0.00", "investmentSum", "0.00", "investmentNumber", "0", "platformSum", "0.00",
                "platformRewardPoints", "0");
    }

    private Object findEstimateSum(Req r) {
        List<JSONObject> orders = paidOrders(direct(r.uid()));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long month = c.getTimeInMillis();
        return o("today", money(commission(Db.filter(orders, o -> o.getLongValue("createdAt") >= today))),
                "month", money(commission(Db.filter(orders, o -> o.getLongValue("createdAt") >= month))),
                "total", money(commission(orders)));
    }

    /** Balance movements (pay, refund, withdraw) of the user, newest first. */
    private Object stocksRecord(Req r) {
        JSONObject u = r.user();
        List<JSONObject> list = Db.filter(db.ledger, e -> u.getString("userId").equals(e.getString("userId")) && e.containsKey("amount")
                && !"recharge".equals(e.getString("type")) && (!r.has("type") || "0".equals(r.p("type")) || r.p("type").equals(e.getString("type"))));
        java.util.Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (JSONObject e : Db.page(list, r.i("pageNo", 1), r.i("pageSize", 10))) {
            JSONObject order = e.getString("orderId") == null ? null : db.orders.get(e.getString("orderId"));
            out.add(o("createdTime", e.getString("time"), "longId", order == null ? "" : order.getString("longId"),
                    "nickName", u.getString("nickName"), "stock", e.getString("amount"), "type", e.getString("type")));
        }
        return out;
    }

    /** Commission per order line of the direct fans' paid orders; settlementTime "yyyy-MM" picks a month. */
    private Object orderProfits(Req r) {
        List<JSONObject> orders = paidOrders(direct(r.uid()));
        JSONArray all = new JSONArray();
        for (JSONObject order : orders) {
            if (r.has("settlementTime") && !order.getString("createdTime").startsWith(r.p("settlementTime"))) {
                continue;
            }
            for (Object x : order.getJSONArray("orderItemEntityList")) {
                JSONObject item = (JSONObject) x;
                if (r.has("keyword") && !Catalog.matches(item.getString("skuName") + " " + order.getString("longId"), r.p("keyword"))) {
                    continue;
                }
                all.add(o("orderNo", order.getString("longId"), "skuName", item.getString("skuName"), "skuPic", item.getString("pic"),
                        "num", item.getString("num"), "price", item.getString("skuActualPrice"), "freight", "0.00", "taxPrice", "0.00",
                        "rebate", money(Db.dec(item.get("actualSubtotal")).multiply(COMMISSION)), "payBack", "0.00",
                        "pointsDeduction", "0.00", "created", order.getString("createdTime"),
                        "receiveTime", order.getString("confirmReceiptTime"), "isFixedRebate", "false",
                        "isNewData", String.valueOf(!"3".equals(order.getString("status")))));
            }
        }
        int size = r.i("pageSize", 10);
        return o("list", Db.page(all, r.i("pageNo", 1), size), "pages", Db.pages(all.size(), size), "total", all.size());
    }

    private Object rechargeRate(Req r) {
        JSONObject u = r.user();
        for (JSONObject t : db.rechargeTypes) {
            if (threshold(t.getString("rechargeRoleId")) > threshold(u.getString("roleId"))) {
                return o("rechargeRoleId", t.getString("rechargeRoleId"), "rate", "1", "subtract", t.getString("money"));
            }
        }
        return o("rechargeRoleId", u.getString("roleId"), "rate", "1", "subtract", "0.00");
    }

    private Object rechargeAmounts() {
        JSONArray list = new JSONArray();
        for (JSONObject t : db.rechargeTypes) {
            list.add(t.getString("money"));
        }
        return list;
    }
}
