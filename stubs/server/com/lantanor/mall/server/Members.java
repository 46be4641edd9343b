// Backend stand-in (test code, not part of the app): member level (role) and growth value, fans
// and team computed from the inviter links (parentId), estimated earnings (a 5% commission on the
// paid orders of one's direct fans), VIP upgrade requests, member-centre config, recharge types,
// service cards (uses of the massage devices: bought as goods, activated per order, given to
// another user by phone, used on a scanned device), the monthly promotion subsidy of the team and
// the investment lists. Written from MemberApi and the VIP / fans / service-card screens.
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

    /** Massage devices by the code their QR sticker carries: deviceId, name. */
    private final java.util.Map<String, JSONObject> devices = new java.util.LinkedHashMap<>();
    /** Service cards given from one user to another, oldest first. */
    private final List<JSONObject> donations = new ArrayList<>();
    /** Card uses gained (type 1, activation of an order) and spent (type 2, a device used), oldest first. */
    private final List<JSONObject> cardRecords = new ArrayList<>();

    Members(Db db) {
        this.db = db;
        devices.put("MD0001", o("deviceId", "D0001", "name", "循经调理仪 A01"));
        devices.put("MD0002", o("deviceId", "D0002", "name", "循经调理仪 A02"));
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
        s.on("GET", "/massageDevice/listMassageDeviceOrdersPage", this::cardOrders);
        s.on("POST", "/massageDevice/active", this::activateCards);
        s.on("POST", "/userAccount/donateMassageDevice", this::donateCards);
        s.on("GET", "/massageDevice/listDonateRecordPage", this::donationPage);
        s.on("GET", "/massageDevice/listMassageDeviceConsumeRecordPage", this::cardRecordPage);
        s.on("POST", "/massageDevice/scanMassageDevice", this::scanDevice);
        s.on("POST", "/massageDevice/confirmMassageDevice", this::useDevice);
        s.on("GET", "/user/market/personal", r -> personalPromotion(r.user()));
        s.on("GET", "/user/market/team/detail", r -> promotionDetail(r, month(System.currentTimeMillis())));
        s.on("GET", "/user/market/history/detail", r -> promotionDetail(r, r.need("monthStr")));
        s.on("GET", "/user/market/history", this::marketHistory);
        s.on("GET", "/user/getIsNextMarket", r -> String.valueOf(teamSales(r.user(), month(System.currentTimeMillis())).signum() > 0));
        s.on("POST", "/memberOrder/soldOrderList", this::soldOrders);
        s.on("PUT", "/member/investmentPromotionList", this::investmentPromotion);
        s.on("PUT", "/member/investmentIncomeList", this::investmentIncome);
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
        JSONObject u = r.has("userId") && db.users.containsKey(r.param("userId")) ? db.users.get(r.param("userId")) : me;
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
        // the pop-up reads the rate as a fraction ("0.51"), and "0" as none
        return o("myGrowthValue", String.valueOf(mine), "personalGrowthValue", String.valueOf(mine),
                "teamGrowthValue", String.valueOf(team), "nextGrowthValue", String.valueOf(next),
                "subtractGrowthValue", String.valueOf(Math.max(0, next - mine)),
                "rate", BigDecimal.valueOf(rate, 2).stripTrailingZeros().toPlainString(),
                "vip3Num", vip3.size(), "inviteVip3Num", vip3.size(), "vip3List", vip3);
    }

    private Object growthDetail(Req r) {
        String userId = r.uid();
        List<JSONObject> log = Db.filter(db.ledger, e -> userId.equals(e.getString("userId")) && "growth".equals(e.getString("type")));
        java.util.Collections.reverse(log);
        int size = r.intParam("size", 10);
        JSONArray content = new JSONArray();
        for (JSONObject e : Db.page(log, r.intParam("page", 1), size)) {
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
            list = Db.filter(list, f -> r.param("roleId").equals(f.getString("roleId")));
        }
        if (r.has("keyword")) {
            list = Db.filter(list, f -> Catalog.matches(f.getString("nickName") + " " + f.getString("phone"), r.param("keyword")));
        }
        // the range filters of the direct-members drawer: min/max of a figure, a login-time span
        for (String column : new String[]{"PullNewNumber", "SaleNumber", "GrowthValue", "Stocks"}) {
            String field = Character.toLowerCase(column.charAt(0)) + column.substring(1);
            if (r.has("min" + column)) {
                list = Db.filter(list, f -> fanFigure(f, field).compareTo(Db.dec(r.param("min" + column))) >= 0);
            }
            if (r.has("max" + column)) {
                list = Db.filter(list, f -> fanFigure(f, field).compareTo(Db.dec(r.param("max" + column))) <= 0);
            }
        }
        if (r.has("startLoginTime")) {
            list = Db.filter(list, f -> lastLogin(f.getString("userId")).compareTo(r.param("startLoginTime")) >= 0);
        }
        if (r.has("endLoginTime")) {
            list = Db.filter(list, f -> !lastLogin(f.getString("userId")).isEmpty()
                    && lastLogin(f.getString("userId")).compareTo(r.param("endLoginTime")) <= 0);
        }
        String column = r.param("orderColumn", "created");
        Comparator<JSONObject> cmp = "loginTime".equals(column)
                ? Comparator.comparing(f -> lastLogin(f.getString("userId")))
                : Comparator.comparing(f -> fanFigure(f, column));
        list.sort("asc".equalsIgnoreCase(r.param("order")) ? cmp : cmp.reversed());
        return list;
    }

    /** A fan's figure the list sorts and filters by: join time, growth, stock, new fans / sold orders of the last 30 days. */
    private BigDecimal fanFigure(JSONObject f, String column) {
        switch (column) {
            case "growthValue":
                return new BigDecimal(f.getIntValue("growthValue"));
            case "stocks":
                return Db.dec(f.getString("balance"));
            case "pullNewNumber":
                return new BigDecimal(recentFans(f).size());
            case "saleNumber":
                return new BigDecimal(recentSold(f).size());
            default:
                return new BigDecimal(f.getLongValue("created"));
        }
    }

    private static final long MONTH = 30L * 24 * 3600 * 1000;

    /** Direct fans who joined this user in the last 30 days. */
    private List<JSONObject> recentFans(JSONObject f) {
        long since = System.currentTimeMillis() - MONTH;
        return Db.filter(direct(f.getString("userId")), x -> x.getLongValue("created") >= since);
    }

    /** Paid orders of this user's direct fans in the last 30 days. */
    private List<JSONObject> recentSold(JSONObject f) {
        long since = System.currentTimeMillis() - MONTH;
        return Db.filter(paidOrders(direct(f.getString("userId"))), x -> x.getLongValue("createdAt") >= since);
    }

    private Object fansPage(Req r, List<JSONObject> fans) {
        JSONObject me = r.user();
        long seen = me.getLongValue("fansSeenAt");
        List<JSONObject> list = filterFans(r, fans);
        int size = r.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (JSONObject f : Db.page(list, r.intParam("pageNo", 1), size)) {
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
        String parentId = r.param("parentId", me.getString("userId"));
        List<JSONObject> list = filterFans(r, direct(parentId));
        int size = r.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (JSONObject f : Db.page(list, r.intParam("pageNo", 1), size)) {
            List<JSONObject> own = paidOrders(java.util.Collections.singletonList(f));
            out.add(o("userId", f.getString("userId"), "nickName", f.getString("nickName"), "headPortraitUrl", f.getString("headPortraitUrl"),
                    "roleId", f.getString("roleId"), "growthValue", String.valueOf(f.getIntValue("growthValue")),
                    "stocks", f.getString("balance"), "fans", byRole(direct(f.getString("userId"))),
                    "pullNewNumber", String.valueOf(recentFans(f).size()), "buyNumber", String.valueOf(own.size()),
                    "saleNumber", String.valueOf(recentSold(f).size()), "loginTime", lastLogin(f.getString("userId"))));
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

    /** One order line's commission, rounded per line: the order lists show these, every sum adds them up. */
    static BigDecimal rebate(JSONObject item) {
        return Db.dec(item.get("actualSubtotal")).multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal commission(List<JSONObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            for (Object x : order.getJSONArray("orderItemEntityList")) {
                sum = sum.add(rebate((JSONObject) x));
            }
        }
        return sum;
    }

    /** The orders the commission bills (分润) count: the direct fans' finished orders. */
    static List<JSONObject> settledSales(Db db, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fan : Db.filter(db.users.values(), u -> userId.equals(u.getString("parentId")))) {
            out.addAll(Db.filter(db.ordersOf(fan.getString("userId")), o -> "3".equals(o.getString("status"))));
        }
        return out;
    }

    /** The after-sales refunded to the user (回款, as the return-money records list them). */
    static List<JSONObject> refunded(Db db, String userId) {
        return Db.filter(db.afterSales.values(), a -> userId.equals(a.getString("userId")) && "2".equals(a.getString("status")));
    }

    /** A bill's period: month "yyyy-MM" ("" = any), monthType 1 the 1st-15th, 2 the 16th to the end, else the whole month. */
    static boolean inPeriod(String time, String month, int monthType) {
        int day = Integer.parseInt(time.substring(8, 10));
        return time.startsWith(month) && (monthType == 1 ? day <= 15 : monthType != 2 || day > 15);
    }

    /** The start of today, or of this month, in milliseconds; 0 (all time) for neither. */
    static long periodStart(boolean today, boolean month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (month) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return today || month ? c.getTimeInMillis() : 0;
    }

    /** type 1 today, 2 this month, else all, by the orders' dates. */
    private Object estimateSum(Req r) {
        long since = periodStart("1".equals(r.param("type")), "2".equals(r.param("type")));
        List<JSONObject> orders = Db.filter(paidOrders(direct(r.uid())), o -> o.getLongValue("createdAt") >= since);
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

    /**
     * Balance movements of the user, newest first. type "1" lists money in (refunds), "2" money out (balance
     * payments, withdrawals); each row's type is the code the stock bill shows: 3 balance payment, 4 refund, 5 other.
     */
    private Object stocksRecord(Req r) {
        JSONObject u = r.user();
        String in = "1";
        List<JSONObject> list = Db.filter(db.ledger, e -> u.getString("userId").equals(e.getString("userId")) && e.containsKey("amount")
                && !"recharge".equals(e.getString("type"))
                && (!r.has("type") || in.equals(r.param("type")) == (Db.dec(e.getString("amount")).signum() > 0)));
        java.util.Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (JSONObject e : Db.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10))) {
            JSONObject order = e.getString("orderId") == null ? null : db.orders.get(e.getString("orderId"));
            String code = "consume".equals(e.getString("type")) ? "3" : "refund".equals(e.getString("type")) ? "4" : "5";
            out.add(o("createdTime", e.getString("time"), "longId", order == null ? "" : order.getString("longId"),
                    "nickName", u.getString("nickName"), "stock", money(Db.dec(e.getString("amount")).abs()), "type", code));
        }
        return out;
    }

    /**
     * The order lines of a bill (/profitBill), each with its commission and the money its refunded after-sale paid
     * back. type 1 (回款): the user's own refunded lines, by the refund's date; else (分润) the lines of the direct
     * fans' finished orders, by the order's date. settlementTime "yyyy-MM" and monthType pick the bill's period.
     */
    private Object orderProfits(Req r) {
        boolean payBack = "1".equals(r.param("type"));
        List<JSONObject> orders = payBack ? db.ordersOf(r.uid()) : settledSales(db, r.uid());
        JSONArray all = new JSONArray();
        for (JSONObject order : orders) {
            for (Object x : order.getJSONArray("orderItemEntityList")) {
                JSONObject item = (JSONObject) x;
                JSONObject refund = null;
                for (JSONObject as : db.afterSales.values()) {
                    if (item.getString("id").equals(as.getString("orderItemId")) && "2".equals(as.getString("status"))) {
                        refund = as;
                    }
                }
                String time = !payBack ? order.getString("createdTime") : refund == null ? null : refund.getString("modifiedTime");
                if (time == null || !inPeriod(time, r.param("settlementTime", ""), r.intParam("monthType", 0))) {
                    continue;
                }
                if (r.has("keyword") && !Catalog.matches(item.getString("skuName") + " " + order.getString("longId"), r.param("keyword"))) {
                    continue;
                }
                all.add(o("orderNo", order.getString("longId"), "skuName", item.getString("skuName"), "skuPic", item.getString("pic"),
                        "num", item.getString("num"), "price", item.getString("skuActualPrice"), "freight", "0.00", "taxPrice", "0.00",
                        "rebate", money(rebate(item)), "payBack", refund == null ? "0.00" : refund.getString("returnAmount"),
                        "pointsDeduction", "0.00", "created", order.getString("createdTime"),
                        "receiveTime", order.getString("confirmReceiptTime"), "isFixedRebate", "false",
                        "isNewData", String.valueOf(!"3".equals(order.getString("status")))));
            }
        }
        int size = r.intParam("pageSize", 10);
        return o("list", Db.page(all, r.intParam("pageNo", 1), size), "pages", Db.pages(all.size(), size), "total", all.size());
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

    // ---- service cards (massage device uses) ----

    /** Uses a paid order brings: each goods line of a service card gives the card's uses per piece. */
    private int cardUses(JSONObject order) {
        int n = 0;
        for (Object x : order.getJSONArray("orderItemEntityList")) {
            JSONObject item = (JSONObject) x;
            JSONObject spu = db.spus.get(item.getString("spuId"));
            if (spu != null) {
                n += spu.getIntValue("massageDeviceNum") * item.getIntValue("num");
            }
        }
        return n;
    }

    private static int cards(JSONObject u) {
        return u.getIntValue("massageDeviceNum");
    }

    private static JSONObject page(List<JSONObject> all, Req r) {
        int size = r.intParam("size", 10);
        int current = r.intParam("page", 1);
        return o("records", Db.page(all, current, size), "total", all.size(), "size", size, "current", current,
                "pages", Db.pages(all.size(), size), "searchCount", true);
    }

    /** The user's orders that hold service cards; an activated order shows status 3. */
    private Object cardOrders(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : db.ordersOf(r.uid())) {
            int uses = cardUses(order);
            if (uses > 0) {
                rows.add(o("id", order.getString("id"), "longId", order.getString("longId"), "num", uses,
                        "ordinaryPackageId", order.getString("ordinaryPackageId"),
                        "status", order.getBooleanValue("cardsActivated") ? 3 : order.getIntValue("status")));
            }
        }
        return page(rows, r);
    }

    /** Activating a paid card order adds its uses to the user's. */
    private Object activateCards(Req r) {
        JSONObject u = r.user();
        JSONObject order = db.orders.get(r.need("orderId"));
        if (order == null || !u.getString("userId").equals(order.getString("userId")) || cardUses(order) == 0) {
            throw new Req.Fail(-100, "订单不存在");
        }
        String st = order.getString("status");
        if (!"1".equals(st) && !"2".equals(st) && !"3".equals(st)) {
            throw new Req.Fail(-100, "订单未支付，不能激活");
        }
        if (order.getBooleanValue("cardsActivated")) {
            throw new Req.Fail(-100, "该订单已激活");
        }
        order.put("cardsActivated", true);
        u.put("massageDeviceNum", cards(u) + cardUses(order));
        cardRecords.add(o("userId", u.getString("userId"), "created", Db.time(System.currentTimeMillis()), "type", 1,
                "longId", order.getString("longId"), "deviceId", "", "massageDeviceNum", cardUses(order)));
        return o("uaMassageDeviceNum", cards(u));
    }

    /** Gives some of the user's card uses to the user registered with phoneNo. */
    private Object donateCards(Req r) {
        JSONObject from = r.user();
        int n = r.intParam("massageDeviceNum", 0);
        JSONObject to = db.userByPhone(r.need("phoneNo"));
        if (n <= 0) {
            throw new Req.Fail(-100, "赠送次数必须大于0");
        }
        if (to == null) {
            throw new Req.Fail(-100, "受赠人不存在");
        }
        if (to == from) {
            throw new Req.Fail(-100, "不能赠送给自己");
        }
        if (cards(from) < n) {
            throw new Req.Fail(-100, "剩余次数不足");
        }
        from.put("massageDeviceNum", cards(from) - n);
        to.put("massageDeviceNum", cards(to) + n);
        donations.add(o("created", Db.time(System.currentTimeMillis()), "massageDeviceNum", n,
                "fromUserId", from.getString("userId"), "fromUserName", from.getString("nickName"),
                "fromUserAvatarUrl", from.getString("headPortraitUrl"), "toUserId", to.getString("userId"),
                "toUserName", to.getString("nickName"), "toUserAvatarUrl", to.getString("headPortraitUrl")));
        return null;
    }

    /** Cards the user gave or received, newest first. */
    private Object donationPage(Req r) {
        String me = r.uid();
        List<JSONObject> rows = Db.filter(donations, d -> me.equals(d.getString("fromUserId")) || me.equals(d.getString("toUserId")));
        java.util.Collections.reverse(rows);
        return page(rows, r);
    }

    private Object cardRecordPage(Req r) {
        String me = r.uid();
        List<JSONObject> rows = Db.filter(cardRecords, c -> me.equals(c.getString("userId")));
        java.util.Collections.reverse(rows);
        JSONObject out = page(rows, r);
        for (Object x : out.getJSONArray("records")) {
            ((JSONObject) x).remove("userId");
        }
        return out;
    }

    private JSONObject device(String code) {
        JSONObject d = devices.get(code);
        if (d == null) {
            throw new Req.Fail(-100, "无效的设备二维码");
        }
        return d;
    }

    /** A scanned device code: the device and the uses the user has left. */
    private Object scanDevice(Req r) {
        JSONObject d = device(r.need("massageDeviceQrCode"));
        return o("deviceId", d.getString("deviceId"), "name", d.getString("name"), "massageDeviceNum", cards(r.user()));
    }

    /** The user confirmed the use of a device: one use is spent. */
    private Object useDevice(Req r) {
        JSONObject u = r.user();
        String deviceId = r.need("deviceId");
        if (Db.filter(devices.values(), d -> deviceId.equals(d.getString("deviceId"))).isEmpty()) {
            throw new Req.Fail(-100, "设备不存在");
        }
        if (cards(u) < 1) {
            throw new Req.Fail(-100, "剩余次数不足");
        }
        u.put("massageDeviceNum", cards(u) - 1);
        cardRecords.add(o("userId", u.getString("userId"), "created", Db.time(System.currentTimeMillis()), "type", 2,
                "longId", "", "deviceId", deviceId, "massageDeviceNum", -1));
        return "true";
    }

    // ---- promotion subsidy: per month, from the team's paid orders ----
    //
    // A user's team sales are their own paid orders plus those of all their fans (fans of fans too). The rate
    // grows with the team sales in steps (the bands the VIP centre shows); the team income is sales x rate. A
    // direct fan's team keeps its own income, so the user's own subsidy is the team income less that of the
    // direct fans' teams.

    static final String[][] RATE_BANDS = {
            {"0", "0.02"}, {"5000", "0.04"}, {"30000", "0.06"}, {"150000", "0.07"},
            {"450000", "0.08"}, {"900000", "0.09"}, {"1500000", "0.10"},
    };

    static String month(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(millis));
    }

    private BigDecimal sales(List<JSONObject> users, String month) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : paidOrders(users)) {
            if (month.equals(month(order.getLongValue("createdAt")))) {
                sum = sum.add(Db.dec(order.get("actualPrice")));
            }
        }
        return sum;
    }

    private BigDecimal teamSales(JSONObject u, String month) {
        List<JSONObject> team = subtree(u.getString("userId"));
        team.add(u);
        return sales(team, month);
    }

    private static int band(BigDecimal sales) {
        int b = 0;
        for (int i = 0; i < RATE_BANDS.length; i++) {
            if (sales.compareTo(new BigDecimal(RATE_BANDS[i][0])) >= 0) {
                b = i;
            }
        }
        return b;
    }

    private static BigDecimal income(BigDecimal teamSales) {
        return teamSales.multiply(new BigDecimal(RATE_BANDS[band(teamSales)][1])).setScale(2, RoundingMode.HALF_UP);
    }

    /** The month's subsidy figures of one user, under the field names the subsidy screens read. */
    private JSONObject subsidy(JSONObject u, String month) {
        BigDecimal team = teamSales(u, month);
        BigDecimal income = income(team);
        BigDecimal directIncome = BigDecimal.ZERO;
        for (JSONObject fan : direct(u.getString("userId"))) {
            directIncome = directIncome.add(income(teamSales(fan, month)));
        }
        int b = band(team);
        String end = b + 1 < RATE_BANDS.length ? RATE_BANDS[b + 1][0] : RATE_BANDS[b][0];
        return o("userId", u.getString("userId"), "nickName", u.getString("nickName"), "avatarUrl", u.getString("headPortraitUrl"),
                "monthStr", month, "aorderAmount", money(team), "aradio", RATE_BANDS[b][1], "aincomeAmount", money(income),
                "directMarketAmount", money(directIncome), "personalAmount", money(income.subtract(directIncome)),
                "personalTotalAmount", money(income.subtract(directIncome)), "sumOtherTeamMarketAmount", money(directIncome),
                "totalAmount", money(income), "totalAllowanceAmount", money(income), "aamount", money(income.subtract(directIncome)),
                "startAamount", RATE_BANDS[b][0], "endAamount", end,
                "subtractNextLevelAmount", money(new BigDecimal(end).subtract(team).max(BigDecimal.ZERO)),
                "sumMyOrderAmount", money(sales(java.util.Collections.singletonList(u), month)),
                "sumDirectOrderAmount", money(sales(direct(u.getString("userId")), month)));
    }

    private Object personalPromotion(JSONObject u) {
        return subsidy(u, month(System.currentTimeMillis()));
    }

    /** The month's figures with one row per direct fan's team; desc "1" (the default) sorts the rows high to low. */
    private Object promotionDetail(Req r, String month) {
        JSONObject u = r.user();
        JSONObject out = subsidy(u, month);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fan : direct(u.getString("userId"))) {
            JSONObject row = subsidy(fan, month);
            BigDecimal team = Db.dec(out.getString("aorderAmount"));
            row.put("rate", team.signum() == 0 ? "0" : Db.dec(row.getString("aorderAmount")).divide(team, 4, RoundingMode.HALF_UP).toPlainString());
            rows.add(row);
        }
        JSONArray list = new JSONArray(new ArrayList<>(rows));
        Comparator<JSONObject> cmp = Comparator.comparing(x -> Db.dec(x.getString("totalAmount")));
        rows.sort("0".equals(r.param("desc")) ? cmp : cmp.reversed());
        JSONArray sorted = new JSONArray(new ArrayList<>(rows));
        out.put("topAmountList", list);
        out.put("topAmountOrderByList", sorted);
        out.put("marketAmountHistoryEntityList", list);
        out.put("marketAmountHistoryEntityOrderByList", sorted);
        return out;
    }

    /** Past months (newest first) in which the user's team sold anything. */
    private Object marketHistory(Req r) {
        JSONObject u = r.user();
        String now = month(System.currentTimeMillis());
        java.util.TreeSet<String> months = new java.util.TreeSet<>(Comparator.reverseOrder());
        List<JSONObject> team = subtree(u.getString("userId"));
        team.add(u);
        for (JSONObject order : paidOrders(team)) {
            String m = month(order.getLongValue("createdAt"));
            if (m.compareTo(now) < 0) {
                months.add(m);
            }
        }
        JSONArray out = new JSONArray();
        for (String m : months) {
            JSONObject s = subsidy(u, m);
            out.add(o("userId", u.getString("userId"), "monthStr", m, "aAmount", s.getString("aamount"),
                    "aOrderAmount", s.getString("aorderAmount"), "aRadio", s.getString("aradio"),
                    "aincomeAmount", s.getString("aincomeAmount"), "personalTotalAmount", s.getString("personalTotalAmount"),
                    "sumDirectAmount", s.getString("directMarketAmount"), "sumOtherTeamMarketAmount", s.getString("sumOtherTeamMarketAmount"),
                    "totalAmount", s.getString("totalAmount")));
        }
        return out;
    }

    // ---- team orders and investment lists ----

    /** Orders the direct fans paid, with a 5% rebate per line; status "" all, else that order status; timeType today / month / all. */
    private Object soldOrders(Req r) {
        JSONObject me = r.user();
        long since = periodStart("today".equals(r.param("timeType")), "month".equals(r.param("timeType")));
        List<JSONObject> orders = Db.filter(paidOrders(direct(me.getString("userId"))), x -> x.getLongValue("createdAt") >= since
                && (!r.has("status") || r.param("status").equals(x.getString("status"))));
        // orders still to settle (not finished) come first, each part newest first
        orders.sort(Comparator.comparing((JSONObject x) -> "3".equals(x.getString("status")))
                .thenComparing(x -> -x.getLongValue("createdAt")));
        JSONArray out = new JSONArray();
        for (JSONObject order : Db.page(orders, r.intParam("pageNo", 1), r.intParam("pageSize", 10))) {
            JSONObject buyer = db.users.get(order.getString("userId"));
            String isNew = String.valueOf(!"3".equals(order.getString("status")));
            JSONArray items = new JSONArray();
            for (Object x : order.getJSONArray("orderItemEntityList")) {
                JSONObject item = (JSONObject) x;
                items.add(o("skuId", item.getString("skuId"), "skuName", item.getString("skuName"), "skuImg", item.getString("pic"),
                        "num", item.getIntValue("num"), "actuallyPrice", item.getString("subtotal"), "taxPrice", "0.00",
                        "rebateAmount", money(Db.dec(item.get("actualSubtotal")).multiply(COMMISSION)), "rebateType", 1,
                        "settlementStatus", "3".equals(order.getString("status")) ? "1" : "0", "isAfterSale", item.getIntValue("isAfterSale"),
                        "growthValue", item.getString("growthValue"), "longId", order.getString("longId"), "orderStatus", statusText(order.getString("status")),
                        "buyUser", o("nickName", buyer.getString("nickName"), "headImg", buyer.getString("headPortraitUrl"),
                                "roleName", Db.role(buyer.getString("roleId"))[1]),
                        "sellerUser", o("nickName", me.getString("nickName"), "headImg", me.getString("headPortraitUrl"),
                                "roleName", Db.role(me.getString("roleId"))[1])));
            }
            out.add(o("longId", order.getString("longId"), "orderStatus", statusText(order.getString("status")), "totalPrice", order.getString("actualPrice"),
                    "createdTime", order.getString("createdTime"), "confirmReceiptTime", order.getString("confirmReceiptTime"),
                    "growthValue", order.getString("growthValue"), "ordinaryPackageId", order.getString("ordinaryPackageId"),
                    "isNewData", isNew, "soldOrderItemDtoList", items));
        }
        return out;
    }

    /** An order status code (see Orders) as the sold-orders list shows it: the screen prints it as it comes. */
    static String statusText(String status) {
        switch (status) {
            case "0": return "待付款";
            case "1": return "待发货";
            case "2": return "已发货";
            case "3": return "已完成";
            case "4": return "已关闭";
            default: return "已取消";
        }
    }

    /** Direct fans the user brought to a member level above the plain one, with their stock; stockType sorts by it. */
    private Object investmentPromotion(Req r) {
        List<JSONObject> fans = Db.filter(direct(r.uid()), f -> !"0".equals(f.getString("roleId")));
        if (r.has("stockType")) {
            Comparator<JSONObject> cmp = Comparator.comparing(f -> Db.dec(f.getString("balance")));
            fans.sort("asc".equals(r.param("stockType")) ? cmp : cmp.reversed());
        }
        JSONArray list = new JSONArray();
        for (JSONObject f : Db.page(fans, r.intParam("start", 0) / 10 + 1, 10)) {
            list.add(o("nickName", f.getString("nickName"), "avatarUrl", f.getString("headPortraitUrl"), "roldId", f.getString("roleId"),
                    "stock", f.getString("balance"), "rechargeTime", Db.time(f.getLongValue("created")), "created", Db.time(f.getLongValue("created"))));
        }
        return o("total", String.valueOf(fans.size()), "investmentPromotionDtoList", list);
    }

    /**
     * Recommendation awards: for each direct fan above the plain level, the recharge price of their level and 5% of
     * it as the award (settled once that fan's level is reached, so always here).
     */
    private Object investmentIncome(Req r) {
        List<JSONObject> fans = Db.filter(direct(r.uid()), f -> !"0".equals(f.getString("roleId")));
        BigDecimal total = BigDecimal.ZERO;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : fans) {
            BigDecimal price = BigDecimal.ZERO;
            for (JSONObject t : db.rechargeTypes) {
                if (t.getString("rechargeRoleId").equals(f.getString("roleId"))) {
                    price = Db.dec(t.getString("money"));
                }
            }
            BigDecimal award = price.multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP);
            total = total.add(award);
            rows.add(o("nickName", f.getString("nickName"), "avatarUrl", f.getString("headPortraitUrl"), "roldId", f.getString("roleId"),
                    "rechargeMoney", money(price), "per", COMMISSION.toPlainString(), "recommendedAward", money(award),
                    "investmentIncome", money(award), "investmentPayback", "0.00", "type", 2, "settlement", 1, "payBackStatus", 0,
                    "rechargeTime", Db.time(f.getLongValue("created")), "stock", f.getString("balance")));
        }
        return o("total", money(total), "paybackTotal", "0.00", "retailTotal", money(total),
                "investmentPromotionDtoList", Db.page(rows, r.intParam("start", 0) / 10 + 1, 10));
    }
}
