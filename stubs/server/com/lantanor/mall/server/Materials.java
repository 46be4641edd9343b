// Backend stand-in (test code, not part of the app): the material pavilion (official materials
// with download counts), user posts ("recommend": create / edit / delete, review state, likes,
// shares, search, topics), material banners and icons, activity centre, "strongly recommend"
// articles. Written from RecommendMaterialApi, StronglyRecommendApi and the material screens.
// Posts wait for review (reviewStatus 0) until MallServer.reviewPost sets 1 (passed) or 2 (failed).
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.lantanor.mall.server.Db.o;

class Materials {

    private final Db db;
    private final List<JSONObject> articles = new ArrayList<>();
    private final List<JSONObject> actions = new ArrayList<>();

    Materials(Db db) {
        this.db = db;
        seed();
    }

    void routes(MallServer s) {
        s.on("DELETE", "/material/page", this::materialPage);
        s.on("POST", "/material/download", r -> count(r, "materialId", "downloadCount"));
        s.on("GET", "/material/searchGoods", this::searchGoods);
        s.on("DELETE", "/rotation/material/page", r -> o("list", db.activities("materialBanner")));
        s.on("POST", "/rotation/material/click", this::rotationClick);
        s.on("GET", "/recommend/getIcon", r -> o("recommendIconList", icons()));
        s.on("GET", "/tag/list", r -> db.tags);
        s.on("GET", "/recommend/hotSearch", r -> Db.filter(db.tags, t -> t.getBooleanValue("isHot")));
        s.on("GET", "/recommend/search", this::search);
        s.on("DELETE", "/recommend", this::save);
        s.on("DELETE", "/recommend/*", this::delete);
        s.on("GET", "/recommend/info/*", this::info);
        s.on("POST", "/recommend/thumbsUp", this::thumbsUp);
        s.on("GET", "/recommend/share", this::share);
        s.on("GET", "/recommend/hasVisitFailRecommend", this::visitFailed);
        s.on("GET", "/recommend/firstVisit", this::firstVisit);
        s.on("GET", "/recommend/activityCenter", r -> pageOf(actions, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        s.on("GET", "/spu/findAllShortNameByRecommend", r -> shortNames());
        s.on("POST", "/index/findGrass", r -> Db.filter(articles, a -> a.getString("type").equals(r.need("type"))));
        s.on("POST", "/index/info", this::article);
    }

    private void seed() {
        material("101", "坚果礼盒开箱", 1, 1, "101");
        material("102", "护肤小课堂", 2, 2, "202");
        material("103", "厨房好物推荐", 1, 1, "106");
        db.activities.add(o("kind", "materialBanner", "id", "401", "activityId", "401", "title", "素材上新", "pic", db.pic("materialBanner401"),
                "redirect", "", "redirectType", "0", "status", 1, "show", true));
        // type as the tabs ask for them: 1 the star list (StarStronglyRecommendFragment), 2 the in-depth list
        articles.add(o("id", "501", "type", "2", "title", "深度测评：坚果礼盒", "subtitle", "六款坚果横评", "pic", db.pic("article501"),
                "content", "<p>六款坚果横评</p>"));
        articles.add(o("id", "502", "type", "1", "title", "明星同款面霜", "subtitle", "补水保湿", "pic", db.pic("article502"),
                "content", "<p>补水保湿</p>"));
        actions.add(o("id", "601", "title", "晒单有礼", "image", db.pic("action601"), "activityStartTime", "2024-01-01 00:00:00",
                "activityEndTime", "2099-12-31 23:59:59", "isPermanent", "true", "status", "1", "created", "2024-01-01 00:00:00",
                "details", db.pic("action601details")));
    }

    private void material(String id, String title, int type, int relationType, String relationId) {
        db.posts.put(id, o("id", id, "kind", "material", "title", title, "content", title + "，分享给你",
                "type", type, "classification", String.valueOf(type), "resource", new JSONArray(Arrays.asList(db.pic("material" + id))),
                "coverPic", db.pic("material" + id), "videoUrl", type == 2 ? "https://video.shop.example/material" + id + ".mp4" : "",
                "publisherId", "", "publisherName", "官方素材", "avatar", db.pic("official"),
                "goodsList", new JSONArray(Arrays.asList(o("relationType", relationType, "relationId", relationId))),
                "tagIds", new JSONArray(Arrays.asList(1)), "reviewStatus", 1, "status", 1, "likes", new JSONArray(),
                "downloadCount", 0, "shareCount", 0, "createdAt", 1700000000000L + Long.parseLong(id)));
    }

    /** Whether a post is linked with this goods item (1) or package (2). */
    static boolean relates(JSONObject post, int relationType, String relationId) {
        JSONArray goods = post.getJSONArray("goodsList");
        if (goods == null) {
            return false;
        }
        for (Object x : goods) {
            JSONObject g = (JSONObject) x;
            String id = g.getString("relationId") != null ? g.getString("relationId") : g.getString("id");
            if (g.getIntValue("relationType") == relationType && relationId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The goods item's (relationType 1) or package's (2) own status: 1 on sale, 0 not. */
    private int statusOf(JSONObject card) {
        JSONObject item = card.getIntValue("relationType") == 1 ? db.spus.get(card.getString("relationId"))
                : db.packages.get(card.getString("relationId"));
        return item.getIntValue("status");
    }

    private JSONObject goodsOf(JSONObject post) {
        JSONArray goods = post.getJSONArray("goodsList");
        if (goods == null || goods.isEmpty()) {
            return null;
        }
        JSONObject g = goods.getJSONObject(0);
        return new Catalog(db).card(g.getIntValue("relationType"), g.getString("relationId") != null ? g.getString("relationId") : g.getString("id"));
    }

    private JSONObject materialView(JSONObject p) {
        JSONObject card = goodsOf(p);
        JSONObject goods = card == null ? null : o("relationId", card.getString("relationId"), "relationType", card.getIntValue("relationType"),
                "name", card.getString("name"), "headPicUrl", card.getString("pic"), "showPrice", card.getString("price"),
                "initialPrice", card.getString("oriPrice"), "isRushPurchase", "false", "status", statusOf(card));
        return o("id", p.getString("id"), "title", p.getString("title"), "content", p.getString("content"), "type", p.getIntValue("type"),
                "imgUrls", p.getJSONArray("resource"), "resource", p.getJSONArray("resource"),
                "videoBean", p.getIntValue("type") == 2 ? o("coverPic", p.getString("coverPic"), "vedioUrl", p.getString("videoUrl")) : null,
                "url", p.getString("videoUrl"), "publisherName", p.getString("publisherName"), "avatar", p.getString("avatar"),
                "publishStartTime", Db.time(p.getLongValue("createdAt")), "productAndPackage", goods,
                "relationType", card == null ? 0 : card.getIntValue("relationType"), "relationId", card == null ? null : card.getString("relationId"),
                "downloadCount", p.getIntValue("downloadCount"), "expand", "false");
    }

    private boolean hasTag(JSONObject p, List<String> tagIds) {
        for (Object t : p.getJSONArray("tagIds")) {
            if (tagIds.contains(String.valueOf(t))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) {
            for (Object x : a) {
                out.add(String.valueOf(x));
            }
        }
        return out;
    }

    private Object materialPage(Req r) {
        List<String> tagIds = strings(r.json == null ? null : r.json.getJSONArray("tagIds"));
        List<String> ids = strings(r.json == null ? null : r.json.getJSONArray("materialIds"));
        List<JSONObject> list = Db.filter(db.posts.values(), p -> "material".equals(p.getString("kind"))
                && p.getString("reviewStatus").equals(r.param("reviewStatus", "1"))
                && (!r.has("classification") || r.param("classification").equals(p.getString("classification")))
                && (!r.has("keyword") || Catalog.matches(p.getString("title") + " " + p.getString("content"), r.param("keyword")))
                && (!r.has("relationId") || relates(p, r.intParam("relationType", 1), r.param("relationId")))
                && (!r.has("spuId") || relates(p, 1, r.param("spuId")))
                && (tagIds.isEmpty() || hasTag(p, tagIds))
                && (ids.isEmpty() || ids.contains(p.getString("id"))));
        Comparator<JSONObject> cmp = "2".equals(r.param("orderType"))
                ? Comparator.comparingInt(p -> p.getIntValue("downloadCount"))
                : Comparator.comparingLong(p -> p.getLongValue("createdAt"));
        list.sort(cmp.reversed());
        int size = r.intParam("pageSize", 10);
        JSONArray out = new JSONArray();
        for (JSONObject p : Db.page(list, r.intParam("pageNo", 1), size)) {
            out.add(materialView(p));
        }
        return o("list", out, "totalPage", Db.pages(list.size(), size), "total", list.size());
    }

    private Object count(Req r, String idParam, String field) {
        JSONObject p = db.posts.get(r.need(idParam));
        if (p == null) {
            throw new Req.Fail(-100, "素材不存在");
        }
        p.put(field, p.getIntValue(field) + 1);
        return String.valueOf(p.getIntValue(field));
    }

    private Object searchGoods(Req r) {
        String name = r.param("name");
        JSONArray spus = new JSONArray();
        JSONArray packages = new JSONArray();
        Catalog catalog = new Catalog(db);
        for (JSONObject spu : db.spus.values()) {
            if (Catalog.matches(spu.getString("spuName"), name)) {
                JSONObject c = catalog.goodsCard(spu);
                spus.add(o("spuId", c.getString("spuId"), "name", c.getString("name"), "pic", c.getString("pic"), "price", c.getString("price"),
                        "oriPrice", c.getString("oriPrice"), "isRushPurchase", "false", "type", 1));
            }
        }
        for (JSONObject pkg : db.packages.values()) {
            if (Catalog.matches(pkg.getString("name"), name)) {
                JSONObject c = catalog.packageCard(pkg);
                packages.add(o("packageId", c.getString("ordinaryPackageId"), "name", c.getString("name"), "pic", c.getString("pic"),
                        "price", c.getString("price"), "oriPrice", c.getString("oriPrice"), "isRushPurchase", "false", "type", 2));
            }
        }
        return o("spuList", spus, "packageList", packages);
    }

    private Object rotationClick(Req r) {
        for (JSONObject a : db.activities) {
            if ("materialBanner".equals(a.getString("kind")) && a.getString("id").equals(r.need("rotationId"))) {
                a.put("clicks", a.getIntValue("clicks") + 1);
                return String.valueOf(a.getIntValue("clicks"));
            }
        }
        throw new Req.Fail(-100, "轮播不存在");
    }

    private JSONArray icons() {
        JSONArray list = new JSONArray();
        list.add(o("name", "图文", "icon", db.pic("icon-image"), "classification", "1"));
        list.add(o("name", "视频", "icon", db.pic("icon-video"), "classification", "2"));
        list.add(o("name", "活动中心", "icon", db.pic("icon-action"), "classification", "3"));
        return list;
    }

    /** RecommendDetailData of a post, seen by viewer (may be null). */
    private JSONObject postView(JSONObject p, JSONObject viewer) {
        JSONArray tagList = new JSONArray();
        for (JSONObject t : db.tags) {
            if (p.getJSONArray("tagIds").contains(Integer.parseInt(t.getString("id"))) || strings(p.getJSONArray("tagIds")).contains(t.getString("id"))) {
                tagList.add(o("id", t.getString("id"), "name", t.getString("name")));
            }
        }
        JSONArray goodsDetails = new JSONArray();
        Catalog catalog = new Catalog(db);
        for (Object x : p.getJSONArray("goodsList")) {
            JSONObject g = (JSONObject) x;
            JSONObject card = catalog.card(g.getIntValue("relationType"), g.getString("relationId") != null ? g.getString("relationId") : g.getString("id"));
            if (card != null) {
                card.put("status", statusOf(card));
                goodsDetails.add(card);
            }
        }
        JSONArray likes = p.getJSONArray("likes");
        return o("id", p.getString("id"), "title", p.getString("title"), "content", p.getString("content"),
                "type", p.getString("type"), "classification", p.getString("classification"), "coverPic", p.getString("coverPic"),
                "coverPicWidth", "750", "coverPicHeight", "750", "resource", p.getJSONArray("resource"),
                "videoTime", p.getString("videoTime"), "linkUrl", p.getString("videoUrl"), "tagList", tagList,
                "goodsList", p.getJSONArray("goodsList"), "goodsDetailsList", goodsDetails,
                "isThumbsUp", viewer != null && likes.contains(viewer.getString("userId")) ? "1" : "0",
                "likeCount", String.valueOf(likes.size()), "adjustLikeCount", "0", "publisherName", p.getString("publisherName"),
                "avatar", p.getString("avatar"), "created", Db.time(p.getLongValue("createdAt")),
                "publishStartTime", Db.time(p.getLongValue("createdAt")), "submitDate", Db.time(p.getLongValue("createdAt")),
                "reviewStatus", p.getIntValue("reviewStatus"), "reason", p.getString("reason"), "isTop", "false",
                "shareCount", p.getIntValue("shareCount"));
    }

    private JSONObject pageOf(List<?> all, int pageNo, int size) {
        return o("records", Db.page(all, pageNo, size), "total", all.size(), "pages", Db.pages(all.size(), size), "current", pageNo);
    }

    private Object search(Req r) {
        int pageNo = r.intParam("pageNo", 1);
        int size = r.intParam("pageSize", 10);
        if ("true".equals(r.param("isTopic")) && !r.has("tagId")) {
            // topics (HotTopicsBean): a plain list of matching tags; with a tagId, that topic's posts
            // the search screens send the keyword with its leading '#' ("#护肤"); topic names are stored without it
            String keyword = r.param("params") == null ? null : r.param("params").replaceFirst("^#", "");
            return Db.page(Db.filter(db.tags, t -> Catalog.matches(t.getString("name"), keyword)), pageNo, size);
        }
        JSONObject viewer = r.userOrNull();
        String me = viewer == null ? "" : viewer.getString("userId");
        boolean own = r.has("publisherId") && r.param("publisherId").equals(me);
        // approved official materials are listed beside users' posts, as their detail (/recommend/info) is
        List<JSONObject> list = Db.filter(db.posts.values(), p -> ("recommend".equals(p.getString("kind")) || "material".equals(p.getString("kind")))
                && (!r.has("publisherId") || r.param("publisherId").equals(p.getString("publisherId")))
                && (own ? !r.has("reviewStatus") || r.param("reviewStatus").equals(p.getString("reviewStatus")) : p.getIntValue("reviewStatus") == 1)
                && (!r.has("params") || Catalog.matches(p.getString("title") + " " + p.getString("content"), r.param("params")))
                && (!r.has("tagId") || strings(p.getJSONArray("tagIds")).contains(r.param("tagId")))
                && (!r.has("classification") || r.param("classification").equals(p.getString("classification")))
                && (!r.has("relationId") || relates(p, r.intParam("relationType", 1), r.param("relationId"))));
        Comparator<JSONObject> cmp = "likeCount".equals(r.param("orderColumn")) || "totalLikeCount".equals(r.param("orderColumn"))
                ? Comparator.comparingInt(p -> p.getJSONArray("likes").size())
                : "review_time".equals(r.param("orderColumn"))
                ? Comparator.comparingLong(p -> p.containsKey("reviewedAt") ? p.getLongValue("reviewedAt") : p.getLongValue("createdAt"))
                : Comparator.comparingLong(p -> p.getLongValue("createdAt"));
        list.sort("asc".equalsIgnoreCase(r.param("sort")) ? cmp : cmp.reversed());
        JSONArray records = new JSONArray();
        for (JSONObject p : Db.page(list, pageNo, size)) {
            records.add(postView(p, viewer));
        }
        return o("records", records, "total", list.size(), "pages", Db.pages(list.size(), size), "current", pageNo);
    }

    private JSONObject ownPost(Req r, String id) {
        JSONObject p = db.posts.get(id);
        if (p == null || !"recommend".equals(p.getString("kind")) || !r.uid().equals(p.getString("publisherId"))) {
            throw new Req.Fail(-100, "内容不存在");
        }
        return p;
    }

    private Object save(Req r) {
        JSONObject u = r.user();
        String title = r.need("title");
        String type = r.need("type");
        JSONObject p;
        if (r.has("id")) {
            p = ownPost(r, r.param("id"));
        } else {
            p = o("id", db.id(), "kind", "recommend", "publisherId", u.getString("userId"), "likes", new JSONArray(),
                    "shareCount", 0, "createdAt", System.currentTimeMillis());
            db.posts.put(p.getString("id"), p);
        }
        JSONArray resource = r.json.getJSONArray("resource");
        p.put("title", title);
        p.put("content", r.param("content", ""));
        p.put("type", type);
        p.put("classification", r.param("classification", type));
        p.put("videoTime", r.param("videoTime", ""));
        p.put("resource", resource == null ? new JSONArray() : resource);
        p.put("coverPic", r.param("coverPic", resource == null || resource.isEmpty() ? "" : resource.getString(0)));
        p.put("videoUrl", "2".equals(type) && resource != null && !resource.isEmpty() ? resource.getString(0) : "");
        p.put("tagIds", r.json.getJSONArray("tagIds") == null ? new JSONArray() : r.json.getJSONArray("tagIds"));
        p.put("goodsList", r.json.getJSONArray("goodsList") == null ? new JSONArray() : r.json.getJSONArray("goodsList"));
        p.put("publisherName", u.getString("nickName"));
        p.put("avatar", u.getString("headPortraitUrl"));
        p.put("reviewStatus", 0);
        p.put("reason", "");
        p.put("failSeen", false);
        return p.getString("id");
    }

    private Object delete(Req r) {
        db.posts.remove(ownPost(r, r.pathVar).getString("id"));
        return null;
    }

    private Object info(Req r) {
        JSONObject p = db.posts.get(r.pathVar);
        JSONObject viewer = r.userOrNull();
        if (p == null || (p.getIntValue("reviewStatus") != 1
                && (viewer == null || !viewer.getString("userId").equals(p.getString("publisherId"))))) {
            throw new Req.Fail(-100, "内容不存在或审核中");
        }
        return postView(p, viewer);
    }

    private Object thumbsUp(Req r) {
        String userId = r.uid();
        JSONObject p = db.posts.get(r.need("recommendId"));
        if (p == null) {
            throw new Req.Fail(-100, "内容不存在");
        }
        JSONArray likes = p.getJSONArray("likes");
        likes.remove(userId);
        if (Boolean.parseBoolean(r.param("isThumbsUp"))) {
            likes.add(userId);
        }
        return String.valueOf(likes.size());
    }

    private Object share(Req r) {
        JSONObject p = db.posts.get(r.need("recommendId"));
        if (p == null) {
            throw new Req.Fail(-100, "内容不存在");
        }
        p.put("shareCount", p.getIntValue("shareCount") + 1);
        return o("title", p.getString("title"), "sharePoster", p.getString("coverPic"), "wxPicUrl", p.getString("coverPic"));
    }

    private List<JSONObject> unseenFailed(String userId) {
        return Db.filter(db.posts.values(), p -> userId.equals(p.getString("publisherId"))
                && p.getIntValue("reviewStatus") == 2 && !p.getBooleanValue("failSeen"));
    }

    private Object visitFailed(Req r) {
        for (JSONObject p : unseenFailed(r.uid())) {
            p.put("failSeen", true);
        }
        return null;
    }

    private Object firstVisit(Req r) {
        JSONObject u = r.user();
        boolean first = !u.getBooleanValue("recommendVisited");
        u.put("recommendVisited", true);
        long lastVisit = u.getLongValue("recommendVisitAt");
        u.put("recommendVisitAt", System.currentTimeMillis());
        boolean newPosts = !Db.filter(db.posts.values(), p -> "recommend".equals(p.getString("kind"))
                && p.getIntValue("reviewStatus") == 1 && p.getLongValue("createdAt") > lastVisit).isEmpty();
        return o("isFirstVisit", String.valueOf(first), "hasFailRecommend", String.valueOf(!unseenFailed(u.getString("userId")).isEmpty()),
                "hasNewAddRecommend", String.valueOf(newPosts));
    }

    private Object shortNames() {
        JSONArray list = new JSONArray();
        for (JSONObject spu : db.spus.values()) {
            list.add(o("spuId", spu.getString("spuId"), "shortName", spu.getString("shortName")));
        }
        return list;
    }

    private Object article(Req r) {
        for (JSONObject a : articles) {
            if (a.getString("id").equals(r.need("id"))) {
                return a;
            }
        }
        throw new Req.Fail(-100, "文章不存在");
    }
}
