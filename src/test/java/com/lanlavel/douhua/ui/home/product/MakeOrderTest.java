/*
 * Drives ordering from a goods detail screen against the stub server. The order dialog prices the
 * chosen options and quantity, and its submit starts the confirm screen with the selection as
 * extras. The confirm screen checks the address and phone, stores the order on the server and
 * shows a pay dialog whose Alipay and WeChat buttons send pay requests. Helpers open the dialog,
 * answer its gallery request with a generated photo, read a user's orders straight from the server
 * store and add goods variants to that store, so the tests can assert on what the server keeps.
 * Each test signs its user in before opening any screen.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShopTestSupport;
import com.lanlavel.douhua.ui.mine.ManageMyAddressListActivity;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store.User;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Options and quantity in the order dialog, the confirm screen, the stored order and payment. */
public class MakeOrderTest extends AppTestBase {

    /**
     * Returns the store's own order objects, not copies, so a test holding one sees fields the
     * server adds to it later. The lock covers only the building of the returned list, which is a
     * separate list that later orders do not join.
     */
    private List<JsonObject> ordersOf(User u) {
        synchronized (server.store) { // the server adds orders while a test waits for one
            return server.store.shop.orders.values().stream()
                    .filter(o -> u.userid.equals(o.get("userid").getAsString())).collect(Collectors.toList());
        }
    }

    /**
     * The pay dialog is attached under this tag after an order is stored; tests wait on this
     * before tapping a pay button.
     */
    private static boolean payShown(MakeSureOrderActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("payDialog") != null;
    }

    /**
     * Precondition: the pay dialog is showing, so each caller first waits until payShown is true.
     */
    private static View payButton(MakeSureOrderActivity a, int id) {
        DialogFragment pay = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("payDialog");
        return pay.getView().findViewById(id);
    }

    @Test
    public void largeCaseTimesTwoMakesAnOrderThatStaysUnpaidUntilAlipayAnswersPaid() {
        User u = signIn(server, "10001");
        Intent open = new Intent().putExtra("productid", "g1501");
        PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class, open).setup().get();
        // The order button is tapped only after the goods detail has arrived from the server.
        waitUntil("the goods", () -> detail.mProductDetailBean != null);
        detail.findViewById(R.id.tv_makeorder).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = detail.mMakeOrderDialog.getView();
        // the order total is the sale price plus the chosen options (the running discount is not taken off)
        assertEquals("¥39.90", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());

        // The third child of the options area holds the size group; its second button is the large
        // size.
        ViewGroup sizes = (ViewGroup) ((LinearLayout) dialog.findViewById(R.id.pragrams_selectes_ll)).getChildAt(2);
        sizes.getChildAt(1).performClick();                                   // 大号 +5.00
        dialog.findViewById(R.id.add_and_sub).findViewById(R.id.add).performClick(); // two of them
        // Price trace: the 39.90 sale price plus 5.00 for the large size is 44.90 per piece, and
        // two pieces make 89.80.
        assertEquals("¥89.80", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());
        dialog.findViewById(R.id.tv_submit).performClick();
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(MakeSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Selections travel as group:option pairs, each ended by a semicolon; here the size group
        // is set to its large option.
        assertEquals("f_size:e_l;", confirm.getStringExtra("selectids"));
        assertEquals(2, confirm.getIntExtra("num", 0));

        // no address yet: the confirm screen asks for one
        MakeSureOrderActivity sure = Robolectric.buildActivity(MakeSureOrderActivity.class, confirm).setup().get();
        // The confirm screen shows the same total as the dialog but writes it with a full-width
        // yen sign.
        assertEquals("￥89.80", ((TextView) sure.findViewById(R.id.calu_price_tv)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Waiting until the server has handled this user's address lookup makes the submit below
        // see the empty answer rather than a request still in flight.
        waitUntil("the address answer", () -> server.store.shop.addresses.containsKey(u.userid));
        sure.findViewById(R.id.tv_submit).performClick();
        // With no address, submit shows the completion toast and opens the address list instead of
        // storing an order.
        assertEquals("请将姓名、电话和详细地址填写完整哦", ShadowToast.getTextOfLatestToast());
        Intent pick = shadowOf(sure).getNextStartedActivity();
        assertEquals(ManageMyAddressListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(0, ordersOf(u).size());

        // the address screen hands back a default address
        JsonObject a = new JsonObject();
        a.addProperty("receiveid", "a-test");
        a.addProperty("receivename", "小画");
        a.addProperty("receivemobile", "13800000001");
        a.addProperty("area", "北京市北京市海淀区");
        a.addProperty("address", "知春路1号");
        a.addProperty("receiveaddr", "北京市北京市海淀区知春路1号");
        a.addProperty("isdefault", 1);
        server.store.shop.addressesOf(u.userid).add(a);
        Intent back = new Intent().putExtra("address", new com.google.gson.Gson().fromJson(a, com.lanlavel.douhua.net.bean.home.MyAddressBean.class));
        // The address list screen is never run; its result is fed straight back as if this address
        // had been picked, and the same address also sits in the store for the server's side.
        shadowOf(sure).receiveResult(pick, android.app.Activity.RESULT_OK, back);
        assertEquals("北京市北京市海淀区知春路1号", ((TextView) sure.findViewById(R.id.recieve_address)).getText().toString());

        sure.findViewById(R.id.tv_submit).performClick();
        waitUntil("the stored order", () -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()) && payShown(sure));
        JsonObject order = ordersOf(u).get(0);
        // Prices are stored in cents, so 89.80 is stored as 8980.
        assertEquals(8980, order.get("realprice").getAsInt());
        assertEquals("a-test", order.getAsJsonObject("receive").get("receiveid").getAsString());
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("goodsnumber").getAsInt());

        // Alipay answers "cancelled": no toast, the order stays unpaid
        payButton(sure, R.id.tv_alipay).performClick();
        // order is the server's live object, so this wait ends once the server has recorded the
        // pay request on it.
        waitUntil("the Ali pay request", () -> order.has("paytype"));
        assertEquals("0", order.get("status").getAsString());
        // The latest toast is still the submit one, which shows that the cancelled answer added no
        // toast of its own.
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());

        // a second order paid through Alipay (the test's own answer); WeChat can't complete here
        PayTask.setAnswer("9000", "", "{}");
        // The answer is global to PayTask, so the finally block restores the cancelling answer
        // even when a wait fails, which keeps later tests on the cancel path.
        try {
            sure.findViewById(R.id.tv_submit).performClick();
            waitUntil("the second order", () -> ordersOf(u).size() == 2 && payShown(sure));
            payButton(sure, R.id.tv_alipay).performClick();
            waitUntil("the paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setAnswer("6001", "用户中途取消", "");
        }
        sure.findViewById(R.id.tv_submit).performClick();
        waitUntil("the third order", () -> ordersOf(u).size() == 3 && payShown(sure) // and the screen has taken its number
                && ordersOf(u).get(2).get("ordernum").getAsString().equals(ReflectionHelpers.getField(sure, "currentOrderCode")));
        // WeChat pay goes only as far as the request, so the check is the pay type the server
        // stored on the third order.
        payButton(sure, R.id.tv_wxpay).performClick();
        JsonObject third = ordersOf(u).get(2);
        waitUntil("the WeChat pay request", () -> third.has("paytype"));
        assertEquals("Wechat", third.get("paytype").getAsString());
        // Every order, including the one answered as paid, still has status 0 in the store.
        for (JsonObject o : ordersOf(u)) assertEquals("0", o.get("status").getAsString());
        // Each submit creates an order with a new number.
        assertNotEquals(ordersOf(u).get(0).get("ordernum"), ordersOf(u).get(1).get("ordernum"));
    }

    /** With reference photos: a photo picked, then replaced by tapping it, goes up to Qiniu and rides with the order. */
    @Test
    public void photoGoodsSendsItsUploadedReferencePhotoAndTheNoticeNumber() throws Exception {
        // A default address is seeded before the screens open, so the confirm screen fills it in
        // by itself.
        User u = com.lanlavel.douhua.ui.mine.MineHubTest.logIn("13900051401");
        JsonObject home = new JsonObject();
        home.addProperty("receiveid", "a-photo");
        home.addProperty("receivename", "小三");
        home.addProperty("receivemobile", "13800000021");
        home.addProperty("receiveaddr", "上海市上海市徐汇区漕溪路2号");
        home.addProperty("isdefault", 1);
        server.store.shop.addressesOf(u.userid).add(home);
        PurchaseOwnDetailActivity detail = orderDialog(new Intent().putExtra("productid", "g1401"));
        View dialog = detail.mMakeOrderDialog.getView();
        android.widget.GridView grid = dialog.findViewById(R.id.mygrid);
        // The grid creates its tiles only after layout, and it is laid out again after each pick
        // because its adapter changes.
        ShopTestSupport.layout(dialog);
        grid.getChildAt(0).findViewById(R.id.add).performClick();
        pickPhoto(detail, "pet1.jpg");
        ShopTestSupport.layout(dialog);
        // Tapping the picked photo opens the gallery again, and the new pick replaces that photo
        // rather than adding a second one.
        grid.getChildAt(0).findViewById(R.id.pic_iv).performClick(); // replace it
        String replaced = pickPhoto(detail, "pet2.jpg");
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add tile

        dialog.findViewById(R.id.tv_submit).performClick();
        // Submit uploads the photo before it starts the confirm screen, so the wait is for that
        // start.
        waitUntil("the photo uploaded", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(MakeSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // selectimgs lists upload keys, each followed by a semicolon; with one photo, removing the
        // semicolon leaves the key.
        String key = confirm.getStringExtra("selectimgs").replace(";", "");
        // Matching the byte length of the second file shows that the replacing photo, not the
        // first, was uploaded.
        assertEquals(new File(replaced).length(), server.store.uploads.get(key).bytes.length);

        MakeSureOrderActivity sure = Robolectric.buildActivity(MakeSureOrderActivity.class, confirm).setup().get();
        TextView phone = sure.findViewById(R.id.phonenum);
        waitUntil("the default address's number", () -> "13800000021".contentEquals(phone.getText()));
        // A ten-digit number is refused with a toast; the eleven-digit number below is accepted.
        phone.setText("1380000002");
        sure.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写正确的手机号，以便接收发货通知", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000022");
        sure.findViewById(R.id.tv_submit).performClick();
        waitUntil("the stored order", () -> ordersOf(u).size() == 1 && payShown(sure));
        JsonObject line = ordersOf(u).get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(key + ";", line.get("selectpic").getAsString());
        // The seeded address object is the store's own, so this shows that the edited number was
        // saved back to the default address.
        assertEquals("13800000022", home.get("receivemobile").getAsString());

        // an avatar goods has no option groups: it costs its sale price
        PurchaseOwnDetailActivity avatar = orderDialog(new Intent().putExtra("productid", "g1001"));
        View face = avatar.mMakeOrderDialog.getView();
        assertEquals("¥19.90", ((TextView) face.findViewById(R.id.pack_all_tv)).getText().toString());
        ShopTestSupport.layout(face);
        ((android.widget.GridView) face.findViewById(R.id.mygrid)).getChildAt(0).findViewById(R.id.add).performClick();
        // A photo is picked before submitting, as with the other photo goods.
        pickPhoto(avatar, "face.jpg");
        face.findViewById(R.id.tv_submit).performClick();
        waitUntil("the photo uploaded", () -> shadowOf(avatar).peekNextStartedActivity() != null);
        // The confirm screen is built from the intent that the detail screen started after the
        // upload.
        MakeSureOrderActivity sure2 = Robolectric.buildActivity(MakeSureOrderActivity.class, shadowOf(avatar).getNextStartedActivity()).setup().get();
        assertEquals("￥19.90", ((TextView) sure2.findViewById(R.id.calu_price_tv)).getText().toString());
        // The default address now carries the number that the first order saved to it.
        waitUntil("the address", () -> "13800000022".contentEquals(((TextView) sure2.findViewById(R.id.phonenum)).getText()));
        sure2.findViewById(R.id.tv_submit).performClick();
        waitUntil("the avatar order", () -> ordersOf(u).size() == 2 && payShown(sure2));
        // 19.90 stored in cents.
        assertEquals(1990, ordersOf(u).get(1).get("realprice").getAsInt());
    }

    /** Goods the store holds under a new id: a copy of goodsid with one field changed or (value null) left out. */
    private String variant(String goodsid, String field, Integer value) {
        // The deep copy leaves the seeded goods unchanged for any other lookup.
        JsonObject g = server.store.shop.goods.get(goodsid).deepCopy();
        // For example, g1401 with uppicct gives g1401-uppicct; calling again with the same
        // arguments replaces that entry in the map.
        String id = goodsid + "-" + field;
        g.addProperty("goodsid", id);
        // A null value removes the field, so the goods lack it entirely rather than holding zero.
        if (value == null) g.remove(field); else g.addProperty(field, value);
        server.store.shop.goods.put(id, g);
        return id;
    }

    /** Back on the dialog forgets the picked option; one photo allowed, deleting it brings the add tile back; goods without an option list cost their sale price. */
    @Test
    public void orderDialogStartsOverAfterBackKeepsItsAddTileAndTakesGoodsWithoutOptionList() throws Exception {
        signIn(server, "10001");
        PurchaseOwnDetailActivity detail = orderDialog(new Intent().putExtra("productid", "g1501"));
        View dialog = detail.mMakeOrderDialog.getView();
        ((ViewGroup) ((LinearLayout) dialog.findViewById(R.id.pragrams_selectes_ll)).getChildAt(2)).getChildAt(1).performClick(); // 大号
        // 39.90 plus 5.00 for the large size.
        assertEquals("¥44.90", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());
        // Cancelling the dialog takes the back-key path; the dialog is opened anew below and must
        // show the base price again.
        detail.mMakeOrderDialog.getDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.tv_makeorder).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog = detail.mMakeOrderDialog.getView();
        assertEquals("¥39.90", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());
        dialog.findViewById(R.id.tv_submit).performClick();
        // After starting over, the default small size is what goes with the order.
        assertEquals("f_size:e_s;", shadowOf(detail).getNextStartedActivity().getStringExtra("selectids"));

        // A copy of the photo goods with uppicct set to 1, which the counts below show allows a
        // single photo.
        PurchaseOwnDetailActivity one = orderDialog(new Intent().putExtra("productid", variant("g1401", "uppicct", 1)));
        View photos = one.mMakeOrderDialog.getView();
        android.widget.GridView grid = photos.findViewById(R.id.mygrid);
        ShopTestSupport.layout(photos);
        grid.getChildAt(0).findViewById(R.id.add).performClick();
        pickPhoto(one, "only.jpg");
        ShopTestSupport.layout(photos);
        assertEquals(1, grid.getAdapter().getCount()); // the photo, no add tile
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShopTestSupport.layout(photos);
        // After the delete, the single cell turns back into the add tile, so the count stays at 1.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.add).getVisibility());

        // A copy of the same goods with its option list field removed.
        PurchaseOwnDetailActivity bare = orderDialog(new Intent().putExtra("productid", variant("g1501", "selectdescs", null)));
        View plain = bare.mMakeOrderDialog.getView();
        assertEquals("¥39.90", ((TextView) plain.findViewById(R.id.pack_all_tv)).getText().toString());
        plain.findViewById(R.id.tv_submit).performClick();
        // No option list gives an empty selection string, not a missing extra.
        assertEquals("", shadowOf(bare).getNextStartedActivity().getStringExtra("selectids"));
    }

    /** Goods on a running discount without option groups open with the total the quantity stepper counts on. */
    @Test
    public void discountedGoodsWithoutOptionGroupsOpenWithTheTotalTheStepperCountsOn() {
        signIn(server, "10001");
        // A copy of the avatar goods with uppicct set to 0.
        String id = variant("g1001", "uppicct", 0);
        // The first seeded discount is copied and pointed at the new goods, so a running discount
        // covers them.
        JsonObject running = server.store.shop.discounts.get(0).deepCopy(); // 5 yuan off
        running.addProperty("goodsid", id);
        server.store.shop.discounts.add(running);
        View dialog = orderDialog(new Intent().putExtra("productid", id)).mMakeOrderDialog.getView();
        // The dialog starts from the sale price of 19.90, not the discounted one. One tap on add
        // gives 2 × 19.90 = 39.80, showing that the stepper multiplies that same unit price.
        assertEquals("¥19.90", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());
        dialog.findViewById(R.id.add_and_sub).findViewById(R.id.add).performClick();
        assertEquals("¥39.80", ((TextView) dialog.findViewById(R.id.pack_all_tv)).getText().toString());
    }

    /** The goods' detail screen, opened with these extras, with the order dialog that 立即购买 opens (photos may be read). */
    public static PurchaseOwnDetailActivity orderDialog(Intent extras) {
        PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class, extras).setup().get();
        // The order button is used only after the goods detail has arrived.
        waitUntil("the goods", () -> detail.mProductDetailBean != null);
        detail.findViewById(R.id.tv_makeorder).performClick();
        // Idling attaches the dialog fragment, so mMakeOrderDialog has a view when this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Storage permissions are granted before any photo tile is tapped, which is the point
        // where the gallery is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return detail;
    }

    /** Answers the gallery the dialog opened with one new photo; its path. */
    public static String pickPhoto(PurchaseOwnDetailActivity detail, String name) throws Exception {
        // The gallery was started for a result, and its request intent is needed to route the
        // answer back to the dialog.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue; taking it out keeps the
        // next getNextStartedActivity call for the confirm screen.
        shadowOf(detail).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 60 by 40 JPEG is written so that the upload has real bytes to send.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The answer is a list of absolute paths under select_result, here holding one path.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        return photo.getAbsolutePath();
    }
}
