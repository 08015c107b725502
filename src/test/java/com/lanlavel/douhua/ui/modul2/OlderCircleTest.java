/*
 * Drives the older circle feed fragment inside a bare FragmentActivity, loads its next page, opens
 * one post's detail page from a row and sends a comment there. A seeded user is logged in before
 * the feed is built, and the @After hook resets the login statics to a guest. Row indices rest on
 * the feed's three leading rows (banner, menu, designers) and its four-post pages, so changing the
 * seed data shifts every index asserted here.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.row;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.text;
import static com.lanlavel.douhua.ui.modul2.CirclePostTest.comments;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older circle feed (no screen hosts it any more) and the older post page it opens. */
public class OlderCircleTest extends AppTestBase {

    /** The session lives on in LoginHelperUtil's statics: leave the next test class a guest. */
    @After
    public void logOut() {
        // JUnit runs @After methods even when the test fails, so the reset happens on every
        // outcome.
        LoginHelperUtil.saveLoginData(new LoginBean());
    }

    @Test
    public void olderFeedShowsThePostsAndItsPostPageTakesAComment() {
        // The nick is set before logIn so that, after sending, the newest comment on the detail
        // page shows this name.
        Store.User me = server.store.addUser("13812340006", "pw");
        me.nick = "旧版用户";
        CircleFeedTest.logIn(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DouhuaCircleFragment feed = new DouhuaCircleFragment();
        // commitNow attaches the fragment synchronously, so getView() on the next line is already
        // non-null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        // banner, menu, designers, four posts (a page), footer
        waitUntil("the older feed", () -> list.getAdapter().getItemCount() == 8);
        assertEquals("#水彩日常#窗边的绣球花", text(row(list, 3), R.id.title));
        assertEquals("青柠", text(row(list, 3), R.id.nickname));
        assertEquals("今天第一次画猫", text(row(list, 5), R.id.title));
        // Worked count: 8 + 4 = 12. The posts now fill indices 3 to 10 and the footer moves to 11,
        // so row 7 is the fifth post.
        feed.onLoad(); // scrolled to the end: the next page
        waitUntil("the next page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("#速写#地铁上的人们", text(row(list, 7), R.id.title));
        // Row 5 is the third post of the first page (posts sit at rows 3 to 6), and its click
        // starts the detail screen for c5003.
        row(list, 5).findViewById(R.id.container).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(DouhuaCircleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c5003", open.getStringExtra("articleid"));

        // The captured Intent is replayed into a real detail activity, so its articleid extra
        // decides which post loads.
        DouhuaCircleDetailActivity detail = Robolectric.buildActivity(DouhuaCircleDetailActivity.class, open).setup().get();
        RecyclerView page = detail.findViewById(R.id.id_recycler);
        waitUntil("the post and its comments", () -> page.getAdapter().getItemCount() == 4); // post, 2 comments, footer
        assertEquals("今天第一次画猫", text(row(page, 0), R.id.titleDetail));
        assertEquals("全部回复(2)", text(row(page, 0), R.id.comment_tag));
        assertEquals("小满", text(row(page, 1), R.id.tv_upname));
        assertEquals("求教程", text(row(page, 1), R.id.content_text_tv));

        EditText input = detail.findViewById(R.id.messageInput);
        input.setText("已收藏");
        detail.findViewById(R.id.messageSendButton).performClick();
        // The server's list for c5003 reaching five entries shows the send was stored, and the new
        // text sits at index 4, the end of that list.
        waitUntil("the comment on the server", () -> comments("c5003").size() == 5);
        assertEquals("已收藏", comments("c5003").get(4).get("text").getAsString());
        // Row 1 now carries the logged-in user's nick, so the new comment is listed first, ahead
        // of the two older ones.
        assertEquals("旧版用户", text(row(page, 1), R.id.tv_upname));
        // Runs whatever is still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
