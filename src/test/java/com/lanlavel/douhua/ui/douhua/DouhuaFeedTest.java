package com.lanlavel.douhua.ui.douhua;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.douhua.story.StoryPlayActivity;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubserver.MineRoutes;
import stubserver.Store;
import stubserver.VideoRoutes;
import stubserver.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The douhua short-video feed, the home page of the legacy main screen (started by intent: nothing leads to it). */
public class DouhuaFeedTest extends AppTestBase {

    /** The feed inside the home tab of the legacy main screen. */
    private static DouhuaFragmentV2 feed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            DouhuaFragmentV2 hit = find(f);
            if (hit != null) return hit;
        }
        throw new AssertionError("no douhua feed");
    }

    private static DouhuaFragmentV2 find(Fragment f) {
        if (f instanceof DouhuaFragmentV2) return (DouhuaFragmentV2) f;
        if (!f.isAdded()) return null;
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            DouhuaFragmentV2 hit = find(c);
            if (hit != null) return hit;
        }
        return null;
    }

    private static DouhuaVideoPlayFragment pages(DouhuaFragmentV2 feed) {
        return (DouhuaVideoPlayFragment) feed.getChildFragmentManager().findFragmentById(R.id.replaced);
    }

    private static String text(VideoPlayWrap wrap, int id) {
        return ((TextView) wrap.findViewById(id)).getText().toString();
    }

    @After
    public void noMoreMedia() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void feedPlaysNewestFirstAndTakesLikesCommentsBuysStoriesAndWallpapers() {
        MineHubTest.logOut();
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("newPeopleRed", "1");
        Store.User me = MineHubTest.logIn("13900009201");
        // every clip "decodes" as 6 s of video
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        DouhuaVideoPlayFragment pages = pages(feed(main));
        waitUntil("the feed", () -> pages.getVideoPlayAdapter() != null && pages.getVideoPlayAdapter().getCurWrap() != null);
        // the douhua menu's videos, newest first
        assertEquals(6, pages.getVideoPlayAdapter().getCount());
        VideoPlayWrap wrap = pages.getVideoPlayAdapter().getCurWrap();
        assertEquals("手绘头像的过程", text(wrap, R.id.indroduce));

        // like
        wrap.findViewById(R.id.btn_zan).performClick();
        assertEquals("7", text(wrap, R.id.zan));
        waitUntil("the like", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v9101"));

        // half-way through the video its linked goods shows; it opens the goods page with the video's author as designer,
        // and the watch timer (3 s for the brushVideo task) pays its reward
        WalletRoutes wallet = WalletRoutes.current;
        int coins = wallet.balance(me.userid, "PJIFEN");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil("the goods", () -> "手绘女生头像01号".equals(text(wrap, R.id.product_title)));
        waitUntil("the reward", () -> wallet.balance(me.userid, "PJIFEN") == coins + 5);
        wrap.findViewById(R.id.buy_dialog).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("g1001", buy.getStringExtra("productid"));
        assertEquals("10002", buy.getStringExtra("designerid"));

        // comment: an empty one is refused, a text is sent and counted
        wrap.findViewById(R.id.btn_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) feed(main).getChildFragmentManager().findFragmentByTag("mDouhuaCommentDialog");
        waitUntil("the empty sheet", () -> sheet.getView() != null && sheet.getView().findViewById(R.id.empty_ll).getVisibility() == android.view.View.VISIBLE);
        sheet.getView().findViewById(R.id.input_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("LovewallSumbCommentDialog");
        input.getView().findViewById(R.id.send_bt).performClick();
        assertEquals("评论不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) input.getView().findViewById(R.id.comment_et)).setText("求教程");
        input.getView().findViewById(R.id.send_bt).performClick();
        waitUntil("the comment", () -> "1条评论".equals(((TextView) sheet.getView().findViewById(R.id.title_tv)).getText().toString()));
        assertEquals("1", text(wrap, R.id.comment));
        VideoRoutes video = VideoRoutes.of(server.store);
        assertEquals("v9101", video.videoReviews.get(video.videoReviews.size() - 1).get("videoid").getAsString());
        sheet.dismiss();

        // set as live wallpaper: the video is downloaded and handed to the live wallpaper
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        wrap.findViewById(R.id.wallpaper_bt).performClick();
        Intent[] preview = new Intent[1];
        waitUntil("the live wallpaper preview", () -> (preview[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview[0].getAction());

        // an episode of a story: its story button opens the story at that episode
        pages.getVideoPlayAdapter();
        ((android.support.v4.view.ViewPager) pages.getView().findViewById(R.id.viewPager)).setCurrentItem(5);
        waitUntil("the episode", () -> "第三集：晚上".equals(text(pages.getVideoPlayAdapter().getCurWrap(), R.id.indroduce)));
        VideoPlayWrap episode = pages.getVideoPlayAdapter().getCurWrap();
        episode.findViewById(R.id.video_set_rl).performClick();
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryPlayActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("s1", story.getStringExtra("storyid"));
        assertEquals("v8003", story.getStringExtra("videoid"));
        assertEquals(2, story.getIntExtra("index", -1));
        assertEquals(1, story.getIntExtra("totalPage", -1)); // three episodes: one page of 12
        MineHubTest.logOut();
    }

    private static long paid(WalletRoutes wallet, Store.User me, String task) {
        return wallet.dones.stream().filter(d -> me.userid.equals(d.userid) && task.equals(d.taskno)).count();
    }

    /** The red packet dialog on screen, if any (the first start also shows the user agreement). */
    private static Dialog redPacket() {
        Dialog hit = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.iv_open) != null) hit = d;
        return hit;
    }

    @Test
    public void newUserRedPacketLeadsToLoginThenPaysOnce() {
        MineHubTest.logOut();
        // the first start shows the red packet to everyone; opening it needs a login
        MainActivity first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog packet = redPacket();
        assertNotNull(packet);
        assertEquals("新人登录，领取金币直接兑现", ((TextView) packet.findViewById(R.id.tv_msg)).getText().toString());
        packet.findViewById(R.id.iv_open).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!packet.isShowing());

        // logged in, the next start offers the task's reward and opening it pays it
        Store.User me = MineHubTest.logIn("13900009202");
        WalletRoutes wallet = WalletRoutes.current;
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitUntil("the reward offered", () -> redPacket() != null && redPacket() != packet);
        Dialog offer = redPacket();
        assertEquals("领取红包，得88枚金币奖励", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
        offer.findViewById(R.id.iv_open).performClick();
        // (the feed's watch timer may pay its own reward meanwhile)
        waitUntil("the reward paid", () -> paid(wallet, me, "newPeopleRed") == 1 && !offer.isShowing());
        assertTrue(wallet.flows.stream().anyMatch(f -> me.userid.equals(f.userid) && f.coinamount == 88));

        // once paid, no red packet any more (the second start's screen may still hold one of its own)
        java.util.List<Dialog> shownBefore = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        MainActivity third = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        DouhuaVideoPlayFragment pages = pages(feed(third));
        waitUntil("the feed", () -> pages.getVideoPlayAdapter() != null && pages.getVideoPlayAdapter().getCurWrap() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(redPacket() == null || shownBefore.contains(redPacket()));
        assertEquals(1, paid(wallet, me, "newPeopleRed"));
        MineHubTest.logOut();
    }

    /** The older douhua pager (unreferenced: hosted as its home pages would host it), two videos a page. */
    @Test
    public void olderPagerAsksForTheAgreementThenPagesLikesAndBuys() {
        MineHubTest.logOut();
        com.ixrorel.appframe.cache.ACache.get(RuntimeEnvironment.getApplication()).remove("logined");
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        DouhuaFragment pager = new DouhuaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // nothing loads before the user agreement is accepted
        DialogFragment agree = (DialogFragment) pager.getChildFragmentManager().findFragmentByTag("mAgreeDialog");
        agree.getView().findViewById(R.id.sure_btn).performClick();
        cn.youngkaaa.yviewpager.YViewPager pages = pager.getView().findViewById(R.id.viewpager);
        waitUntil("the first page", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        DouhuaItemFragment first = item(pager, 0);
        assertEquals("手绘头像的过程", ((TextView) first.getView().findViewById(R.id.indroduce)).getText().toString());

        // like; taking it back logged out leads to the login instead
        Store.User me = MineHubTest.logIn("13900009203");
        TextView likes = first.getView().findViewById(R.id.love_tv);
        int before = Integer.parseInt(likes.getText().toString());
        first.getView().findViewById(R.id.love).performClick();
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        waitUntil("the like", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v9101"));
        MineHubTest.logOut();
        first.getView().findViewById(R.id.love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MineRoutes.last.videoAgrees.contains(me.userid + "/v9101"));

        // its goods shows after two seconds of play and opens the goods page
        waitUntil("the goods", () -> "手绘女生头像01号".equals(((TextView) first.getView().findViewById(R.id.product_title)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.view.View buy = first.getView().findViewById(R.id.buy_dialog);
        assertEquals(android.view.View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent goods = shadowOf(host).getNextStartedActivity();
        assertEquals(com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1001", goods.getStringExtra("productid"));

        // reaching the last video of the page loads the next page
        pages.setCurrentItem(1);
        waitUntil("the next page", () -> pages.getAdapter().getCount() == 4);
        assertEquals("猫猫动起来", ((TextView) item(pager, 2).getView().findViewById(R.id.indroduce)).getText().toString());
        MineHubTest.logOut();
    }

    private static DouhuaItemFragment item(DouhuaFragment pager, int i) {
        cn.youngkaaa.yviewpager.YViewPager pages = pager.getView().findViewById(R.id.viewpager);
        return (DouhuaItemFragment) ((DouhuaFragment.FragmentAdapter) pages.getAdapter()).getItem(i);
    }
}
