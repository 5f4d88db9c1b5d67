/* Part of the stand-in for the app's server (see LocalServer): the endpoints, by the "api" path
 * the app sends, each computing its answer from Api's state. */
package com.renrania.reader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class Endpoints extends Api {
    Endpoints(String json, String base) {
        super(json, base);
    }

    @Override
    void routes() {
        startAndAccount();
        catalog();
        reading();
        novels();
        shelfAndSearch();
        comments();
        community();
        payAndVip();
        messagesAndActivities();
    }

    void startAndAccount() {
        on("start/index", r -> {
            String token = r.token;
            // a sign-in token (user/login's start with "u") that names no session any more: it ended, so the app signs in again
            boolean ended = !sessions.containsKey(token) && token.startsWith("u");
            if (!sessions.containsKey(token)) sessions.put(token = "d" + Long.toHexString(rnd.nextLong()), new String[]{null, r.device});
            boolean fresh = devices.add(r.device);
            JsonObject child = o("status", 0, "content", 0, "additional_content", "0");
            return ok(o("token", token, "new_device", fresh ? 1 : 0, "again_login", ended ? 1 : 0, "vip", vip(users.get(sessions.get(token)[0])) ? 1 : 0,
                    "switch_all", o("comic_comment", 1, "community_tab", 1), "screen", new JsonArray(), "contact", db.get("contact"),
                    "config", o("back_popup_limit", child, "comic_imei_bounce", child, "ab_test", o("content", new JsonArray())), "alert", null, "ad", null));
        });
        on("ad/conf", r -> ok(o("ad_conf", db.get("ad_conf"))));
        on("start/dsp", r -> err(12002, "暂无推荐"));
        on("switcher/conf", r -> ok(o("white_hosts", db.get("white_hosts"))));
        // the app's version is the first field of "info"; the prompt (update/index) leaves out a version the device declined
        on("update/index", r -> update(r, !marks.contains("declined|" + r.device + "|" + s(db.getAsJsonObject("app_version"), "version_id"))));
        on("update/check-update", r -> update(r, true));
        on("update/user-update-log", r -> {
            set("declined", r.device, r.s("version_id"), r.i("update", 1) == 0);
            return ok();
        });
        on("user-agreement/conf", r -> ok(db.get("agreements")));
        // status 12010: the settings offer the permission page, here whenever there are permissions to explain
        on("authority/index", r -> ok(o("list", db.get("permissions"), "status", db.getAsJsonArray("permissions").size() > 0 ? 12010 : 0)));
        on("verify-code/send", r -> {
            String m = r.s("mobile");
            if (!phone(m)) return err(11003, "请输入正确的手机号");
            codes.put(m, code());
            // The code is only printed on this server's console and no text message goes to the
            // phone, though the reply says it was sent; a real sign-in service delivers the code
            // to the phone by SMS.
            System.out.println("login code for " + m + ": " + codes.get(m));
            return o("code", 200, "msg", "验证码已发送");
        });
        on("user/login", r -> {
            String m = r.s("mobile");
            if (!phone(m)) return err(11003, "请输入正确的手机号");
            if (!r.s("code").equals(codes.get(m))) return err(11002, "验证码错误");
            codes.remove(m);
            JsonObject u = null;
            for (JsonObject x : users.values()) if (m.equals(s(x, "phone"))) u = x;
            if (u == null) {
                String id = next();
                users.put(id, u = o("id", id, "phone", m, "nickname", "用户" + m.substring(7), "color", "a1887f", "sex", "1", "signature", "",
                        "birthday", "", "province", "", "city", "", "coins", 0, "member_type", "0", "member_expire", 0, "point", 0,
                        "mmcode", 100000 + Integer.parseInt(id), "create_time", String.valueOf(now())));
            }
            String token = "u" + Long.toHexString(rnd.nextLong());
            sessions.put(token, new String[]{s(u, "id"), r.device});
            return ok(userOut(u, new Req(o("token", token, "info", r.s("info")))));
        });
        on("user/open-login", r -> err(11005, "第三方账号无法验证，请用手机号登录"));
        on("user/info", r -> r.uid == null ? login() : ok(userOut(r.user(), r)));
        on("user/detail-info", r -> {
            // no user_id: the signed-in user's own page
            JsonObject u = users.get(r.s("user_id").isEmpty() && r.uid != null ? r.uid : r.s("user_id"));
            if (u == null) return err(12002, "用户不存在");
            JsonObject o = userOut(u, r);
            o.add("posts", j(sorted(filter(normal(), p -> s(u, "id").equals(s(p, "user_id"))), "time").stream().limit(10).map(p -> postOut(p, r)).collect(Collectors.toList())));
            // a user who draws for the site (users[].author) has the author's works
            o.add("works", j(worksOut(filter(works.values(), w -> !s(u, "author").isEmpty() && s(u, "author").equals(s(w, "author"))), r)));
            return ok(o);
        });
        on("user/logout", r -> {
            sessions.remove(r.token);
            String token = "d" + Long.toHexString(rnd.nextLong());
            sessions.put(token, new String[]{null, r.device});
            return ok(o("token", token));
        });
        on("user/update-info", r -> {
            JsonObject u = r.user();
            if (u == null) return login();
            String name = r.s("nickname").trim();
            if (r.p.has("nickname") && (name.isEmpty() || name.length() > 16)) return err(31011, "昵称需为 1 到 16 个字");
            for (String k : new String[]{"nickname", "sex", "signature", "birthday", "province", "city", "avatar"})
                if (r.p.has(k) && !r.s(k).isEmpty()) u.addProperty(k, r.s(k).startsWith(base) ? r.s(k).substring(base.length()) : r.s(k));
            return ok(userOut(u, r));
        });
        on("user/update-phone", r -> {
            String m = r.s("mobile");
            if (r.uid == null) return login();
            if (!phone(m)) return err(11003, "请输入正确的手机号");
            if (!r.s("code").equals(codes.get(m))) return err(11002, "验证码错误");
            for (JsonObject x : users.values()) if (m.equals(s(x, "phone")) && x != r.user()) return err(11004, "该手机号已绑定其他账号");
            codes.remove(m);
            r.user().addProperty("phone", m);
            return ok();
        });
        on("user/address", r -> r.uid == null ? login() : r.user().has("address") ? ok(r.user().get("address")) : err(12002, "还没有填写地址"));
        on("user/update-address", r -> {
            if (r.uid == null) return login();
            if (r.s("contacts").isEmpty() || !phone(r.s("mobile")) || r.s("address").isEmpty()) return err(11003, "请填写完整的收货信息");
            r.user().add("address", o("contacts", r.s("contacts"), "mobile", r.s("mobile"), "province", r.s("province"), "city", r.s("city"), "address", r.s("address")));
            return ok();
        });
        on("upload/oss-web", r -> {
            if (r.uid == null) return login();
            String policy = Long.toHexString(rnd.nextLong());
            policies.put(policy, "u" + r.uid + "/");
            return ok(o("host", base + "upload", "dir", "u" + r.uid + "/", "policy", policy, "accessid", "local", "callback", "", "signature", Integer.toHexString(policy.hashCode())));
        });
    }

    /** UpdateBean when the app is older than data.json's app_version (and offer allows it), else 12002. */
    JsonObject update(Req r, boolean offer) {
        JsonObject v = db.getAsJsonObject("app_version");
        String[] have = r.s("info").split("\\^")[0].split("\\."), latest = s(v, "version").split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(have.length, latest.length) && cmp == 0; i++)
            cmp = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0, i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0);
        if (cmp <= 0 || !offer) return err(12002, "已是最新版本");
        return ok(o("type", s(v, "type"), "title", "发现新版本 " + s(v, "version"), "content", s(v, "content"), "new_version", s(v, "version"),
                "version_id", n(v, "version_id"), "url", s(v, "url"), "minut", 0, "seconds", n(v, "seconds")));
    }

    void catalog() {
        on("hot/list", r -> {
            if (r.i("page", 1) > 1) return err(12004, "没有更多了");
            JsonObject hot = db.getAsJsonObject("hot");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : hot.getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject(), first = works.get(m.getAsJsonArray("works").get(0).getAsString());
                boolean full = n(m, "image_type") == 4;
                list.add(o("title", s(m, "title"), "image_type", n(m, "image_type"), "type", 2, "content", s(first, "id"), "comic_works_id", s(first, "id"),
                        "description", "", "category_id", 0, "category_name", "", "exchange", 0, "type_gdt_ad", 0,
                        "icon", full ? img(750, 400, s(first, "color"), "w" + s(first, "id") + "b") : img(48, 48, "ff7043", "hot" + list.size()),
                        "list", hotItems(m.getAsJsonArray("works"), r)));
            }
            return ok(o("banner", banners(hot.getAsJsonArray("banners")), "list", list, "reservation", hotItems(hot.getAsJsonArray("reservation"), r)));
        });
        on("index-comic/list-new", r -> {
            // day is the tab: 1 today, 2 yesterday ... 7; week_update holds weekdays 1 (Monday) to 7
            int d = r.i("day", 0);
            String day = d < 1 ? "" : String.valueOf((java.time.LocalDate.now().getDayOfWeek().getValue() - d + 7) % 7 + 1);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : sorted(works.values(), "reads"))
                if (day.isEmpty() || w.getAsJsonArray("week_update").contains(new JsonPrimitive(day))) {
                    List<JsonObject> cs = chaptersOf(w);
                    JsonObject c = comicOut(cs.get(cs.size() - 1), r, false);
                    // the chapter the card's cover opens: the viewer's last read one, else the card's own
                    c.add("last_read", o("id", progress.getOrDefault(r.owner() + "|" + s(w, "id"), s(c, "id"))));
                    c.addProperty("data_type", 1);
                    l.add(c);
                }
            return page(r, l, 10, "comics");
        });
        on("featured/index", r -> {
            if (r.i("page", 1) > 1) return err(12004, "没有更多了");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("featured")) {
                JsonObject f = e.getAsJsonObject();
                int type = n(f, "type");
                Object data;
                if (type == 1) data = o("list", banners(f.getAsJsonArray("banners")));
                else if (type == 5) data = o("title", s(f, "title"), "icon", img(48, 48, "ffb300", "f" + s(f, "id")), "list", hotRanking(n(f, "rank"), r));
                else if (type == 9) {
                    JsonObject it = imgText(ids(f.getAsJsonArray("works"), works).get(0), r);
                    it.addProperty("title", s(f, "title"));
                    data = it;
                } else if (type == 2) data = o("type", n(f, "action"), "content", s(f, "content"), "comic_works_id", s(f, "content"),
                            "image", img(700, 188, s(f, "color"), "f" + s(f, "id")));
                else data = o("title", s(f, "title"), "icon", img(48, 48, "ff7043", "f" + s(f, "id")), "countdown", 0,
                            "list", ids(f.getAsJsonArray("works"), works).stream().map(w -> o("works_id", s(w, "id"), "title", s(w, "title"),
                                    "image", img(300, 400, s(w, "color"), "w" + s(w, "id") + "v"), "desc", s(w, "description"),
                                    "first_words_num", s(chaptersOf(w).get(0), "id"), "cate", cates(w))).collect(Collectors.toList()));
                rows.add(o("id", s(f, "id"), "type", type, "rank_type", n(f, "rank"), "title", s(f, "title"), "data", data));
            }
            return ok(rows);
        });
        on("featured/list", r -> page(r, worksOut(ids(featured(r.s("id")), works), r), 10, null));
        on("featured/single-list", r -> page(r, ids(featured(r.s("id")), works).stream().map(w -> imgText(w, r)).collect(Collectors.toList()), 10, null));
        on("filter/cate-list", r -> filterPage(r, w -> true));
        on("filter/end", r -> filterPage(r, w -> n(w, "status") == 3));
        on("filter/free", r -> filterPage(r, w -> n(w, "pay_type") == 0));
        on("filter/tag", r -> page(r, filterWorks(r, w -> true), 10, null));
        on("young/mode", r -> ok(o("is_close_young", 0)));
        on("young/list", r -> filterPage(r, w -> n(w, "young") == 1));
        on("type/list-data", r -> page(r, filterWorks(r, w -> "9".equals(r.s("type_id")) ? n(w, "member_free") == 1 : !"8".equals(r.s("type_id")) || n(w, "pay_type") == 1), 10, null));
        on("rank-list/index", r -> ok(rankTypes()));
        on("rank-list/rank-info", r -> ok(ranking(r.i("type", 1), false, r)));
        on("read-preference/skip", r -> ok());
        on("read-preference/works-list", r -> {
            List<JsonObject> l = sorted(works.values(), "reads").stream().map(w -> o("id", s(w, "id"), "title", s(w, "title"),
                    "vertical_image_url", img(300, 400, s(w, "color"), "w" + s(w, "id") + "v"), "checked", new JsonPrimitive(true))).collect(Collectors.toList());
            List<JsonObject> f = new ArrayList<>(l);
            Collections.reverse(f);
            return ok(o("type", "A", "male", l, "female", f));
        });
        on("read-preference/works-choose", r -> {
            for (String id : r.list("works_arr")) if (works.containsKey(id)) shelf(r.owner()).add(id);
            return ok();
        });
        on("works-recom/new-user", r -> ok(o("is_show_favorite", 1, "list", sorted(works.values(), "favorites").stream().map(w -> {
            List<JsonObject> cs = chaptersOf(w);
            return o("works_id", Integer.parseInt(s(w, "id")), "works_name", s(w, "title"), "banner_title", s(w, "title"), "description", s(w, "description"),
                    "banner_image_url", img(750, 400, s(w, "color"), "w" + s(w, "id") + "b"), "first_words_num", Integer.parseInt(s(cs.get(0), "id")),
                    "last_comic_id", Integer.parseInt(s(cs.get(cs.size() - 1), "id")), "works_reads", n(w, "reads"),
                    "is_favorite", shelf(r.owner()).contains(s(w, "id")) ? 1 : 0);
        }).collect(Collectors.toList()))));
        on("works/index", r -> {
            JsonObject w = works.get(r.s("worksId"));
            return w == null ? err(12005, "作品已下架") : ok(workOut(w, r, true));
        });
    }

    JsonArray featured(String id) {
        for (JsonElement e : db.getAsJsonArray("featured"))
            if (id.equals(s(e.getAsJsonObject(), "id")) && e.getAsJsonObject().has("works")) return e.getAsJsonObject().getAsJsonArray("works");
        return new JsonArray();
    }

    JsonObject imgText(JsonObject w, Req r) {
        return o("type", 2, "title", s(w, "title"), "comic_works_id", s(w, "id"), "content", s(w, "id"), "works_title", s(w, "title"),
                "works_desc", s(w, "description"), "image", img(750, 400, s(w, "color"), "w" + s(w, "id") + "b"),
                "background", img(750, 400, s(w, "color"), "w" + s(w, "id") + "bg"), "icon", img(48, 48, s(w, "color"), "w" + s(w, "id") + "i"));
    }

    List<JsonObject> hotItems(JsonArray a, Req r) {
        return ids(a, works).stream().map(w -> o("works_id", s(w, "id"), "title", s(w, "title"), "description", s(w, "description"),
                "vertical_image_url", img(300, 400, s(w, "color"), "w" + s(w, "id") + "v"), "image_url", img(400, 225, s(w, "color"), "w" + s(w, "id") + "c"),
                "first_words_num", s(chaptersOf(w).get(0), "id"), "publish_time", n(w, "create_time"),
                "is_favorite", shelf(r.owner()).contains(s(w, "id")) ? 1 : 0)).collect(Collectors.toList());
    }

    List<JsonObject> rankTypes() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("rank_types"))
            l.add(o("id", e.getAsJsonObject().get("id"), "title", s(e.getAsJsonObject(), "title"), "next_update_time", "每周一更新",
                    "logo", img(750, 300, "ff7043", "rank" + s(e.getAsJsonObject(), "id")), "image_url", img(240, 120, "ffa726", "rank" + s(e.getAsJsonObject(), "id"))));
        return l;
    }

    void reading() {
        on("comic/comic-like", r -> like("comicLike", r, comics.get(r.s("comic_id")), r.s("comic_id"), "1".equals(r.s("isLiked"))));
        on("comic/comic-share", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c == null) return err(12005, "作品已下架");
            c.addProperty("shares", n(c, "shares") + 1);
            return ok();
        });
        on("comic/detail", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c == null) return err(12005, "作品已下架");
            String wid = s(c, "works_id");
            if (!readable(c, r) && r.uid != null && has("autopay", r.owner(), wid)) buy(r.user(), c);
            if (readable(c, r)) progress.put(r.owner() + "|" + wid, s(c, "id"));
            JsonObject o = comicOut(c, r, true);
            o.add("tag_recommend", j(related(works.get(wid), r)));
            o.add("reward", db.get("reward_amounts"));
            o.add("reward_magnate", j(magnates(tips(s(c, "id")))));
            return ok(o);
        });
        on("comic/detail-end", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c == null) return err(12005, "作品已下架");
            JsonObject o = comicOut(c, r, false);
            o.add("tag_recommend", j(related(works.get(s(c, "works_id")), r)));
            o.add("recommend_works", o.get("tag_recommend"));
            return ok(o);
        });
        on("comic/get-quota", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c != null && !shelf(r.owner()).contains(s(c, "works_id"))) return err(12003, "加入书架后即可领取");
            return claim(c == null ? null : works.get(s(c, "works_id")), r);
        });
        on("works/favorite-wait-free", r -> {
            JsonObject w = works.get(r.s("worksId"));
            if (w == null) return err(12005, "作品已下架");
            shelf(r.owner()).add(s(w, "id"));
            return claim(w, r);
        });
        on("comic/next-comic", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c == null) return err(12005, "作品已下架");
            List<JsonObject> cs = chaptersOf(works.get(s(c, "works_id")));
            if (n(c, "index") >= cs.size()) return err(12002, "已是最新一话");
            JsonObject next = cs.get(n(c, "index"));
            return ok(o("next_comic_id", s(next, "id"), "next_chapter_id", Integer.parseInt(s(next, "id"))));
        });
        on("comic/offline-download", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String wid : shelf(r.owner())) {
                List<JsonObject> cs = chaptersOf(works.get(wid));
                String last = progress.get(r.owner() + "|" + wid);
                int from = last == null ? 0 : n(comics.get(last), "index");
                if (from < cs.size() && readable(cs.get(from), r)) l.add(comicOut(cs.get(from), r, true));
            }
            return l.isEmpty() ? err(12002, "暂无可下载章节") : ok(l);
        });
        on("comic/pay", r -> {
            JsonObject c = comics.get(r.s("comic_id"));
            if (c == null) return err(12005, "作品已下架");
            if (r.uid == null) return login();
            if (!readable(c, r) && !buy(r.user(), c)) return o("code", 32004, "msg", "余额不足", "data", o("pay", payOut(r, n(c, "price"))));
            if (r.i("auto_pay", 0) == 1) set("autopay", r.owner(), s(c, "works_id"), true);
            progress.put(r.owner() + "|" + s(c, "works_id"), s(c, "id"));
            return ok(o("content", images(c), "pay", payOut(r, n(c, "price"))));
        });
        on("works-recom/block-recom", r -> recommend(r, comics.get(r.s("comic_id"))));
        on("works-recom/side-recom", r -> recommend(r, comics.get(r.s("comic_id"))));
        on("works-recom/tag-recommend", r -> {
            JsonObject w = works.get(r.s("worksId"));
            if (w == null) return err(12002, "暂无推荐");
            List<JsonObject> l = related(w, r);
            Collections.rotate(l, -shakes.merge("rotate|" + r.owner(), 1, Integer::sum) % Math.max(1, l.size()));
            return ok(l.subList(0, Math.min(3, l.size())));
        });
        on("works/comic-list", r -> {
            JsonObject w = works.get(r.s("worksId"));
            if (w == null) return err(12005, "作品已下架");
            List<JsonObject> l = chaptersOf(w).stream().map(c -> comicOut(c, r, false)).collect(Collectors.toList());
            if (r.i("sort", 0) == 1) Collections.reverse(l);
            return page(r, l, 20, null);
        });
        on("works/comic-list-all", r -> {
            JsonObject w = works.get(r.s("worksId"));
            return w == null ? err(12005, "作品已下架") : ok(chaptersOf(w).stream().map(c -> comicOut(c, r, false)).collect(Collectors.toList()));
        });
        on("works/first-comic-id", r -> {
            JsonObject w = works.get(r.s("worksId"));
            return w == null ? err(12005, "作品已下架") : ok(s(chaptersOf(w).get(0), "id"));
        });
    }

    JsonObject recommend(Req r, JsonObject c) {
        if (c == null) return err(12002, "暂无推荐");
        List<JsonObject> l = related(works.get(s(c, "works_id")), r);
        return l.isEmpty() ? err(12002, "暂无推荐") : ok(l.subList(0, Math.min(3, l.size())));
    }

    void novels() {
        on("novel/category/all", r -> {
            return ok(o("cate", cateList("novel_categories", "ncate"), "rank", rankTypes().stream().map(t -> o("id", t.get("id"), "image_url", s(t, "image_url"))).collect(Collectors.toList())));
        });
        on("novel/chapter/end", r -> {
            JsonObject nv = novels.get(r.s("novel_id"));
            if (nv == null) return err(12005, "作品已下架");
            List<JsonObject> others = filter(sorted(novels.values(), "reads"), x -> x != nv);
            return ok(o("novel", novelOut(nv, r), "similar", novelsOut(filter(others, x -> n(x, "category_id") == n(nv, "category_id")), r), "recommend", novelsOut(others, r)));
        });
        on("novel/chapter/index", r -> {
            JsonObject c = chapters.get(r.s("chapter_id"));
            if (c == null) return err(12005, "章节不存在");
            String nid = s(c, "novel_id");
            if (!readable(c, r) && r.uid != null && has("novelAutopay", r.owner(), nid) && n(r.user(), "coins") >= n(c, "price")) buyChapter(r, c);
            if (readable(c, r)) progress.put(r.owner() + "|n" + nid, s(c, "id"));
            return ok(chapterOut(c, r));
        });
        on("novel/chapter/like", r -> like("chapterLike", r, chapters.get(r.s("chapter_id")), r.s("chapter_id"), r.i("type", 0) == 1));
        on("novel/chapter/next", r -> {
            JsonObject c = chapters.get(r.s("chapter_id"));
            if (c == null) return err(12005, "章节不存在");
            List<JsonObject> cs = novelChapters(novels.get(s(c, "novel_id")));
            if (n(c, "index") >= cs.size()) return err(12002, "已是最新章节");
            JsonObject next = cs.get(n(c, "index"));
            return ok(o("next_chapter_id", next.get("id"), "next_comic_id", s(next, "id")));
        });
        on("novel/chapter/pay", r -> {
            if (r.uid == null) return login();
            List<JsonObject> items = new ArrayList<>();
            if (r.i("product_type", 1) == 2) {
                JsonObject nv = novels.get(r.s("id"));
                if (nv == null) return err(12005, "作品已下架");
                items.addAll(filter(novelChapters(nv), c -> !readable(c, r)));
            } else if (chapters.containsKey(r.s("id"))) {
                if (!readable(chapters.get(r.s("id")), r)) items.add(chapters.get(r.s("id")));
            } else return err(12005, "章节不存在");
            if (items.isEmpty()) return err(32006, "已购买");
            int price = items.stream().mapToInt(c -> n(c, "price")).sum();
            if (r.i("price", price) != price) return err(32005, "价格已变动");
            if (n(r.user(), "coins") < price)
                return o("code", 32004, "msg", "余额不足", "data", o("pay", o("price", price, "total_coins", n(r.user(), "coins"), "is_pay", 0, "read_expire", 0)));
            for (JsonObject c : items) buyChapter(r, c);
            if (r.i("auto_pay", -1) == 1) set("novelAutopay", r.owner(), s(items.get(0), "novel_id"), true);
            return ok(chapterOut(items.get(0), r));
        });
        on("novel/chapter/share", r -> share(chapters.get(r.s("chapter_id"))));
        on("novel/novel/share", r -> share(novels.get(r.s("novel_id"))));
        on("novel/chosen/index", r -> {
            if (r.i("page", 1) > 1) return err(12004, "没有更多了");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("novel_chosen")) {
                JsonObject f = e.getAsJsonObject();
                List<JsonObject> ns = new ArrayList<>();
                for (JsonElement id : f.getAsJsonArray("novels")) ns.add(novels.get(id.getAsString()));
                int type = n(f, "type");
                Object data = type == 1 ? o("particular", jump(ns.get(0)), "common", ns.subList(1, ns.size()).stream().map(this::jump).collect(Collectors.toList()))
                        : type == 2 ? o("list", ns.stream().map(this::jump).collect(Collectors.toList())) : type == 3 ? jump(ns.get(0)) : o("list", novelsOut(ns, r));
                String cate = cateName("novel_categories", n(f, "cate_id"));
                rows.add(o("id", s(f, "id"), "type", type, "title", s(f, "title"), "icon", img(48, 48, "7e57c2", "nc" + s(f, "id")), "cate_id", n(f, "cate_id"),
                        "cate_title", cate, "tag_id", 0, "tag_title", "", "data", data));
            }
            List<JsonObject> top = sorted(novels.values(), "reads");
            List<JsonObject> bs = top.stream().map(nv -> o("type", "24", "banner_content", s(nv, "id"), "comic_works_id", s(nv, "id"), "ad_type", 0,
                    "banner_image_url", img(750, 400, s(nv, "color"), "nb" + s(nv, "id")))).collect(Collectors.toList());
            return ok(o("banner", bs, "list", rows));
        });
        on("novel/chosen/list", r -> {
            for (JsonElement e : db.getAsJsonArray("novel_chosen"))
                if (r.s("id").equals(s(e.getAsJsonObject(), "id"))) {
                    List<JsonObject> ns = new ArrayList<>();
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("novels")) ns.add(novels.get(id.getAsString()));
                    return novelPage(r, novelsOut(ns, r), "novel");
                }
            return err(12002, "暂无数据");
        });
        on("novel/filter/cate-list", r -> novelPage(r, filterNovels(r, x -> true), "novel"));
        on("novel/filter/end", r -> novelPage(r, filterNovels(r, x -> n(x, "status") == 3), "novel"));
        on("novel/filter/free", r -> novelPage(r, filterNovels(r, x -> n(novelOut(x, r), "pay_type") == 0), "novel"));
        on("novel/filter/tag", r -> novelPage(r, filterNovels(r, x -> true), "novel"));
        on("novel/novel/all-chapter-list", r -> {
            JsonObject nv = novels.get(r.s("novel_id"));
            return nv == null ? err(12005, "作品已下架") : ok(novelChapters(nv).stream().map(c -> o("id", c.get("id"), "title", s(c, "title"))).collect(Collectors.toList()));
        });
        on("novel/novel/chapter-list", r -> {
            JsonObject nv = novels.get(r.s("novel_id"));
            if (nv == null) return err(12005, "作品已下架");
            List<JsonObject> l = novelChapters(nv).stream().map(c -> o("id", c.get("id"), "title", s(c, "title"), "is_read", readable(c, r) ? 1 : 0)).collect(Collectors.toList());
            if (r.i("sort", 1) == 0) Collections.reverse(l);
            int at = 0, limit = Math.max(1, r.i("limit", 20)), dir = r.i("direction", 0);
            for (int i = 0; i < l.size(); i++) if (s(l.get(i), "id").equals(r.s("chapter_id"))) at = i;
            int from = dir == 1 ? at + 1 : dir == -1 ? Math.max(0, at - limit) : Math.max(0, at - limit / 2);
            int to = dir == -1 ? at : Math.min(l.size(), from + limit);
            if (from >= to) return err(dir == 0 ? 12002 : 12004, "没有更多了");
            return ok(l.subList(from, to));
        });
        on("novel/novel/favorite", r -> novelFavorite(r, "N" + r.owner()));
        on("novel/user-device/favorite", r -> novelFavorite(r, "Nd" + r.device));
        on("novel/novel/batch", r -> {
            for (String id : r.list("novel_arr"))
                if (novels.containsKey(id)) {
                    if (r.i("type", 0) == 1) shelf("N" + r.owner()).add(id);
                    else shelf("N" + r.owner()).remove(id);
                }
            return ok();
        });
        on("novel/novel/index", r -> {
            JsonObject nv = novels.get(r.s("novel_id"));
            if (nv == null) return err(12005, "作品已下架");
            JsonObject o = novelOut(nv, r);
            List<JsonObject> others = filter(sorted(novels.values(), "reads"), x -> x != nv);
            o.add("similar", j(novelsOut(filter(others, x -> n(x, "category_id") == n(nv, "category_id")), r)));
            o.add("tag_recommend", j(novelsOut(others, r)));
            int price = novelPrice(nv, r), type = n(o, "pay_type");
            // is_pay as the detail reads it: 1 offers a novel sold whole for sale, 2 is bought, 0 neither
            o.add("pay", o("price", price, "total_coins", n(r.user(), "coins"), "is_pay", type == 0 ? 0 : price == 0 ? 2 : type == 2 ? 1 : 0, "read_expire", 0));
            return ok(o);
        });
        on("novel/novel/notice-update", r -> {
            if (!novels.containsKey(r.s("novel_id"))) return err(12005, "作品已下架");
            List<JsonObject> cs = novelChapters(novels.get(r.s("novel_id")));
            set("novelNotice", r.owner(), s(cs.get(cs.size() - 1), "id"), true);
            return ok();
        });
        on("novel/rank-list/index", r -> ok(rankTypes()));
        on("novel/rank-list/rank-info", r -> ok(ranking(r.i("type", 1), true, r)));
        on("novel/user-device/favorite-novels-list", r -> novelShelf(r, shelfNovels("Nd" + r.device), "Nd" + r.device));
        // sort 1: most recently added first; 0: most recently updated first
        on("novel/user/favorite-novel-list", r -> r.uid == null ? login() : novelShelf(r, r.i("sort", 0) == 1 ? shelfNovels("N" + r.owner())
                : sorted(shelfNovels("N" + r.owner()), "create_time"), "N" + r.owner()));
        on("novel/user/auto-pay", r -> {
            if (r.uid == null) return login();
            set("novelAutopay", r.owner(), r.s("novel_id"), r.i("status", 0) == 1);
            return ok();
        });
        on("novel/user/auto-pay-list", r -> r.uid == null ? login()
                : page(r, novelsOut(filter(novels.values(), nv -> has("novelAutopay", r.owner(), s(nv, "id"))), r), 10, null));
        on("novel/user/order-chapter-list", r -> r.uid == null ? login()
                : page(r, filter(chapters.values(), c -> s(c, "novel_id").equals(r.s("novel_id")) && has("bought", r.owner(), s(c, "id"))).stream()
                .map(c -> o("chapter_id", c.get("id"), "title", s(c, "title"), "create_time", String.valueOf(now()), "expired_time", 0)).collect(Collectors.toList()), 20, null));
        on("novel/user/order-novel-list", r -> {
            if (r.uid == null) return login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject nv : novels.values()) {
                List<JsonObject> bought = filter(novelChapters(nv), c -> has("bought", r.owner(), s(c, "id")));
                if (bought.isEmpty()) continue;
                JsonObject last = bought.get(bought.size() - 1);
                l.add(o("id", nv.get("id"), "novel_id", nv.get("id"), "title", s(nv, "title"), "vertical_image_url", novelCover(nv), "order_count", bought.size(),
                        "author_nickname", s(nv, "author"), "product_type", n(nv, "pay_type") == 2 ? 2 : 1, "last_chapter", o("id", last.get("id"), "title", s(last, "title"))));
            }
            return page(r, l, 10, null);
        });
    }

    JsonObject jump(JsonObject nv) {
        return o("title", s(nv, "title"), "desc", s(nv, "description"), "image_url", img(750, 400, s(nv, "color"), "nj" + s(nv, "id")),
                "j_type", 24, "j_content", s(nv, "id"), "comic_works_id", s(nv, "id"));
    }

    void buyChapter(Req r, JsonObject c) {
        JsonObject u = r.user();
        u.addProperty("coins", n(u, "coins") - n(c, "price"));
        set("bought", r.owner(), s(c, "id"), true);
        log(r.uid, "2", n(c, "price"), "购买章节 " + s(c, "title"), s(novels.get(s(c, "novel_id")), "title"), now());
    }

    JsonObject share(JsonObject x) {
        if (x == null) return err(12005, "内容不存在");
        x.addProperty("shares", n(x, "shares") + 1);
        return ok();
    }

    JsonObject novelFavorite(Req r, String owner) {
        if (!novels.containsKey(r.s("novel_id"))) return err(12005, "作品已下架");
        if (r.i("type", 0) == 1) shelf(owner).add(r.s("novel_id"));
        else shelf(owner).remove(r.s("novel_id"));
        return ok();
    }

    /** A novel shelf page: an empty shelf still answers its first page; both carry novels to recommend. */
    JsonObject novelShelf(Req r, List<JsonObject> l, String owner) {
        JsonObject res = l.isEmpty() && r.i("page", 1) <= 1 ? ok(o("novel", new JsonArray())) : novelPage(r, novelsOut(l, r), "novel");
        if (n(res, "code") == 200)
            res.getAsJsonObject("data").add("recommend", j(novelsOut(filter(sorted(novels.values(), "favorites"), nv -> !shelf(owner).contains(s(nv, "id"))), r)));
        return res;
    }

    List<JsonObject> shelfNovels(String owner) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : shelf(owner)) l.add(0, novels.get(id));
        return l;
    }

    void shelfAndSearch() {
        on("search/home", r -> ok(o("keyword", sorted(works.values(), "reads").stream().map(w -> s(w, "title")).collect(Collectors.toList()))));
        on("search/index", r -> {
            String k = r.s("keyword").trim();
            if (k.isEmpty()) return err(41001, "请输入关键词");
            List<JsonObject> l = filter(sorted(works.values(), "reads"), w -> s(w, "title").contains(k) || s(w, "description").contains(k)
                    || s(authors.get(s(w, "author")), "nickname").contains(k) || cates(w).containsValue(k) || names(w.getAsJsonArray("tag"), db.getAsJsonObject("tags")).containsValue(k));
            if (l.isEmpty() && r.i("page", 1) <= 1) return err(41001, "没有找到相关作品");
            // past the last page the search answers the same code (the app then shows its end)
            JsonObject res = page(r, worksOut(l, r), 10, "search");
            return n(res, "code") == 200 ? res : err(41001, "没有更多了");
        });
        on("novel/search/index", r -> {
            String k = r.s("keyword").trim();
            List<JsonObject> l = filter(sorted(novels.values(), "reads"), nv -> !k.isEmpty() && (s(nv, "title").contains(k) || s(nv, "author").contains(k) || s(nv, "description").contains(k)));
            return page(r, novelsOut(l, r), 10, "search");
        });
        on("user/auth-search", r -> {
            String k = r.s("keyword").trim();
            return page(r, filter(users.values(), u -> !k.isEmpty() && s(u, "nickname").contains(k)).stream().map(u -> userOut(u, r)).collect(Collectors.toList()), 10, null);
        });
        on("community/tags/search", r -> {
            String k = r.s("keyword").trim();
            JsonObject tags = new JsonObject();
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("community_tags").entrySet())
                if (!k.isEmpty() && e.getValue().getAsString().contains(k)) tags.add(e.getKey(), e.getValue());
            return tags.size() == 0 ? err(12002, "没有找到相关标签") : ok(o("tags", tags));
        });
        on("community/topic/search", r -> {
            String k = r.s("keyword").trim();
            return page(r, filter(topics.values(), t -> !k.isEmpty() && (s(t, "title").contains(k) || s(t, "description").contains(k))).stream().map(this::topicOut).collect(Collectors.toList()), 10, "topic");
        });
        on("user-device/favorite", r -> favorite(r, "d" + r.device));
        on("works/favorite", r -> r.uid == null ? login() : favorite(r, r.owner()));
        on("works/batch", r -> {
            for (String id : r.list("works_arr"))
                if (works.containsKey(id)) {
                    if (r.i("type", 0) == 1) shelf(r.owner()).add(id);
                    else shelf(r.owner()).remove(id);
                }
            return ok();
        });
        on("works/notice-update", r -> {
            if (!works.containsKey(r.s("worksId"))) return err(12005, "作品已下架");
            List<JsonObject> cs = chaptersOf(works.get(r.s("worksId")));
            set("notice", r.owner(), s(cs.get(cs.size() - 1), "id"), true);
            return ok();
        });
        on("user-device/favorite-works-list", r -> shelfList(r, "d" + r.device));
        on("user/favorite-works-list", r -> r.uid == null ? login() : shelfList(r, r.owner()));
        on("user/sync-favorite", r -> {
            if (r.uid == null) return login();
            if (r.i("sync", 0) == 1) shelf(r.owner()).addAll(shelf("d" + r.device));
            if (r.i("sync", 0) == 1) shelf("N" + r.owner()).addAll(shelf("Nd" + r.device));
            set("synced", "d" + r.device, r.uid, true);
            return ok();
        });
        on("works-recom/bookshelf", r -> {
            List<JsonObject> l = worksOut(filter(sorted(works.values(), "favorites"), w -> !shelf(r.owner()).contains(s(w, "id"))), r);
            for (JsonObject w : l) w.addProperty("update", "更新至" + n(w, "last_words_num") + "话");
            return page(r, l, 6, null);
        });
    }

    JsonObject favorite(Req r, String owner) {
        String id = r.s("worksId");
        JsonObject w = works.get(id);
        if (w == null) return err(12005, "作品已下架");
        LinkedHashSet<String> shelf = shelf(owner);
        boolean on = "1".equals(r.s("type"));
        if (on ? shelf.add(id) : shelf.remove(id)) w.addProperty("favorites", n(w, "favorites") + (on ? 1 : -1));
        return ok();
    }

    /** The bookshelf, most recently added first (sort 2: most recently updated first), with the chapter read up to. */
    JsonObject shelfList(Req r, String owner) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : shelf(owner)) l.add(0, works.get(id));
        List<JsonObject> out = worksOut(l, r);
        for (JsonObject w : out) {
            String last = progress.get(owner + "|" + s(w, "id"));
            w.addProperty("last_read", last == null ? 0 : 1);
            w.addProperty("words_num", last == null ? 0 : n(comics.get(last), "index"));
            if (last != null) {
                w.addProperty("last_comic_id", last);
                w.addProperty("last_comic_title", s(comics.get(last), "title"));
            }
        }
        if (r.i("sort", 0) == 2) out.sort((a, b) -> s(b, "update_time").compareTo(s(a, "update_time")));
        // an empty shelf still answers its first page, with the works to recommend
        JsonObject res = out.isEmpty() && r.i("page", 1) <= 1 ? ok(o("works", new JsonArray())) : page(r, out, 20, "works");
        if (n(res, "code") == 200) {
            JsonObject d = res.getAsJsonObject("data");
            d.add("recommend", j(worksOut(filter(sorted(works.values(), "favorites"), w -> !shelf(owner).contains(s(w, "id"))), r)));
            d.add("give", new JsonArray());
            d.add("receive", o("give", new JsonArray(), "is_receive", 1, "receive_person_num", 0));
        }
        return res;
    }

    void comments() {
        on("comment/comment-like", r -> {
            JsonObject c = find(comments, r.s("comment_id"));
            return like("commentLike", r, c, r.s("comment_id"), "1".equals(r.s("isLiked")));
        });
        on("comment/hot-comment-list", r -> page(r, topLevel(comments, "comic_id", r.s("comic_id"), true).stream().map(c -> commentOut(c, r)).collect(Collectors.toList()), 10, "comments"));
        on("comment/new-comment-list", r -> page(r, topLevel(comments, "comic_id", r.s("comic_id"), false).stream().map(c -> commentOut(c, r)).collect(Collectors.toList()), 10, "comments"));
        on("comment/post-comment", r -> {
            if (r.uid == null) return login();
            if (!comics.containsKey(r.s("comic_id"))) return err(12005, "作品已下架");
            String text = r.s("content").trim();
            if (text.isEmpty()) return err(12003, "评论内容不能为空");
            String parent = r.s("parent_id").isEmpty() ? "0" : r.s("parent_id");
            if (!"0".equals(parent) && find(comments, parent) == null) return err(12002, "评论不存在");
            comments.add(o("id", next(), "comic_id", r.s("comic_id"), "user_id", r.uid, "content", text, "parent_id", parent, "likes", 0, "time", now()));
            return o("code", 200, "msg", "评论成功");
        });
        on("comment/reply-list", r -> page(r, filter(comments, c -> r.s("comment_id").equals(s(c, "parent_id"))).stream().map(c -> commentOut(c, r)).collect(Collectors.toList()), 20, "reply_list"));
    }

    static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject c : l) if (id.equals(s(c, "id"))) return c;
        return null;
    }

    /** Top-level comments on one comic or post: hot by likes, else newest first. */
    List<JsonObject> topLevel(List<JsonObject> l, String key, String id, boolean hot) {
        List<JsonObject> out = filter(l, c -> id.equals(s(c, key)) && "0".equals(s(c, "parent_id")));
        out.sort((a, b) -> hot ? n(b, "likes") - n(a, "likes") : Long.compare(n(b, "time"), n(a, "time")));
        return out;
    }

    void community() {
        on("community/authority/index", r -> r.uid == null ? login()
                : ok(o("authority", j(Arrays.asList(1, 2)), "show", has("rules", r.owner(), "") ? null : o("authority", j(Arrays.asList("1", "2")), "regulation", 0))));
        on("community/authority/read", r -> {
            set("rules", r.owner(), "", true);
            return ok();
        });
        for (String car : new String[]{"", "-night-car"}) {
            boolean nc = !car.isEmpty();
            on("community/comment" + car + "/add-comment", r -> {
                if (r.uid == null) return login();
                JsonObject p = posts.get(r.s("post_id"));
                String text = r.s("content").trim();
                if (p == null) return err(80001, "帖子已删除");
                if (text.isEmpty()) return err(12003, "评论内容不能为空");
                // the reply answered (parent_id), else the comment (comment_id), else none: a top-level comment
                String parent = !r.s("parent_id").isEmpty() && !"0".equals(r.s("parent_id")) ? r.s("parent_id") : r.s("comment_id");
                JsonObject c = o("id", next(), "post_id", s(p, "id"), "user_id", r.uid, "content", text, "parent_id", parent.isEmpty() ? "0" : parent, "likes", 0, "time", now());
                postComments.add(c);
                return ok(commentOut(c, r));
            });
            on("community/comment" + car + "/comment-detail", r -> {
                JsonObject c = find(postComments, r.s("id"));
                if (c == null) return err(80001, "评论已删除");
                JsonObject o = commentOut(c, r);
                o.add("reply", j(filter(postComments, x -> x != c && postRoot(x) == c).stream().map(x -> commentOut(x, r)).collect(Collectors.toList())));
                return ok(o);
            });
            on("community/comment" + car + "/comment-hot-list", r -> postComments(r, true));
            on("community/comment" + car + "/comment-list", r -> postComments(r, false));
            on("community/comment" + car + "/comment-like", r -> like("postCommentLike", r, find(postComments, r.s("id")), r.s("id"), "1".equals(r.s("isLiked"))));
            on("community/comment" + car + "/report", r -> report(r, "post_comment", r.s("id")));
            String kind = nc ? "night-car" : "posts", idKey = nc ? "nc_id" : "posts_id";
            on("community/" + kind + "/detail", r -> {
                JsonObject p = post(r, nc);
                if (p == null) return err(80001, "帖子已删除");
                // the newest comments' first page (the app asks comment-list for page 2 on)
                return ok(o("posts", postOut(p, r), "comment", topLevel(postComments, "post_id", s(p, "id"), false).stream().limit(10).map(c -> commentOut(c, r)).collect(Collectors.toList())));
            });
            on("community/" + kind + "/favorite", r -> {
                JsonObject p = post(r, nc);
                if (p == null) return err(80001, "帖子已删除");
                if (r.uid == null) return login();
                set("postFav", r.owner(), s(p, "id"), "1".equals(r.s("is_fav")));
                return ok();
            });
            on("community/" + kind + "/like", r -> {
                JsonObject p = post(r, nc);
                return p == null ? err(80001, "帖子已删除") : like("postLike", r, p, s(p, "id"), "1".equals(r.s("is_like")));
            });
            on("community/" + kind + "/report", r -> report(r, "post", r.s(idKey)));
        }
        on("community/focus/focus", r -> {
            if (r.uid == null) return login();
            if (!users.containsKey(r.s("user_id")) || r.uid.equals(r.s("user_id"))) return err(12003, "不能关注该用户");
            set("follow", r.owner(), r.s("user_id"), "1".equals(r.s("type")));
            return ok();
        });
        on("community/focus/multi-focus", r -> {
            if (r.uid == null) return login();
            for (String id : r.list("uidArr")) if (users.containsKey(id) && !id.equals(r.uid)) set("follow", r.owner(), id, true);
            return ok();
        });
        on("community/focus/focus-list", r -> r.uid == null ? login()
                : hotList(r, sorted(filter(posts.values(), p -> n(p, "type") != 3 && following(r.uid, s(p, "user_id")) == 1), "time")));
        on("community/focus/user-list", r -> r.uid == null ? login()
                : page(r, filter(users.values(), u -> following(r.uid, s(u, "id")) == 1).stream().map(u -> userOut(u, r)).collect(Collectors.toList()), 20, null));
        on("community/user-recom/list", r -> recommendUsers(r));
        on("user/recom-user", r -> recommendUsers(r));
        on("community/posts/hot", r -> hotList(r, sorted(normal(), "likes")));
        on("community/posts/new", r -> hotList(r, sorted(normal(), "time")));
        on("community/posts/plate", r -> plates(r, sorted(normal(), "time")));
        on("community/tags/hot", r -> hotList(r, sorted(tagged(r), "likes")));
        on("community/tags/new", r -> hotList(r, sorted(tagged(r), "time")));
        on("community/tags/plate", r -> plates(r, sorted(tagged(r), "time")));
        on("community/topic/hot", r -> hotList(r, sorted(inTopic(r), "likes")));
        on("community/topic/new", r -> hotList(r, sorted(inTopic(r), "time")));
        on("community/topic/plate", r -> plates(r, sorted(inTopic(r), "time")));
        on("community/topic/index", r -> {
            JsonObject t = topics.get(r.s("topic_id"));
            if (t == null) return err(12002, "话题不存在");
            JsonObject o = topicOut(t);
            List<JsonObject> ps = filter(normal(), p -> s(t, "id").equals(s(p, "topic")));
            o.addProperty("the_host", s(users.get(s(t, "user_id")), "nickname"));
            o.add("hot", j(sorted(ps, "likes").stream().map(p -> postOut(p, r)).collect(Collectors.toList())));
            o.add("new", j(sorted(ps, "time").stream().map(p -> postOut(p, r)).collect(Collectors.toList())));
            o.add("sticky", j(filter(ps, p -> n(p, "fine") == 1).stream().map(p -> postOut(p, r)).collect(Collectors.toList())));
            o.add("plate", j(filter(ps, p -> p.getAsJsonArray("images").size() > 0).stream().map(p -> plateOut(p, r)).collect(Collectors.toList())));
            return ok(o);
        });
        on("community/topic/recommend-topic", r -> ok(o("topic", topics.values().stream().map(this::topicOut).collect(Collectors.toList()))));
        on("community/tags/index", r -> ok(o("tags", db.get("community_tags"))));
        on("community/posts/posts", r -> {
            if (r.uid == null) return login();
            long today = filter(posts.values(), p -> r.uid.equals(s(p, "user_id")) && n(p, "time") > now() - 86400).size();
            if (today >= 10) return err(80002, "今天发帖次数已用完");
            String text = r.s("content").trim();
            int type = r.i("type", 1);
            JsonArray images = r.p.has("img") && r.p.get("img").isJsonArray() ? r.p.getAsJsonArray("img") : new JsonArray();
            if (text.length() < 5) return err(12003, "内容要 5 个字以上");
            if (type != 1 && images.size() == 0) return err(12003, "请上传图片");
            JsonArray keep = new JsonArray();
            for (JsonElement e : images) {
                JsonObject im = e.getAsJsonObject();
                if (s(im, "u").startsWith(base)) im.addProperty("u", s(im, "u").substring(base.length()));
                keep.add(im);
            }
            JsonArray tags = new JsonArray();
            for (String t : r.list("tags")) if (db.getAsJsonObject("community_tags").has(t)) tags.add(t);
            String id = next();
            posts.put(id, o("id", id, "user_id", r.uid, "type", type, "title", r.s("title"), "text_content", text, "images", keep, "tags", tags,
                    "topic", topics.containsKey(r.s("topic")) ? r.s("topic") : "", "likes", 0, "shares", 0, "time", now(), "fine", 0));
            return o("code", 200, "msg", "发布成功");
        });
        on("community/posts/share", r -> share(posts.get(r.s("posts_id"))));
        on("user/favorite-posts-list", r -> r.uid == null ? login() : hotList(r, filter(posts.values(), p -> has("postFav", r.owner(), s(p, "id")))));
        on("user/user-posts", r -> page(r, sorted(filter(normal(), p -> r.s("user_id").equals(s(p, "user_id"))), "time").stream().map(p -> postOut(p, r)).collect(Collectors.toList()), 10, null));
    }

    List<JsonObject> normal() {
        return filter(posts.values(), p -> n(p, "type") != 3);
    }

    List<JsonObject> tagged(Req r) {
        return filter(normal(), p -> p.getAsJsonArray("tags").contains(new JsonPrimitive(r.s("tag_id"))));
    }

    List<JsonObject> inTopic(Req r) {
        return filter(normal(), p -> r.s("topic_id").equals(s(p, "topic")) && (r.s("tag_id").isEmpty() || "0".equals(r.s("tag_id"))
                || p.getAsJsonArray("tags").contains(new JsonPrimitive(r.s("tag_id")))));
    }

    JsonObject postComments(Req r, boolean hot) {
        JsonObject p = posts.get(r.s("post_id"));
        if (p == null) return err(80001, "帖子已删除");
        List<JsonObject> l = topLevel(postComments, "post_id", s(p, "id"), hot);
        if (r.i("only_post_user", 0) == 1) l = filter(l, c -> s(p, "user_id").equals(s(c, "user_id")));
        return page(r, l.stream().map(c -> commentOut(c, r)).collect(Collectors.toList()), 10, "comment");
    }

    JsonObject recommendUsers(Req r) {
        List<JsonObject> l = filter(users.values(), u -> !s(u, "id").equals(r.uid) && (r.uid == null || following(r.uid, s(u, "id")) == 0));
        return l.isEmpty() ? err(12002, "暂无推荐") : ok(l.stream().map(u -> userOut(u, r)).collect(Collectors.toList()));
    }

    JsonObject report(Req r, String kind, String id) {
        if (r.s("content").isEmpty() && r.s("description").isEmpty() && r.s("type").isEmpty() && r.s("report_type").isEmpty()) return err(12003, "请选择举报原因");
        reports.add(o("kind", kind, "id", id, "by", r.owner(), "reason", r.s("type") + r.s("report_type"), "content", r.s("content") + r.s("description"), "time", now()));
        return o("code", 200, "msg", "举报成功，我们会尽快处理");
    }

    void payAndVip() {
        on("pay/pay/list", r -> r.uid == null ? login() : ok(priceList(r)));
        on("pay/pay/list-simple", r -> r.uid == null ? login() : ok(priceList(r)));
        on("pay/pay/alipay", r -> coinOrder(r, false));
        on("pay/pay/we-chat-pay", r -> coinOrder(r, true));
        on("member/pay/list", r -> r.uid == null ? login() : ok(o("channel", j(Arrays.asList(1, 2)), "expire_time", vip(r.user()) ? String.valueOf(n(r.user(), "member_expire")) : "",
                "member_type", memberType(r.user()), "packages", db.get("vip_packages"))));
        on("member/pay/alipay", r -> vipOrder(r, false));
        on("member/pay/we-chat-pay", r -> vipOrder(r, true));
        on("user/member-center", r -> {
            JsonObject u = r.user();
            if (u == null) return login();
            List<JsonObject> benefits = new ArrayList<>();
            int i = 0;
            for (JsonElement c : db.getAsJsonArray("vip_benefits")) benefits.add(o("u", img(96, 96, c.getAsString(), "vb" + (++i)), "w", 96, "h", 96));
            int point = n(u, "point"), level = point / 100 + 1;
            return ok(o("benefit", benefits, "current_level", level, "current_level_point", (level - 1) * 100, "next_level", level + 1, "next_level_point", level * 100,
                    "point", point, "member_type", memberType(u), "member_level", String.valueOf(level), "member_expire_time", vip(u) ? String.valueOf(n(u, "member_expire")) : "",
                    "member_free_works", worksOut(filter(works.values(), w -> n(w, "member_free") == 1), r), "recharge_button", "1"));
        });
        on("pay/account/coins-detail", r -> r.uid == null ? login()
                : page(r, filter(coinLog.getOrDefault(r.uid, new ArrayList<>()), e -> r.s("type").isEmpty() || r.s("type").equals(s(e, "type"))), 20, null));
        on("pay/account/coins-expire", r -> r.uid == null ? login() : page(r, filter(coinLog.getOrDefault(r.uid, new ArrayList<>()), e -> n(e, "end_time") > 0), 20, null));
        on("pay/pay/auto-pay", r -> {
            if (r.uid == null) return login();
            set("autopay", r.owner(), r.s("works_id"), r.i("status", 0) == 1);
            return ok();
        });
        on("pay/pay/auto-pay-list", r -> r.uid == null ? login() : page(r, worksOut(filter(works.values(), w -> has("autopay", r.owner(), s(w, "id"))), r), 20, null));
        on("pay/pay/sync-auto-pay", r -> {
            if (r.uid == null) return login();
            for (String id : r.list("list")) set("autopay", r.owner(), id, false);
            return ok();
        });
        on("pay/pay/buy-order-works", r -> {
            if (r.uid == null) return login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject w : works.values()) {
                List<JsonObject> bought = filter(chaptersOf(w), c -> has("bought", r.owner(), s(c, "id")));
                if (bought.isEmpty()) continue;
                JsonObject o = workOut(w, r, false), last = bought.get(bought.size() - 1);
                o.addProperty("order_count", bought.size());
                o.addProperty("last_comic_title", s(last, "title"));
                o.addProperty("last_read", Integer.parseInt(progress.getOrDefault(r.owner() + "|" + s(w, "id"), s(last, "id"))));
                l.add(o);
            }
            return page(r, l, 20, null);
        });
        on("pay/pay/buy-order-comic", r -> {
            JsonObject w = works.get(r.s("works_id"));
            if (r.uid == null) return login();
            return w == null ? err(12002, "暂无数据") : page(r, filter(chaptersOf(w), c -> has("bought", r.owner(), s(c, "id"))).stream().map(c -> comicOut(c, r, false)).collect(Collectors.toList()), 20, null);
        });
        on("reward/create", r -> rewardOrder(r, false));
        on("we-chat-pay/porder", r -> rewardOrder(r, true));
        on("reward/list", r -> {
            List<JsonObject> paid = tips(r.s("comic_id"));
            if (paid.isEmpty()) return err(12002, "还没有人打赏");
            List<JsonObject> blotters = sorted(paid, "time").stream().map(x -> o("money", n(x, "money"), "user", briefUser(s(x, "user")))).collect(Collectors.toList());
            return ok(o("count", String.valueOf(paid.size()), "magnate", magnates(paid), "blotters", blotters));
        });
    }

    /** The paid tips of a chapter. */
    List<JsonObject> tips(String comicId) {
        return filter(orders.values(), x -> "reward".equals(s(x, "kind")) && "paid".equals(s(x, "status")) && comicId.equals(s(x, "item")));
    }

    /** MagnateBean rows: the chapter's tippers, the largest tip first. */
    List<JsonObject> magnates(List<JsonObject> paid) {
        List<JsonObject> l = new ArrayList<>(paid);
        l.sort((a, b) -> n(b, "money") - n(a, "money"));
        return l.stream().map(x -> o("money", n(x, "money"), "user", briefUser(s(x, "user")))).collect(Collectors.toList());
    }

    JsonObject briefUser(String id) {
        JsonObject u = users.get(id);
        return o("id", id, "nickname", s(u, "nickname"), "avatar", avatar(u));
    }

    JsonObject coinOrder(Req r, boolean wechat) {
        for (JsonElement g : db.getAsJsonArray("coin_goods"))
            if (s(g.getAsJsonObject(), "id").equals(r.s("goods_id").isEmpty() ? r.s("price_id") : r.s("goods_id")))
                return order(r, "coins", s(g.getAsJsonObject(), "id"), Integer.parseInt(s(g.getAsJsonObject(), "price")), wechat);
        return err(32005, "商品不存在");
    }

    JsonObject vipOrder(Req r, boolean wechat) {
        for (JsonElement g : db.getAsJsonArray("vip_packages"))
            if (s(g.getAsJsonObject(), "id").equals(r.s("price_id")))
                return order(r, "vip", s(g.getAsJsonObject(), "id"), (int) Double.parseDouble(s(g.getAsJsonObject(), "current_price")), wechat);
        return err(32005, "套餐不存在");
    }

    JsonObject rewardOrder(Req r, boolean wechat) {
        int money = r.i("money", 0);
        if (!comics.containsKey(r.s("comic_id")) || money <= 0) return err(12003, "打赏金额无效");
        return order(r, "reward", r.s("comic_id"), money, wechat);
    }

    void messagesAndActivities() {
        on("push/broad-cast-list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : db.getAsJsonArray("broadcasts")) {
                JsonObject b = e.getAsJsonObject();
                l.add(o("title", s(b, "title"), "description", s(b, "description"), "type", "1", "link_type", s(b, "link_type"), "link_param", s(b, "link_param"),
                        "start_time", s(b, "time"), "image_url", img(750, 300, s(b, "color"), "bc" + l.size())));
            }
            return page(r, l, 20, null);
        });
        on("push/message-list", r -> {
            if (r.uid == null) return login();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : comments) {
                JsonObject parent = find(comments, s(c, "parent_id"));
                if (parent == null || !r.uid.equals(s(parent, "user_id")) || r.uid.equals(s(c, "user_id"))) continue;
                JsonObject u = users.get(s(c, "user_id"));
                l.add(0, o("avatar", avatar(u), "nickname", s(u, "nickname"), "comic_id", s(c, "comic_id"), "comment", s(c, "content"), "comment_id", s(c, "id"),
                        "parent_comment", s(parent, "content"), "create_time", s(c, "time"), "group", "", "work_name", s(works.get(s(comics.get(s(c, "comic_id")), "works_id")), "title")));
            }
            return page(r, l, 20, null);
        });
        on("community/message/message-list", r -> {
            if (r.uid == null) return login();
            boolean car = r.i("type", 1) == 2;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : postComments) {
                JsonObject p = posts.get(s(c, "post_id")), parent = find(postComments, s(c, "parent_id"));
                if (p == null || (n(p, "type") == 3) != car || r.uid.equals(s(c, "user_id"))) continue;
                if (!r.uid.equals(s(parent == null ? p : parent, "user_id"))) continue;
                l.add(0, o("comment_id", s(c, "id"), "content", s(c, "content"), "create_time", s(c, "time"), "is_posts", parent == null ? 1 : 0,
                        "parent_content", parent == null ? s(p, "title") : s(parent, "content"), "post_id", s(p, "id"), "post_title", s(p, "title"),
                        "post_user_id", s(p, "user_id"), "post_username", s(users.get(s(p, "user_id")), "nickname"), "user", userOut(s(c, "user_id"), r)));
            }
            return page(r, l, 20, null);
        });
        on("report/index", r -> report(r, r.s("comment_id").isEmpty() || "0".equals(r.s("comment_id")) ? "comic" : "comment", r.s("comic_id") + "/" + r.s("comment_id")));
        on("activity/index", r -> ok(activity(r)));
        on("activity/receive", r -> {
            if (r.uid == null) return login();
            Integer pending = shakes.remove("pending|" + r.owner());
            if (pending == null) return err(12003, "没有可领取的机会");
            shakes.merge("bonus|" + r.owner(), pending, Integer::sum);
            return ok(o("chance_unused", String.valueOf(chances(r))));
        });
        on("activity/shake", r -> {
            if (r.uid == null) return login();
            if (chances(r) <= 0) return err(12003, "今天的机会用完了");
            shakes.merge("used|" + r.owner() + "|" + now() / 86400, 1, Integer::sum);
            JsonArray cards = db.getAsJsonObject("activity").getAsJsonArray("cards");
            JsonObject card = cards.get(rnd.nextInt(cards.size())).getAsJsonObject();
            cardsOwned.computeIfAbsent(r.owner(), k -> new ArrayList<>()).add(s(card, "id"));
            return ok(o("card", o("id", s(card, "id"), "card_image", img(300, 420, s(card, "color"), "card" + s(card, "id"))), "chance_unused", chances(r)));
        });
        on("activity/share", r -> {
            if (r.uid == null) return login();
            return ok(o("is_invite", has("invited", r.owner(), "") ? 0 : 1, "user", o("mmcode", n(r.user(), "mmcode")), "activity", activity(r)));
        });
        on("activity/invite", r -> {
            if (r.uid == null) return login();
            JsonObject inviter = null;
            for (JsonObject u : users.values()) if (r.s("mm_code").equals(s(u, "mmcode"))) inviter = u;
            if (inviter == null || inviter == r.user()) return err(12003, "邀请码无效");
            if (!set("invited", r.owner(), "", true)) return err(12003, "已经填写过邀请码");
            shakes.merge("pending|u" + s(inviter, "id"), 1, Integer::sum);
            return ok();
        });
        on("card/card-list", r -> {
            if (r.uid == null) return login();
            JsonObject a = activity(r);
            JsonArray mine = new JsonArray();
            for (JsonElement c : a.getAsJsonArray("card_list")) if (!"0".equals(s(c.getAsJsonObject(), "card_count"))) mine.add(c);
            if (mine.size() == 0) return err(12002, "还没有收集到漫卡");
            a.add("card_list", mine);
            return r.i("page", 1) > 1 ? err(12004, "没有更多了") : ok(Collections.singletonList(a));
        });
        on("card/card-detail", r -> {
            for (JsonElement e : db.getAsJsonObject("activity").getAsJsonArray("cards"))
                if (r.s("card_id").equals(s(e.getAsJsonObject(), "id"))) {
                    JsonObject o = cardOut(e.getAsJsonObject(), r), a = activity(r);
                    a.remove("card_list");
                    o.add("activity", a);
                    o.addProperty("guide", "出自《" + s(works.get(s(e.getAsJsonObject(), "works")), "title") + "》");
                    return ok(o);
                }
            return err(12002, "卡片不存在");
        });
    }

    int chances(Req r) {
        return n(db.getAsJsonObject("activity"), "chances") + shakes.getOrDefault("bonus|" + r.owner(), 0) - shakes.getOrDefault("used|" + r.owner() + "|" + now() / 86400, 0);
    }

    JsonObject cardOut(JsonObject card, Req r) {
        List<String> mine = cardsOwned.getOrDefault(r.owner(), new ArrayList<>());
        return o("id", s(card, "id"), "card_image", img(300, 420, s(card, "color"), "card" + s(card, "id")), "introduce", s(card, "introduce"),
                "comic_works_id", s(card, "works"), "card_count", String.valueOf(Collections.frequency(mine, s(card, "id"))), "is_publish", "1",
                "user_count", String.valueOf(cardsOwned.values().stream().filter(l -> l.contains(s(card, "id"))).count()), "url_type", "2", "card_param", s(card, "works"));
    }

    /** ActivityBean of the shake-for-cards activity, with the viewer's chances, chances won by invites, and cards. */
    JsonObject activity(Req r) {
        JsonObject a = db.getAsJsonObject("activity");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("cards")) cards.add(cardOut(e.getAsJsonObject(), r));
        return o("id", s(a, "id"), "type", 1, "title", s(a, "title"), "description", s(a, "description"), "start_time", s(a, "start_time"),
                "end_time", s(a, "end_time"), "status", "1", "day_get_num", n(a, "chances"), "day_get_status", 1, "init_get_num", 0, "init_get_status", 0,
                "user", o("mmcode", n(r.user(), "mmcode"), "chance_unused", String.valueOf(r.uid == null ? 0 : chances(r)),
                        "receive", shakes.containsKey("pending|" + r.owner()) ? 1 : 0, "receive_num", shakes.getOrDefault("pending|" + r.owner(), 0)),
                "card_list", cards, "img_download_status", 1, "img_view_status", 1, "detail_type", "0", "detail_content", "");
    }
}
