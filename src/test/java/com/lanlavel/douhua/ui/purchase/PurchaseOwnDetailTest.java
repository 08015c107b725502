/*
 * Signs a user in, opens the own-mall detail from the first goods of the sixth mall section, and
 * checks its title, price, review count and two-review preview. It then favours the goods and
 * follows the more-reviews link to the full list of three. A second goods is set to status 0 on
 * the server to check that favouring it is refused. Another test removes that goods' costprice to
 * check the screen still loads. Both put the store back in finally blocks, so later tests see the
 * seeded goods.
 */
package com.lanlavel.douhua.ui.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.User;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static com.lanlavel.douhua.ui.home.ShopTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own-mall goods screen from a mall home section: price, reviews, favourite, more reviews. */
public class PurchaseOwnDetailTest extends AppTestBase {

    @Test
    public void sectionGoodsShowsReviewsAndIsFavouredUnlessTakenDown() {
        User u = signIn(server, "10002");
        ShouhuiMallActivity mall = Robolectric.buildActivity(ShouhuiMallActivity.class).setup().get();
        LinearLayout sections = mall.findViewById(R.id.product_ll);
        // The mall shows 8 sections; child 5, the sixth, holds the phone-case grid.
        waitUntil("the sections", () -> sections.getChildCount() == 8);
        GridView phoneCases = sections.getChildAt(5).findViewById(R.id.id_type_recycler);
        // Laying out the sections creates the grid's child cells that are clicked next.
        layout(sections);
        phoneCases.getChildAt(0).findViewById(R.id.container).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), next.getComponent().getClassName());

        PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class, next).setup().get();
        // The screen's bean field being set marks the detail response as applied.
        waitUntil("the goods", () -> detail.mProductDetailBean != null);
        assertEquals("手绘手机壳", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("¥34.90", ((TextView) detail.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("客户评论(3)", ((TextView) detail.findViewById(R.id.comment_num_tag)).getText().toString());
        // The inline list holds 2 of the 3 reviews, while the tag shows the total.
        assertEquals(2, ((android.widget.ListView) detail.findViewById(R.id.comment_recycler)).getAdapter().getCount());

        detail.findViewById(R.id.tv_favor).performClick();
        waitUntil("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's favour set for this user must now contain g1501, the goods opened.
        assertTrue(server.store.shop.favoursOf(u.userid).contains("g1501"));

        server.store.shop.goods.get("g1502").addProperty("status", "0"); // taken down after it was opened
        try {
            // Built straight from an intent carrying only productid.
            PurchaseOwnDetailActivity other = Robolectric.buildActivity(PurchaseOwnDetailActivity.class,
                    new Intent().putExtra("productid", "g1502")).setup().get();
            other.findViewById(R.id.tv_favor).performClick();
            waitUntil("the refusal", () -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
            // Still 1: only the earlier g1501 favour is stored, and g1502 was not added.
            assertEquals(1, server.store.shop.favoursOf(u.userid).size());
        } finally {
            // Status 1 is restored even when an assertion above fails.
            server.store.shop.goods.get("g1502").addProperty("status", "1");
        }

        detail.findViewById(R.id.comment_tag_rl).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(PurchaseOwnMoreCommentActivity.class.getName(), more.getComponent().getClassName());
        PurchaseOwnMoreCommentActivity all = Robolectric.buildActivity(PurchaseOwnMoreCommentActivity.class, more).setup().get();
        com.ixrorel.appframe.view.XRecyclerView.XRecyclerView rows = all.findViewById(R.id.id_recycler);
        // Footer views are subtracted, so 3 matches the count tag's total.
        waitUntil("all reviews", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() - rows.getFooterViewsCount() == 3);
    }

    @Test
    public void goodsWithoutCostPriceShows() {
        // remove returns the removed element, which is kept so the finally block can restore it.
        com.google.gson.JsonElement cost = server.store.shop.goods.get("g1502").remove("costprice");
        try {
            PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class,
                    new Intent().putExtra("productid", "g1502")).setup().get();
            // Waits for this goods' title, showing that the detail still renders with costprice
            // absent.
            waitUntil("the goods", () -> "星空手机壳".equals(((TextView) detail.findViewById(R.id.title_tv)).getText().toString()));
        } finally {
            // The same element goes back under the same key.
            server.store.shop.goods.get("g1502").add("costprice", cost);
        }
    }
}
