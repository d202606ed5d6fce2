/*
 * Robolectric tests of the JSDK demo channel's login, register and pay screens, each built from an
 * Intent against the SDK server. setUp starts the server, builds a plain Activity as the game and
 * calls invokeAction with action 355 to set the callback; each (code, data) pair it gets is added
 * to results. Login and register screens are driven by filling fields and clicking buttons found
 * by resource name; payAndReturn places an order, opens the cashier, hands off to the pay app and
 * resumes. Assertions read results, the requests the server records and the toasts shown.
 */
package com.norteria.jsdk.Model.ChannelImp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.norteria.jsdk.Model.UserInfo;
import com.norteria.jsdk.UnionJSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.JsdkEndpoints;
import sdkserver.SdkServer;
import sdktest.Async;

/** The JSDK demo channel screens, started by an Intent, against the stand-in demo server. */
@RunWith(RobolectricTestRunner.class)
public class JsdkDemoScreensTest {
    /**
     * Host and path prefix of the demo server, joined to a path for server.last lookups and for
     * checking the cashier URL.
     */
    private static final String DEMO = "h5.sdk-server.example/";
    /**
     * Each element is {code, data} from one call of the callback, in the order the calls arrived.
     */
    private final List<Object[]> results = new ArrayList<>();
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the game asks for a login: this sets the login callback the demo screens answer
        UnionJSDK.getInstance().invokeAction(game, 355, null, (code, data) -> results.add(new Object[]{code, data}));
    }

    @After
    public void tearDown() {
        server.stop();
        // UserInfo.userId is static, so it is cleared or a user id would carry over into the next
        // test.
        UserInfo.userId = null;
    }

    /**
     * Views are found by resource name through getIdentifier; an unknown name yields id 0, and
     * this call then fails on a null view.
     */
    private static void type(Activity screen, String id, String text) {
        EditText field = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
        field.setText(text);
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
    }

    private static String text(Activity screen, String id) {
        return ((EditText) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()))).getText().toString();
    }

    @Test
    public void signUpThenLoginAnswers951AndRemembersTheUser() throws Exception {
        // The name differs between runs, so registering it does not collide with a user registered
        // before.
        String user = "demo" + System.nanoTime() % 1000000;
        JsdkLoginActivity login = Robolectric.buildActivity(JsdkLoginActivity.class).setup().get();
        click(login, "j_jh_login_btn_quick_sign_up");
        // The quick sign-up button starts the register screen, which is built here from the intent
        // it sent.
        Intent next = shadowOf(login).getNextStartedActivity();
        JsdkRegisterActivity register = Robolectric.buildActivity(JsdkRegisterActivity.class, next).setup().get();
        type(register, "j_jh_sign_up_edit_text_user_name", user);
        type(register, "j_jh_sign_up_edit_text_password", "pass1234");
        click(register, "j_jh_sign_up_btn_ok");
        Async.await(() -> !results.isEmpty());

        // 951 is the code a successful register or login gives the callback, and the data carries
        // an authorize_code.
        assertEquals(951, results.get(0)[0]);
        assertTrue(((JSONObject) results.get(0)[1]).getString("authorize_code").matches("6_jsdk_[0-9a-f]{32}_jsdk_yw_appkey_3001"));
        // The demo server receives the password as md5(password + md5(password)), never in plain
        // text.
        assertEquals(SdkServer.md5("pass1234" + SdkServer.md5("pass1234")), server.last(DEMO + "user/userRegV3").get("password"));
        assertTrue(register.isFinishing());

        // the next login screen offers the remembered user; the password is not kept
        JsdkLoginActivity again = Robolectric.buildActivity(JsdkLoginActivity.class).setup().get();
        // A new login screen fills in the registered name, leaves the password empty and stores no
        // temp_password.
        assertEquals(user, text(again, "j_jh_login_edit_text_user_name"));
        assertEquals("", text(again, "j_jh_login_edit_text_password"));
        assertFalse(again.getSharedPreferences("userinfo", 0).contains("temp_password"));
        type(again, "j_jh_login_edit_text_password", "pass1234");
        click(again, "j_jh_login_btn_quick_login");
        Async.await(() -> results.size() == 2);
        assertEquals(951, results.get(1)[0]);
        assertTrue(again.isFinishing());
    }

    @Test
    public void badUserNameOrPasswordIsRefused() {
        JsdkLoginActivity login = Robolectric.buildActivity(JsdkLoginActivity.class).setup().get();
        // A space makes the name invalid, so the toast appears and no authorize request reaches
        // the server.
        type(login, "j_jh_login_edit_text_user_name", "bad name");
        type(login, "j_jh_login_edit_text_password", "pass1234");
        click(login, "j_jh_login_btn_quick_login");
        assertEquals("用户名包含非法字符", ShadowToast.getTextOfLatestToast());
        assertNull(server.last(DEMO + "oauth/authorize"));

        // A valid name the server does not know gets a toast, and no callback fires and the screen
        // stays open.
        type(login, "j_jh_login_edit_text_user_name", "nobody_" + System.nanoTime() % 100000);
        click(login, "j_jh_login_btn_quick_login");
        Async.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backAfterTheGameWasDestroyedClosesTheLoginScreen() {
        // With the game already destroyed, back has to close the login screen and still leave the
        // callback uncalled.
        UnionJSDK.getInstance().onDestroy(game);
        JsdkLoginActivity login = Robolectric.buildActivity(JsdkLoginActivity.class).setup().get();
        login.onBackPressed();

        assertTrue(login.isFinishing());
        assertTrue(results.isEmpty());
    }

    /** Orders on the demo server, opens the cashier, leaves for the pay app and comes back. */
    private ActivityController<JsdkPayActivity> payAndReturn(boolean paid) {
        HashMap<String, Object> map = new HashMap<>();
        // The trade number differs for each call, so the paid and unpaid orders below are kept
        // apart.
        map.put("cp_trade_no", "cp" + System.nanoTime());
        map.put("total_fee", "600");
        map.put("product_id", "gem60");
        AbilityModel.order(game, map);
        // A one-slot array so the lambda can keep the intent it took; started intents are taken
        // until one is for the pay screen.
        Intent[] started = new Intent[1];
        Async.await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null
                && String.valueOf(started[0].getComponent()).contains(JsdkPayActivity.class.getName()));
        Intent cashier = started[0];
        assertTrue(cashier.getStringExtra("PARAM_URL").startsWith("https://" + DEMO + "pay/pay?jh_app_id=yw_appkey_3001"));
        ActivityController<JsdkPayActivity> pay = Robolectric.buildActivity(JsdkPayActivity.class, cashier).setup();
        // The cashier's WebView has to be the content view's first child.
        WebView page = (WebView) ((ViewGroup) pay.get().findViewById(android.R.id.content)).getChildAt(0);
        // the cashier page hands over to the pay app
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1");
        if (paid) {
            // Marks the order paid on the server before the screen resumes, so the check on return
            // finds it paid.
            JsdkEndpoints.markPaid(cashier.getStringExtra("order_sn"));
        }
        // Pausing and resuming is how the return from the pay app is shown to the screen, and it
        // is what makes the screen check the order.
        pay.pause().resume();
        // Idling one second runs the work the return posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return pay;
    }

    @Test
    public void payScreenChecksTheOrderOnReturn() throws Exception {
        // A user id is set first; the server has to receive it as the order's uid.
        UnionJSDK.getInstance().initUserInfo("lw_token", "6_1001", "sign");
        List<Integer> pays = new ArrayList<>();
        String cp = "cp" + System.nanoTime();
        // the game's pay sets the pay callback the demo cashier answers
        UnionJSDK.getInstance().onPay(game, new HashMap<>(Map.of("cp_trade_no", cp, "total_fee", "600", "product_id", "gem60")),
                (code, data) -> pays.add(code));
        // The log line with this trade number shows that the pay call set its callback before the
        // cashier screens open.
        Async.await(() -> ShadowLog.getLogsForTag("DKMSDK").stream().anyMatch(l -> l.msg.startsWith("pay " + cp)));

        ActivityController<JsdkPayActivity> unpaid = payAndReturn(false);
        Async.await(() -> pays.size() == 1);
        ActivityController<JsdkPayActivity> paid = payAndReturn(true);
        Async.await(() -> pays.size() == 2);

        // The unpaid return answers 645 and the paid one 989, and both cashier screens finish
        // either way.
        assertEquals(List.of(645, 989), pays);
        assertTrue(unpaid.get().isFinishing());
        assertTrue(paid.get().isFinishing());
        assertEquals("6_1001", server.last(DEMO + "pay/order/show").get("uid"));
    }
}
