/*
 * Drives the settings screen through password change, mobile rebinding and logout against the
 * shared stub server. Each test uses a fresh user from newUser with its own mobile, so no other
 * test sees the change. Each test logs in through the real login screen, taps a settings entry and
 * follows the intent it starts. Results are checked both in the server's user record and in the
 * app's saved login data.
 */
package com.lanlavel.douhua.ui.login;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.mine.SettingActivity;

import org.junit.Test;

import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the settings screen (no screen of this checkout opens it, so it is started by intent):
 * change the password, bind another mobile, log out.
 */
public class AccountSettingsTest extends AccountTestBase {

    @Test
    public void passwordChangedFromSettings() {
        newUser("13900000031", "123456");
        logIn("13900000031", "123456");
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.modify_pw_tv);
        ChangePassWdActivity change = follow(settings, ChangePassWdActivity.class);

        type(change, R.id.findpass_edit_old_password, "123456");
        type(change, R.id.findpass_edit_newpass, "inkbrush7");
        type(change, R.id.findpass_edit_pass_again, "inkbrush8");
        click(change, R.id.findpass_done_tv);
        waitForToast("两次输入的密码不一致");
        // Only the old password and the confirmation are retyped. The new-password field still
        // holds inkbrush7, so the two new fields now match and only the wrong old password can
        // cause the refusal.
        type(change, R.id.findpass_edit_old_password, "1234567");
        type(change, R.id.findpass_edit_pass_again, "inkbrush7");
        click(change, R.id.findpass_done_tv);
        waitForToast("原密码错误");

        // With the right old password all three fields are valid, so the screen closes once the
        // server accepts the change.
        type(change, R.id.findpass_edit_old_password, "123456");
        click(change, R.id.findpass_done_tv);
        waitUntil("the screen closed", change::isFinishing);
        assertEquals(hashed("inkbrush7"), server.store.userByMobile("13900000031").password);
        // The app's saved login data carries the same salted hash as the server record.
        assertEquals(hashed("inkbrush7"), LoginHelperUtil.getLoginData().getMd5password());

        // Clearing the saved login and logging in again proves the server takes the new password,
        // because logIn waits for the login screen to finish.
        loggedOut();
        logIn("13900000031", "inkbrush7");
    }

    @Test
    public void mobileChangedWithAnSmsCode() {
        newUser("13900000032", "123456");
        logIn("13900000032", "123456");
        // The store's record object is kept, so later assertions read the live server state after
        // each bind attempt.
        Store.User user = server.store.users.get(LoginHelperUtil.getUserId());
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.call_tv);
        BindMobileActivity bind = follow(settings, BindMobileActivity.class);

        type(bind, R.id.login_edit_name, "13700000003");
        click(bind, R.id.register_verification_code_tv);
        waitUntil("the code sent", () -> server.store.smsCodes.containsKey("13700000003"));
        String code = server.store.smsCodes.get("13700000003");
        // Picks a code that cannot be the one sent: 111111 if the server sent 000000, otherwise
        // 000000.
        type(bind, R.id.register_edit_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.bind_bt);
        waitForToast("验证码错误");
        assertEquals("13900000032", user.mobile);

        type(bind, R.id.register_edit_code, code);
        click(bind, R.id.bind_bt);
        waitForToast("手机号绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("13700000003", user.mobile);
        assertEquals("13700000003", LoginHelperUtil.getLoginData().getMobile());

        loggedOut();
        // The new mobile with the unchanged password reaches the same user id, so the bind moved
        // the existing account rather than creating a new one.
        logIn("13700000003", "123456");
        assertEquals(user.userid, LoginHelperUtil.getUserId());
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndInTheApp() {
        newUser("13900000033", "123456");
        logIn("13900000033", "123456");
        Store.User user = server.store.users.get(LoginHelperUtil.getUserId());
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.loginout_tv);
        // Runs the pending fragment transaction so the warning dialog exists before it is looked
        // up by tag.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("mLoginOutWarnDialog");
        dialog.getDialog().findViewById(R.id.sure_btn).performClick();
        waitUntil("the server's session ended", () -> user.token == null);
        assertEquals("您已注销成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(LoginHelperUtil.isLogined());
        assertNull(LoginHelperUtil.getLoginData());
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.loginout_tv).getVisibility());
        assertNull(LoginHelperUtil.getImAccount()); // the IM account goes with the session
        assertNull(LoginHelperUtil.getImToken());

        // After logout the password entry no longer opens the change screen; follow asserts that
        // the login screen is started instead.
        click(settings, R.id.modify_pw_tv);
        follow(settings, LoginActivity.class);
    }
}
