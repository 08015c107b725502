/*
 * Tests of the kuolie home reached from the main screen: logged out, it shows the video page's
 * list, then the mood page's list, and its add button leads to the login screen. The public static
 * helpers list, count, layout and text are reused by the other kuolie tests, and count, layout and
 * text all assume an XRecyclerView whose rows are laid out.
 */
package com.lanlavel.douhua.ui.kuolie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The kuolie home from the main screen, its video and mood lists from the server. */
public class KuolieListsTest extends AppTestBase {

    @Test
    public void kuolieHomeShowsTheVideoListThenTheMoodList() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // logged out: no user, no token
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.kuolie_bt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KuolieHomeActivity.class.getName(), next.getComponent().getClassName());

        KuolieHomeActivity home = Robolectric.buildActivity(KuolieHomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.myviewpager);
        // Pager child 0 is the video page, child 1 the mood page.
        RecyclerView videos = list(pager.getChildAt(0));
        // the topic row, then the 8 video posts (first page of 10)
        waitUntil("the video list", () -> count(videos) == 9);
        layout(videos);
        assertEquals("newest post first", "晚安，画完这张就睡", text(videos, 1, R.id.title));
        assertEquals("2", text(videos, 1, R.id.comment));

        // false switches pages without scrolling; idling the main looper then lets the mood page
        // load its list.
        pager.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView moods = list(pager.getChildAt(1));
        // 5 rows: the topic row followed by four mood posts.
        waitUntil("the mood list", () -> count(moods) == 5);
        layout(moods);
        assertEquals("一组小练习", text(moods, 1, R.id.title));

        // posting needs a login: logged out, the add button leads to the login screen
        pager.getChildAt(1).findViewById(R.id.add_kuolie).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    public static RecyclerView list(View page) {
        return page.findViewById(R.id.id_recycler);
    }

    /** Rows of the list, without the load-more footer. */
    public static int count(RecyclerView r) {
        // 0 while there is no adapter; the cast means r must be an XRecyclerView, or this throws.
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount() - ((XRecyclerView) r).getFooterViewsCount();
    }

    public static void layout(View v) {
        // Exact 1080 by 6000 specs make the size independent of any parent; a row past 6000 pixels
        // gets no holder, and text on it then throws.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    public static String text(RecyclerView r, int position, int id) {
        // position is an adapter position counting the topic row; findViewHolderForAdapterPosition
        // is null for a row not laid out, so callers lay the list out first.
        return ((TextView) r.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
