/*
 * Robolectric tests that open the circle post screen for a post id and drive it against the stub
 * backend's store. The tests cover liking, commenting with text, emoji, picture, video and voice,
 * and reply threads. Each step waits with waitUntil on the list's adapter count or a row's text,
 * then checks both the rows and what the store holds, read through comments() and
 * assertUploaded(). The store, the login statics in LoginHelperUtil and the static player in
 * GMIMMediaManager are shared between steps and tests. This is why logOut runs after each test and
 * why comment counts are read fresh each time.
 */
package com.lanlavel.douhua.ui.modul2;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.bubbleframe.uikit.extras.pictures.bean.GMIMImage;
import com.lanlavel.douhua.bubbleframe.uikit.imviews.MessageInputView.MessageInputView;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.gmimlib.uikit.utils.GMIMMediaManager;
import com.lanlavel.gmimlib.uikit.extras.pictures.GMIMImageSelectorActivity;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.CircleRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.row;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a post of the circle, liking it, commenting on it and replying to a comment. */
public class CirclePostTest extends AppTestBase {

    /** The session lives on in LoginHelperUtil's statics: leave the next test class a guest. */
    @After
    public void logOut() {
        // An empty LoginBean replaces whatever session a test logged in, so no test depends on the
        // order the runner picks.
        LoginHelperUtil.saveLoginData(new LoginBean());
    }

    /** The post screen as the feed opens it (CircleFeedTest checks the feed's intent). */
    static DouhuaCircleDetailActivityV1 open(String articleid) {
        // setup() runs create, start and resume, so the screen's first requests for the post and
        // its comments are already sent when this returns.
        return Robolectric.buildActivity(DouhuaCircleDetailActivityV1.class,
                new Intent().putExtra("articleid", articleid)).setup().get();
    }

    static List<JsonObject> comments(String articleid) {
        List<JsonObject> out = new ArrayList<>();
        // Reviews are kept in insertion order and replies sit in the same list as top-level
        // comments, so the last element is the latest one sent and the count includes replies; an
        // article with none gives an empty list.
        for (JsonObject r : CircleRoutes.of(server.store).reviews) if (articleid.equals(r.get("articleid").getAsString())) out.add(r);
        return out;
    }

    @Test
    public void readAPostLikeItAndCommentWithTextEmojiPictureVideoAndVoice() throws Exception {
        // As a guest, the like tap further down must go to the login screen instead of the server.
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest
        DouhuaCircleDetailActivityV1 detail = open("c5002");
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        // Two rows mean the post row plus the footer, i.e. no comments yet, which matches the zero
        // in the comment count below.
        waitUntil("the post", () -> list.getAdapter().getItemCount() == 2); // the post and the load-more footer
        View head = row(list, 0);
        assertEquals("墨白", text(head, R.id.nickname));
        assertEquals("#国风插画#月下听琴", text(head, R.id.title));
        assertEquals("30", text(head, R.id.like));
        assertEquals("所有评论 0", text(head, R.id.comment));
        // its picture opens full screen, with the author
        head.findViewById(R.id.thumb_img).performClick();
        // getNextStartedActivity removes the intent it returns, so the later check after the like
        // tap sees only the login intent.
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(CircleImgGalleryActivity.class.getName(), zoom.getComponent().getClassName());
        // The gallery is built from the very intent the click produced, so its count, nickname and
        // title prove what the extras carry.
        CircleImgGalleryActivity gallery = Robolectric.buildActivity(CircleImgGalleryActivity.class, zoom).setup().get();
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.talk_image_count)).getText().toString());
        assertEquals("墨白", ((TextView) gallery.findViewById(R.id.nickname)).getText().toString());
        assertEquals("#国风插画#月下听琴", ((TextView) gallery.findViewById(R.id.title_tv)).getText().toString());
        // a guest who likes it is sent to log in
        head.findViewById(R.id.like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        Store.User me = server.store.addUser("13812340001", "pw");
        me.nick = "小画家";
        CircleFeedTest.logIn(me);
        row(list, 0).findViewById(R.id.like).performClick();
        // The like goes through HTTP, so the row is polled; the store's agreect must move in step,
        // 30 to 31 and back to 30 on the second tap.
        waitUntil("the like", () -> "31".equals(text(row(list, 0), R.id.like)));
        JsonObject post = server.store.articles.stream().filter(a -> "c5002".equals(a.get("articleid").getAsString())).findFirst().get();
        assertEquals(31, post.get("agreect").getAsInt());
        row(list, 0).findViewById(R.id.like).performClick(); // liked: a second tap takes it back
        waitUntil("the like taken back", () -> "30".equals(text(row(list, 0), R.id.like)));
        assertEquals(30, post.get("agreect").getAsInt());

        MessageInputView inputView = detail.findViewById(R.id.messageInputView);
        EditText input = detail.findViewById(R.id.messageInput);
        View send = detail.findViewById(R.id.messageSendButton);
        // an empty input sends nothing
        send.performClick();
        // Still two rows: sending an empty input adds no comment row.
        assertEquals(2, list.getAdapter().getItemCount());

        input.setText("好美");
        // Placing the cursor at offset 2, the end of the two typed characters, makes the emoji
        // code land after the text, giving the expected combined string.
        input.setSelection(2); // the cursor after the typed text
        detail.findViewById(R.id.emoji_bt).performClick();
        // The emoji panel only gets a size once the window is measured, and the grid has no child
        // views until it is measured and laid out itself, so getChildAt(0) would be null without
        // both steps.
        ChatLayout.layout(detail);
        RecyclerView grid = inputView.findViewById(R.id.id_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        grid.getChildAt(0).findViewById(R.id.imgEmoji).performClick();
        assertEquals("好美[微笑]", input.getText().toString());
        send.performClick();
        // The input is cleared at once on send, before the server has answered.
        assertEquals("", input.getText().toString());
        waitUntil("the comment on the server", () -> comments("c5002").size() == 1);
        assertEquals("好美[微笑]", comments("c5002").get(0).get("text").getAsString());
        assertEquals(me.userid, comments("c5002").get(0).get("creator").getAsString());
        // Row 1 is filled locally right after sending, without a refresh, so its poster name is
        // the logged-in user's nick.
        View mine = row(list, 1); // shown at once under the post, the emoji as a picture
        assertEquals("小画家", text(mine, R.id.tv_upname));
        TextView shown = mine.findViewById(R.id.content_text_tv);
        // Exactly one ImageSpan over the whole text means the bracketed emoji code is drawn as a
        // picture and the plain characters stay text.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

        // a picture and a video from the picker go up to Qiniu, then into comments
        detail.findViewById(R.id.picture_bt).performClick();
        // Taking the started-for-result intent lets receiveResult hand the picked files back as if
        // the picker had finished.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(GMIMImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<GMIMImage> picked = new ArrayList<>();
        picked.add(media(file("brush.jpg", "jpeg bytes"), 0));
        // viewtype 0 marks the picture and 1 the video; they come back as comments of txtformat 2
        // and 4.
        picked.add(media(file("timelapse.mp4", "mp4 bytes"), 1));
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // One text comment plus the picture and the video makes three comments in the store.
        waitUntil("picture and video comments", () -> comments("c5002").size() == 3);
        // a recorded voice (as the voice panel hands it over) goes the same way
        detail.findViewById(R.id.voice_bt).performClick();
        // The recording is given as 4200 ms; the stored duration is checked as 4 below.
        inputView.onSendAudioMessage(file("voice.amr", "amr bytes").getPath(), 4200);
        waitUntil("the voice comment", () -> comments("c5002").size() == 4);
        assertUploaded(2, "jpeg bytes");
        assertUploaded(4, "mp4 bytes");
        // Voice comments are txtformat 3; each upload is checked by matching the stored bytes with
        // what was written to the file.
        JsonObject voice = assertUploaded(3, "amr bytes");
        assertEquals(4, voice.get("duration").getAsInt());

        // pulled down, the post shows the server's comments, newest first, and their count
        detail.onRefresh();
        // Six rows are the post, four comments and the footer. Newest first puts voice at row 1,
        // the video (play button shown) at row 2, the picture (play button hidden) at row 3 and
        // the text at row 4.
        waitUntil("the refreshed comments", () -> list.getAdapter().getItemCount() == 6
                && "所有评论 4".equals(text(row(list, 0), R.id.comment)));
        assertEquals("4〞", text(row(list, 1), R.id.left_audio_duration));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.audio_fl).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.play_bt).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.play_bt).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.content_text_tv).getVisibility());
    }

    @Test
    public void aVoiceCommentThatPlaysGoesOnWhenALikeRebindsTheList() {
        // Every data source reports a 6000 ms length and no preparation delay, so playing the
        // voice comment can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        JsonObject voice = new JsonObject();
        voice.addProperty("reviewid", "r7901");
        voice.addProperty("articleid", "c5004");
        voice.addProperty("creator", "20005");
        voice.addProperty("txtformat", 3);
        voice.addProperty("srcurl", "http://imgs.example/circle/r7901.amr");
        voice.addProperty("duration", 6);
        voice.addProperty("createtime", "2024-06-10 09:00:00");
        // The voice review is put into the store before the screen opens, so it arrives with the
        // first page of comments.
        CircleRoutes.of(server.store).reviews.add(voice);
        CircleFeedTest.logIn(server.store.addUser("13812340004", "pw"));
        DouhuaCircleDetailActivityV1 detail = open("c5004");
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        // Three rows: the post, the one voice comment and the footer.
        waitUntil("the post and its voice comment", () -> list.getAdapter().getItemCount() == 3);
        // layOut gives the list children, so findViewHolderForAdapterPosition returns holders
        // instead of null.
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.audio_fl).performClick();
        layOut(list);
        MediaPlayer playing = GMIMMediaManager.mMediaPlayer;
        assertNotNull(playing);
        // A like makes the adapter rebind row 0; the test checks that this leaves the playing
        // voice alone.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like).performClick();
        waitUntil("the like", () -> {
            layOut(list);
            return "9".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.like));
        });
        // assertSame fails if the rebind released the player and made a new one.
        assertSame(playing, GMIMMediaManager.mMediaPlayer);
    }

    @Test
    public void aCommentsRepliesPreviewUnderItAndOpenAsAThreadWhereTheUserRepliesToo() {
        Store.User me = server.store.addUser("13812340002", "pw");
        me.nick = "路人甲";
        CircleFeedTest.logIn(me);
        DouhuaCircleDetailActivityV1 detail = open("c5003");
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        // Four rows: the post, two comments and the footer; only the second comment has replies.
        waitUntil("the post and its comments", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("求教程", text(row(list, 1), R.id.content_text_tv));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.child_recoments_ll).getVisibility());
        // a comment with replies loads a preview of them when shown
        waitUntil("the replies under the comment", () -> row(list, 2).findViewById(R.id.child_recoments_ll).getVisibility() == View.VISIBLE);
        View commented = row(list, 2);
        assertEquals("共2条回复 >", text(commented, R.id.child_rict_tv));

        // tapping the comment makes the next text a reply to it
        commented.findViewById(R.id.content_rl).performClick();
        EditText input = detail.findViewById(R.id.messageInput);
        // Tapping a comment turns the next send into a reply to it, and the hint shows the
        // target's nick after an @.
        assertEquals("@青柠", input.getHint().toString());
        input.setText("我也觉得");
        detail.findViewById(R.id.messageSendButton).performClick();
        waitUntil("the reply on the server", () -> comments("c5003").size() == 5);
        JsonObject reply = comments("c5003").get(4);
        // pareview ties the reply to the tapped comment, and prev stores the hint text.
        assertEquals("r7001", reply.get("pareview").getAsString());
        assertEquals("@青柠", reply.get("prev").getAsString());
        // The count under the comment goes from 2 to 3 without a refresh.
        assertEquals("共3条回复 >", text(row(list, 2), R.id.child_rict_tv));

        // the replies open as a thread under the comment
        row(list, 2).findViewById(R.id.child_recoments_ll).performClick();
        Intent threadIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentChildDetailActivity.class.getName(), threadIntent.getComponent().getClassName());
        assertEquals("c5003", threadIntent.getStringExtra("articleid"));
        CommentChildDetailActivity thread = Robolectric.buildActivity(CommentChildDetailActivity.class, threadIntent).setup().get();
        RecyclerView replies = thread.findViewById(R.id.id_recycler);
        // Five rows: the comment at the top, its three replies oldest first and the footer, so the
        // user's own reply is at row 3.
        waitUntil("the thread", () -> replies.getAdapter().getItemCount() == 5); // the comment, 3 replies, footer
        assertEquals("青柠", text(row(replies, 0), R.id.tv_upname));
        assertEquals("相关回复共3条", text(row(replies, 0), R.id.child_rict_tv));
        assertEquals("阿树", text(row(replies, 1), R.id.tv_upname));
        assertEquals("谢谢鼓励", text(row(replies, 1), R.id.content_text_tv));
        assertEquals("我也觉得", text(row(replies, 3), R.id.content_text_tv));

        // a reply written in the thread goes to the same comment and shows first under it
        ((EditText) thread.findViewById(R.id.messageInput)).setText("画猫好难");
        thread.findViewById(R.id.messageSendButton).performClick();
        // These checks run with no wait: the thread inserts the new reply at row 1 and raises its
        // count from 3 to 4 before the server answers.
        assertEquals("路人甲", text(row(replies, 1), R.id.tv_upname));
        assertEquals("相关回复共4条", text(row(replies, 0), R.id.child_rict_tv));
        waitUntil("the thread's reply on the server", () -> comments("c5003").size() == 6);
        assertEquals("画猫好难", comments("c5003").get(5).get("text").getAsString());
        assertEquals("r7001", comments("c5003").get(5).get("pareview").getAsString());
    }

    @Test
    public void aReplyInAThreadWhoseFirstPageDidNotLoadShowsUnderTheComment() {
        Store.User me = server.store.addUser("13812340003", "pw");
        me.nick = "路人乙";
        CircleFeedTest.logIn(me);
        // the comment is gone meanwhile, so the thread's first page is refused
        Intent gone = new Intent().putExtra("articleid", "c5003")
                .putExtra("commentdata", "{\"reviewid\":\"r-gone\",\"nick\":\"青柠\",\"txtformat\":1,\"text\":\"求教程\"}");
        CommentChildDetailActivity thread = Robolectric.buildActivity(CommentChildDetailActivity.class, gone).setup().get();
        waitUntil("the refusal", () -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) thread.findViewById(R.id.messageInput)).setText("还在吗");
        thread.findViewById(R.id.messageSendButton).performClick();
        RecyclerView replies = thread.findViewById(R.id.id_recycler);
        assertEquals("青柠", text(row(replies, 0), R.id.tv_upname));
        // Even after the refusal, a sent reply is shown locally under the comment built from the
        // intent.
        assertEquals("还在吗", text(row(replies, 1), R.id.content_text_tv));
    }

    @Test
    public void repliesThatArriveAfterAPullToRefreshShowUnderTheirOwnComment() throws Exception {
        DouhuaCircleDetailActivityV1 detail = open("c5003");
        RecyclerView list = detail.findViewById(R.id.id_recycler);
        waitUntil("the post and its comments", () -> list.getAdapter().getItemCount() == 4);
        // someone comments meanwhile, so after a refresh the comment with replies is a row lower
        JsonObject other = new JsonObject();
        other.addProperty("reviewid", "r7905");
        other.addProperty("articleid", "c5003");
        other.addProperty("creator", "20002");
        other.addProperty("txtformat", 1);
        other.addProperty("text", "好可爱");
        other.addProperty("createtime", "2024-06-09 12:00:00");
        CircleRoutes.of(server.store).reviews.add(other);
        detail.onRefresh();
        // The post's answer is received but its callback is not run yet, so the list still shows
        // the old rows.
        answeredNotShown(); // the post
        shadowOf(Looper.getMainLooper()).idle(); // which asks for its comments
        answeredNotShown(); // the comments
        // Binding row 2 while the old data is still shown sends a replies request for the comment
        // from its old position. Once the refreshed list moves that comment to row 3, the answer
        // must show there and not at row 2.
        row(list, 2); // the comment with replies, still in its old row, asks for them
        waitUntil("the refreshed comments", () -> list.getAdapter().getItemCount() == 5);
        waitUntil("the replies a row lower", () -> row(list, 3).findViewById(R.id.child_recoments_ll).getVisibility() == View.VISIBLE);
        assertEquals("好可爱", text(row(list, 1), R.id.content_text_tv));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.child_recoments_ll).getVisibility());
    }

    /** Waits until the requests sent so far have answered, their callbacks still queued on the main thread. */
    private static void answeredNotShown() throws Exception {
        // HTTP_EXECUTOR is a private static of xUtils' HttpTask, so it is read by reflection to
        // reach the pool that runs every request.
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        long end = System.currentTimeMillis() + 15000;
        // The loop ends when the completed count reaches the count of tasks ever submitted, or
        // fails after 15 seconds. The main looper is not idled here, so the answers' callbacks
        // stay queued.
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            assertTrue("timed out waiting for the answers", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The comment of this format on c5002: its file went up to the stand-in and is linked. */
    private static JsonObject assertUploaded(int txtformat, String bytes) {
        // findFirst().get() throws if no comment of that format exists, which fails the test.
        JsonObject c = comments("c5002").stream().filter(r -> r.get("txtformat").getAsInt() == txtformat).findFirst().get();
        String url = c.get("srcurl").getAsString();
        assertTrue(url, url.startsWith("http://imgs.example/"));
        // Stripping the URL prefix gives the key the upload was stored under; its bytes are
        // decoded as UTF-8 and compared with the file's text.
        assertEquals(bytes, new String(server.store.uploads.get(url.substring("http://imgs.example/".length())).bytes, StandardCharsets.UTF_8));
        return c;
    }

    static File file(String name, String content) throws Exception {
        // The file lives in the app's cache dir, and writing again under the same name replaces
        // it.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static GMIMImage media(File f, int viewtype) {
        // The picker's item is made from the file's path, name and modification time; the viewtype
        // tells a picture from a video.
        GMIMImage i = new GMIMImage(f.getPath(), f.getName(), f.lastModified());
        i.setViewtype(viewtype);
        return i;
    }

    static final class ChatLayout {
        /**
         * Measuring and laying out the whole window at 1080 by 1920 gives a size to views shown
         * after setup, such as the emoji panel.
         */
        static void layout(Activity a) {
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }
}
