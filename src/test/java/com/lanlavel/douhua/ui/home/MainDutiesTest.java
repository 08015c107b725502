/*
 * Covers what MainActivityV4 does on launch. It shows the first-run agreement and the notification
 * prompt that follows it, and checks for a newer release. It binds the signed-in user to an
 * inviter whose code is on the clipboard, and it handles a view link that wakes the screen.
 * Preferences are cleared before each test, as on a fresh install, and releases with a code above
 * 1 are removed after each one. Most cases store logined as 1 so launch goes past the agreement.
 * launchMain builds and idles a new activity, and dialogs are found by tag in its fragment
 * manager.
 */
package com.lanlavel.douhua.ui.home;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTableDao;
import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.ixrorel.middleware.utils.sharedpreferences.SharedPreferencesUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's start duties: agreement and notification prompt, update check, invite code, wake-up link. */
public class MainDutiesTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A fresh install: the preferences' holder outlives the test's application. */
    @Before
    public void freshInstall() {
        // Clearing drops logined and noticed, so the agreement and the notice prompt show again.
        SharedPreferencesUtil.getInstance(app).clear();
    }

    @After
    public void withdrawTestReleases() {
        // Keeps releases with code 1 or below; the ones this class publishes use codes 2 and 3 and
        // are removed here.
        server.store.releases.removeIf(r -> r.get("code").getAsInt() > 1);
    }

    private static MainActivityV4 launchMain() {
        // Setup runs create through resume, and idling lets posted dialogs and requests start
        // before the caller looks.
        MainActivityV4 main = Robolectric.buildActivity(MainActivityV4.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static DialogFragment dialog(MainActivityV4 main, String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }

    /**
     * Idles so dismissals and any follow-on dialog are in place for the next lookup.
     */
    private static void click(DialogFragment d, int id) {
        d.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstRunAgreementLeadsToTheNotificationPromptAndIsAskedOnce() {
        // With notifications off, accepting the agreement leads to the notice prompt.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivityV4 main = launchMain();

        // The agreement dialog is tagged "dialog"; accepting it stores logined as 1.
        click(dialog(main, "dialog"), R.id.sure_btn);
        assertEquals("1", SharedPreferencesUtil.getInstance(app).getString("logined"));
        DialogFragment notice = dialog(main, "mNoticeWarnDialog");
        assertEquals(app.getString(R.string.notice_warn), text(notice, R.id.content_tv));

        click(notice, R.id.sure_btn);
        // Confirming the prompt opens this app's details page in settings, addressed as package:
        // plus the package name, and stores noticed as 1.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals("1", SharedPreferencesUtil.getInstance(app).getString("noticed"));

        // Both flags are now stored, so a second launch shows neither dialog.
        MainActivityV4 again = launchMain();
        assertNull(dialog(again, "dialog"));
        assertNull(dialog(again, "mNoticeWarnDialog"));
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        MainActivityV4 main = launchMain();
        // Declining finishes the activity and leaves logined unset, read back as an empty string.
        click(dialog(main, "dialog"), R.id.cancle_btn);
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtil.getInstance(app).getString("logined"));
    }

    /**
     * Adds a release to the stub store; the apk address is built from ver, while code is what the
     * dialog shows, as V plus the code.
     */
    private static void publish(int code, String ver, boolean force, String msg) {
        JsonObject rel = new JsonObject();
        rel.addProperty("appid", "douhua");
        rel.addProperty("ver", ver);
        rel.addProperty("code", code);
        rel.addProperty("force", force);
        rel.addProperty("apkurl", "http://manage.example/download/douhua-" + ver + ".apk");
        rel.addProperty("msg", msg);
        server.store.releases.add(rel);
    }

    @Test
    public void theUpdateCheckOffersANewReleaseForcesAForcedOneAndIsQuietWhenCurrent() {
        // The agreement counts as accepted, so launch goes on to the update check.
        SharedPreferencesUtil.getInstance(app).putString("logined", "1");

        publish(2, "1.1.0", false, "新增壁纸分类");
        MainActivityV4 main = launchMain();
        waitUntil("the optional update", () -> dialog(main, "SoftwareNoForceDialog") != null);
        DialogFragment optional = dialog(main, "SoftwareNoForceDialog");
        assertEquals("新增壁纸分类", text(optional, R.id.dialog_content));
        // Code 2 gives V2 although ver is 1.1.0.
        assertEquals("版本号：V2", text(optional, R.id.newver));
        assertEquals(View.VISIBLE, optional.getView().findViewById(R.id.choose_ll).getVisibility());
        click(optional, R.id.choose_ll);   // 不再提示
        // Not being reminded is stored as isshowdialog 0 in the local version table.
        assertEquals("0", VersionTableDao.getData().getIsshowdialog());
        click(optional, R.id.cancle_btn);
        assertNull(dialog(main, "SoftwareNoForceDialog"));

        // Code 3 is newer than 2 and forced, so the next launch gets the forced dialog.
        publish(3, "1.2.0", true, "修复登录问题");
        MainActivityV4 forced = launchMain();
        waitUntil("the forced update", () -> dialog(forced, "SoftwareForceDialog") != null);
        DialogFragment force = dialog(forced, "SoftwareForceDialog");
        assertEquals("版本号：V3", text(force, R.id.newver));
        click(force, R.id.sure_btn);
        // Confirming opens the release's apk address as a view intent.
        Intent download = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://manage.example/download/douhua-1.2.0.apk", download.getDataString());
        // The forced dialog stays: the same instance is still found under its tag after
        // confirming.
        assertEquals(force, dialog(forced, "SoftwareForceDialog"));

        // Only releases up to code 1 are left, so the app is current.
        withdrawTestReleases();
        MainActivityV4 current = launchMain();
        // With no newer release on the server, the locally stored one is dropped and neither
        // dialog appears.
        waitUntil("the stored release to be dropped", () -> VersionTableDao.getData() == null);
        assertNull(dialog(current, "SoftwareNoForceDialog"));
        assertNull(dialog(current, "SoftwareForceDialog"));
    }

    /**
     * The token is set both on the stored user and in the saved login, so both hold the same
     * value.
     */
    private static Store.User logIn(String mobile) {
        Store.User u = server.store.addUser(mobile, "pw");
        u.token = "token-" + mobile;
        LoginBean bean = new LoginBean();
        bean.setUserid(u.userid);
        bean.setToken(u.token);
        LoginHelperUtil.saveLoginData(bean);
        return u;
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("invite", text));
    }

    @Test
    public void aLoggedInUserIsBoundToTheInviterWhoseCodeIsOnTheClipboard() {
        SharedPreferencesUtil.getInstance(app).putString("logined", "1");
        Store.User user = logIn("13900000301");
        // The full invite text carries the code in angle brackets.
        copy("抖画邀请码<HUA001>\n直接复制该信息，打开【抖画APP】可自动绑定");
        launchMain();
        waitUntil("the binding", () -> "邀请码绑定成功,开始做任务赚钱吧".equals(ShadowToast.getTextOfLatestToast()));
        // Binding stores the inviter's code on the user.
        assertEquals("HUA001", user.pmemcode);

        Store.User other = logIn("13900000302");
        copy("HUA001");   // a bare code, not the copied invite text
        // Counting toasts before launch lets the check below show that none was added.
        int toasts = ShadowToast.shownToastCount();
        MainActivityV4 main = launchMain();
        RecyclerView strip = main.findViewById(R.id.recycler_View);
        // Waiting for the strip gives the clipboard check time to run before asserting that
        // nothing happened.
        waitUntil("the strip", () -> strip.getAdapter().getItemCount() > 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A bare code isn't bound.
        assertNull(other.pmemcode);
    }

    @Test
    public void aMarketLinkWakesTheMainScreenAndOtherLinksAreIgnored() {
        SharedPreferencesUtil.getInstance(app).putString("logined", "1");
        // rd is encrypted with the market key, which stays hidden: the app can't read it
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shop.example/invite?rd=bWNvZGU9SFVBMDAx"));
        ActivityController<MainActivityV4> main = Robolectric.buildActivity(MainActivityV4.class, market).setup();
        // The toast follows from the unreadable rd parameter.
        assertEquals("参数获取错误", ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        // A link on another host is ignored and adds no toast.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://myshop.example/invite?rd=bWNvZGU9SFVBMDAx")));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The market link sent again to the running activity is handled once more, adding exactly
        // one toast.
        main.newIntent(market);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
