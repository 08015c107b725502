// Backend stand-in for the app's own server (the real one can't be had): the routes of the shop and purchase tabs: goods, categories, search, orders, addresses, favourites, my orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

final class ShopRoutes {
    /** The mall's category menu hangs under this parent code. */
    private static final String MALL_PCODE = "101500";
    private static final int HOME_GOODS_PER_TYPE = 4, HOME_REVIEWS = 2;

    private final Store s;
    private final ShopStore d;

    private ShopRoutes(Store s) {
        this.s = s;
        this.d = ShopStore.load(s);
        s.shop = d;
    }

    static void register(Map<String, Route> m, Store store) {
        ShopRoutes r = new ShopRoutes(store);
        m.put("/api/scontent/article/banners", r::banners);
        m.put("/api/smarket/goods/typelist", r::typelist);
        m.put("/api/smarket/goods/typegoodslist", r::typegoodslist);
        m.put("/api/shop/goods/discountlist", r::discountlist);
        // the old mall home (HomeFragment) asks the same things under its older paths
        m.put("/api/common/banners", r::banners);
        m.put("/api/shop/goods/typelist", r::typelist);
        m.put("/api/shop/goods/typegoodslist", r::typegoodslist);
        m.put("/api/smarket/goods/goodslist", r::goodslist);
        m.put("/api/smarket/goods/goodsdetail", r::goodsdetail);
        m.put("/api/shop/goods/goodsdetail", r::goodsdetail); // the huomanhua player asks here for the same goods detail
        m.put("/api/smarket/goods/reviewlist", r::reviewlist);
        m.put("/api/shop/goods/dofavor", r::dofavor);
        m.put("/api/shop/goods/myfavorlist", r::myfavorlist);
        m.put("/api/smarket/order/myreceiveaddr", r::myreceiveaddr);
        m.put("/api/smarket/order/addreceiveaddr", r::addreceiveaddr);
        m.put("/api/smarket/order/uptreceiveaddr", r::uptreceiveaddr);
        m.put("/api/smarket/rebate/bindmempool", r::bindmempool);
        m.put("/api/smarket/order/add", r::orderAdd);
        m.put("/api/smarket/order/prepay", r::prepay);
        m.put("/api/shop/order/prepay", r::prepay);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static <T> List<T> page(List<T> all, Req q, int defSize) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", defSize);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<T> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(all.get(i));
        return out;
    }

    private JsonObject goodsOrFail(String goodsid) {
        JsonObject g = d.goods.get(goodsid);
        if (g == null || !"1".equals(str(g, "status"))) throw new Fail("商品不存在或已下架");
        return g;
    }

    /** A goods entry as lists send it (PackageBean): no banners, detail pictures or options. */
    private static JsonObject brief(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("banners");
        o.remove("imgcontents");
        o.remove("selectdescs");
        return o;
    }

    /** The discount running now for the goods, or null. */
    private JsonObject discountOf(String goodsid) {
        String t = now();
        for (JsonObject x : d.discounts) {
            if (goodsid.equals(str(x, "goodsid")) && str(x, "begintime").compareTo(t) <= 0 && t.compareTo(str(x, "endtime")) <= 0) return x;
        }
        return null;
    }

    // ---- goods ----

    /** vappmenus: the banners of that slot, List<AtiBannerBean {title, thumburl, linktype, linkid, goodsid}>. */
    private Object banners(Req q) {
        String slot = q.need("vappmenus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.banners) if (slot.equals(str(b, "vappmenus"))) out.add(b);
        return out;
    }

    /** pcode: the categories under it, List<MenuBean {menuid, pcode, menuname, icon}>; menuid is the goods' typecode. */
    private Object typelist(Req q) {
        String pcode = q.need("pcode");
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonObject t : "1015".equals(pcode) ? d.oldMenu : d.types) {
            if (!pcode.equals(str(t, "pcode"))) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("menuid", str(t, "typecode"));
            m.put("pcode", pcode);
            m.put("menuname", str(t, "typename"));
            m.put("icon", str(t, "typeicon"));
            out.add(m);
        }
        return out;
    }

    /** The mall home's sections: each category that has goods with its first few, List<HomeProductTypeBean>. */
    private Object typegoodslist(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : d.types) {
            if (!MALL_PCODE.equals(str(t, "pcode"))) continue;
            JsonArray data = new JsonArray();
            for (JsonObject g : d.goods.values()) {
                if (data.size() < HOME_GOODS_PER_TYPE && str(t, "typecode").equals(str(g, "typecode")) && "1".equals(str(g, "status"))) data.add(brief(g));
            }
            if (data.size() == 0) continue;
            JsonObject o = t.deepCopy();
            o.remove("pcode");
            o.add("typedata", data);
            out.add(o);
        }
        return out;
    }

    /** Goods on a limited-time discount now: List<RateGoodsBean> (prices in yuan as numbers, which the mall home shows as they come). */
    private Object discountlist(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : d.discounts) {
            JsonObject g = d.goods.get(str(x, "goodsid"));
            if (g == null || !"1".equals(str(g, "status")) || discountOf(str(g, "goodsid")) != x) continue;
            JsonObject o = x.deepCopy();
            for (String k : new String[]{"goodsnum", "typecode", "showpic", "introduction", "soldct", "saletip"}) o.add(k, g.get(k));
            o.addProperty("name", str(g, "goodsname"));
            o.addProperty("saleprice", Float.parseFloat(str(g, "saleprice")) / 100);
            o.addProperty("costprice", Float.parseFloat(str(g, "costprice")) / 100);
            o.addProperty("discountmoney", x.get("discountmoney").getAsFloat() / 100);
            out.add(o);
        }
        return out;
    }

    /** typecode and goodsname (part of the name, any case) filter; pageIndex from 0, pageSize. List<PackageBean>. */
    private Object goodslist(Req q) {
        String type = q.str("typecode"), name = q.str("goodsname");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : d.goods.values()) {
            if (!"1".equals(str(g, "status"))) continue;
            if (type != null && !type.equals(str(g, "typecode"))) continue;
            if (name != null && !str(g, "goodsname").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))) continue;
            hits.add(brief(g));
        }
        return page(hits, q, 10);
    }

    /** goodsid: ProductDetailBean: the goods with its running discount, review count and newest reviews. */
    private Object goodsdetail(Req q) {
        JsonObject o = goodsOrFail(q.need("goodsid")).deepCopy();
        JsonObject x = discountOf(str(o, "goodsid"));
        o.addProperty("discountmoney", x == null ? 0 : x.get("discountmoney").getAsFloat());
        o.addProperty("discounttip", x == null ? "" : str(x, "discounttip"));
        List<JsonObject> rs = reviewsOf(str(o, "goodsid"));
        o.addProperty("reviewct", rs.size());
        JsonArray newest = new JsonArray();
        for (int i = 0; i < Math.min(HOME_REVIEWS, rs.size()); i++) newest.add(rs.get(i));
        o.add("reviews", newest);
        return o;
    }

    /** A goods' reviews, newest first, each with its writer (CommentBean: createman, nick, photo). */
    private List<JsonObject> reviewsOf(String goodsid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : d.reviews) {
            if (!goodsid.equals(str(r, "goodsid"))) continue;
            JsonObject o = r.deepCopy();
            User u = s.users.get(str(r, "creator"));
            if (u != null) {
                JsonObject man = new JsonObject();
                man.addProperty("userid", u.userid);
                man.addProperty("nick", u.nick);
                man.addProperty("photo", u.photo);
                o.add("createman", man);
                o.addProperty("nick", u.nick);
                o.addProperty("photo", u.photo);
            }
            out.add(o);
        }
        out.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        return out;
    }

    /** goodsid, pageIndex, pageSize: List<CommentBean>, newest first. */
    private Object reviewlist(Req q) {
        goodsOrFail(q.need("goodsid"));
        return page(reviewsOf(q.need("goodsid")), q, 10);
    }

    // ---- favourites ----

    /** goodsid, status 1 (favour) or 0 (drop): data FavorBean {status}. */
    private Object dofavor(Req q) {
        User u = Routes.needUser(s, q);
        String goodsid = q.need("goodsid"), status = q.need("status");
        if (!"1".equals(status) && !"0".equals(status)) throw new Fail("status 只能是 1 或 0");
        if ("1".equals(status)) {
            goodsOrFail(goodsid);
            if (d.favoursOf(u.userid).add(goodsid)) d.favourTimes.put(u.userid + "/" + goodsid, now());
        } else {
            d.favoursOf(u.userid).remove(goodsid);
            d.favourTimes.remove(u.userid + "/" + goodsid);
        }
        return Collections.singletonMap("status", status);
    }

    /** pageIndex, pageSize: the caller's favourites, newest first, List<MyFavorBean {goodsid, createtime, goods}>. */
    private Object myfavorlist(Req q) {
        User u = Routes.needUser(s, q);
        List<JsonObject> out = new ArrayList<>();
        for (String id : d.favoursOf(u.userid)) {
            JsonObject g = d.goods.get(id);
            if (g == null) continue;
            JsonObject goods = brief(g);
            goods.addProperty("name", str(g, "goodsname"));
            JsonObject f = new JsonObject();
            f.addProperty("goodsid", id);
            f.addProperty("createtime", d.favourTimes.get(u.userid + "/" + id));
            f.add("goods", goods);
            out.add(0, f);
        }
        return page(out, q, 10);
    }

    // ---- shipping addresses ----

    /** The caller's addresses, the default first (MyAddressBean); paged when asked. */
    private Object myreceiveaddr(Req q) {
        User u = Routes.needUser(s, q);
        List<JsonObject> all = new ArrayList<>(d.addressesOf(u.userid));
        all.sort((a, b) -> b.get("isdefault").getAsInt() - a.get("isdefault").getAsInt());
        return page(all, q, 10);
    }

    /** receivename, receivemobile, area, addr, receiveaddr, isdefault: data the stored MyAddressBean. */
    private Object addreceiveaddr(Req q) {
        User u = Routes.needUser(s, q);
        String mobile = q.need("receivemobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        List<JsonObject> mine = d.addressesOf(u.userid);
        JsonObject a = new JsonObject();
        a.addProperty("receiveid", s.newId());
        a.addProperty("receivename", q.str("receivename"));
        a.addProperty("receivemobile", mobile);
        a.addProperty("area", q.str("area"));
        a.addProperty("address", q.str("addr"));
        a.addProperty("receiveaddr", q.str("receiveaddr"));
        a.addProperty("isdefault", 0);
        mine.add(a);
        if ("1".equals(q.str("isdefault")) || mine.size() == 1) makeDefault(mine, a);
        return a;
    }

    /** receiveid plus status 0 (delete), or the fields to change (isdefault 1 makes it the default). */
    private Object uptreceiveaddr(Req q) {
        User u = Routes.needUser(s, q);
        String id = q.need("receiveid");
        List<JsonObject> mine = d.addressesOf(u.userid);
        JsonObject a = null;
        for (JsonObject x : mine) if (id.equals(str(x, "receiveid"))) a = x;
        if (a == null) throw new Fail("收货地址不存在");
        if ("0".equals(q.str("status"))) {
            if (a.get("isdefault").getAsInt() == 1) throw new Fail("默认地址不能删除");
            mine.remove(a);
            return "删除成功";
        }
        if (q.str("receivemobile") != null) {
            if (!q.str("receivemobile").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            a.addProperty("receivemobile", q.str("receivemobile"));
        }
        String[][] fields = {{"receivename", "receivename"}, {"area", "area"}, {"addr", "address"}, {"receiveaddr", "receiveaddr"}};
        for (String[] f : fields) if (q.str(f[0]) != null) a.addProperty(f[1], q.str(f[0]));
        if ("1".equals(q.str("isdefault"))) makeDefault(mine, a);
        return a;
    }

    private static void makeDefault(List<JsonObject> mine, JsonObject a) {
        for (JsonObject x : mine) x.addProperty("isdefault", x == a ? 1 : 0);
    }

    // ---- orders and payment ----

    /**
     * suserid (a designer's user id), sent just before an order from that designer's store: the
     * caller's next order goes to that designer, and the caller joins the designer's customers,
     * once. Data: a message.
     */
    private Object bindmempool(Req q) {
        User u = Routes.needUser(s, q);
        User owner = s.users.get(q.need("suserid"));
        if (owner == null) throw new Fail("用户不存在");
        d.sellers.put(u.userid, owner.userid);
        String error = s.bindInviter(u, owner.memcode);
        if (error != null) throw new Fail(error);
        return "绑定成功";
    }

    /**
     * receiveid, realprice (fen), items (JSON list of SumbOrderBean), ordertype, unitcoincode: stores an
     * unpaid order; data PayBean {ordernum}.
     */
    private Object orderAdd(Req q) {
        User u = Routes.needUser(s, q);
        List<JsonObject> items;
        try {
            items = BackendServer.GSON.fromJson(q.need("items"), new TypeToken<List<JsonObject>>() {}.getType());
        } catch (RuntimeException e) {
            throw new Fail("items 格式不正确");
        }
        if (items == null || items.isEmpty()) throw new Fail("订单里没有商品");
        int realprice = q.integer("realprice", -1);
        if (realprice <= 0) throw new Fail("订单金额不正确");
        boolean needsAddress = false;
        JsonArray lines = new JsonArray();
        for (JsonObject it : items) {
            JsonObject g = goodsOrFail(str(it, "goodsid"));
            if (!it.has("goodsnumber") || it.get("goodsnumber").getAsInt() <= 0) throw new Fail("商品数量不正确");
            needsAddress |= g.get("goodsform").getAsInt() == 1;
            // reference photos (selectpic "key1;key2;") must have reached the Qiniu stand-in
            String pics = str(it, "selectpic");
            for (String k : pics == null ? new String[0] : pics.split(";")) {
                if (!k.isEmpty() && !s.uploads.containsKey(k)) throw new Fail("参考图片未上传");
            }
            JsonObject line = it.deepCopy();
            line.addProperty("goodsname", str(g, "goodsname"));
            line.addProperty("showpic", str(g, "showpic"));
            lines.add(line);
        }
        JsonObject addr = null;
        String receiveid = q.str("receiveid");
        for (JsonObject x : d.addressesOf(u.userid)) if (x.get("receiveid").getAsString().equals(receiveid)) addr = x;
        if (receiveid != null && addr == null) throw new Fail("收货地址不存在");
        if (needsAddress && addr == null) throw new Fail("请选择收货地址");
        JsonObject o = new JsonObject();
        o.addProperty("ordernum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newId());
        o.addProperty("userid", u.userid);
        o.add("items", lines);
        o.addProperty("realprice", realprice);
        o.addProperty("ordertype", q.str("ordertype"));
        o.addProperty("unitcoincode", q.str("unitcoincode"));
        // the designer whose store sold it, if any: named with the order or by bindmempool before it
        String seller = d.sellers.remove(u.userid); // a binding serves the one order that follows it
        o.addProperty("suserid", q.str("suserid") != null ? q.str("suserid") : seller);
        if (addr != null) o.add("receive", addr.deepCopy());
        o.addProperty("status", "0"); // 0 unpaid; only a payment notice from the pay service marks it paid
        o.addProperty("createtime", now());
        d.orders.put(o.get("ordernum").getAsString(), o);
        return Collections.singletonMap("ordernum", o.get("ordernum").getAsString());
    }

    /**
     * ordernum, bindtype Ali or Wechat: the caller's unpaid order's pay request. Ali: the order
     * string PayTask takes; Wechat: PayBean. The order stays unpaid (no pay service notifies here).
     */
    private Object prepay(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject o = d.orders.get(q.need("ordernum"));
        if (o == null || !u.userid.equals(str(o, "userid"))) throw new Fail("订单不存在");
        if (!"0".equals(str(o, "status"))) throw new Fail("订单已支付");
        String type = q.need("bindtype");
        String ordernum = str(o, "ordernum");
        String amount = String.format(Locale.ROOT, "%.2f", o.get("realprice").getAsInt() / 100.0);
        if ("Ali".equals(type)) {
            o.addProperty("paytype", type);
            return "out_trade_no=" + ordernum + "&total_amount=" + amount + "&subject=" + str(o.getAsJsonArray("items").get(0).getAsJsonObject(), "goodsname");
        }
        if ("Wechat".equals(type)) {
            o.addProperty("paytype", type);
            Map<String, String> p = new LinkedHashMap<>();
            p.put("ordernum", ordernum);
            p.put("appId", "wx-stand-in");
            p.put("prepayId", "wx" + s.randomCode(28, "0123456789abcdef"));
            p.put("packages", "Sign=WXPay");
            p.put("nonceStr", s.randomCode(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"));
            p.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("paySign", s.randomCode(32, "0123456789ABCDEF"));
            return p;
        }
        throw new Fail("不支持的支付方式");
    }
}
