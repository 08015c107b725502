/*
 * Starts at the main screen, taps its role button and follows the started intent into the
 * hand-drawn mall activity. It then checks what the mall built from the stub server's seed data:
 * banners, the category menu with its local more cell, one section per category and the running
 * discounts. Finally it checks where taps on a category, on the more cell and on a section's more
 * link lead.
 */
package com.lanlavel.douhua.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.product.ProductListActivity;
import com.lanlavel.douhua.ui.home.product.SmallTypeActivity;
import com.ixrorel.middleware.view.FlashView.FlashView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hand-drawn mall home, reached from the main screen's role button. */
public class ShouhuiMallTest extends AppTestBase {

    @Test
    public void roleButtonOpensTheMallWithBannersMenuSectionsAndDiscounts() {
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.role_bt).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // from the shadow and the mall is built from that intent by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShouhuiMallActivity.class.getName(), next.getComponent().getClassName());

        ShouhuiMallActivity mall = Robolectric.buildActivity(ShouhuiMallActivity.class, next).setup().get();
        RecyclerView menu = mall.findViewById(R.id.id_menu_recycler);
        RecyclerView discounts = mall.findViewById(R.id.id_rate_recycler);
        LinearLayout sections = mall.findViewById(R.id.product_ll);
        FlashView banner = mall.findViewById(R.id.banner_view);
        waitUntil("the four areas", () -> banner.isHasData() && menu.getAdapter() != null
                && discounts.getAdapter() != null && sections.getChildCount() > 0);

        // 11 categories: nine shown, the tenth cell is the local "more" entry
        assertEquals(10, menu.getAdapter().getItemCount());
        // one section per category that has goods; a running discount only (one seeded batch has ended)
        assertEquals(8, sections.getChildCount());
        assertEquals("女生头像", ((TextView) sections.getChildAt(0).findViewById(R.id.type_title)).getText().toString());
        assertEquals(2, discounts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.time_rate_arae).getVisibility());
        // Rows exist only after layout, so the list is measured at phone size before its price
        // views are read.
        layout(discounts);
        assertEquals("34.90", ((TextView) discounts.getChildAt(0).findViewById(R.id.price_tv)).getText().toString()); // 39.90 less 5.00
        assertEquals("59.9", ((TextView) discounts.getChildAt(0).findViewById(R.id.old_price_tv)).getText().toString());

        layout(menu);
        // Child 2 is the third cell; its intent carries that category's menu id and name to the
        // goods list.
        menu.getChildAt(2).findViewById(R.id.menu_container).performClick();
        Intent list = shadowOf(mall).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("101513", list.getStringExtra("menuid"));
        assertEquals("情侣头像", list.getStringExtra("typename"));

        // Index 9 is the tenth cell, the local more entry, which goes to the category screen
        // rather than a goods list.
        TextView more = menu.getChildAt(9).findViewById(R.id.menu_item);
        assertEquals("更多", more.getText().toString());
        menu.getChildAt(9).findViewById(R.id.menu_container).performClick();
        assertEquals(SmallTypeActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());

        // Each section has its own more link that opens the goods list of that section's category;
        // here it is the second section's.
        sections.getChildAt(1).findViewById(R.id.more_rate).performClick();
        Intent typeList = shadowOf(mall).getNextStartedActivity();
        assertEquals("101512", typeList.getStringExtra("menuid"));
        // This assertion checks the seeded store itself, not anything on the screen.
        assertTrue(server.store.banners.stream().anyMatch(b -> b.has("vappmenus")));
    }
}
