/*
 * Drives the wallet screens: the coin ledger, the withdrawal to Alipay with its history, and the
 * commission list. It checks what they show against the local backend and against the state
 * WalletRoutes keeps. AuthTask.setAnswer scripts the result of the Alipay sign-in, and the @After
 * method puts back the cancel answer after each test, so a success scripted in one test does not
 * reach the next. Logging in and reading the row texts of a list come from WalletTestSupport.
 */
package com.lanlavel.douhua.ui.mine.wallet;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Store;
import stubserver.WalletRoutes;

import static com.lanlavel.douhua.ui.mine.WalletTestSupport.logIn;
import static com.lanlavel.douhua.ui.mine.WalletTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet screens the mine hub opens: coin ledger, withdrawal to Alipay and its history, commission list. */
public class WalletTest extends AppTestBase {

    @After
    public void alipayCancelsAgain() {
        AuthTask.setAnswer("6001", "用户中途取消", "");
    }

    /**
     * Takes the fragment at pager index i and returns its recycler; the fragment must already have
     * a view, otherwise getView() gives null.
     */
    private static RecyclerView page(DouGoldDetailActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.myviewpager);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView().findViewById(R.id.id_recycler);
    }

    @Test
    public void coinLedgerShowsIncomeAndExpenseOfTheChosenCoin() {
        logIn(server.store.userByMobile("13800000001"));
        // The vcode extra chooses which coin's ledger opens; "PJIFEN" gives the "金币流水" title.
        DouGoldDetailActivity gold = Robolectric.buildActivity(DouGoldDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DouGoldDetailActivity.class).putExtra("vcode", "PJIFEN")).setup().get();
        assertEquals("金币流水", ((TextView) gold.findViewById(R.id.abs_titlebar_title)).getText().toString());
        // Page 0 holds income rows and page 1 expense rows.
        RecyclerView in = page(gold, 0), out = page(gold, 1);
        // The checks use at-least counts, then compare the first three titles, which are the
        // newest.
        waitUntil("both pages", () -> texts(in, R.id.title).size() >= 3 && texts(out, R.id.title).size() >= 1);
        // newest first, gold coins as whole numbers
        assertEquals(Arrays.asList("任务奖励：关注抖画官方号", "邀请好友奖励", "每日签到"), texts(in, R.id.title).subList(0, 3));
        assertEquals(Arrays.asList("+50", "+200", "+10"), texts(in, R.id.withdraw_money).subList(0, 3));
        assertEquals(Collections.singletonList("-20"), texts(out, R.id.withdraw_money));

        DouGoldDetailActivity balance = Robolectric.buildActivity(DouGoldDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DouGoldDetailActivity.class).putExtra("vcode", "VCOIN")).setup().get();
        RecyclerView vin = page(balance, 0);
        waitUntil("the balance income", () -> !texts(vin, R.id.title).isEmpty());
        assertEquals(Collections.singletonList("+15.50"), texts(vin, R.id.withdraw_money)); // fen shown as yuan
    }

    private static void ask(WithdrawActivity a, String yuan) {
        ((EditText) a.findViewById(R.id.money_et)).setText(yuan);
        a.findViewById(R.id.zfb_withdraw_bt).performClick();
    }

    private static Intent withdraw(int yue) {
        // yue is the balance in fen, as an int; 1550 is displayed as "15.50".
        return new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("yue", yue);
    }

    @Test
    public void withdrawalToAlipayLowersTheBalanceAndShowsInTheHistory() {
        Store.User u = server.store.userByMobile("13800000001");
        logIn(u);
        // WalletRoutes.current holds the server-side balances, payout accounts, withdrawal
        // requests and auth infos that the assertions read.
        WalletRoutes w = WalletRoutes.current;
        int yue = w.balance(u.userid, "VCOIN");
        assertEquals(1550, yue);
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class, withdraw(yue)).setup().get();
        TextView shown = a.findViewById(R.id.withdraw_money);
        assertEquals("15.50", shown.getText().toString());

        // The amount passes the range check (3 to 15.50), but it is refused because it is not a
        // whole number of yuan.
        ask(a, "5.5"); // whole yuan only: refused with the same message, no crash
        assertEquals("最低提现需大于等于3.0元且不能超过钱包总余额", ShadowToast.getTextOfLatestToast());
        ask(a, "20"); // more than the balance: refused before any request
        assertEquals("最低提现需大于等于3.0元且不能超过钱包总余额", ShadowToast.getTextOfLatestToast());

        // Result code "9000" with a result string that carries user_id; that user_id becomes the
        // user's "Ali" payout account.
        AuthTask.setAnswer("9000", "", "success=true&result_code=200&alipay_open_id=x&user_id=2088000000000001&auth_code=c1");
        ask(a, "5");
        waitUntil("the withdrawal", () -> "已提交提现申请".equals(ShadowToast.getTextOfLatestToast()));
        // 1550 − 500 = 1050 fen, shown as "10.50" on the same screen.
        assertEquals("10.50", shown.getText().toString());
        assertEquals(1050, w.balance(u.userid, "VCOIN"));
        assertEquals("2088000000000001", w.payoutAccounts.get(u.userid).get("Ali"));
        assertEquals(1, w.withdrawals.size());
        // applymoney is in fen: 5 yuan is stored as 500.
        assertEquals(500, w.withdrawals.get(0).applymoney);

        // a screen still showing the old balance: the server refuses more than what is left
        WithdrawActivity stale = Robolectric.buildActivity(WithdrawActivity.class, withdraw(yue)).setup().get();
        // The stale screen still believes 1550, so 15 yuan passes its own check, but the server
        // has 1050 and answers "余额不足".
        ask(stale, "15");
        waitUntil("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay sign-in cancelled: the app asks for the auth info, and nothing is withdrawn
        AuthTask.setAnswer("6001", "用户中途取消", "");
        // The last auth info is taken first; a different value afterwards shows the app asked for
        // a new one. The value must be non-null here, because equals is called on it.
        String lastInfo = w.authInfos.get(u.userid);
        ask(a, "3");
        waitUntil("the auth info", () -> !lastInfo.equals(w.authInfos.get(u.userid)));

        w.withdrawals.get(0).applytime = "2025-03-01 15:20:00"; // an afternoon request from long ago
        WithdrawDetailActivity history = Robolectric.buildActivity(WithdrawDetailActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.id_recycler);
        waitUntil("the history", () -> !texts(list, R.id.title).isEmpty());
        assertEquals(Collections.singletonList("支付宝提现"), texts(list, R.id.title));
        // 500 fen is listed as "￥5", with no decimals.
        assertEquals(Collections.singletonList("￥5"), texts(list, R.id.withdraw_money));
        assertEquals(Collections.singletonList("申请中"), texts(list, R.id.withdraw_state));
        // The list shows the time without its seconds.
        assertEquals(Collections.singletonList("2025-03-01 15:20"), texts(list, R.id.withdraw_time));
        // The cancelled attempt added no request and left the balance at 1050.
        assertEquals(1, w.withdrawals.size());
        assertEquals(1050, w.balance(u.userid, "VCOIN"));
    }

    @Test
    public void commissionListShowsTheUsersOwnOrdersNewestFirst() {
        logIn(server.store.userByMobile("13800000001"));
        OrderDetailListActivity a = Robolectric.buildActivity(OrderDetailListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.id_recycler);
        waitUntil("the commissions", () -> !texts(list, R.id.title).isEmpty());
        // Only this user's two orders, newest first, each with its estimated income.
        assertEquals(Arrays.asList("Q版卡通头像", "手绘情侣头像 定制"), texts(list, R.id.title));
        assertEquals(Arrays.asList("预估收入：￥5.60", "预估收入：￥9.90"), texts(list, R.id.get_money));
    }
}
