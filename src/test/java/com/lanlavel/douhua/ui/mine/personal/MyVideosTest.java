package com.lanlavel.douhua.ui.mine.personal;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoCommentDialog;
import com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoItemFragment;
import com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoSumbCommentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.CircleRoutes;
import stubserver.MineRoutes;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's mini-videos (liked and set as the live wallpaper), the gift-video pager. */
public class MyVideosTest extends AppTestBase {

    private static void views(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The shown views of that id, after the next frame has laid out what the answers changed. */
    public static List<View> shown(View root, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        List<View> out = new ArrayList<>();
        views(root, id, out);
        return out;
    }

    public static String text(View root, int id) {
        List<View> v = shown(root, id);
        return v.isEmpty() ? null : ((TextView) v.get(0)).getText().toString();
    }

    /** MyVideoFragment is only a field of the personal page: shown here on its own for that user. */
    private static MyVideoFragment videosOf(String userid) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyVideoFragment f = new MyVideoFragment();
        f.setUserid(userid);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void myVideosOpenAtTheOneClickedThenLikeAndSetAsLiveWallpaper() throws Exception {
        MineHubTest.logOut();
        // a user with no videos gets the empty note
        Store.User nobody = server.store.addUser("13900010501", "pw");
        MyVideoFragment none = videosOf(nobody.userid);
        waitUntil("the empty note", () -> "这位‘画友’没发视频".equals(text(none.getView(), R.id.warnning_tv)));

        // 10001's three videos, newest first
        MyVideoFragment mine = videosOf("10001");
        GridView grid = mine.getView().findViewById(R.id.mylist);
        waitUntil("the videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        MineHubTest.layOut(grid);
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.love_num)).getText().toString());
        assertEquals("7", ((TextView) grid.getChildAt(1).findViewById(R.id.love_num)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.container).performClick();
        Intent open = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(MyVideoPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("v3003", open.getStringExtra("videoid"));
        assertEquals("10001", open.getStringExtra("userid"));

        // the player starts at the video clicked
        MyVideoPlayActivity player = Robolectric.buildActivity(MyVideoPlayActivity.class, open).setup().get();
        View root = player.getWindow().getDecorView();
        waitUntil("the player", () -> "动态壁纸一号".equals(text(root, R.id.indroduce)));

        // liking needs a login; then the like is kept
        shown(root, R.id.btn_zan).get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        Store.User me = MineHubTest.logIn("13900010502");
        shown(root, R.id.btn_zan).get(0).performClick();
        waitUntil("the like stored", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v3003"));

        // set as wallpaper: the video is downloaded into the wallpaper cache and the live wallpaper preview opens
        byte[] video = "not really an mp4".getBytes(StandardCharsets.UTF_8);
        server.store.uploads.put("video/3003.mp4", new BackendServer.Part("3003.mp4", video));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shown(root, R.id.wallpaper_bt).get(0).performClick();
        File cached = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(MineRoutes.FILE_HOST + "video/3003.mp4"));
        Intent[] preview = new Intent[1];
        waitUntil("the wallpaper preview", () -> (preview[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview[0].getAction());
        assertEquals(video.length, cached.length());
        MineHubTest.logOut();
    }

    /** The gift-video pager at one of 10001's video posts, started with the extras its code reads (the tapped post as JSON). */
    private static com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoPlayerActivity openGiftPager(String articleid) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoPlayerActivity.class)
                .putExtra("userid", "10001").putExtra("videoData", article(articleid).toString()).putExtra("pageNum", 0);
        return Robolectric.buildActivity(com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoPlayerActivity.class, start).setup().get();
    }

    private static com.google.gson.JsonObject article(String id) {
        for (com.google.gson.JsonObject a : server.store.articles) if (id.equals(a.get("articleid").getAsString())) return a;
        throw new AssertionError(id);
    }

    @Test
    public void giftVideoPagerStartsAtTheVideoGivenPagesOnLikesAndComments() {
        MineHubTest.logOut();
        // two comments on the post to be opened
        List<com.google.gson.JsonObject> reviews = CircleRoutes.of(server.store).reviews;
        for (String[] r : new String[][]{{"20001", "颜色好舒服"}, {"20003", "下次带上我"}}) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("reviewid", server.store.newId());
            o.addProperty("articleid", "a1006");
            o.addProperty("creator", r[0]);
            o.addProperty("txtformat", 1);
            o.addProperty("text", r[1]);
            o.addProperty("createtime", "2024-06-07 10:00:00");
            reviews.add(o);
        }
        article("a1006").addProperty("reviewct", 2);
        // nothing calls its start helper: it is started with the extras its code reads, the tapped post as JSON
        com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoPlayerActivity pager = openGiftPager("a1006");
        android.support.v4.view.ViewPager vp = pager.findViewById(R.id.viewpager);
        // 10001's video posts two a page, newest first: the one given, then the next; the last page comes on reaching the end
        waitUntil("the first page", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        View root = pager.getWindow().getDecorView();
        waitUntil("the title", () -> "周末一起去写生".equals(text(root, R.id.indroduce)));
        vp.setCurrentItem(1, false);
        waitUntil("the next page", () -> vp.getAdapter().getCount() == 3);
        vp.setCurrentItem(0, false);

        // liking needs a login; then the like is kept on the post
        int before = article("a1006").get("agreect").getAsInt();
        shown(root, R.id.love).get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        Store.User me = MineHubTest.logIn("13900010601");
        // the logged-out tap did not keep the heart checked: the next tap likes
        shown(root, R.id.love).get(0).performClick();
        waitUntil("the like stored", () -> article("a1006").get("agreect").getAsInt() == before + 1);
        assertTrue(article("a1006").getAsJsonArray("agreedby").toString().contains(me.userid));

        // the comment sheet lists the post's comments newest first; an empty text is refused, a new one is kept and shown on top
        shown(root, R.id.comment).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyVideoCommentDialog sheet = null;
        for (android.support.v4.app.Fragment f : pager.getSupportFragmentManager().getFragments())
            if (f instanceof MyVideoItemFragment && ((MyVideoItemFragment) f).mMakeOrderDialog != null) sheet = ((MyVideoItemFragment) f).mMakeOrderDialog;
        View list = sheet.getView();
        waitUntil("the comments", () -> "[下次带上我, 颜色好舒服]".equals(texts(list, R.id.content_text_tv).toString()));
        assertEquals("[糖糖, 青柠]", texts(list, R.id.tv_upname).toString());
        assertEquals("2条评论", text(list, R.id.title_tv));
        list.findViewById(R.id.input_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyVideoSumbCommentDialog input = (MyVideoSumbCommentDialog) sheet.getChildFragmentManager().findFragmentByTag("LovewallSumbCommentDialog");
        input.getView().findViewById(R.id.send_bt).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.getView().findViewById(R.id.comment_et)).setText("我也想去");
        input.getView().findViewById(R.id.send_bt).performClick();
        waitUntil("the comment shown", () -> "3条评论".equals(text(list, R.id.title_tv)));
        assertEquals("[我也想去, 下次带上我]", texts(list, R.id.content_text_tv).subList(0, 2).toString()); // on top (the sheet has room for two)
        assertEquals("3", text(root, R.id.comment));
        assertEquals(3, article("a1006").get("reviewct").getAsInt());
        com.google.gson.JsonObject sent = reviews.get(reviews.size() - 1);
        assertEquals("[a1006, 我也想去, " + me.userid + "]", java.util.Arrays.asList(sent.get("articleid").getAsString(), sent.get("text").getAsString(), sent.get("creator").getAsString()).toString());
        MineHubTest.logOut();
    }

    /** Opened at the second video of its page: the page's other video still follows it. */
    @Test
    public void giftVideoPagerKeepsThePagesOtherVideo() {
        MineHubTest.logOut();
        com.lanlavel.douhua.ui.mine.personal.giftvideo.MyVideoPlayerActivity pager = openGiftPager("a1004");
        android.support.v4.view.ViewPager vp = pager.findViewById(R.id.viewpager);
        // page 0 of 10001's video posts is [a1006, a1004]: the one opened, then a1006
        waitUntil("the first page", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);
        android.support.v4.app.Fragment next = ((cn.youngkaaa.yviewpager.YFragmentStatePagerAdapter) vp.getAdapter()).getItem(1);
        waitUntil("a1006 after it", () -> next.getView() != null && "周末一起去写生".equals(text(next.getView(), R.id.indroduce)));
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : shown(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }
}
