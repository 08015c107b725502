// Backend stand-in for the app's own server (the real one can't be had): the routes of accounts: login, register, passwords, mobile binding, third-party sign-in.
// It also plays WeChat's server (api.weixin.qq.com is mapped here): WeChat accounts come from
// stubs/server/seed-account.json; wechatAuthorize plays the WeChat app's consent, issuing a code.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Raw;
import stubserver.BackendServer.Req;
import stubserver.BackendServer.Route;
import stubserver.Store.User;

public final class AccountRoutes {
    static final String SEED = "stubs/server/seed-account.json";
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Map<Store, AccountRoutes> BY_STORE = new IdentityHashMap<>();

    private final Store s;
    /** WeChat accounts by openid: {openid, nickname, sex, headimgurl}. */
    public final Map<String, JsonObject> wechatUsers = new LinkedHashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();   // auth code -> openid (one use)
    private final Map<String, String> wechatTokens = new HashMap<>();  // access token -> openid
    /** Third-party bindings: "bindtype:openid" -> userid. */
    public final Map<String, String> bindings = new HashMap<>();

    private AccountRoutes(Store s) {
        this.s = s;
    }

    /** The account routes working on this store (for tests). */
    public static synchronized AccountRoutes of(Store store) {
        return BY_STORE.get(store);
    }

    static void register(Map<String, Route> m, Store store) {
        AccountRoutes r = new AccountRoutes(store);
        r.load();
        synchronized (AccountRoutes.class) {
            BY_STORE.put(store, r);
        }
        m.put("/api/admin/user/detailinfo", r::detailinfo);
        m.put("/api/auth/token/logout", r::logout);
        m.put("/api/auth/token/thirdlogin", r::thirdlogin);
        m.put("/api/admin/user/forgetpwd", r::forgetpwd);
        m.put("/api/admin/user/changepwd", r::changepwd);
        m.put("/api/admin/user/mobilemodify", r::mobilemodify);
        m.put("/api/auth/wxtoken/accesstoken", r::wxAccessToken);
        m.put("/sns/userinfo", r::wxUserInfo);
    }

    private void load() {
        try (Reader in = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("wechat")) {
                wechatUsers.put(e.getAsJsonObject().get("openid").getAsString(), e.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    // ---- own account ----

    /** The logged-in user's own data (LoginBean fields, mobile included). */
    private Object detailinfo(Req q) {
        return Routes.needUser(s, q);
    }

    /** Ends the caller's session: the token (and IM token) no longer hold. */
    private Object logout(Req q) {
        User u = Routes.needUser(s, q);
        u.token = null;
        u.imtoken = null;
        return "";
    }

    /** account (mobile), vcode (the code last sent to it), password (hashed by the app). */
    private Object forgetpwd(Req q) {
        String account = q.need("account"), vcode = q.need("vcode"), password = q.need("password");
        User u = s.userByMobile(account);
        if (u == null) throw new Fail("该手机号未注册");
        if (!vcode.equals(s.smsCodes.get(account))) throw new Fail("验证码错误");
        s.smsCodes.remove(account);
        u.password = password;
        u.token = null;
        return "";
    }

    /** oldpassword, newpassword (both hashed by the app), for the logged-in user. */
    private Object changepwd(Req q) {
        User u = Routes.needUser(s, q);
        String oldPassword = q.need("oldpassword"), newPassword = q.need("newpassword");
        if (!s.passwordMatches(u, oldPassword)) throw new Fail("原密码错误");
        u.password = newPassword;
        return "";
    }

    /** mobile: must have passed checkverify and belong to no other user. Data: the user. */
    private Object mobilemodify(Req q) {
        User u = Routes.needUser(s, q);
        String mobile = q.need("mobile");
        User other = s.userByMobile(mobile);
        if (other != null && other != u) throw new Fail("该手机号已被其他账号绑定");
        if (s.verified.remove(mobile) == null) throw new Fail("请先验证手机号");
        s.smsCodes.remove(mobile);
        u.mobile = mobile;
        return u;
    }

    // ---- third-party sign-in ----

    /** bindtype (QQ, Wechat), bindopenid, nick, gender, photo: the bound user, made on first sign-in; new token. */
    private Object thirdlogin(Req q) {
        String type = q.need("bindtype"), openid = q.need("bindopenid");
        if (!"QQ".equals(type) && !"Wechat".equals(type)) throw new Fail("不支持的登录方式");
        String key = type + ":" + openid;
        User u = bindings.containsKey(key) ? s.users.get(bindings.get(key)) : null;
        if (u == null) {
            u = s.addUser("", null);
            u.mobile = null;
            if (q.str("nick") != null) u.nick = q.str("nick");
            if (q.str("gender") != null) u.gender = q.str("gender");
            u.photo = q.str("photo");
            bindings.put(key, u.userid);
        }
        u.token = s.randomCode(32, ALNUM);
        return u;
    }

    // ---- WeChat ----

    /** Plays the WeChat app's consent for this WeChat account: a one-use auth code. */
    public synchronized String wechatAuthorize(String openid) {
        if (!wechatUsers.containsKey(openid)) throw new IllegalArgumentException("no WeChat account " + openid);
        String code = s.randomCode(32, ALNUM);
        wechatCodes.put(code, openid);
        return code;
    }

    /** code: the app's server trades WeChat's auth code for an access token. Data: WxBean {access_token, openid}. */
    private Object wxAccessToken(Req q) {
        String openid = wechatCodes.remove(q.need("code"));
        if (openid == null) throw new Fail("微信授权码无效");
        String token = s.randomCode(32, ALNUM);
        wechatTokens.put(token, openid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("openid", openid);
        m.put("scope", "snsapi_userinfo");
        return m;
    }

    /** WeChat's GET /sns/userinfo?access_token&openid: the profile bare, or WeChat's errcode answer. */
    private Object wxUserInfo(Req q) {
        String openid = wechatTokens.get(q.str("access_token"));
        if (openid == null || !openid.equals(q.str("openid"))) {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("errcode", 40001);
            err.put("errmsg", "invalid credential, access_token is invalid or not latest");
            return new Raw(err);
        }
        return new Raw(wechatUsers.get(openid));
    }
}
