// Stands in for the vendor's HTTP backend: a loopback server answering the app's API routes from seed.json and in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String[] SALTS = {"SALT_PLACEHOLDER", "SIGN_SALT_PLACEHOLDER"};
    static final long CODE_TTL = 10 * 60 * 1000, CODE_GAP = 60 * 1000;
    static final SecureRandom RND = new SecureRandom();
    static final Map<String, Route> ROUTES = new HashMap<>();
    /** Route paths that answer HTTP 500 until "heal" or "reset" (admin routes "fail?path=..."). */
    static final Set<String> FAILING = ConcurrentHashMap.newKeySet();
    static HttpServer server;
    static String base;
    static JsonObject seed, db;

    interface Route {
        Object answer(Req r) throws Exception;
    }

    /** A body that is not JSON: a page, an image or a file. */
    record Raw(String type, byte[] bytes) {
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    public static synchronized String start() {
        if (server != null) return base;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
            db = seed.deepCopy();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(job -> {
                Thread t = new Thread(job, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- transport

    static final class Req {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        /** The body as sent, with its Content-Type, for the parts of a multipart upload. */
        String type = "", body = "";

        Req(String path) {
            this.path = path;
        }

        String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user named by user_id + skey (or token), or null when anonymous or unknown. */
        JsonObject user() {
            String key = get("skey").isEmpty() ? get("token") : get("skey");
            JsonObject s = key.isEmpty() ? null : find("sessions", "token", key);
            if (s == null || !get("user_id").isEmpty() && !get("user_id").equals(s(s, "user_id"))) return null;
            return find("users", "id", s(s, "user_id"));
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            if (!path.startsWith("_stub/") && FAILING.stream().anyMatch(path::endsWith)) {
                ex.sendResponseHeaders(500, -1);
                return;
            }
            Req r = new Req(path);
            parse(r, ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.contains("urlencoded")) parse(r, new String(body, StandardCharsets.UTF_8));
            else r.type = type;
            r.body = new String(body, StandardCharsets.ISO_8859_1);
            Object out;
            synchronized (Backend.class) {
                try {
                    out = answer(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = err(1, "服务器错误: " + e);
                }
            }
            Raw raw = out instanceof Raw x ? x : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type());
            ex.sendResponseHeaders(200, raw.bytes().length == 0 ? -1 : raw.bytes().length);
            ex.getResponseBody().write(raw.bytes());
        } finally {
            ex.close();
        }
    }

    static void parse(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Object answer(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("static/")) return staticFile(path);
        if (path.startsWith("article/zuopin/page/")) return page("articles", path.substring(20));
        if (path.startsWith("share/")) {
            String[] kv = path.split("/");
            return page(kv[1] + "s", kv.length > 2 ? kv[2] : "");
        }
        if (path.startsWith("_stub/")) return admin(r, path.substring(6));
        Route route = ROUTES.get(path);
        if (route == null) {
            String best = null;
            for (String k : ROUTES.keySet())
                if (path.endsWith("/" + k) && (best == null || k.length() > best.length())) best = k;
            route = best == null ? null : ROUTES.get(best);
        }
        return route == null ? err(404, "接口不存在: " + path) : route.answer(r);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            j.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonObject ok(Object data) {
        return ok("ok", data);
    }

    static JsonObject ok(String message, Object data) {
        return o("error", 0, "message", message, "data", data);
    }

    static JsonObject err(int code, String message) {
        return err(code, message, null);
    }

    static JsonObject err(int code, String message, Object data) {
        return o("error", code, "message", message, "data", data);
    }

    static JsonObject expired() {
        return err(8001, "登录失效, 请重新登录");
    }

    static JsonArray t(String table) {
        return db.getAsJsonArray(table);
    }

    static List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject find(String table, String key, Object value) {
        List<JsonObject> l = rows(table, row -> s(row, key).equals(String.valueOf(value)));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        String v = s(o, k);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            int max = 0;
            for (JsonElement e : t(table)) max = Math.max(max, i(e.getAsJsonObject(), "id"));
            JsonObject withId = o("id", max + 1);
            row.entrySet().forEach(en -> withId.add(en.getKey(), en.getValue()));
            row = withId;
        }
        t(table).add(row);
        return row;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    static Comparator<JsonObject> newest() {
        return Comparator.comparing((JsonObject x) -> s(x, "add_time")).thenComparingInt(x -> i(x, "id")).reversed();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String url(String path) {
        return path.startsWith("static/") ? base + path : path;
    }

    static String img(String name) {
        return base + "static/" + name + ".jpg";
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    static String code() {
        return String.format("%04d", RND.nextInt(10000));
    }

    // ---------------------------------------------------------------- users and sessions

    static JsonObject session(JsonObject user, Req r) {
        return insert("sessions", o("token", UUID.randomUUID().toString().replace("-", ""), "user_id", i(user, "id"),
                "uuid", r.get("uuid"), "entry_id", r.get("entry_id"), "add_time", now()));
    }

    /** UserModel of the new API. */
    static JsonObject userModel(JsonObject u, JsonObject session) {
        return o("user_id", i(u, "id"), "mobile", s(u, "mobile"), "avatar", url(s(u, "avatar")), "nickname", s(u, "nickname"),
                "token", s(session, "token"), "gender", i(u, "gender"));
    }

    /** The legacy login data (LoginBean). */
    static JsonObject loginData(JsonObject u, JsonObject session) {
        return o("user_id", s(u, "id"), "skey", s(session, "token"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"),
                "avatar", url(s(u, "avatar")), "gender", s(u, "gender"));
    }

    static JsonObject checkPassword(Req r) {
        JsonObject u = find("users", "mobile", r.get("mobile"));
        return u != null && !s(u, "password").isEmpty() && s(u, "password").equalsIgnoreCase(r.get("password")) ? u : null;
    }

    static JsonObject newUser(String mobile, String nickname, String avatar) {
        return insert("users", o("mobile", mobile, "password", "",
                "nickname", nickname.isEmpty() ? "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile) : nickname,
                "avatar", avatar, "gender", 0, "signature", "", "province_id", "", "city_id", "", "wx_open_id", "", "wx_union_id", "",
                "add_time", now()));
    }

    /** Issues an SMS code of a kind for a mobile, or answers why not. */
    static Object sendCode(String mobile, String kind, JsonObject row) {
        if (!isMobile(mobile)) return err(1, "手机号格式不正确");
        JsonObject last = null;
        for (JsonObject c : rows("codes", c -> s(c, "mobile").equals(mobile) && s(c, "kind").equals(kind))) last = c;
        if (last != null && System.currentTimeMillis() - last.get("time").getAsLong() < CODE_GAP) return err(1, "验证码发送太频繁，请稍后再试");
        row.addProperty("mobile", mobile);
        row.addProperty("kind", kind);
        row.addProperty("code", code());
        row.addProperty("time", System.currentTimeMillis());
        row.addProperty("used", false);
        insert("codes", row);
        System.out.println("[backend] " + kind + " code for " + mobile + ": " + s(row, "code"));
        return null;
    }

    /** The unused, unexpired code row matching all of keys, or null. */
    static JsonObject validCode(String kind, String mobile, String code, String token) {
        for (JsonObject c : rows("codes", c -> s(c, "kind").equals(kind) && s(c, "mobile").equals(mobile) && s(c, "code").equals(code)
                && (token == null || s(c, "token").equals(token)) && !c.get("used").getAsBoolean()
                && System.currentTimeMillis() - c.get("time").getAsLong() < CODE_TTL)) return c;
        return null;
    }

    // ---------------------------------------------------------------- catalogue views

    static JsonArray tags(JsonObject article) {
        JsonArray out = new JsonArray();
        for (JsonElement id : article.getAsJsonArray("tags"))
            for (JsonElement g : t("tag_groups"))
                for (JsonElement tag : g.getAsJsonObject().getAsJsonArray("tag_list"))
                    if (s(tag.getAsJsonObject(), "id").equals(id.getAsString()))
                        out.add(o("id", i(tag.getAsJsonObject(), "id"), "name", s(tag.getAsJsonObject(), "name"), "parent_id", i(g.getAsJsonObject(), "id")));
        return out;
    }

    static boolean collected(JsonObject user, JsonObject article) {
        return user != null && !rows("article_collections", c -> s(c, "user_id").equals(s(user, "id")) && s(c, "article_id").equals(s(article, "id"))).isEmpty();
    }

    static JsonObject caseCollection(JsonObject user, String productionId, String pictureId) {
        if (user == null) return null;
        List<JsonObject> l = rows("collections", c -> s(c, "user_id").equals(s(user, "id"))
                && s(c, "production_id").equals(productionId) && s(c, "picture_id").equals(pictureId));
        return l.isEmpty() ? null : l.get(0);
    }

    /** InfoBean.Dts of a picture. */
    static JsonObject dts(JsonObject p, JsonObject user) {
        JsonObject c = caseCollection(user, "", s(p, "id"));
        return o("picture_id", s(p, "id"), "production_picture_id", s(p, "id"), "production_id", s(p, "production_id"),
                "title", s(p, "title"), "description", s(p, "description"), "forward_title", s(p, "title"),
                "forward_description", s(p, "description"), "forward_url", base + "share/picture/" + s(p, "id"),
                "original_img", img("picture-" + s(p, "id")), "decorate", s(p, "decorate"), "part", s(p, "part"),
                "space", s(p, "space"), "sort", s(p, "sort"), "collection_id", s(c, "id"), "is_collection", c == null ? 0 : 1);
    }

    /** A case row of the home list (HomeBean.DataInfo). */
    static JsonObject caseRow(JsonObject c) {
        return o("production_id", s(c, "id"), "production_title", s(c, "title"), "cover_img", img("case-" + s(c, "id")),
                "style", s(c, "style"), "housetype", s(c, "housetype"), "decoration_style", s(c, "decoration_style"),
                "budget", s(c, "budget"), "add_time", s(c, "add_time"), "forward_title", s(c, "title"),
                "forward_url", base + "share/production/" + s(c, "id"), "forward_picture", img("case-" + s(c, "id")),
                "bulter_name", s(c, "bulter_name"), "bulter_pic", img("bulter-" + s(c, "id")), "page_view", s(c, "page_view"),
                "community", s(c, "community"), "introduction", s(c, "introduction"), "is_collection", "0");
    }

    static Object homeList(Req r) {
        String style = r.get("style"), housetype = r.get("housetype");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : rows("productions", c -> (style.isEmpty() || s(c, "style").equals(style))
                && (housetype.isEmpty() || s(c, "housetype").equals(housetype)))) all.add(caseRow(c));
        if (style.isEmpty() && housetype.isEmpty())
            for (JsonObject tp : rows("topics", x -> true))
                all.add(o("case_topic_title", s(tp, "title"), "case_topic_id", s(tp, "id"), "topic_id", s(tp, "id"),
                        "img_url", img("topic-" + s(tp, "id")), "introduction", s(tp, "introduction"), "add_time", s(tp, "add_time")));
        all.sort(Comparator.comparing((JsonObject x) -> s(x, "add_time")).reversed());
        List<JsonObject> list = page(all, r.num("page", 1), 10);
        JsonArray banner = new JsonArray();
        for (JsonObject b : rows("banners", x -> true))
            banner.add(o("forward_title", s(b, "title"), "forward_url", base + "share/banner/" + s(b, "id"),
                    "forward_description", s(b, "description"), "image_url", img("banner-" + s(b, "id")), "action_url", s(b, "action_url")));
        boolean none = list.isEmpty() && !style.isEmpty();
        return o("error", 0, "message", "ok", "banner", banner, "data", none ? null : list);
    }

    static JsonObject comment(JsonObject c) {
        JsonObject u = find("users", "id", s(c, "user_id")), to = find("users", "id", s(c, "reply_user_id"));
        return o("comment_id", s(c, "id"), "user_id", s(c, "user_id"), "nickname", s(u, "nickname"), "avatar", url(s(u, "avatar")),
                "comment", s(c, "comment"), "add_time", s(c, "add_time"), "reply_comment_id", s(c, "reply_comment_id"),
                "reply_user_id", s(c, "reply_user_id"), "reply_name", to == null ? null : s(to, "nickname"), "app_type", i(c, "app_type"));
    }

    static Raw page(String table, String id) {
        JsonObject row = t(table) == null ? null : find(table, "id", id);
        String title = row == null ? "作品家" : s(row, "title"), text = row == null ? "" : s(row, row.has("body") ? "body" : "introduction");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Raw staticFile(String path) throws IOException {
        if (path.endsWith(".apk"))
            return new Raw("application/vnd.android.package-archive", ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040, w = 96, h = 72;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int at = y * (1 + w * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        ByteArrayOutputStream png = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Raw("image/png", png.toByteArray());
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(k < x.length ? Integer.parseInt(x[k].replaceAll("\\D", "0")) : 0,
                    k < y.length ? Integer.parseInt(y[k].replaceAll("\\D", "0")) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---------------------------------------------------------------- admin

    static Object admin(Req r, String what) {
        switch (what) {
            case "reset":
                db = seed.deepCopy();
                FAILING.clear();
                return ok(null);
            case "fail":
                FAILING.add(r.get("path"));
                return ok(r.get("path"));
            case "heal":
                FAILING.clear();
                return ok(null);
            case "popup":
                String id = r.get("id");
                if (!id.equals("none") && find("popups", "id", id) == null) return err(1, "no popup " + id);
                db.add("popup", id.equals("none") ? JsonNull.INSTANCE : GSON.toJsonTree(id));
                return ok(id);
            case "code":
                JsonObject last = find("codes", "mobile", r.get("mobile"));
                return last == null ? err(1, "no code for " + r.get("mobile")) : ok(last);
            case "state":
                JsonElement rows = db.get(r.get("table"));
                return rows == null ? err(1, "no table " + r.get("table")) : ok(rows);
            default:
                return err(404, "no admin route " + what);
        }
    }

    // ---------------------------------------------------------------- routes

    static {
        // ----- new API: articles
        ROUTES.put("article/zuopin/get-list", r -> {
            List<String> want = new ArrayList<>();
            for (String x : r.get("tag_id_str").split(",")) if (!x.isBlank() && !x.trim().equals("0")) want.add(x.trim());
            JsonObject user = r.user();
            List<JsonObject> all = rows("articles", a -> {
                if (want.isEmpty()) return true;
                for (JsonElement tag : a.getAsJsonArray("tags")) if (want.contains(tag.getAsString())) return true;
                return false;
            });
            all.sort(newest());
            JsonArray out = new JsonArray();
            for (JsonObject a : page(all, r.num("page", 1), 10))
                out.add(o("id", i(a, "id"), "title", s(a, "title"), "thumb_url", img("article-" + s(a, "id")),
                        "type_text", s(a, "type_text"), "tag", tags(a), "is_like", a.get("is_like").getAsBoolean(),
                        "is_collect", collected(user, a), "forward_url", base + "share/article/" + s(a, "id"),
                        "forward_desc", s(a, "forward_desc")));
            return ok(out);
        });
        ROUTES.put("article/zuopin/get-tag-config", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : t("tag_groups")) {
                JsonArray list = new JsonArray();
                for (JsonElement tag : g.getAsJsonObject().getAsJsonArray("tag_list"))
                    list.add(o("id", i(tag.getAsJsonObject(), "id"), "name", s(tag.getAsJsonObject(), "name"), "parent_id", i(g.getAsJsonObject(), "id")));
                out.add(o("id", i(g.getAsJsonObject(), "id"), "name", s(g.getAsJsonObject(), "name"), "tag_list", list));
            }
            return ok(out);
        });
        ROUTES.put("article/zuopin/alter-number", r -> {
            JsonObject user = r.user(), a = find("articles", "id", r.get("article_id"));
            if (user == null) return expired();
            if (a == null) return err(1, "文章不存在");
            boolean has = collected(user, a);
            if (r.num("collect_count", 0) > 0) {
                if (has) return err(1002, "已收藏");
                insert("article_collections", o("user_id", i(user, "id"), "article_id", i(a, "id"), "add_time", now()));
                a.addProperty("collect_count", i(a, "collect_count") + 1);
                return ok("收藏成功", o("collect_count", i(a, "collect_count")));
            }
            if (!has) return err(2002, "未收藏");
            t("article_collections").remove(rows("article_collections", c -> s(c, "user_id").equals(s(user, "id")) && s(c, "article_id").equals(s(a, "id"))).get(0));
            a.addProperty("collect_count", Math.max(0, i(a, "collect_count") - 1));
            return ok("已取消收藏", o("collect_count", i(a, "collect_count")));
        });
        ROUTES.put("article/zuopin/get-info", r -> {
            JsonObject a = find("articles", "id", r.get("article_id"));
            if (a == null) return err(1, "文章不存在");
            return ok(o("article_info", o("id", i(a, "id"), "title", s(a, "title"), "image_url", img("article-" + s(a, "id") + "-big"),
                            "detail_image_width", i(a, "detail_image_width"), "detail_image_height", i(a, "detail_image_height"),
                            "collectCount", i(a, "collect_count"), "tag", tags(a)),
                    "article_url", base + "article/zuopin/page/" + s(a, "id"),
                    "behavior_info", o("is_collect", collected(r.user(), a)),
                    "forward_url", base + "share/article/" + s(a, "id"), "forward_desc", s(a, "forward_desc")));
        });
        ROUTES.put("article/zuopin/get-collection-count", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            return ok(o("collection_count", rows("article_collections", c -> s(c, "user_id").equals(s(user, "id"))).size()));
        });
        ROUTES.put("ju/real-case/apply", r -> {
            if (!isMobile(r.get("mobile"))) return err(1, "请输入正确的手机号");
            if (find("branches", "city_id", r.get("city_id")) == null) return err(1, "请选择城市");
            JsonObject user = r.user();
            JsonObject row = insert("company_applies", o("name", r.get("name"), "mobile", r.get("mobile"), "entry_type", r.get("entry_type"),
                    "utm_term", r.get("utm_term"), "utm_source", r.get("utm_source"), "city_id", r.num("city_id", -1),
                    "is_send_message", r.num("is_send_message", 0), "user_id", user == null ? null : i(user, "id"), "add_time", now()));
            return ok("预约成功", o("id", i(row, "id")));
        });
        ROUTES.put("tgjzapp/city/get-open-city-list", r -> ok(t("branches")));

        // ----- new API: profile
        ROUTES.put("profile/account/register/captcha", r -> {
            Object refused = sendCode(r.get("mobile"), r.get("kind"), o("uuid", r.get("uuid")));
            return refused != null ? refused : ok("验证码发送成功", null);
        });
        ROUTES.put("profile/account/passport/login", r -> {
            JsonObject u = checkPassword(r);
            return u == null ? err(1, "账号或密码错误") : ok(userModel(u, session(u, r)));
        });
        ROUTES.put("profile/account/passport/login-with-union", r -> {
            JsonObject u = r.get("wx_union_id").isEmpty() ? null : find("users", "wx_union_id", r.get("wx_union_id"));
            if (u == null && !r.get("wx_open_id").isEmpty()) u = find("users", "wx_open_id", r.get("wx_open_id"));
            return u == null ? err(2, "该微信未绑定手机号") : ok(userModel(u, session(u, r)));
        });
        ROUTES.put("profile/account/register/bind-mobile", r -> {
            String mobile = r.get("mobile"), union = r.get("wx_union_id");
            JsonObject c = validCode("binding", mobile, r.get("captcha"), null);
            if (c == null) return err(1, "验证码错误或已过期");
            JsonObject other = union.isEmpty() ? null : find("users", "wx_union_id", union);
            if (other != null && !s(other, "mobile").equals(mobile)) return err(1, "该微信已绑定其他手机号");
            c.addProperty("used", true);
            JsonObject u = find("users", "mobile", mobile);
            if (u == null) u = newUser(mobile, r.get("nickname"), r.get("avatar"));
            u.addProperty("wx_union_id", union);
            u.addProperty("wx_open_id", r.get("wx_open_id"));
            if (s(u, "avatar").isEmpty()) u.addProperty("avatar", r.get("avatar"));
            if (s(u, "nickname").isEmpty()) u.addProperty("nickname", r.get("nickname"));
            return ok("绑定成功", userModel(u, session(u, r)));
        });
        ROUTES.put("account/passport/get-account-id-by-mobile", r -> {
            JsonObject u = find("users", "mobile", r.get("mobile"));
            return u == null ? err(1, "用户不存在") : ok(o("account_id", i(u, "id")));
        });

        // ----- legacy API: passport
        ROUTES.put("api/VerifiedCode", r -> {
            boolean signed = false;
            for (String salt : SALTS) signed |= md5(r.get("mobile") + salt).equalsIgnoreCase(r.get("sign_token"));
            if (!signed) return err(1, "签名错误");
            JsonObject row = o("token", UUID.randomUUID().toString().replace("-", ""));
            Object refused = sendCode(r.get("mobile"), "verify", row);
            return refused != null ? refused : ok("发送成功", o("token", s(row, "token")));
        });
        ROUTES.put("passport/UserRegister", r -> {
            JsonObject c = validCode("verify", r.get("mobile"), r.get("vcode"), r.get("skey"));
            if (c == null) return err(1, "验证码错误或已过期");
            if (find("users", "mobile", r.get("mobile")) != null) return err(1449993, "该手机号已注册");
            c.addProperty("used", true);
            JsonObject u = newUser(r.get("mobile"), "", "");
            u.addProperty("password", r.get("password").toLowerCase());
            return ok("注册成功", o("nickname", s(u, "nickname")));
        });
        ROUTES.put("passport/UserChangePwd", r -> {
            JsonObject c = validCode("verify", r.get("mobile"), r.get("vcode"), r.get("skey"));
            if (c == null) return err(1, "验证码错误或已过期");
            JsonObject u = find("users", "mobile", r.get("mobile"));
            if (u == null) return err(1449986, "用户不存在");
            c.addProperty("used", true);
            u.addProperty("password", r.get("password").toLowerCase());
            return ok("修改成功", o("nickname", s(u, "nickname")));
        });
        ROUTES.put("passport/UserSignIn", r -> {
            JsonObject u = checkPassword(r);
            return u == null ? err(8001, "账号或密码错误") : ok("登录成功", loginData(u, session(u, r)));
        });
        ROUTES.put("api/Setting", r -> {
            JsonObject u = r.user();
            if (u == null) return expired();
            // an empty field is left as it is
            for (String k : new String[]{"province_id", "city_id", "nickname", "signature"}) if (!r.get(k).isEmpty()) u.addProperty(k, r.get(k));
            // the avatar comes as the multipart part "avatar"; the stand-in keeps no image and names the new one from its bytes
            int at = r.type.indexOf("boundary=");
            for (String part : at < 0 ? new String[0] : r.body.split(Pattern.quote("--" + r.type.substring(at + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head > 0 && part.substring(0, head).contains("name=\"avatar\"") && part.length() > head + 6)
                    u.addProperty("avatar", "static/avatar-" + s(u, "id") + "-" + Integer.toHexString(part.substring(head + 4, part.length() - 2).hashCode()) + ".jpg");
            }
            if (!r.get("gender").isEmpty()) u.addProperty("gender", r.num("gender", 0));
            return ok("修改成功", o("avatar", url(s(u, "avatar")), "nickname", s(u, "nickname"), "gender", s(u, "gender"),
                    "signature", s(u, "signature"), "province_id", s(u, "province_id"), "city_id", s(u, "city_id")));
        });
        ROUTES.put("umeng", r -> {
            String token = r.get("device_token");
            if (token.isEmpty()) return err(1, "device_token 为空");
            JsonObject d = find("devices", "device_token", token);
            if (d == null) d = insert("devices", o("device_token", token, "user_id", null));
            d.addProperty("app_type", r.get("app_type"));
            if (!r.get("user_id").isEmpty()) d.addProperty("user_id", r.get("user_id"));
            d.addProperty("update_time", now());
            return ok(null);
        });

        // ----- legacy API: places, forms and app info
        ROUTES.put("api/GetAdministrationCity", r -> o("error_code", "0", "message", "ok", "data", t("regions")));
        ROUTES.put("api/GetFreeDesign", r -> {
            String mobile = r.get("mobile");
            JsonObject city = find("regions", "region_id", r.get("city"));
            if (r.get("username").isEmpty()) return err(1, "请输入姓名");
            if (!isMobile(mobile)) return err(1, "请输入正确的手机号");
            if (city == null || !s(city, "parent_id").equals(r.get("province"))) return err(1, "请选择所在城市");
            if (find("free_designs", "mobile", mobile) != null) return err(8200, "您已申请过免费设计", o("mobile", mobile));
            insert("free_designs", o("username", r.get("username"), "mobile", mobile, "province", r.get("province"), "city", r.get("city"),
                    "type", r.get("type"), "extend", r.get("extend"), "add_time", now()));
            return ok("提交成功", o("mobile", mobile));
        });
        ROUTES.put("api/Feedback", r -> {
            if (r.get("content").isEmpty()) return err(1, "请输入反馈内容");
            insert("feedback", o("content", r.get("content"), "add_time", now()));
            return ok("提交成功", null);
        });
        ROUTES.put("api/AppVersion", r -> {
            JsonObject last = null;
            for (JsonObject x : rows("releases", x -> true))
                if (last == null || compareVersions(s(x, "version"), s(last, "version")) > 0) last = x;
            boolean hasNew = last != null && compareVersions(s(last, "version"), r.get("app_version").isEmpty() ? "0" : r.get("app_version")) > 0;
            if (!hasNew) return ok("当前版本已是最新", o("hasNew", false, "bg_url", "", "title", "", "subTitle", new JsonArray(),
                    "last_version", r.get("app_version"), "apk_url", ""));
            return ok(o("hasNew", true, "bg_url", img("update-bg"), "title", s(last, "title"), "subTitle", last.get("sub_title"),
                    "last_version", s(last, "version"), "apk_url", base + "static/app-" + s(last, "version") + ".apk"));
        });
        ROUTES.put("popup/GetUserPopupInfo", r -> {
            JsonObject p = find("popups", "id", db.get("popup").isJsonNull() ? "" : db.get("popup").getAsString());
            if (p == null) return err(1, "暂无弹窗");
            boolean update = s(p, "popup_type").equals("2");
            return ok(o("id", s(p, "id"), "popup_type", s(p, "popup_type"), "action_url", s(p, "action_url"),
                    "image", img("popup-" + s(p, "id")), "last_version", s(p, "last_version"), "bg_url", img("update-bg"),
                    "title", s(p, "title"), "hasNew", update, "update_message", p.get("update_message"),
                    "apk_url", update ? base + "static/app-" + s(p, "last_version") + ".apk" : ""));
        });

        // ----- legacy API: cases, pictures, topics
        ROUTES.put("production", r -> homeList(r));
        ROUTES.put("production/ProductionTopic", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject tp : rows("topics", x -> true))
                out.add(o("cover_img", img("topic-" + s(tp, "id") + "-cover"), "title", s(tp, "title"), "introduction", s(tp, "introduction"), "topic_id", s(tp, "id")));
            return ok(out);
        });
        ROUTES.put("api/GetCaseTopicInfoById", r -> {
            List<JsonObject> all = rows("topics", x -> true);
            JsonObject tp = find("topics", "id", r.get("id"));
            if (tp == null) return err(1, "专题不存在");
            JsonArray detail = new JsonArray(), recommend = new JsonArray();
            for (JsonElement pid : tp.getAsJsonArray("production_ids")) {
                JsonObject c = find("productions", "id", pid.getAsString());
                if (c != null) detail.add(o("realcase_id", s(c, "id"), "cover_img", img("case-" + s(c, "id")),
                        "introduction", s(c, "introduction"), "case_title", s(c, "title")));
            }
            JsonObject next = all.get((all.indexOf(tp) + 1) % all.size());
            if (next != tp) recommend.add(o("id", s(next, "id"), "img_url", img("topic-" + s(next, "id"))));
            return ok(o("introduction", s(tp, "introduction"), "img_url", img("topic-" + s(tp, "id")), "detail", detail, "recommend", recommend));
        });
        ROUTES.put("production/ProductionRecommend", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("productions", c -> s(c, "style").equals(r.get("type")) && !s(c, "id").equals(r.get("production_id"))))
                if (out.size() < 5) out.add(o("title", s(c, "title"), "id", s(c, "id"), "cover_img", img("case-" + s(c, "id")),
                        "style", s(c, "style"), "housetype", s(c, "housetype")));
            return ok(out.size() == 0 ? null : out);
        });
        ROUTES.put("api/GetProductionDetailById", r -> {
            JsonObject c = find("productions", "id", r.get("id")), user = r.user();
            if (c == null) return err(1, "作品不存在");
            c.addProperty("page_view", i(c, "page_view") + 1);
            JsonObject col = caseCollection(user, s(c, "id"), "");
            JsonObject info = caseRow(c);
            info.addProperty("realcase_id", s(c, "id"));
            info.addProperty("title", s(c, "title"));
            info.addProperty("case_title", s(c, "title"));
            info.addProperty("is_collection", col == null ? 0 : 1);
            info.addProperty("collection_id", s(col, "id"));
            JsonArray details = new JsonArray(), index = new JsonArray(), more = new JsonArray();
            List<JsonObject> pics = rows("pictures", p -> s(p, "production_id").equals(s(c, "id")));
            pics.sort(Comparator.comparingInt((JsonObject p) -> i(p, "sort")).thenComparingInt(p -> i(p, "id")));
            for (JsonObject p : pics) details.add(dts(p, user));
            List<JsonObject> comments = rows("comments", x -> s(x, "production_id").equals(s(c, "id")));
            comments.sort(newest());
            for (JsonObject x : comments) (index.size() < 3 ? index : more).add(comment(x));
            return ok(o("BaseInfo", info, "Details", details, "CommentIndex", index, "CommentMore", more));
        });
        ROUTES.put("production/TagList", r -> {
            String classify = r.get("classify"), tag = r.get("tag");
            if (!List.of("decorate", "part", "space").contains(classify)) return err(1, "分类不存在");
            JsonObject user = r.user();
            List<JsonObject> pics = rows("pictures", p -> s(p, classify).equals(tag));
            pics.sort(Comparator.comparingInt((JsonObject p) -> i(p, "sort")).thenComparingInt(p -> i(p, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject p : page(pics, r.num("page", 1), 20)) out.add(dts(p, user));
            return ok(o("TagList", out));
        });
        ROUTES.put("production/AddComment", r -> {
            JsonObject user = r.user(), c = find("productions", "id", r.get("production_id"));
            if (user == null) return expired();
            if (c == null) return err(1, "作品不存在");
            if (r.get("comment").isEmpty()) return err(1, "评论内容不能为空");
            String to = r.get("reply_user_id").equals("0") ? "" : r.get("reply_user_id");
            insert("comments", o("production_id", i(c, "id"), "user_id", i(user, "id"), "app_type", r.num("app_type", 3),
                    "comment", r.get("comment"), "add_time", now(), "reply_comment_id", to.isEmpty() ? "" : r.get("reply_comment_id"),
                    "reply_user_id", to, "reply_app_type", r.num("reply_app_type", 0), "is_read", to.isEmpty() || to.equals(s(user, "id"))));
            return ok("评论成功", null);
        });

        // ----- legacy API: collections and messages (login required)
        ROUTES.put("api/AddCollection", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            String pid = r.get("production_id"), pic = r.get("production_picture_id");
            if (pid.isEmpty() == pic.isEmpty()) return err(1, "参数错误");
            if (pid.isEmpty() ? find("pictures", "id", pic) == null : find("productions", "id", pid) == null) return err(1, "收藏对象不存在");
            JsonObject col = caseCollection(user, pid, pic);
            if (col != null) return ok("已收藏", o("collection_id", s(col, "id")));
            col = insert("collections", o("user_id", i(user, "id"), "production_id", pid, "picture_id", pic, "add_time", now()));
            return ok("收藏成功", o("collection_id", s(col, "id")));
        });
        ROUTES.put("api/CancelCollection", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            List<JsonObject> l = rows("collections", c -> s(c, "id").equals(r.get("collection_id")) && s(c, "user_id").equals(s(user, "id")));
            if (l.isEmpty()) return err(1, "收藏不存在");
            t("collections").remove(l.get(0));
            return ok("已取消收藏", o("collection_id", s(l.get(0), "id")));
        });
        ROUTES.put("production/GetCollectionList", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            List<JsonObject> l = rows("collections", c -> s(c, "user_id").equals(s(user, "id")) && !s(c, "production_id").isEmpty());
            l.sort(newest());
            JsonArray out = new JsonArray();
            for (JsonObject col : l) {
                JsonObject c = find("productions", "id", s(col, "production_id"));
                if (c != null) out.add(o("collection_id", s(col, "id"), "realcase_id", s(c, "id"), "production_id", s(c, "id"),
                        "production_title", s(c, "title"), "case_title", s(c, "title"), "cover_img", img("case-" + s(c, "id")),
                        "add_time", s(col, "add_time").substring(0, 10), "style", s(c, "style")));
            }
            return ok(out);
        });
        ROUTES.put("production/GetInspirationCollection", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            List<JsonObject> l = rows("collections", c -> s(c, "user_id").equals(s(user, "id")) && !s(c, "picture_id").isEmpty());
            l.sort(newest());
            JsonArray out = new JsonArray();
            for (JsonObject col : l) {
                JsonObject p = find("pictures", "id", s(col, "picture_id"));
                if (p != null) out.add(dts(p, user));
            }
            return ok(o("InspirationList", out));
        });
        ROUTES.put("production/MessageList", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            List<JsonObject> l = rows("comments", c -> s(c, "reply_user_id").equals(s(user, "id")) && !s(c, "user_id").equals(s(user, "id")));
            l.sort(newest());
            JsonArray out = new JsonArray();
            for (JsonObject c : l) {
                JsonObject from = find("users", "id", s(c, "user_id")), p = find("productions", "id", s(c, "production_id"));
                out.add(o("comment_id", s(c, "id"), "user_id", s(c, "user_id"), "nickname", s(from, "nickname"), "avatar", url(s(from, "avatar")),
                        "comment", s(c, "comment"), "app_type", i(c, "app_type"), "production_id", s(c, "production_id"),
                        "production_title", s(p, "title"), "cover_img", img("case-" + s(c, "production_id")), "style", s(p, "style"),
                        "add_time", s(c, "add_time")));
            }
            return ok(out);
        });
        ROUTES.put("production/UpdateIsRead", r -> {
            JsonObject user = r.user();
            if (user == null) return expired();
            for (JsonObject c : rows("comments", c -> s(c, "reply_user_id").equals(s(user, "id")))) c.addProperty("is_read", true);
            return ok(null);
        });
        ROUTES.put("production/IsRead", r -> {
            JsonObject user = r.user();
            if (user == null) return err(8001, "登录失效", -1);
            return ok(rows("comments", c -> s(c, "reply_user_id").equals(s(user, "id")) && !c.get("is_read").getAsBoolean()).size());
        });
    }
}
