// Backend stand-in (test code, not part of the app): a small working replacement for the shop's
// backend at api.shop.example / api.mall.example / api.store.example, written from the app's calls
// (api/*.java, ApiClient, HttpClient). One JDK HttpServer on 127.0.0.1, data in memory seeded at
// start, the envelope {code, message, data}, the verbs ApiClient really sends. The app reaches it
// through the system property mall.api.redirect (see network/HttpClient).
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MallServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply body sent as is, without the envelope (bare payloads that HttpClient.get2 wraps). */
    static class Raw {
        final String body;
        final String contentType;
        final byte[] bytes;

        Raw(String body) {
            this.body = body;
            this.contentType = "application/json; charset=utf-8";
            this.bytes = null;
        }

        Raw(byte[] bytes, String contentType) {
            this.body = null;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** method + " " + path (or host + path) -> handler; paths ending in "/*" take one variable segment. */
    private final Map<String, Handler> routes = new HashMap<>();
    final Db db;
    private final Users users;
    private final Catalog catalog;
    private final Cart cart;
    private final Orders orders;
    private final Coupons coupons;
    private final Addresses addresses;
    private final Members members;
    private final Wallet wallet;
    private final Materials materials;
    private final Misc misc;
    private final HttpServer server;
    private ExecutorService executor;

    void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The data is seeded once the socket is bound: the pictures it hands out point at this address. */
    private MallServer(HttpServer server) {
        this.server = server;
        db = new Db(baseUrl());
        users = new Users(db);
        catalog = new Catalog(db);
        cart = new Cart(db);
        orders = new Orders(db);
        coupons = new Coupons(db);
        addresses = new Addresses(db);
        members = new Members(db);
        wallet = new Wallet(db);
        materials = new Materials(db);
        misc = new Misc(db);
        users.routes(this);
        catalog.routes(this);
        cart.routes(this);
        orders.routes(this);
        coupons.routes(this);
        addresses.routes(this);
        members.routes(this);
        wallet.routes(this);
        materials.routes(this);
        misc.routes(this);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("MallServer listening on " + s.baseUrl());
        System.out.println("Point the app at it with -Dmall.api.redirect=" + s.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            synchronized (db) {
                Req r = new Req(ex, db);
                Handler h = routes.get(r.method + " " + r.host + r.path);
                if (h == null) {
                    h = routes.get(r.method + " " + r.path);
                }
                if (h == null) {
                    int slash = r.path.lastIndexOf('/');
                    if (slash > 0) {
                        r.pathVar = r.path.substring(slash + 1);
                        h = routes.get(r.method + " " + r.path.substring(0, slash) + "/*");
                    }
                }
                if (h == null) {
                    status = 404;
                    out = envelope(404, "no such endpoint: " + r.method + " " + r.path, null);
                } else {
                    Object data = h.handle(r);
                    out = data instanceof Raw ? data : envelope(0, "success", data);
                }
            }
        } catch (Req.Fail f) {
            out = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(500, String.valueOf(e), null);
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            bytes = raw.bytes != null ? raw.bytes : raw.body.getBytes(StandardCharsets.UTF_8);
            type = raw.contentType;
        } else {
            bytes = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject envelope(int code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    // ---- Java calls for tests (and the console): what a back office or an SMS gateway would do ----

    /** The last SMS code sent to this phone (login, bind, bank card), or null. */
    public String lastSmsCode(String phone) {
        synchronized (db) {
            return db.smsCodes.get(phone);
        }
    }

    /** The user id registered for this phone, or null. */
    public String userIdOf(String phone) {
        synchronized (db) {
            JSONObject u = db.userByPhone(phone);
            return u == null ? null : u.getString("userId");
        }
    }

    /** The user id this login token is signed in as, or null once it has ended (logout) or never was. */
    public String userIdOfToken(String token) {
        synchronized (db) {
            return token == null ? null : db.sessions.get(token);
        }
    }

    /** A copy of the user record (userId, phone, nickName, roleId, balance, parentId, ...). */
    public JSONObject user(String userId) {
        synchronized (db) {
            return copy(db.users.get(userId));
        }
    }

    /** Sets a user's wallet balance (the "stocks" the app pays with). */
    public void setBalance(String userId, String amount) {
        synchronized (db) {
            db.users.get(userId).put("balance", Db.money(new BigDecimal(amount)));
        }
    }

    public String balanceOf(String userId) {
        synchronized (db) {
            return db.users.get(userId).getString("balance");
        }
    }

    /** Copies of a user's VIP recharges (amount, status "pending" until billing, prepayId), oldest first. */
    public JSONArray rechargesOf(String userId) {
        synchronized (db) {
            JSONArray a = new JSONArray();
            for (JSONObject e : db.ledger) {
                if ("recharge".equals(e.getString("type")) && userId.equals(e.getString("userId"))) {
                    a.add(copy(e));
                }
            }
            return a;
        }
    }

    /** Copies of a user's orders, newest first. */
    public JSONArray ordersOf(String userId) {
        synchronized (db) {
            JSONArray a = new JSONArray();
            for (JSONObject o : db.ordersOf(userId)) {
                a.add(copy(o));
            }
            return a;
        }
    }

    public JSONObject order(String orderId) {
        synchronized (db) {
            return copy(db.orders.get(orderId));
        }
    }

    /** Billing confirmation of a WeChat / HF payment: marks a waiting order paid. */
    public void markPaid(String orderId) {
        synchronized (db) {
            orders.markPaid(db.orders.get(orderId), "wx");
        }
    }

    /** Moves an order's creation time back by some days, as if it had been placed then. */
    public void backdateOrder(String orderId, int days) {
        synchronized (db) {
            JSONObject order = db.orders.get(orderId);
            long at = order.getLongValue("createdAt") - days * 24L * 3600 * 1000;
            order.put("createdAt", at);
            order.put("createdTime", Db.time(at));
        }
    }

    /** Ships a paid order with this carrier and tracking number. */
    public void ship(String orderId, String company, String deliverySn) {
        synchronized (db) {
            orders.ship(db.orders.get(orderId), company, deliverySn);
        }
    }

    /** Adds one tracking event to a shipped order. */
    public void addTracking(String orderId, String remark) {
        synchronized (db) {
            orders.track(db.orders.get(orderId), remark);
        }
    }

    /** Back office refund of an after-sale request: refunds, marks it done, returns the stock. */
    public void refundAfterSale(String afterSaleId) {
        synchronized (db) {
            orders.refund(afterSaleId);
        }
    }

    /** Current stock of a SKU. */
    public int stockOf(String skuId) {
        synchronized (db) {
            return db.skus.get(skuId).getIntValue("stocks");
        }
    }

    /** Copies of the user's cart lines {skuId, num, checked}. */
    public JSONArray cartOf(String userId) {
        synchronized (db) {
            return (JSONArray) JSON.toJSON(db.cart(userId).values());
        }
    }

    public JSONArray addressesOf(String userId) {
        synchronized (db) {
            JSONArray a = new JSONArray();
            for (JSONObject o : db.addressesOf(userId)) {
                a.add(copy(o));
            }
            return a;
        }
    }

    /** The version record the version check compares with: code, remark, forced or not. */
    public void setLatestVersion(int versionCode, String remark, boolean force) {
        synchronized (db) {
            db.version.put("versionCode", versionCode);
            db.version.put("remark", remark);
            db.version.put("force", force);
        }
    }

    /** The pay channel the dictionary answers ("WX" or "HF"). */
    public void setPayChannel(String channel) {
        synchronized (db) {
            db.payChannel = channel;
        }
    }

    /** Review result of a user's post (1 passed, 2 failed) as the back office sets it. */
    public void reviewPost(String postId, int reviewStatus) {
        synchronized (db) {
            db.posts.get(postId).put("reviewStatus", reviewStatus);
            db.posts.get(postId).put("reviewedAt", System.currentTimeMillis());
        }
    }

    private static JSONObject copy(JSONObject o) {
        return o == null ? null : JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }
}
