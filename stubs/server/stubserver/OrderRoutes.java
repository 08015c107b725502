// Backend stand-in for the app's own server (the real one can't be had): My orders. Works on the
// orders that the shop stores (ShopStore.orders, placed by /api/smarket/order/add): list by status,
// cancel, delete, detail, confirm receipt, apply for a refund (the shop's answer: refuse()/agreeReturn()), its
// negotiation and history, logistics (what the courier reported: ship()), more goods, the designer's results
// (what the designer delivered: deliver()), reviews, copyright orders (copyright goods from seed-order.json).
// Status codes follow the app's ConstantOrderStatus; the shop's "0" (unpaid) is PRE_PAY. An order is one
// item, whose itemid is "<ordernum>-1".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class OrderRoutes {
    /** Refund states of an order (ConstantOrderStatus): none, under review, refund under way, refused by the shop, goods to send back. */
    public static final int REFUND_NONE = 0, REFUND_APPLYING = 2, REFUND_CONNECTING = 3, REFUND_REFUSED = 4, REFUND_RETURN = 5;
    public static final int PRE_PAY = 110, DONE_PAY = 118, DONE_CONFIRM = 126, DONE_SEND = 134,
            DONE_RECEIVE = 210, DONE_ALL = 288, BACK_SUC = 318, DONE_DEL = 409, DONE_CANCEL = 410;

    private final Store s;

    private OrderRoutes(Store s) {
        this.s = s;
    }

    /** The instance serving the last started server (WallpaperRoutes hands it the publishing of a design result). */
    static volatile OrderRoutes last;

    static void register(Map<String, Route> m, Store store) {
        OrderRoutes r = new OrderRoutes(store);
        r.load();
        last = r;
        m.put("/api/smarket/order/mylist", r::mylist);
        m.put("/api/smarket/order/cancel", r::cancel);
        m.put("/api/smarket/order/delete", r::delete);
        m.put("/api/smarket/order/detail", r::detail);
        m.put("/api/smarket/order/receive", r::receive);
        m.put("/api/smarket/order/applyrefund", r::applyrefund);
        m.put("/api/smarket/order/applyrefundlist", r::applyrefundlist);
        m.put("/api/smarket/result/express", r::express);
        m.put("/api/smarket/goods/morelist", r::morelist);
        m.put("/api/smarket/result/viewresult", r::viewresult);
        m.put("/api/smarket/goods/review", r::review);
        m.put("/api/smarket/order/buycopyright", r::buycopyright);
        m.put("/api/smarket/order/talkrefund", r::talkrefund);
    }

    static final String SEED = "stubs/server/seed-order.json";
    /** Writer of the shop's answers in a refund negotiation. */
    static final String SHOP = "shop";
    /** Type code of the copyright goods. */
    static final String COPYRIGHT = "101710";

    /** The copyright goods join the shop's goods. */
    private void load() {
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(SEED), java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject seed = new com.google.gson.JsonParser().parse(in).getAsJsonObject();
            for (com.google.gson.JsonElement e : seed.getAsJsonArray("goods")) s.shop.goods.put(str(e.getAsJsonObject(), "goodsid"), e.getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + SEED + ": " + e, e);
        }
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The order's status code (ConstantOrderStatus). */
    public static int status(JsonObject o) {
        String v = o.get("status").getAsString();
        return "0".equals(v) ? PRE_PAY : Integer.parseInt(v);
    }

    public static void setStatus(JsonObject o, int code) {
        o.addProperty("status", String.valueOf(code));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject own(User u, String ordernum) {
        JsonObject o = s.shop.orders.get(ordernum);
        if (o == null || !u.userid.equals(str(o, "userid")) || status(o) == DONE_DEL) throw new Fail("订单不存在");
        return o;
    }

    /** Tab of My orders (showorderstatus 1..4; none: all) that shows an order of this status. */
    private static boolean inTab(String tab, int st) {
        if (tab == null) return true;
        switch (tab) {
            case "1": return st == PRE_PAY;
            case "2": return st == DONE_PAY || st == DONE_CONFIRM;
            case "3": return st == DONE_SEND;
            case "4": return st == DONE_RECEIVE;
            default: throw new Fail("showorderstatus 不正确");
        }
    }

    /** showorderstatus (tab), pageIndex, pageSize: the caller's orders, newest first; data List of MyOrderBean. */
    private Object mylist(Req q) {
        User u = Routes.needUser(s, q);
        String tab = q.str("showorderstatus"), refund = q.str("refundstatus"); // refundstatus -1: any refund

        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : s.shop.orders.values()) {
            int st = status(o);
            if (u.userid.equals(str(o, "userid")) && st != DONE_DEL && st != DONE_CANCEL && inTab(tab, st)
                    && (refund == null || ("-1".equals(refund) ? refundStatus(o) != REFUND_NONE : refund.equals(String.valueOf(refundStatus(o)))))) mine.add(0, row(o));
        }
        int size = Math.max(1, q.integer("pageSize", 10)), from = Math.max(0, q.integer("pageIndex", 0)) * size;
        return mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()));
    }

    private static JsonObject row(JsonObject o) {
        JsonObject it = o.getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("ordernum", str(o, "ordernum"));
        r.addProperty("createtime", str(o, "createtime"));
        r.addProperty("orderstatus", status(o));
        r.addProperty("refundstatus", o.has("refundstatus") ? o.get("refundstatus").getAsInt() : 0);
        r.addProperty("realprice", o.get("realprice").getAsString());
        r.addProperty("goodsid", str(it, "goodsid"));
        r.addProperty("goodsname", str(it, "goodsname"));
        r.addProperty("itemid", str(o, "ordernum") + "-1");
        r.addProperty("showpic", str(it, "showpic"));
        r.addProperty("selectdesc", str(it, "selectdesc"));
        r.addProperty("goodsnum", str(it, "goodsnumber"));
        return r;
    }

    /** ordernum: cancels the caller's unpaid order. */
    private Object cancel(Req q) {
        JsonObject o = own(Routes.needUser(s, q), q.need("ordernum"));
        if (status(o) != PRE_PAY) throw new Fail("只能取消待支付的订单");
        setStatus(o, DONE_CANCEL);
        return row(o);
    }

    /** ordernum: removes the caller's finished (or cancelled) order from My orders. */
    private Object delete(Req q) {
        JsonObject o = own(Routes.needUser(s, q), q.need("ordernum"));
        int st = status(o);
        if (st != DONE_ALL && st != DONE_CANCEL) throw new Fail("交易未完成，不能删除");
        setStatus(o, DONE_DEL);
        return row(o);
    }

    /** ordernum: OrderDetailBean of the caller's order. */
    private Object detail(Req q) {
        JsonObject o = own(Routes.needUser(s, q), q.need("ordernum"));
        JsonObject d = new JsonObject();
        int st = status(o);
        d.addProperty("ordernum", str(o, "ordernum"));
        d.addProperty("creator", str(o, "userid"));
        d.addProperty("createtime", str(o, "createtime"));
        d.addProperty("realprice", o.get("realprice").getAsString());
        d.addProperty("ordertype", str(o, "ordertype"));
        d.addProperty("orderstatus", st);
        d.addProperty("refundstatus", o.has("refundstatus") ? o.get("refundstatus").getAsInt() : 0);
        if (o.has("receive")) {
            JsonObject a = o.getAsJsonObject("receive");
            d.addProperty("receivename", str(a, "receivename"));
            d.addProperty("receivemobile", str(a, "receivemobile"));
            d.addProperty("receiveaddr", str(a, "receiveaddr"));
        }
        JsonArray items = new JsonArray();
        int i = 0;
        for (com.google.gson.JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject(), g = s.shop.goods.get(str(it, "goodsid"));
            JsonObject x = new JsonObject();
            x.addProperty("itemid", str(o, "ordernum") + "-" + (++i));
            x.addProperty("ordernum", str(o, "ordernum"));
            x.addProperty("goodsid", str(it, "goodsid"));
            x.addProperty("goodsname", str(it, "goodsname"));
            x.addProperty("showpic", str(it, "showpic"));
            x.addProperty("selectdesc", str(it, "selectdesc"));
            x.addProperty("goodsnumber", it.get("goodsnumber").getAsInt());
            x.addProperty("saleprice", str(g, "saleprice"));
            x.addProperty("realprice", o.get("realprice").getAsString());
            x.addProperty("goodsform", g.get("goodsform").getAsInt());
            x.addProperty("goodsmake", g.get("goodsmake").getAsInt());
            x.addProperty("orderstatus", st);
            items.add(x);
        }
        d.add("itemlist", items);
        return d;
    }

    /** The caller's order holding this itemid. */
    private JsonObject byItem(User u, String itemid) {
        int dash = itemid.lastIndexOf('-');
        if (dash < 0) throw new Fail("订单不存在");
        return own(u, itemid.substring(0, dash));
    }

    /** itemid: the caller confirms receipt of a sent order. */
    private Object receive(Req q) {
        JsonObject o = byItem(Routes.needUser(s, q), q.need("itemid"));
        if (status(o) != DONE_SEND) throw new Fail("订单尚未发货");
        setStatus(o, DONE_RECEIVE);
        return row(o);
    }

    /** The courier takes the order: it is sent, with this company code, waybill and traces (oldest first, "time|station"). */
    public static void ship(JsonObject o, String deliverytype, String deliverynum, String... traces) {
        JsonObject w = new JsonObject();
        w.addProperty("deliverytype", deliverytype);
        w.addProperty("deliverynum", deliverynum);
        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        JsonArray list = new JsonArray();
        for (String t : traces) {
            JsonObject x = new JsonObject();
            x.addProperty("acceptTime", t.substring(0, t.indexOf('|')));
            x.addProperty("acceptStation", t.substring(t.indexOf('|') + 1));
            list.add(x);
        }
        data.add("traces", list);
        w.add("expressdata", data);
        o.add("express", w);
        setStatus(o, DONE_SEND);
    }

    /** itemid: WuliuBean of the caller's order; not yet sent: no traces (success false). */
    private Object express(Req q) {
        JsonObject o = byItem(Routes.needUser(s, q), q.need("itemid"));
        if (o.has("express")) return o.get("express");
        JsonObject none = new JsonObject(), data = new JsonObject();
        data.addProperty("success", false);
        none.add("expressdata", data);
        return none;
    }

    /** pageIndex, pageSize: goods to recommend under an order (List of PackageBean), the shop's goods in order. */
    private Object morelist(Req q) {
        List<JsonObject> all = new ArrayList<>(s.shop.goods.values());
        int size = Math.max(1, q.integer("pageSize", 10)), from = Math.max(0, q.integer("pageIndex", 0)) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    public static int refundStatus(JsonObject o) {
        return o.has("refundstatus") ? o.get("refundstatus").getAsInt() : REFUND_NONE;
    }

    /** ordernum, reason, upimgs (uploaded keys, comma-separated): the caller asks for a refund of a paid, not yet received order. */
    private Object applyrefund(Req q) {
        JsonObject o = own(Routes.needUser(s, q), q.need("ordernum"));
        int st = status(o), rs = refundStatus(o);
        if (st != DONE_PAY && st != DONE_CONFIRM && st != DONE_SEND) throw new Fail("该订单不能申请售后");
        if (rs != REFUND_NONE && rs != REFUND_REFUSED) throw new Fail("售后申请正在处理中");
        String reason = q.need("reason");
        JsonArray imgs = new JsonArray();
        for (String k : q.need("upimgs").split(",")) {
            if (k.isEmpty()) continue;
            if (!s.uploads.containsKey(k)) throw new Fail("凭证图片未上传");
            imgs.add(k);
        }
        if (imgs.size() == 0) throw new Fail("请上传凭证图片");
        JsonObject a = new JsonObject();
        a.addProperty("reason", reason);
        a.add("upimgs", imgs);
        a.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (!o.has("refunds")) o.add("refunds", new JsonArray());
        o.getAsJsonArray("refunds").add(a);
        o.addProperty("refundstatus", REFUND_APPLYING);
        return "申请已提交";
    }

    /** The shop refuses the order's refund, giving its reason: one more record of the negotiation. */
    public static void refuse(JsonObject o, String reason) {
        JsonObject a = new JsonObject();
        a.addProperty("reason", reason);
        a.add("upimgs", new JsonArray());
        a.addProperty("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        a.addProperty("userid", SHOP);
        o.getAsJsonArray("refunds").add(a);
        o.addProperty("refundstatus", REFUND_REFUSED);
    }

    /** ordernum: the refund negotiation of the caller's order, newest first (List of HistoryBean). */
    private Object applyrefundlist(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject o = own(u, q.need("ordernum"));
        List<JsonObject> list = new ArrayList<>();
        if (o.has("refunds")) for (com.google.gson.JsonElement e : o.getAsJsonArray("refunds")) {
            JsonObject r = e.getAsJsonObject(), h = new JsonObject();
            h.addProperty("userid", r.has("userid") ? str(r, "userid") : u.userid); // the shop's answers carry its own
            h.addProperty("ordernum", str(o, "ordernum"));
            h.addProperty("createtime", str(r, "createtime"));
            h.addProperty("reason", str(r, "reason"));
            StringBuilder imgs = new StringBuilder();
            for (com.google.gson.JsonElement k : r.getAsJsonArray("upimgs")) imgs.append(k.getAsString()).append(',');
            h.addProperty("upimgs", imgs.toString());
            list.add(0, h);
        }
        return list;
    }

    /** The order's (first) item, where the designer's results are kept. */
    private static JsonObject item(JsonObject o) {
        return o.getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /**
     * The designer's finished work for a virtual order arrives, kept as DesignerRoutes' resultup keeps it
     * (the uploaded file, the item's imgresults; a video in videoresults); the order counts as sent.
     */
    public static void deliver(Store s, JsonObject o, String key, byte[] bytes) {
        s.uploads.put(key, new BackendServer.Part(key, bytes));
        JsonObject r = new JsonObject();
        r.addProperty("url", MineRoutes.FILE_HOST + key);
        JsonArray list = new JsonArray();
        list.add(r);
        item(o).add(key.endsWith(".mp4") ? "videoresults" : "imgresults", list);
        item(o).addProperty("resulttime", now());
        setStatus(o, DONE_SEND);
    }

    /** itemid: the designer's results for the caller's order item (List of DesignResultBean: type 1 picture, 2 video). */
    private Object viewresult(Req q) {
        JsonObject it = item(byItem(Routes.needUser(s, q), q.need("itemid")));
        List<JsonObject> out = new ArrayList<>();
        for (String kind : new String[]{"imgresults", "videoresults"}) {
            if (!it.has(kind)) continue;
            for (com.google.gson.JsonElement e : it.getAsJsonArray(kind)) {
                JsonObject r = new JsonObject();
                r.addProperty("type", kind.equals("imgresults") ? 1 : 2);
                r.addProperty("url", str(e.getAsJsonObject(), "url"));
                r.addProperty("thumburl", str(e.getAsJsonObject(), "url"));
                out.add(r);
            }
        }
        return out;
    }

    /**
     * itemid, csr (0..100), text, imgurls (result urls or uploaded keys, comma-separated): the caller reviews
     * the goods of a sent or received order, which is then complete (DONE_ALL); the review joins the goods'.
     */
    private Object review(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject o = byItem(u, q.need("itemid"));
        int st = status(o);
        if (st == DONE_ALL) throw new Fail("该订单已评价");
        if (st != DONE_SEND && st != DONE_RECEIVE) throw new Fail("订单尚未完成，不能评价");
        String text = q.str("text");
        if (text == null || text.trim().isEmpty()) throw new Fail("评价内容不能为空");
        int csr = q.integer("csr", -1);
        if (csr < 0 || csr > 100) throw new Fail("评分不正确");
        JsonArray srcs = new JsonArray();
        for (String k : q.str("imgurls") == null ? new String[0] : q.str("imgurls").split(",")) {
            if (k.isEmpty()) continue;
            if (!k.startsWith("http") && !s.uploads.containsKey(k)) throw new Fail("图片未上传");
            JsonObject src = new JsonObject();
            src.addProperty("type", k.endsWith(".mp4") ? 2 : 1);
            src.addProperty("url", k.startsWith("http") ? k : MineRoutes.FILE_HOST + k);
            src.addProperty("thumburl", src.get("url").getAsString());
            srcs.add(src);
        }
        JsonObject r = new JsonObject();
        r.addProperty("reviewid", "r" + s.newId());
        r.addProperty("goodsid", str(item(o), "goodsid"));
        r.addProperty("creator", u.userid);
        r.addProperty("text", text);
        r.addProperty("csr", csr);
        r.addProperty("createtime", now());
        r.add("srcs", srcs);
        s.shop.reviews.add(r);
        setStatus(o, DONE_ALL);
        return row(o);
    }

    /**
     * email, itemid (a delivered design of the caller's), goodsid (a copyright goods), unitcoincode, realprice
     * (its sale price, fen): an unpaid copyright order, paid through the shop's prepay; data PayBean {ordernum}.
     */
    private Object buycopyright(Req q) {
        User u = Routes.needUser(s, q);
        String itemid = q.need("itemid");
        JsonObject o = byItem(u, itemid);
        int st = status(o);
        if (st != DONE_SEND && st != DONE_RECEIVE && st != DONE_ALL) throw new Fail("设计结果尚未交付");
        String email = q.need("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
        JsonObject g = s.shop.goods.get(q.need("goodsid"));
        if (g == null || !COPYRIGHT.equals(str(g, "typecode"))) throw new Fail("版权商品不存在");
        if (!str(g, "saleprice").equals(q.str("realprice"))) throw new Fail("订单金额不正确");
        JsonObject line = new JsonObject();
        line.addProperty("goodsid", str(g, "goodsid"));
        line.addProperty("goodsnumber", 1);
        line.addProperty("goodsname", str(g, "goodsname"));
        line.addProperty("showpic", str(g, "showpic"));
        line.addProperty("selectdesc", "授权邮箱：" + email);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject c = new JsonObject();
        c.addProperty("ordernum", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + s.newId());
        c.addProperty("userid", u.userid);
        c.add("items", lines);
        c.addProperty("realprice", g.get("saleprice").getAsInt());
        c.addProperty("ordertype", "copyright");
        c.addProperty("unitcoincode", q.str("unitcoincode"));
        c.addProperty("email", email);
        c.addProperty("copyrightof", itemid);
        c.addProperty("status", "0"); // unpaid, as the shop's orders: only the pay service's notice marks it paid
        c.addProperty("createtime", now());
        s.shop.orders.put(str(c, "ordernum"), c);
        return java.util.Collections.singletonMap("ordernum", str(c, "ordernum"));
    }

    /**
     * ordernum and either reason + upimgs (uploaded keys: the negotiation after the shop's refusal, under
     * review again) or relexpto + relexpno (the return's waybill once the shop agreed: refund under way).
     */
    private Object talkrefund(Req q) {
        JsonObject o = own(Routes.needUser(s, q), q.need("ordernum"));
        int rs = refundStatus(o);
        JsonArray imgs = new JsonArray();
        if (rs == REFUND_REFUSED) {
            for (String k : q.need("upimgs").split(",")) {
                if (k.isEmpty()) continue;
                if (!s.uploads.containsKey(k)) throw new Fail("凭证图片未上传");
                imgs.add(k);
            }
            if (imgs.size() == 0) throw new Fail("请上传凭证图片");
        } else if (rs == REFUND_RETURN) {
            q.need("relexpto");
            q.need("relexpno");
            o.addProperty("relexpto", q.str("relexpto"));
            o.addProperty("relexpno", q.str("relexpno"));
        } else throw new Fail("当前售后状态不能协商");
        JsonObject a = new JsonObject();
        a.addProperty("reason", q.need("reason"));
        a.add("upimgs", imgs);
        a.addProperty("createtime", now());
        o.getAsJsonArray("refunds").add(a);
        o.addProperty("refundstatus", rs == REFUND_REFUSED ? REFUND_APPLYING : REFUND_CONNECTING);
        return "已提交";
    }

    /** The shop agrees to take the goods back: the buyer is to send them (refund state 5), with this note. */
    public static void agreeReturn(JsonObject o, String note) {
        JsonObject a = new JsonObject();
        a.addProperty("reason", note);
        a.add("upimgs", new JsonArray());
        a.addProperty("createtime", now());
        a.addProperty("userid", SHOP);
        o.getAsJsonArray("refunds").add(a);
        o.addProperty("refundstatus", REFUND_RETURN);
    }

    /**
     * itemid, goodsid, goodsname, menucode, videourl (the item's design video): the buyer shares the video
     * among the mini-videos (MineRoutes' list), once per item; data its number.
     */
    Object minivideoCreate(Req q) {
        User u = Routes.needUser(s, q);
        String itemid = q.need("itemid"), url = q.need("videourl");
        JsonObject it = item(byItem(u, itemid));
        boolean theirs = false;
        if (it.has("videoresults")) for (com.google.gson.JsonElement e : it.getAsJsonArray("videoresults")) theirs |= url.equals(str(e.getAsJsonObject(), "url"));
        if (!theirs) throw new Fail("不是该订单的设计视频");
        MineRoutes mine = MineRoutes.last;
        for (JsonObject v : mine.videos) if (itemid.equals(str(v, "itemid"))) return Integer.valueOf(str(v, "id").substring(1));
        String n = s.newId();
        JsonObject v = new JsonObject();
        v.addProperty("id", "v" + n);
        v.addProperty("creator", u.userid);
        v.addProperty("menucode", q.need("menucode"));
        v.addProperty("wordtxt", q.str("goodsname"));
        v.addProperty("videourl", url);
        v.addProperty("goodsid", q.str("goodsid"));
        v.addProperty("itemid", itemid);
        v.addProperty("createtime", now());
        v.addProperty("agreect", 0);
        v.addProperty("reviewct", 0);
        v.addProperty("playct", 0);
        mine.videos.add(v);
        return Integer.valueOf(n);
    }
}
