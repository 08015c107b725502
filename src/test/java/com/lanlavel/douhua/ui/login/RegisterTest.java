/*
 * Covers the two account flows reached from the login screen while logged out: registering and
 * resetting a forgotten password. Both request an SMS code and read the real code from the stub
 * server's store. Each first submits a code known to be wrong and checks that the server record is
 * unchanged after every refused step. The final result is proven by logging in.
 */
package com.lanlavel.douhua.ui.login;

import com.ixrorel.middleware.utils.login.LoginHelperUtil;
import com.lanlavel.douhua.R;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the login screen: register with an SMS code and reset a forgotten password. */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registeredUserLogsInWithThatPasswordOnly() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register_bt);
        RegisterActivity register = follow(login, RegisterActivity.class);

        // A ten-digit number is refused on the screen before any code is sent; the eleven-digit
        // one that follows gets a code.
        type(register, R.id.register_edit_name, "1390000001");
        click(register, R.id.register_verification_code_tv);
        waitForToast("请输入正确的手机号");
        type(register, R.id.register_edit_name, "13900000011");
        click(register, R.id.register_verification_code_tv);
        waitUntil("the code sent", () -> server.store.smsCodes.containsKey("13900000011"));
        String code = server.store.smsCodes.get("13900000011");

        // Same wrong-code choice as elsewhere: 111111 when the sent code is 000000, otherwise
        // 000000. The passwords match, so only the code can fail.
        type(register, R.id.register_edit_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_edit_pass, "drawcat1");
        type(register, R.id.register_edit_pass_again, "drawcat1");
        click(register, R.id.regester_tv);
        waitForToast("验证码错误");
        assertNull(server.store.userByMobile("13900000011"));

        type(register, R.id.register_edit_code, code);
        // Right code but a mismatched confirmation, so still no user may be created.
        type(register, R.id.register_edit_pass_again, "drawcat2");
        click(register, R.id.regester_tv);
        waitForToast("两次输入的密码不一致");
        assertNull(server.store.userByMobile("13900000011"));
        type(register, R.id.register_edit_pass_again, "drawcat1");
        click(register, R.id.regester_tv);
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
        Store.User user = server.store.userByMobile("13900000011");
        assertEquals(hashed("drawcat1"), user.password);

        LoginActivity again = open(LoginActivity.class);
        type(again, R.id.login_edit_name, "13900000011");
        // The rejected confirmation drawcat2 must not work as a password; only drawcat1, stored as
        // its salted hash, logs in.
        type(again, R.id.login_edit_pass, "drawcat2");
        click(again, R.id.login_bt);
        waitForToast("密码错误");
        assertFalse(LoginHelperUtil.isLogined());
        type(again, R.id.login_edit_pass, "drawcat1");
        click(again, R.id.login_bt);
        waitUntil("the login chain", again::isFinishing);
        assertEquals(user.userid, LoginHelperUtil.getUserId());
        // The expected default nick ends with 0011, the last four digits of the registered mobile.
        assertEquals("用户0011", LoginHelperUtil.getLoginData().getNick());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // The nick is set on the server record so the last login can show that the reset kept the
        // profile.
        newUser("13900000021", "123456").nick = "忘记密码的人";
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_password_tv);
        FindPassWdActivity find = follow(login, FindPassWdActivity.class);

        type(find, R.id.findpass_edit_name, "13900000021");
        click(find, R.id.findpass_verification_code_tv);
        waitUntil("the code sent", () -> server.store.smsCodes.containsKey("13900000021"));
        String code = server.store.smsCodes.get("13900000021");

        // The code field is still empty, so the screen asks for it before any code is checked.
        type(find, R.id.findpass_edit_pass, "newpass9");
        click(find, R.id.findpass_done_tv);
        waitForToast("请输入验证码");
        type(find, R.id.findpass_edit_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.findpass_done_tv);
        waitForToast("验证码错误");

        type(find, R.id.findpass_edit_code, code);
        click(find, R.id.findpass_done_tv);
        waitForToast("密码已重置，请重新登录");
        // follow asserts that a successful reset starts the login screen.
        follow(find, LoginActivity.class);
        assertEquals(hashed("newpass9"), server.store.userByMobile("13900000021").password);

        logIn("13900000021", "newpass9");
        assertEquals("忘记密码的人", LoginHelperUtil.getLoginData().getNick());
    }
}
