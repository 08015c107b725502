// Backend stand-in for the app's own server (the real one can't be had): the routes of the wallpaper centre:
// static wallpaper menus and likes of content articles (static wallpapers are articles with a pmenuid), and the
// mini-videos by menu (douhua 301001, huomanhua 301002, video wallpapers 901001) and their publishing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

final class WallpaperRoutes {
    static final String SEED = "stubs/server/seed-wallpaper.json";

    private final Store s;
    /** Static wallpaper categories: {menuid, menuname, pcode}. */
    final List<JsonObject> menus = new ArrayList<>();

    private final MineRoutes mine;

    private WallpaperRoutes(Store s) {
        this.s = s;
        this.mine = MineRoutes.last; // registered just before, on the same store
    }

    static void register(Map<String, Route> m, Store store) {
        WallpaperRoutes r = new WallpaperRoutes(store);
        r.load();
        m.put("/api/scontent/article/menulist", r::menulist);
        m.put("/api/scontent/article/agree", r::agree);
        m.put("/api/sfacecp/minivideo/showlist", r::showlist);
        m.put("/api/sfacecp/minivideo/create", r::create);
    }

    private void load() {
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("menus")) menus.add(e.getAsJsonObject());
            // static wallpapers are content articles: pushlist (CircleRoutes) serves them by menuid or menulikes
            for (JsonElement e : seed.getAsJsonArray("wallpapers")) s.articles.add(e.getAsJsonObject());
            // video wallpapers are mini-videos of the wallpaper menu, kept (and liked) with the others
            for (JsonElement e : seed.getAsJsonArray("videos")) {
                mine.videos.add(e.getAsJsonObject());
                // the operator's uploaded video file, served back from the file host by its key (placeholder bytes)
                String key = e.getAsJsonObject().get("videourl").getAsString().replaceFirst("^https?://[^/]+/", "");
                s.uploads.put(key, new BackendServer.Part(key, ("video " + key).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad " + SEED, e);
        }
    }

    /** pmenuid: the categories under it, List<WallpaperMenuBean {menuid, menuname, pcode}>. */
    private Object menulist(Req q) {
        String parent = q.need("pmenuid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : menus) if (parent.equals(o.get("pcode").getAsString())) out.add(o);
        return out;
    }

    /** dataid, status (1 like, 0 unlike), datasrc (3 a comment, kept by CircleRoutes; else an article): data its like count. */
    private Object agree(Req q) {
        User u = Routes.needUser(s, q);
        String id = q.need("dataid");
        int status = q.integer("status", 1);
        if (status != 0 && status != 1) throw new Fail("参数不正确");
        if ("3".equals(q.str("datasrc"))) return CircleRoutes.of(s).agreeReview(u, id, status);
        for (JsonObject a : s.articles) {
            if (!id.equals(a.get("articleid").getAsString())) continue;
            if (!a.has("agreedby")) a.add("agreedby", new JsonArray());
            JsonArray by = a.getAsJsonArray("agreedby");
            JsonPrimitive me = new JsonPrimitive(u.userid);
            boolean had = by.contains(me);
            if (status == 1 && !had) by.add(me);
            if (status == 0 && had) by.remove(me);
            int n = a.get("agreect").getAsInt() + (by.contains(me) ? 1 : 0) - (had ? 1 : 0);
            a.addProperty("agreect", n);
            return n;
        }
        throw new Fail("内容不存在");
    }

    /** menucode, paging: that menu's mini-videos, newest first, List<DouhuaBean>. */
    private Object showlist(Req q) {
        String menu = q.need("menucode");
        User me = Routes.user(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : mine.videos) if (menu.equals(v.get("menucode").getAsString())) hits.add(v);
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) {
            // DouhuaBean reads the id as videoid, the like state as myagree and the thumb as topimg
            JsonObject o = mine.videoOut(hits.get(i), me);
            o.add("videoid", o.get("id"));
            o.add("myagree", o.get("agreestate"));
            o.add("topimg", o.get("thumb"));
            if (o.has("storyid") && !o.get("storyid").getAsString().isEmpty()) o.add("storyinfo", storyinfo(o.get("storyid").getAsString()));
            out.add(o);
        }
        return out;
    }

    /** wordtxt, menucode (douhua 301001, wallpaper 901001), videourl (an uploaded key), goodsid, goodsname: publishes
     *  a mini-video of the logged-in user; data: how many mini-videos the user now has. With itemid: OrderRoutes.minivideoCreate. */
    private Object create(Req q) {
        if (q.str("itemid") != null) return OrderRoutes.last.minivideoCreate(q); // an order's design result
        User u = Routes.needUser(s, q);
        String key = q.need("videourl");
        if (!s.uploads.containsKey(key)) throw new Fail("视频未上传: " + key);
        String menu = q.need("menucode");
        if (!menu.equals("301001") && !menu.equals("901001")) throw new Fail("栏目不存在");
        JsonObject v = new JsonObject();
        v.addProperty("id", "v" + s.newId());
        v.addProperty("creator", u.userid);
        v.addProperty("menucode", menu);
        v.addProperty("wordtxt", q.need("wordtxt"));
        v.addProperty("videourl", CircleRoutes.FILE_HOST + key);
        if (q.str("goodsid") != null) v.addProperty("goodsid", q.str("goodsid"));
        if (q.str("goodsname") != null) v.addProperty("goodsname", q.str("goodsname"));
        v.addProperty("createtime", CircleRoutes.now());
        v.addProperty("agreect", 0);
        v.addProperty("reviewct", 0);
        v.addProperty("playct", 0);
        mine.videos.add(v);
        int n = 0;
        for (JsonObject o : mine.videos) if (u.userid.equals(o.get("creator").getAsString())) n++;
        return n;
    }

    /** DouhuaStoryInfoBean of a story: its name, author and episodes (ids in episode order). */
    private JsonObject storyinfo(String storyid) {
        JsonObject info = new JsonObject();
        for (JsonObject st : VideoRoutes.of(s).stories) {
            if (!storyid.equals(st.get("storyid").getAsString())) continue;
            info.addProperty("storyname", st.get("storyname").getAsString());
            User c = s.users.get(st.get("creator").getAsString());
            if (c == null) continue;
            JsonObject author = new JsonObject();
            author.addProperty("userid", c.userid);
            author.addProperty("nick", c.nick);
            author.addProperty("photo", c.photo);
            info.add("userinfo", author);
        }
        List<JsonObject> eps = new ArrayList<>();
        for (JsonObject v : mine.videos) if (v.has("storyid") && storyid.equals(v.get("storyid").getAsString())) eps.add(v);
        eps.sort((a, b) -> a.get("createtime").getAsString().compareTo(b.get("createtime").getAsString()));
        StringBuilder sort = new StringBuilder();
        for (JsonObject v : eps) sort.append(sort.length() > 0 ? "," : "").append(v.get("id").getAsString());
        info.addProperty("videoct", eps.size());
        info.addProperty("videosort", sort.toString());
        return info;
    }
}
