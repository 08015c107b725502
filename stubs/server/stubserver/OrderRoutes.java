// Backend stand-in for the app's own server (the real one can't be had): My orders. Works on the
// orders that the shop stores (ShopStore.orders, placed by /api/smarket/order/add): list by status,
// cancel, delete, detail, confirm receipt, apply for a refund (the shop's answer: refuse()) and its history, logistics (what the courier reported: ship()), more goods. Status codes follow the app's ConstantOrderStatus; the
// shop's "0" (unpaid) is PRE_PAY. An order is one item, whose itemid is "<ordernum>-1".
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
    /** Refund states of an order (ConstantOrderStatus): none, under review, refused by the shop. */
    public static final int REFUND_NONE = 0, REFUND_APPLYING = 2, REFUND_REFUSED = 4;
    public static final int PRE_PAY = 110, DONE_PAY = 118, DONE_CONFIRM = 126, DONE_SEND = 134,
            DONE_RECEIVE = 210, DONE_ALL = 288, BACK_SUC = 318, DONE_DEL = 409, DONE_CANCEL = 410;

    private final Store s;

    private OrderRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        OrderRoutes r = new OrderRoutes(store);
        m.put("/api/smarket/order/mylist", r::mylist);
        m.put("/api/smarket/order/cancel", r::cancel);
        m.put("/api/smarket/order/delete", r::delete);
        m.put("/api/smarket/order/detail", r::detail);
        m.put("/api/smarket/order/receive", r::receive);
        m.put("/api/smarket/order/applyrefund", r::applyrefund);
        m.put("/api/smarket/order/applyrefundlist", r::applyrefundlist);
        m.put("/api/smarket/result/express", r::express);
        m.put("/api/smarket/goods/morelist", r::morelist);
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
            h.addProperty("userid", u.userid);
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
}
