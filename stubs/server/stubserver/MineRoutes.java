// Backend stand-in for the app's own server (the real one can't be had): the routes of the mine hub: personal page, profile, my posts and videos, settings, feedback, designer store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class MineRoutes {
    static final String SEED = "stubs/server/seed-mine.json";
    /** Where uploaded files are read back (any stand-in host serves them by key). */
    public static final String FILE_HOST = "http://img.example/";

    private final Store s;
    /** Profile fields beyond the account (birthday, zodiac, hight, hobby...), by userid. */
    public final Map<String, JsonObject> details = new HashMap<>();
    /** Space backgrounds as the app sent them (List<Back {backtype, backurl}>), by userid. */
    public final Map<String, JsonArray> backs = new HashMap<>();
    /** Mini-videos (DouhuaBean fields plus creator and menucode), newest last. */
    public final List<JsonObject> videos = new ArrayList<>();
    /** Who liked which video: "userid/videoid". */
    public final List<String> videoAgrees = new ArrayList<>();
    /** Feedback as sent, with the sender and the time. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Hello messages from the personal page: {fromid, toid, talktext}. */

    private MineRoutes(Store s) {
        this.s = s;
    }

    /** The instance serving the last started server, for tests to look at what it holds. */
    public static volatile MineRoutes last;

    static void register(Map<String, Route> m, Store store) {
        MineRoutes r = new MineRoutes(store);
        r.load();
        last = r;
        m.put("/api/scontent/space/lookinfo", r::lookinfo);
        m.put("/api/scontent/space/hisarticlelist", r::hisarticlelist);
        m.put("/api/scontent/space/myarticlelist", r::myarticlelist);
        m.put("/api/scontent/space/removearticle", r::removearticle);
        m.put("/api/scontent/space/replaceback", r::replaceback);
        m.put("/api/scontent/space/aboutmyreviewlist", r::aboutmyreviewlist);
        m.put("/api/admin/user/photomodify", r::photomodify);
        m.put("/api/admin/user/infomodify", r::infomodify);
        m.put("/api/admin/common/feedback", r::feedback);
        m.put("/api/sfacecp/minivideo/hisshowlist", r::hisshowlist);
        m.put("/api/sfacecp/minivideo/myshowlist", r::myshowlist);
        m.put("/api/sfacecp/minivideo/agree", r::videoAgree);
    }

    private void load() {
        if (!Files.exists(Paths.get(SEED))) return;
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            if (seed.has("details")) {
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("details").entrySet()) {
                    details.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            }
            if (seed.has("videos")) for (JsonElement e : seed.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("bad " + SEED, e);
        }
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<T> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    private User userOf(Req q) {
        User u = s.users.get(q.need("userid"));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    // ---- personal page ----

    /** userid, fieldscope: data PersonalInfoBean {detail {photo, nick, sign, gender, birthyear...}, back}. */
    private Object lookinfo(Req q) {
        User u = userOf(q);
        JsonObject detail = details.containsKey(u.userid) ? details.get(u.userid).deepCopy() : new JsonObject();
        detail.addProperty("photo", u.photo);
        detail.addProperty("nick", u.nick);
        detail.addProperty("sign", u.sign);
        detail.addProperty("gender", u.gender);
        JsonObject o = new JsonObject();
        o.add("detail", detail);
        o.add("back", backs.containsKey(u.userid) ? backs.get(u.userid) : new JsonArray());
        return o;
    }

    /** The user's articles, newest first, each with the author's nick, photo, gender and sign. */
    private List<JsonObject> articlesOf(User u) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) {
            if (u.userid.equals(a.get("creator").getAsString())) {
                JsonObject o = a.deepCopy();
                o.addProperty("nick", u.nick);
                o.addProperty("photo", u.photo);
                o.addProperty("gender", u.gender);
                o.addProperty("sign", u.sign);
                if (!o.has("createTime") && o.has("createtime")) o.add("createTime", o.get("createtime"));
                hits.add(o);
            }
        }
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return hits;
    }

    /** userid, type (optional: 2 videos only), pageIndex, pageSize: that user's posts, List<HomeListBean>, with agreectmy for the caller. */
    private Object hisarticlelist(Req q) {
        List<JsonObject> posts = articlesOf(userOf(q));
        if ("2".equals(q.str("type"))) posts.removeIf(a -> !a.has("videosources"));
        User me = Routes.user(s, q);
        for (JsonObject a : posts) {
            boolean liked = me != null && a.has("agreedby") && a.getAsJsonArray("agreedby").contains(new com.google.gson.JsonPrimitive(me.userid));
            a.addProperty("agreectmy", liked ? 1 : 0);
        }
        return page(q, posts);
    }

    /** The logged-in user's posts, paged. */
    private Object myarticlelist(Req q) {
        return page(q, articlesOf(Routes.needUser(s, q)));
    }

    /** articleid: deletes one of the logged-in user's posts. */
    private Object removearticle(Req q) {
        User u = Routes.needUser(s, q);
        String id = q.need("articleid");
        for (JsonObject a : s.articles) {
            if (id.equals(a.get("articleid").getAsString())) {
                if (!u.userid.equals(a.get("creator").getAsString())) throw new Fail("只能删除自己的帖子");
                s.articles.remove(a);
                return "";
            }
        }
        throw new Fail("帖子不存在");
    }

    /** Paging: the logged-in user's comments, newest first, each with its post: List<MyCommentBean {article, type (2 video, 4 post), title, introduction, poster, richtext, createtime}>. */
    private Object aboutmyreviewlist(Req q) {
        User u = Routes.needUser(s, q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : CircleRoutes.of(s).reviews) {
            if (!u.userid.equals(r.get("creator").getAsString())) continue;
            for (JsonObject a : s.articles) {
                if (!a.get("articleid").getAsString().equals(r.get("articleid").getAsString())) continue;
                JsonObject o = new JsonObject();
                o.add("article", a.get("articleid"));
                o.addProperty("type", a.has("videosources") ? 2 : 4);
                for (String k : new String[]{"title", "introduction", "poster"}) if (a.has(k)) o.add(k, a.get(k));
                o.add("richtext", r.get("text"));
                o.add("createtime", r.get("createtime"));
                out.add(o);
            }
        }
        out.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return page(q, out);
    }

    // ---- profile ----

    /** photo: the key of an uploaded file, which must have reached the upload host. Data: the user (LoginBean). */
    private Object photomodify(Req q) {
        User u = Routes.needUser(s, q);
        String key = q.need("photo");
        if (!s.uploads.containsKey(key)) throw new Fail("头像文件未上传");
        u.photo = FILE_HOST + key;
        return u;
    }

    /** nick (not empty), sign, gender (m/w), birthyear/month/day, zodiac, hight, relationstatus, addr, occupation, hobby. */
    private Object infomodify(Req q) {
        User u = Routes.needUser(s, q);
        String nick = q.need("nick").trim();
        if (nick.isEmpty()) throw new Fail("昵称不能为空");
        String gender = q.str("gender");
        if (gender != null && !gender.equals("m") && !gender.equals("w")) throw new Fail("性别不正确");
        u.nick = nick;
        u.sign = q.str("sign") == null ? "" : q.str("sign");
        if (gender != null) u.gender = gender;
        JsonObject d = details.computeIfAbsent(u.userid, k -> new JsonObject());
        for (String k : new String[]{"birthyear", "birthmonth", "birthday", "hight"}) {
            if (q.str(k) != null) d.addProperty(k, q.integer(k, 0));
        }
        for (String k : new String[]{"zodiac", "relationstatus", "addr", "occupation", "hobby"}) {
            d.addProperty(k, q.str(k) == null ? "" : q.str(k));
        }
        return "";
    }

    /** backlist: JSON List<Back {backtype, backurl (keys, comma separated)}>; replaces the space background. */
    private Object replaceback(Req q) {
        User u = Routes.needUser(s, q);
        JsonArray list = new JsonParser().parse(q.need("backlist")).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject b = e.getAsJsonObject();
            List<String> urls = new ArrayList<>();
            for (String key : b.get("backurl").getAsString().split(",")) {
                if (!s.uploads.containsKey(key)) throw new Fail("背景文件未上传");
                urls.add(FILE_HOST + key);
            }
            b.addProperty("backurl", String.join(",", urls));
        }
        backs.put(u.userid, list);
        return u;
    }

    // ---- feedback, chat hello, logout ----

    /** words, username, contactway, contact; kept with the sender (if logged in). */
    private Object feedback(Req q) {
        User u = Routes.user(s, q);
        String words = q.need("words");
        if (words.trim().length() < 5) throw new Fail("反馈内容太短");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userid", u == null ? null : u.userid);
        f.put("words", words);
        f.put("username", q.str("username"));
        f.put("contactway", q.str("contactway"));
        f.put("contact", q.str("contact"));
        feedback.add(f);
        return "";
    }

    // ---- mini-videos ----

    /** A video as sent: its fields, the creator as userinfo, and whether the caller liked it. */
    JsonObject videoOut(JsonObject v, User me) {
        JsonObject o = v.deepCopy();
        User c = s.users.get(v.get("creator").getAsString());
        if (c != null) o.add("userinfo", BackendServer.GSON.toJsonTree(Collections.singletonMap("nick", c.nick)));
        if (c != null) {
            o.getAsJsonObject("userinfo").addProperty("userid", c.userid);
            o.getAsJsonObject("userinfo").addProperty("photo", c.photo);
        }
        o.addProperty("agreestate", me != null && videoAgrees.contains(me.userid + "/" + v.get("id").getAsString()) ? 1 : 0);
        // DouhuaBean reads the id as videoid, the like state as myagree and the thumb as topimg
        o.add("videoid", o.get("id"));
        o.add("myagree", o.get("agreestate"));
        if (o.has("thumb")) o.add("topimg", o.get("thumb"));
        return o;
    }

    private List<JsonObject> videos(Predicate<JsonObject> which, User me) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = videos.size() - 1; i >= 0; i--) if (which.test(videos.get(i))) out.add(videoOut(videos.get(i), me));
        return out;
    }

    /** userid, paging: that user's mini-videos, newest first, List<DouhuaBean>. */
    private Object hisshowlist(Req q) {
        User u = userOf(q);
        return page(q, videos(v -> u.userid.equals(v.get("creator").getAsString()), Routes.user(s, q)));
    }

    /** menucodes (optional, comma separated), paging: the logged-in user's videos. */
    private Object myshowlist(Req q) {
        User u = Routes.needUser(s, q);
        String codes = q.str("menucodes");
        List<String> menus = codes == null ? null : java.util.Arrays.asList(codes.split(","));
        return page(q, videos(v -> u.userid.equals(v.get("creator").getAsString())
                && (menus == null || menus.contains(v.get("menucode").getAsString())), u));
    }

    /** videoid, status (1 like, 0 unlike): data the video's like count. */
    private Object videoAgree(Req q) {
        User u = Routes.needUser(s, q);
        String id = q.need("videoid");
        int status = q.integer("status", 1);
        for (JsonObject v : videos) {
            if (id.equals(v.get("id").getAsString())) {
                String mark = u.userid + "/" + id;
                boolean had = videoAgrees.contains(mark);
                if (status == 1 && !had) videoAgrees.add(mark);
                if (status == 0 && had) videoAgrees.remove(mark);
                int n = v.get("agreect").getAsInt() + (videoAgrees.contains(mark) ? 1 : 0) - (had ? 1 : 0);
                v.addProperty("agreect", n);
                return n;
            }
        }
        throw new Fail("视频不存在");
    }
}
