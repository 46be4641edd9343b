// Backend stand-in (test code, not part of the app): version check, splash / pop-up / ad records,
// click tracking, user-centre ads, special-page share info, uploads (stored in memory and served
// back under /files/; the update download's placeholder APK likewise), share QR codes, the seeded
// pictures (placeholders under /img/). Written from MallApi, MemberApi and ApiClient's uploads.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import static com.lantanor.mall.server.Db.o;

class Misc {

    private final Db db;

    Misc(Db db) {
        this.db = db;
    }

    void routes(MallServer s) {
        s.on("POST", "/appVersionManager/versionController", this::version);
        s.on("GET", "/activity/splash", r -> o("dataInfoList", db.activities("splash")));
        s.on("GET", "/activity/window/android", r -> o("dataInfoList", db.activities("window")));
        s.on("GET", "/activity/ad", r -> o("dataInfoList", db.activities("ad"),
                "isNewComerActivityOver", "false", "isCollectCardActivityOver", "false"));
        s.on("GET", "/activity/bury", this::bury);
        s.on("GET", "/user/mySelfAdsense", r -> db.activities("userAd"));
        s.on("GET", "/special/share", this::specialShare);
        s.on("POST", "/upload/imgUpload", r -> store(r, "image"));
        s.on("POST", "/upload/videoUpload", r -> store(r, "video"));
        s.on("POST", "/upload/imgsUpload", this::storeAll);
        s.on("GET", "/files/*", this::file);
        s.on("GET", "/img/*", this::picture);
        s.on("GET", "/Android_APK/*", this::file);   // the update download (apk.example)
        s.on("POST", "/wxQRCode/createSharePosterCode", this::qrCode);
    }

    /** isUpdate: 0 up to date, 1 forced update, 2 optional update (as MainActivity reads it). */
    private Object version(Req r) {
        int mine = r.intParam("version", 0);
        int latest = db.version.getIntValue("versionCode");
        boolean force = db.version.getBooleanValue("force") || mine < db.version.getIntValue("minVersionCode");
        int isUpdate = mine >= latest ? 0 : force ? 1 : 2;
        return o("need_update", isUpdate > 0, "isUpdate", isUpdate, "isVerify", 0,
                "newVersion", String.valueOf(latest), "remark", db.version.getString("remark"));
    }

    private Object bury(Req r) {
        for (JSONObject a : db.activities) {
            if (a.getString("activityId").equals(r.param("activityId"))) {
                a.put("clicks", a.getIntValue("clicks") + 1);
                return null;
            }
        }
        throw new Req.Fail(-100, "活动不存在");
    }

    private Object specialShare(Req r) {
        for (JSONObject a : db.activities) {
            if (a.getString("id").equals(r.param("id"))) {
                return o("specialTitle", a.getString("title"), "specialUrl", "https://activity.shop.example/special/" + a.getString("id"),
                        "posterPicUrl", a.getString("pic"), "wxPicUrl", a.getString("pic"));
            }
        }
        throw new Req.Fail(-100, "活动不存在");
    }

    private String save(byte[] bytes, String name) {
        db.files.put(name, bytes);
        return db.fileUrl(name);
    }

    private static String ext(Req.Part p, String def) {
        String n = p.fileName == null ? "" : p.fileName;
        int dot = n.lastIndexOf('.');
        return dot >= 0 ? n.substring(dot) : def;
    }

    private Object store(Req r, String kind) {
        r.user();
        for (Req.Part p : r.files.values()) {
            if ("multipartFile".equals(p.name)) {
                return save(p.bytes, kind + "-" + UUID.randomUUID().toString().replace("-", "") + ext(p, kind.equals("video") ? ".mp4" : ".jpg"));
            }
        }
        throw new Req.Fail(-100, "请选择文件");
    }

    private Object storeAll(Req r) {
        r.user();
        JSONArray urls = new JSONArray();
        for (Req.Part p : r.files.values()) {
            if ("files".equals(p.name)) {
                urls.add(save(p.bytes, "image-" + UUID.randomUUID().toString().replace("-", "") + ext(p, ".jpg")));
            }
        }
        if (urls.isEmpty()) {
            throw new Req.Fail(-100, "请选择图片");
        }
        return urls;
    }

    private Object file(Req r) {
        byte[] bytes = db.files.get(r.pathVar);
        if (bytes == null) {
            throw new Req.Fail(404, "文件不存在");
        }
        String name = r.pathVar.toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
        return new MallServer.Raw(bytes, type);
    }

    /** Colours of the placeholder pictures, one per picture name, so neighbouring pictures tell apart. */
    private static final int[] PICTURE_COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};

    /** A seeded picture (Db.pic): a plain placeholder PNG, one solid colour chosen by its name. */
    private Object picture(Req r) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = PICTURE_COLOURS[Math.floorMod(r.pathVar.hashCode(), PICTURE_COLOURS.length)];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new MallServer.Raw(out.toByteArray(), "image/png");
    }

    /** A share code image for the scene (invite code / goods), stored and answered as its URL. */
    private Object qrCode(Req r) throws IOException {
        String scene = r.need("scene");
        String name = "qr-" + Integer.toHexString(scene.hashCode()) + ".png";
        if (!db.files.containsKey(name)) {
            int size = 21;
            BufferedImage img = new BufferedImage(size * 4, size * 4, BufferedImage.TYPE_INT_RGB);
            int h = scene.hashCode();
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    h = h * 31 + x * 7 + y;
                    int rgb = (h >>> 7 & 1) == 1 ? 0x000000 : 0xFFFFFF;
                    for (int k = 0; k < 16; k++) {
                        img.setRGB(x * 4 + k % 4, y * 4 + k / 4, rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            db.files.put(name, out.toByteArray());
        }
        return db.fileUrl(name);
    }
}
