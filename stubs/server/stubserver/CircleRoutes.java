// Backend stand-in for the app's own server (the real one can't be had): the routes of the douhua circle: posts, comments, topics, following, designers, leaderboard.
// Operator content (topics, circle banners, seed posts and earnings) comes from stubs/server/seed-circle.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class CircleRoutes {
    public static final String SEED = "stubs/server/seed-circle.json";
    private static final Map<Store, CircleRoutes> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    /** One earning of a user: coinamount in fen, at a time. */
    public static final class Income {
        public final String userid;
        public final int coinamount;
        public final LocalDateTime time;

        Income(String userid, int coinamount, LocalDateTime time) {
            this.userid = userid;
            this.coinamount = coinamount;
            this.time = time;
        }
    }

    private final Store s;
    public final List<Income> incomes = new ArrayList<>();
    public final List<JsonObject> topics = new ArrayList<>();   // TagBean fields + menuid
    public final Map<String, List<String>> subscribers = new LinkedHashMap<>(); // tagid -> userids
    /** Comments {reviewid, articleid, pareview (parent's reviewid, replies only), prev, creator, text, txtformat, srcurl, duration, createtime}. */
    public final List<JsonObject> reviews = new ArrayList<>();

    private CircleRoutes(Store s) {
        this.s = s;
    }

    /** The circle data of a server's store (for tests and other areas). */
    public static CircleRoutes of(Store s) {
        return BY_STORE.get(s);
    }

    static void register(Map<String, Route> m, Store store) {
        CircleRoutes r = new CircleRoutes(store);
        r.load();
        BY_STORE.put(store, r);
        m.put("/api/smarket/fund/flowinchart", r::flowinchart);
        m.put("/api/scontent/article/pushlist", r::pushlist);
        m.put("/api/scontent/article/taghotlist", r::taghotlist);
        m.put("/api/smarket/goods/designerlist", r::designerlist);
        m.put("/api/smarket/point/designerlistbyusers", r::designerlistbyusers);
        m.put("/api/scontent/writer/createimage", r::createimage);
        m.put("/api/scontent/writer/createvideo", r::createvideo);
        m.put("/api/scontent/article/detail", r::detail);
        m.put("/api/scontent/article/reviewlist", r::reviewlist);
        m.put("/api/scontent/article/reviewchildren", r::reviewchildren);
        m.put("/api/scontent/article/review", r::review);
        m.put("/api/scontent/article/taginfo", r::taginfo);
        m.put("/api/scontent/article/tagsubscribe", r::tagsubscribe);
        m.put("/api/scontent/article/tagsearch", r::tagsearch);
        m.put("/api/scontent/article/focuspushlist", r::focuspushlist);
    }

    private void load() {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            u.password = o.get("password").getAsString();
            u.memcode = "C" + u.userid;
            u.designer = o.has("designer") ? o.getAsJsonObject("designer") : null;
            if (u.designer != null) u.groups.add("designer");
            u.imaccid = u.userid; // the app logs in to IM with the user id, as Store does
            u.token = null;
            s.users.put(u.userid, u);
        }
        for (JsonElement e : arr(seed, "topics")) topics.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "banners")) s.banners.add(e.getAsJsonObject()); // served by ShopRoutes.banners
        for (JsonElement e : arr(seed, "posts")) s.articles.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "reviews")) reviews.add(e.getAsJsonObject());
        LocalDate today = LocalDate.now();
        for (JsonElement e : arr(seed, "incomes")) {
            JsonObject o = e.getAsJsonObject();
            // dated relative to today: daysAgo, or day of the month monthsAgo months back
            LocalDate d = o.has("monthsAgo")
                    ? today.minusMonths(o.get("monthsAgo").getAsInt()).withDayOfMonth(o.get("day").getAsInt())
                    : today.minusDays(o.get("daysAgo").getAsInt());
            incomes.add(new Income(o.get("userid").getAsString(), o.get("coinamount").getAsInt(), d.atTime(12, 0)));
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** What others may see of a user (LoginBean fields without token, IM token or mobile). */
    JsonObject profile(User u) {
        JsonObject o = BackendServer.GSON.toJsonTree(u).getAsJsonObject();
        o.remove("token");
        o.remove("imtoken");
        o.remove("mobile");
        o.addProperty("isDesigner", u.designer != null ? 1 : 0);
        return o;
    }

    private static <T> List<T> page(List<T> all, Req q, int defSize) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", defSize);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<T> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    // ---- leaderboard ----

    /** keywords: today, yesterday, thisweek, lastweek, thismonth, lastmonth; data RankBean {<keywords>: [{userid, coinamount, userdata}]}, biggest earners first. */
    private Object flowinchart(Req q) {
        String period = q.need("keywords");
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        LocalDate from, to; // [from, to)
        switch (period) {
            case "today": from = today; to = today.plusDays(1); break;
            case "yesterday": from = today.minusDays(1); to = today; break;
            case "thisweek": from = monday; to = monday.plusWeeks(1); break;
            case "lastweek": from = monday.minusWeeks(1); to = monday; break;
            case "thismonth": from = today.withDayOfMonth(1); to = from.plusMonths(1); break;
            case "lastmonth": to = today.withDayOfMonth(1); from = to.minusMonths(1); break;
            default: throw new Fail("不支持的排行榜: " + period);
        }
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Income in : incomes) {
            LocalDate d = in.time.toLocalDate();
            if (!d.isBefore(from) && d.isBefore(to)) sums.merge(in.userid, in.coinamount, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : page(ranked, q, 10)) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", e.getKey());
            row.addProperty("coinamount", e.getValue());
            User u = s.users.get(e.getKey());
            if (u != null) row.add("userdata", profile(u));
            rows.add(row);
        }
        return Collections.singletonMap(period, rows);
    }

    // ---- feed ----

    /**
     * menuid, keyword (optional, part of the title, e.g. "#topic#"), pageIndex, pageSize; newest
     * first. Data: List<HomeListBean>. Without menuid (a topic page opened from a circle post) the
     * keyword is looked for in every menu.
     */
    private Object pushlist(Req q) {
        // menulikes (instead of menuid): every article under that parent menu (static wallpapers' "全部")
        String likes = q.str("menulikes"), menuid = likes != null ? likes : q.str("menuid"), keyword = q.str("keyword");
        if (menuid == null && keyword == null) throw new Fail("缺少参数 menuid");
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) {
            if (menuid != null && !menuid.equals(a.get(likes != null && a.has("pmenuid") ? "pmenuid" : "menuid").getAsString())) continue;
            if (keyword != null && (!a.has("title") || !a.get("title").getAsString().contains(keyword))) continue;
            hits.add(a);
        }
        return posts(hits, q, me);
    }

    /**
     * menuid (a board: its own and its sub-menus' posts, e.g. 220 holds 220001), paging: the posts
     * of the topics the caller subscribed to ("#topic#" in the title), newest first. The app has
     * no way to follow a user, so what one "follows" is the topics subscribed to.
     */
    private Object focuspushlist(Req q) {
        User me = Routes.needUser(s, q);
        String menuid = q.need("menuid");
        List<String> marks = new ArrayList<>();
        for (JsonObject t : topics) {
            if (subscribers.getOrDefault(t.get("tagid").getAsString(), Collections.emptyList()).contains(me.userid)) {
                marks.add("#" + t.get("tagname").getAsString() + "#");
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) {
            if (!a.has("title") || !a.get("menuid").getAsString().startsWith(menuid)) continue;
            for (String mark : marks) {
                if (a.get("title").getAsString().contains(mark)) {
                    hits.add(a);
                    break;
                }
            }
        }
        return posts(hits, q, me);
    }

    /** The page asked for of these posts, newest first, each with its author's profile. */
    List<JsonObject> posts(List<JsonObject> hits, Req q, User me) {
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page(hits, q, 10)) out.add(asSent(a, me));
        return out;
    }

    /** A post as sent: stored fields plus the creator's nick, photo, gender, age, sign. */
    JsonObject asSent(JsonObject a, User me) {
        JsonObject o = a.deepCopy();
        o.remove("agreedby");
        User c = s.users.get(a.get("creator").getAsString());
        if (c != null) {
            o.addProperty("nick", c.nick);
            o.addProperty("photo", c.photo);
            o.addProperty("gender", c.gender);
            o.addProperty("age", c.age);
            o.addProperty("sign", c.sign);
        }
        o.addProperty("agreectmy", me != null && a.has("agreedby") && a.getAsJsonArray("agreedby").contains(new com.google.gson.JsonPrimitive(me.userid)) ? 1 : 0);
        return o;
    }

    /** menuid, paging: the topics of that board, most subscribed first. Data: List<TagBean>. */
    private Object taghotlist(Req q) {
        String menuid = q.need("menuid");
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : topics) if (menuid.equals(t.get("menuid").getAsString())) hits.add(t);
        hits.sort((a, b) -> b.get("subct").getAsInt() - a.get("subct").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(hits, q, 10)) out.add(topic(t, me));
        return out;
    }

    JsonObject topic(JsonObject t, User me) {
        JsonObject o = t.deepCopy();
        List<String> subs = subscribers.getOrDefault(t.get("tagid").getAsString(), Collections.emptyList());
        o.addProperty("mysub", me != null && subs.contains(me.userid) ? 1 : 0);
        if (!o.has("weight")) o.addProperty("weight", o.get("subct").getAsInt()); // heat: its subscribers
        return o;
    }

    private JsonObject needTopic(String tagid) {
        for (JsonObject t : topics) if (tagid.equals(t.get("tagid").getAsString())) return t;
        throw new Fail("话题不存在");
    }

    /** menuid (the board the page asks from), tagname: that topic (TagBean) with the caller's subscription. Topics are found by name. */
    private Object taginfo(Req q) {
        String name = q.need("tagname");
        User me = Routes.user(s, q);
        for (JsonObject t : topics) if (name.equals(t.get("tagname").getAsString())) return topic(t, me);
        throw new Fail("话题不存在");
    }

    /** keyword, menuid, paging: the topics of that board whose name holds the keyword, most subscribed first. Data: List<TagBean>. */
    private Object tagsearch(Req q) {
        String keyword = q.need("keyword"), menuid = q.need("menuid");
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : topics) {
            if (menuid.equals(t.get("menuid").getAsString()) && t.get("tagname").getAsString().contains(keyword)) hits.add(t);
        }
        hits.sort((a, b) -> b.get("subct").getAsInt() - a.get("subct").getAsInt());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : page(hits, q, 10)) out.add(topic(t, me));
        return out;
    }

    /** tagid, status (1 subscribe, 0 cancel): the caller's subscription; the topic's subct follows. */
    private Object tagsubscribe(Req q) {
        User me = Routes.needUser(s, q);
        JsonObject t = needTopic(q.need("tagid"));
        int status = q.integer("status", 1);
        if (status != 0 && status != 1) throw new Fail("参数不正确");
        List<String> subs = subscribers.computeIfAbsent(t.get("tagid").getAsString(), k -> new ArrayList<>());
        boolean had = subs.contains(me.userid);
        if (status == 1 && !had) subs.add(me.userid);
        if (status == 0 && had) subs.remove(me.userid);
        t.addProperty("subct", t.get("subct").getAsInt() + (subs.contains(me.userid) ? 1 : 0) - (had ? 1 : 0));
        return status == 1 ? "订阅成功" : "取消订阅成功";
    }

    // ---- designers ----

    private JsonObject designer(User u) {
        JsonObject d = u.designer.deepCopy();
        d.addProperty("userid", u.userid);
        d.add("userdata", profile(u));
        return d;
    }

    /** paging: the designers, List<DesignerBean {designerid, userid, pointid, tooltag, userdata}>. */
    private Object designerlist(Req q) {
        List<User> all = new ArrayList<>();
        for (User u : s.users.values()) if (u.designer != null) all.add(u);
        List<JsonObject> out = new ArrayList<>();
        for (User u : page(all, q, 10)) out.add(designer(u));
        return out;
    }

    /** userids (comma separated): one entry per id, the DesignerBean or null when that user is no designer. */
    private Object designerlistbyusers(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : q.need("userids").split(",")) {
            User u = s.users.get(id.trim());
            out.add(u != null && u.designer != null ? designer(u) : null);
        }
        return out;
    }

    // ---- publishing ----

    /** menuid, title, imgsources [{url: uploaded key}], tags, goodsid: a picture post. Data: its articleid. */
    private Object createimage(Req q) {
        User u = Routes.needUser(s, q);
        JsonArray imgs = new JsonArray();
        if (q.str("imgsources") != null) {
            for (JsonElement e : new JsonParser().parse(q.str("imgsources")).getAsJsonArray()) {
                String key = e.getAsJsonObject().get("url").getAsString();
                if (!s.uploads.containsKey(key)) throw new Fail("图片未上传: " + key);
                JsonObject pic = new JsonObject();
                pic.addProperty("url", FILE_HOST + key);
                pic.addProperty("imgurl", FILE_HOST + key);
                imgs.add(pic);
            }
        }
        if (q.str("title") == null && imgs.size() == 0) throw new Fail("说点什么或者选几张图片吧");
        JsonObject a = newPost(u, q);
        if (imgs.size() > 0) a.add("imgsources", imgs);
        s.articles.add(a);
        return a.get("articleid").getAsString();
    }

    /** menuid, title, videosources {url: uploaded key}, tags, goodsid: a video post. Data: its articleid. */
    private Object createvideo(Req q) {
        User u = Routes.needUser(s, q);
        String key = new JsonParser().parse(q.need("videosources")).getAsJsonObject().get("url").getAsString();
        if (!s.uploads.containsKey(key)) throw new Fail("视频未上传: " + key);
        JsonObject a = newPost(u, q);
        JsonObject video = new JsonObject();
        video.addProperty("url", FILE_HOST + key);
        a.add("videosources", video);
        s.articles.add(a);
        return a.get("articleid").getAsString();
    }

    /** Where uploaded files are served from (the file host the code names). */
    static final String FILE_HOST = "http://imgs.example/";

    private JsonObject newPost(User u, Req q) {
        JsonObject a = new JsonObject();
        a.addProperty("articleid", s.newId());
        a.addProperty("menuid", q.need("menuid"));
        a.addProperty("type", 4);
        a.addProperty("creator", u.userid);
        a.addProperty("title", q.str("title") == null ? "" : q.str("title"));
        a.addProperty("createtime", now());
        a.addProperty("agreect", 0);
        a.addProperty("reviewct", 0);
        a.addProperty("hitct", 0);
        if (q.str("goodsid") != null) a.addProperty("goodsid", q.str("goodsid"));
        return a;
    }

    // ---- reading a post, comments ----

    private JsonObject needArticle(String id) {
        for (JsonObject a : s.articles) if (id.equals(a.get("articleid").getAsString())) return a;
        throw new Fail("内容不存在");
    }

    private JsonObject needReview(String id) {
        for (JsonObject r : reviews) if (id.equals(r.get("reviewid").getAsString())) return r;
        throw new Fail("评论不存在");
    }

    /** articleid: the post (DouhuaCircleDetailBean) as the feed sends it; counts one more view. */
    private Object detail(Req q) {
        JsonObject a = needArticle(q.need("articleid"));
        a.addProperty("hitct", (a.has("hitct") ? a.get("hitct").getAsInt() : 0) + 1);
        return asSent(a, Routes.user(s, q));
    }

    /** A comment as sent (BbsCommentBean): stored fields, the author's nick, photo, gender, age and the reply count. */
    private JsonObject comment(JsonObject r) {
        JsonObject o = r.deepCopy();
        User c = s.users.get(r.get("creator").getAsString());
        if (c != null) {
            o.addProperty("nick", c.nick);
            o.addProperty("photo", c.photo);
            o.addProperty("gender", c.gender);
            o.addProperty("age", c.age);
        }
        o.addProperty("childct", replies(r.get("reviewid").getAsString()).size());
        return o;
    }

    private List<JsonObject> replies(String reviewid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : reviews) if (r.has("pareview") && reviewid.equals(r.get("pareview").getAsString())) out.add(r);
        return out;
    }

    /** articleid, paging (nochild=1: no reply preview): the top-level comments, newest first. Data: List<BbsCommentBean>. */
    private Object reviewlist(Req q) {
        String id = needArticle(q.need("articleid")).get("articleid").getAsString();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : reviews) if (id.equals(r.get("articleid").getAsString()) && !r.has("pareview")) hits.add(r);
        Collections.reverse(hits);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(hits, q, 10)) {
            JsonObject o = comment(r);
            if (!"1".equals(q.str("nochild"))) {
                JsonArray kids = new JsonArray();
                for (JsonObject c : replies(r.get("reviewid").getAsString())) if (kids.size() < 3) kids.add(comment(c));
                o.add("childComments", kids);
            }
            out.add(o);
        }
        return out;
    }

    /** pareviewid, paging: the replies to a comment, oldest first. Data: List<BbsCommentBean>. */
    private Object reviewchildren(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(replies(needReview(q.need("pareviewid")).get("reviewid").getAsString()), q, 10)) out.add(comment(r));
        return out;
    }

    /**
     * articleid, txtformat (1 text, 2 picture, 3 voice, 4 video, 5 sticker), text or srcurl (an
     * uploaded key) and duration; pareviewid and prev ("@nick") for a reply. Data: the comment.
     */
    private Object review(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject a = needArticle(q.need("articleid"));
        int format = q.integer("txtformat", 1);
        JsonObject r = new JsonObject();
        r.addProperty("reviewid", s.newId());
        r.addProperty("articleid", a.get("articleid").getAsString());
        if (q.str("pareviewid") != null) {
            r.addProperty("pareview", needReview(q.str("pareviewid")).get("reviewid").getAsString());
            r.addProperty("prev", q.str("prev"));
        }
        r.addProperty("creator", u.userid);
        r.addProperty("txtformat", format);
        if (format == 1) {
            String text = q.str("text");
            if (text == null || text.trim().isEmpty()) throw new Fail("评论内容不能为空");
            r.addProperty("text", text);
        } else if (format >= 2 && format <= 5) {
            String src = q.need("srcurl");
            if (format != 5 || s.uploads.containsKey(src)) { // a sticker may name a packaged one
                if (!s.uploads.containsKey(src)) throw new Fail("文件未上传: " + src);
                src = FILE_HOST + src;
            }
            r.addProperty("srcurl", src);
            r.addProperty("duration", q.integer("duration", 0));
        } else {
            throw new Fail("不支持的评论格式: " + format);
        }
        r.addProperty("createtime", now());
        reviews.add(r);
        a.addProperty("reviewct", (a.has("reviewct") ? a.get("reviewct").getAsInt() : 0) + 1);
        return comment(r);
    }
}
