// Backend stand-in (test code, not part of the app): the wallet -- balance (the same balance orders
// are paid with), withdrawals, bank cards with an SMS check, the payroll-tax contract sign info
// (bare payloads, see HttpClient.get2), the WeChat payout account, monthly bills, refunds list,
// agreement log, VIP recharge tier check and prepay (unpaid until billing). Written from WalletRepository and
// MemberApi.multiRecharge / wxAppRecharge.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import static com.lantanor.mall.server.Db.dec;
import static com.lantanor.mall.server.Db.money;
import static com.lantanor.mall.server.Db.o;

class Wallet {

    /** Smallest amount one withdrawal may take. */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("1.00");

    private final Db db;
    private final SecureRandom random = new SecureRandom();

    Wallet(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("POST", "/teller/queryBalance", this::balance);
        s.on("POST", "/teller/applyFor/withdrawMoney", this::withdraw);
        s.on("POST", "/teller/find/withdrawMoney", this::withdrawals);
        s.on("GET", "/userAccount/getUserReturnMoney", this::returnMoneyInfo);
        s.on("GET", "/userAccount/getReturnMoneyRecordList", this::refunds);
        s.on("GET", "/profitBill", this::bills);
        s.on("GET", "/profitBill/estimate", this::estimate);
        s.on("GET", "/salaryTaxCloudSignInfo", this::signInfo);
        s.on("POST", "/salaryTaxCloudSignInfo", this::sign);
        s.on("GET", "/salaryTaxCloudSignInfo/listBanks", r -> new MallServer.Raw(JSON.toJSONString(db.banks)));
        s.on("GET", "/userBankRelation/getUserBankList", r -> cards(r.uid()));
        s.on("POST", "/userBankRelation/addUserBankInfo", this::addCard);
        s.on("GET", "/userBankRelation/setDefaultBank", this::setDefault);
        s.on("GET", "/userBankRelation/sendCode", this::sendCode);
        s.on("GET", "/userBankRelation/verifyCode", this::verifyCode);
        s.on("POST", "/userWxTransferInfo/addUserWxTransferInfo", this::addWxAccount);
        s.on("POST", "/userRechargeLog", this::agreementLog);
        s.on("POST", "/recharge/wxAPPRecharge", this::rechargePrepay);
        s.on("GET", "/user/multiRecharge", this::rechargeTier);
    }

    private List<JSONObject> mine(List<JSONObject> list, String userId) {
        return Db.filter(list, e -> userId.equals(e.getString("userId")));
    }

    /**
     * A withdrawal takes its amount off the user's balance when applied; while it is processing the
     * reply still counts it in "balance" and names it in "withDrawAmount" (the screen shows the
     * difference). Flags as WithdrawAccountFragment reads them: processing "1"/"0", able "0" below
     * the minimum, status "false" when the latest withdrawal failed.
     */
    private Object balance(Req r) {
        JSONObject u = r.user();
        BigDecimal processing = BigDecimal.ZERO;
        String lastStatus = null;
        for (JSONObject w : mine(db.withdrawals, u.getString("userId"))) {
            if ("0".equals(w.getString("status"))) {
                processing = processing.add(dec(w.get("amount")));
            }
            lastStatus = w.getString("status");
        }
        BigDecimal balance = dec(u.get("balance"));
        return o("balance", money(balance.add(processing)), "withDrawAmount", money(processing),
                "withdrawMoneyAble", balance.compareTo(MIN_WITHDRAW) >= 0 ? "1" : "0",
                "withdrawMoneyProcessing", processing.signum() > 0 ? "1" : "0",
                "withdrawMoneyStatus", "2".equals(lastStatus) ? "false" : "true");
    }

    private Object withdraw(Req r) {
        JSONObject u = r.user();
        BigDecimal amount = dec(r.need("amount"));
        JSONObject sign = db.signInfos.get(u.getString("userId"));
        if (sign == null || !"2".equals(sign.getString("status"))) {
            throw new Req.Fail(-100, "请去签约");
        }
        if (mine(db.withdrawals, u.getString("userId")).stream().anyMatch(w -> "0".equals(w.getString("status")))) {
            throw new Req.Fail(-100, "提现申请已经提交,请勿重复提交哦");
        }
        if (amount.compareTo(MIN_WITHDRAW) < 0) {
            throw new Req.Fail(-100, "提现金额不能低于" + money(MIN_WITHDRAW) + "元");
        }
        if (amount.compareTo(dec(u.get("balance"))) > 0) {
            throw new Req.Fail(-100, "可提现余额不足");
        }
        u.put("balance", money(dec(u.get("balance")).subtract(amount)));
        String id = db.id();
        db.withdrawals.add(o("id", id, "userId", u.getString("userId"), "amount", money(amount), "payment", r.param("payment", ""),
                "bankCardNo", r.param("bankCardNo", ""), "bankName", r.param("bankName", ""), "realName", r.param("realName", ""),
                "status", "0", "message", "处理中", "submitTime", Db.time(System.currentTimeMillis())));
        db.ledger.add(o("userId", u.getString("userId"), "type", "withdraw", "amount", money(amount.negate()),
                "time", Db.time(System.currentTimeMillis())));
        return id;
    }

    private Object withdrawals(Req r) {
        List<JSONObject> list = mine(db.withdrawals, r.uid());
        java.util.Collections.reverse(list);
        return list;
    }

    private JSONObject defaultCard(String userId) {
        JSONObject first = null;
        for (JSONObject c : mine(new java.util.ArrayList<>(db.bankCards.values()), userId)) {
            if (c.getBooleanValue("isDefault")) {
                return c;
            }
            first = first == null ? c : first;
        }
        return first;
    }

    private Object returnMoneyInfo(Req r) {
        JSONObject u = r.user();
        JSONObject card = defaultCard(u.getString("userId"));
        JSONObject wx = u.getJSONObject("wxTransferInfo");
        return o("totalMoney", u.getString("balance"),
                "defaultBankInfo", card == null ? null : o("bankCard", card.getString("bankCard"), "bankName", card.getString("bankName"),
                        "name", card.getString("name"), "tel", card.getString("tel")),
                "wxTransferInfoEntity", wx);
    }

    private Object refunds(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject as : db.afterSales.values()) {
            if (r.uid().equals(as.getString("userId"))) {
                list.add(o("returnedMoney", as.getString("returnAmount"), "status", as.getString("status"),
                        "payType", db.orders.get(as.getString("orderId")).getString("payType"), "modifiedTime", as.getString("modifiedTime")));
            }
        }
        return list;
    }

    /**
     * Monthly bills, newest first, in the rows RebateBillFragment reads. type 1 (回款): the after-sales refunded to the
     * user; else (分润): the commission on the direct fans' finished orders (their order lines added up) and the
     * recommend rewards of their recharges. This month comes in halves: monthType 1 (the 1st-15th) alone, or after
     * the 15th monthType 2 (the 16th on) followed by its upper half; earlier months are whole (monthType 0).
     */
    private Object bills(Req r) {
        String userId = r.uid();
        List<JSONObject> dated = new java.util.ArrayList<>();
        if ("1".equals(r.param("type"))) {
            for (JSONObject as : Members.refunded(db, userId)) {
                dated.add(o("time", as.getString("modifiedTime"), "order", dec(as.get("returnAmount"))));
            }
        } else {
            for (JSONObject order : Members.settledSales(db, userId)) {
                dated.add(o("time", order.getString("createdTime"), "order", Members.commission(java.util.Collections.singletonList(order)),
                        "sales", dec(order.get("actualPrice"))));
            }
            for (JSONObject reward : rewards(userId, "")) {
                dated.add(o("time", reward.getString("rechargeTime"), "recommend", dec(reward.get("recommend"))));
            }
        }
        java.util.TreeSet<String> months = new java.util.TreeSet<>(java.util.Comparator.reverseOrder());
        for (JSONObject d : dated) {
            months.add(d.getString("time").substring(0, 7));
        }
        String now = Db.time(System.currentTimeMillis());
        JSONArray list = new JSONArray();
        for (String month : months) {
            boolean current = now.startsWith(month);
            int[] halves = !current ? new int[]{0} : Integer.parseInt(now.substring(8, 10)) > 15 ? new int[]{2, 1} : new int[]{1};
            for (int half : halves) {
                BigDecimal order = sum(dated, month, half, "order");
                BigDecimal recommend = sum(dated, month, half, "recommend");
                list.add(o("settlementDate", month, "monthType", half, "isNewData", String.valueOf(current),
                        "orderProfit", money(order), "recommendProfit", money(recommend), "investmentProfit", "0.00",
                        "totalProfit", money(order.add(recommend)), "marketAmount", money(sum(dated, month, half, "sales"))));
            }
        }
        return Db.page(list, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
    }

    private static BigDecimal sum(List<JSONObject> dated, String month, int half, String key) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject d : dated) {
            if (Members.inPeriod(d.getString("time"), month, half)) {
                sum = sum.add(dec(d.get(key)));
            }
        }
        return sum;
    }

    /** Recommend rewards: the VIP recharges the user's direct fans have paid, at the rate of Members.COMMISSION. */
    private List<JSONObject> rewards(String userId, String month) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject fan : Db.filter(db.users.values(), u -> userId.equals(u.getString("parentId")))) {
            for (JSONObject e : mine(db.ledger, fan.getString("userId"))) {
                if ("recharge".equals(e.getString("type")) && "paid".equals(e.getString("status"))
                        && e.getString("time").startsWith(month)) {
                    list.add(o("avatar", fan.getString("headPortraitUrl"), "nickName", fan.getString("nickName"),
                            "roleId", fan.getString("roleId"), "recharge", e.getString("amount"), "rechargeTime", e.getString("time"),
                            "recommend", money(dec(e.get("amount")).multiply(Members.COMMISSION)), "per", Members.COMMISSION.toPlainString()));
                }
            }
        }
        return list;
    }

    /**
     * The rewards of one bill (settlementTime "yyyy-MM", empty = all): estimateType 2 the recommend rewards; the
     * investment ones (1, 3) the stand-in has none of, as the bills show.
     */
    private Object estimate(Req r) {
        List<JSONObject> list = "2".equals(r.param("estimateType", "2")) ? rewards(r.uid(), r.param("settlementTime", "")) : new java.util.ArrayList<>();
        int size = r.intParam("pageSize", 10);
        return o("list", Db.page(list, r.intParam("pageNo", 1), size), "pages", Db.pages(list.size(), size));
    }

    /** Bare sign-info object (HttpClient.get2 wraps it), or the "未签约" answer the screens read as not signed. */
    private Object signInfo(Req r) {
        JSONObject info = db.signInfos.get(r.uid());
        return new MallServer.Raw(info == null ? o("code", 0, "message", "未签约").toJSONString() : info.toJSONString());
    }

    private Object sign(Req r) {
        JSONObject u = r.user();
        String idCard = r.need("idCard").toUpperCase();
        if (!Orders.validIdCard(idCard)) {
            throw new Req.Fail(-100, "身份证号不正确");
        }
        JSONObject signed = db.signInfos.get(u.getString("userId"));
        if (signed != null && "2".equals(signed.getString("status"))) {
            throw new Req.Fail(-100, "已签约，收款银行卡不能修改");
        }
        String bankCard = r.need("bankCard");
        String bankName = bankName(r.need("bankId"));
        db.signInfos.put(u.getString("userId"), o("bankId", r.param("bankId"), "bankName", bankName, "bankActName", r.need("name"),
                "bankCard", bankCard, "bankCardFourX", bankCard.substring(Math.max(0, bankCard.length() - 4)),
                "name", r.need("name"), "idCard", idCard, "tel", r.need("tel"), "idType", r.param("idType", "0"),
                "status", "2", "signUrl", ""));
        // the contract's card becomes the user's payout card (the first one is the default)
        if (cardOf(u.getString("userId"), bankCard) == null) {
            putCard(u.getString("userId"), r.param("bankId"), bankName, bankCard, r.need("name"), idCard, r.need("tel"));
        }
        return null;
    }

    private String bankName(String bankNo) {
        for (JSONObject b : db.banks) {
            if (b.getString("bankNo").equals(bankNo)) {
                return b.getString("bankName");
            }
        }
        throw new Req.Fail(-100, "请选择银行");
    }

    private JSONObject cardOf(String userId, String bankCard) {
        for (JSONObject c : mine(new java.util.ArrayList<>(db.bankCards.values()), userId)) {
            if (c.getString("bankCard").equals(bankCard)) {
                return c;
            }
        }
        return null;
    }

    private String putCard(String userId, String bankId, String bankName, String bankCard, String name, String idCard, String tel) {
        String id = db.id();
        boolean first = defaultCard(userId) == null;
        db.bankCards.put(id, o("id", id, "userId", userId, "bankId", bankId, "bankName", bankName,
                "bankCard", bankCard, "name", name, "idCard", idCard, "tel", tel, "isDefault", first));
        return id;
    }

    private Object cards(String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject c : mine(new java.util.ArrayList<>(db.bankCards.values()), userId)) {
            JSONObject v = c.clone();
            v.remove("userId");
            list.add(v);
        }
        return list;
    }

    private Object sendCode(Req r) {
        r.user();
        String phone = r.need("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        db.smsCodes.put(phone, code);
        System.out.println("[MallServer] SMS code for " + r.param("areaNum", "0086") + " " + phone + ": " + code);
        return "true";
    }

    private Object verifyCode(Req r) {
        JSONObject u = r.user();
        String phone = r.need("phone");
        String sent = db.smsCodes.get(phone);
        if (sent == null || !sent.equals(r.need("code"))) {
            throw new Req.Fail(-100, "验证码错误");
        }
        db.smsCodes.remove(phone);
        u.put("verifiedPhone", phone);
        return "true";
    }

    private Object addCard(Req r) {
        JSONObject u = r.user();
        String tel = r.need("tel");
        if (!tel.equals(u.getString("verifiedPhone"))) {
            throw new Req.Fail(-100, "请先验证手机号");
        }
        String idCard = r.need("idCard").toUpperCase();
        if (!Orders.validIdCard(idCard)) {
            throw new Req.Fail(-100, "身份证号不正确");
        }
        if (cardOf(u.getString("userId"), r.need("bankCard")) != null) {
            throw new Req.Fail(-100, "该银行卡已绑定");
        }
        String id = putCard(u.getString("userId"), r.param("bankId"), bankName(r.need("bankId")), r.need("bankCard"), r.need("name"), idCard, tel);
        u.remove("verifiedPhone");
        return id;
    }

    private Object setDefault(Req r) {
        String userId = r.uid();
        JSONObject card = db.bankCards.get(r.need("id"));
        if (card == null || !userId.equals(card.getString("userId"))) {
            throw new Req.Fail(-100, "银行卡不存在");
        }
        for (JSONObject c : db.bankCards.values()) {
            if (userId.equals(c.getString("userId"))) {
                c.put("isDefault", c == card);
            }
        }
        return "true";
    }

    private Object addWxAccount(Req r) {
        JSONObject u = r.user();
        u.put("wxTransferInfo", o("openId", r.need("openId"), "nickName", r.param("nickName", ""), "avatarUrl", r.param("avatarUrl", ""),
                "realName", r.param("realName", ""), "type", r.param("type", "1")));
        return "true";
    }

    private Object agreementLog(Req r) {
        JSONObject u = r.user();
        db.ledger.add(o("userId", u.getString("userId"), "type", "agreement", "action", r.param("action"),
                "agreementUrl", r.param("agreementUrl"), "time", r.param("confirmTime", Db.time(System.currentTimeMillis()))));
        return "true";
    }

    /**
     * The recharge screens' tier check before paying: 3, 4, 5 are the recharge list's cards counted back
     * from the last (5 = last), as VIPRechargeActivity numbers them. Nothing is paid or changed here.
     */
    private Object rechargeTier(Req r) {
        r.user();
        int index = db.rechargeTypes.size() - (6 - r.intParam("rechargeRoleId", 0));
        if (index < 0 || index >= db.rechargeTypes.size()) {
            throw new Req.Fail(-100, "充值类型不正确");
        }
        return db.rechargeTypes.get(index).getString("rechargeRoleId");
    }

    /** WeChat prepay for a VIP recharge; the recharge stays pending (billing is not done here). */
    private Object rechargePrepay(Req r) {
        JSONObject u = r.user();
        BigDecimal amount = dec(r.need("recharge"));
        if (amount.signum() <= 0) {
            throw new Req.Fail(-100, "充值金额不正确");
        }
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        db.ledger.add(o("userId", u.getString("userId"), "type", "recharge", "status", "pending", "amount", money(amount),
                "prepayId", prepayId, "time", Db.time(System.currentTimeMillis())));
        // In this stub the prepay id is generated locally rather than obtained from WeChat Pay's
        // order API, appid and partnerid are fixed values, and sign is the upper-cased hex Java
        // hashCode of prepayId plus amount rather than a WeChat Pay signature, so the reply only
        // has the shape of a real prepay answer.
        return o("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepayId, "packages", "Sign=WXPay",
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((prepayId + amount).hashCode()).toUpperCase());
    }
}
