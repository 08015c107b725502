/*
 * Three tests walk the free avatar gallery. The first covers the home grid and menu, the
 * more-categories pager, a category list and the swipe-card preview. The second checks that a
 * load-more failing with the server down is retried for the same page. The third checks that the
 * category pager survives activity recreation. All of them read the avatar list held in
 * ToolRoutes.current, which morePictures extends. The second test stops and restarts the backend
 * and ends with a restart, so the other cases see only the seed pictures.
 */
package com.lanlavel.douhua.ui.modul2.avator;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.view.SwipeFlingCardView.SwipeFlingAdapterView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.ToolHomeActivity;
import com.lanlavel.douhua.ui.avatortools.ToolHomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.ToolRoutes;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The free avatar gallery from the tools home: menu, latest avatars, a category (and its load-more), the preview. */
public class AvatorGalleryTest extends AppTestBase {

    @Test
    public void galleryShowsTheLatestAvatarsAndACategoryOpensItsPicturesInThePreview() {
        // Entry index 2 of the tools home starts the gallery, whose intent builds
        // AvatorHomeActivity.
        ToolHomeActivity tools = ToolHomeTest.openTools();
        ToolHomeTest.clickEntry(tools.findViewById(R.id.id_type_recycler), 2);
        AvatorHomeActivity home = Robolectric.buildActivity(AvatorHomeActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
        GridView latest = home.findViewById(R.id.id_avator_recycler);
        waitUntil("the latest avatars", () -> latest.getAdapter().getCount() == 8);

        // newest first: the one picture of category 6 was added last
        layout(latest);
        // The first cell opens the preview with all eight latest URLs, headed by the clicked,
        // newest picture.
        latest.getChildAt(0).findViewById(R.id.pic).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(AvatorDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(8, preview.getStringArrayListExtra("avatorsUrl").size());
        assertEquals("http://img.example/avator/6_1.png", preview.getStringArrayListExtra("avatorsUrl").get(0));

        RecyclerView menu = home.findViewById(R.id.id_menu_recycler);
        layout(menu);
        // Menu child 2 is the couple category, and its click passes menuid 3.
        TextView couple = menu.getChildAt(2).findViewById(R.id.menu_item);
        assertEquals("情侣", couple.getText().toString());
        couple.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("menuid"));
        // Child 7 opens MoreAvatorActivity rather than a single category.
        menu.getChildAt(7).findViewById(R.id.menu_item).performClick();
        Intent moreIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAvatorActivity.class.getName(), moreIntent.getComponent().getClassName());
        // "更多": a tab and a page per category
        MoreAvatorActivity more = Robolectric.buildActivity(MoreAvatorActivity.class, moreIntent).setup().get();
        ViewPager pages = more.findViewById(R.id.myviewpager);
        // The adapter is set only once the categories arrive, so the null check must come before
        // the count; 7 pages means one per category.
        waitUntil("the category pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
        // The first fragment in the manager is taken as the first category's page.
        RecyclerView boys = ((AvatorPicListFragment) more.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.id_recycler);
        waitUntil("the first category's pictures", () -> boys.getAdapter().getItemCount() >= 2);

        // Built from the couple-menu intent captured at the earlier click.
        AvatorCategoryActivity category = Robolectric.buildActivity(AvatorCategoryActivity.class, open).setup().get();
        RecyclerView pics = category.findViewById(R.id.id_recycler);
        waitUntil("the couple avatars", () -> pics.getAdapter().getItemCount() >= 3);
        layout(pics);
        // Worked case: clicking child 1 sends 3_2 and 3_3 but not 3_1, so the preview holds the
        // tapped picture and those after it.
        pics.getChildAt(1).findViewById(R.id.pic).performClick();
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals(Arrays.asList("http://img.example/avator/3_2.png", "http://img.example/avator/3_3.png"),
                detail.getStringArrayListExtra("avatorsUrl"));

        // the preview's cards are built once: their pictures coming in and later layouts keep them
        AvatorDetailActivity shown = Robolectric.buildActivity(AvatorDetailActivity.class, detail).setup().get();
        SwipeFlingAdapterView cards = shown.findViewById(R.id.swipe_view);
        // The top card is kept so it can be compared by identity after the pictures load and a
        // relayout.
        View top = cards.getSelectedView();
        assertNotNull(top);
        // A second of looper time lets pending picture work finish before a layout is forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cards.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Same view, still two cards, and no layout left pending: the relayout neither rebuilt the
        // cards nor kept requesting layouts.
        assertSame(top, cards.getSelectedView());
        assertEquals(2, cards.getChildCount());
        assertFalse(cards.isLayoutRequested());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainWithoutSkippingAPage() {
        // Seeding before the screen opens makes the first load return a full page of 24.
        morePictures();
        MoreAvatorActivity more = Robolectric.buildActivity(MoreAvatorActivity.class).setup().get();
        ViewPager pages = more.findViewById(R.id.myviewpager);
        waitUntil("the category pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
        AvatorPicListFragment boys = (AvatorPicListFragment) more.getSupportFragmentManager().getFragments().get(0);
        RecyclerView pics = boys.getView().findViewById(R.id.id_recycler);
        PulltoRecyclerViewRefreshLayout refresh = boys.getView().findViewById(R.id.refresh_layout);
        // The wait uses 24 as a lower bound, and firstPage records the exact adapter count,
        // including any extra rows.
        waitUntil("the first page", () -> pics.getAdapter().getItemCount() >= 24);
        int firstPage = pics.getAdapter().getItemCount();

        // the list's bottom is reached with the network down, then again once it is back
        server.stop();
        refresh.setLoading(true); // as the layout does before asking for more
        boys.onLoad();
        // isLoading turning false marks the failed request as finished.
        waitUntil("the failed load", () -> !refresh.isLoading());
        // morePictures runs again on the new server so that page two exists there too.
        server = BackendServer.start();
        morePictures();
        refresh.setLoading(true);
        boys.onLoad();
        waitUntil("the second page", () -> !refresh.isLoading());
        int shown = pics.getAdapter().getItemCount();
        // The restart comes before the assertion, so the shared data is reset even if the
        // assertion fails.
        BackendServer.restart(); // the seed pictures alone again, for the other case
        // Worked count: 30 pictures at 24 a page leaves 6 on page two, so a retry of page two adds
        // exactly 6; a skipped page would add none.
        assertEquals(firstPage + 6, shown);
    }

    @Test
    public void aCategoryPageTheSystemRecreatesStillShowsItsCategory() {
        ActivityController<MoreAvatorActivity> screen = Robolectric.buildActivity(MoreAvatorActivity.class).setup();
        waitUntil("the category pages", () -> ((ViewPager) screen.get().findViewById(R.id.myviewpager)).getAdapter() != null);
        // recreate destroys the activity and builds a new one, as on rotation, and the fragment
        // manager restores the pages.
        screen.recreate(); // a rotation
        MoreAvatorActivity more = screen.get();
        ViewPager pages = more.findViewById(R.id.myviewpager);
        waitUntil("the category pages again", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 7);
        // The restored first page has to fetch its category's pictures again.
        RecyclerView boys = ((AvatorPicListFragment) more.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.id_recycler);
        waitUntil("the first category's pictures", () -> boys.getAdapter().getItemCount() >= 2);
    }

    /** 28 more pictures for the first category (30 in all): a full page of 24 and 6 on the next. */
    private static void morePictures() {
        // Numbering starts at 3 so the new thumbnail names follow the category's two seeded
        // pictures.
        for (int i = 3; i <= 30; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("typecode", "1");
            a.addProperty("thumburl", "http://img.example/avator/1_" + i + ".png");
            // This appends to the list of the ToolRoutes.current object at the moment of the call.
            ToolRoutes.current.avators.add(a);
        }
    }
}
