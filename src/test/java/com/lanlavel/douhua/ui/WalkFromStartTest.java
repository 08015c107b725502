/*
 * Goes from the welcome screen to the main screen, checks and accepts the agreement dialog, and
 * checks the main screen. It then presses each of five buttons by a real touch, confirms which
 * screen starts, builds that screen and checks it. eachControl visits every shown view. Each one
 * with an id and a click listener must have a size; unless it sits under a scrolling container, it
 * must also be wholly visible and be the view that `reached` finds at its centre, or contain that
 * view. Touches go through the decor view, so a control only works if the window's own hit testing
 * delivers the tap to it.
 */
package com.lanlavel.douhua.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;
import com.lanlavel.douhua.ui.kuolie.KuolieHomeActivity;
import com.lanlavel.douhua.ui.mine.MineActivity;
import com.lanlavel.douhua.ui.modul2.RankingList.RankListActivity;
import com.lanlavel.douhua.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in by touch from the start, on a phone of 360 by 740 dp: the welcome screen moves on to the
 * main screen, the agreement dialog and the main screen's buttons take a touch, and on each screen they
 * open every control with a click listener is more than 0 px, whole on the screen (or inside a view
 * that scrolls) and the one that a touch at its centre reaches.
 */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkFromStartTest extends AppTestBase {

    @Test
    public void theScreensOneTouchFromTheMainScreenShowEachControlWholeAndTakeItsTouch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The welcome activity itself is not kept, so its start is read from the application's
        // shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class, next).setup().get();
        settle();

        Dialog agree = ShadowDialog.getLatestDialog();
        assertControls("agreement dialog", agree.getWindow().getDecorView());
        // Tapped through the window: if the button were covered, the tap would go elsewhere and
        // the dialog would stay open.
        touch(agree.getWindow().getDecorView(), agree.findViewById(R.id.sure_btn));
        settle();
        assertFalse(agree.isShowing());

        assertControls("main screen", main.getWindow().getDecorView());
        // Pairs of a button id and the screen class it must start.
        Object[][] ways = {{R.id.kuolie_bt, KuolieHomeActivity.class}, {R.id.tool_bt, ToolHomeActivity.class},
                {R.id.role_bt, ShouhuiMallActivity.class}, {R.id.rank_bt, RankListActivity.class},
                {R.id.mine_bt, MineActivity.class}};
        for (Object[] way : ways) {
            touch(main.getWindow().getDecorView(), main.findViewById((Integer) way[0]));
            // Each call removes one intent, so this is the start caused by this touch.
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) way[1]).getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(((Class<?>) way[1]).asSubclass(Activity.class), next)
                    .setup().get();
            settle();
            assertControls(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        }
    }

    /** Lets the stand-in's answers arrive and the screens lay themselves out. */
    private static void settle() {
        // Fifteen rounds of 100 ms looper time and 30 ms real sleep: about 1.5 s on the looper and
        // 0.45 s of wall time for background answers to arrive.
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap at the view's centre, through the window as a finger gives it. */
    private static void touch(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 200) that is 80 by 40 px is tapped at
        // (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point, with UP 50 ms after DOWN, so the gesture is a plain tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click from the UP event, so the looper must run for the listener to
        // fire.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertControls(String screen, View root) {
        eachControl(screen, root, root);
    }

    private static void eachControl(String screen, View root, View view) {
        // isShown is false if any ancestor is hidden, so a whole hidden subtree is skipped,
        // children included.
        if (!view.isShown()) return;
        // Only views with ids are checked, because the failure message names the view by its
        // resource entry name.
        if (view.getId() != View.NO_ID && view.hasOnClickListeners()) {
            String name = screen + ": " + RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(view.getId());
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // Inside a scroller a control may be partly off screen, so the visibility and hit
            // checks are skipped there.
            if (!scrolls(view)) {
                Rect seen = new Rect();
                // getGlobalVisibleRect clips by every ancestor, so equal width and height mean
                // nothing of the control is cut off.
                assertTrue(name + " is off the screen", view.getGlobalVisibleRect(seen)
                        && seen.width() == view.getWidth() && seen.height() == view.getHeight());
                int[] at = new int[2];
                view.getLocationInWindow(at);
                View reached = reached(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                // Passes if the touch lands on the control itself or on a clickable view inside
                // it.
                assertTrue(name + " is covered by " + reached, reached == view || inside(reached, view));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) eachControl(screen, root, group.getChildAt(i));
        }
    }

    /** The view that a touch at (x, y) goes to: the last drawn clickable one under it, as a ViewGroup hands touches on. */
    private static View reached(View view, int x, int y) {
        // A view that is not VISIBLE takes no touch, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Half-open bounds: a point on the right or bottom edge is outside.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, because the last one drawn is on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = reached(group.getChildAt(i), x, y);
                if (child != null) return child;
            }
        }
        // Null lets the parent go on to earlier siblings, as a touch falls through views that are
        // not clickable.
        return view.isClickable() ? view : null;
    }

    private static boolean inside(View child, View parent) {
        // A null `reached` (nothing clickable at that point) gives false.
        for (Object p = child == null ? null : child.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == parent) return true;
        }
        return false;
    }

    private static boolean scrolls(View view) {
        // True if any ancestor is one of these scrolling or paging containers.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
                    || p instanceof RecyclerView || p instanceof ViewPager
                    || p instanceof android.support.v4.widget.NestedScrollView) return true;
        }
        return false;
    }
}
