/*
 * Tests for phone register, which is reached through the main choices screen, and for binding a
 * phone after login, both for an account without a phone and for a guest. After such a login the
 * game gets the bind screen instead of a result. The held login reaches the game once binding
 * succeeds or the screen is closed. SMS codes are read from the server, and wrong() gives a code
 * that is sure to be refused.
 */
package com.galmeren.jysdklib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import org.junit.Test;

import sdkserver.JyEndpoints;
import sdkserver.JyEndpoints.Account;
import sdkserver.SdkServer;
import sdktest.Async;

/** Phone register and binding a phone. */
public class PhoneBindScreensTest extends JyScreenTestBase {

    /**
     * Login screen, then back, then main choices, then phone register.
     */
    private JYSdkEditPasswordActivity phoneRegisterScreen() {
        SdkLoginActivity screen = loginScreen();
        click(screen, "goback");
        JYSDKLoginMainUI main = next(screen, JYSDKLoginMainUI.class);
        click(main, "switch_phone_register");
        return next(main, JYSdkEditPasswordActivity.class);
    }

    private static String wrong(String code) {
        // Returns "111111", or "222222" when the real code is "111111", so the result always
        // differs from the code passed in.
        return code.equals("111111") ? "222222" : "111111";
    }

    /** Logs in an account without a phone: the bind screen comes up on the game. */
    private JYSdkBindActivity bindAfterLogin(Account a, String password) {
        login(loginScreen(), a.username, password);
        // peekNextStartedActivity leaves the Intent in place, so next can still take it.
        Async.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return next(game, JYSdkBindActivity.class);
    }

    @Test
    public void phoneRegisterBySmsCodeLogsIn() throws Exception {
        JYSdkEditPasswordActivity register = phoneRegisterScreen();
        String phone = freshPhone();
        type(register, "edt_code", smsCode(register, phone, "reg"));
        type(register, "edt_password", "secret1");
        click(register, "btn_phone_register");
        Async.await(() -> !results.isEmpty());

        assertEquals(phone, loginData(0).getString("phone"));
        assertEquals(SdkServer.md5("secret1"), JyEndpoints.ACCOUNTS.get(phone).password);
        assertTrue(register.isFinishing());
    }

    @Test
    public void phoneRegisterChecksItsFieldsAndRefusesAWrongCode() {
        JYSdkEditPasswordActivity register = phoneRegisterScreen();
        // The checks come in order: empty fields, then phone or code length, then a missing
        // password, then password length; none of them sends a request.
        click(register, "btn_phone_register");
        awaitToast("请检查手机号/验证码输入");
        // An 8-digit phone fails the length check that the 11-digit phone below passes.
        type(register, "edt_phone", "13912345");
        type(register, "edt_code", "123456");
        click(register, "btn_phone_register");
        awaitToast("手机号/验证码长度格式错误");
        type(register, "edt_phone", "13912345678");
        click(register, "btn_phone_register");
        awaitToast("请检查密码输入");
        // "abcd" has 4 characters and is refused here, though login accepted the 4-character
        // "pw12".
        type(register, "edt_password", "abcd");
        click(register, "btn_phone_register");
        awaitToast("密码长度格式错误");
        assertNull(server.last(HOST + "phone_register"));

        String phone = freshPhone();
        type(register, "edt_code", wrong(smsCode(register, phone, "reg")));
        type(register, "edt_password", "secret1");
        click(register, "btn_phone_register");
        awaitToast("验证码错误");
        assertTrue(results.isEmpty());
        // A wrong code creates no account under the phone.
        assertFalse(JyEndpoints.ACCOUNTS.containsKey(phone));
    }

    @Test
    public void bindAfterLoginBindsThePhoneThenTheGameGetsItsLogin() throws Exception {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", "");
        JYSdkBindActivity bind = bindAfterLogin(a, "secret1");
        // For an account with a password, the password row is hidden and back is invisible, and no
        // result has reached the game yet.
        assertEquals(View.GONE, v(bind, "ll_edt_password").getVisibility());
        assertEquals(View.INVISIBLE, v(bind, "goback").getVisibility());
        assertTrue(results.isEmpty());

        String phone = freshPhone();
        type(bind, "edt_code", smsCode(bind, phone, "bind"));
        click(bind, "btn_bind");
        Async.await(() -> !results.isEmpty());

        assertEquals(a.uid, loginData(0).getString("user_id"));
        assertEquals(phone, a.phone);
        // The bound phone is also set on UserAccountManager.phone.
        assertEquals(phone, UserAccountManager.phone);
        assertTrue(bind.isFinishing());
        // The held login is delivered exactly once.
        assertEquals(1, results.size());
    }

    @Test
    public void bindRefusesAWrongCodeAndClosingStillDeliversTheLogin() throws Exception {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", "");
        JYSdkBindActivity bind = bindAfterLogin(a, "secret1");
        click(bind, "btn_bind");
        // With both fields empty, the input toast shows.
        awaitToast("请检查手机号/验证码输入");

        type(bind, "edt_code", wrong(smsCode(bind, freshPhone(), "bind")));
        click(bind, "btn_bind");
        awaitToast("验证码错误");
        assertTrue(results.isEmpty());
        assertEquals("", a.phone);

        // Closing without binding still releases the held login to the game.
        click(bind, "close");
        assertEquals(a.uid, loginData(0).getString("user_id"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void guestBindsAPhoneWithAPassword() throws Exception {
        jy.login(game, cb);
        // Discards the Intent for the login screen that login started.
        nextName(game);
        // the guest path (the login screen keeps its guest button hidden)
        new LoginPresenterImp().guestLogin(game);
        Async.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        JYSdkBindActivity bind = next(game, JYSdkBindActivity.class);
        // A guest must also set a password, so its row is visible.
        assertEquals(View.VISIBLE, v(bind, "ll_edt_password").getVisibility());
        // Read before binding so the server account can be looked up by the guest name.
        String guest = UserAccountManager.sUserName;

        String phone = freshPhone();
        type(bind, "edt_code", smsCode(bind, phone, "bind"));
        type(bind, "edt_password", "abc");
        click(bind, "btn_bind");
        awaitToast("密码长度格式错误");
        type(bind, "edt_password", "secret9");
        click(bind, "btn_bind");
        Async.await(() -> !results.isEmpty());

        Account a = JyEndpoints.ACCOUNTS.get(guest);
        assertEquals(phone, a.phone);
        assertEquals(SdkServer.md5("secret9"), a.password);
        // After binding, user_type is "1" and the locally saved password is the new one.
        assertEquals("1", UserAccountManager.user_type);
        assertEquals("secret9", LocalDataStore.getAllLocalUsers().get(0).get("passwd"));
        assertTrue(bind.isFinishing());
    }
}
