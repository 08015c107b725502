/*
 * Tests the referral market library against the stub server: the install report sent on the first
 * start, the member's invite codes fetched after a login and attached to later requests, and
 * binding an invite code. reports filters the store's recorded installs by screen width while
 * holding the store's monitor, so the list is read as a whole. logIn builds the same request the
 * login screen sends and passes it to LoginHelperUtil.login. Results arrive asynchronously, so
 * each test waits on the store, the toast or MarketLoginHelperUtil before asserting.
 */
package com.lanlavel.gumanmarketlibrary;

import android.content.Context;
import android.os.Build;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.gumanmarketlibrary.model.CodeModel;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The referral market library: install attribution at the app's start, member info, invite binding. */
public class MarketTest extends AppTestBase {

    /**
     * Application context shared by ACache and the repeated openInstall call.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The first-run reports of devices with this screen width. */
    private static List<Map<String, String>> reports(int width) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (server.store) {
            // screenwidth is stored as text, so the width is compared as a string: 397 matches
            // "397".
            for (Map<String, String> r : server.store.installs) if (String.valueOf(width).equals(r.get("screenwidth"))) out.add(r);
        }
        return out;
    }

    /**
     * The qualifiers give a 397dp wide screen at mdpi, where one dp is one pixel, which is why the
     * reports are looked up by width 397.
     */
    @Test
    @Config(qualifiers = "w397dp-h701dp-mdpi")
    public void theFirstStartReportsTheDeviceOnceForInstallAttribution() {
        // The report is not there when the app has just started, so the test waits until exactly
        // one has reached the store.
        waitUntil("the first-run report", () -> reports(397).size() == 1);
        Map<String, String> report = reports(397).get(0);
        assertEquals("AndroidOS", report.get("os"));
        assertEquals(Build.BRAND, report.get("phone"));
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals(Locale.getDefault().getLanguage(), report.get("language"));
        // The "1" stored under market_install_flag marks the install as already reported.
        assertEquals("1", ACache.get(app).getAsString("market_install_flag"));

        // With that flag set, another openInstall sends nothing, so the count stays at one.
        LanlavelMarket.openInstall(app);   // what the next start of the app does
        assertEquals(1, reports(397).size());
    }

    /** The login request as the login screen sends it (password as the app hashes it). */
    private static void logIn(String mobile, String password) {
        // Request params from NetParamtProvider come with the common headers that the later
        // request is checked for.
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.sample.example/api/auth/token/applogin");
        params.addBodyParameter("username", mobile);
        params.addBodyParameter("password", password);
        LoginHelperUtil.login(params, null, null);
    }

    @Test
    public void loggingInFetchesTheMembersInviteCodesAndLaterRequestsCarryThem() {
        Store.User member = server.store.userByMobile("13800000003");
        // A password that doesn't match the stored one: the server refuses with "密码错误" and no
        // codes are fetched.
        logIn(member.mobile, "0123456789abcdef0123456789abcdef");
        waitUntil("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MarketLoginHelperUtil.getCodeModel());

        logIn(member.mobile, member.password);
        // The member info is fetched only after a login that succeeds, and it arrives later, hence
        // the wait.
        waitUntil("the member info", () -> MarketLoginHelperUtil.getCodeModel() != null);
        CodeModel codes = MarketLoginHelperUtil.getCodeModel();
        assertEquals("QI0003", codes.getMemcode());
        assertEquals("HUA001", codes.getPmemcode());

        Map<String, String> headers = new HashMap<>();
        // A fresh request to any address carries the member's codes as headers: memcode as
        // d-memcode and pmemcode as d-pmemcode.
        for (KeyValue h : NetParamtProvider.getRequestParams("http://uc.api.example/x").getHeaders()) {
            headers.put(h.key, h.getValueStr());
        }
        assertEquals("QI0003", headers.get("d-memcode"));
        assertEquals("HUA001", headers.get("d-pmemcode"));
    }

    @Test
    public void bindingAnInviteCodeMakesTheInviterTheMembersMaster() {
        // A new user has no inviter, so pmemcode starts out null.
        Store.User user = server.store.addUser("13900000401", "pw");
        AtomicBoolean bound = new AtomicBoolean();
        // An unknown code gets the "邀请码不存在" toast; the callback never runs and pmemcode stays
        // null.
        LanlavelMarket.bindInvateCode(user.userid, user.nick, user.photo, "NOPE01", () -> bound.set(true));
        waitUntil("the refusal", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bound.get());
        assertNull(user.pmemcode);

        LanlavelMarket.bindInvateCode(user.userid, user.nick, user.photo, "MO0002", () -> bound.set(true));
        // The callback sets the flag, and that flag is the condition waited on.
        waitUntil("the binding", bound::get);
        assertEquals("师徒关系绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MO0002", user.pmemcode);
        // At least one team member rather than exactly one, since this test alone doesn't fix the
        // store's count for MO0002.
        assertTrue(server.store.teamSize(server.store.userByMemcode("MO0002")) >= 1);
    }
}
