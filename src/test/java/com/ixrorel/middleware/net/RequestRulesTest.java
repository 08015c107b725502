/*
 * Checks requests built by NetParamtProvider and sent through MyHttpManagerMiddle against the
 * test's stub server. It covers three cases: the headers naming the app and the saved user, a
 * refusal delivered with the server's code and message, and a rejected token leading to a fresh
 * login and a retried request. Answer records what the callback receives, and each test waits
 * until its code is set.
 */
package com.ixrorel.middleware.net;

import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The rules every request rests on: headers, the answer envelope and the session-expiry branch. */
public class RequestRulesTest extends AppTestBase {

    /** Collects what the app's callback is handed. */
    static class Answer<T> implements MyHttpManagerMiddle.ResultProgressCallback<T> {
        final Type type;
        /**
         * Callbacks run on a different thread from the waiting test. Because onSuccess writes code
         * last, once the volatile code is seen non-null, the msg and data written before it are
         * visible too.
         */
        volatile String code, msg;
        T data;

        Answer(Type type) {
            this.type = type;
        }

        @Override public void onSuccess(String code, String msg, T data) {
            this.data = data;
            this.msg = msg;
            this.code = code;
        }
        @Override public void onError(Throwable ex) {
            // Failures also set code, so the wait ends and the assertion shows the exception text.
            this.code = "error: " + ex;
        }
        @Override public void onCancelled(String ex) { }
        @Override public Type getType() {
            return type;
        }
        @Override public void onWaiting() { }
        @Override public void onStarted() { }
        @Override public void onLoading(long total, long current, boolean isDownloading) { }
    }

    /**
     * Saves a login for the store's user with the given token directly into the saved login data,
     * with no request to the server.
     */
    private static LoginBean logIn(Store.User user, String token) {
        LoginBean bean = new LoginBean();
        bean.setUserid(user.userid);
        bean.setToken(token);
        bean.setMobile(user.mobile);
        bean.setMd5password(user.password);
        bean.setBind_account_type("Mobile");
        LoginHelperUtil.saveLoginData(bean);
        return bean;
    }

    @Test
    public void requestsCarryTheAppAndTheLoggedInUser() {
        Store.User user = server.store.userByMobile("13800000001");
        logIn(user, "token-1");
        Map<String, String> headers = new HashMap<>();
        // Built after logIn, so the user headers carry the saved user.
        for (KeyValue h : NetParamtProvider.getRequestParams("http://uc.api.example/x").getHeaders()) {
            headers.put(h.key, h.getValueStr());
        }
        assertEquals("douhua", headers.get("v-appid"));
        assertEquals(user.userid, headers.get("v-userid"));
        assertEquals("token-1", headers.get("v-token"));
        assertEquals("master", headers.get("v-channel"));
    }

    @Test
    public void aRefusalReachesTheCallerWithTheServersCodeAndMessage() {
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.api.example/api/common/getconfig");
        // An unknown config key makes the server refuse; the refusal reaches onSuccess with code
        // 500 as a string, not onError.
        params.addBodyParameter("no_such_key", "no_such_key");
        Answer<Object> answer = new Answer<>(new TypeToken<ResponseMessage<Object>>() { }.getType());
        MyHttpManagerMiddle.postHttp(params, "config", answer);
        waitUntil("the answer", () -> answer.code != null);
        assertEquals("500", answer.code);
        assertEquals("没有这个配置项", answer.msg);
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRetriesTheRequest() {
        Store.User user = server.store.userByMobile("13800000001");
        String inviter = server.store.userByMobile("13800000002").userid;
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.login_edit_name)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_edit_pass)).setText("123456");
        // Logs in through the screen and waits for it to finish, so the saved login comes from the
        // real login chain.
        login.findViewById(R.id.login_bt).performClick();
        waitUntil("the login chain", login::isFinishing);
        screen.pause().stop().destroy();
        // Kept to show afterwards that a new token was issued.
        String forgotten = user.token;
        user.token = null; // the server forgets the session
        RequestParams params = NetParamtProvider.getRequestParams("https://uc.backend.example/api/smarket/rebate/bindmeminfo");
        params.addBodyParameter("mcode", "MO0002");
        Answer<String> answer = new Answer<>(new TypeToken<ResponseMessage<String>>() { }.getType());
        // postHttpCode is the entry point this test expects to log in again and resend.
        MyHttpManagerMiddle.postHttpCode(params, "bind", answer);
        waitUntil("the retried answer", () -> answer.code != null);

        assertEquals("200", answer.code);
        // The saved token equals the server's new one and differs from the old one, and the
        // retried bind stored MO0002, the second user's member code.
        assertEquals(user.token, LoginHelperUtil.getLoginData().getToken());
        assertNotEquals(forgotten, user.token);
        assertEquals("MO0002", user.pmemcode);
        assertEquals(inviter, server.store.userByMemcode(user.pmemcode).userid);
    }
}
