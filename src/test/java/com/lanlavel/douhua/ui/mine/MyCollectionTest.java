/*
 * Checks the favourites screen end to end against the stub server. A user is seeded with a token,
 * and matching login data is saved so the app starts signed in. Two goods are favoured through the
 * detail screen. The test then walks from the main screen to the mine hub and into 我的收藏, where it
 * checks the two goods sit in one row, opens one, and drops the other. Last, it changes the token
 * on the server so the app's saved token goes stale, and checks that a refresh signs in again and
 * picks up a favour added on the server.
 */
package com.lanlavel.douhua.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.User;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Goods favoured on their detail screen show in 我的收藏 (from the mine hub), where they can be dropped. */
public class MyCollectionTest extends AppTestBase {

    @Test
    public void favouredGoodsAreListedAndDroppedAndAStaleSessionSignsInAgain() {
        // This value is both the server user's password and the md5password in the saved login
        // data. The re-sign-in at the end of the test only succeeds because these two match.
        String md5 = "0cc175b9c0f1b6a831c399e269772661";
        User u = server.store.addUser("13900051101", md5);
        // The server token matches the one saved below, so the app's requests are accepted until
        // the token is replaced near the end.
        u.token = "t-13900051101";
        LoginBean bean = new LoginBean();
        bean.setUserid(u.userid);
        bean.setToken(u.token);
        bean.setBind_account_type("Mobile");
        bean.setMobile(u.mobile);
        bean.setMd5password(md5);
        LoginHelperUtil.saveLoginData(bean);

        // g1501 is favoured before g1502, so g1502 is the newest and later takes the left slot of
        // the row.
        for (String id : new String[]{"g1501", "g1502"}) {
            // Both passes show the same 收藏成功 toast. Without this reset, the second wait would
            // already be satisfied by the first pass's toast.
            ShadowToast.reset();
            PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class,
                    new Intent().putExtra("productid", id)).setup().get();
            detail.findViewById(R.id.tv_favor).performClick();
            waitUntil("favoured " + id, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        }

        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.mine_bt).performClick();
        // Robolectric only records the intent that the click starts, so the mine screen is built
        // from that intent by hand.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lays out the hub so the entry list has child views for withText to search.
        MineHubTest.layOut(mine.getWindow().getDecorView());
        ((View) MineHubTest.withText(mine.findViewById(R.id.recyclerview_type), "我的收藏").getParent()).performClick();
        // The intent started by clicking the 我的收藏 entry.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), open.getComponent().getClassName());
        MyCollectionActivity list = Robolectric.buildActivity(MyCollectionActivity.class, open).setup().get();

        RecyclerView rows = list.findViewById(R.id.id_recycler);
        // Each row holds two goods, so the two favourites make an item count of 1.
        waitUntil("the favourites", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Lays out the list so getChildAt(0) returns a bound row.
        layout(rows);
        View row = rows.getChildAt(0);
        // newest first, two to a row
        assertEquals("星空手机壳", ((TextView) row.findViewById(R.id.title_tv1)).getText().toString());
        assertEquals("手绘手机壳", ((TextView) row.findViewById(R.id.title_tv2)).getText().toString());
        // The right half holds the older favourite, g1501, so clicking it opens that good's
        // detail.
        row.findViewById(R.id.layout_right).performClick();
        Intent goods = shadowOf(list).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1501", goods.getStringExtra("productid"));

        // tag_tv1 belongs to the left good, g1502, so this drops g1502 and leaves only g1501 on
        // the server.
        row.findViewById(R.id.tag_tv1).performClick();
        waitUntil("dropped", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Collections.singleton("g1501"), server.store.shop.favoursOf(u.userid));
        // The reload runs asynchronously, so each poll lays out again to bind the new row. The
        // remaining good moves into the left slot.
        waitUntil("the list reloaded", () -> {
            layout(rows);
            return "手绘手机壳".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.title_tv1)).getText());
        });
        // A row with a single good hides its right half with INVISIBLE.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.layout_right).getVisibility());

        // signed in on another phone, which favoured g1502 again: the refused reload here signs in again
        // with the kept password, and the list shows both
        u.token = "t-elsewhere";
        // Adds the favour straight into the server's store, with a favour time that makes g1502
        // sort ahead of g1501.
        server.store.shop.favoursOf(u.userid).add("g1502");
        server.store.shop.favourTimes.put(u.userid + "/g1502", "2030-01-01 00:00:00");
        // The reload sends the old saved token, which the server now refuses.
        list.onRefresh();
        waitUntil("signed in again and reloaded", () -> {
            layout(rows);
            return "星空手机壳".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.title_tv1)).getText());
        });
        // The saved login data now carries the server's new token, which shows the sign-in result
        // was stored.
        assertEquals(u.token, LoginHelperUtil.getLoginData().getToken());
    }
}
