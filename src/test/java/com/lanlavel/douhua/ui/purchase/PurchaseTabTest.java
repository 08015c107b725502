package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.appframe.view.refresh.PulltoRecyclerViewRefreshLayout;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** T1 purchase home (unreferenced, hosted as its screen would), T2 its recommend feed. */
public class PurchaseTabTest extends AppTestBase {

    static int rows(XRecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - list.getFooterViewsCount();
    }

    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    static XRecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.id_recycler);
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typeTabsComeFromTheFavouriteGroupsAndEachPagesItsItems() {
        FragmentActivity host = host(new PurchaseHomeFragment());
        MyHorizontalScrollView tabs = host.findViewById(R.id.myHorisonScollview);
        ViewPager pager = host.findViewById(R.id.pagers);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        List<TextView> titles = tabs.getTitleScroll();
        assertEquals(4, titles.size());
        assertEquals("推荐", titles.get(0).getText().toString());
        assertEquals("潮流服饰", titles.get(1).getText().toString());

        titles.get(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        PurchaseTbGoodlistFragment wear = (PurchaseTbGoodlistFragment) ((PurchaseHomeFragment.MyViewPagerAdapter) pager.getAdapter()).getItem(1);
        waitUntil("the first page", () -> wear.getView() != null && rows(list(wear)) == 10);
        wear.onLoad();
        waitUntil("the second page", () -> rows(list(wear)) == 12);
        PulltoRecyclerViewRefreshLayout refresh = wear.getView().findViewById(R.id.refresh_layout);
        wear.onLoad(); // past the end: nothing is added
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
        assertEquals("满39元减10元", detail.getStringExtra("coupon_info"));
        rows.getChildAt(1).findViewById(R.id.container).performClick(); // no coupon link: no coupon extras
        detail = shadowOf(host).getNextStartedActivity();
        assertEquals("5600002", detail.getStringExtra("productid"));
        assertFalse(detail.hasExtra("coupon_info"));

        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
