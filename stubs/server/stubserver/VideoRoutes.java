// Backend stand-in for the app's own server (the real one can't be had): the routes of kuolie, videos, stories, huomanhua and wallpapers.
// Kuolie posts are the store's articles (seed.json, plus seed-video.json's extra mood posts); the
// topic tags, comments, likes, watch-task rewards, stories and their mini-videos live here.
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
import java.util.LinkedHashMap;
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
    public final List<JsonObject> tags = new ArrayList<>();
    /** Article comments {reviewid, articleid, pareview, prev, userid, text, txtformat, srcurl, duration, createtime}. */
    public final List<JsonObject> reviews = new ArrayList<>();
    /** Who liked what: "datasrc:dataid" -> userids (datasrc 2 an article, else a comment; "video:id" a mini-video). */
    public final Map<String, Set<String>> agrees = new HashMap<>();
    /** Watch-task settings by task number {praiseSecond, praiseamount, praisename}. */
    public final Map<String, JsonObject> taskRewards = new LinkedHashMap<>();
    /** Rewards paid: {userid, taskno, amount, time}. */
    public final List<Map<String, Object>> rewardsPaid = new ArrayList<>();
    public final List<JsonObject> stories = new ArrayList<>();
    public final List<JsonObject> minivideos = new ArrayList<>();
    /** Mini-video comments {videoid, userid, text, createtime}. */
    public final List<JsonObject> videoReviews = new ArrayList<>();

    private VideoRoutes(Store s) {
        this.s = s;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : seed.getAsJsonArray("articles")) s.articles.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("tags")) tags.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("reviews")) reviews.add(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("taskRewards").entrySet()) taskRewards.put(e.getKey(), e.getValue().getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stories")) stories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("minivideos")) minivideos.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("videoReviews")) videoReviews.add(e.getAsJsonObject());
        // the comment counts are those of the comments held here
        for (JsonObject a : s.articles) a.addProperty("reviewct", count(reviews, r -> id(a, "articleid").equals(str(r, "articleid")) && str(r, "pareview") == null));
        for (JsonObject v : minivideos) v.addProperty("reviewct", count(videoReviews, r -> id(v, "videoid").equals(str(r, "videoid"))));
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
        // kuolie lists, posts, comments, likes
        m.put("/api/scontent/article/pushlist", r::pushlist);
        m.put("/api/scontent/article/tagrandlist", r::tagrandlist);
        m.put("/api/scontent/article/detail", r::detail);
        m.put("/api/scontent/article/agree", r::agree);
        m.put("/api/scontent/article/reviewlist", r::reviewlist);
        m.put("/api/scontent/article/reviewchildren", r::reviewchildren);
        m.put("/api/scontent/article/review", r::review);
        // publishing (mood posts with pictures, video posts) and the upload token for their files
        m.put("/api/scontent/writer/createimage", r::createimage);
        m.put("/api/scontent/writer/createvideo", r::createvideo);
        m.put("/api/tool/file/uptoken", r::uptoken);
        // watch-time reward
        m.put("/api/smarket/task/activitytask", r::activitytask);
        m.put("/api/smarket/task/doing", r::taskDoing);
        // mini-videos and stories
        m.put("/api/sfacecp/minivideo/storydata", r::storydata);
        m.put("/api/sfacecp/minivideo/agree", r::videoAgree);
        m.put("/api/sfacecp/minivideo/reviewlist", r::videoReviewlist);
        m.put("/api/sfacecp/minivideo/review", r::videoReview);
    }

    // ---- kuolie ----

    /** menuid (optional), pageIndex from 0, pageSize; newest first. Data: List<HomeListBean>, with agreectmy for the caller. */
    private Object pushlist(Req q) {
        User me = Routes.user(s, q);
        String menuid = q.str("menuid");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) if (menuid == null || menuid.equals(str(a, "menuid"))) hits.add(a);
        hits.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page(hits, q)) out.add(article(a, me));
        return out;
    }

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

    /** status (1 like, 0 unlike), dataid, datasrc (2 a post, 3 a comment). Data: the new like count. */
    private Object agree(Req q) {
        User me = Routes.needUser(s, q);
        String status = q.need("status"), dataid = q.need("dataid"), src = q.need("datasrc");
        if (!"0".equals(status) && !"1".equals(status)) throw new Fail("status 只能是 0 或 1");
        JsonObject target = "2".equals(src) ? needArticle(dataid) : needReview(dataid);
        return setAgree(src + ":" + dataid, target, me, "1".equals(status));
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

    /** menuid, title, imgsources [{url: uploaded key}], tags: a picture/text post by the caller. Data: its articleid. */
    private Object createimage(Req q) {
        User me = Routes.needUser(s, q);
        JsonArray imgs = q.str("imgsources") == null ? new JsonArray() : new JsonParser().parse(q.str("imgsources")).getAsJsonArray();
        String title = q.str("title");
        if ((title == null || title.trim().isEmpty()) && imgs.size() == 0) throw new Fail("说点什么或者选几张图片吧");
        JsonObject a = newArticle(me, q.need("menuid"), title);
        if (imgs.size() > 0) {
            for (JsonElement e : imgs) e.getAsJsonObject().addProperty("imgurl", e.getAsJsonObject().get("url").getAsString());
            a.add("imgsources", imgs);
        }
        return str(a, "articleid");
    }

    /** menuid, title, videosources {url: uploaded key}: a video post by the caller. Data: its articleid. */
    private Object createvideo(Req q) {
        User me = Routes.needUser(s, q);
        JsonObject video = new JsonParser().parse(q.need("videosources")).getAsJsonObject();
        if (str(video, "url") == null) throw new Fail("请选择一个视频哦");
        JsonObject a = newArticle(me, q.need("menuid"), q.str("title"));
        a.add("videosources", video);
        return str(a, "articleid");
    }

    private JsonObject newArticle(User me, String menuid, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("articleid", "a" + s.newId());
        a.addProperty("menuid", menuid);
        a.addProperty("title", title == null ? "" : title);
        a.addProperty("creator", me.userid);
        a.addProperty("createtime", now());
        for (String n : new String[]{"agreect", "reviewct", "hitct", "playct"}) a.addProperty(n, 0);
        s.articles.add(a);
        return a;
    }

    /**
     * An upload token for the caller's files: UploadToken {uptoken}, in Qiniu's form
     * "accessKey:sign:base64url(policy)" that the upload SDK reads (scope, deadline); the stand-in's
     * upload route checks no signature.
     */
    private Object uptoken(Req q) {
        User me = Routes.needUser(s, q);
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "douhua");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("uptoken", "user" + me.userid + ":" + s.randomCode(28, "abcdefghijklmnopqrstuvwxyz0123456789") + ":" + encoded);
        return o;
    }

    // ---- watch-time reward ----

    /** activityno, taskno: SingleTaskBean {taskinfo {taskno, extra {praiseSecond}}, priaseinfo}. */
    private Object activitytask(Req q) {
        Routes.needUser(s, q);
        String taskno = q.need("taskno");
        JsonObject t = needTask(taskno);
        JsonObject extra = new JsonObject();
        extra.add("praiseSecond", t.get("praiseSecond"));
        JsonObject info = new JsonObject();
        info.addProperty("taskno", taskno);
        info.addProperty("status", 1);
        info.add("extra", extra);
        JsonObject out = new JsonObject();
        out.add("taskinfo", info);
        out.add("priaseinfo", praise(t));
        return out;
    }

    /** activityno, taskno: pays the task's reward to the caller. Data: TaskResponseBean {praisedata}. */
    private Object taskDoing(Req q) {
        User me = Routes.needUser(s, q);
        String taskno = q.need("taskno");
        JsonObject t = needTask(taskno);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("userid", me.userid);
        rec.put("taskno", taskno);
        rec.put("amount", t.get("praiseamount").getAsInt());
        rec.put("time", now());
        rewardsPaid.add(rec);
        JsonObject out = new JsonObject();
        out.add("praisedata", praise(t));
        return out;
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
        for (JsonObject v : minivideos) if (storyid.equals(str(v, "storyid"))) eps.add(v);
        eps.sort((a, b) -> str(a, "createtime").compareTo(str(b, "createtime")));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(eps, q)) list.add(video(v, me));
        StringBuilder sort = new StringBuilder();
        for (JsonObject v : eps) sort.append(sort.length() == 0 ? "" : ",").append(str(v, "videoid"));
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

    /** status (1/0), videoid. Data: the new like count. */
    private Object videoAgree(Req q) {
        User me = Routes.needUser(s, q);
        String status = q.need("status");
        if (!"0".equals(status) && !"1".equals(status)) throw new Fail("status 只能是 0 或 1");
        JsonObject v = needVideo(q.need("videoid"));
        return setAgree("video:" + str(v, "videoid"), v, me, "1".equals(status));
    }

    /** videoid, pageIndex, pageSize: newest first. Data: List<DouhuaCommentBean>. */
    private Object videoReviewlist(Req q) {
        String id = str(needVideo(q.need("videoid")), "videoid");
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
        r.addProperty("videoid", str(v, "videoid"));
        r.addProperty("userid", me.userid);
        r.addProperty("text", text);
        r.addProperty("createtime", now());
        videoReviews.add(r);
        v.addProperty("reviewct", v.get("reviewct").getAsInt() + 1);
        return withUser(r);
    }

    // ---- helpers ----

    private int setAgree(String key, JsonObject target, User me, boolean on) {
        Set<String> who = agrees.computeIfAbsent(key, k -> new HashSet<>());
        boolean changed = on ? who.add(me.userid) : who.remove(me.userid);
        int n = target.has("agreect") ? target.get("agreect").getAsInt() : 0;
        if (changed) target.addProperty("agreect", n = Math.max(0, n + (on ? 1 : -1)));
        return n;
    }

    private boolean agreed(String key, User me) {
        return me != null && agrees.getOrDefault(key, new HashSet<>()).contains(me.userid);
    }

    /** An article as sent: its fields, its creator's nick/photo/gender and the caller's like. */
    private JsonObject article(JsonObject a, User me) {
        JsonObject o = a.deepCopy();
        User c = s.users.get(str(a, "creator"));
        if (c != null) {
            o.addProperty("nick", c.nick);
            o.addProperty("photo", c.photo);
            o.addProperty("gender", c.gender);
        }
        o.addProperty("agreectmy", agreed("2:" + str(a, "articleid"), me) ? 1 : 0);
        return o;
    }

    private JsonObject comment(JsonObject r, User me) {
        JsonObject o = withUser(r);
        String id = str(r, "reviewid");
        o.addProperty("childct", count(reviews, c -> id.equals(str(c, "pareview"))));
        o.addProperty("agreect", agrees.getOrDefault("3:" + id, new HashSet<>()).size());
        o.addProperty("agreectmy", agreed("3:" + id, me) ? 1 : 0);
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

    /** A mini-video as DouhuaBean: its fields, userinfo, myagree of the caller. */
    private JsonObject video(JsonObject v, User me) {
        JsonObject o = v.deepCopy();
        o.add("userinfo", profile(s.users.get(str(v, "creator"))));
        o.addProperty("myagree", agreed("video:" + str(v, "videoid"), me) ? 1 : 0);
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

    private static JsonObject praise(JsonObject t) {
        JsonObject p = new JsonObject();
        p.add("praisename", t.get("praisename"));
        p.add("praiseamount", t.get("praiseamount"));
        p.addProperty("praisetype", "coin");
        return p;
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
        for (JsonObject v : minivideos) if (id.equals(str(v, "videoid"))) return v;
        throw new Fail("视频不存在");
    }

    private JsonObject needTask(String taskno) {
        JsonObject t = taskRewards.get(taskno);
        if (t == null) throw new Fail("任务不存在");
        return t;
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
