package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.middleware.view.FlashView.FlashView;
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollView;
import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;
import com.ixrorel.uilib.ui.home.UILib_MainFragment_v1;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 商城 tab of the legacy main screen shows the hand-drawn mall, and its second page the own mall. */
public class LegacyMallTabTest extends AppTestBase {

    @Test
    public void mallTabShowsTheMallAndItsOwnMallPage() {
        // the online config that the welcome screen fetches: the seeded one leaves this version out of review mode
        OnlineConfigUtil.initOnlineConfig();
        waitUntil("the online config", () -> !OnlineConfigUtil.checkModeVersion());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.uilib_main_tab_ll)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        UILib_MainFragment_v1 frame = (UILib_MainFragment_v1) main.getSupportFragmentManager()
                .findFragmentById(R.id.container_frameLayout);
        Fragment tab = frame.getChildFragmentManager().findFragmentByTag("uilib_main_tab_1");
        assertTrue(tab instanceof DrawMallHomeFragmentV2);

        View page = tab.getView();
        FlashView banner = page.findViewById(R.id.banner_view);
        RecyclerView menu = page.findViewById(R.id.id_menu_recycler);
        LinearLayout sections = page.findViewById(R.id.product_ll);
        RecyclerView discounts = page.findViewById(R.id.id_rate_recycler);
        waitUntil("the mall's banners, menu, sections and discounts", () -> banner.isHasData()
                && menu.getAdapter() != null && sections.getChildCount() > 0 && discounts.getAdapter() != null);
        assertEquals(10, menu.getAdapter().getItemCount());
        assertEquals(2, discounts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_rate_arae).getVisibility());
        assertEquals(8, sections.getChildCount());
        assertEquals("女生头像", ((TextView) sections.getChildAt(0).findViewById(R.id.type_title)).getText().toString());

        // out of review mode the title strip holds both tabs; 周边购 turns the pager to the own mall
        MyHorizontalScrollView titleTabs = page.findViewById(R.id.myHorisonScollview);
        assertEquals("周边购", titleTabs.getTitleScroll().get(1).getText().toString());
        titleTabs.getTitleScroll().get(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.myviewpager)).getCurrentItem());
        // its own-mall page and coupon feed: PurchaseOwnMallHomeTest
    }
}
