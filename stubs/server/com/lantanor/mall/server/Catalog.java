// Backend stand-in (test code, not part of the app): home page (banners, icons, setting, channels),
// categories, brands, rankings, search, goods and package detail, FAQ. Written from MallApi,
// GoodsApi, CategoryApi and the screens that read their answers.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.lantanor.mall.server.Db.money;
import static com.lantanor.mall.server.Db.o;

/**
 * Serves the catalog from the shared Db maps, turning goods (spus with their skus) and packages
 * into one card shape through goodsCard and packageCard. card takes relationType 1 as goods and
 * any other value as a package, and returns null for an unknown id, so channel lists skip it.
 * Category queries also take in goods whose category's parent is asked for, through
 * goodsInCategories, one level deep. Lists are ordered by sort, which falls back to spuId order
 * for an unknown column, then paged with Db.page in contentPage, which treats a row with both
 * ordinaryPackageId and items keys as a package. Detail pages add per-SKU rush prices from
 * db.rushOf and Db.rushStatus: status 0 gives no rush record, the cheapest rush SKU price is the
 * one reported, and only status 1 gets a countdown to the start. Search needs every
 * whitespace-separated word to occur, ignoring case, and an empty query matches everything.
 * subscribe stores one record per user and relation and answers "true" either way.
 */
class Catalog {

    private final Db db;

    Catalog(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("GET", "/indexImg/list", r -> o("dataInfoList", db.activities("banner")));
        s.on("GET", "/icon/list", r -> o("dataInfoList", db.activities("icon")));
        s.on("GET", "/homePage/detail", r -> db.homeSetting);
        s.on("GET", "/channel/ShowChannel", r -> homeChannels());
        s.on("GET", "/channel/queryByChannelId", this::channelGoods);
        s.on("GET", "/channel/packages", this::channelPackages);
        s.on("GET", "/apiClassify/list", this::categoryList);
        s.on("GET", "/apiClassify/info", this::categoryInfo);
        s.on("POST", "/es/findGoodsByClassify/v1", this::goodsByClassify);
        s.on("GET", "/classify/list", r -> classifyList());
        s.on("GET", "/spu/keyword/list", r -> db.keywords);
        s.on("GET", "/es/findEsByClassify", this::esByClassify);
        s.on("GET", "/brand/list", r -> brandList());
        s.on("GET", "/spu/findSpuByBrandId", this::spuByBrand);
        s.on("GET", "/spu/getSuperWhale", this::ranking);
        s.on("GET", "/superWhaleArea/spu", this::brandDetail);
        s.on("GET", "/superWhaleArea/info", r -> superGoodsHeader());
        s.on("GET", "/whale/tag/query", r -> db.whaleTags);
        s.on("GET", "/spu/whale/query", this::whaleQuery);
        s.on("GET", "/superWhaleArea/optional", this::whaleQuery);
        s.on("GET", "/es/findEsByWhaleName", this::searchByWhaleName);
        s.on("GET", "/es/indexGoodsSearch", this::indexSearch);
        s.on("GET", "/spu/spuInfo/*", this::goodsDetail);
        s.on("GET", "/ordinary/getById/*", this::packageDetail);
        s.on("GET", "/spu/whale/relationPackage", this::relatedPackages);
        s.on("GET", "/issue/list", r -> db.issues);
        s.on("GET", "/spu/shop/queryRandomList", r -> randomGoods());
        s.on("GET", "/rushPurchase/subscribeShortMessage", this::subscribe);
    }

    static String firstPic(JSONObject item) {
        String pic = item.getString("pic");
        return pic == null ? "" : pic.split(";")[0];
    }

    /** A goods item (relationType 1) as the list cards read it. */
    JSONObject goodsCard(JSONObject spu) {
        String price = money(db.minPrice(spu, "price"));
        String oriPrice = money(db.minPrice(spu, "oriPrice"));
        JSONObject brand = db.brands.get(spu.getString("brandId"));
        return o("relationId", spu.getString("spuId"), "relationType", 1, "type", 1, "id", spu.getString("spuId"),
                "spuId", spu.getString("spuId"), "spuName", spu.getString("spuName"), "name", spu.getString("spuName"),
                "pic", firstPic(spu), "spuPic", firstPic(spu), "headPicUrl", firstPic(spu), "images", spu.getString("pic"),
                "price", price, "oriPrice", oriPrice, "showPrice", price, "initialPrice", oriPrice,
                "tempMiniPrice", price, "tempMiniOriPrice", oriPrice, "isRushPurchase", "false",
                "isNewcomerExclusive", "false", "profitType", spu.getString("profitType"), "profitTips", "",
                "profitTemplateType", "0", "brandId", spu.getString("brandId"),
                "brandName", brand == null ? "" : brand.getString("brandName"), "sales", spu.getIntValue("sales"),
                "stock", db.spuStock(spu), "brief", spu.getString("brief"));
    }

    /** A package (relationType 2) as the list cards read it. */
    JSONObject packageCard(JSONObject pkg) {
        String total = money(db.packageSkuTotal(pkg, "price"));
        return o("relationId", pkg.getString("ordinaryPackageId"), "relationType", 2, "type", 2,
                "id", pkg.getString("ordinaryPackageId"), "ordinaryPackageId", pkg.getString("ordinaryPackageId"),
                "packageId", pkg.getString("ordinaryPackageId"), "name", pkg.getString("name"),
                "spuName", pkg.getString("name"), "pic", firstPic(pkg), "headPicUrl", firstPic(pkg),
                "price", pkg.getString("price"), "showPrice", pkg.getString("price"), "oriPrice", total,
                "initialPrice", total, "isRushPurchase", "false", "isNewcomerExclusive", "false",
                "profitTips", "", "profitTemplateType", "0", "stock", db.packageStock(pkg));
    }

    JSONObject card(int relationType, String relationId) {
        if (relationType == 1) {
            JSONObject spu = db.spus.get(relationId);
            return spu == null ? null : goodsCard(spu);
        }
        JSONObject pkg = db.packages.get(relationId);
        return pkg == null ? null : packageCard(pkg);
    }

    private Object homeChannels() {
        JSONArray list = new JSONArray();
        for (JSONObject ch : db.channels.values()) {
            JSONArray goods = new JSONArray();
            JSONArray packages = new JSONArray();
            for (Object x : ch.getJSONArray("relations")) {
                JSONObject rel = (JSONObject) x;
                JSONObject card = card(rel.getIntValue("relationType"), rel.getString("relationId"));
                if (card != null) {
                    goods.add(card);
                    if (rel.getIntValue("relationType") == 2) {
                        packages.add(card);
                    }
                }
            }
            list.add(o("channelId", ch.getString("channelId"), "channelName", ch.getString("channelName"),
                    "pic", ch.getString("pic"), "goodsRelationList", goods, "ordinaryPackageList", packages));
        }
        return list;
    }

    /** One channel's packages (its relations of type 2) as ChannelPackageJson reads them. */
    private Object channelPackages(Req r) {
        JSONObject ch = db.channels.get(r.need("channelId"));
        if (ch == null) {
            throw new Req.Fail(-100, "频道不存在");
        }
        JSONArray list = new JSONArray();
        for (Object x : ch.getJSONArray("relations")) {
            JSONObject rel = (JSONObject) x;
            JSONObject pkg = rel.getIntValue("relationType") == 2 ? db.packages.get(rel.getString("relationId")) : null;
            if (pkg != null) {
                list.add(o("ordinaryPackageId", pkg.getString("ordinaryPackageId"), "name", pkg.getString("name"),
                        "brief", pkg.getString("brief"), "images", firstPic(pkg), "price", pkg.getString("price"),
                        "skuTotalPrice", money(db.packageSkuTotal(pkg, "price"))));
            }
        }
        return list;
    }

    private Object channelGoods(Req r) {
        JSONObject ch = db.channels.get(r.need("channelId"));
        if (ch == null) {
            throw new Req.Fail(-100, "频道不存在");
        }
        JSONArray list = new JSONArray();
        for (Object x : ch.getJSONArray("relations")) {
            JSONObject rel = (JSONObject) x;
            JSONObject card = card(rel.getIntValue("relationType"), rel.getString("relationId"));
            if (card != null) {
                list.add(card);
            }
        }
        return list;
    }

    private JSONObject categoryRow(JSONObject c) {
        JSONObject row = c.clone();
        JSONArray sons = new JSONArray();
        for (JSONObject son : children(c.getString("id"))) {
            // item type 2 = a second-level cell of the category page; the first cell shows its redirect as "N件"
            JSONObject cell = son.clone();
            cell.put("itemType", 2);
            cell.put("redirect", String.valueOf(goodsInCategories(Collections.singletonList(son.getString("id"))).size()));
            sons.add(cell);
        }
        row.put("sons", sons);
        return row;
    }

    private List<JSONObject> children(String parentId) {
        return Db.filter(db.categories.values(), c -> parentId.equals(c.getString("parentId")));
    }

    private Object categoryList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : children(r.param("parentId", "0"))) {
            list.add(categoryRow(c));
        }
        return list;
    }

    private Object categoryInfo(Req r) {
        JSONObject c = db.categories.get(r.need("apiClassifyId"));
        if (c == null) {
            throw new Req.Fail(-100, "分类不存在");
        }
        JSONArray labels = new JSONArray();
        for (JSONObject son : children(c.getString("id"))) {
            labels.add(o("id", son.getString("id"), "name", son.getString("name"),
                    "adminClassifyIdList", son.getJSONArray("adminClassifyIdList")));
        }
        JSONArray banner = new JSONArray(Arrays.asList(o("pic", c.getString("guidePic"), "redirect", c.getString("redirect"),
                "redirectType", c.getString("redirectType"), "redirectTitle", c.getString("redirectTitle"),
                "redirectContent", c.getString("redirectContent"))));
        return o("title", c.getString("name"), "banner", banner, "label", labels);
    }

    /** Goods whose category is one of ids, or a child of one of them. */
    private List<JSONObject> goodsInCategories(List<String> ids) {
        return Db.filter(db.spus.values(), spu -> {
            String cid = spu.getString("classifyId");
            JSONObject c = db.categories.get(cid);
            return ids.contains(cid) || (c != null && ids.contains(c.getString("parentId")));
        });
    }

    private void sort(List<JSONObject> spus, String column, String order) {
        Comparator<JSONObject> cmp;
        if ("price".equalsIgnoreCase(column)) {
            cmp = Comparator.comparing(s -> db.minPrice(s, "price"));
        } else if ("sales".equalsIgnoreCase(column) || "saleVolume".equalsIgnoreCase(column)) {
            cmp = Comparator.comparingInt(s -> s.getIntValue("sales"));
        } else if ("created".equalsIgnoreCase(column) || "new".equalsIgnoreCase(column)) {
            cmp = Comparator.comparingLong(s -> s.getLongValue("created"));
        } else {
            cmp = Comparator.comparing(s -> s.getString("spuId"));
        }
        if ("desc".equalsIgnoreCase(order)) {
            cmp = cmp.reversed();
        }
        spus.sort(cmp);
    }

    /** A page of goods cards in the {content, totalPages, totalElements, last} shape. */
    private JSONObject contentPage(List<JSONObject> items, int pageNo, int pageSize) {
        JSONArray content = new JSONArray();
        for (JSONObject item : Db.page(items, pageNo, pageSize)) {
            content.add(item.containsKey("ordinaryPackageId") && item.containsKey("items") ? packageCard(item) : goodsCard(item));
        }
        int pages = Db.pages(items.size(), pageSize);
        return o("content", content, "totalPages", pages, "totalElements", items.size(), "number", pageNo,
                "last", pageNo >= pages);
    }

    private Object goodsByClassify(Req r) {
        List<String> ids = new ArrayList<>();
        JSONArray list = r.json == null ? null : r.json.getJSONArray("adminClassifyIdList");
        if (list != null) {
            for (Object id : list) {
                ids.add(String.valueOf(id));
            }
        }
        List<JSONObject> spus = goodsInCategories(ids);
        if (r.has("profitType")) {
            spus = Db.filter(spus, s -> r.param("profitType").equals(s.getString("profitType")));
        }
        sort(spus, r.param("orderColumn"), r.param("order"));
        return contentPage(spus, r.intParam("pageNo", 1), r.intParam("pageSize", 5));
    }

    private Object classifyList() {
        JSONArray list = new JSONArray();
        for (JSONObject c : children("0")) {
            list.add(o("id", c.getString("id"), "title", c.getString("name")));
        }
        return list;
    }

    private Object esByClassify(Req r) {
        List<JSONObject> spus = goodsInCategories(Collections.singletonList(r.need("classifyId")));
        if (r.has("keywordIds")) {
            List<String> kw = Arrays.asList(r.param("keywordIds").split(","));
            spus = Db.filter(spus, s -> kw.contains(s.getString("keywordId")) || kw.contains(keywordWord(s)));
        }
        // order: "" keeps the default order, "-1" price high to low, "1" low to high
        sort(spus, r.has("order") ? "price" : "seq", "-1".equals(r.param("order")) ? "desc" : "asc");
        return contentPage(spus, r.intParam("page", 1), r.intParam("size", 10));
    }

    private String keywordWord(JSONObject spu) {
        for (JSONObject k : db.keywords) {
            if (k.getString("id").equals(spu.getString("keywordId"))) {
                return k.getString("word");
            }
        }
        return null;
    }

    private Object brandList() {
        JSONArray list = new JSONArray();
        for (JSONObject b : db.brands.values()) {
            list.add(o("brandId", b.getString("brandId"), "brandName", b.getString("brandName"), "icon", b.getString("icon"),
                    "brandDetails", b.getString("brandDetails"), "status", "1", "isShow", "1"));
        }
        return list;
    }

    private Object spuByBrand(Req r) {
        String brandId = r.need("brandId");
        JSONArray list = new JSONArray();
        for (JSONObject spu : Db.filter(db.spus.values(), s -> brandId.equals(s.getString("brandId")))) {
            JSONObject card = goodsCard(spu);
            JSONArray skus = new JSONArray();
            for (JSONObject sku : db.skusOf(spu)) {
                skus.add(o("skuId", sku.getString("skuId"), "skuName", sku.getString("skuName"), "pic", sku.getString("pic"),
                        "price", sku.getString("price"), "oriPrice", sku.getString("oriPrice")));
            }
            card.put("skuEntityList", skus);
            list.add(card);
        }
        return list;
    }

    /** Ranking list: goods sorted by field (sales / price / created); type is the list (the app asks for "4", big brands). */
    private Object ranking(Req r) {
        // goods of a brand only
        List<JSONObject> spus = Db.filter(db.spus.values(), s -> db.brands.containsKey(s.getString("brandId")));
        // order as BigBrandFragment sends it: "1" ascending, "-1" descending; none = best sellers first
        String order = r.param("order", "-1");
        sort(spus, r.param("field", "sales"), "-1".equals(order) || "desc".equalsIgnoreCase(order) ? "desc" : "asc");
        JSONArray list = new JSONArray();
        for (JSONObject spu : Db.page(spus, r.intParam("pageNo", 1), r.intParam("pageSize", 10))) {
            JSONObject card = goodsCard(spu);
            JSONObject first = db.skusOf(spu).get(0);
            card.put("skuId", first.getString("skuId"));
            card.put("stocks", String.valueOf(db.spuStock(spu)));
            list.add(card);
        }
        return list;
    }

    private Object brandDetail(Req r) {
        String brandId = r.need("brandId");
        JSONArray typeA = new JSONArray();
        JSONArray common = new JSONArray();
        for (JSONObject spu : Db.filter(db.spus.values(), s -> brandId.equals(s.getString("brandId")))) {
            ("1".equals(spu.getString("tagId")) ? typeA : common).add(goodsCard(spu));
        }
        return o("TYPE_A", typeA, "TYPE_COMMON", common, "brand", db.brands.get(brandId));
    }

    private Object superGoodsHeader() {
        JSONArray banners = new JSONArray();
        for (Object x : db.activities("banner")) {
            JSONObject a = (JSONObject) x;
            banners.add(o("pic", a.getString("pic"), "redirect", a.getString("redirect"), "redirectType", a.getString("redirectType"),
                    "redirectTitle", a.getString("title"), "redictContent", a.getString("redirectContent")));
        }
        JSONArray brands = new JSONArray();
        for (JSONObject b : db.brands.values()) {
            brands.add(o("brandId", b.getString("brandId"), "brandName", b.getString("brandName"), "image1", b.getString("image1"),
                    "image2", db.pic("brandDetail" + b.getString("brandId"))));
        }
        // the header banner (porcelainPic) opens a goods (redirectType 1, as AppRouter.navigate reads it)
        return o("banners", banners, "brands", brands, "porcelainPic", db.pic("porcelain"), "redirect", "106",
                "redirectTitle", "不粘炒锅", "redirectType", "1", "specialInfo", o("id", "1", "title", "品牌专区", "redirect", ""));
    }

    /** Super-whale area: goods of a tag (or a warehouse), each with the packages that include it. */
    private Object whaleQuery(Req r) {
        List<JSONObject> spus = new ArrayList<>(db.spus.values());
        if (r.has("tagId")) {
            spus = Db.filter(spus, s -> r.param("tagId").equals(s.getString("tagId")));
        }
        if (r.has("warehouseIds")) {
            List<String> w = Arrays.asList(r.param("warehouseIds").split(","));
            spus = Db.filter(spus, s -> w.contains(s.getString("warehouseId")));
        }
        // orderType 1 (the default tab): best sellers first; 2: price, in the asked order
        sort(spus, "1".equals(r.param("orderType")) ? "sales" : "2".equals(r.param("orderType")) ? "price" : r.param("orderType"),
                r.param("sort", "1".equals(r.param("orderType")) ? "desc" : "asc"));
        int size = r.intParam("pageSize", 5);
        JSONArray list = new JSONArray();
        for (JSONObject spu : Db.page(spus, r.intParam("pageNo", 1), size)) {
            JSONObject card = goodsCard(spu);
            card.put("packageList", packagesWith(spu));
            list.add(card);
        }
        return o("list", list, "pages", Db.pages(spus.size(), size), "total", spus.size());
    }

    private JSONArray packagesWith(JSONObject spu) {
        JSONArray list = new JSONArray();
        for (JSONObject pkg : db.packages.values()) {
            for (Object it : pkg.getJSONArray("items")) {
                JSONObject sku = db.skus.get(((JSONObject) it).getString("skuId"));
                if (spu.getString("spuId").equals(sku.getString("spuId"))) {
                    list.add(packageCard(pkg));
                    break;
                }
            }
        }
        return list;
    }

    static boolean matches(String text, String query) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        String t = text == null ? "" : text.toLowerCase();
        for (String term : query.trim().toLowerCase().split("\\s+")) {
            if (!t.contains(term)) {
                return false;
            }
        }
        return true;
    }

    private Object searchByWhaleName(Req r) {
        JSONArray content = new JSONArray();
        for (JSONObject spu : db.spus.values()) {
            if (matches(spu.getString("spuName"), r.param("spuName"))) {
                content.add(goodsCard(spu));
            }
        }
        return o("content", content, "totalElements", content.size());
    }

    /** Search page: type 1 goods, type 2 packages; the words are matched against the names. */
    private Object indexSearch(Req r) {
        String name = r.param("name");
        List<JSONObject> items;
        if ("2".equals(r.param("type"))) {
            items = Db.filter(db.packages.values(), p -> matches(p.getString("name"), name));
            if ("price".equalsIgnoreCase(r.param("orderColumn"))) {
                Comparator<JSONObject> cmp = Comparator.comparing(p -> Db.dec(p.get("price")));
                items.sort("desc".equalsIgnoreCase(r.param("order")) ? cmp.reversed() : cmp);
            }
        } else {
            items = Db.filter(db.spus.values(), s -> matches(s.getString("spuName"), name));
            sort(items, r.param("orderColumn"), r.param("order"));
        }
        return contentPage(items, r.intParam("page", 1), r.intParam("size", 10));
    }

    private JSONObject skuRow(JSONObject sku, JSONObject rush) {
        JSONObject row = sku.clone();
        String rushPrice = rush == null ? null : rush.getJSONObject("prices").getString(sku.getString("skuId"));
        row.put("stocks", String.valueOf(sku.getIntValue("stocks")));
        row.put("isRushPurchase", String.valueOf(rushPrice != null && Db.rushStatus(rush) > 0));
        row.put("rushPurchaseStatus", rushPrice == null ? 0 : Db.rushStatus(rush));
        row.put("rushPurchasePrice", rushPrice);
        return row;
    }

    /** The rush record the detail pages read (null outside a rush): status, times, countdowns, prices, pictures. */
    private JSONObject rushInfo(JSONObject rush, String activityPrice, String activitySkuPrice) {
        int status = Db.rushStatus(rush);
        if (status == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        long start = rush.getLongValue("startAt");
        long end = rush.getLongValue("endAt");
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日 HH:mm");
        return o("rushPurchaseStatus", status, "startTime", Db.time(start), "endTime", Db.time(end),
                "startSaleContent", day.format(new Date(start)) + "开售", "endSaleContent", day.format(new Date(end)) + "结束",
                "startTimeStamp", status == 1 ? String.valueOf(start - now) : null, "endTimeStamp", String.valueOf(end - now),
                "activityPrice", activityPrice, "activitySkuPrice", activitySkuPrice,
                "preheatAtmospherePic", db.pic("preheat" + rush.getString("relationId")),
                "rushPurchaseAtmospherePic", db.pic("rush" + rush.getString("relationId")));
    }

    private Object goodsDetail(Req r) {
        JSONObject spu = db.spus.get(r.pathVar);
        if (spu == null) {
            throw new Req.Fail(-100, "商品不存在或已下架");
        }
        JSONObject rush = db.rushOf("1", spu.getString("spuId"));
        JSONArray skus = new JSONArray();
        String rushPrice = null;
        String rushSkuPrice = null;
        for (JSONObject sku : db.skusOf(spu)) {
            JSONObject row = skuRow(sku, rush);
            skus.add(row);
            if (row.getString("rushPurchasePrice") != null
                    && (rushPrice == null || Db.dec(row.get("rushPurchasePrice")).compareTo(Db.dec(rushPrice)) < 0)) {
                rushPrice = row.getString("rushPurchasePrice");
                rushSkuPrice = row.getString("price");
            }
        }
        BigDecimal price = db.minPrice(spu, "price");
        long recommendCount = Db.filter(db.posts.values(), p -> Materials.relates(p, 1, spu.getString("spuId"))).size();
        return o("spuId", spu.getString("spuId"), "spuName", spu.getString("spuName"), "brief", spu.getString("brief"),
                "content", spu.getString("content"), "pic", spu.getString("pic"), "images", spu.getString("images"),
                "brandId", spu.getString("brandId"), "profitType", spu.getString("profitType"),
                "tradeType", spu.getString("tradeType"), "supplierType", spu.getString("supplierType"),
                "isCanAddPurchase", "true", "isNewcomerExclusive", String.valueOf(spu.getBooleanValue("newcomerExclusive")),
                "isRushPurchase", String.valueOf(Db.rushStatus(rush) > 0), "rushPurchaseGoodsInfoDto", rushInfo(rush, rushPrice, rushSkuPrice),
                "maxGrowthValue", price.intValue(), "profitTips", "", "sharePrice", money(price),
                "shareUnderlinedPrice", money(db.minPrice(spu, "oriPrice")), "stock", String.valueOf(db.spuStock(spu)),
                "recommendCount", recommendCount, "skuEntityList", skus);
    }

    private Object packageDetail(Req r) {
        JSONObject pkg = db.packages.get(r.pathVar);
        if (pkg == null) {
            throw new Req.Fail(-100, "套餐不存在或已下架");
        }
        JSONArray list = new JSONArray();
        for (Object x : pkg.getJSONArray("items")) {
            JSONObject it = (JSONObject) x;
            JSONObject sku = db.skus.get(it.getString("skuId"));
            list.add(o("skuId", sku.getString("skuId"), "spuId", sku.getString("spuId"), "skuName", sku.getString("skuName"),
                    "pic", sku.getString("pic"), "price", sku.getString("price"), "properties", sku.getString("properties"),
                    "number", it.getIntValue("number"), "totalCount", String.valueOf(sku.getIntValue("stocks"))));
        }
        String total = money(db.packageSkuTotal(pkg, "price"));
        long recommendCount = Db.filter(db.posts.values(), p -> Materials.relates(p, 2, pkg.getString("ordinaryPackageId"))).size();
        JSONObject rush = db.rushOf("2", pkg.getString("ordinaryPackageId"));
        return o("ordinaryPackageId", pkg.getString("ordinaryPackageId"), "name", pkg.getString("name"),
                "pic", firstPic(pkg), "images", pkg.getString("images"), "brief", pkg.getString("brief"),
                "content", pkg.getString("content"), "price", pkg.getString("price"), "skuTotalPrice", total,
                "sharePrice", pkg.getString("price"), "shareUnderlinedPrice", total, "growthValue", pkg.getString("growthValue"),
                "type", pkg.getString("type"), "tradeType", pkg.getString("tradeType"), "stock", String.valueOf(db.packageStock(pkg)),
                "isRushPurchase", String.valueOf(Db.rushStatus(rush) > 0),
                "rushPurchaseGoodsInfoDto", rushInfo(rush, rush == null ? null : rush.getString("price"), pkg.getString("price")),
                "isNewcomerExclusive", String.valueOf(pkg.getBooleanValue("newcomerExclusive")), "isDirectPost", "false",
                "isOptionalAreaVipPackage", "false", "isPurchaseLimit", "false", "recommendCount", recommendCount,
                "skuEntityList", list);
    }

    private Object relatedPackages(Req r) {
        JSONObject spu = db.spus.get(r.need("spuId"));
        return spu == null ? new JSONArray() : packagesWith(spu);
    }

    /** "Guess you like": a few goods in stock, shuffled. */
    private Object randomGoods() {
        List<JSONObject> spus = Db.filter(db.spus.values(), s -> db.spuStock(s) > 0);
        Collections.shuffle(spus, new Random());
        JSONArray list = new JSONArray();
        for (JSONObject spu : spus.subList(0, Math.min(6, spus.size()))) {
            JSONObject card = goodsCard(spu);
            card.put("skuId", db.skusOf(spu).get(0).getString("skuId"));
            list.add(card);
        }
        return list;
    }

    private Object subscribe(Req r) {
        String userId = r.uid();
        String type = r.need("relationType");
        String id = r.need("relationId");
        if (card(Integer.parseInt(type), id) == null) {
            throw new Req.Fail(-100, "商品不存在");
        }
        for (JSONObject s : db.subscriptions) {
            if (userId.equals(s.getString("userId")) && type.equals(s.getString("relationType")) && id.equals(s.getString("relationId"))) {
                return "true";
            }
        }
        db.subscriptions.add(o("userId", userId, "relationType", type, "relationId", id, "time", System.currentTimeMillis()));
        return "true";
    }
}
