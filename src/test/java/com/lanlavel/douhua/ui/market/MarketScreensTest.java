package com.lanlavel.douhua.ui.market;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.lanlavel.gumanmarketlibrary.ui.MoreOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The referral market's screens, for 小画 (invite code HUA001), whose invitees placed the seeded orders. */
public class MarketScreensTest extends AppTestBase {

    @Before
    public void signInToTheMarket() {
        // what the app does after a login: fetch the member info, which keeps the invite codes
        LanlavelMarket.getUserMarketInfo("10001", null);
        waitUntil("the member's code", () -> "HUA001".equals(MarketLoginHelperUtil.getMemcode()));
    }

    @Test
    public void commissionOverviewShowsTheTeamsOrdersAndMoreOrdersPages() {
        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        TextView balance = commission.findViewById(R.id.balance_tv);
        waitUntil("the balance", () -> "66.1".equals(balance.getText().toString()));
        assertEquals("+14.8", text(commission, R.id.today_earning));      // paid 9.9 + 4.9 commission today
        assertEquals("+19.9", text(commission, R.id.yestoday_earning));   // the unpaid order of yesterday not counted
        ListView recent = commission.findViewById(R.id.id_order_list);
        assertEquals(5, recent.getAdapter().getCount());

        commission.findViewById(R.id.more_order_rl).performClick();
        Intent next = shadowOf(commission).getNextStartedActivity();
        assertEquals(MoreOrderActivity.class.getName(), next.getComponent().getClassName());
        MoreOrderActivity more = Robolectric.buildActivity(MoreOrderActivity.class, next).setup().get();
        XRecyclerView list = more.findViewById(R.id.id_recycler); // counts its footer too
        waitUntil("the first page", () -> list.getAdapter().getItemCount() - list.getFooterViewsCount() == 10);
        more.onLoad();
        waitUntil("the second page", () -> list.getAdapter().getItemCount() - list.getFooterViewsCount() == 12);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
