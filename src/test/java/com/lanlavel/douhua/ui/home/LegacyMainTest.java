/*
 * Exercises the old tabbed main activity and three home-fragment variants under Robolectric.
 * Before each test the stored login is cleared, so every case starts signed out; signIn adds a
 * user to the stub store and saves its id and a token as the current login. Tab pages are found by
 * tag in the tab frame's child fragment manager. Variants that the main screen doesn't show are
 * hosted in a bare FragmentActivity. Started activities are popped from the shadow's queue one at
 * a time, so each click is followed by at most one read.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.wallpaper.PostVideoWallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy tabbed main screen (started by intent: nothing leads to it) and its home-tab variants. */
public class LegacyMainTest extends AppTestBase {

    @Before
    public void nobodySignedIn() {
        // Saving and then deleting clears any login an earlier test stored.
        LoginHelperUtil.saveLoginData(new LoginBean());
        LoginHelperUtil.deleteLoginData();
    }

    private static void signIn(String mobile) {
        LoginBean bean = new LoginBean();
        // The user must exist in the stub store, which assigns the id saved here.
        bean.setUserid(server.store.addUser(mobile, "pw").userid);
        bean.setToken("token-" + mobile);
        LoginHelperUtil.saveLoginData(bean);
    }

    /**
     * A tab that hasn't been shown has no page yet, so this returns null for it, as tab 1 does
     * below.
     */
    private static Fragment tabPage(MainActivity main, int i) {
        UILib_MainFragment_v1 frame = (UILib_MainFragment_v1) main.getSupportFragmentManager()
                .findFragmentById(R.id.container_frameLayout);
        // Each page is tagged with its tab index.
        return frame.getChildFragmentManager().findFragmentByTag("uilib_main_tab_" + i);
    }

    @Test
    public void tabsSwitchPagesTheMessageTabCountsUnreadAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup tabs = main.findViewById(R.id.uilib_main_tab_ll);
        // Five tabs: index 1 is the mall, 3 carries the unread badge and 4 opens the mine page.
        assertEquals(5, tabs.getChildCount());
        assertEquals("商城", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_name)).getText().toString());
        assertTrue(tabPage(main, 0) instanceof HomeFragmentV2);
        assertNull(tabPage(main, 1));

        tabs.getChildAt(4).performClick();
        shadowOf(getMainLooper()).idle();
        // Selecting a tab hides the previous page instead of removing it.
        assertTrue(tabPage(main, 4) instanceof com.lanlavel.douhua.ui.mine.MineFragmentV4);
        assertTrue(tabPage(main, 0).isHidden());
        assertFalse(tabPage(main, 4).isHidden());

        TextView badge = tabs.getChildAt(3).findViewById(R.id.unread_num);
        // Traced below: 7 shows as 7, 120 is capped at 99+, and 0 hides the badge.
        main.onUnreadCountChanged(7);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
        main.onUnreadCountChanged(120);
        assertEquals("99+", badge.getText().toString());
        main.onUnreadCountChanged(0);
        assertEquals(View.GONE, badge.getVisibility());

        // The first back press only warns; the second finishes the activity.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次就退出了", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** V2, the home tab of the legacy main screen: "发布抖画" on the douhua page, for signed-in users. */
    @Test
    public void homeV2PostsADouhuaFromItsFirstPageOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        // Signed out, the post button leads to login.
        View post = main.findViewById(R.id.right_bt);
        post.performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        signIn("13900018101");
        post.performClick();
        // Signed in, it starts the post screen with videoType 0.
        assertEquals(0, next(main).getIntExtra("videoType", -1));
        ((ViewPager) main.findViewById(R.id.myviewpager)).setCurrentItem(1);
        // On the second page the button's text is cleared and a click starts nothing.
        assertEquals("", ((TextView) post).getText().toString());
        post.performClick();
        // Null because each earlier start was already popped by next.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** V1 (unreferenced): opens on its middle page, the douhua page, which is the only one that posts. */
    @Test
    public void homeV1OpensOnTheDouhuaPage() {
        // V1 is tried signed in only, so the first click goes straight to the post screen.
        signIn("13900018102");
        FragmentActivity host = host(new HomeFragmentV1());
        TextView post = host.findViewById(R.id.right_bt);
        assertEquals("发布抖画", post.getText().toString());
        post.performClick();
        Intent intent = next(host);
        assertEquals(PostVideoWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("videoType", -1));
        ((ViewPager) host.findViewById(R.id.myviewpager)).setCurrentItem(0);
        post.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** V3 (unreferenced): the douhua page posts a douhua, the wallpaper page a wallpaper. */
    @Test
    public void homeV3PostsAWallpaperFromTheWallpaperPage() {
        // Signed out at first, so the click leads to login.
        FragmentActivity host = host(new HomeFragmentV3());
        TextView post = host.findViewById(R.id.right_bt);
        post.performClick();
        assertEquals(LoginActivity.class.getName(), next(host).getComponent().getClassName());

        signIn("13900018103");
        post.performClick();
        assertEquals(0, next(host).getIntExtra("videoType", -1));
        ((ViewPager) host.findViewById(R.id.myviewpager)).setCurrentItem(1);
        // On page 1 the button switches to posting a wallpaper, which the next click starts with
        // videoType 1.
        assertEquals("发布壁纸", post.getText().toString());
        post.performClick();
        assertEquals(1, next(host).getIntExtra("videoType", -1));
    }

    private static FragmentActivity host(Fragment home) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, and idling runs what it posted to the looper, so
        // its views can be read on return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(getMainLooper()).idle();
        return host;
    }

    /**
     * Pops the next started activity; null when none was started since the last read.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
