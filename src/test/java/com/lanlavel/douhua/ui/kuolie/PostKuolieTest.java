/*
 * Tests of publishing from the kuolie home, each logged in. They open the writer from a page's add
 * button, check the toast that refuses an incomplete post, publish, find the new article in the
 * server store by board through newest, then call onRefresh on that page's fragment and wait for
 * the post at position 1, just under the topic row. Each finally block removes the created article
 * from the shared store, so other tests see the same lists.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.ixrorel.middleware.extras.gallery.videoselector.VideoSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the kuolie lists: a mood post, and a video post (uploaded first), then show on top of their lists. */
public class PostKuolieTest extends AppTestBase {

    /**
     * Keeps the articles with this menuid and takes the greatest createtime by plain string
     * comparison, so the order is right only while those strings sort like the times; get() throws
     * if the board has none.
     */
    private static JsonObject newest(String menuid) {
        return server.store.articles.stream().filter(a -> menuid.equals(a.get("menuid").getAsString()))
                .max((a, b) -> a.get("createtime").getAsString().compareTo(b.get("createtime").getAsString())).get();
    }

    @Test
    public void moodPostIsPublishedAndShowsAtTheTopOfTheMoodList() {
        Store.User me = VideoKuoliePlayerTest.logIn("13800000001");
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        RecyclerView moods = KuolieListsTest.list(pager.getChildAt(1));
        // More than 1 row means posts have arrived beyond the topic row.
        waitUntil("the mood list", () -> KuolieListsTest.count(moods) > 1);
        pager.getChildAt(1).findViewById(R.id.add_kuolie).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PostMoonKuolieActivity.class.getName(), next.getComponent().getClassName());
        // Stays null until the post is found, so the finally block removes only an article this
        // test created.
        JsonObject post = null;
        try {
            PostMoonKuolieActivity write = Robolectric.buildActivity(PostMoonKuolieActivity.class, next).setup().get();
            // nothing written: refused before any request
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            // An empty post is refused with a toast, before any request.
            assertEquals("说点什么或者选几张图片吧", ShadowToast.getTextOfLatestToast());
            ((EditText) write.findViewById(R.id.content_et)).setText("今天也要开心");
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            waitUntil("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            // The writer finishes itself after a successful publish.
            assertTrue(write.isFinishing());
            // A mood post is stored under menuid 222002.
            post = newest("222002");
            assertEquals("今天也要开心", post.get("title").getAsString());
            assertEquals(me.userid, post.get("creator").getAsString());

            // back on the list, a pull to refresh brings it on top (after the topic row)
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().getFragments().get(1)).onRefresh();
            // Laid out on every poll so position 1 has a bound holder once the refreshed list
            // arrives.
            waitUntil("the new post in the list", () -> {
                KuolieListsTest.layout(moods);
                return "今天也要开心".equals(KuolieListsTest.text(moods, 1, R.id.title));
            });
        } finally {
            if (post != null) server.store.articles.remove(post);
        }
    }

    @Test
    public void videoPostNeedsAVideoThenIsUploadedAndShowsAtTheTopOfTheVideoList() throws Exception {
        Store.User me = VideoKuoliePlayerTest.logIn("13800000001");
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        RecyclerView videos = KuolieListsTest.list(pager.getChildAt(0));
        waitUntil("the video list", () -> KuolieListsTest.count(videos) > 1);
        pager.getChildAt(0).findViewById(R.id.add_kuolie).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PostVideoKuolieActivity.class.getName(), next.getComponent().getClassName());
        // Used to check that the refused text-only post leaves the store unchanged.
        int before = server.store.articles.size();
        JsonObject post = null;
        try {
            PostVideoKuolieActivity write = Robolectric.buildActivity(PostVideoKuolieActivity.class, next).setup().get();
            ((EditText) write.findViewById(R.id.content_et)).setText("我的第一个视频");
            // a text alone is refused: this board takes videos
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            assertEquals("请选择一个视频哦", ShadowToast.getTextOfLatestToast());
            assertEquals(before, server.store.articles.size());

            // With the permission granted, the add button starts the video selector for a result.
            shadowOf(write.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            write.findViewById(R.id.add_video_bt).performClick();
            // The recorded request's intent is the one receiveResult must be given so the result
            // reaches the writer.
            Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
            assertEquals(VideoSelectorActivity.class.getName(), pick.getComponent().getClassName());
            // Its content is compared later with the uploaded bytes.
            File clip = File.createTempFile("clip", ".mp4");
            Files.write(clip.toPath(), "a short clip".getBytes(StandardCharsets.UTF_8));
            // The selector's answer is a select_result list with the one file path.
            shadowOf(write).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(clip.getAbsolutePath()))));
            // the clip goes up to the Qiniu stand-in, then the post names its key
            write.findViewById(R.id.abs_titlebar_menu).performClick();
            waitUntil("published", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(write.isFinishing());
            // A video post is stored under menuid 222001.
            post = newest("222001");
            assertEquals("我的第一个视频", post.get("title").getAsString());
            assertEquals(me.userid, post.get("creator").getAsString());
            String url = post.getAsJsonObject("videosources").get("url").getAsString();
            assertEquals("a short clip", new String(server.store.uploads.get(url.substring(url.indexOf('/', 8) + 1)).bytes, StandardCharsets.UTF_8));

            // back on the list, a pull to refresh brings it on top (after the topic row)
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
            waitUntil("the new post in the list", () -> {
                KuolieListsTest.layout(videos);
                return "我的第一个视频".equals(KuolieListsTest.text(videos, 1, R.id.title));
            });
        } finally {
            // Removes the created article even if an assertion failed.
            if (post != null) server.store.articles.remove(post);
        }
    }
}
