/*
 * Covers the tools home, reached from the main screen's tool button, and the cartoon-face maker
 * behind its first grid entry. openTools and clickEntry are public so that other tool tests can
 * reach their screens the same way. The cartoon test runs against stub server routes. It clears
 * the stored last-use time so today's use is free, and makes a face from a generated photo. It
 * then checks that a second use on the same day costs coins: first refused with an empty wallet,
 * then paid with 60 of 100 coins once storage permission is granted.
 */
package com.lanlavel.douhua.ui.avatortools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;
import com.ixrorel.middleware.extras.gallery.MyImageConfig;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.ixrorel.middleware.view.FlashView.FlashView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.avatortools.CartoonFace.CartoonFaceHomeActivity;
import com.lanlavel.douhua.ui.avatortools.CartoonFace.GenerateCarFaceActivity;
import com.lanlavel.douhua.ui.avatortools.Handwriting.HandwritingActivity;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.mine.MineHubTest;
import com.lanlavel.douhua.ui.mine.invite.SignNewActivity;
import com.lanlavel.douhua.ui.modul2.avator.AvatorHomeActivity;
import com.lanlavel.douhua.ui.modul2.qzonsign.QzonSignActivity;
import com.lanlavel.douhua.ui.show.ShowActivity;
import com.lanlavel.douhua.ui.wallpaper.MoreWallpaperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.ToolRoutes;
import stubserver.WalletRoutes;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tools home and the cartoon face (one free use a day, then coins). */
public class ToolHomeTest extends AppTestBase {

    public static ToolHomeActivity openTools() {
        // The main screen is built fresh each call, so a test that calls this twice gets two
        // separate task stacks of screens.
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.tool_bt).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails at once if the tool button opened anything other than the tools home.
        assertEquals(ToolHomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ToolHomeActivity.class, next).setup().get();
    }

    /** Clicks the entry of a tool grid at that position. */
    public static void clickEntry(RecyclerView grid, int position) {
        // Lays out the grid first so child views exist; getChildAt counts visible children, which
        // match adapter positions while the grid is scrolled to its top.
        layout(grid);
        grid.getChildAt(position).findViewById(R.id.menu_item).performClick();
    }

    @Test
    public void toolsHomeShowsItsBannersAndEachGridEntryOpensItsTool() {
        ToolHomeActivity tools = openTools();
        FlashView banner = tools.findViewById(R.id.banner_view);
        RecyclerView grid = tools.findViewById(R.id.id_type_recycler);
        // The banners load from the server asynchronously, so the test waits until the banner
        // reports data before checking the grid.
        waitUntil("the tool banners", banner::isHasData);

        // Seven entries, matched one to one with the opens array below.
        assertEquals(7, grid.getAdapter().getItemCount());
        layout(grid);
        assertEquals("网名", ((TextView) grid.getChildAt(5).findViewById(R.id.menu_text)).getText().toString());
        Class<?>[] opens = {CartoonFaceHomeActivity.class, HandwritingActivity.class, AvatorHomeActivity.class,
                PicFilterActivity.class, MoreWallpaperActivity.class, QzonSignActivity.class, ShowActivity.class};
        // getNextStartedActivity removes the intent it returns, so each check sees only the screen
        // its own click started.
        for (int i = 0; i < opens.length; i++) {
            clickEntry(grid, i);
            assertEquals(opens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        }
        // cartoon_bt is a second route to the cartoon-face home.
        tools.findViewById(R.id.cartoon_bt).performClick();
        assertEquals(CartoonFaceHomeActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

        // the earning entry opens the mini program through WeChat's SDK: no WeChat here, so no screen opens
        RecyclerView earn = tools.findViewById(R.id.id_makemoney_recycler);
        assertEquals("短视频变现", ((TextView) (layoutAnd(earn).getChildAt(0).findViewById(R.id.menu_text))).getText().toString());
        clickEntry(earn, 0);
        assertNull(shadowOf(tools).getNextStartedActivity());

        tools.findViewById(R.id.return_back).performClick();
        assertTrue(tools.isFinishing());
    }

    private static RecyclerView layoutAnd(RecyclerView v) {
        layout(v);
        return v;
    }

    /** A real photo on the device, as the picker would hand it over. */
    private static String photo() throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        // Gradient fill: red grows by 6 per column, green by 6 per row, and blue stays at 120; at
        // x = 39 red is 234, so no channel passes 255.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, (x * 6 << 16) | (y * 6 << 8) | 120);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "selfie.png");
        ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    private static CartoonFaceHomeActivity openCartoonFace() {
        ToolHomeActivity tools = openTools();
        // Entry 0 of the tools grid is the cartoon face.
        clickEntry(tools.findViewById(R.id.id_type_recycler), 0);
        return Robolectric.buildActivity(CartoonFaceHomeActivity.class, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    private static DialogFragment dialog(CartoonFaceHomeActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void cartoonFaceIsFreeOnceADayThenCostsSixtyCoins() throws Exception {
        Store.User me = MineHubTest.logIn("13900001401");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty cartoon_face_time counts as no use today, so the next tap is free.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putString("cartoon_face_time", "");
        CartoonFaceHomeActivity home = openCartoonFace();

        // today's free use: the picker opens with a square crop
        home.findViewById(R.id.done_im).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker launch is also recorded as a plain start; draining it here keeps the later
        // check that no screen was started valid.
        shadowOf(home).getNextStartedActivity(); // the same start, as a plain one
        MyImageConfig config = (MyImageConfig) pick.intent.getSerializableExtra("config");
        assertTrue(config.isCrop());
        // The crop output is 300 wide.
        assertEquals(300, config.getOutputX());

        // the picker comes back empty: nothing to make
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>()));
        assertEquals("没有获取到图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent make = shadowOf(home).getNextStartedActivity();
        assertEquals(GenerateCarFaceActivity.class.getName(), make.getComponent().getClassName());
        // The picked path is passed on unchanged under head.
        assertEquals(picked.get(0), make.getStringExtra("head"));

        GenerateCarFaceActivity face = Robolectric.buildActivity(GenerateCarFaceActivity.class, make).setup().get();
        TextView state = face.findViewById(R.id.state_tv);
        // Generation goes through the stub server, and the wait ends on the success text.
        waitUntil("the cartoon face", () -> "生成成功，点击右上角保存".equals(state.getText().toString()));
        ToolRoutes tool = ToolRoutes.current;
        // The newest cartoon recorded by the tool route is the key of its upload in the store.
        String made = tool.cartoons.get(tool.cartoons.size() - 1);
        assertNotNull(server.store.uploads.get(made));
        // The uploaded bytes decode as an image 40 wide, the same width as the picked photo.
        assertTrue(ImageIO.read(new java.io.ByteArrayInputStream(server.store.uploads.get(made).bytes)).getWidth() == 40);

        // the same day again: the exchange dialog; with no coins the server refuses and the task centre is offered
        home.findViewById(R.id.done_im).performClick();
        // Running the looper attaches the exchange dialog fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // No picker this time, because today's free use is spent.
        assertNull(shadowOf(home).getNextStartedActivity());
        DialogFragment exchange = dialog(home, "mLoginOutWarnDialog");
        assertTrue(((TextView) exchange.getView().findViewById(R.id.content_tv)).getText().toString().contains("60枚金币兑换一次"));
        exchange.getView().findViewById(R.id.sure_btn).performClick();
        // The refusal arrives from the server asynchronously, so the test waits for the coin
        // dialog to appear.
        waitUntil("the coin dialog", () -> dialog(home, "mCoinWarnDialog") != null);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        dialog(home, "mCoinWarnDialog").getView().findViewById(R.id.sure_btn).performClick();
        // Confirming the coin dialog opens the task centre.
        assertEquals(SignNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // with 100 coins earned: 60 are spent and, once storage is allowed, the picker opens
        WalletRoutes wallet = WalletRoutes.current;
        // Crediting a 100-coin PJIFEN inflow to this user gives the exchange a balance it can take
        // 60 from.
        WalletRoutes.Flow earned = new WalletRoutes.Flow();
        earned.userid = me.userid;
        earned.coincode = "PJIFEN";
        earned.dir = "in";
        earned.coinamount = 100;
        wallet.flows.add(earned);
        // Storage is denied before paying, so the screen must request it after the coins are
        // taken.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.done_im).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(home, "mLoginOutWarnDialog").getView().findViewById(R.id.sure_btn).performClick();
        waitUntil("the storage request after paying", () -> shadowOf(home).getLastRequestedPermission() != null);
        shadowOf(home).getNextStartedActivity(); // the system's permission prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Grant results of 0 equal PERMISSION_GRANTED for both requested permissions.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitUntil("the picker after paying", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // 100 earned minus 60 spent leaves 40.
        assertEquals(40, wallet.balance(me.userid, "PJIFEN"));
    }
}
