/*
 * Covers the purchase home hosted in a plain FragmentActivity, with its type tabs, its recommend
 * feed and the Taobao item detail opened from its lists. The static helpers host, list, rows and
 * text are shared with PurchaseOwnMallHomeTest. Tests wait for the pager's adapter, take page
 * fragments from it, wait for list row counts, call onLoad to page further, and lay lists out
 * before tapping rows and reading the intents the taps start. The detail test changes AlibcTrade's
 * answer inside try/finally, so the refusing answer other tests expect is back in place
 * afterwards.
 */
package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase home (unreferenced: hosted in a plain activity), its recommend feed, the Taobao item detail from its lists. */
public class PurchaseTabTest extends AppTestBase {

    /**
     * Returns -1 while there is no adapter, so a wait on any count of zero or more cannot pass
     * before the list is bound; footer views are left out, but header rows are counted.
     */
    static int rows(XRecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - list.getFooterViewsCount();
    }

    /**
     * commitNow adds the fragment at once, so its views can be found right after this returns.
     */
    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Adds the fragment at android.R.id.content of a bare FragmentActivity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    static XRecyclerView list(Fragment page) {
        // Needs the fragment's view, so callers check getView() != null before calling this.
        return page.getView().findViewById(R.id.id_recycler);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typeTabsComeFromTheFavouriteGroupsAndEachPagesItsItems() {
        FragmentActivity host = host(new PurchaseHomeFragment());
        MyHorizontalScrollView tabs = host.findViewById(R.id.myHorisonScollview);
        ViewPager pager = host.findViewById(R.id.pagers);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        List<TextView> titles = tabs.getTitleScroll();
        // Four tabs, the recommend tab first and then one per group.
        assertEquals(4, titles.size());
        assertEquals("推荐", titles.get(0).getText().toString());
        assertEquals("潮流服饰", titles.get(1).getText().toString());

        titles.get(1).performClick();
        // Tapping a title moves the pager to that page.
        assertEquals(1, pager.getCurrentItem());
        PurchaseTbGoodlistFragment wear = (PurchaseTbGoodlistFragment) ((PurchaseHomeFragment.MyViewPagerAdapter) pager.getAdapter()).getItem(1);
        // The first page has ten items.
        waitUntil("the first page", () -> wear.getView() != null && rows(list(wear)) == 10);
        wear.onLoad();
        // onLoad asks for the next page, which adds two items (10 to 12).
        waitUntil("the second page", () -> rows(list(wear)) == 12);
        PulltoRecyclerViewRefreshLayout refresh = wear.getView().findViewById(R.id.refresh_layout);
        wear.onLoad(); // past the end: nothing is added
        // A page past the end adds nothing, so the test waits for the refresh layout to stop
        // loading before it checks the count.
        waitUntil("the empty page", () -> !refresh.isLoading());
        assertEquals(12, rows(list(wear)));

        XRecyclerView rows = list(wear);
        layout(rows);
        assertEquals("淘宝卡通印花纯棉T恤", text(rows.getChildAt(0), R.id.title_tv));
        assertEquals("¥39.90", text(rows.getChildAt(0), R.id.price_tv));
        assertEquals("已售1203", text(rows.getChildAt(0), R.id.peoplenum_tv));
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseTbDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5600001", detail.getStringExtra("productid"));
        // This item has a coupon link, so its coupon text goes out as the "coupon_info" extra.
        assertEquals("满39元减10元", detail.getStringExtra("coupon_info"));
        rows.getChildAt(1).findViewById(R.id.container).performClick(); // no coupon link: no coupon extras
        detail = shadowOf(host).getNextStartedActivity();
        assertEquals("5600002", detail.getStringExtra("productid"));
        assertFalse(detail.hasExtra("coupon_info"));

        // Each started intent was read above, so none is left over.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void recommendFeedShowsBannersMenuAndTheFirstTwoGroupsAndItsMenuLeadsOn() {
        FragmentActivity host = host(new PurchaseHomeFragment());
        ViewPager pager = host.findViewById(R.id.pagers);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        PurchaseTbTuijianFragment feed = (PurchaseTbTuijianFragment) ((PurchaseHomeFragment.MyViewPagerAdapter) pager.getAdapter()).getItem(0);
        // banner row, menu row, then two items of each of the first two groups
        waitUntil("the feed", () -> feed.getView() != null && rows(list(feed)) == 6);
        feed.onLoad();
        // onLoad brings the next page of both groups, adding three rows (6 to 9).
        waitUntil("the next page of both groups", () -> rows(list(feed)) == 9);

        XRecyclerView rows = list(feed);
        layout(rows);
        assertTrue(((FlashView) rows.getChildAt(0).findViewById(R.id.banner_view)).isHasData());
        assertEquals("淘宝卡通印花纯棉T恤", text(rows.getChildAt(2), R.id.title_tv));
        // Row 2 holds the first group's first item and row 4 the second group's first item.
        assertEquals("淘宝数位板入门款", text(rows.getChildAt(4), R.id.title_tv));
        RecyclerView menu = rows.getChildAt(1).findViewById(R.id.menu_recycler);
        layout(menu);
        // Five menu entries; entry 0 opens the own mall home, and entry 4 an own goods.
        assertEquals(5, menu.getAdapter().getItemCount());
        assertEquals("自营周边", text(menu.getChildAt(0), R.id.menu_text));
        menu.getChildAt(0).findViewById(R.id.menu_item).performClick();
        // The own mall is started with no extras, which PurchaseOwnMallHomeTest copies with new
        // Intent().
        assertEquals(PurchaseOwnMallHomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        menu.getChildAt(4).findViewById(R.id.menu_item).performClick();
        Intent agent = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("47", agent.getStringExtra("productid"));
    }

    /** Opens the "潮流服饰" tab of the purchase home and taps its item at that row. */
    private static Intent fromTheList(int row) {
        // Each call builds its own host and purchase home, so each test starts from a fresh list.
        FragmentActivity host = host(new PurchaseHomeFragment());
        ViewPager pager = host.findViewById(R.id.pagers);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        ((MyHorizontalScrollView) host.findViewById(R.id.myHorisonScollview)).getTitleScroll().get(1).performClick();
        Fragment wear = ((PurchaseHomeFragment.MyViewPagerAdapter) pager.getAdapter()).getItem(1);
        // Tab 1 is the "潮流服饰" group, whose first page holds ten items.
        waitUntil("the items", () -> wear.getView() != null && rows(list(wear)) == 10);
        layout(list(wear));
        list(wear).getChildAt(row).findViewById(R.id.container).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void taobaoItemShowsItsCouponAndRelatedItemsAndOpensInTaobao() {
        PurchaseTbDetailActivity detail = Robolectric.buildActivity(PurchaseTbDetailActivity.class, fromTheList(0)).setup().get();
        assertEquals("卡通印花纯棉T恤", text(detail.getWindow().getDecorView(), R.id.title_tv));
        // The coupon price comes from the list price of ¥39.90 minus the 10 of "满39元减10元", giving
        // ¥29.90.
        assertEquals("券后价¥29.90", text(detail.getWindow().getDecorView(), R.id.price_tv));
        assertEquals("原价￥39.90", text(detail.getWindow().getDecorView(), R.id.old_price_tv));
        assertEquals("10元优惠券", text(detail.getWindow().getDecorView(), R.id.coupon_title));
        assertEquals("使用时间：2026-01-01 - 2099-12-31", text(detail.getWindow().getDecorView(), R.id.coupon_limit));
        // The order button shows the coupon price.
        assertEquals("领券购买￥29.90", text(detail.getWindow().getDecorView(), R.id.tv_makeorder));
        GridView related = detail.findViewById(R.id.tuijian_mylist);
        waitUntil("the related items", () -> related.getAdapter().getCount() == 10); // the group's others, at most 10
        assertEquals(View.VISIBLE, detail.findViewById(R.id.other_account_lable_ll).getVisibility());

        // Only entries added after this count are checked, whatever earlier tests recorded.
        int before = AlibcTrade.opened().size();
        detail.findViewById(R.id.tv_makeorder).performClick(); // no Taobao app here: the stand-in refuses
        assertEquals("detail item:5600001", AlibcTrade.opened().get(before));
        waitUntil("the refusal", () -> "淘宝打开唤端".equals(ShadowToast.getTextOfLatestToast()));
        // From here AlibcTrade answers with success, and the finally block restores the refusal.
        AlibcTrade.setAnswer(0, "ok");
        try {
            int toasts = ShadowToast.shownToastCount();
            detail.findViewById(R.id.getcoupon_bt).performClick();
            // Idling the main looper lets the get-coupon tap's work finish before the counts are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            // One entry from the order tap and one from the get-coupon tap, hence before + 2.
            assertEquals(before + 2, AlibcTrade.opened().size());
            // A successful answer shows no new toast.
            assertEquals(toasts, ShadowToast.shownToastCount());
        } finally {
            AlibcTrade.setAnswer(-1, "Taobao is not available");
        }

        // The related grid needs a layout pass before its children exist.
        layout(detail.getWindow().getDecorView());
        related.getChildAt(0).findViewById(R.id.container).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("5600002", next.getStringExtra("productid"));
        // Opening a related item finishes this detail.
        assertTrue(detail.isFinishing());
        PurchaseTbDetailActivity plain = Robolectric.buildActivity(PurchaseTbDetailActivity.class, next).setup().get();
        // The related item was opened without coupon extras, so it shows the discount price, a
        // Taobao buy button and no coupon block.
        assertEquals("折扣价¥29.90", text(plain.getWindow().getDecorView(), R.id.price_tv)); // no coupon
        assertEquals("淘宝购买￥29.90", text(plain.getWindow().getDecorView(), R.id.tv_makeorder));
        assertEquals(View.GONE, plain.findViewById(R.id.coupon_ll).getVisibility());
    }
}
