// Backend stand-in for the app's own server (the real one can't be had): one handler per URL path.
// Each returns the envelope's data (or a Raw answer) or throws Fail. To add a route, put one more
// line in all() and a method below; field names follow the bean that the app's caller parses.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Part;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

final class Routes {
    /** Key of the fallback for GETs that match no route: uploaded files, else 404. */
    static final String FILE_GET = "GET /<uploaded key>";
    private static final String DIGITS = "0123456789", ALNUM = "abcdefghijklmnopqrstuvwxyz0123456789";

    private final Store s;

    private Routes(Store s) {
        this.s = s;
    }

    static Map<String, Route> all(Store store) {
        Routes r = new Routes(store);
        Map<String, Route> m = new HashMap<>();
        // account (S module user centre)
        m.put("/api/admin/common/checksend", r::checksend);
        m.put("/api/admin/common/checkverify", r::checkverify);
        m.put("/api/admin/user/register", r::register);
        m.put("/api/auth/token/applogin", r::applogin);
        m.put("/api/admin/user/grouplist", r::grouplist);
        m.put("/api/smarket/point/designerinfo", r::designerinfo);
        // start: config, splash ads, task report, home strip, invite binding
        m.put("/api/common/getconfig", r::getconfig);
        m.put("/api/adv1/advert/mlist", r::adlist);
        m.put("/api/smarket/task/up", r::taskUp);
        m.put("/api/scontent/article/filterlist", r::filterlist);
        m.put("/api/smarket/rebate/bindmeminfo", r::rebateBind);
        // IM library
        m.put("/api/imchat/chat/token", r::imtoken);
        // market (distribution) library
        m.put("/s/first", r::openInstall);
        m.put("/api/distribution/dmember/getmeminfo", r::getmeminfo);
        m.put("/api/distribution/dmember/bindmeminfo", r::marketBind);
        // Qiniu upload hosts: multipart POST to "/", files served back by key
        m.put("/", r::upload);
        m.put("/api/tool/file/uptoken", r::uptoken);
        m.put(FILE_GET, r::file);
        // the other areas of the app, one class each
        AccountRoutes.register(m, store);
        ShopRoutes.register(m, store);
        PurchaseRoutes.register(m, store);
        CircleRoutes.register(m, store);
        MineRoutes.register(m, store);
        VideoRoutes.register(m, store); // after MineRoutes: its stories' episodes join MineRoutes' videos
        WalletRoutes.register(m, store);
        ChatRoutes.register(m, store);
        MarketRoutes.register(m, store);
        OrderRoutes.register(m, store);
        StartRoutes.register(m, store);
        DesignerRoutes.register(m, store);
        WallpaperRoutes.register(m, store);
        ToolRoutes.register(m, store);
        ShowRoutes.register(m, store);
        return m;
    }

    // ---- session ----

    private User user(Req q) {
        return user(s, q);
    }

    private User needUser(Req q) {
        return needUser(s, q);
    }

    /** The user named by the v-userid/v-token headers; null when none are sent, 401 when stale. */
    static User user(Store s, Req q) {
        String id = q.header("v-userid"), token = q.header("v-token");
        if (id == null && token == null) return null;
        User u = id == null ? null : s.users.get(id);
        if (u == null || u.token == null || !u.token.equals(token)) {
            throw new Fail(BackendServer.SESSION_OUT, "登录已过期，请重新登录", null);
        }
        return u;
    }

    static User needUser(Store s, Req q) {
        User u = user(s, q);
        if (u == null) throw new Fail(BackendServer.SESSION_OUT, "请先登录", null);
        return u;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- account ----

    /** Sends (stores) a 6-digit SMS code for the mobile; data: VeriCodeResponse {interval}. */
    private Object checksend(Req q) {
        String mobile = q.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        s.smsCodes.put(mobile, s.randomCode(6, DIGITS));
        s.verified.remove(mobile);
        return Collections.singletonMap("interval", 60);
    }

    /** Checks the code sent to the mobile; a checked mobile may then register once. */
    private Object checkverify(Req q) {
        String mobile = q.need("mobile"), vcode = q.need("vcode");
        if (!vcode.equals(s.smsCodes.get(mobile))) throw new Fail("验证码错误");
        s.verified.put(mobile, true);
        return Collections.singletonMap("interval", 0);
    }

    /** mobile, password (hashed by the app); the mobile must have passed checkverify. Data: the user. */
    private Object register(Req q) {
        String mobile = q.need("mobile"), password = q.need("password");
        if (s.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        if (s.verified.remove(mobile) == null) throw new Fail("请先验证手机号");
        s.smsCodes.remove(mobile);
        return s.addUser(mobile, password);
    }

    /** username (mobile), password; issues a new token. Data: LoginBean fields of the user. */
    private Object applogin(Req q) {
        String name = q.need("username"), password = q.need("password");
        User u = s.userByMobile(name);
        if (u == null) throw new Fail("用户不存在");
        if (!s.passwordMatches(u, password)) throw new Fail("密码错误");
        u.token = s.randomCode(32, ALNUM);
        return u;
    }

    /** The logged-in user's roles: List<RoleBean {groupid, code, name}>. */
    private Object grouplist(Req q) {
        User u = needUser(q);
        List<JsonObject> out = new ArrayList<>();
        for (String code : u.groups) if (s.roles.containsKey(code)) out.add(s.roles.get(code));
        return out;
    }

    /** userid (default: the caller); data DesignerBean {designerid, userid, pointid, tooltag, userdata}, null if not one. */
    private Object designerinfo(Req q) {
        User me = user(q);
        String id = q.str("userid") != null ? q.str("userid") : me != null ? me.userid : null;
        if (id == null) throw new Fail("缺少参数 userid");
        User u = s.users.get(id);
        if (u == null) throw new Fail("用户不存在");
        if (u.designer == null) return null;
        JsonObject d = u.designer.deepCopy();
        d.addProperty("userid", u.userid);
        d.add("userdata", profile(u));
        return d;
    }

    /** What others may see of a user: no token, IM token or mobile. */
    static JsonObject profile(User u) {
        JsonObject o = BackendServer.GSON.toJsonTree(u).getAsJsonObject();
        o.remove("token");
        o.remove("imtoken");
        o.remove("mobile");
        return o;
    }

    // ---- start ----

    /** Each parameter names a config entry (check_version=check_version); data OnlineConfigBean {appconfig}. */
    private Object getconfig(Req q) {
        for (String key : q.params.values()) {
            if (s.config.containsKey(key)) return Collections.singletonMap("appconfig", s.config.get(key));
        }
        throw new Fail(BackendServer.ERROR, "没有这个配置项", new JsonObject());
    }

    /** medianum, adsnum: the ads of that slot, List<SpanshAdBean {imgurl, url, downurl}>. */
    private Object adlist(Req q) {
        String media = q.need("medianum"), slot = q.need("adsnum");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : s.ads) {
            if (media.equals(ad.get("medianum").getAsString()) && slot.equals(ad.get("adsnum").getAsString())) out.add(ad);
        }
        return out;
    }

    /** App-start task report, anonymous or for the logged-in user; data: that reporter's report count. */
    private Object taskUp(Req q) {
        User u = user(q);
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("userid", u == null ? null : u.userid);
        rec.put("channel", q.header("v-channel"));
        rec.put("ver", q.header("v-ver"));
        rec.put("time", now());
        s.taskReports.add(rec);
        int n = 0;
        for (Map<String, String> r : s.taskReports) if (String.valueOf(rec.get("userid")).equals(String.valueOf(r.get("userid")))) n++;
        return String.valueOf(n);
    }

    /** menuid (optional filter), pageIndex from 0, pageSize; newest first. Data: List<HomeListBean>. */
    private Object filterlist(Req q) {
        String menuid = q.str("menuid");
        int page = q.integer("pageIndex", 0), size = q.integer("pageSize", 10);
        if (page < 0 || size <= 0) throw new Fail("分页参数不正确");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.articles) {
            if (menuid == null || menuid.equals(a.get("menuid").getAsString())) hits.add(a);
        }
        hits.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        List<JsonObject> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(hits.size(), (page + 1) * size); i++) out.add(withAuthor(hits.get(i)));
        return out;
    }

    /** An article as sent: its stored fields plus its creator's nick, photo and gender. */
    private JsonObject withAuthor(JsonObject a) {
        JsonObject o = a.deepCopy();
        User c = s.users.get(a.get("creator").getAsString());
        if (c != null) {
            o.addProperty("nick", c.nick);
            o.addProperty("photo", c.photo);
            o.addProperty("gender", c.gender);
        }
        return o;
    }

    /** mcode: binds the logged-in user to the owner of this invite code. Data: a String (never null). */
    private Object rebateBind(Req q) {
        User u = needUser(q);
        String error = s.bindInviter(u, q.need("mcode"));
        if (error != null) throw new Fail(BackendServer.ERROR, error, "");
        return u.pmemcode;
    }

    // ---- IM ----

    /** Header im-userid (the user's imaccid): issues a new IM token; data GMIMPushBean {imtoken}. */
    private Object imtoken(Req q) {
        String acc = q.header("im-userid");
        if (acc == null) throw new Fail("缺少 im-userid");
        User u = s.userByImAccount(acc);
        if (u == null) throw new Fail("IM 账号不存在");
        u.imtoken = s.randomCode(32, ALNUM);
        return Collections.singletonMap("imtoken", u.imtoken);
    }

    // ---- market (distribution) ----

    /** First-run device report; kept. No invite click is tracked here, so data (the attribution) is null. */
    private Object openInstall(Req q) {
        Map<String, String> rec = new LinkedHashMap<>(q.params);
        rec.remove("t");
        rec.remove("s");
        rec.put("ip", q.remote);
        rec.put("time", now());
        s.installs.add(rec);
        return null;
    }

    /** ouserid: data MyMarketInfoBean {memcode, pmemcode, teaminfo {memct}, profitinfo {profitkind, totalmoney}}. */
    private Object getmeminfo(Req q) {
        User u = s.users.get(q.need("ouserid"));
        if (u == null) throw new Fail("用户不存在");
        return memInfo(u);
    }

    /** ouserid, pmemcode (the inviter's code): binds as rebateBind does; data as getmeminfo. */
    private Object marketBind(Req q) {
        User u = s.users.get(q.need("ouserid"));
        if (u == null) throw new Fail("用户不存在");
        String error = s.bindInviter(u, q.need("pmemcode"));
        if (error != null) throw new Fail(error);
        return memInfo(u);
    }

    private Map<String, Object> memInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memcode", u.memcode);
        m.put("pmemcode", u.pmemcode);
        m.put("teaminfo", Collections.singletonMap("memct", s.teamSize(u)));
        m.put("profitinfo", MarketRoutes.current.profitinfo(u));
        return m;
    }

    // ---- Qiniu ----

    /** A Qiniu upload token for the logged-in user, in Qiniu's shape (access key:sign:policy, unsigned here); data UploadToken {uptoken}. */
    private Object uptoken(Req q) {
        User u = needUser(q);
        String policy = "{\"scope\":\"douhua\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"endUser\":\"" + u.userid + "\"}";
        String b64 = Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Collections.singletonMap("uptoken", "stub" + u.userid + ":" + s.randomCode(27, ALNUM) + "=:" + b64);
    }

    /** Multipart POST: "file" part (+ optional "key"); keeps the bytes, answers {key, hash} bare. */
    private Object upload(Req q) {
        if (!"POST".equals(q.method)) return new Raw(null, null);
        Part file = q.files.get("file");
        if (file == null && !q.files.isEmpty()) file = q.files.values().iterator().next();
        if (file == null) throw new Fail("缺少文件");
        String hash;
        try {
            hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(file.bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String key = q.str("key") != null ? q.str("key") : hash;
        s.uploads.put(key, file);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("hash", hash);
        return new Raw(m);
    }

    /**
     * GET /<key>: an uploaded file's bytes; a picture that the seeds name and nobody uploaded, a
     * placeholder of one colour (from its path; banners wide, the others square); anything else
     * 404 (a Raw without bytes).
     */
    private Object file(Req q) {
        String key = q.path.substring(1);
        Part p = s.uploads.get(key);
        if (p == null && s.seedPictures.contains(key)) {
            BufferedImage img = key.contains("banner") ? new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Raw(png.toByteArray(), "image/png");
        }
        if (p == null) return new Raw(null, null);
        String type = URLConnection.guessContentTypeFromName(p.filename);
        return new Raw(p.bytes, type != null ? type : "application/octet-stream");
    }
}
