/*
 * Starts the legacy MainActivity with an empty intent, switches to its fourth tab and selects the
 * comments page of ModulFragment3's pager. The page first asks for a login; after a login event it
 * must list the user's own comments, newest first, each with the post it was made on. Comments are
 * seeded straight into the circle routes' review list, and another user's comment is seeded too
 * and must not show. The fragment is reached through two levels of fragment managers, and the test
 * logs out at both its start and its end.
 */
package com.lanlavel.douhua.ui.modul3;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.message.ui.MessageFragment;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.DouhuaCircleDetailActivityV1;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static com.lanlavel.douhua.ui.mine.personal.MyVideosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The modul3 tab of the legacy main screen (messages and comments), my comments in it. */
public class Modul3Test extends AppTestBase {

    /** The legacy main screen (nothing leads to it: started by intent) on its fourth tab, its "评论" page shown. */
    private static CommentFragment commentsTab(MainActivity[] mainOut) {
        // The one-element array hands the activity back to the caller alongside the returned
        // fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        mainOut[0] = main;
        ViewGroup tabs = main.findViewById(R.id.uilib_main_tab_ll);
        // Child index 3 is the fourth tab.
        tabs.getChildAt(3).performClick();
        // The tab fragment and its view must both exist before its child fragments are searched.
        waitUntil("the tab", () -> page(main) != null && page(main).getView() != null);
        ModulFragment3 modul = page(main);
        Fragment messages = null, comments = null;
        // Child fragments are matched by type, not position; the comments fragment is found before
        // the pager switches to it.
        for (Fragment f : modul.getChildFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) messages = f;
            if (f instanceof CommentFragment) comments = f;
        }
        assertTrue(messages != null);
        withText(modul.getView(), "评论").performClick();
        // After the click, pager item 1 is the comments page.
        assertEquals(1, ((android.support.v4.view.ViewPager) modul.getView().findViewById(R.id.myviewpager)).getCurrentItem());
        return (CommentFragment) comments;
    }

    private static ModulFragment3 page(MainActivity main) {
        UILib_MainFragment_v1 frame = (UILib_MainFragment_v1) main.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        // findFragmentByTag returns null until the tab is added, which the wait in commentsTab
        // relies on.
        return (ModulFragment3) frame.getChildFragmentManager().findFragmentByTag("uilib_main_tab_3");
    }

    private static void comment(Store.User u, String articleid, String text, String time) {
        JsonObject r = new JsonObject();
        // The id joins post id and time, so each seeded review gets a distinct id for its post and
        // moment.
        r.addProperty("reviewid", "r-" + articleid + time);
        r.addProperty("articleid", articleid);
        r.addProperty("creator", u.userid);
        r.addProperty("text", text);
        r.addProperty("createtime", time);
        stubserver.CircleRoutes.of(server.store).reviews.add(r);
    }

    @Test
    public void theCommentsPageAsksForALoginThenListsMyCommentsWithTheirPosts() {
        MineHubTest.logOut();
        MainActivity[] main = new MainActivity[1];
        CommentFragment loggedOut = commentsTab(main);
        assertEquals("您还未登录哦", text(loggedOut.getView(), R.id.warnning_tv));

        Store.User me = MineHubTest.logIn("13900015201");
        comment(me, "a1004", "板绘我也在学", "2024-07-01 10:00:00");
        comment(me, "c5006", "坚持就是胜利", "2024-07-02 10:00:00");
        // Another user's comment on the same post, seeded with the latest time of all, must stay
        // out of my list.
        comment(server.store.addUser("13900015202", "pw"), "a1004", "别人的评论", "2024-07-03 10:00:00");
        // the login screen announces a login with event 1003: the page reloads
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.ixrorel.middleware.eventbus.BaseEvent(1003));
        // The same fragment instance is kept: the event reloads it in place.
        CommentFragment mine = loggedOut;
        RecyclerView list = mine.getView().findViewById(R.id.id_recycler);
        waitUntil("my comments", () -> {
            XRecyclerView.WrapAdapter rows = (XRecyclerView.WrapAdapter) list.getAdapter();
            // Header and footer rows are subtracted, so 2 counts only my two comments.
            return rows.getItemCount() - rows.getHeadersCount() - rows.getFootersCount() == 2;
        });
        layOut(list);
        // newest first, each under my name, with the post it was made on
        View first = list.getChildAt(((XRecyclerView.WrapAdapter) list.getAdapter()).getHeadersCount());
        assertEquals("坚持就是胜利", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
        assertEquals(me.nick, ((TextView) first.findViewById(R.id.name)).getText().toString());
        // c5006 carries the later of my two times, so its comment is listed first with that post's
        // title.
        assertEquals("#抖画打卡#第30天", ((TextView) first.findViewById(R.id.bbs_title)).getText().toString());
        View second = list.getChildAt(((XRecyclerView.WrapAdapter) list.getAdapter()).getHeadersCount() + 1);
        assertEquals("有人玩板绘吗", ((TextView) second.findViewById(R.id.bbs_title)).getText().toString());
        // The play button is shown on the a1004 post row.
        assertEquals(View.VISIBLE, second.findViewById(R.id.play_bt).getVisibility());

        // the post opens its detail, the name my page
        second.findViewById(R.id.bbs_rl).performClick();
        Intent detail = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(DouhuaCircleDetailActivityV1.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1004", detail.getStringExtra("articleid"));
        first.findViewById(R.id.louzu_rl).performClick();
        Intent personal = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(me.userid, personal.getStringExtra("userid"));
        // Logging out again keeps the in-memory session from reaching other tests.
        MineHubTest.logOut();
    }
}
