/*
 * Opens the wallpaper centre on its video tab and finds a video page by the text of its title
 * view, then presses that page's set-wallpaper button twice: once with the storage permission
 * denied and once with it granted. The media info provider records every data source the player is
 * asked for in `played`. The last entry is compared with the downloaded file after the live
 * wallpaper engine starts, and again after a second video is chosen. `noMoreMedia` clears the
 * player shadow's static state after each test.
 */
package com.lanlavel.douhua.service;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.global.Constants;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;
import com.lanlavel.douhua.view.videoplayer.videoplayview.VideoPlayWrap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.common.util.MD5;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video wallpaper set from the wallpaper centre is downloaded, handed to the live wallpaper and played. */
public class DouhuaWallpaperServiceTest extends AppTestBase {

    /**
     * Filled by the media info provider in call order, so the last element is the source most
     * recently set on a player. It is an instance field, so each test gets a fresh list.
     */
    private final List<String> played = new ArrayList<>();

    @After
    public void noMoreMedia() {
        // The info provider is static on ShadowMediaPlayer; without this reset, the provider
        // holding this test's list would stay installed for later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    /** The video page of the centre's "动态" tab whose title is the given one. */
    private static VideoPlayWrap page(Fragment videos, String title) {
        // The title view has no unique handle, so the fragment's whole tree is flattened and
        // searched.
        List<View> all = new ArrayList<>();
        collect(videos.getView(), all);
        for (View v : all) {
            // Matched by id and by text together; contentEquals compares against the CharSequence
            // directly. The loop then climbs parents to the page that holds the title.
            if (v.getId() == R.id.indroduce && title.contentEquals(((TextView) v).getText())) {
                while (!(v instanceof VideoPlayWrap)) v = (View) v.getParent();
                return (VideoPlayWrap) v;
            }
        }
        // Null until the server's list has been shown; waitUntil polls on this.
        return null;
    }

    private static void collect(View v, List<View> out) {
        // Pre-order: each parent comes before its children.
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void chosenVideoIsDownloadedHandedOverAndPlayed() throws Exception {
        // The flow runs with no session.
        MineHubTest.logOut();
        // the wallpaper's "decoder": records which file the player was asked to play
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Called when a data source is set. A duration of 1000 ms and a preparation delay of 0
            // let the player prepare at once.
            played.add(ds.toString());
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        MoreWallpaperActivity centre = Robolectric.buildActivity(MoreWallpaperActivity.class).setup().get();
        // Index 1 is the second fragment in the manager, which the test uses as the video list.
        Fragment videos = centre.getSupportFragmentManager().getFragments().get(1);
        MineHubTest.withText(centre.getWindow().getDecorView(), "动态").performClick();
        waitUntil("video wallpapers", () -> page(videos, "樱花飘落") != null);

        // without the storage permission nothing is downloaded: the system is asked for it
        String url = "http://imgs.example/wallpaper/v9003.mp4";
        // The cache file is named by the MD5 of the URL. Deleting it first means any file found
        // later was written by this test's download.
        File file = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url));
        file.delete();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page(videos, "樱花飘落").findViewById(R.id.wallpaper_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.getPath(), !file.exists());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(centre).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page(videos, "樱花飘落").findViewById(R.id.wallpaper_bt).performClick();
        // A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
        // the intent it returns, so a second call would not see it again.
        Intent[] preview = new Intent[1];
        waitUntil("live wallpaper preview", () -> (preview[0] = shadowOf(centre).getNextStartedActivity()) != null);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview[0].getAction());
        assertEquals(new ComponentName(app, DouhuaWallpaperService.class),
                preview[0].getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The file holds exactly the body the server returns for that URL.
        assertEquals("video wallpaper/v9003.mp4", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // the system then runs the live wallpaper: it plays the downloaded file
        DouhuaWallpaperService service = Robolectric.setupService(DouhuaWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Same order as the system uses: onCreate, then onSurfaceCreated, and playback starts from
        // there.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // DataSource.toDataSource(...).toString() gives the same form the provider recorded.
        assertEquals(DataSource.toDataSource(file.getPath()).toString(), played.get(played.size() - 1));

        // another wallpaper chosen: the running wallpaper switches to it when it is shown again
        String url2 = "http://imgs.example/wallpaper/v9002.mp4";
        File file2 = new File(Constants.CACHEURL_CONFIG.WALLPAPER_VIDEO_CACHE_PATH + MD5.md5(url2));
        waitUntil("second page", () -> page(videos, "雨夜霓虹") != null);
        page(videos, "雨夜霓虹").findViewById(R.id.wallpaper_bt).performClick();
        // Consuming the second preview intent also shows the new choice has been handed over.
        waitUntil("second preview", () -> shadowOf(centre).getNextStartedActivity() != null);
        // Hiding and then showing the wallpaper is what makes it pick up the newly chosen file.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(file2.getPath()).toString(), played.get(played.size() - 1));
        engine.onDestroy();
    }
}
