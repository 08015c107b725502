package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.modul2.Dingyue.DingyueActivity;
import com.lanlavel.douhua.ui.modul2.Dingyue.GuanzhuFragment;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.CircleRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.find;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.row;
import static com.lanlavel.douhua.ui.modul2.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C8, C9: the feed of subscribed topics and the recommended designers. */
public class CircleFollowTest extends AppTestBase {

    /** The circle tab's feed list, as the main screen shows it. */
    static RecyclerView circleFeed(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DouhuaCircleFragmentV1 feed = find(main.getSupportFragmentManager().getFragments().get(0), DouhuaCircleFragmentV1.class);
        RecyclerView list = feed.getView().findViewById(R.id.id_recycler);
        waitUntil("the circle feed", () -> list.getAdapter().getItemCount() == 11);
        return list;
    }

    /** The feed's tool menu entry "订阅" (the menu row binds its menu once). */
    static View subscriptionsMenu(RecyclerView feed) {
        RecyclerView menu = row(feed, 1).findViewById(R.id.menu_recycler);
        View item = row(menu, 7);
        assertEquals("订阅", text(item, R.id.menu_text));
        return item;
    }

    private static DingyueActivity openSubscriptions(MainActivity main, View item) {
        item.findViewById(R.id.menu_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DingyueActivity.class.getName(), open.getComponent().getClassName());
        DingyueActivity screen = Robolectric.buildActivity(DingyueActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String emptyText(DingyueActivity screen) {
        TextView warn = screen.findViewById(R.id.warnning_tv);
        return warn == null || warn.getVisibility() != View.VISIBLE ? null : warn.getText().toString();
    }

    @Test
    public void subscriptionsShowThePostsOfTheSubscribedTopicsNewestFirst() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = subscriptionsMenu(circleFeed(main));
        assertEquals("您还未登录哦", emptyText(openSubscriptions(main, feed)));

        Store.User me = server.store.addUser("13812340004", "pw");
        CircleFeedTest.logIn(me);
        DingyueActivity nothing = openSubscriptions(main, feed);
        waitUntil("no subscribed posts", () -> "没有检索出关注内容".equals(emptyText(nothing)));

        // subscribed (on the topic pages) to 水彩日常 and 国风插画
        CircleRoutes circle = CircleRoutes.of(server.store);
        circle.subscribers.computeIfAbsent("t2", k -> new ArrayList<>()).add(me.userid);
        circle.subscribers.computeIfAbsent("t3", k -> new ArrayList<>()).add(me.userid);
        DingyueActivity screen = openSubscriptions(main, feed);
        GuanzhuFragment fragment = (GuanzhuFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView posts = fragment.getView().findViewById(R.id.id_recycler);
        waitUntil("the subscribed posts", () -> posts.getAdapter().getItemCount() == 4); // three posts, footer
        assertEquals("#水彩日常#窗边的绣球花", text(row(posts, 0), R.id.title));
        assertEquals("#国风插画#月下听琴", text(row(posts, 1), R.id.title));
        assertEquals("#水彩日常#雨后的街角", text(row(posts, 2), R.id.title));
        assertEquals("青柠", text(row(posts, 2), R.id.nickname));
        // a post opens its detail
        row(posts, 1).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DouhuaCircleDetailActivityV1.class.getName(), detail.getComponent().getClassName());
        assertEquals("c5002", detail.getStringExtra("articleid"));
    }
}
