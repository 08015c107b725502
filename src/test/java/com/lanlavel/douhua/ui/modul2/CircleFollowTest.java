/*
 * Robolectric tests that drive the circle tab and the subscription screen against the in-process
 * stub backend, checking what a guest and a signed-in user see. Helpers shared with CircleFeedTest
 * fake a session (logIn), find nested fragments (find) and bind list rows whether on screen or not
 * (row, text). circleFeed and subscriptionsMenu walk from the main screen's tab down to the
 * tool-menu entry that openSubscriptions clicks, so callers get a fresh subscription screen each
 * time. Tests that add articles to server.store restart the backend before asserting, and the
 * @After hook puts the static session back to a guest.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.modul2.Dingyue.DingyueActivity;
import com.lanlavel.douhua.ui.modul2.Dingyue.GuanzhuFragment;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.welcome.WelcomeActivity;
import com.lanlavel.gmimlib.uikit.GMIMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;
import stubserver.ChatRoutes;
import stubserver.CircleRoutes;
import stubserver.ImRelay;
import stubserver.Store;

import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.find;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.row;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.text;
import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed of subscribed topics and the recommended designers. */
public class CircleFollowTest extends AppTestBase {

    /** The session lives on in LoginHelperUtil's statics: leave the next test class a guest. */
    @After
    public void logOut() {
        LoginHelperUtil.saveLoginData(new LoginBean());
    }

    /** The circle tab's feed list, as the main screen shows it. */
    static RecyclerView circleFeed(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(2).performClick();
        // The tab click only queues the fragment switch; idling the main looper runs it so the
        // circle fragment exists before find searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        // The feed fragment sits inside the tab's fragment, so find recurses through child
        // fragment managers; if it found nothing it would return null and the next line would
        // throw.
        DouhuaCircleFragmentV1 feed = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV1.class);
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        // The feed arrives over the network, so the test polls for the full seeded count of eleven
        // (banner, menu, hot topics, six posts, designers row, footer) instead of idling once.
        waitUntil("the circle feed", () -> list.getAdapter().getItemCount() == 11);
        return list;
    }

    /** The feed's tool menu entry "订阅" (the menu row binds its menu once). */
    static View subscriptionsMenu(RecyclerView feed) {
        // Position 1 is the tool menu row; its nested menu list is bound once, so row reuses an
        // on-screen holder when there is one.
        RecyclerView menu = row(feed, 1).findViewById(R.id.menu_recycler);
        // Position 7 is the eighth menu entry, and the assert pins it to the subscription entry so
        // a reordered menu fails here rather than later.
        View item = row(menu, 7);
        assertEquals("订阅", text(item, R.id.menu_text));
        return item;
    }

    /**
     * Each call clicks the same entry again and builds a new screen from the started intent, so
     * the screen reads whatever session is saved at call time.
     */
    private static DingyueActivity openSubscriptions(MainActivity main, View item) {
        item.findViewById(R.id.menu_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DingyueActivity.class.getName(), open.getComponent().getClassName());
        DingyueActivity screen = Robolectric.buildActivity(DingyueActivity.class, open).setup().get();
        // Idling lets the screen's fragment attach and runs the work it posted during setup before
        // callers inspect its views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String emptyText(DingyueActivity screen) {
        TextView warn = screen.findViewById(R.id.warnning_tv);
        // Returns null when the warning view is absent or hidden, so a waitUntil comparing against
        // a message keeps polling until the empty state is actually shown.
        return warn == null || warn.getVisibility() != View.VISIBLE ? null : warn.getText().toString();
    }

    @Test
    public void subscriptionsShowThePostsOfTheSubscribedTopicsNewestFirst() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = subscriptionsMenu(circleFeed(main));
        // As a guest the not-logged-in message is already there after setup, with no network wait
        // needed.
        assertEquals("您还未登录哦", emptyText(openSubscriptions(main, feed)));

        // A newly added account has no subscriptions, so the server's answer is empty and the
        // screen shows its no-content message.
        Store.User me = server.store.addUser("13812340004", "pw");
        CircleFeedTest.logIn(me);
        DingyueActivity nothing = openSubscriptions(main, feed);
        waitUntil("no subscribed posts", () -> "没有检索出关注内容".equals(emptyText(nothing)));

        // subscribed (on the topic pages) to 水彩日常 and 国风插画
        CircleRoutes circle = CircleRoutes.of(server.store);
        // Subscribers are kept per topic id; computeIfAbsent creates the list the first time a
        // topic gains one, and a second call appends to it.
        circle.subscribers.computeIfAbsent("t2", k -> new ArrayList<>()).add(me.userid);
        circle.subscribers.computeIfAbsent("t3", k -> new ArrayList<>()).add(me.userid);
        DingyueActivity screen = openSubscriptions(main, feed);
        GuanzhuFragment fragment = (GuanzhuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView posts = fragment.getView().findViewById(R.id.id_recycler);
        waitUntil("the subscribed posts", () -> posts.getAdapter().getItemCount() == 4); // three posts, footer
        // The three expected titles come out newest first, and the order mixes both topics, so the
        // server merges the subscribed topics into one sorted list.
        assertEquals("#水彩日常#窗边的绣球花", text(row(posts, 0), R.id.title));
        assertEquals("#国风插画#月下听琴", text(row(posts, 1), R.id.title));
        assertEquals("#水彩日常#雨后的街角", text(row(posts, 2), R.id.title));
        assertEquals("青柠", text(row(posts, 2), R.id.nickname));
        // a post opens its detail
        row(posts, 1).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DouhuaCircleDetailActivityV1.class.getName(), detail.getComponent().getClassName());
        assertEquals("c5002", detail.getStringExtra("articleid"));
    }

    @Test
    public void aSubscribedVideoPostWithAnEmptyPictureListShowsItsVideo() {
        Store.User me = server.store.addUser("13812340006", "pw");
        CircleFeedTest.logIn(me);
        CircleRoutes.of(server.store).subscribers.computeIfAbsent("t2", k -> new ArrayList<>()).add(me.userid);
        // This post has an empty picture array and a video object, the case the row must handle
        // without a picture to show.
        server.store.articles.add(new JsonParser().parse("{\"articleid\":\"c5009\",\"menuid\":\"220001\",\"type\":4,"
                + "\"creator\":\"20002\",\"title\":\"#水彩日常#晨光\",\"createtime\":\"2024-06-11 12:00:00\",\"agreect\":0,"
                + "\"reviewct\":0,\"hitct\":0,\"imgsources\":[],\"videosources\":{\"url\":\"http://imgs.example/circle/c5009.mp4\"}}").getAsJsonObject());
        // The screen is opened directly, without the main screen, since only the subscription list
        // matters here.
        DingyueActivity screen = Robolectric.buildActivity(DingyueActivity.class).setup().get();
        GuanzhuFragment fragment = (GuanzhuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView posts = fragment.getView().findViewById(R.id.id_recycler);
        waitUntil("the subscribed posts", () -> posts.getAdapter().getItemCount() == 4); // three posts, footer
        // The row is bound before the restart, so its views keep what was bound from the added
        // post after the store is reset.
        View first = row(posts, 0);
        BackendServer.restart(); // the seed posts alone again, for the other cases
        assertEquals("#水彩日常#晨光", text(first, R.id.title));
        assertNotNull(first.findViewById(R.id.jz_video));
    }

    /** A subscribed post of one picture, this wide, made at this time. */
    private static void onePicturePost(String id, int width, String time) throws Exception {
        uploadPicture("circle/" + id + ".png", width, 100);
        server.store.articles.add(new JsonParser().parse("{\"articleid\":\"" + id + "\",\"menuid\":\"220001\",\"type\":4,"
                + "\"creator\":\"20002\",\"title\":\"#水彩日常#" + id + "\",\"createtime\":\"" + time + "\",\"agreect\":0,\"reviewct\":0,"
                + "\"hitct\":0,\"imgsources\":[{\"url\":\"http://imgs.example/circle/" + id + ".png\"}]}").getAsJsonObject());
    }

    @Test
    public void aReusedOnePictureRowShowsItsOwnPictureNotOneThatArrivesLate() throws Exception {
        Store.User me = server.store.addUser("13812340007", "pw");
        CircleFeedTest.logIn(me);
        CircleRoutes.of(server.store).subscribers.computeIfAbsent("t2", k -> new ArrayList<>()).add(me.userid);
        onePicturePost("c5011", 110, "2024-06-12 12:00:00");
        onePicturePost("c5012", 160, "2024-06-11 12:00:00");
        // the page in a host not yet drawn, so its list binds rows only when asked here
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().postCreate(null).resume().get();
        GuanzhuFragment fragment = new GuanzhuFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView posts = fragment.getView().findViewById(R.id.id_recycler);
        waitUntil("the subscribed posts", () -> posts.getAdapter().getItemCount() == 5); // four posts, footer
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = posts.getAdapter();
        // Both holders use the first row's view type: row is rebound back and forth, while other
        // only signals when c5011's picture download has finished.
        RecyclerView.ViewHolder row = a.createViewHolder(posts, a.getItemViewType(0)), other = a.createViewHolder(posts, a.getItemViewType(0));
        layOut(row.itemView);
        ImageView thumb = row.itemView.findViewById(R.id.thumb_img);
        // Binding to c5012 first and waiting puts its picture in memory, so the later rebind to it
        // needs no network wait.
        a.bindViewHolder(row, 1);
        waitUntil("c5012's picture", () -> thumb.getDrawable() != null);
        // a quick scroll: the row is bound to c5011, then to c5012 (in memory) before c5011's picture arrived
        a.bindViewHolder(row, 0);
        a.bindViewHolder(row, 1);
        a.bindViewHolder(other, 0);
        // Once other shows c5011's picture, any late delivery of that same picture to row would
        // also have happened by now.
        waitUntil("c5011's picture arrived", () -> ((ImageView) other.itemView.findViewById(R.id.thumb_img)).getDrawable() != null);
        BackendServer.restart(); // the seed posts alone again, for the other cases
        // 160 is c5012's width; 110 here would mean c5011's late picture overwrote the reused row.
        assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
    }

    private static View designer(RecyclerView list, String name) {
        // The loop stops one short of the item count to skip the footer row.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.name))) return row;
        }
        throw new AssertionError("no designer " + name);
    }

    @Test
    public void recommendedDesignersAreListedAndSayingHelloReachesTheDesigner() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = circleFeed(main);
        // Position 6 is the designers row in the seeded feed; its more button opens the full
        // designer list.
        row(feed, 6).findViewById(R.id.more_rl).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreDesignerActivity.class.getName(), open.getComponent().getClassName());
        MoreDesignerActivity more = Robolectric.buildActivity(MoreDesignerActivity.class, open).setup().get();
        RecyclerView list = more.findViewById(R.id.id_recycler);
        int designers = (int) server.store.users.values().stream().filter(u -> u.designer != null).count();
        assertTrue(designers > 1);
        // The list shows at most eight designers plus a footer: with three designers in the store
        // the count awaited is 4, with ten it is 9.
        waitUntil("the designers", () -> list.getAdapter().getItemCount() == Math.min(designers, 8) + 1);
        View first = designer(list, "青柠");
        assertEquals("24岁", text(first, R.id.left_age_iv));
        assertEquals("画水彩的青柠", text(first, R.id.sign_tv));
        first.findViewById(R.id.item_container).performClick();
        Intent personal = shadowOf(more).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // Tapping 青柠's row passes that user's id, 20001, as the profile to open.
        assertEquals("20001", personal.getStringExtra("userid"));
        // a guest who says hello is sent to log in
        first.findViewById(R.id.cp_chat_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // signed in (the start logs the chat client in), the hello goes to the designer's chat and the talk log
        Store.User me = server.store.addUser("13812340005", "pw");
        me.nick = "阿晴";
        CircleFeedTest.logIn(me);
        // Building the welcome screen runs the start-up path that logs the chat client in with the
        // session just saved.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The wait requires three things: the server issued an IM token, the client holds that
        // same token, and the relay lists the account as online.
        waitUntil("the IM login", () -> me.imtoken != null && me.imtoken.equals(GMIMClient.getImToken()) && server.im.online.containsKey(me.imaccid));
        designer(list, "墨白").findViewById(R.id.cp_chat_bt).performClick();
        assertEquals("你已成功跟‘画友’打招呼，赶紧去消息里看吧", ShadowToast.getTextOfLatestToast());
        // The greeting embeds the nickname set above, so a wrong nick would break the matches
        // below.
        String hello = "您好，我是 阿晴 ,很高兴在‘抖画’上认识您";
        waitUntil("the hello at the relay", () -> server.im.messages.stream().anyMatch(m -> "20002".equals(m.to) && m.dataContent.contains(hello)));
        // 20002 is the account behind 墨白's row; the first message relayed to it must come from the
        // new user's IM account.
        ImRelay.Relayed sent = server.im.messages.stream().filter(m -> "20002".equals(m.to)).findFirst().get();
        assertEquals(me.imaccid, sent.from);
        // The greeting is also written to the talk log, matched by recipient and exact text,
        // separately from the relay.
        waitUntil("the talk log", () -> ChatRoutes.talkLog.stream().anyMatch(r -> "20002".equals(r.get("toid")) && hello.equals(r.get("talktext"))));
    }
}
