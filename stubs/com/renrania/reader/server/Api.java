/* Part of the stand-in for the app's server (see LocalServer): its state, seeded from data.json and
 * kept in memory per start, and the helpers that build the app's beans from it (Endpoints holds the
 * handlers). Answers are the {code,msg,data} envelopes the beans read, with the beans' JSON keys. */
package com.renrania.reader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Api {
    final String base;
    final JsonObject db;
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>(), authors = new LinkedHashMap<>(), works = new LinkedHashMap<>(),
            comics = new LinkedHashMap<>(), novels = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(), topics = new LinkedHashMap<>(),
            posts = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>(), postComments = new ArrayList<>(), reports = new ArrayList<>();
    final Map<String, String[]> sessions = new HashMap<>();
    final Set<String> devices = new HashSet<>(), marks = new HashSet<>();
    final Map<String, String> codes = new HashMap<>(), progress = new HashMap<>(), policies = new HashMap<>();
    final Map<String, LinkedHashSet<String>> shelves = new HashMap<>();
    final Map<String, List<JsonObject>> coinLog = new HashMap<>();
    final Map<String, List<String>> cardsOwned = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Long> claims = new HashMap<>();
    final Map<String, Integer> shakes = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    final Random rnd = new Random();
    int seq = 1000;

    Api(String json, String base) {
        this.base = base;
        db = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "id"), u);
            if (u.get("coins").getAsInt() > 0) log(s(u, "id"), "1", u.get("coins").getAsInt(), "充值", "", Long.parseLong(s(u, "create_time")));
        }
        for (JsonElement e : db.getAsJsonArray("follows")) marks.add("follow|u" + e.getAsJsonArray().get(0).getAsString() + "|" + e.getAsJsonArray().get(1).getAsString());
        index(db.getAsJsonArray("authors"), authors);
        index(db.getAsJsonArray("topics"), topics);
        index(db.getAsJsonArray("posts"), posts);
        for (JsonElement e : db.getAsJsonArray("works")) {
            JsonObject w = e.getAsJsonObject();
            works.put(s(w, "id"), w);
            int n = 0;
            for (JsonElement c : w.getAsJsonArray("comics")) {
                c.getAsJsonObject().addProperty("works_id", s(w, "id"));
                c.getAsJsonObject().addProperty("index", ++n);
                c.getAsJsonObject().addProperty("likes", 10 * n);
                comics.put(s(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            }
        }
        for (JsonElement e : db.getAsJsonArray("novels")) {
            JsonObject nv = e.getAsJsonObject();
            novels.put(s(nv, "id"), nv);
            int n = 0;
            for (JsonElement c : nv.getAsJsonArray("chapters")) {
                c.getAsJsonObject().addProperty("novel_id", nv.get("id").getAsInt());
                c.getAsJsonObject().addProperty("index", ++n);
                c.getAsJsonObject().addProperty("likes", 5 * n);
                chapters.put(s(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            }
        }
        for (JsonElement e : db.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : db.getAsJsonArray("post_comments")) postComments.add(e.getAsJsonObject());
        for (JsonElement e : db.getAsJsonArray("tips")) {
            JsonObject t = e.getAsJsonObject();
            String no = "T" + orders.size();
            orders.put(no, o("no", no, "user", s(t, "user"), "kind", "reward", "item", s(t, "comic_id"), "money", n(t, "money"), "status", "paid", "time", n(t, "time")));
        }
        routes();
    }

    static void index(JsonArray a, Map<String, JsonObject> into) {
        for (JsonElement e : a) into.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
    }

    JsonObject call(JsonObject p) {
        Req r = new Req(p);
        Function<Req, JsonObject> h = routes.get(r.s("api").trim());
        return h == null ? err(10004, "接口不存在") : h.apply(r);
    }

    /** One request: its parameters, and who sends it (the user its token names, and the device). */
    class Req {
        final JsonObject p;
        final String token, device, uid;

        Req(JsonObject p) {
            this.p = p;
            token = s("token");
            String[] sess = sessions.get(token);
            String[] info = s("info").split("\\^");
            device = sess != null ? sess[1] : info.length > 6 && !info[6].isEmpty() ? info[6] : "anonymous";
            uid = sess != null ? sess[0] : null;
        }

        String s(String k) {
            JsonElement e = p.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k, int d) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        List<String> list(String k) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive() && e.getAsString().startsWith("[")) e = JsonParser.parseString(e.getAsString());
            List<String> out = new ArrayList<>();
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            else if (e != null && !s(k).isEmpty()) for (String x : s(k).split(",")) out.add(x.trim());
            return out;
        }

        /** Whose bookshelf, likes and progress: the user when signed in, else the device. */
        String owner() {
            return uid != null ? "u" + uid : "d" + device;
        }

        JsonObject user() {
            return uid == null ? null : users.get(uid);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || s(o, k).isEmpty() ? 0 : e.getAsInt();
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), j(e.getValue()));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object data) {
        return o("code", 200, "msg", "ok", "data", data);
    }

    static JsonObject ok() {
        return o("code", 200, "msg", "操作成功");
    }

    static JsonObject err(int code, String msg) {
        return o("code", code, "msg", msg);
    }

    static JsonObject login() {
        return err(11001, "请先登录");
    }

    /** One page (page/limit) of a list; 12002 when the list is empty, 12004 past its end. */
    static JsonObject page(Req r, List<?> all, int limit, String key) {
        int page = Math.max(1, r.i("page", 1));
        limit = Math.max(1, r.i("limit", limit));
        int from = (page - 1) * limit;
        if (from >= all.size()) return page == 1 ? err(12002, "暂无数据") : err(12004, "没有更多了");
        JsonElement items = j(all.subList(from, Math.min(all.size(), from + limit)));
        return ok(key == null ? items : o(key, items));
    }

    static <T> List<T> filter(Collection<T> all, Predicate<T> keep) {
        return all.stream().filter(keep).collect(Collectors.toList());
    }

    static String img(int w, int h, String color, String name) {
        return "img/" + w + "x" + h + "/" + color + "/" + name + ".png";
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String next() {
        return String.valueOf(++seq);
    }

    /** The answer with each path this server names (img/, h5/, upload/, apk/) made a URL on itself. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), absolute(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("img/") || v.startsWith("h5/") || v.startsWith("upload/") || v.startsWith("apk/")) return new JsonPrimitive(base + v);
        }
        return e;
    }

    // ---------------------------------------------------------------- state helpers

    boolean has(String kind, String owner, String id) {
        return marks.contains(kind + "|" + owner + "|" + id);
    }

    /** Sets or clears a mark; true when that changed anything. */
    boolean set(String kind, String owner, String id, boolean on) {
        String k = kind + "|" + owner + "|" + id;
        return on ? marks.add(k) : marks.remove(k);
    }

    /** Likes and the like: a counter on the entity moves with the viewer's mark. */
    JsonObject like(String kind, Req r, JsonObject entity, String id, boolean on) {
        if (entity == null) return err(12002, "内容不存在");
        if (set(kind, r.owner(), id, on)) entity.addProperty("likes", Math.max(0, n(entity, "likes") + (on ? 1 : -1)));
        return ok();
    }

    /** The shelf's update badge: the owner has read the work, not up to its newest chapter, and hasn't opened it from the shelf since. */
    int notice(String kind, String owner, String key, String newest) {
        String read = progress.get(owner + "|" + key);
        return read != null && !read.equals(newest) && !has(kind, owner, newest) ? 1 : 0;
    }

    LinkedHashSet<String> shelf(String owner) {
        return shelves.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    int following(String a, String b) {
        return has("follow", "u" + a, b) ? 1 : 0;
    }

    void log(String uid, String type, int coins, String desc, String title, long time) {
        coinLog.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, o("account_type", 1, "type", type, "coins", coins, "coins_2", coins,
                "detail_description", desc, "comic_title", title, "create_time", time, "end_time", 0));
    }

    boolean vip(JsonObject u) {
        return u != null && "1".equals(s(u, "member_type")) && n(u, "member_expire") > now();
    }

    /** The member state as the app reads it: "3" a member, "2" membership expired, "1" never a member. */
    String memberType(JsonObject u) {
        return vip(u) ? "3" : u != null && "1".equals(s(u, "member_type")) ? "2" : "1";
    }

    List<JsonObject> chaptersOf(JsonObject w) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : w.getAsJsonArray("comics")) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> novelChapters(JsonObject nv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : nv.getAsJsonArray("chapters")) out.add(e.getAsJsonObject());
        return out;
    }

    /** What this reader has left to pay for a novel: the price of its chapters not yet readable. */
    int novelPrice(JsonObject nv, Req r) {
        return filter(novelChapters(nv), c -> !readable(c, r)).stream().mapToInt(c -> n(c, "price")).sum();
    }

    List<JsonObject> sorted(Collection<JsonObject> all, String key) {
        List<JsonObject> l = new ArrayList<>(all);
        l.sort(Comparator.comparingLong((JsonObject x) -> Long.parseLong(s(x, key).isEmpty() ? "0" : s(x, key))).reversed());
        return l;
    }

    /** A paid chapter is readable once bought, freed by waiting, or to members in a member-free work. */
    boolean readable(JsonObject c, Req r) {
        return n(c, "price") == 0 || has("bought", r.owner(), s(c, "id")) || has("waitfree", r.owner(), s(c, "id"))
                || n(works.get(s(c, "works_id")), "member_free") == 1 && vip(r.user());
    }

    /** Pays for a comic chapter with the user's coins; false when they are too few. */
    boolean buy(JsonObject u, JsonObject c) {
        int price = n(c, "price");
        if (n(u, "coins") < price) return false;
        u.addProperty("coins", n(u, "coins") - price);
        set("bought", "u" + s(u, "id"), s(c, "id"), true);
        log(s(u, "id"), "2", price, "购买章节 " + s(c, "title"), s(works.get(s(c, "works_id")), "title"), now());
        return true;
    }

    // ---------------------------------------------------------------- beans

    JsonObject authorOut(JsonObject a) {
        return o("id", s(a, "id"), "nickname", s(a, "nickname"), "avatar", img(100, 100, s(a, "color"), "a" + s(a, "id")),
                "signature", s(a, "signature"), "introduction", s(a, "signature"), "reg_type", "1");
    }

    String avatar(JsonObject u) {
        return u.has("avatar") ? s(u, "avatar") : img(100, 100, s(u, "color"), "u" + s(u, "id"));
    }

    /** UserInfoBean; the signed-in user's own record also carries phone, token and coins. The user lists read
     * is_follow, is_follow1 or is_follow2, each as "the viewer follows this user". */
    JsonObject userOut(JsonObject u, Req r) {
        String id = s(u, "id");
        boolean vip = vip(u);
        // birthday in seconds, 0 while unset (the profile screen reads it as a number)
        JsonObject o = o("id", id, "nickname", s(u, "nickname"), "avatar", avatar(u), "sex", s(u, "sex"), "signature", s(u, "signature"),
                "birthday", String.valueOf(n(u, "birthday")), "province", s(u, "province"), "city", s(u, "city"), "mmcode", n(u, "mmcode"),
                "member_type", memberType(u), "member_level", vip ? "1" : "0", "group", "", "group_name", vip ? "VIP" : "", "auth_info", "",
                "reg_type", "1", "create_time", s(u, "create_time"), "is_new", "0",
                "fans", filter(marks, m -> m.startsWith("follow|") && m.endsWith("|" + id)).size(),
                "focus", filter(marks, m -> m.startsWith("follow|u" + id + "|")).size(),
                "is_follow", r.uid == null ? 0 : following(r.uid, id), "is_follow1", r.uid == null ? 0 : following(r.uid, id),
                "is_follow2", r.uid == null ? 0 : following(r.uid, id));
        if (id.equals(r.uid)) {
            o.addProperty("phone", s(u, "phone"));
            o.addProperty("token", r.token);
            o.addProperty("coins", n(u, "coins"));
            o.addProperty("sync_favorite", shelf("d" + r.device).isEmpty() && shelf("Nd" + r.device).isEmpty() || has("synced", "d" + r.device, id) ? 0 : 1);
        }
        return o;
    }

    JsonObject userOut(String id, Req r) {
        return users.containsKey(id) ? userOut(users.get(id), r) : null;
    }

    Map<String, String> names(JsonArray ids, JsonObject table) {
        Map<String, String> m = new LinkedHashMap<>();
        for (JsonElement e : ids) m.put(e.getAsString(), s(table, e.getAsString()));
        return m;
    }

    Map<String, String> cates(JsonObject w) {
        Map<String, String> m = new LinkedHashMap<>();
        for (JsonElement e : w.getAsJsonArray("cate"))
            for (JsonElement c : db.getAsJsonArray("categories"))
                if (c.getAsJsonObject().get("id").getAsInt() == e.getAsInt()) m.put(e.getAsString(), s(c.getAsJsonObject(), "name"));
        return m;
    }

    /** WorkInfoBean; with the first chapters and recommendations when full. */
    JsonObject workOut(JsonObject w, Req r, boolean full) {
        String id = s(w, "id");
        List<JsonObject> cs = chaptersOf(w);
        JsonObject last = cs.get(cs.size() - 1), a = authors.get(s(w, "author"));
        int cmts = filter(comments, c -> id.equals(s(comics.get(s(c, "comic_id")), "works_id"))).size();
        JsonObject o = o("id", id, "work_id", id, "title", s(w, "title"), "description", s(w, "description"), "desc", s(w, "description"),
                "cover_image_url", img(400, 225, s(w, "color"), "w" + id + "c"), "vertical_image_url", img(300, 400, s(w, "color"), "w" + id + "v"),
                "author", authorOut(a), "author_id", s(a, "id"), "status", n(w, "status"), "pay_type", n(w, "pay_type"), "pay_status", 0,
                "likes", s(w, "likes"), "reads", s(w, "reads"), "shares", s(w, "shares"), "favorites", n(w, "favorites"), "comments", String.valueOf(cmts),
                "is_favorite", shelf(r.owner()).contains(id) ? 1 : 0, "notice_update", notice("notice", r.owner(), id, s(last, "id")),
                "cate", cates(w), "tag", names(w.getAsJsonArray("tag"), db.getAsJsonObject("tags")), "week_update", w.get("week_update"),
                "first_words_num", s(cs.get(0), "id"), "last_words_num", cs.size(), "last_comic_id", progress.getOrDefault(r.owner() + "|" + id, "0"), "last_comic_title", s(last, "title"),
                "update_text", "更新至第" + cs.size() + "话", "end_comic_title", s(last, "title"), "publish", 1, "post_type", "2",
                "create_time", s(w, "create_time"), "update_time", s(last, "time"), "member_free_type", "0", "unlock_free", "0",
                "user", o("last_comic", progress.getOrDefault(r.owner() + "|" + id, "0")));
        if (full) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : cs) list.add(comicOut(c, r, false));
            if (r.i("sort1", 0) == 1) Collections.reverse(list);
            o.add("comics", j(list.subList(0, Math.min(list.size(), r.i("limit", 10)))));
            JsonObject wf = w.has("wait_free") ? waitFree(w, r) : null;
            o.add("pay", o("pay_type", String.valueOf(n(w, "pay_type")), "pay_status", "0", "wait_words_num", n(wf, "unlock_words"),
                    "total_coins", n(r.user(), "coins"), "price", 0, "wait_free", wf == null ? 0 : 1));
            o.addProperty("wait_unlock_time", String.valueOf(n(wf, "wait_unlock_time")));
            o.add("recommend_works", j(related(w, r)));
            // "guess you like" (p_recom 1) leaves out works the viewer has shelved; with personal
            // recommendations off (p_recom 0) the list is the most read works
            o.add("same_tag_works", j("0".equals(r.s("p_recom")) ? worksOut(filter(sorted(works.values(), "reads"), x -> x != w), r)
                    : filter(related(w, r), x -> !shelf(r.owner()).contains(s(x, "id")))));
            o.add("users", j(filter(users.values(), u -> shelf("u" + s(u, "id")).contains(id)).stream().map(u -> userOut(u, r)).collect(Collectors.toList())));
        }
        return o;
    }

    /** Other works sharing a category or tag with w, then the rest, most read first. */
    List<JsonObject> related(JsonObject w, Req r) {
        List<JsonObject> l = filter(sorted(works.values(), "reads"), x -> x != w);
        l.sort(Comparator.comparingInt(x -> shares(w, x) ? 0 : 1));
        return l.stream().map(x -> workOut(x, r, false)).collect(Collectors.toList());
    }

    static boolean shares(JsonObject a, JsonObject b) {
        for (JsonElement t : a.getAsJsonArray("tag")) if (b.getAsJsonArray("tag").contains(t)) return true;
        for (JsonElement t : a.getAsJsonArray("cate")) if (b.getAsJsonArray("cate").contains(t)) return true;
        return false;
    }

    List<JsonObject> worksOut(Collection<JsonObject> ws, Req r) {
        return ws.stream().map(w -> workOut(w, r, false)).collect(Collectors.toList());
    }

    List<JsonObject> images(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        int i = 0;
        for (JsonElement p : c.getAsJsonArray("pages")) l.add(o("u", img(360, 500, p.getAsString(), s(c, "id") + "-" + (++i)), "w", 360, "h", 500));
        return l;
    }

    JsonObject payOut(Req r, int price) {
        return o("pay_type", "1", "pay_status", "0", "price", price, "total_coins", n(r.user(), "coins"), "pay_words_num", "1",
                "wait_words_num", 0, "read_expire", 0, "wait_free", 0, "member_price_str", "", "price_list", priceList(r));
    }

    /** PriceListBean: the balance and the coin packages to top up with. */
    JsonObject priceList(Req r) {
        return o("id", 1, "type", 1, "title", "充值", "alert_title", "余额不足，请充值", "coins", n(r.user(), "coins"), "give_coins", 0,
                "expire_coins", 0, "goods", db.get("coin_goods"));
    }

    /** ComicInfoBean: one chapter; its pages only when asked for and readable, else its price. */
    JsonObject comicOut(JsonObject c, Req r, boolean content) {
        String id = s(c, "id");
        JsonObject w = works.get(s(c, "works_id"));
        List<JsonObject> cs = chaptersOf(w);
        int i = n(c, "index");
        boolean open = readable(c, r);
        JsonObject next = i < cs.size() ? cs.get(i) : null;
        String color = c.getAsJsonArray("pages").get(0).getAsString();
        JsonObject o = o("id", id, "comic_id", id, "title", s(c, "title"), "works_id", s(w, "id"), "words_num", String.valueOf(i),
                "publish_time", s(c, "time"), "create_time", s(c, "time"), "update_time", s(c, "time"),
                "cover_image_url", img(240, 135, color, id + "c"), "image_url", img(240, 135, color, id + "c"),
                "likes", n(c, "likes"), "is_liked", has("comicLike", r.owner(), id) ? 1 : 0, "reads", String.valueOf(n(w, "reads") / cs.size()),
                "comments", String.valueOf(filter(comments, x -> id.equals(s(x, "comic_id"))).size()), "shares", s(c, "shares"),
                "is_read", open ? 1 : 0, "is_pay", has("bought", r.owner(), id) ? 1 : 0, "limited_free", "0",
                "member_read_free", n(c, "price") > 0 && n(w, "member_free") == 1 && vip(r.user()) ? "1" : "0",
                "pre_comic", i > 1 ? s(cs.get(i - 2), "id") : "0", "next_comic", next != null ? s(next, "id") : "0",
                "next_comic_is_pay", next != null && !readable(next, r) ? 1 : 0, "is_favorite", shelf(r.owner()).contains(s(w, "id")) ? 1 : 0,
                "first_words_num", s(cs.get(0), "id"), "wait_free", w.has("wait_free") ? 1 : 0, "wait_status", 0,
                "works", o("id", s(w, "id"), "title", s(w, "title"), "cate", cates(w), "pay_type", n(w, "pay_type"), "pay_status", 0,
                        "cover_image_url", img(400, 225, s(w, "color"), "w" + s(w, "id") + "c"), "vertical_image_url", img(300, 400, s(w, "color"), "w" + s(w, "id") + "v"),
                        "week_update", w.get("week_update"), "status", n(w, "status")),
                "author", authorOut(authors.get(s(w, "author"))));
        if (!open) {
            o.add("pay", payOut(r, n(c, "price")));
            if (w.has("wait_free")) {
                JsonObject wf = waitFree(w, r);
                o.add("wait_for_free", wf);
                o.addProperty("wait_status", n(wf, "wait_status"));
                o.addProperty("unlock_words", n(wf, "unlock_words"));
            }
        } else if (content) {
            o.add("content", j(images(c)));
            o.add("comment", j(filter(comments, x -> id.equals(s(x, "comic_id")) && "0".equals(s(x, "parent_id"))).stream()
                    .limit(3).map(x -> commentOut(x, r)).collect(Collectors.toList())));
        }
        return o;
    }

    /** WaitFreeBean of a wait-free work: one paid chapter a period, claimed straight away when the
     * work is on the shelf (favorite_gift 0), else by putting it there. */
    JsonObject waitFree(JsonObject w, Req r) {
        JsonObject rule = w.getAsJsonObject("wait_free");
        long period = n(rule, "wait_unlock_time"), since = now() - claims.getOrDefault(r.owner() + "|" + s(w, "id"), 0L);
        int locked = filter(chaptersOf(w), c -> !readable(c, r)).size();
        return o("unlock_words", n(rule, "unlock_words"), "remainder_count", locked, "wait_status", since < period ? 1 : 0,
                "wait_unlock_time", since < period ? period - since : period, "favorite_gift", shelf(r.owner()).contains(s(w, "id")) ? 0 : 1);
    }

    /** Frees the first locked chapter of a wait-free work, once a period. */
    JsonObject claim(JsonObject w, Req r) {
        if (w == null || !w.has("wait_free")) return err(12002, "该作品没有等待免费");
        if (n(waitFree(w, r), "wait_status") == 1) return err(12003, "还没到领取时间");
        for (JsonObject c : chaptersOf(w))
            if (!readable(c, r)) {
                set("waitfree", r.owner(), s(c, "id"), true);
                claims.put(r.owner() + "|" + s(w, "id"), now());
                List<JsonObject> rec = related(w, r);
                JsonObject o = waitFree(w, r);
                o.add("recommend", rec.isEmpty() ? null : rec.get(0));
                return ok(o);
            }
        return err(12002, "没有可领取的章节");
    }

    /** CommentInfoBean of a comic comment or a post comment, with its first replies. */
    JsonObject commentOut(JsonObject c, Req r) {
        String id = s(c, "id");
        boolean post = c.has("post_id");
        List<JsonObject> all = post ? postComments : comments;
        JsonObject u = users.get(s(c, "user_id")), parent = null;
        for (JsonObject x : all) if (s(x, "id").equals(s(c, "parent_id"))) parent = x;
        JsonObject pu = parent == null ? null : users.get(s(parent, "user_id"));
        List<JsonObject> replies = filter(all, x -> id.equals(s(x, "parent_id")));
        String kind = post ? "postCommentLike" : "commentLike";
        JsonObject o = o("id", id, "comment_id", id, "content", s(c, "content"), "create_time", n(c, "time"), "likes", s(c, "likes"),
                "is_like", has(kind, r.owner(), id) ? 1 : 0, "is_liked", has(kind, r.owner(), id) ? 1 : 0, "is_sticky", 0,
                "floor", String.valueOf(all.indexOf(c) + 1), "user_id", s(c, "user_id"), "user", userOut(u, r), "nickname", s(u, "nickname"),
                "avatar", avatar(u), "member_type", memberType(u), "member_level", vip(u) ? "1" : "0", "group", "",
                "parent_id", s(c, "parent_id"), "parent_user_id", pu == null ? "0" : s(pu, "id"), "reply_user_id", pu == null ? "0" : s(pu, "id"),
                "reply_nickname", s(pu, "nickname"), "reply_user", pu == null ? null : o("nickname", s(pu, "nickname")), "reply_count", replies.size(),
                "reply", replies.stream().limit(3).map(x -> commentOut(x, r)).collect(Collectors.toList()));
        if (post) {
            o.addProperty("post_id", s(c, "post_id"));
            o.addProperty("post_user_id", s(posts.get(s(c, "post_id")), "user_id"));
            // a post's thread as the app reads it: comment_id the top-level comment, parent_id the reply answered
            // within it ("0" when it answers the comment itself), and under the comment every answer in its thread
            JsonObject root = postRoot(c);
            o.addProperty("comment_id", s(root, "id"));
            o.addProperty("parent_id", parent == null || parent == root ? "0" : s(parent, "id"));
            if (root == c) {
                o.addProperty("floor", String.valueOf(filter(postComments, x -> s(c, "post_id").equals(s(x, "post_id")) && postRoot(x) == x).indexOf(c) + 1));
                List<JsonObject> thread = filter(postComments, x -> x != c && postRoot(x) == c);
                o.addProperty("reply_count", thread.size());
                o.add("reply", j(thread.stream().limit(3).map(x -> commentOut(x, r)).collect(Collectors.toList())));
            }
        } else {
            o.addProperty("comic_id", s(c, "comic_id"));
            o.add("reply_list", o.get("reply"));
        }
        return o;
    }

    /** The top-level comment a post comment's thread hangs from. */
    JsonObject postRoot(JsonObject c) {
        for (JsonObject x = c; x != null; ) {
            c = x;
            x = null;
            for (JsonObject y : postComments) if (s(y, "id").equals(s(c, "parent_id"))) x = y;
        }
        return c;
    }

    JsonObject topicOut(JsonObject t) {
        String id = s(t, "id");
        List<JsonObject> ps = filter(posts.values(), p -> id.equals(s(p, "topic")));
        return o("id", id, "title", s(t, "title"), "description", s(t, "description"), "cover_image", img(750, 300, s(t, "color"), "t" + id),
                "user_total", ps.stream().map(p -> s(p, "user_id")).distinct().count(), "comment_total",
                filter(postComments, c -> ps.contains(posts.get(s(c, "post_id")))).size());
    }

    List<JsonObject> postImages(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        int i = 0;
        for (JsonElement e : p.getAsJsonArray("images"))
            l.add(e.isJsonObject() ? e.getAsJsonObject() : o("u", img(480, 360, e.getAsString(), "p" + s(p, "id") + "-" + (++i)), "w", 480, "h", 360));
        return l;
    }

    /** PostsBean. */
    JsonObject postOut(JsonObject p, Req r) {
        String id = s(p, "id");
        List<Map<String, String>> tags = new ArrayList<>();
        for (JsonElement t : p.getAsJsonArray("tags")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", t.getAsString());
            m.put("name", s(db.getAsJsonObject("community_tags"), t.getAsString()));
            tags.add(m);
        }
        JsonObject t = topics.get(s(p, "topic"));
        return o("id", id, "user_id", s(p, "user_id"), "title", s(p, "title"), "text_content", s(p, "text_content"), "image", postImages(p),
                "tags", tags, "topic", t == null ? null : topicOut(t), "likes", s(p, "likes"), "shares", s(p, "shares"),
                "comments", String.valueOf(filter(postComments, c -> id.equals(s(c, "post_id"))).size()), "create_time", s(p, "time"),
                "fine", n(p, "fine"), "hot", n(p, "likes") >= 5 ? 1 : 0, "is_like", has("postLike", r.owner(), id) ? 1 : 0,
                "is_favorites", has("postFav", r.owner(), id) ? 1 : 0, "is_follow", r.uid == null ? 0 : following(r.uid, s(p, "user_id")),
                "user", userOut(s(p, "user_id"), r), "m_url", "h5/about.html", "type", n(p, "type"));
    }

    JsonObject plateOut(JsonObject p, Req r) {
        JsonObject u = users.get(s(p, "user_id"));
        List<JsonObject> im = postImages(p);
        return o("id", s(p, "id"), "title", s(p, "title"), "image", im.get(0), "img_count", im.size(), "likes", s(p, "likes"),
                "is_like", has("postLike", r.owner(), s(p, "id")) ? 1 : 0, "user", o("avatar", avatar(u), "nickname", s(u, "nickname")));
    }

    JsonObject hotList(Req r, List<JsonObject> ps) {
        JsonObject res = page(r, ps.stream().map(p -> postOut(p, r)).collect(Collectors.toList()), 10, "posts");
        if (n(res, "code") == 200) res.getAsJsonObject("data").add("sticky", new JsonArray());
        return res;
    }

    JsonObject plates(Req r, List<JsonObject> ps) {
        return page(r, filter(ps, p -> p.getAsJsonArray("images").size() > 0).stream().map(p -> plateOut(p, r)).collect(Collectors.toList()), 10, "plate");
    }

    String novelCover(JsonObject nv) {
        return img(300, 400, s(nv, "color"), "n" + s(nv, "id"));
    }

    /** NovelDetailChildBean. */
    JsonObject novelOut(JsonObject nv, Req r) {
        String id = s(nv, "id");
        List<JsonObject> cs = novelChapters(nv);
        JsonObject last = cs.get(cs.size() - 1), read = chapters.get(progress.get(r.owner() + "|n" + id));
        int words = 0, pay = 0, whole = 0;
        for (JsonObject c : cs) {
            words += s(c, "content").length();
            whole += n(c, "price");
            // pay_type 1: sold by the chapter; 2 (set in the data): sold whole
            if (n(c, "price") > 0) pay = Math.max(1, n(nv, "pay_type"));
        }
        String cate = cateName("novel_categories", n(nv, "category_id"));
        return o("id", nv.get("id"), "title", s(nv, "title"), "vertical_image_url", novelCover(nv), "description", s(nv, "description"),
                "category_id", nv.get("category_id"), "category_name", cate, "words", words, "words_num", n(read, "index"), "status", n(nv, "status"),
                "sex", n(nv, "sex"), "author", j(Collections.singletonList(o("nickname", s(nv, "author")))),
                "copyright", o("nickname", s(nv, "copyright")), "url", "h5/novel.html?id=" + id, "tags", names(nv.getAsJsonArray("tags"), db.getAsJsonObject("novel_tags")),
                "pay_type", pay, "pay_status", pay > 0 ? 1 : 0, "pay_price", whole, "reads", n(nv, "reads"), "favorites", n(nv, "favorites"), "likes", n(nv, "likes"), "shares", n(nv, "shares"),
                "is_favorite", shelf("N" + r.owner()).contains(id) ? 1 : 0, "notice_update", notice("novelNotice", r.owner(), "n" + id, s(last, "id")),
                "first_words_num", cs.get(0).get("id"), "last_chapter_id", n(read, "id"), "last_chapter_title", s(last, "title"),
                "last_chapter", o("id", last.get("id"), "title", s(last, "title")),
                "last_words_num", cs.size(), "max_words_num", cs.size(), "last_update_time", Long.parseLong(s(nv, "create_time")),
                "update_time", Long.parseLong(s(nv, "create_time")), "publish", 1, "is_publish", 1, "download", 1,
                "last_read", progress.containsKey(r.owner() + "|n" + id) ? Integer.parseInt(progress.get(r.owner() + "|n" + id)) : 0);
    }

    List<JsonObject> novelsOut(Collection<JsonObject> l, Req r) {
        return l.stream().map(x -> novelOut(x, r)).collect(Collectors.toList());
    }

    /** BookChapterBean: the text when readable, else its price. */
    JsonObject chapterOut(JsonObject c, Req r) {
        JsonObject nv = novels.get(s(c, "novel_id"));
        List<JsonObject> cs = novelChapters(nv);
        int i = n(c, "index");
        boolean open = readable(c, r);
        JsonObject o = o("id", s(c, "id"), "title", s(c, "title"), "novel_id", s(nv, "id"), "words_num", String.valueOf(s(c, "content").length()),
                "content", open ? s(c, "content") : "", "pre_chapter", i > 1 ? cs.get(i - 2).get("id") : 0, "next_chapter", i < cs.size() ? cs.get(i).get("id") : 0,
                "likes", n(c, "likes"), "shares", s(c, "shares"), "is_like", has("chapterLike", r.owner(), s(c, "id")) ? 1 : 0,
                "is_favorite", shelf("N" + r.owner()).contains(s(nv, "id")) ? 1 : 0, "is_read", open ? 1 : 0, "novel", novelOut(nv, r),
                "url", "h5/novel.html?id=" + s(nv, "id") + "&chapter=" + s(c, "id"));
        if (!open) o.add("pay", o("price", n(nv, "pay_type") == 2 ? novelPrice(nv, r) : n(c, "price"), "total_coins", n(r.user(), "coins"), "is_pay", 0, "read_expire", 0));
        return o;
    }

    /** Banners of the home and selection pages. */
    List<JsonObject> banners(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        int i = 0;
        for (JsonElement e : a) {
            JsonObject b = e.getAsJsonObject();
            l.add(o("type", s(b, "type"), "banner_content", s(b, "content"), "comic_works_id", s(b, "content"), "ad_type", 0,
                    "banner_image_url", img(750, 400, s(b, "color"), "b" + s(b, "content") + "-" + (++i))));
        }
        return l;
    }

    List<JsonObject> ids(JsonArray a, Map<String, JsonObject> table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (table.containsKey(e.getAsString())) l.add(table.get(e.getAsString()));
        return l;
    }

    /** Works ranked by a rank type's key (reads, favorites, newest), as RankingListWorks. */
    List<JsonObject> ranking(int type, boolean novel, Req r) {
        String key = "reads";
        for (JsonElement e : db.getAsJsonArray("rank_types")) if (e.getAsJsonObject().get("id").getAsInt() == type) key = s(e.getAsJsonObject(), "sort");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : sorted(novel ? novels.values() : works.values(), key)) {
            JsonObject row = o("position", "3", "step", 0, "status", String.valueOf(n(x, "status")), "desc", s(x, "description"));
            if (novel) {
                row.add("novel", novelOut(x, r));
                row.add("author", o("nickname", s(x, "author")));
            } else {
                JsonObject w = workOut(x, r, false);
                w.addProperty("tag", String.join(" ", cates(x).values()));
                row.add("works", w);
                row.add("author", o("nickname", s(authors.get(s(x, "author")), "nickname")));
            }
            l.add(row);
        }
        return l;
    }

    /** HotRankingBean rows of a ranking. */
    List<JsonObject> hotRanking(int type, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject row : ranking(type, false, r)) {
            JsonObject w = row.getAsJsonObject("works");
            l.add(o("position", "3", "step", 0, "last_comic_title", s(w, "last_comic_title"), "author", row.get("author"),
                    "works", o("id", s(w, "id"), "title", s(w, "title"), "vertical_image_url", s(w, "vertical_image_url"),
                            "first_words_num", s(w, "first_words_num"), "cate", w.get("cate"), "is_favorite", n(w, "is_favorite"))));
        }
        return l;
    }

    /** ComicFilterBean-style filters: category, tag, status (2 serialising / 3 finished), pay type, sort. */
    List<JsonObject> filterWorks(Req r, Predicate<JsonObject> extra) {
        int cate = r.i("cate_id", 0), status = r.i("status", 0), pay = r.i("pay_type", -1);
        String tag = r.s("tag_id");
        List<JsonObject> l = filter(sorted(works.values(), r.i("sort", 0) == 1 ? "create_time" : "reads"), w ->
                (cate <= 0 || w.getAsJsonArray("cate").contains(new JsonPrimitive(cate))) && (tag.isEmpty() || "0".equals(tag) || w.getAsJsonArray("tag").contains(new JsonPrimitive(tag)))
                        && (status <= 0 || n(w, "status") == status) && (pay < 0 || n(w, "pay_type") == pay) && extra.test(w));
        return worksOut(l, r);
    }

    JsonObject filterPage(Req r, Predicate<JsonObject> extra) {
        List<JsonObject> l = filterWorks(r, extra);
        // filters that match nothing still answer their first page, with the categories to pick from
        JsonObject res = l.isEmpty() && r.i("page", 1) <= 1 ? ok(o("works", new JsonArray())) : page(r, l, 10, "works");
        if (n(res, "code") == 200) res.getAsJsonObject("data").add("cate_list", j(cateList("categories", "cate")));
        return res;
    }

    /** The name of the category with this id in a table; "" when there is none. */
    String cateName(String table, int id) {
        for (JsonElement c : db.getAsJsonArray(table)) if (n(c.getAsJsonObject(), "id") == id) return s(c.getAsJsonObject(), "name");
        return "";
    }

    /** The categories of a table to pick from, each with its picture (named prefix + id). */
    List<JsonObject> cateList(String table, String prefix) {
        List<JsonObject> cl = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonObject c = e.getAsJsonObject();
            cl.add(o("id", c.get("id"), "name", s(c, "name"), "image_url", img(120, 120, s(c, "color"), prefix + s(c, "id"))));
        }
        return cl;
    }

    List<JsonObject> filterNovels(Req r, Predicate<JsonObject> extra) {
        int cate = r.i("cate_id", 0), status = r.i("status", 0), pay = r.i("pay_type", -1);
        String tag = r.s("tag_id");
        // the novel lists' sort: 1 hot (most read), 2 newest
        return novelsOut(filter(sorted(novels.values(), r.i("sort", 1) == 2 ? "create_time" : "reads"), nv ->
                (cate <= 0 || n(nv, "category_id") == cate) && (tag.isEmpty() || "0".equals(tag) || nv.getAsJsonArray("tags").contains(new JsonPrimitive(tag)))
                        && (status <= 0 || n(nv, "status") == status) && (pay < 0 || n(novelOut(nv, r), "pay_type") == pay) && extra.test(nv)), r);
    }

    JsonObject novelPage(Req r, List<JsonObject> l, String key) {
        JsonObject res = page(r, l, 10, key);
        if (n(res, "code") == 200 && !"novel".equals(key)) return res;
        if (n(res, "code") == 200) {
            res.getAsJsonObject("data").add("cate_list", j(cateList("novel_categories", "ncate")));
            res.getAsJsonObject("data").add("recommend", new JsonArray());
        }
        return res;
    }

    /** Makes an order for money the payment stand-in never collects, so it stays pending. */
    JsonObject order(Req r, String kind, String item, int money, boolean wechat) {
        if (r.uid == null) return login();
        String no = "R" + now() + next();
        orders.put(no, o("no", no, "user", r.uid, "kind", kind, "item", item, "money", money, "status", "pending", "time", now()));
        JsonObject res = ok(o("order_no", no, "prepayid", wechat ? "wx" + no : "", "appid", "", "partnerid", "local", "package", "Sign=WXPay",
                "noncestr", Long.toHexString(rnd.nextLong()), "timestamp", String.valueOf(now()), "sign", Integer.toHexString(no.hashCode())));
        if (!wechat) res.addProperty("signResult", "out_trade_no=" + no + "&total_amount=" + money + "&subject=" + kind);
        return res;
    }

    /** An upload to the address upload/oss-web handed out, with its policy, into its folder. */
    JsonObject upload(Map<String, Object> form) {
        String key = String.valueOf(form.get("key")), dir = policies.get(String.valueOf(form.get("policy")));
        if (dir == null || !(form.get("file") instanceof byte[])) return err(403, "上传凭证无效");
        if (!key.startsWith(dir) || !key.matches("[A-Za-z0-9_/.-]+") || key.contains("..")) return err(400, "文件名无效");
        byte[] file = (byte[]) form.get("file");
        int w = 0, h = 0;
        try {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(file));
            if (im != null) {
                w = im.getWidth();
                h = im.getHeight();
            }
        } catch (IOException ignored) {
        }
        uploads.put(key, file);
        return ok(o("filename", "upload/" + key, "width", w, "height", h));
    }

    String code() {
        return String.valueOf(100000 + rnd.nextInt(900000));
    }

    static boolean phone(String m) {
        return m.matches("1\\d{10}");
    }

    JsonObject post(Req r, boolean car) {
        JsonObject p = posts.get(r.s(car ? "nc_id" : "posts_id"));
        return p == null || (n(p, "type") == 3) != car ? null : p;
    }

    void on(String api, Function<Req, JsonObject> h) {
        routes.put(api, h);
    }

    // ---------------------------------------------------------------- endpoints

    /** Registers the endpoints (Endpoints). */
    void routes() {
    }
}
