/*
 * Tests of the kuolie post detail screen. Logged in, the first opens mood post a1010 from the
 * list, checks its comments, likes it and checks the server's agree count, sends a comment and
 * checks it in CircleRoutes' reviews and at the top of the list, then opens the post again and
 * takes the like back. Logged out, the second opens video post a1008, derives the expected row
 * count from the server's top-level reviews, and checks that the inline player and the full-screen
 * pager play the same URL.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.videoplayer.VideoPlayerListActivity;
import com.lanlavel.douhua.view.videoplayer.ListJzvdStd;
import com.lanlavel.douhua.view.videoplayer.ManhuaJzvdStd;

import cn.youngkaaa.yviewpager.YViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.CircleRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A post opened from the kuolie lists, with its comments; like it and comment on it; its video full screen. */
public class MoonKuolieDetailTest extends AppTestBase {

    @Test
    public void moodPostShowsItsCommentsAndTakesALikeAndANewComment() {
        // The returned user's id is compared below with the creator of the comment that was sent.
        Store.User me = VideoKuoliePlayerTest.logIn("13800000003");
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        pager.setCurrentItem(1, false);
        RecyclerView moods = KuolieListsTest.list(pager.getChildAt(1));
        waitUntil("the mood list", () -> KuolieListsTest.count(moods) == 5);
        KuolieListsTest.layout(moods);
        // topic row, a1012, a1011, a1010 ...
        assertEquals("下雨天适合画画", KuolieListsTest.text(moods, 3, R.id.title));
        // The title click records the detail intent, which is used twice: here and again when the
        // post is reopened.
        moods.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoonKuoLieDetailActivity.class.getName(), next.getComponent().getClassName());

        MoonKuoLieDetailActivity detail = Robolectric.buildActivity(MoonKuoLieDetailActivity.class, next).setup().get();
        RecyclerView rows = detail.findViewById(R.id.id_recycler);
        // 3 rows: the post, then its two comments.
        waitUntil("the post and its comments", () -> KuolieListsTest.count(rows) == 3);
        KuolieListsTest.layout(rows);
        assertEquals("下雨天适合画画", KuolieListsTest.text(rows, 0, R.id.title));
        assertEquals("同感", KuolieListsTest.text(rows, 1, R.id.content_text_tv));
        assertEquals("雨天最适合了", KuolieListsTest.text(rows, 2, R.id.content_text_tv));

        // like: counted once the server agrees
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like).performClick();
        // The list is laid out again on every poll so the like row is rebound with the count the
        // server returned.
        waitUntil("the like", () -> {
            KuolieListsTest.layout(rows);
            return "2".equals(KuolieListsTest.text(rows, 0, R.id.like));
        });
        // The server's article agrees: agreect went from 1 to 2.
        assertEquals(2, VideoKuoliePlayerTest.article("a1010").get("agreect").getAsInt());

        // a new comment goes on top and to the server
        CircleRoutes video = CircleRoutes.of(server.store);
        // The new review is appended, so after the wait it sits at index before.
        int before = video.reviews.size();
        ((EditText) detail.findViewById(R.id.messageInput)).setText("我也喜欢下雨");
        detail.findViewById(R.id.messageSendButton).performClick();
        waitUntil("the comment on the server", () -> video.reviews.size() == before + 1);
        JsonObject sent = video.reviews.get(before);
        assertEquals("a1010", sent.get("articleid").getAsString());
        assertEquals("我也喜欢下雨", sent.get("text").getAsString());
        assertEquals(me.userid, sent.get("creator").getAsString());
        // The list already has 4 rows once the server has the comment: the post, the new one and
        // the two older ones.
        assertEquals(4, KuolieListsTest.count(rows));
        KuolieListsTest.layout(rows);
        // Position 1, just under the post, is where the new comment goes.
        assertEquals("我也喜欢下雨", KuolieListsTest.text(rows, 1, R.id.content_text_tv));

        // opened again, the post knows it is liked: the like button now takes the like back
        MoonKuoLieDetailActivity again = Robolectric.buildActivity(MoonKuoLieDetailActivity.class, next).setup().get();
        RecyclerView rows2 = again.findViewById(R.id.id_recycler);
        // 4 rows, so the comment sent above came back from the server.
        waitUntil("the post again", () -> KuolieListsTest.count(rows2) == 4);
        KuolieListsTest.layout(rows2);
        rows2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like).performClick();
        waitUntil("the like taken back", () -> {
            KuolieListsTest.layout(rows2);
            return "1".equals(KuolieListsTest.text(rows2, 0, R.id.like));
        });
        // Taking the like back brings agreect from 2 to 1 and empties agreedby.
        assertEquals(1, VideoKuoliePlayerTest.article("a1010").get("agreect").getAsInt());
        assertEquals(0, VideoKuoliePlayerTest.article("a1010").getAsJsonArray("agreedby").size());
    }

    @Test
    public void videoPostTitleOpensTheDetailWhoseVideoGoesFullScreen() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // logged out
        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        RecyclerView videos = KuolieListsTest.list(pager.getChildAt(0));
        waitUntil("the video list", () -> KuolieListsTest.count(videos) == 9);
        KuolieListsTest.layout(videos);
        // Position 1 is the first video post, just below the topic row.
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoonKuoLieDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1008", next.getStringExtra("articleid"));

        MoonKuoLieDetailActivity detail = Robolectric.buildActivity(MoonKuoLieDetailActivity.class, next).setup().get();
        RecyclerView rows = detail.findViewById(R.id.id_recycler);
        // Top-level reviews only (those without pareview), since the detail list shows one row for
        // the post plus one per such review; with two of them the wait expects 3.
        long comments = CircleRoutes.of(server.store).reviews.stream()
                .filter(r -> "a1008".equals(r.get("articleid").getAsString()) && !r.has("pareview")).count();
        waitUntil("the post and its comments", () -> KuolieListsTest.count(rows) == 1 + comments);
        KuolieListsTest.layout(rows);
        ListJzvdStd inline = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jz_video);
        String url = "http://video.example/kuolie/8.mp4";
        // The inline player's data source has to hold the post's video URL.
        assertEquals(url, inline.jzDataSource.getCurrentUrl().toString());

        // the inline player's full-screen button opens the full-screen pager with that video
        inline.fullscreenButton.performClick();
        // The full-screen button records an intent for VideoPlayerListActivity, which is built
        // from it next.
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerListActivity.class.getName(), full.getComponent().getClassName());
        VideoPlayerListActivity player = Robolectric.buildActivity(VideoPlayerListActivity.class, full).setup().get();
        YViewPager pages = player.findViewById(R.id.viewpager);
        // One page, since only this video was passed.
        assertEquals(1, pages.getAdapter().getCount());
        // Idling lets the page build its player view before jz_video is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ManhuaJzvdStd big = player.findViewById(R.id.jz_video);
        assertEquals(url, big.jzDataSource.getCurrentUrl().toString());
    }
}
