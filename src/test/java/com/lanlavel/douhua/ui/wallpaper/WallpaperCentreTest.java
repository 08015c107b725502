package com.lanlavel.douhua.ui.wallpaper;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.HomeListBean;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.LookStaticWallpaperActivity;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.StaticWallpaperListFragment;
import com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view.StaticWallpaperWrap;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stubserver.MineRoutes;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper centre; static wallpapers browsed by category, opened and liked. */
public class WallpaperCentreTest extends AppTestBase {

    private static void views(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static List<View> shown(View root, int id) {
        // lets the next frame lay out what the answers changed (frames wait for the clock)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        List<View> out = new ArrayList<>();
        views(root, id, out);
        return out;
    }

    /** The category pages of the static tab, in tab order. */
    private static List<Fragment> lists(Fragment all) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : all.getChildFragmentManager().getFragments()) if (f instanceof StaticWallpaperListFragment) out.add(f);
        return out;
    }

    /** The rows of a category page's list (its load-more footer left out). */
    private static int rows(Fragment list) {
        android.support.v7.widget.RecyclerView r = list.getView().findViewById(R.id.id_recycler);
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount() - 1;
    }

    private static JsonObject article(String id) {
        for (JsonObject a : server.store.articles) if (id.equals(a.get("articleid").getAsString())) return a;
        throw new AssertionError(id);
    }

    @Test
    public void staticWallpapersListByCategoryOpenAndLike() {
        MineHubTest.logOut();
        // the tool grid, the douhua feed and the circle menu all start it with a plain intent
        MoreWallpaperActivity centre = Robolectric.buildActivity(MoreWallpaperActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        Fragment all = centre.getSupportFragmentManager().getFragments().get(0);
        // "全部" plus the server's categories; the "全部" page lists every static wallpaper, newest first
        // "全部" lists every static wallpaper, newest first, and the next tab ("风景") that category's three
        waitUntil("static wallpapers", () -> lists(all).size() == 2 && rows(lists(all).get(0)) + rows(lists(all).get(1)) == 8);
        Fragment everything = rows(lists(all).get(0)) == 5 ? lists(all).get(0) : lists(all).get(1);
        assertEquals(5, rows(everything));
        List<String> tabs = new ArrayList<>();
        for (View t : shown(root, -1)) if (t instanceof TextView) tabs.add(((TextView) t).getText().toString());
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("全部", "风景", "动漫", "静态", "动态")));

        shown(everything.getView(), R.id.pic).get(1).performClick();
        Intent look = shadowOf(centre).getNextStartedActivity();
        assertEquals(LookStaticWallpaperActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("w7004", look.getStringExtra("firstWallpaperId"));
        assertEquals("221", look.getStringExtra("menuid"));

        // the viewer starts at the wallpaper clicked; liking it logged out leads to the login
        LookStaticWallpaperActivity viewer = Robolectric.buildActivity(LookStaticWallpaperActivity.class, look).setup().get();
        View vroot = viewer.getWindow().getDecorView();
        waitUntil("viewer", () -> shown(vroot, R.id.indroduce).size() > 0);
        assertEquals("猫咪午后", ((TextView) shown(vroot, R.id.indroduce).get(0)).getText().toString());
        // its picture (the stand-in's placeholder) shows; setting it as the wallpaper fetches it again and
        // hands it to WallpaperManager, which Robolectric can't load under SDK 35 (see README)
        android.widget.ImageView cover = (android.widget.ImageView) shown(vroot, R.id.coverImg).get(0);
        waitUntil("the picture", () -> cover.getDrawable() != null);
        assertEquals(240, cover.getDrawable().getIntrinsicWidth());
        View setIt = shown(vroot, R.id.wallpaper_bt).get(0);
        Throwable noManager = assertThrows(NoClassDefFoundError.class, () -> { setIt.performClick(); shown(vroot, -1); });
        assertTrue(java.util.Arrays.stream(noManager.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(
                "com.lanlavel.douhua.ui.wallpaper.staticwallpaper.view.StaticWallpaperWrap") && f.getMethodName().equals("onResourceReady")));
        shown(vroot, R.id.btn_zan).get(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        Store.User me = MineHubTest.logIn("13900009001");
        int before = article("w7004").get("agreect").getAsInt();
        shown(vroot, R.id.btn_zan).get(0).performClick();
        waitUntil("like stored", () -> article("w7004").get("agreect").getAsInt() == before + 1);
        assertEquals(String.valueOf(before + 1), ((TextView) shown(vroot, R.id.zan).get(0)).getText().toString());
        assertTrue(article("w7004").getAsJsonArray("agreedby").toString().contains(me.userid));
        MineHubTest.logOut();
    }

    @Test
    public void viewerOpenedAtTheSecondToLastOfItsPagePagesOn() {
        // w7003 is the third of "全部" (newest first): the viewer's first page of four keeps it and w7002,
        // with no second-to-last page to swipe to, so the next page (w7001) is fetched at once
        LookStaticWallpaperActivity viewer = Robolectric.buildActivity(LookStaticWallpaperActivity.class, new Intent()
                .putExtra("pageNum", 0).putExtra("firstWallpaperId", "w7003").putExtra("menuid", "221")).setup().get();
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.viewPager);
        waitUntil("the next page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }

    @Test
    public void aCardShowingAnotherWallpaperOpensNoProductOfTheOneBefore() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        StaticWallpaperWrap card = (StaticWallpaperWrap) LayoutInflater.from(host).inflate(R.layout.item_static_wallpaper_wrap, null);
        String pic = "\"imgsources\":[{\"url\":\"http://imgs.example/wallpaper/w7001.jpg\"}]";
        card.loadData(new Gson().fromJson("{" + pic + ",\"goodsdata\":{\"goodsid\":\"g1002\"}}", HomeListBean.class));
        waitUntil("the first wallpaper's product", () -> card.getProductDetailBean() != null);
        // the next wallpaper's product is not (or not yet) known to the shop
        card.loadData(new Gson().fromJson("{" + pic + ",\"goodsdata\":{\"goodsid\":\"g9999\"}}", HomeListBean.class));
        card.findViewById(R.id.goodinfo_ll).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** The one player view, in the wrap of the video on screen. */
    private static VideoPlayView player(View v) {
        if (v instanceof VideoPlayView) return (VideoPlayView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (player(((ViewGroup) v).getChildAt(i)) != null) return player(((ViewGroup) v).getChildAt(i));
        return null;
    }

    @After
    public void noMoreMedia() {
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void videoWallpapersPlayNewestFirstAndLike() {
        MineHubTest.logOut();
        // every clip "decodes" as 6 s of video whose first frame shows at once; the newest one sells a goods
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(6000, 0);
            info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        MineRoutes.last.videos.stream().filter(v -> "v9003".equals(v.get("id").getAsString())).findFirst().get().addProperty("goodsid", "g1001");
        MoreWallpaperActivity centre = Robolectric.buildActivity(MoreWallpaperActivity.class).setup().get();
        Fragment videos = centre.getSupportFragmentManager().getFragments().get(1);
        assertTrue(videos instanceof WallpaperFragment);
        // behind the static tab the videos load but don't play
        MyWallpaperVideoPlayFragment pages = (MyWallpaperVideoPlayFragment) videos.getChildFragmentManager().findFragmentById(R.id.replaced);
        waitUntil("video wallpapers behind", () -> pages.getCurWrap() != null && player(pages.getCurWrap()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse(player(pages.getCurWrap()).isPlaying());
        assertFalse("手绘女生头像01号".contentEquals(((TextView) pages.getCurWrap().findViewById(R.id.product_title)).getText()));
        shown(centre.getWindow().getDecorView(), -1).stream().filter(v -> v instanceof TextView
                && "动态".contentEquals(((TextView) v).getText())).findFirst().get().performClick();
        // the pager's first page is the newest video wallpaper
        waitUntil("video wallpapers", () -> {
            for (View v : shown(videos.getView(), R.id.indroduce)) if ("樱花飘落".contentEquals(((TextView) v).getText())) return true;
            return false;
        });
        View wrap = null;
        for (View v : shown(videos.getView(), R.id.indroduce)) if ("樱花飘落".contentEquals(((TextView) v).getText())) wrap = v;
        while (!(wrap instanceof com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap)) wrap = (View) wrap.getParent();
        // shown, it plays, and half-way through its goods shows
        View shownWrap = wrap;
        waitUntil("playing", () -> player(shownWrap) != null && player(shownWrap).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        waitUntil("the goods", () -> "手绘女生头像01号".equals(((TextView) shownWrap.findViewById(R.id.product_title)).getText().toString()));
        View zan = shown(wrap, R.id.btn_zan).get(0);
        // liking needs a login
        zan.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        Store.User me = MineHubTest.logIn("13900009002");
        zan.performClick();
        waitUntil("like stored", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v9003"));
        zan.performClick();
        waitUntil("like taken back", () -> !MineRoutes.last.videoAgrees.contains(me.userid + "/v9003"));
        MineHubTest.logOut();
    }
}
