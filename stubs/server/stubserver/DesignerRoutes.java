// Backend stand-in for the app's own server (the real one can't be had): the routes of the designer
// store: a designer's shelf of shop goods, applications to become a designer, and the orders a
// designer takes (finished work uploaded through Qiniu). Shelves are seeded from seed-designer.json.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class DesignerRoutes {
    static final String SEED = "stubs/server/seed-designer.json";
    /** Order status under which a paid order reaches its designer ("已确认"). */
    public static final String CONFIRMED = "126";

    private final Store s;
    /** Each designer's shelf, by userid: goodsid -> on shelf (true) or taken down (false). */
    public final Map<String, Map<String, Boolean>> shelves = new LinkedHashMap<>();
    /** Applications as sent (wxnumber, mobile, workinfo, tooltag, workshow) with userid, status, createtime; by userid. */
    public final Map<String, JsonObject> applications = new LinkedHashMap<>();

    /** The instance serving the last started server, for tests to look at what it holds. */
    public static volatile DesignerRoutes last;

    private DesignerRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        DesignerRoutes r = new DesignerRoutes(store);
        r.load();
        last = r;
        m.put("/api/smarket/point/goodslist", r::goodslist);
        m.put("/api/smarket/point/batchrelgoods", r::batchrelgoods);
        m.put("/api/smarket/point/batchupgoods", r::batchupgoods);
        m.put("/api/smarket/point/batchdowngoods", r::batchdowngoods);
        m.put("/api/smarket/point/applydesigner", r::applydesigner);
        m.put("/api/smarket/goods/wholetypelist", r::wholetypelist);
        m.put("/api/smarket/mgr/order/pagelist", r::orderPagelist);
        m.put("/api/smarket/mgr/order/resultup", r::orderResultup);
    }

    private void load() {
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("stores").entrySet()) {
                Map<String, Boolean> shelf = shelfOf(e.getKey());
                for (JsonElement g : e.getValue().getAsJsonArray()) shelf.put(g.getAsString(), true);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad " + SEED, e);
        }
    }

    public Map<String, Boolean> shelfOf(String userid) {
        return shelves.computeIfAbsent(userid, k -> new LinkedHashMap<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<T> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    private User designer(Req q) {
        User u = Routes.needUser(s, q);
        if (u.designer == null) throw new Fail("您还不是设计师");
        return u;
    }

    /** The goods ids of "a,b," (the app's joined form), each of which must be a goods on sale. */
    private List<String> goodsids(Req q) {
        List<String> ids = new ArrayList<>();
        for (String id : q.need("goodsids").split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject g = s.shop.goods.get(id.trim());
            if (g == null || !"1".equals(str(g, "status"))) throw new Fail("商品不存在或已下架");
            ids.add(id.trim());
        }
        if (ids.isEmpty()) throw new Fail("请选择商品");
        return ids;
    }

    // ---- a designer's shelf ----

    /** userid (else the caller), paging: the goods on that designer's shelf, List<DesignerGoodListBean {pointid, goodsid, goodsdata}>. */
    private Object goodslist(Req q) {
        String userid = q.str("userid");
        if (userid == null) userid = Routes.needUser(s, q).userid;
        User u = s.users.get(userid);
        if (u == null) throw new Fail("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : shelfOf(userid).entrySet()) {
            JsonObject g = s.shop.goods.get(e.getKey());
            if (!e.getValue() || g == null || !"1".equals(str(g, "status"))) continue;
            JsonObject data = g.deepCopy();
            data.remove("banners");
            data.remove("imgcontents");
            data.remove("selectdescs");
            JsonObject row = new JsonObject();
            row.addProperty("pointid", u.designer != null ? str(u.designer, "pointid") : null);
            row.addProperty("goodsid", e.getKey());
            row.add("goodsdata", data);
            rows.add(row);
        }
        return page(q, rows);
    }

    /** goodsids: the caller's store takes these goods (on the shelf); ones it has already are refused. */
    private Object batchrelgoods(Req q) {
        Map<String, Boolean> shelf = shelfOf(designer(q).userid);
        List<String> ids = goodsids(q);
        for (String id : ids) if (Boolean.TRUE.equals(shelf.get(id))) throw new Fail("该商品已在小店中");
        for (String id : ids) shelf.put(id, true);
        return "ok";
    }

    /** goodsids: goods of the caller's store back on the shelf. */
    private Object batchupgoods(Req q) {
        return setShelved(q, true);
    }

    /** goodsids: goods of the caller's store taken off the shelf (they stay in the store). */
    private Object batchdowngoods(Req q) {
        return setShelved(q, false);
    }

    private Object setShelved(Req q, boolean up) {
        Map<String, Boolean> shelf = shelfOf(designer(q).userid);
        List<String> ids = goodsids(q);
        for (String id : ids) if (!shelf.containsKey(id)) throw new Fail("小店里没有该商品");
        for (String id : ids) shelf.put(id, up);
        return "ok";
    }

    // ---- becoming a designer ----

    /** wxnumber, mobile, workinfo, tooltag, workshow (uploaded keys "a,b,"): one pending application per user. */
    private Object applydesigner(Req q) {
        User u = Routes.needUser(s, q);
        if (u.designer != null) throw new Fail("您已经是设计师了");
        JsonObject old = applications.get(u.userid);
        if (old != null && "0".equals(str(old, "status"))) throw new Fail("申请正在审核中，请勿重复提交");
        JsonObject a = new JsonObject();
        a.addProperty("userid", u.userid);
        a.addProperty("wxnumber", q.need("wxnumber"));
        String mobile = q.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        a.addProperty("mobile", mobile);
        a.addProperty("workinfo", q.need("workinfo"));
        a.addProperty("tooltag", q.str("tooltag"));
        JsonArray works = new JsonArray();
        for (String key : q.need("workshow").split(",")) {
            if (key.isEmpty()) continue;
            if (!s.uploads.containsKey(key)) throw new Fail("作品图片未上传");
            works.add(key);
        }
        if (works.size() == 0) throw new Fail("请选择自己的作品");
        a.add("workshow", works);
        a.addProperty("status", "0");
        a.addProperty("createtime", now());
        applications.put(u.userid, a);
        return "申请已提交";
    }

    /**
     * The operator's approval of a pending application (done in the real back office): the user
     * becomes a designer with a store, which designerinfo and grouplist then report.
     */
    public synchronized void approve(String userid) {
        JsonObject a = applications.get(userid);
        User u = s.users.get(userid);
        if (a == null || u == null || !"0".equals(str(a, "status"))) throw new IllegalStateException("no pending application of " + userid);
        a.addProperty("status", "1");
        JsonObject d = new JsonObject();
        d.addProperty("designerid", "d" + s.newId());
        d.addProperty("pointid", "p" + s.newId());
        d.addProperty("tooltag", str(a, "tooltag"));
        u.designer = d;
        if (!u.groups.contains("designer")) u.groups.add("designer");
    }

    // ---- categories for adding goods ----

    /** codes (a code prefix): the shop's categories under it, List<MenuBean {menuid, pcode, menuname, icon}>. */
    private Object wholetypelist(Req q) {
        String codes = q.str("codes") == null ? "" : q.str("codes");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.shop.types) {
            if (!str(t, "typecode").startsWith(codes)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("menuid", str(t, "typecode"));
            o.addProperty("pcode", str(t, "pcode"));
            o.addProperty("menuname", str(t, "typename"));
            o.addProperty("icon", str(t, "typeicon"));
            out.add(o);
        }
        return out;
    }

    // ---- orders a designer takes ----

    /** The order lines of shop orders placed with this designer (suserid), in order. */
    private List<JsonObject[]> linesOf(User u) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject o : s.shop.orders.values()) {
            if (!u.userid.equals(str(o, "suserid"))) continue;
            for (JsonElement it : o.getAsJsonArray("items")) {
                JsonObject item = it.getAsJsonObject();
                if (!item.has("id")) item.addProperty("id", Integer.parseInt(s.newId()));
                out.add(new JsonObject[]{o, item});
            }
        }
        return out;
    }

    /** orderstatus, paging: OrderTakingBean {total, list: one row per order line of that status}. */
    private Object orderPagelist(Req q) {
        User u = designer(q);
        String status = q.need("orderstatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject[] ol : linesOf(u)) {
            JsonObject o = ol[0], item = ol[1];
            if (!status.equals(str(o, "status"))) continue;
            JsonObject g = s.shop.goods.get(str(item, "goodsid"));
            JsonObject r = new JsonObject();
            r.addProperty("id", item.get("id").getAsInt());
            r.addProperty("ordernum", str(o, "ordernum"));
            r.addProperty("orderstatus", Integer.parseInt(status));
            r.addProperty("goodsname", str(item, "goodsname"));
            r.addProperty("showpic", str(item, "showpic"));
            r.addProperty("goodsnum", g == null ? null : str(g, "goodsnum"));
            r.addProperty("introduction", g == null ? null : str(g, "introduction"));
            r.addProperty("settleprice", g == null ? 0 : g.get("saleprice").getAsInt() * Math.max(1, item.get("goodsnumber").getAsInt()));
            r.addProperty("selectdesc", str(item, "selectdesc"));
            r.addProperty("itemremark", str(item, "remark"));
            r.addProperty("remark", g == null ? null : str(g, "saletip"));
            r.addProperty("deliveryway", "ON");
            r.addProperty("createtime", str(o, "createtime"));
            r.addProperty("settlestatus", 0);
            JsonArray pics = new JsonArray();
            if (str(item, "selectpic") != null) {
                for (String p : str(item, "selectpic").split("[;,]")) { // the app's uploaded keys, "key1;key2;"
                    if (p.isEmpty()) continue;
                    JsonObject pic = new JsonObject();
                    pic.addProperty("url", p.startsWith("http") ? p : MineRoutes.FILE_HOST + p);
                    pics.add(pic);
                }
            }
            r.add("selectpics", pics);
            r.add("imgresults", item.has("imgresults") ? item.get("imgresults") : new JsonArray());
            if (item.has("resulttime")) r.addProperty("resulttime", str(item, "resulttime"));
            rows.add(r);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("list", BackendServer.GSON.toJsonTree(page(q, rows)));
        return out;
    }

    /** id (an order line), imgresult (an uploaded key): the finished work of that line of one of the caller's orders. */
    private Object orderResultup(Req q) {
        User u = designer(q);
        String id = q.need("id"), key = q.need("imgresult");
        if (!s.uploads.containsKey(key)) throw new Fail("作品未上传");
        for (JsonObject[] ol : linesOf(u)) {
            if (!id.equals(str(ol[1], "id"))) continue;
            JsonObject pic = new JsonObject();
            pic.addProperty("url", MineRoutes.FILE_HOST + key);
            JsonArray results = new JsonArray();
            results.add(pic);
            ol[1].add("imgresults", results);
            ol[1].addProperty("resulttime", now());
            ol[0].addProperty("imgresult", MineRoutes.FILE_HOST + key);
            return "ok";
        }
        throw new Fail("订单不存在");
    }
}
