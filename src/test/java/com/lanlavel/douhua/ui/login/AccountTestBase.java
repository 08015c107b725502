package com.lanlavel.douhua.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.middleware.utils.login.LoginBean;
import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;

/** Steps the account tests share: screens opened (and closed again), typing, the login screen. */
abstract class AccountTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void loggedOut() {
        LoginHelperUtil.saveLoginData(new LoginBean()); // clears the cached user, token and IM ids
        LoginHelperUtil.deleteLoginData();
    }

    /** Destroys every screen opened, so that none stays on the event bus for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) close(c);
        opened.clear();
    }

    /** Destroys a screen that finished, as the system does. */
    protected void close(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) close(c);
    }

    private static void close(ActivityController<?> c) {
        if (c.get().isDestroyed()) return;
        c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** The screen that the activity started last, built from the intent it started. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    protected static void waitForToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the login and password screens send for a typed password. */
    protected static String hashed(String password) {
        return MD5.md5("YOUR_PASSWORD_SALT" + password);
    }

    /** A user of its own for a test that changes it (the server is shared by the tests of a run). */
    protected static Store.User newUser(String mobile, String password) {
        synchronized (server.store) {
            return server.store.addUser(mobile, hashed(password));
        }
    }

    /** Logs in on the login screen with mobile and password; the screen closes when the chain is done. */
    protected LoginActivity logIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_edit_name, mobile);
        type(login, R.id.login_edit_pass, password);
        click(login, R.id.login_bt);
        waitUntil("the login chain", login::isFinishing);
        close(login);
        return login;
    }
}
