// Backend stand-in (test code, not part of the app): users and sessions -- SMS code (printed to the
// console in place of an SMS gateway), login by phone and code, WeChat bound check / register,
// logout, user info and profile edits, invite codes. Written from LoginApi, MallApi and MemberApi.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static com.lantanor.mall.server.Db.o;

class Users {

    private static final long DAY = 24L * 3600 * 1000;
    private final Db db;
    private final SecureRandom random = new SecureRandom();
    /** Phones whose SMS code passed /appLogin/exist and may register by WeChat once. */
    private final Set<String> verifiedPhones = new HashSet<>();

    Users(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("POST", "/appLogin/sendLoginCode", this::sendCode);
        s.on("DELETE", "/appLogin/appLogin", this::login);
        s.on("DELETE", "/appLogin/exist", this::exist);
        s.on("GET", "/appLogin/appLoginWechatUserExist", this::wechatExist);
        s.on("POST", "/appLogin/appRegisterByWechat", this::registerByWechat);
        s.on("DELETE", "/appLogin/appLogout", this::logout);
        s.on("GET", "/appLogin/getAreaNumList", r -> db.areaNums);
        s.on("DELETE", "/user/appGetByInviteCode", this::inviter);
        s.on("POST", "/userInfo/updateUserInfoByWechat", this::updateByWechat);
        s.on("POST", "/userInfo/findUserInfoByUserId", this::userInfo);
        s.on("POST", "/userInfo/modifyHeadPortraitUrlById", r -> set(r, "headPortraitUrl", r.need("headPortraitUrl")));
        s.on("POST", "/userInfo/modifyBirthdayById", r -> set(r, "birthdayTime", r.need("birthday")));
        s.on("POST", "/userInfo/modifyNickNameById", r -> set(r, "nickName", r.need("nickName")));
        s.on("POST", "/userInfo/modifySexById", r -> set(r, "sex", r.need("sex")));
        s.on("POST", "/actionLog/addLogin", this::addLoginLog);
        s.on("GET", "/user/isNewcomer", this::isNewcomer);
        s.on("GET", "/user/changeUserPath", this::changeUserPath);
        s.on("GET", "/user/calcRegisterTimeDifference", r ->
                String.valueOf(Math.max(0, r.user().getLongValue("created") + 7 * DAY - System.currentTimeMillis())));
    }

    private Object sendCode(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("\\d{5,15}")) {
            throw new Req.Fail(-100, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.smsCodes.put(phone, code);
        System.out.println("[MallServer] SMS code for " + r.param("areaNum", "0086") + " " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        String sent = db.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Req.Fail(-100, "验证码错误");
        }
    }

    private Object login(Req r) {
        String phone = r.need("phone");
        checkCode(phone, r.need("code"));
        db.smsCodes.remove(phone);
        JSONObject u = db.userByPhone(phone);
        if (u == null) {
            u = newUser(phone, r.param("areaNum", "0086"), r.param("inviteCode"));
        }
        return session(u);
    }

    private Object exist(Req r) {
        String phone = r.need("phone");
        checkCode(phone, r.need("code"));
        verifiedPhones.add(phone);
        return db.userByPhone(phone) != null;
    }

    private Object wechatExist(Req r) {
        String unionId = r.need("unionId");
        for (JSONObject u : db.users.values()) {
            if (unionId.equals(u.getString("unionId"))) {
                JSONObject data = session(u);
                data.put("isNeedBindPhone", 0);
                return data;
            }
        }
        return o("isNeedBindPhone", 1);
    }

    private Object registerByWechat(Req r) {
        String phone = r.need("phone");
        if (!verifiedPhones.remove(phone)) {
            throw new Req.Fail(-100, "请先验证手机号");
        }
        db.smsCodes.remove(phone);
        JSONObject u = db.userByPhone(phone);
        if (u == null) {
            u = newUser(phone, r.param("areaNum", "0086"), r.param("inviteNum"));
        }
        u.put("unionId", r.need("unionId"));
        u.put("openId", r.param("openId"));
        u.put("wxBound", true);
        if (r.has("nickName")) {
            u.put("nickName", r.param("nickName"));
        }
        if (r.has("avatarUrl")) {
            u.put("headPortraitUrl", r.param("avatarUrl"));
        }
        if (r.has("sex")) {
            u.put("sex", r.param("sex"));
        }
        return session(u);
    }

    private Object logout(Req r) {
        String token = r.param("token", r.token());
        if (token == null || db.sessions.remove(token) == null) {
            throw new Req.Fail(10, "登录已失效");
        }
        return null;
    }

    private Object inviter(Req r) {
        String code = r.need("inviteCode");
        for (JSONObject u : db.users.values()) {
            if (code.equalsIgnoreCase(u.getString("inviteCode"))) {
                return o("userId", u.getString("userId"), "nickName", u.getString("nickName"),
                        "headPortraitUrl", u.getString("headPortraitUrl"));
            }
        }
        throw new Req.Fail(-1, "邀请码不存在");
    }

    private Object updateByWechat(Req r) {
        JSONObject u = r.user();
        if (r.has("nickName")) {
            u.put("nickName", r.param("nickName"));
        }
        if (r.has("headImg")) {
            u.put("headPortraitUrl", r.param("headImg"));
        }
        if (r.has("sex")) {
            u.put("sex", r.param("sex"));
        }
        u.put("wxBound", true);
        return null;
    }

    private Object userInfo(Req r) {
        JSONObject me = r.user();
        JSONObject u = r.has("userId") ? db.users.get(r.param("userId")) : me;
        if (u == null) {
            throw new Req.Fail(-100, "用户不存在");
        }
        return info(u);
    }

    private Object set(Req r, String field, String value) {
        r.user().put(field, value);
        return null;
    }

    private Object addLoginLog(Req r) {
        JSONObject u = r.userOrNull();
        db.loginLogs.add(o("userId", u == null ? r.param("userId") : u.getString("userId"),
                "endpoint", r.param("endpoint"), "time", System.currentTimeMillis()));
        return null;
    }

    private Object isNewcomer(Req r) {
        JSONObject u = r.userOrNull();
        if (u == null) {
            return "true";
        }
        for (JSONObject order : db.ordersOf(u.getString("userId"))) {
            if (!"0".equals(order.getString("status")) && !"6".equals(order.getString("status"))) {
                return "false";
            }
        }
        return "true";
    }

    private Object changeUserPath(Req r) {
        JSONObject me = r.user();
        String parentId = r.need("parentId");
        if (db.users.get(parentId) == null) {
            throw new Req.Fail(-100, "邀请人不存在");
        }
        if (me.getString("parentId") != null && !me.getString("parentId").isEmpty()) {
            throw new Req.Fail(-100, "已绑定邀请人");
        }
        // no cycles: the inviter may not be me or one of my own fans
        for (String id = parentId; id != null && !id.isEmpty(); id = db.users.get(id).getString("parentId")) {
            if (id.equals(me.getString("userId"))) {
                throw new Req.Fail(-100, "不能绑定自己的粉丝");
            }
        }
        me.put("parentId", parentId);
        return "true";
    }

    /** The default avatar a new user gets: the address UserDataActivity knows (it then offers a sync from WeChat). */
    static final String DEFAULT_AVATAR = "https://images.mall.example/userHeadImg/%E5%9B%BE%E5%B1%821%403x.png";

    private JSONObject newUser(String phone, String areaNum, String inviteCode) {
        String userId = db.id();
        String parentId = "";
        if (inviteCode != null && !inviteCode.isEmpty()) {
            for (JSONObject u : db.users.values()) {
                if (inviteCode.equalsIgnoreCase(u.getString("inviteCode"))) {
                    parentId = u.getString("userId");
                }
            }
        }
        String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
        // six characters: InviteCodeActivity looks a code up once exactly six are typed
        String code = "M" + String.format("%05d", Long.parseLong(userId) % 100000);
        JSONObject u = o("userId", userId, "phone", phone, "areaNum", areaNum, "nickName", "用户" + tail,
                "headPortraitUrl", DEFAULT_AVATAR, "sex", "", "birthdayTime", "", "inviteCode", code,
                "parentId", parentId, "roleId", "0", "created", System.currentTimeMillis(),
                "balance", "0.00", "growthValue", 0, "wxBound", false,
                "wxQrcodeUrl", "");
        db.users.put(userId, u);
        return u;
    }

    /** Creates a session and answers the login payload (LoginJson.data). */
    private JSONObject session(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(token, u.getString("userId"));
        JSONObject entity = o("userId", u.getString("userId"), "roleId", u.getString("roleId"),
                "nickName", u.getString("nickName"), "headPortraitUrl", u.getString("headPortraitUrl"),
                "inviteCode", u.getString("inviteCode"), "parentId", u.getString("parentId"),
                "wxQrcodeUrl", u.getString("wxQrcodeUrl"));
        return o("token", token, "phone", u.getString("phone"), "userInfoEntity", entity);
    }

    /** UserInfoJson.UserInfoData of a user. */
    JSONObject info(JSONObject u) {
        BigDecimal saved = BigDecimal.ZERO;
        for (JSONObject order : db.ordersOf(u.getString("userId"))) {
            String st = order.getString("status");
            if ("1".equals(st) || "2".equals(st) || "3".equals(st)) {
                saved = saved.add(Db.dec(order.get("roleDiscountAmount")));
            }
        }
        // isBand: an inviter is bound (the profile screen then shows the inviter and offers no binding)
        long days = (System.currentTimeMillis() - u.getLongValue("created")) / DAY + 1;
        return o("userId", u.getString("userId"), "nickName", u.getString("nickName"),
                "headPortraitUrl", u.getString("headPortraitUrl"), "sex", u.getString("sex"),
                "birthdayTime", u.getString("birthdayTime"), "inviteCode", u.getString("inviteCode"),
                "parentId", u.getString("parentId"), "roleId", u.getString("roleId"),
                "roleName", Db.role(u.getString("roleId"))[1], "roleDiscount", Db.money(saved),
                "tempPhone", u.getString("phone"), "phone", u.getString("phone"), "days", String.valueOf(days),
                "isBand", String.valueOf(!u.getString("parentId").isEmpty()), "wxQrcodeUrl", u.getString("wxQrcodeUrl"));
    }
}
