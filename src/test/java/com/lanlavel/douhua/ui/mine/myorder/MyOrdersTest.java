/*
 * Exercises the shop orders screens against the stub server. Orders are placed over HTTP with post
 * and placeOrder, and OrderRoutes then moves them into the states under test. Each test opens a
 * screen by building an activity from the intent the previous screen started. It reads rows
 * through layout passes and text lookups, and confirms each action's effect on the stored order.
 * The flows are listing by status with cancel and delete, detail with confirm receipt and
 * logistics, refund application, the refund list, negotiation after a refusal, and sending a
 * return waybill.
 */
package com.lanlavel.douhua.ui.mine.myorder;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.mine.MineActivity;
import com.lanlavel.douhua.ui.mine.MineHubTest;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.OrderRoutes;
import stubserver.Store.User;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the list by status with cancel and delete, the order detail with confirm receipt, refunds and their negotiation. */
public class MyOrdersTest extends AppTestBase {

    /** Calls a route of the stand-in as the app would, as this user; the answer's text. */
    static String post(User u, String path, String... kv) throws Exception {
        // The path is appended to a fixed base URL, so callers pass only the route path.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.shop.example" + path).openConnection();
        c.setDoOutput(true);
        // The user id and token headers make the server treat the request as coming from this
        // user.
        c.setRequestProperty("v-userid", u.userid);
        c.setRequestProperty("v-token", u.token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder b = new StringBuilder();
        // Arguments are read as key, value pairs, and only the values are URL-encoded; for
        // example, ("a","x y","b","1") gives "a=x+y&b=1". An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The body stream is closed before the response is read, which ends the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes next() return the whole response as one token; an empty
        // response throws NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.next();
        }
    }

    /** Places an order in the shop (its order/add route), as the confirm-order screen does; the order as stored. */
    static JsonObject placeOrder(User u, String goodsid, int n, int price) throws Exception {
        // Snapshots the existing order keys as one string, so the new key can be told apart after
        // the post.
        String before = String.valueOf(server.store.shop.orders.keySet());
        // Builds one item with the given goods id and count, under the fixed spec "默认".
        String items = "[{\"goodsid\":\"" + goodsid + "\",\"goodsnumber\":" + n + ",\"selectdesc\":\"默认\"}]";
        // Uses the user's first saved address when there is one, and null otherwise.
        String receive = server.store.shop.addressesOf(u.userid).isEmpty() ? null
                : server.store.shop.addressesOf(u.userid).get(0).get("receiveid").getAsString();
        // receiveid is sent only when an address exists; without one the order is placed with no
        // receiver.
        if (receive == null) post(u, "/api/smarket/order/add", "items", items, "realprice", "" + price, "ordertype", "1");
        else post(u, "/api/smarket/order/add", "items", items, "realprice", "" + price, "ordertype", "1", "receiveid", receive);
        // Returns the first key not found in the snapshot string, taken to be the order just
        // added.
        for (String k : server.store.shop.orders.keySet()) if (!before.contains(k)) return server.store.shop.orders.get(k);
        throw new AssertionError("no order stored");
    }

    /** The mine hub's "我的订单" row, as a user reaches My orders. */
    private static MyOrderActivity openMyOrders() {
        // Opens My orders through the main screen and the mine hub, as a user would.
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.mine_bt).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lays out the hub so that the menu rows exist for the text lookup.
        MineHubTest.layOut(mine.getWindow().getDecorView());
        RecyclerView menu = mine.findViewById(R.id.recyclerview_type);
        ((View) MineHubTest.withText(menu, "我的订单").getParent()).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MyOrderActivity.class, open).setup().get();
    }

    private static View tab(MyOrderActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.myviewpager);
        // The fragment's view is null until the pager has created that page.
        Fragment f = ((MyOrderActivity.MyViewPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    /** The list row of this order in a tab, once laid out; null when it has none. */
    private static View row(View tab, String ordernum) {
        // Each lookup lays the tab out first, so rows bound since the last pass are included.
        MineHubTest.layOut(tab);
        View num = MineHubTest.withText(tab, "订单编号：" + ordernum);
        // The order-number text sits two levels below the row view, so two parents up gives the
        // row.
        return num == null ? null : (View) num.getParent().getParent();
    }

    private static int rows(View tab) {
        MineHubTest.layOut(tab);
        RecyclerView list = tab.findViewById(R.id.id_recycler);
        int n = 0;
        // Only children holding an order_num view are counted, so a footer or other list children
        // do not add to the count.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.order_num) != null) n++;
        return n;
    }

    private static void sure(MyOrderActivity a, int tab, String warn) {
        // Idles the looper so that the dialog fragment shown by the click is committed.
        shadowOf(getMainLooper()).idle();
        Fragment f = ((MyOrderActivity.MyViewPagerAdapter) ((ViewPager) a.findViewById(R.id.myviewpager)).getAdapter()).getItem(tab);
        // The warning dialog is added to the tab fragment's child fragment manager under
        // "DeleteWarnDialog", not to the activity's manager.
        DialogFragment d = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("DeleteWarnDialog");
        // Checking the content text confirms it is the dialog for the intended action before it is
        // accepted.
        assertEquals(warn, ((TextView) d.getView().findViewById(R.id.content_tv)).getText().toString());
        d.getView().findViewById(R.id.sure_btn).performClick();
    }

    @Test
    public void myOrdersListsTheShopsOrdersByStatusCancelsAnUnpaidOneAndDeletesAFinishedOne() throws Exception {
        User u = MineHubTest.logIn("13900011001");
        // Places two unpaid orders and one that is then moved to the finished state.
        JsonObject unpaid1 = placeOrder(u, "g1001", 1, 1990), unpaid2 = placeOrder(u, "g1002", 2, 4180);
        JsonObject done = placeOrder(u, "g1003", 1, 2190);
        OrderRoutes.setStatus(done, OrderRoutes.DONE_ALL); // paid, sent and received long ago
        String n1 = unpaid1.get("ordernum").getAsString(), n2 = unpaid2.get("ordernum").getAsString(), n3 = done.get("ordernum").getAsString();

        MyOrderActivity a = openMyOrders();
        View all = tab(a, 0);
        // Waits for at least three rows in the all tab, since its first load can arrive after the
        // screen opens.
        waitUntil("all three orders", () -> rows(all) >= 3);
        assertEquals("待支付", ((TextView) row(all, n1).findViewById(R.id.order_status)).getText().toString());
        assertEquals("交易完成", ((TextView) row(all, n3).findViewById(R.id.order_status)).getText().toString());
        // An unpaid row offers cancel but hides delete.
        assertEquals(View.VISIBLE, row(all, n2).findViewById(R.id.cancle_bt).getVisibility());
        assertEquals(View.GONE, row(all, n2).findViewById(R.id.delete).getVisibility());

        // the "待付款" tab (next page, already made by the pager) holds the two unpaid orders only
        ((TextView) MineHubTest.withText(a.findViewById(R.id.myHorisonScollview), "待付款")).performClick();
        // Page 1 is the unpaid tab; its view exists because the pager keeps the next page made.
        View unpaidTab = tab(a, 1);
        waitUntil("the unpaid tab", () -> rows(unpaidTab) == 2);
        // The finished order does not appear in the unpaid tab.
        assertNull(row(unpaidTab, n3));

        // Cancelling asks first, and the confirm dialog belongs to tab 1's fragment.
        row(unpaidTab, n1).findViewById(R.id.cancle_bt).performClick();
        sure(a, 1, "是否确定取消该订单？");
        // After the confirmation the tab reloads and the cancelled row is gone.
        waitUntil("the cancelled order gone", () -> rows(unpaidTab) == 1);
        assertEquals(OrderRoutes.DONE_CANCEL, OrderRoutes.status(unpaid1));
        assertNotNull(row(unpaidTab, n2));

        // Deleting the finished order from the all tab goes through that tab's own warning dialog.
        row(all, n3).findViewById(R.id.delete).performClick();
        sure(a, 0, "是否确定删除该订单？");
        waitUntil("the deleted order", () -> OrderRoutes.status(done) == OrderRoutes.DONE_DEL);
        // The other unpaid order is untouched by both actions.
        assertEquals(OrderRoutes.PRE_PAY, OrderRoutes.status(unpaid2));
    }

    @Test
    public void orderDetailShowsASentOrderConfirmsReceiptAndShowsItsLogistics() throws Exception {
        User u = MineHubTest.logIn("13900011002");
        // An address is saved first, so that placeOrder sends its receiveid.
        post(u, "/api/smarket/order/addreceiveaddr", "receivename", "小柒", "receivemobile", "13800000011",
                "area", "北京市北京市东城区", "addr", "东四十条1号", "receiveaddr", "北京市北京市东城区东四十条1号");
        // One order is only paid, and the other is shipped with two traces.
        JsonObject sent = placeOrder(u, "g1301", 1, 5990), paid = placeOrder(u, "g1301", 2, 11980);
        OrderRoutes.setStatus(paid, OrderRoutes.DONE_PAY);
        // Each trace is a time and a text joined by "|".
        OrderRoutes.ship(sent, "SF", "SF1001", "2026-12-14 09:00:00|【北京】已揽收", "2026-12-15 18:30:00|【北京】已签收，签收人：本人");
        String n = sent.get("ordernum").getAsString();

        MyOrderActivity a = openMyOrders();
        View all = tab(a, 0);
        waitUntil("both orders", () -> rows(all) == 2);
        assertEquals("已发货", ((TextView) row(all, n).findViewById(R.id.order_status)).getText().toString());
        // A paid but unshipped order shows a different status text from the shipped one.
        assertEquals("待发货", ((TextView) row(all, paid.get("ordernum").getAsString()).findViewById(R.id.order_status)).getText().toString());
        // Clicking the row opens the order detail.
        row(all, n).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());

        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        TextView status = d.findViewById(R.id.status_tv), express = d.findViewById(R.id.express_info);
        // The detail shows only the later of the two traces.
        waitUntil("the latest trace", () -> "【北京】已签收，签收人：本人".contentEquals(express.getText()));
        assertEquals("已发货", status.getText().toString());
        assertEquals("北京市北京市东城区东四十条1号", ((TextView) d.findViewById(R.id.recieve_address)).getText().toString());
        // The confirm-receipt button is visible for a shipped order.
        assertEquals(View.VISIBLE, d.findViewById(R.id.make_sure_getgood).getVisibility());

        d.findViewById(R.id.make_sure_getgood).performClick();
        // The status text changes once the server accepts the receipt.
        waitUntil("received", () -> "已收货".contentEquals(status.getText()));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderRoutes.DONE_RECEIVE, OrderRoutes.status(sent));
        // Only the confirmed order changes state; the other paid order keeps DONE_PAY.
        assertEquals(OrderRoutes.DONE_PAY, OrderRoutes.status(paid));

        // the logistics page, newest trace first
        d.findViewById(R.id.look_wuliu).performClick();
        // The logistics button starts the logistics screen for this order.
        Intent wuliu = shadowOf(d).getNextStartedActivity();
        assertEquals(WuliuActivity.class.getName(), wuliu.getComponent().getClassName());
        WuliuActivity w = Robolectric.buildActivity(WuliuActivity.class, wuliu).setup().get();
        TextView company = w.findViewById(R.id.express_info_tv);
        // The carrier code SF is shown as the carrier's name followed by the waybill number.
        waitUntil("the waybill", () -> "顺丰速运:SF1001".contentEquals(company.getText()));
        // The trace row holds the newest trace.
        assertEquals("【北京】已签收，签收人：本人", ((TextView) w.findViewById(R.id.express_trance_tv)).getText().toString());
    }

    @Test
    public void applyForARefundOfAPaidOrderWithTwoPhotosUploadedToQiniu() throws Exception {
        User u = MineHubTest.logIn("13900011003");
        post(u, "/api/smarket/order/addreceiveaddr", "receivename", "小柒", "receivemobile", "13800000012",
                "area", "北京市北京市东城区", "addr", "东四十条2号", "receiveaddr", "北京市北京市东城区东四十条2号");
        // The price 8800 is shown on the refund screen as "￥88.00", which is the value divided by
        // 100 with two decimals.
        JsonObject order = placeOrder(u, "g1601", 1, 8800);
        OrderRoutes.setStatus(order, OrderRoutes.DONE_PAY);
        String n = order.get("ordernum").getAsString();

        // as a My orders row opens it
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNum", n)).setup().get();
        // The paid order shows its waiting-to-ship status, the state in which a refund can be
        // applied.
        waitUntil("the paid order", () -> "待发货".contentEquals(((TextView) d.findViewById(R.id.status_tv)).getText()));
        d.findViewById(R.id.back_money_tv).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(ApplyBackMoneyActivity.class.getName(), open.getComponent().getClassName());

        ApplyBackMoneyActivity a = Robolectric.buildActivity(ApplyBackMoneyActivity.class, open).setup().get();
        waitUntil("the order shown", () -> "￥88.00".contentEquals(((TextView) a.findViewById(R.id.real_price_tv)).getText()));
        // Submitting without a reason is refused locally.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.choose_reason_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Walks from the picker's content view to its top bar; this depends on the picker's view
        // tree, and a layout change there breaks the lookup.
        ViewGroup top = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        top.getChildAt(2).performClick(); // 确定 with the first reason
        // The picker writes the first reason into the reason field.
        assertEquals("订单信息拍错（规格/尺寸/颜色等）", ((TextView) a.findViewById(R.id.reason_tv)).getText().toString());
        ((TextView) a.findViewById(R.id.back_des_tv)).setText("尺寸选错了");
        a.findViewById(R.id.tv_submit).performClick();
        // With a reason and a description but no photo, the submission is still refused.
        assertEquals("请选择相关证据图片！", ShadowToast.getTextOfLatestToast());

        // Only the read permission is granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Lays out the screen so that the add view exists.
        MineHubTest.layOut(a.getWindow().getDecorView());
        a.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        // Two real JPEG files give the upload image bytes to send.
        for (String name : new String[]{"proof1.jpg", "proof2.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(photo.getAbsolutePath());
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Submitting uploads the photos and then applies for the refund.
        a.findViewById(R.id.tv_submit).performClick();
        // Waits on the stored refund status first, then separately on the toast.
        waitUntil("the refund applied", () -> OrderRoutes.refundStatus(order) == OrderRoutes.REFUND_APPLYING);
        waitUntil("the answer", () -> "申请已提交，请耐心等待审核!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject refund = order.getAsJsonArray("refunds").get(0).getAsJsonObject();
        // The stored reason is the chosen reason, then " 说明：", then the description.
        assertEquals("订单信息拍错（规格/尺寸/颜色等） 说明：尺寸选错了", refund.get("reason").getAsString());
        assertEquals(2, refund.getAsJsonArray("upimgs").size());
        // Every image key in the refund record must exist in the store's uploads.
        for (com.google.gson.JsonElement k : refund.getAsJsonArray("upimgs")) assertTrue(server.store.uploads.containsKey(k.getAsString()));
        // The screen closes after a successful application.
        assertTrue(a.isFinishing());
    }

    @Test
    public void refundListShowsOrdersWithARefundAndTheDetailShowsTheShopsRefusal() throws Exception {
        User u = MineHubTest.logIn("13900011004");
        post(u, "/api/smarket/order/addreceiveaddr", "receivename", "小柒", "receivemobile", "13800000013",
                "area", "北京市北京市东城区", "addr", "东四十条3号", "receiveaddr", "北京市北京市东城区东四十条3号");
        // Three orders are placed and paid; only the first two get refund records.
        JsonObject applying = placeOrder(u, "g1601", 1, 8800), refused = placeOrder(u, "g1901", 1, 6600), plain = placeOrder(u, "g1601", 1, 8800);
        for (JsonObject o : new JsonObject[]{applying, refused, plain}) OrderRoutes.setStatus(o, OrderRoutes.DONE_PAY);
        for (JsonObject o : new JsonObject[]{applying, refused}) { // as applyrefund leaves them
            // Builds the refund record directly in the stored order, with an empty image list and
            // the applying status.
            JsonObject a = new JsonObject();
            a.addProperty("reason", "我不想要了 说明：买重了");
            a.add("upimgs", new com.google.gson.JsonArray());
            a.addProperty("createtime", "2026-12-15 10:00:00");
            o.add("refunds", new com.google.gson.JsonArray());
            o.getAsJsonArray("refunds").add(a);
            o.addProperty("refundstatus", OrderRoutes.REFUND_APPLYING);
        }
        // The second order gets the shop's refusal with this reason.
        OrderRoutes.refuse(refused, "定制已开始，无法退款");

        TuiKuanListActivity list = Robolectric.buildActivity(TuiKuanListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.id_recycler);
        // Each poll lays the screen out again and waits until the second row carries a refund
        // amount view, meaning both refund rows are bound.
        waitUntil("the two refunds", () -> {
            MineHubTest.layOut(list.getWindow().getDecorView());
            return rows.getChildCount() >= 2 && rows.getChildAt(1).findViewById(R.id.back_money) != null;
        });
        MineHubTest.layOut(list.getWindow().getDecorView());
        // Each row is found by its goods name, so the check does not depend on row order.
        View r = (View) MineHubTest.withText(rows, "手绘马克杯").getParent();           // refused, placed after the other
        View a = (View) MineHubTest.withText(rows, "定制抱枕").getParent();
        assertEquals("退款失败", ((TextView) r.findViewById(R.id.order_status)).getText().toString());
        // The refused order's 6600 is shown as "66.00".
        assertEquals("退款：66.00", ((TextView) r.findViewById(R.id.back_money)).getText().toString());
        assertEquals("正在审批", ((TextView) a.findViewById(R.id.order_status)).getText().toString());
        assertEquals(2, rows.getAdapter().getItemCount() - 1); // no row for the order without a refund (one footer)

        // Opening the refused row starts the refund detail for that order.
        r.findViewById(R.id.container).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TuikuanDetailActivity.class.getName(), open.getComponent().getClassName());
        TuikuanDetailActivity d = Robolectric.buildActivity(TuikuanDetailActivity.class, open).setup().get();
        TextView refusal = d.findViewById(R.id.refuse_reason);
        // The shop's refusal reason appears once the detail has loaded.
        waitUntil("the refusal", () -> "定制已开始，无法退款".contentEquals(refusal.getText()));
        assertEquals(View.VISIBLE, refusal.getVisibility());
        assertEquals("我不想要了 说明：买重了", ((TextView) d.findViewById(R.id.reason_tv)).getText().toString());
        // The detail also shows the buyer's original reason and the time of the application.
        assertEquals("2026-12-15 10:00:00", ((TextView) d.findViewById(R.id.apply_time_tv)).getText().toString());
    }

    /** The order's refund application, as applyrefund leaves it. */
    private static void applyForRefund(JsonObject order, String reason, String time) {
        // The record carries the reason, an empty image list, and the given time.
        JsonObject a = new JsonObject();
        a.addProperty("reason", reason);
        a.add("upimgs", new com.google.gson.JsonArray());
        a.addProperty("createtime", time);
        // Replaces any existing refunds array with a one-record array, so call this before
        // anything else that adds to the order's refunds.
        order.add("refunds", new com.google.gson.JsonArray());
        order.getAsJsonArray("refunds").add(a);
    }

    @Test
    public void afterTheShopsRefusalTheBuyerNegotiatesWithAPhotoAndSeesTheHistory() throws Exception {
        User u = MineHubTest.logIn("13900011005");
        post(u, "/api/smarket/order/addreceiveaddr", "receivename", "小柒", "receivemobile", "13800000014",
                "area", "北京市北京市东城区", "addr", "东四十条4号", "receiveaddr", "北京市北京市东城区东四十条4号");
        JsonObject order = placeOrder(u, "g1502", 1, 2590);
        // The order must be paid before the refund flow below can start.
        OrderRoutes.setStatus(order, OrderRoutes.DONE_PAY);
        applyForRefund(order, "我不想要了 说明：买重了", "2026-12-15 10:00:00");
        // The refusal is what leads the detail screen to offer negotiation.
        OrderRoutes.refuse(order, "手机壳已定制印刷");

        // the order detail offers to negotiate
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderNum", order.get("ordernum").getAsString())).setup().get();
        // The negotiation button only appears once the order has loaded with its refusal.
        waitUntil("the negotiation button", () -> d.findViewById(R.id.talk_back_tv).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.talk_back_tv).performClick();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(TuikuanDetailActivity.class.getName(), open.getComponent().getClassName());
        TuikuanDetailActivity t = Robolectric.buildActivity(TuikuanDetailActivity.class, open).setup().get();
        TextView submit = t.findViewById(R.id.tv_submit);
        waitUntil("the refusal", () -> "手机壳已定制印刷".contentEquals(((TextView) t.findViewById(R.id.refuse_reason)).getText()));
        // The submit text shows that the screen is in negotiation mode.
        assertEquals("提交协商信息", submit.getText().toString());
        submit.performClick();
        // Negotiating needs a new reason, like a first application.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.choose_reason_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup top = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        top.getChildAt(2).performClick(); // 确定 with the first reason
        ((TextView) t.findViewById(R.id.back_des_tv)).setText("还没开始印");
        submit.performClick();
        // A reason without a photo is still refused.
        assertEquals("请选择相关证据图片！", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MineHubTest.layOut(t.getWindow().getDecorView());
        t.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
        // One JPEG file is enough for the negotiation.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        submit.performClick();
        // A negotiation puts the refund back into the applying state.
        waitUntil("under review again", () -> OrderRoutes.refundStatus(order) == OrderRoutes.REFUND_APPLYING);
        waitUntil("the answer", () -> "申请已提交，请耐心等待审核!".equals(ShadowToast.getTextOfLatestToast()));
        // The test expects two records before the buyer's negotiation, so the negotiation is read
        // at index 2.
        JsonObject talk = order.getAsJsonArray("refunds").get(2).getAsJsonObject();
        assertEquals("订单信息拍错（规格/尺寸/颜色等） 说明：还没开始印", talk.get("reason").getAsString());
        // The negotiation's first image key must exist in the store's uploads.
        assertTrue(server.store.uploads.containsKey(talk.getAsJsonArray("upimgs").get(0).getAsString()));
        assertTrue(t.isFinishing());

        // the history: newest first, the buyer's and the shop's words
        TuikuanDetailActivity again = Robolectric.buildActivity(TuikuanDetailActivity.class, open).setup().get();
        waitUntil("under review", () -> "正在审批".contentEquals(((TextView) again.findViewById(R.id.status_tv)).getText()));
        again.findViewById(R.id.history_rl).performClick();
        Intent history = shadowOf(again).getNextStartedActivity();
        assertEquals(ConsultHistoryActivity.class.getName(), history.getComponent().getClassName());
        ConsultHistoryActivity h = Robolectric.buildActivity(ConsultHistoryActivity.class, history).setup().get();
        RecyclerView rows = h.findViewById(R.id.id_recycler);
        // Waits for the oldest record's text, which appears only when the whole history is bound.
        waitUntil("three records", () -> {
            MineHubTest.layOut(h.getWindow().getDecorView());
            return MineHubTest.withText(rows, "我不想要了 说明：买重了") != null;
        });
        // Record rows sit two levels above their reason text.
        View newest = (View) MineHubTest.withText(rows, talk.get("reason").getAsString()).getParent().getParent();
        View refusal = (View) MineHubTest.withText(rows, "手机壳已定制印刷").getParent().getParent();
        // The negotiation is labelled as the buyer's words and the refusal as the shop's.
        assertEquals("买家", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        assertEquals("卖家", ((TextView) refusal.findViewById(R.id.name)).getText().toString());
        // A lower child index for the newer record shows the list is in newest-first order.
        assertTrue(rows.indexOfChild(newest) < rows.indexOfChild(refusal));
    }

    @Test
    public void whenTheShopAgreesToTakeTheGoodsBackTheBuyerSendsTheWaybill() throws Exception {
        User u = MineHubTest.logIn("13900011006");
        post(u, "/api/smarket/order/addreceiveaddr", "receivename", "小柒", "receivemobile", "13800000015",
                "area", "上海市上海市静安区", "addr", "南京西路5号", "receiveaddr", "上海市上海市静安区南京西路5号");
        JsonObject order = placeOrder(u, "g1501", 1, 3990);
        // The order is shipped with one trace before the refund is applied for.
        OrderRoutes.ship(order, "YTO", "YT2001", "2026-12-14 09:00:00|【上海】已揽收");
        applyForRefund(order, "商品有问题 说明：壳子裂了", "2026-12-15 11:00:00");
        // The shop agrees to take the goods back, which leads the detail screen to ask for a
        // return waybill.
        OrderRoutes.agreeReturn(order, "同意退货，请寄回原地址");

        // as the refund list opens it
        TuikuanDetailActivity t = Robolectric.buildActivity(TuikuanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TuikuanDetailActivity.class)
                .putExtra("orderNum", order.get("ordernum").getAsString())).setup().get();
        // The status text switches once the refund detail has loaded.
        waitUntil("the agreement", () -> "同意退货".contentEquals(((TextView) t.findViewById(R.id.status_tv)).getText()));
        TextView submit = t.findViewById(R.id.tv_submit);
        // The submit text and the visible express row show that the screen is in return-waybill
        // mode.
        assertEquals("提交退货物流信息", submit.getText().toString());
        assertEquals(View.VISIBLE, t.findViewById(R.id.express_rl).getVisibility());
        ((TextView) t.findViewById(R.id.express_company_name)).setText("圆通速递");
        submit.performClick();
        // A company name alone is refused; both the company and the waybill number are required.
        assertEquals("请将物流信息填写完整，公司名字和运单号都需要填写", ShadowToast.getTextOfLatestToast());
        ((TextView) t.findViewById(R.id.express_num)).setText("YT9001");
        submit.performClick();
        // A sent waybill moves the refund to the connecting state.
        waitUntil("the refund under way", () -> OrderRoutes.refundStatus(order) == OrderRoutes.REFUND_CONNECTING);
        waitUntil("the answer", () -> "申请已提交，请耐心等待审核!".equals(ShadowToast.getTextOfLatestToast()));
        // The waybill number is stored on the order under relexpno.
        assertEquals("YT9001", order.get("relexpno").getAsString());
        // The third refund record reads the company, then " 运单号：", then the number.
        assertEquals("圆通速递 运单号：YT9001", order.getAsJsonArray("refunds").get(2).getAsJsonObject().get("reason").getAsString());
        assertTrue(t.isFinishing());
    }
}
