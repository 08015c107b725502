package com.lanlavel.douhua.ui.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.uilib.ui.commonweb.WebNewActivity;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.MainActivityV4;
import com.lanlavel.douhua.ui.login.LoginActivity;
import com.lanlavel.douhua.ui.mine.connect.ConnectActivity;
import com.lanlavel.douhua.ui.mine.personal.PersonalActivity;
import com.lanlavel.douhua.ui.mine.wallet.DouGoldDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.Map;

import stubserver.MineRoutes;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine hub and the screens its menu leads to: settings and log out, feedback, customer service, copyright. */
public class MineHubTest extends AppTestBase {

    /** A fresh account on the stand-in, logged in on the app by phone (as the login saves it) with a token the server knows. */
    public static Store.User logIn(String mobile) {
        // The password is never used; the token is set directly, so the server knows the session
        // without a login request.
        Store.User u = server.store.addUser(mobile, "pw");
        u.token = "token-" + mobile;
        LoginBean bean = new LoginBean();
        bean.setUserid(u.userid);
        bean.setToken(u.token);
        bean.setMobile(u.mobile);
        bean.setNick(u.nick);
        // Marks the account as bound by phone, as a phone login saves it.
        bean.setBind_account_type("Mobile");
        LoginHelperUtil.saveLoginData(bean);
        return u;
    }

    /** No one logged in (the helper keeps the session in static fields too). */
    public static void logOut() {
        LoginHelperUtil.saveLoginData(new LoginBean());
        LoginHelperUtil.deleteLoginData();
    }

    /** The first view in the tree showing exactly this text. */
    public static View withText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth first and returns null when no view shows the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Exact 1080 by 4000 pixels; the tall height gives lists room to bind many rows, so text
     * lookups can reach rows further down.
     */
    public static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static MineActivity openHub() {
        // The hub is built from the intent the main screen started, so it gets the same extras.
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        main.findViewById(R.id.mine_bt).performClick();
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), hub.getComponent().getClassName());
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, hub).setup().get();
        // Layout creates the menu rows that clickMenu searches.
        layOut(mine.getWindow().getDecorView());
        return mine;
    }

    /** Clicks the hub's menu row of that name; the screen it opens. */
    private static Intent clickMenu(MineActivity mine, String name) {
        RecyclerView menu = mine.findViewById(R.id.recyclerview_type);
        ((View) withText(menu, name).getParent()).performClick();
        // Null when the click started nothing, which makes callers that read the target fail.
        return shadowOf(mine).getNextStartedActivity();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void hubMenuAsksALoggedOutUserToLogInAndOpensTheMineScreensOnceLoggedIn() {
        logOut();
        MineActivity mine = openHub();
        RecyclerView menu = mine.findViewById(R.id.recyclerview_type);
        // Thirteen menu rows whether logged in or not; the phone line shows the login prompt.
        assertEquals(13, menu.getAdapter().getItemCount());
        assertEquals("请先登录", ((TextView) mine.findViewById(R.id.phone)).getText().toString());
        // Both a menu row and the avatar send a logged-out user to login, while customer service
        // opens without logging in.
        assertEquals(LoginActivity.class.getName(), target(clickMenu(mine, "我的帖子")));
        mine.findViewById(R.id.logo_rl).performClick();
        assertEquals(LoginActivity.class.getName(), target(shadowOf(mine).getNextStartedActivity()));
        assertEquals(ConnectActivity.class.getName(), target(clickMenu(mine, "客服")));

        Store.User me = logIn("13900001001");
        // The hub is opened again after logging in, and now shows the phone number.
        mine = openHub();
        assertEquals("13900001001", ((TextView) mine.findViewById(R.id.phone)).getText().toString());
        Intent home = clickMenu(mine, "我的主页");
        assertEquals(PersonalActivity.class.getName(), target(home));
        // My homepage passes the user's id as the userid extra.
        assertEquals(me.userid, home.getStringExtra("userid"));
        DouGoldDetailActivity ledger = Robolectric.buildActivity(DouGoldDetailActivity.class, clickMenu(mine, "金币流水")).setup().get();
        // The ledger screen is built from the menu's intent to check its title.
        assertEquals("金币流水", ((TextView) ledger.findViewById(R.id.abs_titlebar_title)).getText().toString()); // the gold coins' ledger
        assertEquals(SettingActivity.class.getName(), target(clickMenu(mine, "设置")));
        // Once logged in, the avatar leads to settings instead of login.
        mine.findViewById(R.id.logo_rl).performClick();
        assertEquals(SettingActivity.class.getName(), target(shadowOf(mine).getNextStartedActivity()));
    }

    @Test
    public void settingsLogOutEndsTheSessionOnTheServerAndOpenTheAgreementPages() {
        Store.User me = logIn("13900001002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, clickMenu(openHub(), "设置")).setup().get();
        TextView procelce = setting.findViewById(R.id.procelce);
        ClickableSpan[] links = ((Spanned) procelce.getText()).getSpans(0, procelce.length(), ClickableSpan.class);
        // The second clickable span in the agreement text opens the privacy page, recognised by
        // v=privacy in its url extra.
        links[1].onClick(procelce);
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebNewActivity.class.getName(), target(privacy));
        assertTrue(privacy.getStringExtra("url").contains("v=privacy"));

        TextView logout = setting.findViewById(R.id.loginout_tv);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Idling the main looper runs the pending fragment commit, so the warning dialog can be
        // found by its tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment warn = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("mLoginOutWarnDialog");
        assertEquals("是否注销登录？", ((TextView) warn.getView().findViewById(R.id.content_tv)).getText().toString());
        warn.getView().findViewById(R.id.sure_btn).performClick();
        // The toast and the local session end at once, but the server drops the token later, hence
        // the wait.
        assertEquals("您已注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHelperUtil.isLogined());
        waitUntil("the server to drop the token", () -> me.token == null);

        // logged out, the settings screen hides log out and sends a password change to login
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.loginout_tv).getVisibility());
        setting.findViewById(R.id.modify_pw_tv).performClick();
        assertEquals(LoginActivity.class.getName(), target(shadowOf(setting).getNextStartedActivity()));
    }

    @Test
    public void feedbackFromSettingsIsKeptByTheServerAndATooShortOneIsRefused() {
        Store.User me = logIn("13900001003");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.feedback_tv).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // Feedback from earlier tests may already be recorded, so the count is taken first and the
        // new entry is expected at that index.
        int before = MineRoutes.last.feedback.size();
        ((TextView) feedback.findViewById(R.id.extra)).setText("太慢");
        // The two-character text is under the five-character minimum, so it is refused before
        // anything is sent.
        feedback.findViewById(R.id.done_tv).performClick();
        assertEquals("反馈内容不能少于5个字符", ShadowToast.getTextOfLatestToast());

        ((TextView) feedback.findViewById(R.id.extra)).setText("视频壁纸设置后偶尔会黑屏");
        ((TextView) feedback.findViewById(R.id.name)).setText("小王");
        ((TextView) feedback.findViewById(R.id.phone)).setText("13900001003");
        feedback.findViewById(R.id.done_tv).performClick();
        waitUntil("the thanks", () -> "感谢您的反馈，我们会积极修改".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes after thanking the user.
        assertTrue(feedback.isFinishing());
        Map<String, String> kept = MineRoutes.last.feedback.get(before);
        assertEquals(before + 1, MineRoutes.last.feedback.size());
        assertEquals("视频壁纸设置后偶尔会黑屏", kept.get("words"));
        assertEquals("小王", kept.get("username"));
        assertEquals(me.userid, kept.get("userid"));
    }

    @Test
    public void customerServiceCopiesTheWechatIdAndOpensTheChatPage() {
        logOut();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, clickMenu(openHub(), "客服")).setup().get();
        RecyclerView qa = connect.findViewById(R.id.id_recycler);
        layOut(qa);
        assertEquals(2, qa.getAdapter().getItemCount());
        assertNotNull(withText(qa, "如何提现？"));

        // Copying puts the WeChat id on the clipboard and shows it in a dialog, wrapped in 【】.
        connect.findViewById(R.id.kefu_weixin).performClick();
        ClipboardManager cm = (ClipboardManager) connect.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat_id", cm.getText().toString());
        shadowOf(getMainLooper()).idle();
        DialogFragment copied = (DialogFragment) connect.getSupportFragmentManager().findFragmentByTag("PermisionWarnDialog");
        assertEquals("【example_wechat_id】", ((TextView) copied.getView().findViewById(R.id.content_tv)).getText().toString());

        connect.findViewById(R.id.kefu_phone).performClick();
        Intent chat = shadowOf(connect).getNextStartedActivity();
        // With nothing cached the default chat address is used; after kefu_url is put in the
        // cache, the next click passes that address, and the web page loads it.
        assertEquals("http://w10.ttkefu.com/k/linkurl/?t=YOUR_TTKEFU_ID", chat.getStringExtra("url"));
        ACache.get(x.app()).put("kefu_url", "http://kefu.example/chat?u=1");
        connect.findViewById(R.id.kefu_phone).performClick();
        chat = shadowOf(connect).getNextStartedActivity();
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, chat).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        assertEquals("http://kefu.example/chat?u=1", shadowOf(page).getLastLoadedUrl());

        // The feedback entry of customer service opens the same feedback screen as settings.
        connect.findViewById(R.id.kefu_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), target(shadowOf(connect).getNextStartedActivity()));
    }

    @Test
    public void copyrightPageFromTheHubShowsTheStatement() {
        logOut();
        CopyrightActivity page = Robolectric.buildActivity(CopyrightActivity.class, clickMenu(openHub(), "版权声明")).setup().get();
        assertNotNull(withText(page.getWindow().getDecorView(), "版权说明"));
        assertTrue(((TextView) page.findViewById(R.id.des)).getText().toString().startsWith("抖画中的作品版权归原作者所有"));
    }
}
