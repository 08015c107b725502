// Backend stand-in for the app's own server (the real one can't be had): the routes of wallet, invitations, tasks and sign-in.
// Coin ledger (PJIFEN gold coins, VCOIN balance in fen), withdrawals to a saved Alipay account, commission list,
// invite info and team, the task centre (sign-in and tasks, rewards paid into the ledger) and the task wall
// (fetch, submit screenshots for review). Operator content and the ledger so far come from seed-wallet.json.
package stubserver;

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

public final class WalletRoutes {
    static final String SEED = "stubs/server/seed-wallet.json";
    /** Smallest withdrawal, in fen (the app asks for at least 3 yuan too). */
    static final int MIN_WITHDRAW = 300;

    /** One ledger line; field names as GoldItemBean reads them. */
    public static final class Flow {
        public String remark, createtime;
        public int coinamount;
        public transient String userid, coincode, dir; // dir: "in" or "out"
    }

    /** A withdrawal request; field names as WithDrawItemBean reads them. applystatus 0 pending, 1 paid, 2 refused. */
    public static final class Withdrawal {
        public String id, userid, applyplatform, applytime, createtime, dealremark;
        public int applymoney, applystatus;
        public transient String openid;
    }

    /** A task-centre task done by a user (sign-in: once a day). */
    public static final class Done {
        public String userid, activityno, taskno, day, time;
    }

    /** A task-wall task taken by a user. status: 2 doing, 3 in review, 1 passed, 0 failed. */
    public static final class Doing {
        public String userid, disid, createtime, expiretime, submittime, giveuptime;
        public int status;
        public List<String> pics = new ArrayList<>();
    }

    public final List<Flow> flows = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Map<String, String>> payoutAccounts = new HashMap<>(); // userid -> platform -> openid
    public final Map<String, String> authInfos = new HashMap<>();                     // userid -> last auth info issued
    public final List<JsonObject> profits = new ArrayList<>();
    public final List<JsonObject> activities = new ArrayList<>();
    public final List<Done> dones = new ArrayList<>();
    public final List<JsonObject> distris = new ArrayList<>();
    public final List<Doing> doings = new ArrayList<>();

    /** The instance the running server uses (tests read what it holds). */
    public static volatile WalletRoutes current;

    private final Store s;

    private WalletRoutes(Store s) {
        this.s = s;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (JsonElement e : seed.getAsJsonArray("flows")) {
            JsonObject o = e.getAsJsonObject();
            Flow f = BackendServer.GSON.fromJson(o, Flow.class);
            f.userid = o.get("userid").getAsString();
            f.coincode = o.get("coincode").getAsString();
            f.dir = o.get("dir").getAsString();
            flows.add(f);
        }
        for (JsonElement e : seed.getAsJsonArray("profits")) profits.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("activities")) activities.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("distris")) distris.add(e.getAsJsonObject());
    }

    static void register(Map<String, Route> m, Store store) {
        WalletRoutes r = new WalletRoutes(store);
        current = r;
        // coin ledger and balances
        m.put("/api/smarket/fund/coinflowin", q -> r.flowList(q, "in"));
        m.put("/api/smarket/fund/coinflowout", q -> r.flowList(q, "out"));
        m.put("/api/smarket/fund/mycoinlist", r::mycoinlist);
        // withdrawal to Alipay
        m.put("/api/auth/altoken/authconcat", r::authconcat);
        m.put("/api/smarket/fund/savecoinoutplatform", r::savecoinoutplatform);
        m.put("/api/smarket/fund/mycoinoutapply", r::mycoinoutapply);
        m.put("/api/smarket/fund/mycoinoutapplylist", r::mycoinoutapplylist);
        // commission, invite info, team
        m.put("/api/smarket/rebate/myprofitlist", r::myprofitlist);
        m.put("/api/smarket/rebate/mymeminfo", r::mymeminfo);
        m.put("/api/smarket/rebate/myteamlist", r::myteamlist);
        // task centre and sign-in
        m.put("/api/smarket/task/activitylist", r::activitylist);
        m.put("/api/smarket/task/activitytask", r::activitytask);
        m.put("/api/smarket/task/doing", r::taskDoing);
        // task wall
        m.put("/api/smarket/task/distri/app/distrilist", r::distrilist);
        m.put("/api/smarket/task/distri/app/verifylist", r::verifylist);
        m.put("/api/smarket/task/distri/app/distridetail", r::distridetail);
        m.put("/api/smarket/task/distri/app/fetch", r::fetch);
        m.put("/api/smarket/task/distri/app/submit", r::submit);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static <T> List<T> page(Req q, List<T> all) {
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        int from = Math.min(all.size(), page * size), to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    // ---- ledger ----

    /** The user's balance of a coin: its ledger summed. */
    public int balance(String userid, String coincode) {
        int sum = 0;
        for (Flow f : flows) {
            if (f.userid.equals(userid) && f.coincode.equals(coincode)) sum += "in".equals(f.dir) ? f.coinamount : -f.coinamount;
        }
        return sum;
    }

    private Flow record(String userid, String coincode, String dir, int amount, String remark) {
        Flow f = new Flow();
        f.userid = userid;
        f.coincode = coincode;
        f.dir = dir;
        f.coinamount = amount;
        f.remark = remark;
        f.createtime = now();
        flows.add(f);
        return f;
    }

    /** coincode (optional filter), pageIndex, pageSize: the caller's ledger lines one way, newest first. */
    private Object flowList(Req q, String dir) {
        User u = Routes.needUser(s, q);
        String coin = q.str("coincode");
        List<Flow> hits = new ArrayList<>();
        for (Flow f : flows) {
            if (f.userid.equals(u.userid) && f.dir.equals(dir) && (coin == null || coin.equals(f.coincode))) hits.add(f);
        }
        hits.sort((a, b) -> b.createtime.compareTo(a.createtime));
        return page(q, hits);
    }

    /** The caller's balances: List<WalletBean {coincode, coinamount, cashamount}> (cash in fen, only the balance is cash). */
    private Object mycoinlist(Req q) {
        return coinList(Routes.needUser(s, q));
    }

    private List<Map<String, Object>> coinList(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String coin : new String[]{"PJIFEN", "VCOIN"}) {
            Map<String, Object> w = new LinkedHashMap<>();
            int amount = balance(u.userid, coin);
            w.put("coincode", coin);
            w.put("coinamount", amount);
            w.put("cashamount", "VCOIN".equals(coin) ? amount : 0);
            out.add(w);
        }
        return out;
    }

    // ---- withdrawal ----

    /** key=authinfo: the Alipay authorisation request string the app hands to AuthTask (unsigned here). */
    private Object authconcat(Req q) {
        User u = Routes.needUser(s, q);
        if (!"authinfo".equals(q.need("key"))) throw new Fail("不支持的授权类型");
        String info = "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&app_name=mc&biz_type=openservice"
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id=" + u.userid + "_" + s.randomCode(8, "0123456789");
        authInfos.put(u.userid, info);
        return info;
    }

    /** platform, openid: the account withdrawals of that platform are paid to. Data: the platform. */
    private Object savecoinoutplatform(Req q) {
        User u = Routes.needUser(s, q);
        String platform = q.need("platform"), openid = q.need("openid");
        if (!"Ali".equals(platform) && !"WX".equals(platform)) throw new Fail("不支持的提现平台");
        payoutAccounts.computeIfAbsent(u.userid, k -> new HashMap<>()).put(platform, openid);
        return platform;
    }

    /** applyplatform, applymoney (fen): needs a saved account, at least 3 yuan and no more than the balance; the balance falls by it. */
    private Object mycoinoutapply(Req q) {
        User u = Routes.needUser(s, q);
        String platform = q.need("applyplatform");
        int money = q.integer("applymoney", 0);
        Map<String, String> accounts = payoutAccounts.get(u.userid);
        String openid = accounts == null ? null : accounts.get(platform);
        if (openid == null) throw new Fail("请先绑定提现账号");
        if (money < MIN_WITHDRAW) throw new Fail("最低提现3.0元");
        if (money > balance(u.userid, "VCOIN")) throw new Fail("余额不足");
        Withdrawal w = new Withdrawal();
        w.id = s.newId();
        w.userid = u.userid;
        w.applyplatform = platform;
        w.openid = openid;
        w.applymoney = money;
        w.applystatus = 0;
        w.applytime = w.createtime = now();
        withdrawals.add(w);
        record(u.userid, "VCOIN", "out", money, "提现到" + ("Ali".equals(platform) ? "支付宝" : "微信"));
        return w.id;
    }

    /** pageIndex, pageSize: the caller's withdrawals, newest first. */
    private Object mycoinoutapplylist(Req q) {
        User u = Routes.needUser(s, q);
        List<Withdrawal> hits = new ArrayList<>();
        for (Withdrawal w : withdrawals) if (w.userid.equals(u.userid)) hits.add(w);
        Collections.reverse(hits);
        return page(q, hits);
    }

    // ---- commission, invite ----

    /** pageIndex, pageSize: the caller's commissions, newest first: List<DisFrofitBean {coinprofit, orderinfo}>. */
    private Object myprofitlist(Req q) {
        User u = Routes.needUser(s, q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : profits) if (u.userid.equals(p.get("userid").getAsString())) hits.add(p);
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return page(q, hits);
    }

    /** RetailBean: mcode, teaminfo {memct}, sumprofit {coinprofit}, mycoinlist. */
    private Object mymeminfo(Req q) {
        User u = Routes.needUser(s, q);
        int sum = 0;
        for (JsonObject p : profits) if (u.userid.equals(p.get("userid").getAsString())) sum += p.get("coinprofit").getAsInt();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mcode", u.memcode);
        m.put("teaminfo", Collections.singletonMap("memct", s.teamSize(u)));
        m.put("sumprofit", Collections.singletonMap("coinprofit", sum));
        m.put("mycoinlist", coinList(u));
        return m;
    }

    /** TeamBean: teaminfo {memct}, teamlist [{createtime (bound at), userdata {userid, nick, photo}}]. */
    private Object myteamlist(Req q) {
        User u = Routes.needUser(s, q);
        List<Map<String, Object>> team = new ArrayList<>();
        for (User o : s.users.values()) {
            if (!u.memcode.equalsIgnoreCase(String.valueOf(o.pmemcode))) continue;
            Map<String, Object> userdata = new LinkedHashMap<>();
            userdata.put("userid", o.userid);
            userdata.put("nick", o.nick);
            userdata.put("photo", o.photo);
            Map<String, Object> mem = new LinkedHashMap<>();
            mem.put("createtime", o.bindtime);
            mem.put("userdata", userdata);
            team.add(mem);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("teaminfo", Collections.singletonMap("memct", team.size()));
        m.put("teamlist", team);
        return m;
    }

    // ---- task centre, sign-in ----

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Times the user did the task (daily tasks: today only). */
    private int timesDone(String userid, JsonObject activity, JsonObject task) {
        String ano = activity.get("activityno").getAsString(), tno = task.getAsJsonObject("taskinfo").get("taskno").getAsString();
        boolean daily = task.get("daily").getAsBoolean();
        int n = 0;
        for (Done d : dones) {
            if (d.userid.equals(userid) && d.activityno.equals(ano) && d.taskno.equals(tno) && (!daily || d.day.equals(today()))) n++;
        }
        return n;
    }

    /** A task as Activitydata: taskid, taskinfo, praiseinfo and the user's doinginfo. */
    private JsonObject taskFor(User u, JsonObject activity, JsonObject task) {
        JsonObject t = new JsonObject();
        t.add("taskid", task.get("taskid"));
        t.add("taskinfo", task.get("taskinfo"));
        t.add("praiseinfo", task.get("praiseinfo"));
        t.add("doinginfo", doingInfo(u, activity, task));
        return t;
    }

    private JsonObject doingInfo(User u, JsonObject activity, JsonObject task) {
        JsonObject d = new JsonObject();
        int n = u == null ? 0 : timesDone(u.userid, activity, task);
        d.addProperty("doingtimes", String.valueOf(n));
        d.addProperty("finishtimes", String.valueOf(n));
        d.addProperty("dostatus", n > 0 ? 1 : 0);
        d.addProperty("rate", n > 0 ? 100 : 0);
        d.addProperty("ispraise", n > 0 ? 1 : 0);
        return d;
    }

    private JsonObject activityHead(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("activitydata");
        return o;
    }

    /** List<TaskBean>: every activity with its tasks and the caller's progress. */
    private Object activitylist(Req q) {
        User u = Routes.user(s, q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : activities) {
            JsonObject o = activityHead(a);
            com.google.gson.JsonArray data = new com.google.gson.JsonArray();
            for (JsonElement t : a.getAsJsonArray("activitydata")) data.add(taskFor(u, a, t.getAsJsonObject()));
            o.add("activitydata", data);
            out.add(o);
        }
        return out;
    }

    private JsonObject[] find(Req q) {
        String ano = q.need("activityno"), tno = q.need("taskno");
        for (JsonObject a : activities) {
            if (!ano.equals(a.get("activityno").getAsString())) continue;
            for (JsonElement t : a.getAsJsonArray("activitydata")) {
                JsonObject task = t.getAsJsonObject();
                if (tno.equals(task.getAsJsonObject("taskinfo").get("taskno").getAsString())) return new JsonObject[]{a, task};
            }
        }
        throw new Fail("任务不存在");
    }

    /** activityno, taskno: SingleTaskBean {activityinfo, priaseinfo, doinginfo, taskinfo}. */
    private Object activitytask(Req q) {
        User u = Routes.user(s, q);
        JsonObject[] at = find(q);
        JsonObject o = new JsonObject();
        o.add("activityinfo", activityHead(at[0]));
        o.add("priaseinfo", at[1].get("praiseinfo"));
        o.add("doinginfo", doingInfo(u, at[0], at[1]));
        o.add("taskinfo", at[1].get("taskinfo"));
        return o;
    }

    /** activityno, taskno: the caller does a task it may report itself (sign-in once a day, "repeatable" ones each time); the reward goes into the ledger. Data TaskResponseBean {praisedata}. */
    private Object taskDoing(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject[] at = find(q);
        JsonObject task = at[1];
        if (!task.get("selfdone").getAsBoolean()) throw new Fail("该任务完成后自动发放奖励");
        boolean repeatable = task.has("repeatable") && task.get("repeatable").getAsBoolean();
        if (!repeatable && timesDone(u.userid, at[0], task) > 0) throw new Fail(task.get("daily").getAsBoolean() ? "今日已签到" : "任务已完成");
        Done d = new Done();
        d.userid = u.userid;
        d.activityno = at[0].get("activityno").getAsString();
        d.taskno = task.getAsJsonObject("taskinfo").get("taskno").getAsString();
        d.day = today();
        d.time = now();
        dones.add(d);
        JsonObject praise = task.getAsJsonObject("praiseinfo");
        record(u.userid, praise.get("praisecoincode").getAsString(), "in", praise.get("praiseamount").getAsInt(),
                task.getAsJsonObject("taskinfo").get("taskname").getAsString());
        return Collections.singletonMap("praisedata", praise);
    }

    // ---- task wall ----

    private JsonObject distri(String disid) {
        for (JsonObject d : distris) if (d.get("disid").getAsString().equals(disid)) return d;
        throw new Fail("任务不存在");
    }

    private Doing doing(String userid, String disid) {
        for (Doing d : doings) if (d.userid.equals(userid) && d.disid.equals(disid)) return d;
        return null;
    }

    /** A task as sent (JfWallListBean/JfWallDetailBean): its fields, copies left and the caller's mydoing. */
    private JsonObject distriFor(User u, JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("amount");
        int taken = 0;
        for (Doing g : doings) if (g.disid.equals(d.get("disid").getAsString())) taken++;
        o.addProperty("rest", Math.max(0, d.get("amount").getAsInt() - taken));
        Doing mine = u == null ? null : doing(u.userid, d.get("disid").getAsString());
        o.add("mydoing", mine == null ? null : BackendServer.GSON.toJsonTree(mine));
        return o;
    }

    /** distype (optional filter), pageIndex, pageSize: the tasks on offer, newest first. */
    private Object distrilist(Req q) {
        User u = Routes.user(s, q);
        String type = q.str("distype");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject d : distris) if (type == null || type.equals(d.get("distype").getAsString())) hits.add(d);
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : page(q, hits)) out.add(distriFor(u, d));
        return out;
    }

    /** dostatus (2 doing, 1 passed, 0 failed, 3 in review), pageIndex, pageSize: the caller's taken tasks in that state. */
    private Object verifylist(Req q) {
        User u = Routes.needUser(s, q);
        String status = q.need("dostatus");
        List<JsonObject> hits = new ArrayList<>();
        for (int i = doings.size() - 1; i >= 0; i--) {
            Doing g = doings.get(i);
            if (g.userid.equals(u.userid) && status.equals(String.valueOf(g.status))) hits.add(distriFor(u, distri(g.disid)));
        }
        return page(q, hits);
    }

    /** disid: the task with the caller's mydoing. */
    private Object distridetail(Req q) {
        return distriFor(Routes.user(s, q), distri(q.need("disid")));
    }

    /** disid: the caller takes one copy of the task (status 2, 24 hours to do it). */
    private Object fetch(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject d = distri(q.need("disid"));
        if (doing(u.userid, d.get("disid").getAsString()) != null) throw new Fail("已经领取过该任务");
        if (distriFor(u, d).get("rest").getAsInt() <= 0) throw new Fail("任务已被领完");
        Doing g = new Doing();
        g.userid = u.userid;
        g.disid = d.get("disid").getAsString();
        g.status = 2;
        g.createtime = now();
        g.expiretime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        doings.add(g);
        return distriFor(u, d);
    }

    /** disid, pics ("key1,key2,"): the caller's screenshots (uploaded files) go to review (status 3). */
    private Object submit(Req q) {
        User u = Routes.needUser(s, q);
        JsonObject d = distri(q.need("disid"));
        Doing g = doing(u.userid, d.get("disid").getAsString());
        if (g == null || g.status != 2) throw new Fail("请先领取任务");
        List<String> pics = new ArrayList<>();
        for (String k : q.need("pics").split(",")) if (!k.trim().isEmpty()) pics.add(k.trim());
        if (pics.size() < d.get("uppic").getAsInt()) throw new Fail("请上传" + d.get("uppic").getAsInt() + "张任务截图");
        for (String k : pics) if (!s.uploads.containsKey(k)) throw new Fail("截图未上传: " + k);
        g.pics = pics;
        g.status = 3;
        g.submittime = now();
        return g.disid;
    }
}
