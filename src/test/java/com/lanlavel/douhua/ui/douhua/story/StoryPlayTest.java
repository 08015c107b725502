/*
 * Drives the story player end to end against the stub server. A started story loads its three
 * episodes into a pager. A like on the current episode raises its count on screen and in the
 * stored video. The comments sheet lists the stored comments before a new one is sent through a
 * nested input dialog. Each step waits for the load it depends on, so the sheet can only be read
 * after the comment button is clicked and the main looper idled. A second case starts an unknown
 * story and expects the server's refusal as a toast and an empty pager.
 */
package com.lanlavel.douhua.ui.douhua.story;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.kuolie.KuolieListsTest;
import com.lanlavel.douhua.ui.kuolie.VideoKuoliePlayerTest;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.StoryVideoPlayWrap;
import com.lanlavel.douhua.view.videoplayer.StoryVideoPlayerView.adapter.StoryVideoPlayAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.MineRoutes;
import stubserver.Store;
import stubserver.VideoRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Story playback and the video comments dialog: episodes of a story, like, comment. */
public class StoryPlayTest extends AppTestBase {

    @Test
    public void storyPlaysItsEpisodesAndTakesALikeAndAComment() {
        // The returned user's id is what the like and the comment are recorded under on the stub
        // server.
        Store.User me = VideoKuoliePlayerTest.logIn("13800000003");
        // Wraps the shared store so the comments the app posts can be read back after sending.
        VideoRoutes video = VideoRoutes.of(server.store);
        // the story button of a video (wallpaper centre, douhua feed) starts it with these extras
        Intent intent = new Intent().putExtra("storyid", "s1").putExtra("videoid", "v8001");
        // The intent needs an explicit component, set here, for Robolectric to build the activity;
        // setup runs create through resume.
        StoryPlayActivity story = Robolectric.buildActivity(StoryPlayActivity.class, intent.setClassName("com.lanlavel.douhua", StoryPlayActivity.class.getName())).setup().get();
        ViewPager pager = story.findViewById(R.id.viewPager);
        // The adapter is set once the story arrives, but the current page's wrap only exists after
        // the pager builds it, so both are waited for before any view is read.
        waitUntil("the episodes", () -> pager.getAdapter() != null && ((StoryVideoPlayAdapter) pager.getAdapter()).getCurWrap() != null);
        // Three episodes, matching the introduction line's count below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("小猫的一天", ((TextView) story.findViewById(R.id.set_title)).getText().toString());
        assertEquals("更新至第3集", ((TextView) story.findViewById(R.id.set_introduction)).getText().toString());
        // The current item's wrap holds the per-episode views: description, like and comment
        // counters and their buttons.
        StoryVideoPlayWrap wrap = ((StoryVideoPlayAdapter) pager.getAdapter()).getCurWrap();
        assertEquals("第一集：早上", ((TextView) wrap.findViewById(R.id.indroduce)).getText().toString());

        // like
        wrap.findViewById(R.id.btn_zan).performClick();
        // The counter reads 4 straight after the click, with no wait, while the stored like is
        // only waited for below.
        assertEquals("4", ((TextView) wrap.findViewById(R.id.zan)).getText().toString());
        // get() throws if the last MineRoutes holds no v8001 record.
        JsonObject v1 = MineRoutes.last.videos.stream().filter(v -> "v8001".equals(v.get("id").getAsString())).findFirst().get();
        // A like is recorded as a userid/videoid pair; waiting for it makes sure the stored agree
        // count has been updated.
        waitUntil("the like", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v8001"));
        assertEquals(4, v1.get("agreect").getAsInt());

        // comments dialog: newest first, then a new one
        wrap.findViewById(R.id.btn_comment).performClick();
        // Idling lets the dialog's fragment transaction run so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) story.getSupportFragmentManager().findFragmentByTag("mDouhuaCommentDialog");
        // Two stored comments are expected before anything is sent.
        waitUntil("the comments", () -> sheet.getView() != null && KuolieListsTest.count(sheet.getView().findViewById(R.id.id_recycler)) == 2);
        // Lays the recycler out so the first row's views exist to be read.
        KuolieListsTest.layout(sheet.getView().findViewById(R.id.id_recycler));
        // Row 0 holds the newest comment.
        assertEquals("等更新", KuolieListsTest.text(sheet.getView().findViewById(R.id.id_recycler), 0, R.id.content_text_tv));
        sheet.getView().findViewById(R.id.input_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The input dialog belongs to the sheet's child fragment manager, not the activity's, so
        // it is looked up there.
        DialogFragment input = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("LovewallSumbCommentDialog");
        ((EditText) input.getView().findViewById(R.id.comment_et)).setText("第二集什么时候出");
        input.getView().findViewById(R.id.send_bt).performClick();
        // After sending, the sheet's title counts three comments; the wait covers the round trip
        // to the server.
        waitUntil("the comment", () -> "3条评论".equals(((TextView) sheet.getView().findViewById(R.id.title_tv)).getText().toString()));
        // The episode's own comment counter follows: 2 stored plus the new one.
        assertEquals("3", ((TextView) wrap.findViewById(R.id.comment)).getText().toString());
        // The last stored review is the one just sent.
        JsonObject sent = video.videoReviews.get(video.videoReviews.size() - 1);
        assertEquals("v8001", sent.get("videoid").getAsString());
        assertEquals(me.userid, sent.get("userid").getAsString());
        assertEquals("第二集什么时候出", sent.get("text").getAsString());
    }

    @Test
    public void aStoryThatIsGoneShowsTheServersWord() {
        // An id the stub server has no story for.
        Intent intent = new Intent().putExtra("storyid", "s-gone").putExtra("videoid", "v8001");
        StoryPlayActivity story = Robolectric.buildActivity(StoryPlayActivity.class, intent.setClassName("com.lanlavel.douhua", StoryPlayActivity.class.getName())).setup().get();
        waitUntil("the refusal", () -> "合集不存在".equals(ShadowToast.getTextOfLatestToast()));
        ViewPager pager = story.findViewById(R.id.viewPager);
        // On failure the adapter may never be set, so a missing adapter counts as zero pages.
        assertEquals(0, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
    }
}
