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

    private static RecyclerView page(DouGoldDetailActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.myviewpager);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView().findViewById(R.id.id_recycler);
    }

    @Test
    public void coinLedgerShowsIncomeAndExpenseOfTheChosenCoin() {
        logIn(server.store.userByMobile("13800000001"));
        DouGoldDetailActivity gold = Robolectric.buildActivity(DouGoldDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DouGoldDetailActivity.class).putExtra("vcode", "PJIFEN")).setup().get();
        assertEquals("金币流水", ((TextView) gold.findViewById(R.id.abs_titlebar_title)).getText().toString());
        RecyclerView in = page(gold, 0), out = page(gold, 1);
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
}
