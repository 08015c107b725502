/*
 * Publishes a wallpaper video linked to a goods and then a douhua video, both from the home
 * screen's post button. Clips are written into DeviceMedia's folder with set modified times and
 * durations, and the picker lists them. The post screen is reached through HomeFragmentV3, its
 * video comes back through a result from VideoSelectorActivity, and the linked goods comes back as
 * a new intent from the shop search. Each publish is checked through MineRoutes.last.videos and
 * through the bytes in the server's upload store. DeviceMedia.install() and logIn run before
 * anything else, and logOut runs at the end.
 */
package com.lanlavel.douhua.ui.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.extras.gallery.DeviceMedia;
import com.ixrorel.middleware.extras.gallery.videoselector.VideoSelectorActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.HomeFragmentV3;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.drawer.SearchStoreGoodActivity;
import com.lanlavel.douhua.ui.mine.drawer.SearchStoreResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.MineRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a wallpaper video with a linked goods, and a douhua video, from the home screen's post button. */
public class PostVideoWallpaperTest extends AppTestBase {

    /** A clip on the device (the picker lists the device's videos, newest first), with its duration. */
    private static void clip(String name, long taken, long durationMs) throws Exception {
        // The file goes into DeviceMedia.folder(), so DeviceMedia.install() has to run first.
        File f = new File(DeviceMedia.folder(), name);
        Files.write(f.toPath(), ("clip " + name).getBytes(StandardCharsets.UTF_8));
        // The modified time sets the picker order: sakura (2000000) is newer than cat (1000000),
        // so it comes first.
        f.setLastModified(taken);
        // Durations are stored by absolute path.
        DeviceMedia.durations.put(f.getAbsolutePath(), durationMs);
    }

    private static int rows(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        // Header and footer rows are both taken off; the cast assumes the adapter is
        // XRecyclerView's WrapAdapter.
        return a == null ? 0 : a.getItemCount() - ((com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) a).getHeadersCount()
                - ((com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) a).getFootersCount();
    }

    /** The post screen the home screen's post button opens, on the given page (0 douhua, 1 wallpaper). */
    private static ActivityController<PostVideoWallpaperActivity> open(int page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragmentV3()).commitNow();
        ((ViewPager) host.findViewById(R.id.myviewpager)).setCurrentItem(page);
        host.findViewById(R.id.right_bt).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PostVideoWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller, so the caller can deliver a new intent to the same activity.
        return Robolectric.buildActivity(PostVideoWallpaperActivity.class, intent).setup();
    }

    /** Picks the video at that place of the picker's grid (the camera tile comes first). */
    private static void pickVideo(PostVideoWallpaperActivity post, int place) {
        post.findViewById(R.id.add_video_bt).performClick();
        // The picker is started for a result.
        ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(VideoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(R.id.video_grid);
        // Three tiles: the camera tile and the two clips, so place 1 is sakura.mp4 and place 2 is
        // cat.mp4.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, place, place);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the post screen.
        shadowOf(post).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static JsonObject lastVideo() {
        List<JsonObject> videos = MineRoutes.last.videos;
        // The latest video the server recorded; this throws if none has been recorded.
        return videos.get(videos.size() - 1);
    }

    @Test
    public void wallpaperWithLinkedGoodsAndDouhuaArePublished() throws Exception {
        DeviceMedia.install();
        clip("sakura.mp4", 2000000L, 15000L);
        clip("cat.mp4", 1000000L, 8000L);
        Store.User me = MineHubTest.logIn("13900009101");
        // Storage permission is granted before the post screen lists videos.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<PostVideoWallpaperActivity> screen = open(1);
        PostVideoWallpaperActivity post = screen.get();
        assertTrue(withText(post.getWindow().getDecorView(), "发布壁纸视频") != null);
        View publish = post.findViewById(R.id.abs_titlebar_menu);
        // a title comes first, then a video
        publish.performClick();
        // With both fields empty, the title is the first thing checked.
        assertEquals("请填写标题哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.title)).setText("樱花壁纸");
        publish.performClick();
        assertEquals("请选择一个视频哦", ShadowToast.getTextOfLatestToast());
        pickVideo(post, 1);
        // With a video chosen, the add block is hidden.
        assertEquals(View.GONE, post.findViewById(R.id.add_ll).getVisibility());

        // link a goods: search the shop, and the goods chosen comes back to the post screen
        post.findViewById(R.id.goodinfo_ll).performClick();
        Intent search = shadowOf(post).getNextStartedActivity();
        // The goods search is started with type 2, and the extra is passed on to the result
        // screen.
        assertEquals(2, search.getIntExtra("type", -1));
        SearchStoreGoodActivity finder = Robolectric.buildActivity(SearchStoreGoodActivity.class, search).setup().get();
        ViewGroup bar = finder.findViewById(R.id.search_view);
        EditText box = null;
        // The search bar's text box is found among its touchable views and stays null if there is
        // none.
        for (View v : bar.getTouchables()) if (v instanceof EditText) box = (EditText) v;
        box.setText("手机壳");
        withText(bar, "搜索").performClick();
        Intent result = shadowOf(finder).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("type", -1));
        SearchStoreResultActivity found = Robolectric.buildActivity(SearchStoreResultActivity.class, result).setup().get();
        RecyclerView hits = found.findViewById(R.id.id_recycler);
        waitUntil("the goods found", () -> rows(hits) == 2);
        layOut(hits);
        int headers = ((com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) hits.getAdapter()).getHeadersCount();
        // headers + 1 is the second goods in the list.
        View row = hits.getLayoutManager().findViewByPosition(headers + 1);
        String goodsName = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
        row.findViewById(R.id.addtostore).performClick();
        Intent back = shadowOf(found).getNextStartedActivity();
        assertEquals(PostVideoWallpaperActivity.class.getName(), back.getComponent().getClassName());
        // The chosen goods comes back as a new intent to the same post activity, which fills in
        // the goods name.
        screen.newIntent(back);
        assertEquals(goodsName, ((TextView) post.findViewById(R.id.good_name)).getText().toString());

        int before = MineRoutes.last.videos.size();
        publish.performClick();
        waitUntil("published", () -> "视频发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isFinishing());
        assertEquals(before + 1, MineRoutes.last.videos.size());
        JsonObject v = lastVideo();
        // The wallpaper page publishes with menucode 901001, where the douhua page uses 301001.
        assertEquals("901001", v.get("menucode").getAsString());
        assertEquals("樱花壁纸", v.get("wordtxt").getAsString());
        assertEquals(me.userid, v.get("creator").getAsString());
        // The goods id from the returned intent is sent as "goodsid".
        assertEquals(back.getStringExtra("goodid"), v.get("goodsid").getAsString());
        String url = v.get("videourl").getAsString();
        assertEquals("clip sakura.mp4", new String(server.store.uploads.get(url.substring(url.indexOf('/', 8) + 1)).bytes, StandardCharsets.UTF_8));

        // the douhua page posts a douhua video, here without goods
        PostVideoWallpaperActivity douhua = open(0).get();
        assertTrue(withText(douhua.getWindow().getDecorView(), "发布抖画视频") != null);
        ((EditText) douhua.findViewById(R.id.title)).setText("猫猫动起来");
        pickVideo(douhua, 2);
        douhua.findViewById(R.id.abs_titlebar_menu).performClick();
        // This time the test waits for the screen to finish rather than for the success toast.
        waitUntil("published", () -> douhua.isFinishing());
        v = lastVideo();
        assertEquals("301001", v.get("menucode").getAsString());
        // With no goods linked, "goodsid" is left out.
        assertFalse(v.has("goodsid"));
        url = v.get("videourl").getAsString();
        assertEquals("clip cat.mp4", new String(server.store.uploads.get(url.substring(url.indexOf('/', 8) + 1)).bytes, StandardCharsets.UTF_8));
        // Logs out so that no login carries over.
        MineHubTest.logOut();
    }
}
