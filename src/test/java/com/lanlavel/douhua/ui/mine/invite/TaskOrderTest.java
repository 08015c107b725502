/*
 * Drives the task-proxy order flow end to end with Robolectric: the goods list opens a goods
 * detail, whose make-order dialog requires reference photos. The photos are uploaded before the
 * order-confirm screen starts, and that screen takes a pasted share link. Submitting loads the
 * short link in a web view, and the redirect target supplies a video id. The test then checks the
 * order, its remark and the buyer's address in the stub server's store, and sends a pay request.
 * The order must stay unpaid at its listed price.
 */
package com.lanlavel.douhua.ui.mine.invite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.purchase.PurchaseOwnDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Store.User;

import static android.os.Looper.getMainLooper;
import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A task-proxy goods from the task-proxy list, ordered with two reference photos (uploaded through Qiniu to
 * the stand-in) and a Douyin video link; the order is stored with them and stays unpaid.
 */
public class TaskOrderTest extends AppTestBase {

    @Test
    public void taskGoodsOrderUploadsPhotosTakesTheDouyinLinkAndStaysUnpaid() throws Exception {
        // The returned user's id later ties the uploaded photo keys and the stored order to this
        // test.
        User u = MineHubTest.logIn("13900051201");
        DailiProductListActivity screen = Robolectric.buildActivity(DailiProductListActivity.class).setup().get();
        XRecyclerView list = screen.findViewById(R.id.id_recycler);
        // Waits for the list to be filled from the server before laying it out, so that the first
        // child clicked below is bound.
        waitUntil("the task-proxy goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        layout(list);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        // The click only records an intent on the shadow, so the detail screen is built here from
        // that intent.
        PurchaseOwnDetailActivity detail = Robolectric.buildActivity(PurchaseOwnDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitUntil("the goods", () -> detail.mProductDetailBean != null);
        detail.findViewById(R.id.tv_makeorder).performClick();
        // Idles the main looper so the dialog shown by the click exists before its view is read.
        shadowOf(getMainLooper()).idle();
        View dialog = detail.mMakeOrderDialog.getView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upload_pic_ll).getVisibility());
        // With no photo chosen, the submission is refused locally by a toast, and no upload
        // starts.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());

        // two photos from the gallery
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lays out the dialog so that the photo grid has child cells to reach.
        layout(dialog);
        android.view.ViewGroup grid = dialog.findViewById(R.id.mygrid);
        // The add cell is the grid's last child, and its add view opens the picker.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        // Writes two real 40x40 JPEG files into the cache dir, so the upload has image bytes to
        // read.
        for (String name : new String[]{"face1.jpg", "face2.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(photo.getAbsolutePath());
        }
        // Answers the pending picker request with the paths under "select_result", the extra the
        // result handler reads.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        dialog.findViewById(R.id.tv_submit).performClick();
        // The confirm screen starts only after both uploads finish; peek leaves the intent queued
        // so the next line can take it.
        waitUntil("the photos uploaded", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskMakeSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The upload keys travel as one ";"-joined extra, so two photos give exactly two keys.
        String[] keys = confirm.getStringExtra("selectimgs").split(";");
        assertEquals(2, keys.length);
        // Each key must hold the user's id as a path segment and be present in the store's
        // uploads.
        for (String k : keys) assertTrue(k, k.contains("/" + u.userid + "/") && server.store.uploads.containsKey(k));

        TaskMakeSureOrderActivity sure = Robolectric.buildActivity(TaskMakeSureOrderActivity.class, confirm).setup().get();
        assertEquals(View.VISIBLE, sure.findViewById(R.id.virtual_rl).getVisibility());
        assertEquals(View.VISIBLE, sure.findViewById(R.id.video_path_rl).getVisibility());
        sure.findViewById(R.id.tv_submit).performClick();
        // An empty video link is the first check on submit and is refused before anything else.
        assertEquals("抖音视频分享路径不能为空", ShadowToast.getTextOfLatestToast());

        // the share link opens in a web view; Douyin redirects it to the video page, whose id the order keeps
        ((TextView) sure.findViewById(R.id.douyin_id_et)).setText("dy_12345");
        ((TextView) sure.findViewById(R.id.douyin_nick_et)).setText("小画迷");
        // a pasted text without the short link is refused; no page is loaded
        ((TextView) sure.findViewById(R.id.video_path_et)).setText("复制此链接 打开抖音");
        // The pasted text holds no short link, so it is refused before the web view is given any
        // URL.
        sure.findViewById(R.id.tv_submit).performClick();
        assertEquals("路径填写有误", ShadowToast.getTextOfLatestToast());
        ((TextView) sure.findViewById(R.id.video_path_et)).setText("复制此链接 https://v.douyin.com/Jk8sXyZ/ 打开抖音");
        sure.findViewById(R.id.tv_submit).performClick();
        // A valid link makes the screen load the extracted short link; the helper plays the
        // redirect it waits for.
        douyinRedirects(sure);
        // The phone check only runs after the link resolves, so this first full pass ends at the
        // phone toast.
        assertEquals("请填写正确的手机号，以便接收发货通知", ShadowToast.getTextOfLatestToast());
        ((TextView) sure.findViewById(R.id.phonenum)).setText("13800051201");
        sure.findViewById(R.id.tv_submit).performClick();
        // Each submission loads the link again, so the redirect is played again here.
        douyinRedirects(sure);
        // Success needs both the toast and the pay dialog fragment under the tag "payDialog".
        waitUntil("the stored order", () -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast())
                && sure.getSupportFragmentManager().findFragmentByTag("payDialog") != null);

        // Finds this user's order among all stored orders; get() fails the test when there is
        // none.
        JsonObject order = server.store.shop.orders.values().stream()
                .filter(o -> u.userid.equals(o.get("userid").getAsString())).findFirst().get();
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(confirm.getStringExtra("selectimgs"), item.get("selectpic").getAsString());
        // The remark holds five comma-joined fields: id, nickname, an empty field, an app URI
        // built from the redirect's numeric id, and the short link.
        assertEquals("dy_12345,小画迷,,snssdk1128://aweme/detail/6712345678901234567,https://v.douyin.com/Jk8sXyZ/",
                item.get("remark").getAsString());
        // The phone typed on the confirm screen becomes the receivemobile of the user's first
        // saved address.
        assertEquals("13800051201", server.store.shop.addressesOf(u.userid).get(0).get("receivemobile").getAsString());

        // Alipay answers "cancelled": the order stays unpaid
        android.support.v4.app.DialogFragment pay = (android.support.v4.app.DialogFragment)
                sure.getSupportFragmentManager().findFragmentByTag("payDialog");
        pay.getView().findViewById(R.id.tv_alipay).performClick();
        // Polls the order object read from the store above until the pay request has set paytype
        // on it.
        waitUntil("the Ali pay request", () -> order.has("paytype"));
        assertEquals("0", order.get("status").getAsString());
        // Status "0" and the unchanged realprice of 1990 show that the request did not mark the
        // order paid.
        assertEquals(1990, order.get("realprice").getAsInt());
    }

    /** What the device's web engine does with the share link: Douyin answers with a redirect to the video page. */
    private static void douyinRedirects(TaskMakeSureOrderActivity sure) throws Exception {
        // Reads the activity's private webView field by reflection, so its shadow can be
        // inspected.
        java.lang.reflect.Field f = TaskMakeSureOrderActivity.class.getDeclaredField("webView");
        f.setAccessible(true);
        WebView web = (WebView) f.get(sure);
        // Confirms that only the short link, cut out of the pasted text, was loaded.
        assertEquals("https://v.douyin.com/Jk8sXyZ/", shadowOf(web).getLastLoadedUrl());
        // Calling the client's shouldOverrideUrlLoading with the video page URL plays the
        // redirect, and the numeric id in that URL is what ends up in the order remark.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.iesdouyin.com/share/video/6712345678901234567/?region=CN&mid=1");
    }
}
