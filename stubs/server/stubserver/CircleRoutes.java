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
            u.imaccid = "im" + u.userid;
            u.token = null;
            s.users.put(u.userid, u);
        }
        for (JsonElement e : arr(seed, "topics")) topics.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "banners")) s.banners.add(e.getAsJsonObject()); // served by ShopRoutes.banners
        for (JsonElement e : arr(seed, "posts")) s.articles.add(e.getAsJsonObject());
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

    /** menuid, keyword (optional, part of the title, e.g. "#topic#"), pageIndex, pageSize; newest first. Data: List<HomeListBean>. */
    private Object pushlist(Req q) {
        // menulikes (instead of menuid): every article under that parent menu (static wallpapers' "全部")
        String likes = q.str("menulikes"), menuid = likes != null ? likes : q.need("menuid"), keyword = q.str("keyword");
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) {
            if (!menuid.equals(a.get(likes != null && a.has("pmenuid") ? "pmenuid" : "menuid").getAsString())) continue;
            if (keyword != null && !a.get("title").getAsString().contains(keyword)) continue;
            hits.add(a);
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
        return o;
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
                if (key.startsWith(MineRoutes.FILE_HOST)) key = key.substring(MineRoutes.FILE_HOST.length()); // an uploaded file already served (a design result)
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
}
