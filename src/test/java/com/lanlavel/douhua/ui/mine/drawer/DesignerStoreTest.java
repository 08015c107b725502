/*
 * Drives the designer-store screens against the stub server. One test has a visitor open a store
 * from a profile page, another submits a designer application with works, another has a designer
 * take goods off the shelf and add goods found by search, and the last has a designer upload the
 * finished work for an order. Store-side records are read from DesignerRoutes.last, such as
 * shelves and applications. The helpers set up state: designer() upgrades a signed-in user,
 * picture() and picked() fake gallery results, and orderFromStore() and order() create paid
 * orders. headers() and goodsRows() count rows behind XRecyclerView's wrapping adapter, and
 * firstOf() finds a view by type.
 */
package com.lanlavel.douhua.ui.mine.drawer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.douhuaquan.PicGridBean;
import com.lanlavel.douhua.ui.home.product.MakeSureOrderActivity;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.home.product.MakeOrderTest;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;
import com.lanlavel.douhua.view.dailog.DrawerSumbPicDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import stubserver.DesignerRoutes;
import stubserver.Store;

import static com.lanlavel.douhua.ui.mine.MineHubTest.layOut;
import static com.lanlavel.douhua.ui.mine.MineHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designer stores: visiting one, applying to become a designer, managing one's own, adding goods, taking orders. */
public class DesignerStoreTest extends AppTestBase {

    /** A fresh user who is a designer with a store (as designerinfo reports it at login). */
    private static Store.User designer(String mobile) {
        // Marks the user as a designer on both sides. On the server it adds a designer record and
        // the designer group; in the saved login data it sets the designer flag and a store id
        // equal to the record's pointid, "p" plus the userid.
        Store.User u = MineHubTest.logIn(mobile);
        JsonObject d = new JsonObject();
        d.addProperty("designerid", "d" + u.userid);
        d.addProperty("pointid", "p" + u.userid);
        u.designer = d;
        u.groups.add("designer");
        // Reads back the saved bean so the token from logIn is kept when the designer fields are
        // saved over it.
        LoginBean bean = LoginHelperUtil.getLoginData();
        bean.setIsDesigner(1);
        bean.setStoreId("p" + u.userid);
        LoginHelperUtil.saveLoginData(bean);
        return u;
    }

    /**
     * Writes a real 40 by 40 JPEG into the cache directory so upload code has a decodable file,
     * and returns its absolute path.
     */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Builds the result a gallery picker returns: the paths, in order, under the "select_result"
     * extra.
     */
    private static Intent picked(String... paths) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) list.add(p);
        return new Intent().putStringArrayListExtra("select_result", list);
    }

    /**
     * Counts only the goods mapped to true in the user's shelf. Goods taken off the shelf stay
     * mapped to false. For example, {g1007: true, g1008: false} gives 1.
     */
    private static long shelved(String userid) {
        return DesignerRoutes.last.shelfOf(userid).values().stream().filter(b -> b).count();
    }

    @Test
    public void visitorOpensADesignersStoreFromTheirPageAndIsSentToLogInOrToApply() {
        // Starting signed out makes the later title_fixed click lead to the login screen.
        MineHubTest.logOut();
        Store.User owner = server.store.users.get("10002");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", owner.userid);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, page).setup().get();
        View entry = personal.findViewById(R.id.designer_store_tv);
        // The store entry only shows once the profile has loaded, so the test waits for both it
        // and the nickname.
        waitUntil("the store entry", () -> entry.getVisibility() == View.VISIBLE);
        waitUntil("the profile", () -> owner.nick.equals(((TextView) personal.findViewById(R.id.nick_tv)).getText().toString()));
        entry.performClick();
        Intent visit = shadowOf(personal).getNextStartedActivity();
        assertEquals(DesignerStoreActivity.class.getName(), visit.getComponent().getClassName());

        DesignerStoreActivity store = Robolectric.buildActivity(DesignerStoreActivity.class, visit).setup().get();
        assertEquals(owner.nick + "的小店", ((TextView) store.findViewById(R.id.nick_tv)).getText().toString());
        GridView goods = store.findViewById(R.id.mylist);
        // The grid must hold exactly the goods on the owner's shelf.
        waitUntil("the store's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == shelved(owner.userid));
        layOut(goods);
        assertEquals("手绘女生头像01号", ((TextView) goods.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("¥19.90", ((TextView) goods.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());
        // The second cell opens g1002, and the designerid extra carries the owner's userid so the
        // detail screen knows which store the good came from.
        goods.getChildAt(1).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(PurchaseOwnDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g1002", detail.getStringExtra("productid"));
        assertEquals(owner.userid, detail.getStringExtra("designerid"));

        // opening a store of one's own: a visitor logs in first, a user who is no designer applies
        store.findViewById(R.id.title_fixed).performClick();
        // With no one signed in, asking for a store of one's own goes to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        MineHubTest.logIn("13900013001");
        store.findViewById(R.id.title_fixed).performClick();
        // A signed-in user who is not a designer is sent to the application screen.
        assertEquals(ApplyDrawerActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // a designer visiting it manages their own store
        Store.User visitor = designer("13900013005");
        store.findViewById(R.id.title_fixed).performClick();
        // A designer is sent to manage their own store, so the intent carries the visitor's
        // userid, not the owner's.
        assertEquals(visitor.userid, shadowOf(store).getNextStartedActivity().getStringExtra("userid"));
    }

    @Test
    public void applicationWithWorksGoesThroughQiniuAndIsRecordedOnce() throws Exception {
        Store.User me = MineHubTest.logIn("13900013002");
        ApplyDrawerActivity apply = Robolectric.buildActivity(ApplyDrawerActivity.class).setup().get();
        // Lays out the window so the form's views can be found and clicked.
        layOut(apply.getWindow().getDecorView());
        ((EditText) apply.findViewById(R.id.wechat)).setText("wx_xiaohua");
        ((EditText) apply.findViewById(R.id.phonenum)).setText("1390001");
        ((EditText) apply.findViewById(R.id.special_et)).setText("水彩头像");
        apply.findViewById(R.id.work_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // firstOf finds the wheel inside the dialog. Setting it to 3 and confirming fills work_et,
        // and the next assertion checks the chosen label.
        NumberPicker wheel = firstOf(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(3);
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("自由全职画师", ((TextView) apply.findViewById(R.id.work_et)).getText().toString());

        // two works from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView works = apply.findViewById(R.id.mygrid);
        layOut(works);
        // The last cell of the works grid is the add button.
        works.getChildAt(works.getChildCount() - 1).findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(apply).getNextStartedActivityForResult();
        // Feeds back two generated pictures as if the user had picked them in the gallery.
        shadowOf(apply).receiveResult(gallery.intent, Activity.RESULT_OK, picked(picture("work1.jpg"), picture("work2.jpg")));

        // The phone number "1390001" is too short, so the form refuses to submit and nothing is
        // recorded for the user.
        apply.findViewById(R.id.sumb_bt).performClick();
        assertEquals("请填写正确的手机号!", ShadowToast.getTextOfLatestToast());
        assertNull(DesignerRoutes.last.applications.get(me.userid));
        ((EditText) apply.findViewById(R.id.phonenum)).setText("13900013002");
        apply.findViewById(R.id.sumb_bt).performClick();
        // Submission waits on the uploads, so the test polls for the success toast.
        waitUntil("the application", () -> "申请已提交，请耐心等待审核!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(apply.isFinishing());
        JsonObject sent = DesignerRoutes.last.applications.get(me.userid);
        assertEquals("自由全职画师", sent.get("workinfo").getAsString());
        assertEquals("水彩头像", sent.get("tooltag").getAsString());
        // workshow holds one upload key per picked work, in pick order. The second key must exist
        // among the server's uploads.
        JsonArray keys = sent.getAsJsonArray("workshow");
        assertEquals(2, keys.size());
        assertTrue(server.store.uploads.containsKey(keys.get(1).getAsString()));

        // once approved, the user is a designer with a store
        DesignerRoutes.last.approve(me.userid);
        assertTrue(me.groups.contains("designer"));
        assertTrue(me.designer.has("pointid"));
    }

    @Test
    public void designerTakesGoodsOffTheShelfAndAddsFoundGoods() {
        Store.User me = designer("13900013003");
        // The shelf map is the server's live state, so the test both seeds it and reads the app's
        // changes from it.
        Map<String, Boolean> shelf = DesignerRoutes.last.shelfOf(me.userid);
        shelf.put("g1007", true);
        shelf.put("g1008", true);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", me.userid);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, page).setup().get();
        // On one's own profile, the store entry is visible straight away.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.designer_store_tv).getVisibility());
        personal.findViewById(R.id.designer_store_tv).performClick();
        Intent manage = shadowOf(personal).getNextStartedActivity();
        assertEquals(ManagerStoreActivity.class.getName(), manage.getComponent().getClassName());

        ManagerStoreActivity store = Robolectric.buildActivity(ManagerStoreActivity.class, manage).setup().get();
        RecyclerView rows = store.findViewById(R.id.id_recycler);
        // goodsRows leaves out the wrapper's header and footer rows.
        waitUntil("my goods", () -> rows.getAdapter() != null && goodsRows(rows) == 2);
        layOut(rows);
        // The first goods row comes after the header rows, so its adapter position equals the
        // header count.
        View first = rows.getLayoutManager().findViewByPosition(headers(rows));
        assertEquals("下架", ((TextView) first.findViewById(R.id.addtostore)).getText().toString());
        first.findViewById(R.id.addtostore).performClick();
        waitUntil("taken off", () -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taking g1007 off the shelf maps it to false rather than removing it, and its row leaves
        // the list.
        assertFalse(shelf.get("g1007"));
        assertEquals(1, goodsRows(rows));

        // search the shop and add goods to the store
        store.findViewById(R.id.uilib_search_rl).performClick();
        Intent search = shadowOf(store).getNextStartedActivity();
        SearchStoreGoodActivity finder = Robolectric.buildActivity(SearchStoreGoodActivity.class, search).setup().get();
        ViewGroup bar = finder.findViewById(R.id.search_view);
        ((EditText) firstOf(bar, EditText.class)).setText("手机壳");
        // Finds the search button by its text inside the search bar.
        withText(bar, "搜索").performClick();
        Intent result = shadowOf(finder).getNextStartedActivity();
        assertEquals("手机壳", result.getStringExtra("keyword"));
        SearchStoreResultActivity found = Robolectric.buildActivity(SearchStoreResultActivity.class, result).setup().get();
        RecyclerView hits = found.findViewById(R.id.id_recycler);
        waitUntil("the goods found", () -> hits.getAdapter() != null && goodsRows(hits) == 2);
        layOut(hits);
        // Adds the second hit, g1502. It is then mapped to true and leaves the results, which drop
        // to one row.
        hits.getLayoutManager().findViewByPosition(headers(hits) + 1).findViewById(R.id.addtostore).performClick();
        waitUntil("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shelf.get("g1502"));
        assertEquals(1, goodsRows(hits));
        // The management screen reloads after the add and shows g1008 and g1502.
        waitUntil("my store list refreshed", () -> goodsRows(rows) == 2);

        // a goods already in the store is refused
        shelf.put("g1501", true);
        layOut(hits);
        hits.getLayoutManager().findViewByPosition(headers(hits)).findViewById(R.id.addtostore).performClick();
        waitUntil("refused", () -> "该商品已在小店中".equals(ShadowToast.getTextOfLatestToast()));
        // Three goods are shelved: g1008, g1502 and g1501. g1007 is mapped to false and is not
        // counted.
        assertEquals(3, shelved(me.userid));
    }

    @Test
    public void designerUploadsTheFinishedWorkOfAnOrder() throws Exception {
        Store.User me = designer("13900013004");
        // The first order goes through the app's own order flow, and its photo key is returned.
        String photo = orderFromStore(me, "g1001", "13900013005");
        // The second order is written straight into the store, with a ready photo URL.
        order(me, "g1101", "http://img.example/u/face2.png");
        OrderTakingActivity taking = Robolectric.buildActivity(OrderTakingActivity.class).setup().get();
        RecyclerView rows = taking.findViewById(R.id.id_recycler);
        waitUntil("my orders", () -> rows.getAdapter() != null && goodsRows(rows) == 2);
        layOut(rows);
        // the customer's order from the store, with the photo sent for it
        View first = rows.getLayoutManager().findViewByPosition(headers(rows));
        assertEquals("手绘女生头像01号", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("http://img.example/" + photo, ((PicGridBean) ((GridView) first.findViewById(R.id.pics_gd)).getAdapter().getItem(0)).getUrl());
        View second = rows.getLayoutManager().findViewByPosition(headers(rows) + 1);
        assertEquals("Q版男生头像", ((TextView) second.findViewById(R.id.title_tv)).getText().toString());
        // The injected order has no result yet, so its picture frame is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.pic_fl).getVisibility());

        second.findViewById(R.id.sumb_good_bt).performClick();
        // Runs the pending main-thread work so the dialog fragment is actually added before it is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog lives in the child fragment manager of the activity's first fragment, under
        // the tag "mInvateDialog".
        DrawerSumbPicDialog choose = (DrawerSumbPicDialog) taking.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("mInvateDialog");
        choose.getView().findViewById(R.id.pic_bt).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(taking).getNextStartedActivityForResult();
        // Feeds back one generated picture as the finished work.
        shadowOf(taking).receiveResult(gallery.intent, Activity.RESULT_OK, picked(picture("result.jpg")));
        waitUntil("the work sent", () -> "作品提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finds the g1101 line among the designer's orders on the server.
        JsonObject line = server.store.shop.orders.values().stream()
                .filter(o -> me.userid.equals(o.get("suserid").getAsString()))
                .map(o -> o.getAsJsonArray("items").get(0).getAsJsonObject())
                .filter(i -> "g1101".equals(i.get("goodsid").getAsString())).findFirst().get();
        String url = line.getAsJsonArray("imgresults").get(0).getAsJsonObject().get("url").getAsString();
        // ".example/" is 9 characters long, so the substring after it is the upload key, which
        // must exist among the server's uploads.
        assertTrue(server.store.uploads.containsKey(url.substring(url.indexOf(".example/") + 9)));
        // the reloaded list shows the work on that order
        waitUntil("the work on the order", () -> {
            layOut(rows);
            View row = rows.getLayoutManager().findViewByPosition(headers(rows) + 1);
            return row != null && row.findViewById(R.id.pic_fl).getVisibility() == View.VISIBLE;
        });
    }

    /**
     * A customer orders the goods with a photo from the designer's store as the app does, then pays
     * (its payment notice has come: status confirmed); the designer is logged in again. The photo's key.
     */
    private static String orderFromStore(Store.User designer, String goodsid, String mobile) throws Exception {
        // Keeps the designer's login so it can be restored after the buyer signs in.
        LoginBean designerLogin = LoginHelperUtil.getLoginData();
        Store.User buyer = MineHubTest.logIn(mobile);
        // The designerid extra ties the order to the designer's store.
        PurchaseOwnDetailActivity detail = MakeOrderTest.orderDialog(new Intent()
                .putExtra("productid", goodsid).putExtra("designerid", designer.userid));
        View dialog = detail.mMakeOrderDialog.getView();
        layOut(dialog);
        ((GridView) dialog.findViewById(R.id.mygrid)).getChildAt(0).findViewById(R.id.add).performClick();
        MakeOrderTest.pickPhoto(detail, "face1.jpg");
        dialog.findViewById(R.id.tv_submit).performClick();
        // Peeking leaves the intent in place, so the next line can still take it once the photo
        // upload has finished.
        waitUntil("the photo uploaded", () -> shadowOf(detail).peekNextStartedActivity() != null);
        MakeSureOrderActivity sure = Robolectric.buildActivity(MakeSureOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) sure.findViewById(R.id.phonenum)).setText(mobile);
        sure.findViewById(R.id.tv_submit).performClick();
        waitUntil("the order", () -> {
            synchronized (server.store) { // the server adds orders while the test waits
                return server.store.shop.orders.values().stream().anyMatch(o -> buyer.userid.equals(o.get("userid").getAsString()));
            }
        });
        // Finds the buyer's order that the server just created.
        JsonObject o = server.store.shop.orders.values().stream().filter(x -> buyer.userid.equals(x.get("userid").getAsString())).findFirst().get();
        // Marks the order confirmed, as if its payment notice had arrived.
        o.addProperty("status", DesignerRoutes.CONFIRMED);
        // Restores the designer's login that was saved at the start.
        LoginHelperUtil.saveLoginData(designerLogin);
        // selectpic holds photo keys with ";" separators. With one photo, removing every ";"
        // leaves just that key.
        return o.getAsJsonArray("items").get(0).getAsJsonObject().get("selectpic").getAsString().replace(";", "");
    }

    /** A paid order placed through this designer's store (its payment notice has come: status confirmed). */
    private static void order(Store.User designer, String goodsid, String photo) {
        // Builds the order JSON directly in the store, without going through the app. The customer
        // is user 10001 and the designer is the selling user.
        JsonObject g = server.store.shop.goods.get(goodsid);
        JsonObject item = new JsonObject();
        item.addProperty("goodsid", goodsid);
        item.addProperty("goodsnumber", 1);
        item.addProperty("goodsname", g.get("goodsname").getAsString());
        item.addProperty("showpic", g.get("showpic").getAsString());
        item.addProperty("selectdesc", "单人");
        item.addProperty("remark", "画可爱一点");
        item.addProperty("selectpic", photo);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject o = new JsonObject();
        // newId makes the "T"-prefixed order number unique, and that number is also the map key.
        String num = "T" + server.store.newId();
        o.addProperty("ordernum", num);
        o.addProperty("userid", "10001");
        o.addProperty("suserid", designer.userid);
        o.add("items", items);
        o.addProperty("status", DesignerRoutes.CONFIRMED);
        o.addProperty("createtime", "2026-12-01 10:00:00");
        server.store.shop.orders.put(num, o);
    }

    /**
     * Returns the wrapper's header count, or 0 when the adapter is not XRecyclerView's
     * WrapAdapter.
     */
    private static int headers(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        return a instanceof com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter
                ? ((com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) a).getHeadersCount() : 0;
    }

    /**
     * Counts only the goods rows. For example, 1 header, 2 goods and 1 footer give 4 - 1 - 1 = 2.
     * A plain adapter's full count is returned as is.
     */
    private static int goodsRows(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        if (a instanceof com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) {
            com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter w = (com.ixrorel.appframe.view.XRecyclerView.XRecyclerView.WrapAdapter) a;
            return w.getItemCount() - w.getHeadersCount() - w.getFootersCount();
        }
        return a.getItemCount();
    }

    /**
     * Searches depth first, checking the root itself before its children in order. Returns null
     * when nothing matches.
     */
    private static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
