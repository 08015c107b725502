package com.lanlavel.douhua.ui.mine.myorder;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.sdk.account.open.aweme.impl.TTOpenApiFactory;
import com.bytedance.sdk.account.open.aweme.share.Share;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.mine.MineHubTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.OrderRoutes;
import stubserver.ShowRoutes;
import stubserver.Store.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The design result of a virtual order: in the order detail and on the result screen. */
public class OrderResultTest extends AppTestBase {

    /** A virtual order of these goods whose designer has delivered a picture; the picture's key. */
    private static String delivered(JsonObject order) {
        // Builds a real 60x60 PNG filled with one colour, so the screens get an image they can
        // decode.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The key is made from the order number, so order "N" gets "result/N.png"; tests later
        // expect URLs to end with this key.
        String key = "result/" + order.get("ordernum").getAsString() + ".png";
        OrderRoutes.deliver(server.store, order, key, png.toByteArray());
        return key;
    }

    private static String itemid(JsonObject order) {
        return order.get("ordernum").getAsString() + "-1";
    }

    /** As a My orders row opens it. */
    private static OrderDetailActivity openDetail(JsonObject order) {
        // Only the "orderNum" extra is passed. setup() runs create, start and resume, but the
        // order data comes back later, so callers must wait before reading views.
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("orderNum", order.get("ordernum").getAsString())).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        // Throws if the id is missing from the activity's layout or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        // Returns null while no fragment with that tag is added. Tests treat null as closed and
        // non-null as open.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<JsonObject> copyrightOrders(User u) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.store) { // the server adds orders while a test waits for one
            for (JsonObject o : server.store.shop.orders.values())
                if (u.userid.equals(o.get("userid").getAsString()) && o.has("copyrightof")) out.add(o);
        }
        return out;
    }

    /** Taps "publish" until the design result has arrived (with no title it then asks for one). */
    private static void waitForTheResult(android.app.Activity a) {
        // Each poll taps publish while the title is empty, and the wait ends once the latest toast
        // is the empty-title message. Callers must leave circle_title empty until then, or a poll
        // would publish.
        waitUntil("the design result", () -> {
            a.findViewById(R.id.publish_tv).performClick();
            return "帖子标题不能为空哦，请填写标题！".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Taps Douyin among the share choices; the picture the share request handed to Douyin carries. */
    private static String douyinShare(FragmentActivity a) {
        // Callers first wait for ShareDialog to be shown, or getView() here would be reached on
        // null.
        dialog(a, "ShareDialog").getView().findViewById(R.id.tv_douyin).performClick();
        List<Object> sent = TTOpenApiFactory.sent();
        // The last request sent is the one this tap made. Its first image path is returned so
        // callers can check that it ends with "/" + key.
        return ((Share.Request) sent.get(sent.size() - 1)).mMediaContent.mMediaObject.mImagePaths.get(0);
    }

    private static JsonObject postOf(User u) {
        JsonObject post = null;
        // Keeps the last matching article, so the user's latest post in list order wins. It
        // returns null if the user has no post.
        for (JsonObject p : server.store.articles) if (u.userid.equals(p.get("creator").getAsString())) post = p;
        return post;
    }

    @Test
    public void orderDetailBuysTheCopyrightOfTheDesignPayingThroughAlipayOrWeChat() throws Exception {
        User u = MineHubTest.logIn("13900012001");
        JsonObject order = MyOrdersTest.placeOrder(u, "g1001", 1, 1990);
        delivered(order);
        OrderDetailActivity d = openDetail(order);
        waitUntil("the copyright's price", () -> "¥49.90".equals(text(d, R.id.price_tv)));
        assertEquals("已发货", text(d, R.id.status_tv));

        EditText email = d.findViewById(R.id.email);
        d.findViewById(R.id.copyright_tv).performClick();
        // An empty address is refused by the screen itself, so the toast is already there without
        // waiting.
        assertEquals("邮箱不能为空哦！", ShadowToast.getTextOfLatestToast());
        email.setText("xiaoqi@mail");
        d.findViewById(R.id.copyright_tv).performClick();
        // An address with "@" but nothing after it that looks like a domain is refused by the
        // format check.
        assertEquals("请填写正确格式的邮箱哦！", ShadowToast.getTextOfLatestToast());

        // Alipay answers "cancelled": the copyright order stays unpaid
        email.setText("xiaoqi@example.com");
        d.findViewById(R.id.copyright_tv).performClick();
        waitUntil("the pay choice", () -> copyrightOrders(u).size() == 1 && dialog(d, "payDialog") != null);
        JsonObject first = copyrightOrders(u).get(0);
        assertEquals(4990, first.get("realprice").getAsInt());
        assertEquals("xiaoqi@example.com", first.get("email").getAsString());
        assertEquals(itemid(order), first.get("copyrightof").getAsString());
        dialog(d, "payDialog").getView().findViewById(R.id.tv_alipay).performClick();
        // paytype shows up once the app has asked for an Alipay request. Status "0" means the
        // cancelled answer left the order unpaid.
        waitUntil("the Ali pay request", () -> first.has("paytype"));
        assertEquals("0", first.get("status").getAsString());

        // paid through Alipay (the test's own answer)
        waitUntil("the pay choice closed", () -> dialog(d, "payDialog") == null);
        PayTask.setAnswer("9000", "", "{}");
        try {
            d.findViewById(R.id.copyright_tv).performClick();
            waitUntil("a second copyright order", () -> copyrightOrders(u).size() == 2 && dialog(d, "payDialog") != null);
            dialog(d, "payDialog").getView().findViewById(R.id.tv_alipay).performClick();
            waitUntil("the paid answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Sets another answer back even if a wait above throws, so later steps and tests do
            // not meet the paying answer.
            PayTask.setAnswer("6001", "用户中途取消", "");
        }

        // WeChat: the pay request goes to WeChat (no WeChat here, so nothing is paid)
        waitUntil("the pay choice closed", () -> dialog(d, "payDialog") == null);
        d.findViewById(R.id.copyright_tv).performClick();
        waitUntil("a third copyright order", () -> copyrightOrders(u).size() == 3 && dialog(d, "payDialog") != null);
        dialog(d, "payDialog").getView().findViewById(R.id.tv_wxpay).performClick();
        JsonObject third = copyrightOrders(u).get(2);
        waitUntil("the WeChat pay request", () -> third.has("paytype"));
        assertEquals("Wechat", third.get("paytype").getAsString());
        assertEquals(OrderRoutes.DONE_SEND, OrderRoutes.status(order));
    }

    @Test
    public void orderDetailPublishesSharesAndSavesTheDesignResult() throws Exception {
        User u = MineHubTest.logIn("13900012002");
        // Both storage permissions are granted so the save step can write to the album without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second order lets the final assertion show that saving changes only the order that
        // was opened.
        JsonObject order = MyOrdersTest.placeOrder(u, "g1002", 1, 2090), other = MyOrdersTest.placeOrder(u, "g1003", 1, 2190);
        String key = delivered(order);
        delivered(other);
        OrderDetailActivity d = openDetail(order);
        waitForTheResult(d);

        // publish to the circle, with a title
        ((EditText) d.findViewById(R.id.circle_title)).setText("我的新头像");
        d.findViewById(R.id.publish_tv).performClick();
        waitUntil("published", () -> "抖画圈帖子发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject post = postOf(u);
        // The detail screen appends the " #抖画种草#" tag to the typed title. Compare the result
        // screen, which keeps the title as typed.
        assertEquals("我的新头像 #抖画种草#", post.get("title").getAsString());
        assertEquals("http://imgs.example/" + key, post.getAsJsonArray("imgsources").get(0).getAsJsonObject().get("url").getAsString());

        // share: the result goes on show, and the share choices open
        d.findViewById(R.id.show_tv).performClick();
        waitUntil("on show", () -> {
            for (ShowRoutes.Show w : ShowRoutes.last.shows.values()) if (itemid(order).equals(w.itemid)) return true;
            return false;
        });
        waitUntil("the share choices", () -> dialog(d, "ShareDialog") != null);
        assertTrue(douyinShare(d).endsWith("/" + key));

        // save: the order counts as received, the picture lands in the album, a prompt asks for a good rating
        d.findViewById(R.id.save_tv).performClick();
        // Saving marks the order received on the server before the album toast and the rating
        // prompt appear.
        waitUntil("received", () -> OrderRoutes.status(order) == OrderRoutes.DONE_RECEIVE);
        waitUntil("saved", () -> "图片已保存到相册手机相册".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the prompt for a good rating", () -> dialog(d, "mMiddleOnePicOneTxtWarnDialog") != null);
        assertEquals(OrderRoutes.DONE_SEND, OrderRoutes.status(other));
    }

    @Test
    public void orderDetailReviewsAReceivedDesign() throws Exception {
        User u = MineHubTest.logIn("13900012003");
        JsonObject order = MyOrdersTest.placeOrder(u, "g1004", 1, 2290);
        String key = delivered(order);
        // Setting the status before opening makes the screen load as received, which shows
        // comment_tv.
        OrderRoutes.setStatus(order, OrderRoutes.DONE_RECEIVE);
        OrderDetailActivity d = openDetail(order);
        waitUntil("the received order", () -> "已收货".equals(text(d, R.id.status_tv)));
        waitForTheResult(d);
        assertEquals(View.VISIBLE, d.findViewById(R.id.comment_tv).getVisibility());

        d.findViewById(R.id.comment_tv).performClick();
        waitUntil("the review dialog", () -> dialog(d, "mOrderCommentDialog") != null && dialog(d, "mOrderCommentDialog").getView() != null);
        View v = dialog(d, "mOrderCommentDialog").getView();
        v.findViewById(R.id.done_tv).performClick();
        assertEquals("请填写评论后再提交", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.comment)).setText("画得很像，朋友都说好");
        // Four stars give csr 80 below, 20 per star. Three stars on the result screen give 60.
        v.findViewById(R.id.star1).performClick(); // the first star off: four stars
        assertEquals("好", ((TextView) v.findViewById(R.id.manyidu_tv)).getText().toString());

        // a photo of the framed picture, uploaded to Qiniu with the review
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MineHubTest.layOut(v);
        v.findViewById(R.id.add).performClick();
        // The tap on add starts a picker for a result, and the test then answers it with one photo
        // path under "select_result".
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "framed.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Delivers the pick through the activity, which passes it to the dialog that opened the
        // picker.
        shadowOf(d).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        v.findViewById(R.id.done_tv).performClick();
        waitUntil("reviewed", () -> "感谢您的评价，评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderRoutes.DONE_ALL, OrderRoutes.status(order));
        JsonObject review = server.store.shop.reviews.get(server.store.shop.reviews.size() - 1);
        assertEquals("g1004", review.get("goodsid").getAsString());
        assertEquals(80, review.get("csr").getAsInt());
        assertEquals("画得很像，朋友都说好", review.get("text").getAsString());
        // srcs[0] is the design picture and srcs[1] the uploaded photo. Stripping the host leaves
        // the upload key checked in store.uploads.
        assertEquals("http://img.example/" + key, review.getAsJsonArray("srcs").get(0).getAsJsonObject().get("url").getAsString());
        String uploaded = review.getAsJsonArray("srcs").get(1).getAsJsonObject().get("url").getAsString().substring("http://img.example/".length());
        assertTrue(server.store.uploads.containsKey(uploaded));
    }

    @Test
    public void resultScreenReceivesPublishesOffersTheCopyrightAndRatesTheDesign() throws Exception {
        User u = MineHubTest.logIn("13900012004");
        JsonObject order = MyOrdersTest.placeOrder(u, "g1005", 1, 2390);
        String key = delivered(order);
        // The result screen takes the item id, status, goods id and goods name as extras rather
        // than the order number.
        LookResultActivity a = Robolectric.buildActivity(LookResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookResultActivity.class)
                .putExtra("orderDetailId", itemid(order)).putExtra("orderStatus", OrderRoutes.DONE_SEND)
                .putExtra("goodid", "g1005").putExtra("goodName", "手绘女生头像05号")).setup().get();
        waitUntil("the copyright's price", () -> "¥49.90".equals(text(a, R.id.price_tv)));
        waitForTheResult(a);

        // receive
        a.findViewById(R.id.save_tv).performClick();
        waitUntil("received", () -> OrderRoutes.status(order) == OrderRoutes.DONE_RECEIVE);

        // publish (the title as typed)
        ((EditText) a.findViewById(R.id.circle_title)).setText("新头像到了");
        a.findViewById(R.id.publish_tv).performClick();
        waitUntil("published", () -> "抖画圈帖子发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新头像到了", postOf(u).get("title").getAsString());

        // share to Douyin
        a.findViewById(R.id.show_tv).performClick();
        waitUntil("the share choices", () -> dialog(a, "ShareDialog") != null);
        assertTrue(douyinShare(a).endsWith("/" + key));

        // copyright: a wrong address is caught, a right one makes the copyright order
        ((EditText) a.findViewById(R.id.email)).setText("xiaoqi.example.com");
        a.findViewById(R.id.copyright_tv).performClick();
        assertEquals("请填写正确格式的邮箱哦！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.email)).setText("xiaoqi@example.com");
        a.findViewById(R.id.copyright_tv).performClick();
        // The pay dialog is left open while the test goes on to rate the design.
        waitUntil("the pay choice", () -> copyrightOrders(u).size() == 1 && dialog(a, "payDialog") != null);

        // rate: no words is refused by the server; three stars with words completes the order
        a.findViewById(R.id.done_tv).performClick();
        // The empty comment reaches the server and is refused there, so the status stays
        // DONE_RECEIVE.
        waitUntil("refused", () -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OrderRoutes.DONE_RECEIVE, OrderRoutes.status(order));
        ((EditText) a.findViewById(R.id.comment)).setText("很满意");
        a.findViewById(R.id.star2).performClick(); // the first two stars off
        // Three stars select entry 3 of the score array.
        assertEquals(a.getResources().getStringArray(R.array.score)[3], text(a, R.id.manyidu_tv));
        a.findViewById(R.id.done_tv).performClick();
        waitUntil("rated", () -> "感谢您的评价，评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertEquals(OrderRoutes.DONE_ALL, OrderRoutes.status(order));
        JsonObject review = server.store.shop.reviews.get(server.store.shop.reviews.size() - 1);
        assertEquals(60, review.get("csr").getAsInt());
        assertEquals(u.userid, review.get("creator").getAsString());
        boolean pictured = false;
        // Checks that the design picture appears anywhere in srcs rather than at a fixed position.
        for (JsonElement s : review.getAsJsonArray("srcs")) pictured |= ("http://img.example/" + key).equals(s.getAsJsonObject().get("url").getAsString());
        assertTrue(pictured);
    }

    @Test
    public void resultScreenRatesADesignThatIsOnlyAVideo() throws Exception {
        User u = MineHubTest.logIn("13900012006");
        JsonObject order = MyOrdersTest.placeOrder(u, "g1005", 1, 2390);
        String video = "result/" + order.get("ordernum").getAsString() + ".mp4";
        // Only a video is delivered, so the review's first source must be the video URL.
        OrderRoutes.deliver(server.store, order, video, "a short design video".getBytes("UTF-8"));
        LookResultActivity a = Robolectric.buildActivity(LookResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookResultActivity.class)
                .putExtra("orderDetailId", itemid(order)).putExtra("orderStatus", OrderRoutes.DONE_SEND)
                .putExtra("goodid", "g1005").putExtra("goodName", "手绘女生头像05号")).setup().get();
        // video_fl becoming visible means the screen has loaded the video result.
        waitUntil("the video", () -> a.findViewById(R.id.video_fl).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.comment)).setText("视频很好看");
        a.findViewById(R.id.done_tv).performClick();
        waitUntil("rated", () -> "感谢您的评价，评价成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject review = server.store.shop.reviews.get(server.store.shop.reviews.size() - 1);
        assertEquals("http://img.example/" + video, review.getAsJsonArray("srcs").get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void orderDetailDownloadsTheDesignVideoAndSharesItAmongTheMiniVideos() throws Exception {
        User u = MineHubTest.logIn("13900012005");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject pictureOnly = MyOrdersTest.placeOrder(u, "g1006", 1, 2490), withVideo = MyOrdersTest.placeOrder(u, "g1007", 1, 2590);
        delivered(pictureOnly);
        delivered(withVideo);
        String video = "result/" + withVideo.get("ordernum").getAsString() + ".mp4";
        // A picture is delivered first, then the video, so this order has both kinds of result.
        OrderRoutes.deliver(server.store, withVideo, video, "a short design video".getBytes("UTF-8"));

        OrderDetailActivity p = openDetail(pictureOnly);
        waitForTheResult(p);
        p.findViewById(R.id.download_bt).performClick();
        // A picture-only result refuses the download at once, so the toast can be read without
        // waiting.
        assertEquals("未获取到视频数据，暂不能下载", ShadowToast.getTextOfLatestToast());

        OrderDetailActivity d = openDetail(withVideo);
        waitUntil("the video", () -> d.findViewById(R.id.video_fl).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.download_bt).performClick();
        waitUntil("among the mini-videos", () -> {
            // The download also adds the video to the mini-videos list, and it must be credited to
            // this user.
            for (JsonObject v : stubserver.MineRoutes.last.videos)
                if (("http://img.example/" + video).equals(v.get("videourl").getAsString())) return u.userid.equals(v.get("creator").getAsString());
            return false;
        });
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // polling.
        waitUntil("downloaded", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频已保存到相册"));
    }

    @Test
    public void savingTheDesignVideoWithOnlyLeaveToReadAsksForLeaveToWriteFirst() throws Exception {
        User u = MineHubTest.logIn("13900012006");
        // Only read permission is granted, leaving write missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject order = MyOrdersTest.placeOrder(u, "g1007", 1, 2590);
        delivered(order);
        OrderRoutes.deliver(server.store, order, "result/" + order.get("ordernum").getAsString() + ".mp4", "a short design video".getBytes("UTF-8"));
        OrderDetailActivity d = openDetail(order);
        waitUntil("the video", () -> d.findViewById(R.id.video_fl).getVisibility() == View.VISIBLE);
        // The permission request is made synchronously by the tap, so it is checked without
        // waiting.
        d.findViewById(R.id.download_bt).performClick();
        // the album is written to: without leave to write, the screen asks for it before downloading
        assertTrue(shadowOf(d).getLastRequestedPermission() != null && Arrays.asList(
                shadowOf(d).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
