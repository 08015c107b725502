/*
 * Opens the rank screen from the main activity's rank button and reads the week and month chart
 * pages from the container fragment's child fragments. It checks the header's top three and the
 * plain rows, follows a header click to a personal page, then clicks withdraw as a guest. The two
 * helpers force a fixed measure and layout, so RecyclerView rows exist as children, and read a
 * TextView's text by id.
 */
package com.lanlavel.douhua.ui.modul2;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.modul2.RankingList.RankListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The earnings leaderboard reached from the main screen's rank button, this week and last month. */
public class RankListTest extends AppTestBase {

    @Test
    public void rankButtonOpensWeekAndMonthChartsSummedFromEarnings() {
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.rank_bt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), next.getComponent().getClassName());
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class, next).setup().get();

        // Index 0 is taken as the week page and index 1 as the month page.
        List<Fragment> pages = rank.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout)
                .getChildFragmentManager().getFragments();
        RecyclerView week = pages.get(0).getView().findViewById(R.id.id_recycler);
        RecyclerView month = pages.get(1).getView().findViewById(R.id.id_recycler);
        // this week: five earners, the top three in the header, then ranks 4 and 5 (+ the load-more footer)
        waitUntil("this week's chart", () -> week.getAdapter().getItemCount() == 4);
        // By the same count as the week (header + ranks 4 and 5 + footer = 4), 2 means header plus
        // footer: last month has no earners below the top three.
        waitUntil("last month's chart", () -> month.getAdapter().getItemCount() == 2);
        // Rows become children only after a layout; without it, getChildAt returns null.
        layout(week);
        View top = week.getChildAt(0);
        assertEquals("青柠", text(top, R.id.nickname1));
        assertEquals("530.00", text(top, R.id.day_charm1));
        assertEquals("墨白", text(top, R.id.nickname2));
        assertEquals("123.45", text(top, R.id.day_charm3));
        // Child 0 is the header and child 1 is rank 4, so child 2 is rank 5.
        View fifth = week.getChildAt(2);
        assertEquals("5", text(fifth, R.id.rank_tv));
        assertEquals("小满", text(fifth, R.id.nickname));
        assertEquals("9.90", text(fifth, R.id.charm_tv));

        // Switches to the month tab before reading that chart; the list still needs its own layout
        // pass.
        rank.findViewById(R.id.month_rank).performClick();
        layout(month);
        assertEquals("阿树", text(month.getChildAt(0), R.id.nickname1));
        assertEquals("666.00", text(month.getChildAt(0), R.id.day_charm1));
        // A header slot click opens that earner's personal page, with their userid as the extra.
        month.getChildAt(0).findViewById(R.id.second_ll).performClick();
        Intent person = shadowOf(rank).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("20002", person.getStringExtra("userid"));

        // withdrawing needs a logged-in user: the login screen opens instead
        LoginHelperUtil.saveLoginData(new LoginBean()); // a guest: the session kept in memory outlives other tests
        // With the guest session saved just above, withdraw goes to LoginActivity instead of the
        // withdraw flow.
        rank.findViewById(R.id.do_apply_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Exact 1080×4000 specs leave room for every row of these short lists, so all of them are laid
     * out at once.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * The cast assumes the id names a TextView; if the id is absent, findViewById returns null and
     * getText throws a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
