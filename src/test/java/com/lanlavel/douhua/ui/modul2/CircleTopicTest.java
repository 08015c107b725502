package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.modul2.theme.MoreHotThemeActivity;
import com.lanlavel.douhua.ui.modul2.theme.ThemeCircleListFragment;
import com.lanlavel.douhua.ui.modul2.theme.ThemeDetailActivity;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.CircleRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.find;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.row;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A topic page (subscribing, posting to the topic) and the hot topics with their search. */
public class CircleTopicTest extends AppTestBase {

    /** The session lives on in LoginHelperUtil's statics: leave the next test class a guest. */
    @After
    public void logOut() {
        LoginHelperUtil.saveLoginData(new LoginBean());
    }

    /** The circle tab's hot-topics row, as the feed shows it. */
    private static View hotTopicsRow(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouhuaCircleFragmentV1 feed = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV1.class);
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        waitUntil("the circle feed", () -> list.getAdapter().getItemCount() == 11);
        return row(list, 2);
    }

    private static JsonObject topic(String tagid) {
        for (JsonObject t : CircleRoutes.of(server.store).topics) if (tagid.equals(t.get("tagid").getAsString())) return t;
        throw new AssertionError(tagid);
    }

    @Test
    public void aHotTopicOpensItsPageWhereTheUserSubscribesAndPostsToIt() throws Exception {
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = hotTopicsRow(main).findViewById(R.id.hottag_recycler);
        View watercolour = row(topics, 2); // most subscribed first: 抖画打卡, 国风插画, 水彩日常
        assertEquals("水彩日常", text(watercolour, R.id.tagname));
        watercolour.findViewById(R.id.hottag_ll).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), open.getComponent().getClassName());

        ThemeDetailActivity page = Robolectric.buildActivity(ThemeDetailActivity.class, open).setup().get();
        RecyclerView posts = page.findViewById(R.id.id_recycler);
        waitUntil("the topic's posts", () -> posts.getAdapter().getItemCount() == 3); // two posts, footer
        finishRunningRequests(); // the topic's info, which the subscribe button needs, may answer after its posts
        assertEquals("#水彩日常", ((TextView) page.findViewById(R.id.nick_tv)).getText().toString());
        assertEquals("#水彩日常#窗边的绣球花", text(row(posts, 0), R.id.title));
        assertEquals("#水彩日常#雨后的街角", text(row(posts, 1), R.id.title));
        TextView subscribe = page.findViewById(R.id.dingyue_bt);
        subscribe.performClick(); // a guest is sent to log in
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Store.User me = server.store.addUser("13812340003", "pw");
        me.nick = "画画的小林";
        CircleFeedTest.logIn(me);
        subscribe.performClick();
        waitUntil("the subscription", () -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消订阅", subscribe.getText().toString());
        assertTrue(CircleRoutes.of(server.store).subscribers.get("t2").contains(me.userid));
        assertEquals(151, topic("t2").get("subct").getAsInt());
        subscribe.performClick();
        waitUntil("the cancelled subscription", () -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 订阅", subscribe.getText().toString());
        assertEquals(150, topic("t2").get("subct").getAsInt());

        // a post written from the topic page belongs to the topic and shows on it
        page.findViewById(R.id.et_bt).performClick();
        Intent write = shadowOf(page).getNextStartedActivity();
        assertEquals(PostDongtaiActivity.class.getName(), write.getComponent().getClassName());
        PostDongtaiActivity post = Robolectric.buildActivity(PostDongtaiActivity.class, write).setup().get();
        ((TextView) post.findViewById(R.id.content_et)).setText("晨光里的小雏菊");
        post.findViewById(R.id.abs_titlebar_menu).performClick();
        waitUntil("the post", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        PulltoRecyclerViewRefreshLayout pull = page.findViewById(R.id.refresh_layout);
        pull.setRefreshing(true); // pulled down
        page.onRefresh();
        waitUntil("the topic with the new post", () -> posts.getAdapter().getItemCount() == 4);
        assertFalse(pull.isRefreshing());
        pull.setLoading(true); // scrolled to the end: no more posts, and the spinner stops
        page.onLoad();
        waitUntil("the load-more answer", () -> !pull.isLoading());
        assertEquals(4, posts.getAdapter().getItemCount());
        assertEquals("#水彩日常#晨光里的小雏菊", text(row(posts, 0), R.id.title));
        assertEquals("画画的小林", text(row(posts, 0), R.id.nickname));
        server.store.articles.removeIf(a -> me.userid.equals(a.get("creator").getAsString()));

        // a topic that doesn't exist (a "#...#" in someone's title) can't be subscribed to
        ThemeDetailActivity unknown = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent().putExtra("themename", "没有的话题")).setup().get();
        RecyclerView none = unknown.findViewById(R.id.id_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        unknown.findViewById(R.id.dingyue_bt).performClick();
        assertEquals("无法获取订阅信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, none.getAdapter().getItemCount()); // the footer only
    }

    @Test
    public void moreHotTopicsListsThemAllAndSearchFindsOrOffersATopic() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        hotTopicsRow(main).findViewById(R.id.more_rl).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreHotThemeActivity.class.getName(), open.getComponent().getClassName());
        MoreHotThemeActivity more = Robolectric.buildActivity(MoreHotThemeActivity.class, open).setup().get();
        RecyclerView list = more.findViewById(R.id.id_recycler);
        waitUntil("the hot topics", () -> list.getAdapter().getItemCount() == 8); // seven topics, footer
        assertEquals("#抖画打卡", text(row(list, 0), R.id.themename));
        assertEquals("热度320", text(row(list, 0), R.id.hotrct));
        assertEquals("#板绘", text(row(list, 6), R.id.themename));

        // a search shows the topics holding the word, the exact one first
        EditText box = (EditText) ((ViewGroup) more.findViewById(R.id.searchview)).getChildAt(0);
        box.setText("水彩");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("#水彩", text(row(list, 0), R.id.themename)); // no such topic: offered as a new one
        assertEquals("#水彩日常", text(row(list, 1), R.id.themename));
        assertEquals("#水彩教程", text(row(list, 2), R.id.themename));
        box.setText("速写");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the second search", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.menuitem_ll).performClick();
        Intent topic = shadowOf(more).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("速写", topic.getStringExtra("themename"));
        // nothing found: the list is emptied
        box.setText("油画棒");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the empty search", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void loadingMoreAfterASearchAddsTheSearchsNextPage() {
        for (int i = 1; i <= 22; i++) { // 24 topics hold "水彩": a page of 20 and 4 on the next
            JsonObject t = new JsonObject();
            t.addProperty("tagid", "w" + i);
            t.addProperty("tagname", "水彩" + i);
            t.addProperty("menuid", "220");
            t.addProperty("subct", i);
            CircleRoutes.of(server.store).topics.add(t);
        }
        MoreHotThemeActivity more = Robolectric.buildActivity(MoreHotThemeActivity.class).setup().get();
        RecyclerView list = more.findViewById(R.id.id_recycler);
        waitUntil("the hot topics", () -> list.getAdapter().getItemCount() == 21); // a page of 20, footer
        EditText box = (EditText) ((ViewGroup) more.findViewById(R.id.searchview)).getChildAt(0);
        box.setText("水彩");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 22); // the offered topic, 20 hits, footer
        PulltoRecyclerViewRefreshLayout pull = more.findViewById(R.id.refresh_layout);
        pull.setLoading(true); // scrolled to the end
        more.onLoad();
        waitUntil("the next page", () -> !pull.isLoading());
        int shown = list.getAdapter().getItemCount();
        boolean allHits = true;
        for (int i = 0; i < shown - 1; i++) allHits &= text(row(list, i), R.id.themename).contains("水彩");
        BackendServer.restart(); // the seed topics alone again, for the other cases
        assertEquals(26, shown);
        assertTrue(allHits);
    }

    @Test
    public void aFailedLoadMoreOfATopicsPostsIsAskedForAgainWithoutSkippingAPage() {
        morePosts();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeCircleListFragment topic = new ThemeCircleListFragment();
        topic.setThemeName("水彩日常");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topic).commitNow();
        ListView posts = topic.getView().findViewById(R.id.mylist);
        waitUntil("the first page", () -> posts.getAdapter().getCount() == 4);

        // the list's bottom is reached with the network down, then again once it is back
        int errors = ShadowLog.getLogsForTag("error").size();
        server.stop();
        topic.loadMore();
        waitUntil("the failed load", () -> ShadowLog.getLogsForTag("error").size() > errors);
        server = BackendServer.start();
        morePosts();
        int answers = ShadowLog.getLogsForTag("response").size();
        topic.loadMore();
        waitUntil("the second answer", () -> ShadowLog.getLogsForTag("response").size() > answers);
        BackendServer.restart(); // the seed posts alone again, for the other cases
        assertEquals(6, posts.getAdapter().getCount());
    }

    @Test
    public void aTopicPageWithAdsOnAsksForAnAd() {
        // the online config names no reviewed version: ads are on
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("check_version", "0");
        ThemeDetailActivity page = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent().putExtra("themename", "水彩日常").putExtra("menuid", "220001")).setup().get();
        RecyclerView posts = page.findViewById(R.id.id_recycler);
        waitUntil("the topic's posts", () -> posts.getAdapter().getItemCount() == 3); // two posts, footer
        shadowOf(Looper.getMainLooper()).idle();
        // the ad SDK stand-in has no ad to give and says so: the page asked for one
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.msg.contains("没有广告时调用")));
    }

    @Test
    public void aReusedPictureRowOfATopicKeepsItsOwnPictureAndSizeWhenAnotherArrivesLate() throws Exception {
        // a topic of two one-picture posts: a tall picture (older) and a wide one (newer)
        picturePost("c5911", "2024-07-01 10:00:00", 100, 300);
        picturePost("c5912", "2024-07-02 10:00:00", 400, 100);
        // the page not yet drawn, so its list binds rows only when asked here
        ThemeDetailActivity page = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent().putExtra("themename", "晚到的图")).create().start().postCreate(null).resume().get();
        RecyclerView list = page.findViewById(R.id.id_recycler);
        waitUntil("the topic's posts", () -> list.getAdapter().getItemCount() == 3); // two posts, footer
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        int top = ((XRecyclerView.WrapAdapter) a).getHeadersCount(); // newest first: wide, tall
        RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(top)), other = a.createViewHolder(list, a.getItemViewType(top));
        ImageView thumb = row.itemView.findViewById(R.id.thumb_img);
        a.bindViewHolder(row, top + 1);
        waitUntil("the tall picture", () -> thumb.getDrawable() != null);
        // a quick scroll: the row is bound to the wide post, then to the tall one (in memory) before the wide picture arrived
        a.bindViewHolder(row, top);
        a.bindViewHolder(row, top + 1);
        a.bindViewHolder(other, top);
        waitUntil("the wide picture arrived", () -> ((ImageView) other.itemView.findViewById(R.id.thumb_img)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();
        server.store.articles.removeIf(p -> p.has("articleid") && p.get("articleid").getAsString().startsWith("c591")); // the seed posts alone again
        assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        assertEquals(100, thumb.getLayoutParams().width);
        assertEquals(300, thumb.getLayoutParams().height);
    }

    @Test
    public void aTopicHoldingAVideoPostShowsItsRows() {
        JsonObject video = null;
        for (JsonObject seed : server.store.articles) if (seed.has("articleid") && "c5008".equals(seed.get("articleid").getAsString())) video = seed.deepCopy();
        video.addProperty("articleid", "c5921");
        video.addProperty("title", "#有视频#扇面小品");
        server.store.articles.add(video);
        ThemeDetailActivity page = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent().putExtra("themename", "有视频")).setup().get();
        RecyclerView list = page.findViewById(R.id.id_recycler);
        waitUntil("the topic's post", () -> list.getAdapter().getItemCount() == 2); // the post, footer
        shadowOf(Looper.getMainLooper()).idle();
        server.store.articles.removeIf(p -> p.has("articleid") && "c5921".equals(p.get("articleid").getAsString()));
        assertEquals(2, list.getChildCount());
    }

    /** A post in the topic 晚到的图 with one picture of this size. */
    private static void picturePost(String id, String createtime, int width, int height) throws Exception {
        uploadPicture("circle/" + id + ".png", width, height);
        JsonObject picture = new JsonObject();
        picture.addProperty("url", "http://imgs.example/circle/" + id + ".png");
        picture.addProperty("imgurl", "http://imgs.example/circle/" + id + ".png");
        JsonObject a = null;
        for (JsonObject seed : server.store.articles) if (seed.has("articleid") && "c5002".equals(seed.get("articleid").getAsString())) a = seed.deepCopy();
        a.addProperty("articleid", id);
        a.addProperty("title", "#晚到的图#" + id);
        a.addProperty("createtime", createtime);
        a.add("imgsources", new JsonArray());
        a.getAsJsonArray("imgsources").add(picture);
        server.store.articles.add(a);
    }

    /** Four more posts in 水彩日常 (six in all): a page of 4 and 2 on the next. */
    private static void morePosts() {
        JsonObject seed = null;
        for (JsonObject a : server.store.articles) if (a.has("articleid") && "c5001".equals(a.get("articleid").getAsString())) seed = a;
        for (int i = 1; i <= 4; i++) {
            JsonObject a = seed.deepCopy();
            a.addProperty("articleid", "c590" + i);
            server.store.articles.add(a);
        }
    }
}
