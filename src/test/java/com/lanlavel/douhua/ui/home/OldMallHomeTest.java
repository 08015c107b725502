/*
 * Drives the old mall home fragment in a bare Robolectric host. A seeded user is logged in and
 * their member info is fetched. The fragment then loads its banners, menu, discounts and sections
 * from the stub server, a menu cell opens a goods list, and a one-time congratulation dialog leads
 * to the invite share sent to WeChat. A second fragment instance then checks two things: the
 * congratulation flag kept in ACache stops the dialog from showing again, and a banner slide opens
 * a web page. The steps must run in this order because the second half depends on the flag the
 * first half writes.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store.User;

import static android.os.Looper.getMainLooper;
import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old mall home (unreferenced, hosted here) and its one-time "you are a master now" invite. */
public class OldMallHomeTest extends AppTestBase {

    /**
     * Builds a plain FragmentActivity through its full start-up lifecycle and adds the fragment
     * with commitNow, so the fragment's view exists when this returns. Idling the main looper then
     * runs the work the fragment posted while starting, such as its first loads.
     */
    private static FragmentActivity host(HomeFragment home) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(getMainLooper()).idle();
        return host;
    }

    @Test
    public void showsTheOldMallAndCongratulatesANewMasterOnce() throws Exception {
        User u = MineHubTest.logIn("13900051301");
        // what the app does after a login: fetch the member info, which keeps the invite codes
        LanlavelMarket.getUserMarketInfo(u.userid, null);
        // The member info fetch runs asynchronously, so the home is created only after
        // MarketLoginHelperUtil holds this member's code.
        waitUntil("the member's code", () -> u.memcode.equals(MarketLoginHelperUtil.getMemcode()));

        HomeFragment home = new HomeFragment();
        FragmentActivity host = host(home);
        View page = home.getView();
        FlashView banner = page.findViewById(R.id.banner_view);
        RecyclerView menu = page.findViewById(R.id.id_menu_recycler);
        RecyclerView discounts = page.findViewById(R.id.id_rate_recycler);
        LinearLayout sections = page.findViewById(R.id.product_ll);
        // All four areas fill in asynchronously from the server, so the counts below are checked
        // only after each area has data.
        waitUntil("the old mall", () -> banner.isHasData() && menu.getAdapter() != null
                && discounts.getAdapter() != null && sections.getChildCount() > 0);
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals(2, discounts.getAdapter().getItemCount());
        assertEquals(8, sections.getChildCount());

        // RecyclerView creates its rows only after measure and layout; without this step
        // getChildAt would find no row to click.
        layout(menu);
        menu.getChildAt(1).findViewById(R.id.container).performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("男生头像", list.getStringExtra("typename"));

        // The congratulation appears some time after the page loads, as a child dialog of the
        // fragment that is found by its tag.
        waitUntil("the congratulation", () -> home.getChildFragmentManager().findFragmentByTag("mMarketWarnDialog") != null);
        DialogFragment warn = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("mMarketWarnDialog");
        assertEquals("恭喜，您现在已经是师傅了，可以立即邀请好友赚取收益！",
                ((TextView) warn.getView().findViewById(R.id.content_tv)).getText().toString());
        // The shown-once flag is already stored while the dialog is still open; the second half of
        // the test relies on this flag persisting.
        assertEquals("1", ACache.get(host).getAsString("market_con_begain_master"));
        warn.getView().findViewById(R.id.sure_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(home.getChildFragmentManager().findFragmentByTag("mMarketWarnDialog"));
        // 立即邀请 opens the share dialog; WeChat gets the invite QR picture
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name gives the share a target, so the share is sent
        // as an explicit intent to that package.
        shadowOf(host.getPackageManager()).installPackage(wechat);
        // The share dialog is looked up without waiting, so it must already be attached once the
        // confirm button's click and the looper idle above have run.
        DialogFragment share = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("mInvateDialog");
        share.getView().findViewById(R.id.tv_wx).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // Reading one byte shows that the content URI opens to a non-empty picture, not just that
        // it has the right scheme.
        assertTrue(host.getContentResolver().openInputStream(picture).read() != -1);

        // opened again: the member is not asked about nor congratulated a second time; a banner opens its page
        HomeFragment again = new HomeFragment();
        // A fresh fragment in a second host, with the ACache flag written above still present in
        // the same app.
        FragmentActivity second = host(again);
        FlashView banner2 = again.getView().findViewById(R.id.banner_view);
        waitUntil("the banners", () -> banner2.isHasData());
        assertNull(again.getChildFragmentManager().findFragmentByTag("mMarketWarnDialog"));
        layout(banner2);
        // FlashView keeps its slides in a ViewPager somewhere below it, so the pager is found by
        // searching the view tree rather than by id.
        android.support.v4.view.ViewPager slides = findPager(banner2);
        slides.getChildAt(0).performClick();
        Intent web = shadowOf(second).getNextStartedActivity();
        assertEquals(WebNewActivity.class.getName(), web.getComponent().getClassName());
        // Only the start of the URL is compared, so any banner link under that path passes.
        assertTrue(web.getStringExtra("url").startsWith("http://h5.example/shop/"));
    }

    /**
     * Depth-first search: returns v itself when it is a ViewPager, otherwise the first ViewPager
     * found among its children in index order, or null when the subtree has none. A view that is
     * not a group returns null straight away.
     */
    private static android.support.v4.view.ViewPager findPager(View v) {
        if (v instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
