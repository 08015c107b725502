/*
 * Tests the IM session end to end: a user started signed in has the app log its IM client in, and
 * messages go both ways through the relay via ImPeer. The local message database stores and pages
 * those messages, and logout takes the user offline. The static helpers signIn, peer,
 * startSignedIn, appPackage and clickDialogButton are also used by ChatScreenTest. Every effect is
 * checked by reading the stub server's store and its IM online map.
 */
package com.lanlavel.douhua.ui.message;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.mine.SettingActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.welcome.WelcomeActivity;
import com.lanlavel.gmimlib.sdk.model.Conversation;
import com.lanlavel.gmimlib.sdk.model.defaultmessage.TextMessage;
import com.lanlavel.gmimlib.uikit.GMIMClient;
import com.lanlavel.gmimlib.uikit.db.MessageHandlerDb;
import com.lanlavel.gmimlib.uikit.model.UIMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ChatRoutes;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The IM session (login at start, messages both ways through the relay, logout) and the app's observer. */
public class ChatSessionTest extends AppTestBase {

    /**
     * Closed after each test.
     */
    private ImPeer peer;

    /** A user with a saved session, as after a log-in on an earlier run. */
    static LoginBean signIn(String userid) {
        // Gives the server-side user a session token and saves the matching login data locally, so
        // the app starts already logged in.
        Store.User u = server.store.users.get(userid);
        u.token = "session-" + userid;
        LoginBean b = new LoginBean();
        b.setUserid(u.userid);
        b.setToken(u.token);
        b.setImaccid(u.imaccid);
        b.setNick(u.nick);
        b.setPhoto(u.photo);
        LoginHelperUtil.saveLoginData(b);
        return b;
    }

    /** The other user, online with an IM token of its own. */
    static ImPeer peer(String userid) throws Exception {
        Store.User u = server.store.users.get(userid);
        // Sets the peer's IM token on the server so the relay accepts the ImPeer's login; the wait
        // ends once its login code is set.
        u.imtoken = "peer-token-" + userid;
        ImPeer p = new ImPeer(u.imaccid, u.imtoken);
        waitUntil("the peer's login", () -> p.loginCode != null);
        return p;
    }

    /** Starts the app as a signed-in user does, which logs the IM client in. */
    static void startSignedIn(String userid) {
        signIn(userid);
        // Clearing the token first means the wait below can only be satisfied by a token issued
        // during this start.
        server.store.users.get(userid).imtoken = null;
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The login counts as done when the server and the client hold the same token and the IM
        // server lists the user online.
        waitUntil("the IM login", () -> server.store.users.get(userid).imtoken != null
                && server.store.users.get(userid).imtoken.equals(GMIMClient.getImToken()) && server.im.online.containsKey(userid));
    }

    @After
    public void closePeer() {
        if (peer != null) peer.close();
    }

    @Test
    public void startLogsInHelloReachesThePeerItsAnswerIsStoredAndLogoutLeaves() throws Exception {
        startSignedIn("10001");
        assertEquals(server.store.users.get("10001").imtoken, GMIMClient.getImToken());
        peer = peer("10002");

        // the personal page's chat button says hello through the IM client
        Intent open = new Intent().putExtra("userid", "10002");
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class,
                open.setClassName(appPackage(), PersonalActivity.class.getName())).setup().get();
        // The chat button sends a fixed greeting naming the signed-in user and confirms it with a
        // toast.
        page.findViewById(R.id.chat_bt).performClick();
        assertEquals("你已成功跟‘画友’打招呼，赶紧去消息里看吧", ShadowToast.getTextOfLatestToast());
        waitUntil("the hello at the peer", () -> peer.received.size() == 1);
        JSONObject hello = peer.lastMessage();
        assertEquals("IMTxt", hello.getString("msgtype"));
        assertEquals("您好，我是 小画 ,很高兴在‘抖画’上认识您", hello.getJSONObject("msgbody").getString("content"));
        assertEquals("10001", hello.getString("fromid"));
        // The server's talk log records the greeting too, from 10001 to 10002.
        waitUntil("the talk log", () -> ChatRoutes.talkLog.stream().anyMatch(r -> "10002".equals(r.get("toid"))
                && "10001".equals(r.get("userid")) && r.get("talktext").startsWith("您好，我是 小画")));

        // two answers: stored as received messages of one conversation with two unread
        peer.say("10001", "IMTxt", new JSONObject().put("content", "你好呀"), "阿墨");
        peer.say("10001", "IMTxt", new JSONObject().put("content", "想定制头像吗"), "阿墨");
        // Both answers land in one conversation keyed by the peer and the user, with 2 unread.
        waitUntil("two unread", () -> {
            Conversation c = GMIMClient.mMessageHandlerDb.getCon("10002", "10001");
            return c != null && c.getUnreadMessageCount() == 2;
        });
        Conversation c = GMIMClient.mMessageHandlerDb.getCon("10002", "10001");
        assertEquals("阿墨", c.getConversationTitle());
        assertEquals("想定制头像吗", ((TextMessage) c.getLatestMessage()).getContent());
        // History holds 3 messages: the hello and the two answers.
        assertEquals(3, GMIMClient.mMessageHandlerDb.getPrivateHistoryMessage("10002").size());

        // logout from the settings screen leaves the IM server too
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.loginout_tv).performClick();
        // Logout asks for confirmation in a dialog first.
        clickDialogButton(settings.getSupportFragmentManager(), "mLoginOutWarnDialog", R.id.sure_btn);
        waitUntil("the IM logout", () -> !server.im.online.containsKey("10001"));
        // Logout also clears the client's IM token.
        assertNull(GMIMClient.getImToken());
    }

    @Test
    public void olderHistoryGoesOnFromTheFirstPageAfterTheNewestMessagesAreLoaded() throws Exception {
        startSignedIn("10001");
        peer = peer("10002");
        // A separate database object does the reads, so its history calls page back from the
        // newest message.
        MessageHandlerDb db = new MessageHandlerDb(org.robolectric.RuntimeEnvironment.getApplication());
        long newest = 0;
        for (int i = 1; i <= 17; i++) {
            peer.say("10001", "IMTxt", new JSONObject().put("content", "第" + i + "条"), "阿墨");
            int stored = i;
            // Waiting until each message is stored before sending the next keeps their received
            // times in order; the unread count equals the number sent.
            waitUntil("message " + i, () -> GMIMClient.mMessageHandlerDb.getUnreadAll() == stored);
            // With 16 messages stored, the first history page runs from 16 down to 2, which is 15
            // rows, and its first row's time marks the newest message loaded.
            if (i == 16) newest = db.getPrivateHistoryMessage("10002").get(0).getReceivedTime(); // the first page: 16 down to 2
        }
        // Only message 17 is newer than that mark.
        assertEquals(1, db.getPrivateNewestMessage("10002", newest).size()); // 17
        // The next history call continues below the first page, which leaves only message 1.
        List<UIMessage> older = db.getPrivateHistoryMessage("10002");
        assertEquals(1, older.size());
        assertEquals("第1条", ((TextMessage) older.get(0).getContent()).getContent());
    }

    @Test
    public void anUnknownImAccountGetsNoTokenAndStaysOffline() {
        signIn("10003");
        AtomicReference<String> error = new AtomicReference<>();
        // 99999 is an IM account the stub does not know, so the login must fail.
        GMIMClient.loginGMIMClient("10003", "99999", new GMIMClient.OnLoginIMListner() {
            @Override
            public void onSuccess() {
                // A success also ends the wait, and then fails the assertion.
                error.set("logged in");
            }

            @Override
            public void onError(Throwable ex, String msg) {
                error.set(msg);
            }
        });
        waitUntil("the answer", () -> error.get() != null);
        assertEquals("IM 账号不存在", error.get());
        // Nothing went online under that account.
        assertFalse(server.im.online.containsKey("99999"));
    }

    static String appPackage() {
        // The package name is used to set the PersonalActivity component explicitly on a plain
        // intent.
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
    }

    static void clickDialogButton(android.support.v4.app.FragmentManager fm, String tag, int id) {
        // Idling the main looper first lets a dialog shown by the earlier click commit its
        // fragment transaction.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = fm.findFragmentByTag(tag);
        // Fails with the tag in the message if no DialogFragment is found under that tag.
        assertTrue(tag + " shown", f instanceof DialogFragment);
        ((DialogFragment) f).getDialog().findViewById(id).performClick();
    }
}
