// Backend stand-in (test code, not part of the app): one parsed request of the app's wire protocol
// (query string, form / JSON / multipart body on any verb, X-Ds-Token), written from ApiClient and
// HttpClient's calls.
package com.lantanor.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {

    /** A reply other than success: the envelope carries code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded part of a multipart body. */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final String method;
    final String path;
    final String host;
    /** Last path segment, for routes registered with a trailing "/*". */
    String pathVar;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    /** JSON body when it is an object / an array (else null). */
    JSONObject json;
    JSONArray jsonArray;
    private final String token;
    private final Db db;

    Req(HttpExchange ex, Db db) throws IOException {
        this.db = db;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        parsePairs(ex.getRequestURI().getRawQuery(), false);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (body.length > 0) {
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (type.contains("json")) {
                Object parsed = JSON.parse(new String(body, StandardCharsets.UTF_8));
                if (parsed instanceof JSONObject) {
                    json = (JSONObject) parsed;
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        if (e.getValue() != null && !(e.getValue() instanceof JSONArray)) {
                            params.put(e.getKey().trim(), String.valueOf(e.getValue()));
                        }
                    }
                } else if (parsed instanceof JSONArray) {
                    jsonArray = (JSONArray) parsed;
                }
            } else {
                parsePairs(new String(body, StandardCharsets.UTF_8), true);
            }
        }
        String t = ex.getRequestHeaders().getFirst("X-Ds-Token");
        token = t != null ? t : params.get("X-Ds-Token");
    }

    String token() {
        return token;
    }

    /** Parameter from query, form or JSON body; null when absent. */
    String param(String name) {
        return params.get(name);
    }

    /** Parameter that must be present and non-empty. */
    String need(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(-100, "缺少参数: " + name);
        }
        return v.trim();
    }

    String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The logged-in user, or code 10 (the app logs out) when the token is missing or unknown. */
    JSONObject user() {
        JSONObject u = userOrNull();
        if (u == null) {
            throw new Fail(10, "登录已失效，请重新登录");
        }
        return u;
    }

    JSONObject userOrNull() {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String userId = db.sessions.get(token);
        return userId == null ? null : db.users.get(userId);
    }

    String uid() {
        return user().getString("userId");
    }

    /** Query strings keep '+' (the app builds them by hand, unencoded); form bodies read it as a space. */
    private void parsePairs(String raw, boolean plusIsSpace) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    part.name = line.replaceAll(".*\\bname=\"([^\"]*)\".*", "$1");
                    if (line.contains("filename=")) {
                        part.fileName = line.replaceAll(".*filename=\"([^\"]*)\".*", "$1");
                    }
                } else if (lower.startsWith("content-type")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.bytes = content;
            if (part.fileName != null) {
                files.put(part.name + "#" + files.size(), part);
            } else {
                params.put(part.name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
