/*
 * Drives the referral market's screens under Robolectric against the stub server, which serves one
 * member's commission data and records withdrawals and bound accounts in MarketRoutes.current.
 * Before each test the member info is fetched so the market's login helper holds the member code.
 * Each test then builds an activity and polls its views until the server's answers arrive. It
 * follows the started intents into the next screen by hand and checks both what is shown and what
 * the stub recorded.
 */
package com.lanlavel.douhua.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.gumanmarketlibrary.LanlavelMarket;
import com.lanlavel.gumanmarketlibrary.model.MyMarketInfoBean;
import com.lanlavel.gumanmarketlibrary.tools.MarketLoginHelperUtil;
import com.lanlavel.gumanmarketlibrary.ui.MoreOrderActivity;
import com.lanlavel.gumanmarketlibrary.ui.MyTeamFragment;

import com.ixrorel.middleware.extras.gallery.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.MarketRoutes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The referral market's screens, for 小画 (invite code HUA001), whose invitees placed the seeded orders. */
public class MarketScreensTest extends AppTestBase {

    /**
     * Runs before each test: the market screens read the member code from MarketLoginHelperUtil,
     * and the last step of the first test shows the server refusing the requests once that code is
     * gone.
     */
    @Before
    public void signInToTheMarket() {
        // what the app does after a login: fetch the member info, which keeps the invite codes
        LanlavelMarket.getUserMarketInfo("10001", null);
        // The fetch is asynchronous with a null callback, so the wait polls the stored code rather
        // than a result.
        waitUntil("the member's code", () -> "HUA001".equals(MarketLoginHelperUtil.getMemcode()));
    }

    @Test
    public void commissionOverviewShowsTheTeamsOrdersAndMoreOrdersPages() {
        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        TextView balance = commission.findViewById(R.id.balance_tv);
        // The balance arrives from the server after setup, so it is polled; 66.1 is the profit
        // money 6610 checked below, divided by 100.
        waitUntil("the balance", () -> "66.1".equals(balance.getText().toString()));
        MyMarketInfoBean[] info = new MyMarketInfoBean[1];
        LanlavelMarket.getUserMarketInfo("10001", bean -> info[0] = bean); // the member info agrees
        waitUntil("the member info", () -> info[0] != null);
        // Reading the model directly separates a wrong display from wrong data.
        assertEquals("1", info[0].getProfitinfo().getProfitkind());
        assertEquals(6610, info[0].getProfitinfo().getProfitmoney(), 0);
        assertEquals("+14.8", text(commission, R.id.today_earning));      // paid 9.9 + 4.9 commission today
        assertEquals("+19.9", text(commission, R.id.yestoday_earning));   // the unpaid order of yesterday not counted
        ListView recent = commission.findViewById(R.id.id_order_list);
        // The overview lists five recent orders, while the full list below holds twelve.
        assertEquals(5, recent.getAdapter().getCount());

        // Under Robolectric the click only records an intent; the next screen is built from that
        // intent by hand.
        commission.findViewById(R.id.more_order_rl).performClick();
        Intent next = shadowOf(commission).getNextStartedActivity();
        assertEquals(MoreOrderActivity.class.getName(), next.getComponent().getClassName());
        MoreOrderActivity more = Robolectric.buildActivity(MoreOrderActivity.class, next).setup().get();
        XRecyclerView list = more.findViewById(R.id.id_recycler); // counts its footer too
        // XRecyclerView's adapter count includes its footer, so subtracting it leaves the order
        // rows: 10 on the first page and 12 after the second page adds 2.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() - list.getFooterViewsCount() == 10);
        // Rows exist only after a layout pass; without it the loop below would find no children
        // and the status check would fail.
        com.lanlavel.douhua.ui.home.ShopTestSupport.layout(list);
        java.util.List<String> states = new ArrayList<>(); // each row's status, the unpaid order's too
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView state = list.getChildAt(i).findViewById(R.id.order_status);
            // Children without an order_status view are skipped.
            if (state != null) states.add(state.getText().toString());
        }
        // The collected statuses serve as the failure message, so a missing awaiting-payment row
        // shows which statuses were there instead.
        assertTrue(states.toString(), states.contains("等待付款"));
        // Requests the next page directly; the stub holds two more orders.
        more.onLoad();
        waitUntil("the second page", () -> list.getAdapter().getItemCount() - list.getFooterViewsCount() == 12);

        // opened again after leaving the market (its codes cleared): the server asks for a login
        MarketLoginHelperUtil.deleteCodeModel();
        // Reuses the intent from the overview's click; with the codes deleted, the stub answers
        // with a login prompt shown as a toast, and the list stays empty.
        MoreOrderActivity signedOut = Robolectric.buildActivity(MoreOrderActivity.class, next).setup().get();
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        XRecyclerView empty = signedOut.findViewById(R.id.id_recycler);
        assertEquals(0, empty.getAdapter().getItemCount() - empty.getFooterViewsCount());
    }

    @Test
    public void withdrawRefusesMoreThanTheBalanceAndBindsAnAlipayAccountWithItsQrCode() throws Exception {
        CommissionActivity commission = Robolectric.buildActivity(CommissionActivity.class).setup().get();
        // Withdraw opens from the overview and shows the same balance.
        commission.findViewById(R.id.withdraw_bt).performClick();
        Intent next = shadowOf(commission).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next).setup().get();
        waitUntil("the balance", () -> "66.1".equals(text(withdraw, R.id.balance_tv)));
        GridView amounts = withdraw.findViewById(R.id.id_recycler);
        // Keeps the stub's route state so its withdrawals and accounts can be inspected after each
        // request.
        MarketRoutes market = MarketRoutes.current;

        // 100 yuan is more than the 66.1 left: the server refuses it
        amounts.getAdapter().getView(2, null, amounts).findViewById(R.id.money).performClick();
        withdraw.findViewById(R.id.done_tv).performClick();
        waitUntil("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refused request leaves no withdrawal recorded.
        assertEquals(0, market.withdrawals.size());

        // 50 yuan to the WeChat account already bound
        amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.money).performClick();
        withdraw.findViewById(R.id.done_tv).performClick();
        // 66.1 − 50 = 16.1.
        waitUntil("the new balance", () -> "16.1".equals(text(withdraw, R.id.balance_tv)));
        assertEquals("已申请：50.0元", text(withdraw, R.id.withdrawing_tv));
        // The first recorded application went to the already bound WeChat account.
        assertEquals("Wxpay", market.withdrawals.get(0).platform);

        // Alipay is not bound yet: the dialog asks for the account, then 10 yuan goes there
        withdraw.findViewById(R.id.alipay).performClick();
        withdraw.findViewById(R.id.done_tv).performClick();
        // Runs the posted fragment transaction so the bind dialog exists before it is looked up.
        shadowOf(getMainLooper()).idle();
        Fragment fragment = withdraw.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        // The dialog lives in the child fragment manager of the fragment in the container, not in
        // the activity's own manager.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BindWithdrawModeDialog");
        View form = dialog.getView();
        // An empty form is refused at once with a toast, with no wait needed: an account or a
        // payment code is required.
        form.findViewById(R.id.done_tv).performClick();
        assertEquals("账号和收款码至少要填写一个", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edit_account_name)).setText("小画");
        ((EditText) form.findViewById(R.id.edit_account)).setText("13800000001");
        // Choosing the pay-code tag and then tapping the image opens the picker, whose result is
        // delivered below.
        form.findViewById(R.id.pay_code_tag).performClick();
        form.findViewById(R.id.code_im).performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A real 40×40 PNG is written to the cache so the upload has bytes whose length can be
        // compared.
        File qr = new File(withdraw.getCacheDir(), "alipay-qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(qr.getPath()));
        // The picker's result carries the chosen paths under select_result, delivered to the
        // withdraw activity that started it.
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Submitting now binds the account, uploads the picture and applies for the withdrawal;
        // the wait is on the stub's second recorded withdrawal.
        form.findViewById(R.id.done_tv).performClick();
        waitUntil("the second application", () -> market.withdrawals.size() == 2);
        MarketRoutes.Account alipay = market.accounts.get("HUA001").get("Alipay");
        // The stub stores the account as the name and the number joined by an underscore.
        assertEquals("小画_13800000001", alipay.account);
        // alipay.qrcode is the upload key in the server's store; equal byte counts show the whole
        // file went up.
        assertEquals(qr.length(), server.store.uploads.get(alipay.qrcode).bytes.length);
        // Money is kept in hundredths: 1000 is 10 yuan, so the balance goes from 16.1 − 10 to 6.1.
        assertEquals(1000, market.withdrawals.get(1).money);
        waitUntil("the balance after both", () -> "6.1".equals(text(withdraw, R.id.balance_tv)));
    }

    @Test
    public void myTeamListsTheInviteesPageByPageAndSharesTheInviteToWeChat() throws Exception {
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The fragment is fetched so its onLoad can be called directly for the second page.
        MyTeamFragment fragment = (MyTeamFragment) team.getSupportFragmentManager().findFragmentById(R.id.container_frameLayout);
        RecyclerView list = team.findViewById(R.id.id_recycler);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        // Measuring and laying out create the visible rows, so the first row's nickname can be
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("豆豆", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString()); // joined last
        fragment.onLoad();
        // The second page adds the remaining 2 invitees, for 12 rows in all.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);

        // WeChat is not installed: the share asks for it
        team.findViewById(R.id.invate_friend).performClick();
        // Lets the share dialog's transaction commit before the lookup by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment share = (DialogFragment) team.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        share.getView().findViewById(R.id.tv_wx).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the WeChat package with the shadow package manager makes the install check
        // pass on the next tap.
        shadowOf(team.getPackageManager()).installPackage(wechat);
        share.getView().findViewById(R.id.tv_wx_circle).performClick();
        Intent sent = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(team.getString(R.string.invate_txt_default), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme()); // a file:// URI would throw FileUriExposedException
        assertTrue(team.getContentResolver().openInputStream(picture).read() != -1); // the invite QR picture
    }

    /**
     * Reads a TextView's text by id; a missing view or one that is not a TextView throws instead
     * of returning.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
