// Backend stand-in for the app's own server (the real one can't be had): the routes of kuolie, videos, stories, huomanhua and wallpapers.
// Kuolie posts are the store's articles (seed.json, plus seed-video.json's extra mood posts), listed by
// CircleRoutes.pushlist, published by CircleRoutes.createimage/createvideo and liked by WallpaperRoutes.agree
// (which hands comment likes, datasrc 3, to agreeReview here). Topic tags, comments and stories live here;
// the stories' episodes are mini-videos in MineRoutes.videos (liked by MineRoutes.videoAgree); the
// watch-time reward is WalletRoutes' brushVideo task.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class VideoRoutes {
    public static final String SEED = "stubs/server/seed-video.json";
    private static final Map<Store, VideoRoutes> BY_STORE = new IdentityHashMap<>();

    private final Store s;
    /** The mini-videos (stories' episodes among them) are MineRoutes' one list; posts are sent as CircleRoutes sends them. */
    private final MineRoutes mine;
    private final CircleRoutes circle;
    public final List<JsonObject> tags = new ArrayList<>();
    /** Article comments {reviewid, articleid, pareview, prev, userid, text, txtformat, srcurl, duration, createtime}. */
    public final List<JsonObject> reviews = new ArrayList<>();
    /** Who liked which comment: reviewid -> userids. */
    public final Map<String, Set<String>> agrees = new HashMap<>();
    public final List<JsonObject> stories = new ArrayList<>();
    /** Mini-video comments {videoid, userid, text, createtime}. */
    public final List<JsonObject> videoReviews = new ArrayList<>();

    private VideoRoutes(Store s) {
        this.s = s;
        this.mine = MineRoutes.last;     // registered before, on the same store
        this.circle = CircleRoutes.of(s);
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) s.articles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tags")) tags.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stories")) stories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("minivideos")) mine.videos.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("videoReviews")) videoReviews.add(e.getAsJsonObject());
        // the comment counts are those of the comments held here
        for (JsonObject a : s.articles) a.addProperty("reviewct", count(reviews, r -> id(a, "articleid").equals(str(r, "articleid")) && str(r, "pareview") == null));
    }

    /** This area's state of the server holding that store (for tests). */
    public static synchronized VideoRoutes of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Map<String, Route> m, Store store) {
        VideoRoutes r = new VideoRoutes(store);
        synchronized (VideoRoutes.class) {
            BY_STORE.put(store, r);
        }
        // kuolie topics, posts, comments
        m.put("/api/scontent/article/tagrandlist", r::tagrandlist);
        m.put("/api/scontent/article/detail", r::detail);
        m.put("/api/scontent/article/reviewlist", r::reviewlist);
        m.put("/api/scontent/article/reviewchildren", r::reviewchildren);
        m.put("/api/scontent/article/review", r::review);
        // stories and mini-video comments
        m.put("/api/sfacecp/minivideo/storydata", r::storydata);
        m.put("/api/sfacecp/minivideo/reviewlist", r::videoReviewlist);
        m.put("/api/sfacecp/minivideo/review", r::videoReview);
    }

    // ---- kuolie ----

    /** pageIndex, pageSize: topic tags by weight. Data: List<TagBean>. */
    private Object tagrandlist(Req q) {
        List<JsonObject> sorted = new ArrayList<>(tags);
        sorted.sort((a, b) -> b.get("weight").getAsInt() - a.get("weight").getAsInt());
        return page(sorted, q);
    }

    /** articleid: the post (DouhuaCircleDetailBean); counts one more view. */
    private Object detail(Req q) {
        JsonObject a = needArticle(q.need("articleid"));
        a.addProperty("hitct", a.get("hitct").getAsInt() + 1);
        return article(a, Routes.user(s, q));
    }

    /** A comment like (article/agree with datasrc 3, handed over by WallpaperRoutes.agree): status 1/0. Data: the new like count. */
    int agreeReview(User me, String reviewid, int status) {
        String id = str(needReview(reviewid), "reviewid");
        Set<String> who = agrees.computeIfAbsent(id, k -> new HashSet<>());
        if (status == 1) who.add(me.userid);
        else who.remove(me.userid);
        return who.size();
    }

    /** articleid, nochild, pageIndex, pageSize: top-level comments, newest first. Data: List<BbsCommentBean>. */
    private Object reviewlist(Req q) {
        String articleid = needArticle(q.need("articleid")).get("articleid").getAsString();
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : reviews) if (articleid.equals(str(r, "articleid")) && str(r, "pareview") == null) hits.add(r);
        hits.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(hits, q)) {
            JsonObject o = comment(r, me);
            if (!"1".equals(q.str("nochild"))) o.add("childComments", children(str(r, "reviewid"), me, 0, 3));
            out.add(o);
        }
        return out;
    }

    /** pareviewid, pageIndex, pageSize: the replies to a comment, oldest first. */
    private Object reviewchildren(Req q) {
        String parent = str(needReview(q.need("pareviewid")), "reviewid");
        return children(parent, Routes.user(s, q), q.integer("pageIndex", 0), q.integer("pageSize", 10));
    }

    /** articleid, text / srcurl, txtformat (1 text), pareviewid + prev for a reply. Data: the comment. */
    private Object review(Req q) {
        User me = Routes.needUser(s, q);
        JsonObject a = needArticle(q.need("articleid"));
        String format = q.str("txtformat") == null ? "1" : q.str("txtformat");
        String text = q.str("text"), src = q.str("srcurl");
        if ("1".equals(format) ? text == null || text.trim().isEmpty() : src == null) throw new Fail("评论内容不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("reviewid", "r" + s.newId());
        r.addProperty("articleid", str(a, "articleid"));
        String parent = q.str("pareviewid");
        if (parent != null) {
            r.addProperty("pareview", str(needReview(parent), "reviewid"));
            r.addProperty("prev", q.str("prev"));
        }
        r.addProperty("userid", me.userid);
        r.addProperty("text", text);
        r.addProperty("txtformat", Integer.parseInt(format));
        r.addProperty("srcurl", src);
        r.addProperty("duration", q.integer("duration", 0));
        r.addProperty("createtime", now());
        reviews.add(r);
        if (parent == null) a.addProperty("reviewct", a.get("reviewct").getAsInt() + 1);
        return comment(r, me);
    }

    // ---- stories and mini-videos ----

    /** storyid, pageIndex, pageSize: StoryBean {videolist (episode order), storyinfo}. */
    private Object storydata(Req q) {
        String storyid = q.need("storyid");
        JsonObject story = null;
        for (JsonObject st : stories) if (storyid.equals(str(st, "storyid"))) story = st;
        if (story == null) throw new Fail("合集不存在");
        User me = Routes.user(s, q);
        List<JsonObject> eps = new ArrayList<>();
        for (JsonObject v : mine.videos) if (storyid.equals(str(v, "storyid"))) eps.add(v);
        eps.sort((a, b) -> str(a, "createtime").compareTo(str(b, "createtime")));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(eps, q)) list.add(video(v, me));
        StringBuilder sort = new StringBuilder();
        for (JsonObject v : eps) sort.append(sort.length() == 0 ? "" : ",").append(str(v, "id"));
        JsonObject info = new JsonObject();
        info.add("storyname", story.get("storyname"));
        info.addProperty("videoct", eps.size());
        info.addProperty("videosort", sort.toString());
        info.add("userinfo", profile(s.users.get(str(story, "creator"))));
        JsonObject out = new JsonObject();
        out.add("videolist", list);
        out.add("storyinfo", info);
        return out;
    }

    /** videoid, pageIndex, pageSize: newest first. Data: List<DouhuaCommentBean>. */
    private Object videoReviewlist(Req q) {
        String id = str(needVideo(q.need("videoid")), "id");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : videoReviews) if (id.equals(str(r, "videoid"))) hits.add(r);
        hits.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : page(hits, q)) out.add(withUser(r));
        return out;
    }

    /** videoid, text. Data: the comment. */
    private Object videoReview(Req q) {
        User me = Routes.needUser(s, q);
        JsonObject v = needVideo(q.need("videoid"));
        String text = q.str("text");
        if (text == null || text.trim().isEmpty()) throw new Fail("评论内容不能为空");
        JsonObject r = new JsonObject();
        r.addProperty("videoid", str(v, "id"));
        r.addProperty("userid", me.userid);
        r.addProperty("text", text);
        r.addProperty("createtime", now());
        videoReviews.add(r);
        v.addProperty("reviewct", v.get("reviewct").getAsInt() + 1);
        return withUser(r);
    }

    // ---- helpers ----

    /** An article as sent (CircleRoutes.asSent: creator's profile, the caller's like from its "agreedby"). */
    private JsonObject article(JsonObject a, User me) {
        return circle.asSent(a, me);
    }

    private JsonObject comment(JsonObject r, User me) {
        JsonObject o = withUser(r);
        String id = str(r, "reviewid");
        o.addProperty("childct", count(reviews, c -> id.equals(str(c, "pareview"))));
        Set<String> who = agrees.getOrDefault(id, new HashSet<>());
        o.addProperty("agreect", who.size());
        o.addProperty("agreectmy", me != null && who.contains(me.userid) ? 1 : 0);
        return o;
    }

    private JsonArray children(String parent, User me, int page, int size) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : reviews) if (parent.equals(str(r, "pareview"))) hits.add(r);
        hits.sort((a, b) -> str(a, "createtime").compareTo(str(b, "createtime")));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) out.add(comment(hits.get(i), me));
        return out;
    }

    /** A record with its writer's nick, photo, gender. */
    private JsonObject withUser(JsonObject r) {
        JsonObject o = r.deepCopy();
        User u = s.users.get(str(r, "userid"));
        if (u != null) {
            o.addProperty("nick", u.nick);
            o.addProperty("photo", u.photo);
            o.addProperty("gender", u.gender);
        }
        return o;
    }

    /** A mini-video as DouhuaBean reads it (MineRoutes.videoOut, id as videoid, thumb as topimg, the like as myagree). */
    private JsonObject video(JsonObject v, User me) {
        JsonObject o = mine.videoOut(v, me);
        o.add("videoid", o.get("id"));
        o.add("topimg", o.get("thumb"));
        o.add("myagree", o.get("agreestate"));
        return o;
    }

    private static JsonObject profile(User u) {
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.userid);
        o.addProperty("nick", u.nick);
        o.addProperty("photo", u.photo);
        o.addProperty("gender", u.gender);
        return o;
    }

    private JsonObject needArticle(String id) {
        for (JsonObject a : s.articles) if (id.equals(str(a, "articleid"))) return a;
        throw new Fail("内容不存在或已删除");
    }

    private JsonObject needReview(String id) {
        for (JsonObject r : reviews) if (id.equals(str(r, "reviewid"))) return r;
        throw new Fail("评论不存在");
    }

    private JsonObject needVideo(String id) {
        for (JsonObject v : mine.videos) if (id.equals(str(v, "id"))) return v;
        throw new Fail("视频不存在");
    }

    private static List<JsonObject> page(List<JsonObject> all, Req q) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        return new ArrayList<>(all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size)));
    }

    private static int count(List<JsonObject> list, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : list) if (p.test(o)) n++;
        return n;
    }

    private static String id(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
