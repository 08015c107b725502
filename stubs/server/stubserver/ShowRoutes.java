// Backend stand-in for the app's own server (the real one can't be had): the art show's routes
// (finished works of the cartoon-portrait service, their likes and comments). The works are
// operator content from seed-show.json; likes and comments are kept here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class ShowRoutes {
    static final String SEED = "stubs/server/seed-show.json";

    /** One finished work on show. */
    public static final class Show {
        public String id, goodsid, goodsname, creator, nick, photo, resulturl, srcurl, createtime;
        public String itemid; // the order item a buyer's own work came from (doshow)
        public final Set<String> likedBy = new HashSet<>();
        public int agreect;
    }

    /** One comment on a work, newest first in its list. */
    public static final class Review {
        public String text, createtime, creator, nick, photo;
    }

    public final Map<String, Show> shows = new LinkedHashMap<>();
    public final Map<String, List<Review>> reviews = new LinkedHashMap<>();
    private final Store s;
    /** The instance serving the last started server (tests read what it holds). */
    public static ShowRoutes last;

    private ShowRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        ShowRoutes r = new ShowRoutes(store);
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (Show w : new Gson().fromJson(seed.get("shows"), Show[].class)) {
                r.shows.put(w.id, w);
                r.reviews.put(w.id, new ArrayList<>());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED + ": " + e, e);
        }
        last = r;
        m.put("/api/sfacecp/show/resultlist", r::resultlist);
        m.put("/api/sfacecp/show/resultdetail", r::resultdetail);
        m.put("/api/sfacecp/show/reviewlist", r::reviewlist);
        m.put("/api/sfacecp/show/review", r::review);
        m.put("/api/sfacecp/show/agree", r::agree);
        m.put("/api/sfacecp/show/doshow", r::doshow);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(List<T> all, Req q) {
        int size = Math.max(1, q.integer("pageSize", 10)), from = Math.max(0, q.integer("pageIndex", 0)) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Show show(Req q, String name) {
        Show w = shows.get(q.need(name));
        if (w == null) throw new Fail("作品不存在");
        return w;
    }

    /** Newest works first, paged; List<ShowPackageBean {id, img, realHead, head, nick, combo_type_name, zanNum, time}>. */
    private Object resultlist(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Show> all = new ArrayList<>(shows.values());
        all.sort((a, b) -> b.createtime.compareTo(a.createtime));
        for (Show w : page(all, q)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("viewtype", 0);
            o.put("id", w.id);
            o.put("img", w.resulturl);
            o.put("realHead", w.srcurl);
            o.put("head", w.photo);
            o.put("nick", w.nick);
            o.put("combo_type_name", w.goodsname);
            o.put("zanNum", String.valueOf(w.agreect));
            o.put("time", w.createtime);
            rows.add(o);
        }
        return rows;
    }

    /** id: ShowDetailsBean {goodsid, goodsname, creator, nick, photo, resulturl, srcurl, createtime, agreect}. */
    private Object resultdetail(Req q) {
        Show w = show(q, "id");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("viewtype", 0);
        o.put("goodsid", w.goodsid);
        o.put("goodsname", w.goodsname);
        o.put("creator", w.creator);
        o.put("nick", w.nick);
        o.put("photo", w.photo);
        o.put("resulturl", w.resulturl);
        o.put("srcurl", w.srcurl);
        o.put("createtime", w.createtime);
        o.put("agreect", w.agreect);
        return o;
    }

    /** resultid: its comments, newest first, paged; List<CommentBean {text, createtime, creator, nick, photo}>. */
    private Object reviewlist(Req q) {
        return page(reviews.get(show(q, "resultid").id), q);
    }

    /** resultid, text (not blank): a comment by the logged-in user. */
    private Object review(Req q) {
        User u = Routes.needUser(s, q);
        Show w = show(q, "resultid");
        String text = q.str("text");
        if (text == null || text.trim().isEmpty()) throw new Fail("评论内容不能为空");
        Review r = new Review();
        r.text = text;
        r.createtime = now();
        r.creator = u.userid;
        r.nick = u.nick;
        r.photo = u.photo;
        reviews.get(w.id).add(0, r);
        return null;
    }

    /** resultid: one like per user; data: the new count. */
    private Object agree(Req q) {
        User u = Routes.needUser(s, q);
        Show w = show(q, "resultid");
        if (!w.likedBy.add(u.userid)) throw new Fail("已经赞过了");
        return ++w.agreect;
    }

    /** itemid, goodsid, goodsname, imgresult: the logged-in buyer puts the design result of an order on show, once; data its id. */
    private Object doshow(Req q) {
        User u = Routes.needUser(s, q);
        String item = q.need("itemid"), img = q.need("imgresult");
        for (Show w : shows.values()) if (item.equals(w.itemid) && u.userid.equals(w.creator)) return Integer.valueOf(w.id);
        Show w = new Show();
        w.id = s.newId();
        w.goodsid = q.need("goodsid");
        w.goodsname = q.str("goodsname");
        w.creator = u.userid;
        w.nick = u.nick;
        w.photo = u.photo;
        w.resulturl = img;
        w.itemid = item;
        w.createtime = now();
        shows.put(w.id, w);
        reviews.put(w.id, new ArrayList<>());
        return Integer.valueOf(w.id);
    }
}
