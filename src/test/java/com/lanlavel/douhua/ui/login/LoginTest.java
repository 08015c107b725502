/*
 * Signs in through each route the login screen offers and checks the stub server's user record and
 * the saved login data. Phone login uses seeded users. WeChat codes come from AccountRoutes and
 * arrive by opening WXEntryActivity with a reply intent. QQ answers are canned on Tencent and
 * UserInfo. The Douyin test only inspects the request TTOpenApiFactory recorded.
 */
package com.lanlavel.douhua.ui.login;

import android.content.Intent;

import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AccountRoutes;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in: phone and password, WeChat, QQ, Douyin. */
public class LoginTest extends AccountTestBase {

    /**
     * The canned QQ answers are static, so without this reset one test's answer would make a later
     * QQ tap in another test succeed.
     */
    @After
    public void noQqAnswers() {
        Tencent.setLoginAnswer(null);
        UserInfo.setAnswer(null);
    }

    @Test
    public void phoneAndPasswordLogInThenImTokenRolesAndProfileFollow() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_edit_name, "13800000002");
        // With no password typed the screen refuses at once; the wrong password after it is
        // refused by the server, and nothing is saved either time.
        click(login, R.id.login_bt);
        waitForToast("请输入密码");
        type(login, R.id.login_edit_pass, "654321");
        click(login, R.id.login_bt);
        waitForToast("密码错误");
        assertFalse(LoginHelperUtil.isLogined());

        type(login, R.id.login_edit_pass, "123456");
        click(login, R.id.login_bt);
        // The screen finishes when the login chain is done; the store id is waited for separately
        // below, since it can still arrive after that.
        waitUntil("the login chain", login::isFinishing);

        Store.User designer = server.store.userByMobile("13800000002");
        LoginBean saved = LoginHelperUtil.getLoginData();
        assertEquals(designer.userid, saved.getUserid());
        assertEquals(designer.token, saved.getToken());
        assertEquals("阿墨", saved.getNick());
        assertEquals("13800000002", saved.getMobile());
        // This seeded user is a designer but not a task proxy; the second login below checks
        // another seeded user with the proxy flag set.
        assertEquals(1, saved.getIsDesigner());
        assertEquals(0, saved.getIsTaskProxy());
        waitUntil("the designer's store", () -> "p2001".equals(LoginHelperUtil.getLoginData().getStoreId()));
        assertNotNull("IM token issued", designer.imtoken);

        close(login);
        loggedOut();
        logIn("13800000003", "123456");
        assertEquals(1, LoginHelperUtil.getLoginData().getIsTaskProxy());
        // A missing store id counts as empty here, so null and an empty string both pass.
        assertEquals("", LoginHelperUtil.getLoginData().getStoreId() == null ? "" : LoginHelperUtil.getLoginData().getStoreId());
    }

    @Test
    public void weChatLogInFromTheWeChatAppsCallback() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.weixin);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast()); // no WeChat app on this device

        AccountRoutes wechat = AccountRoutes.of(server.store);
        // Opening WXEntryActivity with a reply carrying a fresh code is what finishes the login
        // screen that is still open.
        open(WXEntryActivity.class, weChatAnswer(wechat.wechatAuthorize("wx-openid-ayu")));
        waitUntil("the login chain", login::isFinishing);
        LoginBean saved = LoginHelperUtil.getLoginData();
        Store.User ayu = server.store.users.get(saved.getUserid());
        assertEquals("Wechat", saved.getBind_account_type());
        assertEquals("wx-openid-ayu", saved.getOpenid());
        assertEquals("阿鱼", ayu.nick);
        assertEquals("w", ayu.gender);
        assertEquals(ayu.token, saved.getToken());

        // the same WeChat account signs in again as the same user; a used code is refused
        close(login);
        loggedOut();
        LoginActivity again = open(LoginActivity.class);
        // The code is kept so it can be sent twice: the first use signs in as the same user id,
        // and the replay is refused.
        String code = wechat.wechatAuthorize("wx-openid-ayu");
        open(WXEntryActivity.class, weChatAnswer(code));
        waitUntil("the second login", again::isFinishing);
        assertEquals(ayu.userid, LoginHelperUtil.getUserId());
        open(WXEntryActivity.class, weChatAnswer(code));
        waitForToast("微信授权码无效");
    }

    @Test
    public void qqLogInWithTheQqProfile() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.qq); // the user backs out of QQ
        // No QQ answer is set yet, so after the posted work runs nobody is logged in.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(LoginHelperUtil.isLogined());

        // Canned answers for the QQ login and the profile request; the next tap runs the whole QQ
        // chain with them.
        Tencent.setLoginAnswer(new JSONObject().put("ret", 0).put("openid", "qq-openid-1")
                .put("access_token", "qq-token").put("expires_in", "7776000"));
        UserInfo.setAnswer(new JSONObject().put("ret", 0).put("nickname", "小企鹅").put("gender", "男")
                .put("figureurl_qq_2", "http://qzapp.qlogo.example/qq1.png"));
        click(login, R.id.qq);
        waitUntil("the login chain", login::isFinishing);
        LoginBean saved = LoginHelperUtil.getLoginData();
        Store.User penguin = server.store.users.get(saved.getUserid());
        assertEquals("QQ", saved.getBind_account_type());
        assertEquals("小企鹅", penguin.nick);
        // The profile's gender text is stored on the server record as m.
        assertEquals("m", penguin.gender);
        assertEquals("http://qzapp.qlogo.example/qq1.png", saved.getPhoto());
        assertEquals(penguin.token, saved.getToken());
        // The binding table is keyed by account type and openid and points at the user this login
        // created.
        assertEquals(penguin.userid, AccountRoutes.of(server.store).bindings.get("QQ:qq-openid-1"));
    }

    @Test
    public void douyinButtonSignsNobodyIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.douyin); // the sign-in request goes to Douyin; no Douyin app: nothing comes back
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // TTOpenApiFactory keeps each request it was asked to send; the last one must ask for the
        // user_info scope.
        List<Object> sent = TTOpenApiFactory.sent();
        assertEquals("user_info", ((com.bytedance.sdk.account.common.model.SendAuth.Request) sent.get(sent.size() - 1)).scope);
        // Nothing answers, so no screen is started and the login screen stays open with nobody
        // signed in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(LoginHelperUtil.isLogined());
    }

    /** What the WeChat app sends back to WXEntryActivity after the user agreed to sign in. */
    private static Intent weChatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK marks that the user agreed; the code is what the login chain sends on, and
        // replyIntent wraps the response the way the WeChat app's reply arrives.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "test";
        return com.lanlavel.douhua.wxapi.WXEntryTest.replyIntent(resp);
    }
}
