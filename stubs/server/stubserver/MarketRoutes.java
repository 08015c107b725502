// Backend stand-in for the app's own server (the real one can't be had): the routes of the referral market screens: commissions, withdrawals, team.
// The market library names its member by the d-memcode header. Commissions come from the orders that
// a member's invitees placed (stubs/server/seed-market.json), at profitrate percent of each amount.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class MarketRoutes {
    static final String SEED = "stubs/server/seed-market.json";
    /** Where uploaded files are served back (any upload host answers GET /key). */
    static final String FILE_HOST = "https://up.qiniup.com/";

    /** An order placed by a member; its commission goes to the buyer's inviter. */
    public static final class Order {
        public String buyer, oitemnum, obizinfo, obizimg, createtime;
        public int amount, status; // fen; 0 unpaid, 1 paid, 2 settled
    }

    /** A withdrawal application (fen). */
    public static final class Withdrawal {
        public String memcode, platform, time;
        public int money;
        public boolean done;
    }

    /** A bound payout account. */
    public static final class Account {
        public String account, qrcode;
    }

    private final Store s;
    private int rate;
    public final List<Order> orders = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Map<String, Account>> accounts = new HashMap<>(); // memcode -> platform -> account
    public final List<String> uptokens = new ArrayList<>();
    private final List<JsonObject> applylimits = new ArrayList<>();
    private final List<String> applywarn = new ArrayList<>();

    /** The instance serving the server started last (tests read its state). */
    public static MarketRoutes current;

    private MarketRoutes(Store s) {
        this.s = s;
    }

    static void register(Map<String, Route> m, Store store) {
        MarketRoutes r = new MarketRoutes(store);
        r.load();
        current = r;
        m.put("/api/distribution/dmember/profitdata", r::profitdata);
        m.put("/api/distribution/dmember/profitlist", r::profitlist);
        m.put("/api/distribution/dmember/applymoney", r::applymoney);
        m.put("/api/distribution/dmember/saveplatform", r::saveplatform);
        m.put("/api/distribution/dmember/teamdata", r::teamdata);
        m.put("/api/file/uptoken", r::uptoken);
    }

    private void load() {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed " + SEED + ": " + e, e);
        }
        rate = seed.get("profitrate").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            u.memcode = o.get("memcode").getAsString();
            u.pmemcode = o.get("pmemcode").getAsString();
            u.bindtime = o.get("bindtime").getAsString();
            u.imaccid = "im" + u.userid;
            s.addSeedUser(u);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("bindtimes").entrySet()) {
            s.users.get(e.getKey()).bindtime = e.getValue().getAsString();
        }
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = BackendServer.GSON.fromJson(e, Order.class);
            int days = e.getAsJsonObject().get("daysago").getAsInt();
            o.createtime = time(now - days * 86400000L - (i++) * 1000L);
            orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("applylimits")) applylimits.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("applywarn")) applywarn.add(e.getAsString());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("platforms").entrySet()) {
            Map<String, Account> byPlatform = new HashMap<>();
            for (Map.Entry<String, JsonElement> p : e.getValue().getAsJsonObject().entrySet()) {
                byPlatform.put(p.getKey(), BackendServer.GSON.fromJson(p.getValue(), Account.class));
            }
            accounts.put(e.getKey(), byPlatform);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The member named by the d-memcode header. */
    private User member(Req q) {
        String code = q.header("d-memcode");
        User u = code == null ? null : s.userByMemcode(code);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** The orders of u's invitees, newest first. */
    private List<Order> teamOrders(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            User buyer = s.users.get(o.buyer);
            if (buyer != null && u.memcode.equalsIgnoreCase(buyer.pmemcode)) out.add(o);
        }
        out.sort((a, b) -> b.createtime.compareTo(a.createtime));
        return out;
    }

    private int profit(Order o) {
        return o.amount * rate / 100;
    }

    private JsonObject bean(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("profitid", o.oitemnum);
        j.addProperty("oitemnum", o.oitemnum);
        j.addProperty("obizinfo", o.obizinfo);
        j.addProperty("obizimg", o.obizimg);
        j.addProperty("preprofit", profit(o));
        j.addProperty("createtime", o.createtime);
        j.addProperty("status", o.status);
        return j;
    }

    /** Settled commissions less every withdrawal applied for. */
    private int balance(User u) {
        int total = 0;
        for (Order o : teamOrders(u)) if (o.status == 2) total += profit(o);
        for (Withdrawal w : withdrawals) if (w.memcode.equals(u.memcode)) total -= w.money;
        return total;
    }

    /** Commission earned (paid or settled orders) from `from` (inclusive) to `to` (exclusive), "yyyy-MM-dd HH:mm:ss". */
    private int earned(List<Order> list, String from, String to) {
        int sum = 0;
        for (Order o : list) {
            if (o.status >= 1 && o.createtime.compareTo(from) >= 0 && o.createtime.compareTo(to) < 0) sum += profit(o);
        }
        return sum;
    }

    /**
     * datafield: the MyEarningsBean fields wanted (profittoday, profityesterday, profitthismonth,
     * profitlastmonth, profitlist (newest 5), applylimits, platforminfo, applywarn); totalmoney,
     * applymoney and applytime always.
     */
    private Object profitdata(Req q) {
        User u = member(q);
        List<String> fields = Arrays.asList(q.need("datafield").split("\\s*,\\s*"));
        List<Order> list = teamOrders(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("profitkind", "1");
        m.put("totalmoney", balance(u));
        int pending = 0;
        String applytime = null;
        for (Withdrawal w : withdrawals) {
            if (w.memcode.equals(u.memcode) && !w.done) {
                pending += w.money;
                applytime = w.time;
            }
        }
        m.put("applymoney", pending);
        m.put("applytime", applytime);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String today = time(c.getTimeInMillis()), tomorrow = time(c.getTimeInMillis() + 86400000L);
        String yesterday = time(c.getTimeInMillis() - 86400000L);
        c.set(Calendar.DAY_OF_MONTH, 1);
        String thisMonth = time(c.getTimeInMillis());
        c.add(Calendar.MONTH, -1);
        String lastMonth = time(c.getTimeInMillis());
        if (fields.contains("profittoday")) m.put("profittoday", earned(list, today, tomorrow));
        if (fields.contains("profityesterday")) m.put("profityesterday", earned(list, yesterday, today));
        if (fields.contains("profitthismonth")) m.put("profitthismonth", earned(list, thisMonth, tomorrow));
        if (fields.contains("profitlastmonth")) m.put("profitlastmonth", earned(list, lastMonth, thisMonth));
        if (fields.contains("profitlist")) {
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < Math.min(5, list.size()); i++) out.add(bean(list.get(i)));
            m.put("profitlist", out);
        }
        if (fields.contains("applylimits")) m.put("applylimits", applylimits);
        if (fields.contains("applywarn")) m.put("applywarn", applywarn);
        if (fields.contains("platforminfo")) {
            Map<String, Account> mine = accounts.getOrDefault(u.memcode, Collections.emptyMap());
            Map<String, Object> p = new LinkedHashMap<>();
            for (String platform : new String[]{"Wxpay", "Alipay"}) {
                Account a = mine.get(platform);
                if (a == null) continue;
                Account shown = new Account();
                shown.account = a.account;
                shown.qrcode = a.qrcode == null || a.qrcode.isEmpty() ? null : FILE_HOST + a.qrcode;
                p.put(platform, shown);
            }
            m.put("platforminfo", p);
        }
        return m;
    }

    /** The member info's profitinfo (Routes.getmeminfo): opened ("1") once u has commission orders; totalmoney the balance. */
    Map<String, Object> profitinfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("profitkind", teamOrders(u).isEmpty() ? "0" : "1");
        m.put("totalmoney", balance(u));
        return m;
    }

    /** pageIndex from 0, pageSize: the member's commission orders, newest first. */
    private Object profitlist(Req q) {
        User u = member(q);
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<Order> list = teamOrders(u);
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) out.add(bean(list.get(i)));
        return out;
    }

    /** applymoney (fen), applyplatform (Wxpay/Alipay, bound first); refused beyond the balance. */
    private Object applymoney(Req q) {
        User u = member(q);
        String platform = q.need("applyplatform");
        int money = q.integer("applymoney", 0);
        if (!"Wxpay".equals(platform) && !"Alipay".equals(platform)) throw new Fail("不支持的提现方式");
        if (!accounts.getOrDefault(u.memcode, Collections.emptyMap()).containsKey(platform)) throw new Fail("请先绑定提现账号");
        boolean offered = false;
        for (JsonObject l : applylimits) offered |= l.get("limitval").getAsInt() == money;
        if (!offered) throw new Fail("提现金额不正确");
        if (money > balance(u)) throw new Fail("余额不足");
        Withdrawal w = new Withdrawal();
        w.memcode = u.memcode;
        w.platform = platform;
        w.money = money;
        w.time = time(System.currentTimeMillis());
        withdrawals.add(w);
        return String.valueOf(balance(u));
    }

    /** platform (Wxpay/Alipay), account, qrcode (an uploaded file's key): at least one of the two. */
    private Object saveplatform(Req q) {
        User u = member(q);
        String platform = q.need("platform");
        if (!"Wxpay".equals(platform) && !"Alipay".equals(platform)) throw new Fail("不支持的提现方式");
        String account = q.str("account"), qrcode = q.str("qrcode");
        if (account == null && qrcode == null) throw new Fail("账号和收款码至少要填写一个");
        if (qrcode != null && !s.uploads.containsKey(qrcode)) throw new Fail("收款码图片不存在");
        Account a = accounts.computeIfAbsent(u.memcode, k -> new HashMap<>()).computeIfAbsent(platform, k -> new Account());
        if (account != null) a.account = account;
        if (qrcode != null) a.qrcode = qrcode;
        return platform;
    }

    /** pageIndex from 0, pageSize: TeamBean {teamlist [{nickname, ouserphoto, time}]}, newest first. */
    private Object teamdata(Req q) {
        User u = member(q);
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<User> team = new ArrayList<>();
        for (User o : s.users.values()) if (u.memcode.equalsIgnoreCase(o.pmemcode)) team.add(o);
        team.sort((a, b) -> String.valueOf(b.bindtime).compareTo(String.valueOf(a.bindtime)));
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(team.size(), (page + 1) * size); i++) {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("nickname", team.get(i).nick);
            t.put("ouserphoto", team.get(i).photo);
            t.put("time", team.get(i).bindtime);
            out.add(t);
        }
        return Collections.singletonMap("teamlist", out);
    }

    /** A Qiniu upload token for the member: data UploadToken {uptoken}. */
    private Object uptoken(Req q) {
        User u = member(q);
        // Qiniu's form: access key, signature, put policy (base64url JSON with scope and deadline)
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder();
        String policy = "{\"scope\":\"market\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part here is a base64url string of random characters, while Qiniu's signature
        // is the base64url HMAC-SHA1 of the encoded put policy under the account's secret key. The
        // first part is the member's memcode rather than a Qiniu access key, so Qiniu itself would
        // refuse this token.
        String token = u.memcode + ":" + b64.encodeToString(s.randomCode(20, "abcdefghijklmnopqrstuvwxyz0123456789").getBytes(StandardCharsets.UTF_8))
                + ":" + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uptokens.add(token);
        return Collections.singletonMap("uptoken", token);
    }
}
