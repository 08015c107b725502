/*
 * Robolectric tests of the clips list and its player. openClips starts the list logged out and
 * returns once three rows are laid out. The first test checks row contents, then the drawing
 * button, the cover opening the player, the goods panel shown after two seconds, and a like
 * recorded in the test server's MineRoutes.last. The second empties the player's clip list on the
 * server before the player starts and restores it in a finally block, and the last two call the
 * list fragment's onLoad directly to check that the load-more footer stops, also once the fragment
 * has been removed.
 */
package com.lanlavel.douhua.ui.huomanhua;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.product.ProductNewDetailActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.youngkaaa.yviewpager.YViewPager;
import stubserver.MineRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Huomanhua clips, listed newest first, ordered as a drawing, played and liked. */
public class HuomanhuaTest extends AppTestBase {

    /**
     * Adapter positions count the WrapAdapter's header views first, so data row i sits at headers
     * + i; findViewByPosition returns null when that position is not laid out, which openClips
     * relies on.
     */
    private static View row(RecyclerView list, int i) {
        int headers = ((com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) list.getAdapter()).getHeadersCount();
        return list.getLayoutManager().findViewByPosition(headers + i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void clipsListOrderAPlayAndLike() {
        HuomanhuaActivity screen = openClips();
        RecyclerView list = screen.findViewById(R.id.id_recycler);
        View first = row(list, 0);
        // Row 0 is the newest clip, so its intro and author name are the first server entries in
        // that order.
        assertEquals("会动的四格：下雨天", text(first, R.id.indruduce));
        assertEquals("阿墨", text(first, R.id.title_tv));
        assertEquals("猫咪跳舞", text(row(list, 1), R.id.indruduce));
        // only a clip with goods offers the drawing; a clip without text shows none
        assertEquals(View.VISIBLE, first.findViewById(R.id.want_draw).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.want_draw).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.indruduce).getVisibility());
        // Only row 0 shows the drawing button, so the click and the product id checked below come
        // from that clip's goods.
        first.findViewById(R.id.want_draw).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductNewDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("g1002", order.getStringExtra("productid"));

        // the cover opens the player at that clip, followed by the others
        first.findViewById(R.id.thumb_iv).performClick();
        // The cover click records a player intent, from which the player activity is then built.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(HuomanhuaPlayerActivity.class.getName(), play.getComponent().getClassName());
        HuomanhuaPlayerActivity player = Robolectric.buildActivity(HuomanhuaPlayerActivity.class, play).setup().get();
        YViewPager pages = player.findViewById(R.id.viewpager);
        // The pager is ready only when its adapter holds two pages.
        waitUntil("the player", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        // Fragment 0 is the page of the clip whose cover was clicked.
        HuomanhuaItemFragment clip = (HuomanhuaItemFragment) player.getSupportFragmentManager().getFragments().get(0);
        assertEquals("会动的四格：下雨天", text(clip.getView(), R.id.indroduce));
        // its goods appears after two seconds and opens the goods page
        waitUntil("the goods", () -> "手绘女生头像02号".equals(text(clip.getView(), R.id.product_title)));
        // idleFor moves the main looper's clock two seconds ahead and runs the delayed work due by
        // then, which is what makes buy_dialog visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, clip.getView().findViewById(R.id.buy_dialog).getVisibility());
        clip.getView().findViewById(R.id.buy_dialog).performClick();
        Intent buy = shadowOf(player).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("g1002", buy.getStringExtra("productid"));

        // like
        Store.User me = MineHubTest.logIn("13900009301");
        clip.getView().findViewById(R.id.love).performClick();
        // The count on screen changes right after the click, before the server's record is checked
        // below.
        assertEquals("10", text(clip.getView(), R.id.love_tv));
        // videoAgrees holds entries of the form userid/videoid, here the logged-in user and v9201.
        waitUntil("the like", () -> MineRoutes.last.videoAgrees.contains(me.userid + "/v9201"));
        // Logged out again so later tests start without this user.
        MineHubTest.logOut();
    }

    /** No clip comes back from the list: the player still shows the clip that was opened. */
    @Test
    public void thePlayerShowsTheOpenedClipWhenTheListComesBackEmpty() {
        HuomanhuaActivity screen = openClips();
        RecyclerView list = screen.findViewById(R.id.id_recycler);
        row(list, 0).findViewById(R.id.thumb_iv).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        // A copy of the server's shared clip list, so the finally block can put it back for the
        // other tests.
        List<JsonObject> clips = new ArrayList<>(MineRoutes.last.videos);
        // Drops the clips with menucode 301002, so the player's list request gets nothing back.
        MineRoutes.last.videos.removeIf(v -> "301002".equals(v.get("menucode").getAsString()));
        try {
            HuomanhuaPlayerActivity player = Robolectric.buildActivity(HuomanhuaPlayerActivity.class, play).setup().get();
            YViewPager pages = player.findViewById(R.id.viewpager);
            waitUntil("the opened clip", () -> pages.getAdapter() != null && !player.getSupportFragmentManager().getFragments().isEmpty()
                    && player.getSupportFragmentManager().getFragments().get(0).getView() != null);
            // One page: only the clip passed in the intent, with nothing from the list.
            assertEquals(1, pages.getAdapter().getCount());
            assertEquals("会动的四格：下雨天", text(player.getSupportFragmentManager().getFragments().get(0).getView(), R.id.indroduce));
        } finally {
            // Cleared and refilled in place, since other code holds MineRoutes.last.videos itself.
            MineRoutes.last.videos.clear();
            MineRoutes.last.videos.addAll(clips);
        }
    }

    /** Scrolled to the end: the load-more footer stops once the next page has answered. */
    @Test
    public void loadMoreStopsWhenTheNextPageAnswers() {
        HuomanhuaActivity screen = openClips();
        PulltoRecyclerViewRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        HuomanhuaFragment feed = (HuomanhuaFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        // as the list does on reaching the end: the footer shows, then the next page is asked for
        refresh.setLoading(true);
        feed.onLoad();
        // Passes once the answer to the next-page request has reset the footer.
        waitUntil("the footer to stop", () -> !refresh.isLoading());
    }

    /** The list is left (its fragment gone, as on leaving the screen) before the next page answers: no crash. */
    @Test
    public void aPageAnsweringAfterTheListIsLeftDoesNotCrash() {
        HuomanhuaActivity screen = openClips();
        PulltoRecyclerViewRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        HuomanhuaFragment feed = (HuomanhuaFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        refresh.setLoading(true);
        feed.onLoad();
        // Removes the fragment synchronously, so the next-page answer arrives while it is
        // detached; the wait then checks the footer still stops.
        screen.getSupportFragmentManager().beginTransaction().remove(feed).commitNow();
        waitUntil("the answer", () -> !refresh.isLoading());
    }

    /** The clips screen, logged out, as the drawing shop's tool menu starts it (a plain intent), once three clips are laid out. */
    private static HuomanhuaActivity openClips() {
        // Logged out first, so no login left by an earlier test changes the list or its buttons.
        MineHubTest.logOut();
        HuomanhuaActivity screen = Robolectric.buildActivity(HuomanhuaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuomanhuaActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.id_recycler);
        // laidOutRow lays the list out on every poll, so the wait ends as soon as a third row
        // exists.
        waitUntil("the clips", () -> list.getAdapter() != null && laidOutRow(list, 2) != null);
        return screen;
    }

    private static View laidOutRow(RecyclerView list, int i) {
        layOut(list);
        return row(list, i);
    }
}
