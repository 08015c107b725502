/*
 * Opens the task-proxy goods list against the stub server. It checks that the list holds exactly
 * the server goods whose typecode is "5012", that the first row is g5012a, and that clicking it
 * opens the detail screen marked as a task order.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.content.Intent;
import android.widget.TextView;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The task-proxy goods list shows only the task-proxy goods and opens one as a task order. */
public class DailiProductListTest extends AppTestBase {

    @Test
    public void listsTheTaskProxyGoodsAndOpensOneAsATaskOrder() {
        DailiProductListActivity screen = Robolectric.buildActivity(DailiProductListActivity.class).setup().get();
        XRecyclerView list = screen.findViewById(R.id.id_recycler);
        // The expected row count is taken from the server's own goods.
        long expected = server.store.shop.goods.values().stream()
                .filter(g -> "5012".equals(g.get("typecode").getAsString())).count();
        // The adapter count includes footer views, so they are subtracted before comparing.
        waitUntil("the task-proxy goods", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() - list.getFooterViewsCount() == expected);

        layout(list);
        android.view.View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.title_tv)).getText().toString();
        assertEquals(server.store.shop.goods.get("g5012a").get("goodsname").getAsString(), name);
        first.findViewById(R.id.container).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), next.getComponent().getClassName());
        // The "task" goodtype extra tells the detail screen to treat the good as a task order.
        assertEquals("task", next.getStringExtra("goodtype"));
    }
}
