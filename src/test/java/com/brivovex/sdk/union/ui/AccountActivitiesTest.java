/*
 * Exercises the float button's bind-phone and change-password screens against a local SdkServer.
 * Each test logs a user in through UiTest, builds the screen with Robolectric, fills fields and
 * clicks buttons by resource id name, then checks the toasts, the result code set as the screen
 * finishes and the account state afterwards. The server is started before UiTest.game() in setUp
 * and stopped after each test.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.ui.UiTest.click;
import static com.brivovex.sdk.union.ui.UiTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.ui.floatbutton.BindPhoneActivity;
import com.brivovex.sdk.union.ui.floatbutton.ResetPassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;
import sdktest.Async;

/** The float button's account screens: bind a phone, change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = UiTest.game();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindPhoneChecksTheFieldsSendsACodeAndBinds() {
        // The screen shows the logged-in account name, so logIn has to come before it is built.
        UiTest.logIn(game, "hero6201", "pass6201", "6201");
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals("您的账号：hero6201",
                UiTest.<TextView>view(screen, "yw_float_btn_account_bind_phone_user_name").getText().toString());
        // An empty phone is refused before any request; with only the phone filled, the bind
        // button still refuses an empty code.
        click(screen, "yw_float_btn_account_bind_phone_get_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, "yw_float_btn_account_bind_phone_number", "13800006201");
        click(screen, "yw_float_btn_account_bind_phone_send");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        click(screen, "yw_float_btn_account_bind_phone_get_code");
        // Sending the code is asynchronous; the success toast is awaited before reading the code
        // the test server issued for that number.
        Async.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, "yw_float_btn_account_bind_phone_code", UnionEndpoints.smsCode("13800006201"));
        click(screen, "yw_float_btn_account_bind_phone_send");
        Async.await(screen::isFinishing);
        // A successful bind finishes with result code 32 and the server's account record holds the
        // new phone.
        assertEquals(32, shadowOf(screen).getResultCode());
        assertEquals("13800006201", UnionEndpoints.ACCOUNTS.get("hero6201").tel);
    }

    @Test
    public void resetPasswordRefusesMismatchedNewOnesThenChangesIt() {
        UiTest.logIn(game, "hero6202", "old@6202", "6202"); // any password, not only a user name
        ResetPassActivity screen = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        type(screen, "yw_float_btn_account_reset_pass_old_pass", "old@6202");
        type(screen, "yw_float_btn_account_reset_pass_new_pass", "new6202");
        type(screen, "yw_float_btn_account_reset_pass_new_pass_two", "new6203");
        // Differing new passwords are refused locally by toast and the screen stays open.
        click(screen, "yw_float_btn_account_reset_pass_send");
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, "yw_float_btn_account_reset_pass_new_pass_two", "new6202");
        click(screen, "yw_float_btn_account_reset_pass_send");
        Async.await(screen::isFinishing);
        // A successful change finishes with result code 26 and the new password, unhashed, in the
        // result extra "new".
        assertEquals(26, shadowOf(screen).getResultCode());
        assertEquals("new6202", shadowOf(screen).getResultIntent().getStringExtra("new"));
        Callback login = new Callback();
        // Logging in with the new password, passed through generatePassword, returns 0, showing
        // the server stored the change.
        UserAction.getInstance().login("hero6202", UserAction.getInstance().generatePassword("new6202"), login);
        assertEquals(0, (int) login.await().code);
    }
}
