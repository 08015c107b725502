/*
 * Drives the own mall's screens through Robolectric and checks what each tap starts. Each test
 * builds a screen, waits on the pager's adapter, takes a tab's fragment from that adapter, waits
 * for its list to reach a fixed row count, lays the list out and then taps rows. The helpers list,
 * rows and text come from PurchaseTabTest and layout from ShopTestSupport. Every tap is followed
 * by getNextStartedActivity, which takes the started intents in order, so taps and reads must
 * alternate. The tests reach the mall directly, through MainActivity's mall tab, and into a
 * Taobao-channel goods detail where the AlibcTrade call and the toast it leads to are checked.
 */
package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.DrawMallHomeFragmentV2;
import com.lanlavel.douhua.ui.home.MainActivity;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static com.lanlavel.douhua.ui.purchase.PurchaseTabTest.list;
import static com.lanlavel.douhua.ui.purchase.PurchaseTabTest.rows;
import static com.lanlavel.douhua.ui.purchase.PurchaseTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own mall's home (from the recommend feed's "自营周边"): category tabs, each with its goods; its Taobao-channel goods' detail. */
public class PurchaseOwnMallHomeTest extends AppTestBase {

    @Test
    public void categoryTabsListTheirGoodsAndOpenTheRightDetail() {
        // the recommend feed's menu starts it with no extras (PurchaseTabTest)
        PurchaseOwnMallHomeActivity mall = Robolectric.buildActivity(PurchaseOwnMallHomeActivity.class, new Intent()).setup().get();
        // The pager's adapter is still null when setup() returns, so the tab titles are read only
        // after the wait on the next line succeeds.
        ViewPager pager = mall.findViewById(R.id.myviewpager);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        List<TextView> titles = ((MyHorizontalScrollView) mall.findViewById(R.id.myHorisonScollview)).getTitleScroll();
        // Only two category tabs here, while the legacy mall tab's own-mall page below shows
        // three.
        assertEquals(2, titles.size());
        assertEquals("潮玩手办", titles.get(0).getText().toString());

        // first tab: banner row, its sub-category menu, then its goods on sale (a taken-down one is left out)
        PurchaseOwnGoodlistFragment toys = (PurchaseOwnGoodlistFragment) ((PurchaseOwnMallHomeActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(0);
        // rows() returns -1 while the list has no adapter, so this cannot pass early; 5 counts the
        // banner row, the menu row and three goods, with the footer left out.
        waitUntil("the first tab", () -> toys.getView() != null && rows(list(toys)) == 5);
        XRecyclerView rows = list(toys);
        // Without a layout pass the list has no child views, and getChildAt would return null.
        layout(rows);
        assertTrue(((FlashView) rows.getChildAt(0).findViewById(R.id.banner_view)).isHasData());
        assertEquals("自营抖画角色盲盒", text(rows.getChildAt(2), R.id.title_tv));
        // The price and the old price come from separate views of the same goods row.
        assertEquals("¥49.00", text(rows.getChildAt(2), R.id.price_tv));
        assertEquals("¥69.00", text(rows.getChildAt(2), R.id.old_price_tv));
        rows.getChildAt(2).findViewById(R.id.container).performClick();
        // The intent started by the row tap, read right after it so that no later tap's intent can
        // come first.
        Intent own = shadowOf(mall).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("z2001", own.getStringExtra("productid"));
        // The sub-category menu is its own RecyclerView inside row 1 and needs its own layout pass
        // before its children exist.
        RecyclerView menu = rows.getChildAt(1).findViewById(R.id.menu_recycler);
        layout(menu);
        assertEquals(2, menu.getAdapter().getItemCount());
        // The second menu entry is tapped, and its id goes out as the "menuid" extra.
        menu.getChildAt(1).findViewById(R.id.menu_item).performClick();
        Intent sub = shadowOf(mall).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("10220102", sub.getStringExtra("menuid"));

        // second tab: Taobao-channel goods open the Taobao detail
        titles.get(1).performClick();
        // The test relies on getItem(1) handing back the fragment the pager shows, because it then
        // waits on that fragment's view.
        PurchaseOwnGoodlistFragment tb = (PurchaseOwnGoodlistFragment) ((PurchaseOwnMallHomeActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(1);
        // Four rows on this tab, and row 1 already holds a goods, so it has fewer rows ahead of
        // its goods than the first tab.
        waitUntil("the second tab", () -> tb.getView() != null && rows(list(tb)) == 4);
        XRecyclerView tbRows = list(tb);
        layout(tbRows);
        assertEquals("淘宝卡通印花纯棉T恤", text(tbRows.getChildAt(1), R.id.title_tv));
        tbRows.getChildAt(1).findViewById(R.id.container).performClick();
        Intent taobao = shadowOf(mall).getNextStartedActivity();
        // A Taobao-channel goods opens PurchaseOwnTbDetailActivity, not the
        // PurchaseOwnDetailActivity that an own goods opened above.
        assertEquals(PurchaseOwnTbDetailActivity.class.getName(), taobao.getComponent().getClassName());
        assertEquals("5600001", taobao.getStringExtra("productid"));
    }

    /** The own-mall page of the legacy main screen's mall tab (MainActivity, started by intent: nothing leads to it). */
    @Test
    public void legacyMallTabsOwnMallPageAddsTheCouponFeed() {
        // the online config names no reviewed version, so the mall tab shows both its pages
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("check_version", "0");
        // The preference is written before MainActivity is built, so it is in place when the main
        // screen sets up its tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(1).performClick();
        // Running the main looper lets the tab switch finish its fragment work before the
        // fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        UILib_MainFragment_v1 frame = (UILib_MainFragment_v1) main.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        // The mall tab is a child fragment of the main frame, found by the tag "uilib_main_tab_1".
        DrawMallHomeFragmentV2 mallTab = (DrawMallHomeFragmentV2) frame.getChildFragmentManager().findFragmentByTag("uilib_main_tab_1");
        ViewPager outer = mallTab.getView().findViewById(R.id.myviewpager);
        List<TextView> mallPages = ((MyHorizontalScrollView) mallTab.getView().findViewById(R.id.myHorisonScollview)).getTitleScroll();
        assertEquals("周边购", mallPages.get(1).getText().toString());
        mallPages.get(1).performClick();
        PurchaseOwnMallHomeFragment own = (PurchaseOwnMallHomeFragment) ((DrawMallHomeFragmentV2.MyViewPagerAdapter) outer.getAdapter()).getItem(1);
        // Waits for the own-mall page's view and for its inner pager's adapter, because both are
        // used next.
        waitUntil("the own mall's tabs", () -> own.getView() != null && ((ViewPager) own.getView().findViewById(R.id.myviewpager)).getAdapter() != null);
        ViewPager inner = own.getView().findViewById(R.id.myviewpager);
        List<TextView> titles = ((MyHorizontalScrollView) own.getView().findViewById(R.id.myHorisonScollview)).getTitleScroll();
        // Embedded in the mall tab, the own mall has a third tab beyond the activity's two.
        assertEquals(3, titles.size());
        assertEquals("领券购", titles.get(2).getText().toString());
        titles.get(2).performClick();
        // The coupon tab holds a PurchaseTbTuijianFragment, the class of the purchase home's
        // recommend feed.
        PurchaseTbTuijianFragment coupons = (PurchaseTbTuijianFragment) ((PurchaseOwnMallHomeFragment.MyViewPagerAdapter) inner.getAdapter()).getItem(2);
        // both groups' first pages; a list this short may already have asked for the next page
        waitUntil("the coupon feed", () -> coupons.getView() != null && rows(list(coupons)) >= 6);
    }

    @Test
    public void taobaoChannelGoodsShowsTheGoodsAndItsRelatedItemsAndOpensInTaobao() {
        PurchaseOwnMallHomeActivity mall = Robolectric.buildActivity(PurchaseOwnMallHomeActivity.class, new Intent()).setup().get();
        ViewPager pager = mall.findViewById(R.id.myviewpager);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        ((MyHorizontalScrollView) mall.findViewById(R.id.myHorisonScollview)).getTitleScroll().get(1).performClick();
        PurchaseOwnGoodlistFragment tb = (PurchaseOwnGoodlistFragment) ((PurchaseOwnMallHomeActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(1);
        waitUntil("the Taobao goods", () -> tb.getView() != null && rows(list(tb)) == 4);
        layout(list(tb));
        list(tb).getChildAt(1).findViewById(R.id.container).performClick();

        // The detail is built from the intent the row tap started, so it gets that goods'
        // "productid".
        PurchaseOwnTbDetailActivity detail = Robolectric.buildActivity(PurchaseOwnTbDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        // Reads the activity's mProductDetailBean field directly and waits until the goods has
        // loaded.
        waitUntil("the goods", () -> detail.mProductDetailBean != null);
        assertEquals("卡通印花纯棉T恤", text(screen, R.id.title_tv));
        assertEquals("券后价¥39.90", text(screen, R.id.price_tv));
        assertEquals("原价￥79.00", text(screen, R.id.old_price_tv));
        assertEquals("销量1203", text(screen, R.id.peoplenum_tv));
        GridView related = detail.findViewById(R.id.tuijian_mylist);
        // The related-items grid fills later than the goods itself, so it gets its own wait.
        waitUntil("the related items", () -> related.getAdapter().getCount() == 10);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.other_account_lable_ll).getVisibility());
        detail.findViewById(R.id.tv_makeorder).performClick();
        // The last entry of AlibcTrade.opened() is the call this tap made.
        assertEquals("detail item:5600001", AlibcTrade.opened().get(AlibcTrade.opened().size() - 1));
        // The refusal toast comes from the AlibcTrade answer that PurchaseTabTest restores in its
        // finally block.
        waitUntil("the refusal", () -> "淘宝打开唤端".equals(ShadowToast.getTextOfLatestToast()));

    }
}
