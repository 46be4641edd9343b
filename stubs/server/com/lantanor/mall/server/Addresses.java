// Backend stand-in (test code, not part of the app): delivery addresses per user (one default),
// the province/city/area and world region tables, and the paste parser that splits a pasted text
// into name, phone and address. Written from AddressApi and the address screens.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.lantanor.mall.server.Db.o;

/**
 * Each user's addresses sit in db.addresses under their id, and mine rejects an id whose userId is
 * not the caller's. makeDefault sets the default flag on the given row and clears it on the user's
 * other rows. add makes a user's first address the default; delete passes the default to the first
 * remaining address and clears addressId on pre-orders that pointed at the deleted one. parse
 * removes the first phone match and the label words, and takes the first short part with no digits
 * or place characters as the consignee. It then cuts province, city and area names out of the rest
 * in that order, narrowing each table by the row matched before it.
 */
class Addresses {

    private final Db db;

    Addresses(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("GET", "/address/findAddressListByUserName", this::list);
        s.on("POST", "/address/findAddressById", r -> view(mine(r, r.need("addressId"))));
        s.on("PUT", "/address/addAddress", this::add);
        s.on("POST", "/address/modifyAddressById", this::modify);
        s.on("DELETE", "/address/deleteAddressById", this::delete);
        s.on("POST", "/address/resolvingAddress", r -> parse(r.need("address")));
        s.on("GET", "/address/findAllProvince", r -> db.provinces);
        s.on("POST", "/address/findCityByProvince", r ->
                Db.filter(db.cities, c -> c.getString("PROVINCE_CODE").equals(r.need("provinceId"))));
        s.on("POST", "/address/findAreaByCity", r ->
                Db.filter(db.areas, a -> a.getString("CITY_CODE").equals(r.need("cityId"))));
        s.on("GET", "/world/country", r -> db.countries);
        s.on("GET", "/world/region", r -> Db.filter(db.states, x -> x.getString("countryId").equals(r.need("countryId"))));
        s.on("GET", "/world/city", r -> Db.filter(db.worldCities, x -> x.getString("countryId").equals(r.need("countryId"))
                && (!r.has("regionId") || x.getString("regionId").equals(r.param("regionId")))));
    }

    /** DeliverAddressJson.DeliverAddressData of an address. */
    static JSONObject view(JSONObject a) {
        return o("id", a.getString("id"), "consignee", a.getString("consignee"), "phone", a.getString("phone"),
                "areaCode", a.getString("areaCode"), "country", a.getString("country"), "province", a.getString("province"),
                "city", a.getString("city"), "district", a.getString("district"),
                "detailedAddress", a.getString("detailedAddress"), "postCode", a.getString("postCode"),
                "idCard", a.getString("idCard"), "isDefault", a.getBooleanValue("isDefault"));
    }

    private JSONObject mine(Req r, String id) {
        JSONObject a = db.addresses.get(id);
        if (a == null || !a.getString("userId").equals(r.uid())) {
            throw new Req.Fail(-100, "地址不存在");
        }
        return a;
    }

    private Object list(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : db.addressesOf(r.uid())) {
            out.add(a.getBooleanValue("isDefault") ? 0 : out.size(), view(a));
        }
        return out;
    }

    private void fill(JSONObject a, Req r) {
        String phone = r.need("phone");
        if (!phone.matches("\\+?\\d{5,15}")) {
            throw new Req.Fail(-100, "手机号格式不正确");
        }
        a.put("consignee", r.need("consignee"));
        a.put("phone", phone);
        a.put("country", r.param("country", "中国"));
        a.put("province", r.param("province", ""));
        a.put("city", r.param("city", ""));
        a.put("district", r.param("district", ""));
        a.put("detailedAddress", r.need("detailedAddress"));
        a.put("postCode", r.param("postCode", ""));
        if (r.has("areaCode")) {
            a.put("areaCode", r.param("areaCode"));
        }
    }

    private void makeDefault(JSONObject a) {
        for (JSONObject other : db.addressesOf(a.getString("userId"))) {
            other.put("isDefault", other == a);
        }
    }

    private Object add(Req r) {
        String userId = r.uid();
        JSONObject a = o("id", db.id(), "userId", userId, "areaCode", "0086", "isDefault", false);
        fill(a, r);
        boolean first = db.addressesOf(userId).isEmpty();
        db.addresses.put(a.getString("id"), a);
        if (first || Boolean.parseBoolean(r.param("isDefault"))) {
            makeDefault(a);
        }
        return a.getString("id");
    }

    private Object modify(Req r) {
        JSONObject a = mine(r, r.need("id"));
        fill(a, r);
        if (Boolean.parseBoolean(r.param("isDefault"))) {
            makeDefault(a);
        } else if (a.getBooleanValue("isDefault") && db.addressesOf(a.getString("userId")).size() > 1) {
            a.put("isDefault", false);
        }
        return null;
    }

    private Object delete(Req r) {
        JSONObject a = mine(r, r.need("addressId"));
        db.addresses.remove(a.getString("id"));
        List<JSONObject> rest = db.addressesOf(a.getString("userId"));
        if (a.getBooleanValue("isDefault") && !rest.isEmpty()) {
            makeDefault(rest.get(0));
        }
        for (JSONObject pre : db.preOrders.values()) {
            if (a.getString("id").equals(pre.getString("addressId"))) {
                pre.put("addressId", null);
            }
        }
        return null;
    }

    private static String shortName(String name) {
        return name.replaceAll("(省|市|自治区|特别行政区|区|县)$", "");
    }

    /** Finds the row whose name (or name without its suffix) occurs in text; returns it and cuts it from text. */
    private static JSONObject find(List<JSONObject> rows, String field, StringBuilder text) {
        for (JSONObject row : rows) {
            String name = row.getString(field);
            for (String n : new String[]{name, shortName(name)}) {
                int at = n.length() >= 2 ? text.indexOf(n) : -1;
                if (at >= 0) {
                    text.delete(at, at + n.length());
                    return row;
                }
            }
        }
        return null;
    }

    /** Splits pasted text such as "张三 13800138000 广东省广州市天河区体育西路1号" into its parts. */
    JSONObject parse(String raw) {
        String text = raw.replace('\n', ' ').trim();
        String phone = "";
        Matcher m = Pattern.compile("(?:\\+?86[- ]?)?(1\\d{10})|(\\d{3,4}-?\\d{7,8})").matcher(text);
        if (m.find()) {
            phone = m.group(1) != null ? m.group(1) : m.group(2);
            text = text.substring(0, m.start()) + " " + text.substring(m.end());
        }
        text = text.replaceAll("(收货人|收件人|手机号码|手机号|电话|所在地区|详细地址|地址)[:：]?", " ");
        String consignee = "";
        StringBuilder address = new StringBuilder();
        for (String part : text.split("[\\s,，;；]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (consignee.isEmpty() && part.length() <= 5 && !part.matches(".*\\d.*")
                    && !part.matches(".*(省|市|区|县|路|街|号|镇|村).*")) {
                consignee = part;
            } else {
                address.append(part);
            }
        }
        JSONObject province = find(db.provinces, "PROVINCE_NAME", address);
        List<JSONObject> cityRows = province == null ? db.cities
                : Db.filter(db.cities, c -> c.getString("PROVINCE_CODE").equals(province.getString("PROVINCE_CODE")));
        JSONObject city = find(cityRows, "CITY_NAME", address);
        JSONObject prov = province;
        if (prov == null && city != null) {
            for (JSONObject p : db.provinces) {
                if (p.getString("PROVINCE_CODE").equals(city.getString("PROVINCE_CODE"))) {
                    prov = p;
                }
            }
        }
        if (city == null && prov != null) {
            // municipalities: the city carries the province's name ("北京市" / "北京市")
            for (JSONObject c : cityRows) {
                if (c.getString("CITY_NAME").equals(prov.getString("PROVINCE_NAME"))) {
                    city = c;
                }
            }
        }
        JSONObject cityRow = city;
        List<JSONObject> areaRows = cityRow == null ? db.areas
                : Db.filter(db.areas, a -> a.getString("CITY_CODE").equals(cityRow.getString("CITY_CODE")));
        JSONObject area = find(areaRows, "AREA_NAME", address);
        return o("consignee", consignee, "phone", phone, "country", prov != null ? "中国" : "",
                "province", prov == null ? "" : prov.getString("PROVINCE_NAME"),
                "city", city == null ? "" : city.getString("CITY_NAME"),
                "district", area == null ? "" : area.getString("AREA_NAME"),
                "detailedAddress", address.toString().replaceAll("^(市|区|县)", ""));
    }
}
