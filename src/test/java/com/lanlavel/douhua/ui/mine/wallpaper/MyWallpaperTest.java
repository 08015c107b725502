/*
 * Drives the my-videos-and-wallpapers screen through its three kinds of page. One tab holds the
 * user's own videos from the server, one the wallpapers downloaded into the video cache directory,
 * and one the device's videos, read from a MediaStore provider that the test registers. addVideo
 * seeds videos into MineRoutes.last.videos, and their bytes or pictures go into the store's
 * uploads under the key their videourl names, so downloads and thumbnails are served by the local
 * server. The first test follows a video from the list to the player to the wallpaper preview,
 * finds the cached file in the download tab, and recreates the screen. The second binds one row
 * holder to several videos in turn to check its thumbnail.
 */
package com.lanlavel.douhua.ui.mine.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.mine.MineActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.wallpaper.localwallpaperplayer.LocalWallpaperPlayActivity;
import com.lanlavel.douhua.ui.wallpaper.MyWallpaperPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.common.util.MD5;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.MineRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static com.lanlavel.douhua.ui.mine.personal.MyVideosTest.shown;
import static com.lanlavel.douhua.ui.mine.personal.MyVideosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My videos and wallpapers: my douhua videos from the server, downloaded wallpapers, the device's videos. */
public class MyWallpaperTest extends AppTestBase {

    /** The device's video store: two videos, one of them not an mp4. */
    public static class DeviceVideos extends ContentProvider {
        /**
         * Static so the test can set it before the provider is registered; every query reads it
         * afresh.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the URI, selection or order, gets the same two rows.
            // MatrixCursor.addRow throws unless the caller's projection has exactly four columns,
            // which are filled in the order path, name, size and id.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{path, "trip.mp4", 200L, 1L});
            // A non-mp4 file, which the device tab must leave out.
            c.addRow(new Object[]{"/sdcard/DCIM/clip.3gp", "clip.3gp", 100L, 2L});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Clicks the hub's "我的抖画视频" row and opens the screen it starts. */
    private static MyWallpaperActivity open(MineActivity hub) {
        ((View) withText(hub.findViewById(R.id.recyclerview_type), "我的抖画视频").getParent()).performClick();
        // Every call builds a new screen from the intent the hub's row click started.
        return Robolectric.buildActivity(MyWallpaperActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    /**
     * The menucode decides which tab a video falls in: "301001" videos are listed in the first
     * tab, while m702 with "901001" is not.
     */
    private static void addVideo(Store.User u, String id, String menucode, String words, String time) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("creator", u.userid);
        v.addProperty("menucode", menucode);
        v.addProperty("wordtxt", words);
        // The URL is FILE_HOST + "video/<id>.mp4", which is the same key the tests use to put
        // bytes or pictures into the store's uploads.
        v.addProperty("videourl", MineRoutes.FILE_HOST + "video/" + id + ".mp4");
        v.addProperty("createtime", time);
        v.addProperty("agreect", 3);
        MineRoutes.last.videos.add(v);
    }

    /** Rows of a refreshable list without its header and load-more footer rows. */
    private static int rows(Fragment f) {
        RecyclerView r = f.getView().findViewById(R.id.id_recycler);
        // Returns 0 until the wrapper adapter is installed, so a wait can poll before the list has
        // loaded instead of failing on the cast.
        if (!(r.getAdapter() instanceof XRecyclerView.WrapAdapter)) return 0;
        XRecyclerView.WrapAdapter rows = (XRecyclerView.WrapAdapter) r.getAdapter();
        return rows.getItemCount() - rows.getHeadersCount() - rows.getFootersCount();
    }

    /** The local tabs' pages in the order the pager made them ("下载的壁纸", then "本机视频"). */
    private static List<Fragment> locals(MyWallpaperActivity screen) {
        List<Fragment> out = new ArrayList<>();
        // Filters by fragment type, so the order of the fragment manager's list decides which
        // index is which tab.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof MyLocalWallpaperFragment) out.add(f);
        return out;
    }

    private static RecyclerView list(Fragment f) {
        RecyclerView r = f.getView().findViewById(R.id.id_recycler);
        // The recycler is laid out before it is returned, so getChildAt finds rows.
        layOut(r);
        return r;
    }

    @Test
    public void myDouhuaVideosPlayAndBecomeWallpaperThenDownloadedAndDeviceVideosToo() throws Exception {
        // a device with no wallpaper downloaded yet
        File dir = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH);
        // listFiles gives null when the directory does not exist yet; the directory can be deleted
        // only after it has been emptied.
        File[] old = dir.listFiles();
        if (old != null) for (File f : old) f.delete();
        dir.delete();
        Store.User me = MineHubTest.logIn("13900010701");
        addVideo(me, "m701", "301001", "我的第一条", "2024-07-01 10:00:00");
        addVideo(me, "m702", "901001", "我的壁纸", "2024-07-02 10:00:00");
        addVideo(me, "m703", "301001", "我的第二条", "2024-07-03 10:00:00");
        byte[] bytes = "video m701".getBytes(StandardCharsets.UTF_8);
        // The 10 bytes of "video m701" are stored under m701's URL key; the downloaded file must
        // have the same length.
        server.store.uploads.put("video/m701.mp4", new BackendServer.Part("m701.mp4", bytes));

        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.mine_bt).performClick();
        MineActivity hub = Robolectric.buildActivity(MineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        layOut(hub.getWindow().getDecorView());
        MyWallpaperActivity screen = open(hub);
        // nothing downloaded yet
        waitUntil("the empty download tab", () -> "没有视频哦".equals(text(locals(screen).get(0).getView(), R.id.warnning_tv)));

        // the first tab: my douhua videos only (not my wallpaper video), newest first
        Fragment douhua = screen.getSupportFragmentManager().getFragments().get(0);
        // Index 0 of the fragment manager's list is the server tab.
        assertTrue(douhua instanceof MyWallpaperFragment);
        // Three videos are seeded, but only the two with "301001" are listed.
        waitUntil("my douhua videos", () -> rows(douhua) == 2);
        RecyclerView videos = list(douhua);
        // The second child row opens m701, the older of the two, as the assertion expects.
        videos.getChildAt(1).findViewById(R.id.container).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyWallpaperPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m701", open.getStringExtra("videoid"));

        // the player starts there; set as wallpaper downloads it and opens the live wallpaper preview
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyWallpaperPlayActivity player = Robolectric.buildActivity(MyWallpaperPlayActivity.class, open).setup().get();
        View root = player.getWindow().getDecorView();
        waitUntil("the player", () -> "我的第一条".equals(text(root, R.id.indroduce)));
        shown(root, R.id.wallpaper_bt).get(0).performClick();
        Intent[] preview = new Intent[1];
        // A one-element array carries the intent out of the lambda, since a captured local cannot
        // be reassigned.
        waitUntil("the wallpaper preview", () -> (preview[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview[0].getAction());
        // The cache file's name is the MD5 of the video URL, appended to the cache path.
        File cached = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(MineRoutes.FILE_HOST + "video/m701.mp4"));
        assertEquals(bytes.length, cached.length());

        // opened again, "下载的壁纸" lists the downloaded file; it plays from the file and is set again from there
        // the device holds two videos meanwhile, one of them an mp4
        DeviceVideos.path = cached.getAbsolutePath() + ".mp4";
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach DeviceVideos.
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        // A new screen, so the download tab reads the cache directory that is now filled.
        MyWallpaperActivity again = open(hub);
        withText(again.getWindow().getDecorView(), "下载的壁纸").performClick();
        Fragment downloaded = locals(again).get(0);
        waitUntil("the downloaded wallpapers", () -> rows(downloaded) == 1);
        list(downloaded).getChildAt(0).findViewById(R.id.container).performClick();
        Intent local = shadowOf(again).getNextStartedActivity();
        assertEquals(LocalWallpaperPlayActivity.class.getName(), local.getComponent().getClassName());
        // The local player gets the cached file's path, not the server URL.
        assertEquals(cached.getAbsolutePath(), local.getStringExtra("videourl"));
        LocalWallpaperPlayActivity localPlayer = Robolectric.buildActivity(LocalWallpaperPlayActivity.class, local).setup().get();
        waitUntil("the local player", () -> !shown(localPlayer.getWindow().getDecorView(), R.id.wallpaper_bt).isEmpty());
        shown(localPlayer.getWindow().getDecorView(), R.id.wallpaper_bt).get(0).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(localPlayer).getNextStartedActivity().getAction());
        // Setting the wallpaper records the file's path in the shared preferences under this key.
        assertEquals(cached.getAbsolutePath(), SharedPreferencesUtil.getInstance(localPlayer).getString("douhua_wallpaper_video_path"));

        // "本机视频" lists the device's mp4 videos only
        withText(again.getWindow().getDecorView(), "本机视频").performClick();
        // The device tab's fragment exists only after its tab has been clicked, and then there are
        // two local fragments.
        waitUntil("the device tab", () -> locals(again).size() == 2);
        Fragment device = locals(again).get(1);
        // Only trip.mp4 is listed; clip.3gp is dropped.
        waitUntil("the device videos", () -> rows(device) == 1);
        list(device).getChildAt(0).findViewById(R.id.container).performClick();
        assertEquals(DeviceVideos.path, shadowOf(again).getNextStartedActivity().getStringExtra("videourl"));

        // the screen made again (a turn of the device): the pages the pager restores still list the videos
        ActivityController<MyWallpaperActivity> turned = Robolectric.buildActivity(MyWallpaperActivity.class, again.getIntent()).setup();
        turned.recreate();
        // After recreate, turned.get() is the new activity, whose restored download page must list
        // the file again.
        waitUntil("the restored downloaded tab", () -> !locals(turned.get()).isEmpty() && rows(locals(turned.get()).get(0)) == 1);
        // Logs out again so the next tests do not start logged in.
        MineHubTest.logOut();
    }

    /** The "video" of this id: a picture of this size, as the thumbnail loader fetches it. */
    private static void frame(String id, int width, int height) throws Exception {
        // uploadPicture stores an image of this size under the video's URL key, so the thumbnail
        // loader fetches a picture of known width.
        uploadPicture("video/" + id + ".mp4", width, height);
    }

    @Test
    public void aReusedThumbnailShowsItsOwnVideoNotTheShapeOrPictureOfAnother() throws Exception {
        Store.User me = MineHubTest.logIn("13900010702");
        addVideo(me, "m711", "301001", "和格子一样的", "2024-07-01 10:00:00");
        addVideo(me, "m712", "301001", "晚到的", "2024-07-02 10:00:00");
        addVideo(me, "m713", "301001", "宽的", "2024-07-03 10:00:00");
        // m711 is tall (110x160), m712 wide (160x110) and m713 wider still (220x110).
        frame("m711", 110, 160);
        frame("m712", 160, 110);
        frame("m713", 220, 110);
        // the page in a host not yet drawn, so its list binds rows only when asked here
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().postCreate(null).resume().get();
        MyWallpaperFragment page = new MyWallpaperFragment();
        page.setFlag("0");
        // commitNow gives the fragment its view at once, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitUntil("my videos", () -> rows(page) == 3);
        RecyclerView list = page.getView().findViewById(R.id.id_recycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // top is the header count, so positions top, top+1 and top+2 are m713, m712 and m711.
        int top = ((XRecyclerView.WrapAdapter) a).getHeadersCount(); // newest first: m713, m712, m711
        // Two holders of the same view type are made directly, outside any layout, so rows are
        // bound only by the calls below.
        RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(top)), other = a.createViewHolder(list, a.getItemViewType(top));
        layOut(row.itemView);
        ImageView thumb = row.itemView.findViewById(R.id.thumb_iv);
        // Position top+2 is m711.
        a.bindViewHolder(row, top + 2);
        waitUntil("m711's picture", () -> thumb.getDrawable() != null);
        a.bindViewHolder(row, top);
        // m713 is wide, and its picture makes the thumbnail scale.
        waitUntil("m713's picture, scaled to fill", () -> thumb.getScaleX() != 1f);
        // a quick scroll: the row is bound to m712, then to m711 (in memory) before m712's picture arrived
        a.bindViewHolder(row, top + 1);
        a.bindViewHolder(row, top + 2);
        // The second holder shows m712, and its picture arriving tells when the late load for the
        // first holder would also have finished.
        a.bindViewHolder(other, top + 1);
        waitUntil("m712's picture arrived", () -> ((ImageView) other.itemView.findViewById(R.id.thumb_iv)).getDrawable() != null);
        // The first holder still shows m711's 110-pixel bitmap, not m712's 160-pixel one, and its
        // scale is back to 1.
        assertEquals(110, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        assertEquals(1f, thumb.getScaleX(), 0f);
    }
}
