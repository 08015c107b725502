/*
 * Follows the mall home's three ways into the goods. A menu cell opens a category's paged goods
 * list, the more-categories screen shows one pager tab per category, and the search bar leads
 * through a keyword screen to a result list. Lists are read through rows, which leaves out the
 * load-more footer. Every count is waited for because pages arrive from the stub server
 * asynchronously.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;
import com.lanlavel.douhua.ui.home.product.search.SearchActivity;
import com.lanlavel.douhua.ui.home.product.search.SearchResultActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Category and goods lists, goods search: from the mall home's menu, "more" cell and search bar. */
public class ProductListTest extends AppTestBase {

    /**
     * Counts data rows as items minus footers; for example, 11 items with one footer gives 10. It
     * returns -1 when there is no adapter, so a wait for a row count cannot pass before the list
     * is set up.
     */
    private static int rows(XRecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - list.getFooterViewsCount();
    }

    /**
     * The mall built without any intent extras.
     */
    private static ShouhuiMallActivity mall() {
        return Robolectric.buildActivity(ShouhuiMallActivity.class).setup().get();
    }

    @Test
    public void categoryListPagesByTenAndOpensTheGoods() {
        ShouhuiMallActivity mall = mall();
        android.support.v7.widget.RecyclerView menu = mall.findViewById(R.id.id_menu_recycler);
        waitUntil("the menu", () -> menu.getAdapter() != null);
        layout(menu);
        // Child 0 is the first category, and its goods list is built from the intent this tap
        // starts.
        menu.getChildAt(0).findViewById(R.id.menu_container).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();

        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        XRecyclerView rows = list.findViewById(R.id.id_recycler);
        // The first page holds ten goods.
        waitUntil("the first page", () -> rows(rows) == 10);
        layout(rows);
        assertEquals("手绘女生头像01号", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("¥19.90", ((TextView) rows.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());
        assertEquals("销量10", ((TextView) rows.getChildAt(0).findViewById(R.id.peoplenum_tv)).getText().toString());

        // onLoad asks for the next page; a total of 12 means the second page held the remaining
        // two goods.
        list.onLoad();
        waitUntil("the second page", () -> rows(rows) == 12);
        list.onLoad(); // past the end: nothing more is added
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Waiting until the refresh layout stops loading makes sure the empty third page has been
        // answered before the count is checked.
        waitUntil("the empty page's answer", () -> !((com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout) list.findViewById(R.id.refresh_layout)).isLoading());
        assertEquals(12, rows(rows));

        layout(rows);
        // Tapping a row opens the detail screen with that goods' id.
        rows.getChildAt(1).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1002", detail.getStringExtra("productid"));
    }

    @Test
    public void moreCategoriesShowsOneTabPerCategoryWithItsGoods() {
        SmallTypeActivity types = Robolectric.buildActivity(SmallTypeActivity.class).setup().get();
        MyHorizontalScrollView tabs = types.findViewById(R.id.myHorisonScollview);
        ViewPager pager = types.findViewById(R.id.myviewpager);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        // Eleven pages, one for each of the eleven categories.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals("手绘手机壳", tabs.getTitleScroll().get(5).getText().toString());

        // Tapping a tab title moves the pager, and idling lets the page change finish.
        tabs.getTitleScroll().get(5).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(5, pager.getCurrentItem());
        layout(pager);
        // Neighbouring pages also exist as children, so the wait looks only at the page lined up
        // with the scroll position.
        waitUntil("the phone-case goods", () -> {
            View page = pager.getChildCount() == 0 ? null : visiblePage(pager);
            return page != null && rows(page.findViewById(R.id.id_recycler)) == 2;
        });
    }

    /**
     * The current page is the child whose left edge equals the pager's scroll offset; the method
     * returns null when no child matches.
     */
    private static View visiblePage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (c.getLeft() == pager.getScrollX()) return c;
        }
        return null;
    }

    @Test
    public void searchBarFindsGoodsByName() {
        ShouhuiMallActivity mall = mall();
        mall.findViewById(R.id.uilib_search_rl).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        LinearLayout bar = search.findViewById(R.id.search_view);
        // Child 1 of the search bar is the text field and child 2 is the search button.
        EditText input = (EditText) bar.getChildAt(1);
        View go = bar.getChildAt(2);
        input.setText("   ");
        go.performClick();
        assertNull(shadowOf(search).getNextStartedActivity()); // a blank keyword searches nothing

        input.setText("手机壳");
        go.performClick();
        // The keyword goes to the result screen as an extra.
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("手机壳", result.getStringExtra("keyword"));

        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        XRecyclerView rows = found.findViewById(R.id.id_recycler);
        // Two goods match the keyword, and they are listed in the order checked below.
        waitUntil("the hits", () -> rows(rows) == 2);
        layout(rows);
        assertEquals("手绘手机壳", ((TextView) rows.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("星空手机壳", ((TextView) rows.getChildAt(1).findViewById(R.id.title_tv)).getText().toString());
    }
}
