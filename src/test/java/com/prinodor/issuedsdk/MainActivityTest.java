/*
 * Runs the demo MainActivity against an SdkServer and presses its buttons as a player would. The
 * player signs in at the JY login screen through JySignIn, and the test checks what reaches the LW
 * host and the JY endpoints. setUp starts the server, resets the channel state, builds the
 * activity and logs the LW SDK out, so each test starts signed out. The login helper returns the
 * LW user id that LwEndpoints.USERS maps to the channel token, and later steps of the same test
 * depend on it. Async.await waits for requests made on background threads before a test asserts.
 */
package com.prinodor.issuedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;

import com.norteria.jsdk.Model.UserInfo;
import com.prinodor.JySignIn;
import com.prinodor.baselibrary.bean.LWConstants;
import com.prinodor.lssuedsdk.LWSDK;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import sdkserver.JyEndpoints;
import sdkserver.LwEndpoints;
import sdkserver.SdkServer;
import sdktest.Async;

/** The LW SDK demo screen, button by button, on the live channel against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Host and trailing slash; joined with a path, it matches the keys that server.last takes.
     */
    private static final String LW = "pub.sdk-host.example/";
    private SdkServer server;
    private MainActivity demo;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        JySignIn.freshProcess();
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging out on top of the reset channel state means no LW user from an earlier test is
        // still known.
        LWSDK.getInstance().logout(demo);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        // performClick returns true only when the view has a click listener, so this also checks
        // that the button is wired.
        assertTrue(demo.findViewById(id).performClick());
    }

    /** Login button, then the player signs in at the channel's screen; the LW user it became. */
    private String login(JyEndpoints.Account account) {
        click(R.id.bt_login);
        // signIn skips any other started activities and fills the first JY login screen it finds.
        JySignIn.signIn(demo, account);
        // The oauth/user request comes after the token exchange, so once it has arrived, the user
        // id below is known.
        Async.await(() -> server.last(LW + "oauth/user") != null);
        // The LW user id that the LW endpoint issued for this channel token.
        return LwEndpoints.USERS.get(account.token);
    }

    private List<String> lwPaths() {
        // Keeps only the paths sent to the LW host, in the order the server recorded them.
        return server.requests.stream().filter(r -> r.host.equals("pub.sdk-host.example")).map(r -> r.path)
                .collect(Collectors.toList());
    }

    @Test
    public void opensWithItsTenButtonsAndInitsTheSdk() {
        int[] ids = {R.id.bt_login, R.id.bt_switch_account, R.id.bt_show_float_view, R.id.bt_dismiss_float_view,
                R.id.bt_pay, R.id.bt_server_page, R.id.bt_role_create_page, R.id.bt_role_create_success,
                R.id.bt_enter_game, R.id.bt_update_role_date};
        for (int id : ids) {
            assertFalse(((Button) demo.findViewById(id)).getText().toString().isEmpty());
        }
        // Init runs on its own; the "wzc" log line it writes on success is the only sign of it.
        Async.await(() -> ShadowLog.getLogsForTag("wzc").stream().anyMatch(l -> l.msg.equals("初始化成功")));
    }

    @Test
    public void loginExchangesTheChannelCodeAndInitsUserInfo() {
        JyEndpoints.Account account = JySignIn.account();
        String userId = login(account);

        Map<String, String> token = server.last(LW + "oauth/token").params;
        // The token exchange sends the channel token as authorize_code and the game id "3001" as
        // ext_info.
        assertEquals(account.token, token.get("authorize_code"));
        assertEquals("3001", token.get("ext_info"));
        assertTrue(userId.startsWith("21_"));
        assertEquals(userId, server.last(LW + "oauth/user").get("user_id"));
        // The part after the three-character "21_" prefix ends up in UserInfo.userId. For example,
        // "21_778" leaves "778".
        assertEquals(userId.substring(3), UserInfo.userId);
    }

    @Test
    public void switchAccountSignsInAnotherPlayer() {
        login(JySignIn.account());
        JyEndpoints.Account second = JySignIn.account();
        click(R.id.bt_switch_account);
        JySignIn.signIn(demo, second);
        // Checks the token first, because the map lookup cannot take a null key, and waits until
        // the latest oauth/user request is the second player's.
        Async.await(() -> second.token != null && LwEndpoints.USERS.containsKey(second.token)
                && LwEndpoints.USERS.get(second.token).equals(server.last(LW + "oauth/user").get("user_id")));
    }

    @Test
    public void payPlacesTheLwOrderThenTheChannelsWithTheLwNotifyUrl() {
        String userId = login(JySignIn.account());
        click(R.id.bt_show_float_view);
        click(R.id.bt_dismiss_float_view);
        // Moves the clock forward so that this pay is not dropped as a repeat of an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(R.id.bt_pay);
        // The channel's pay request comes after the LW order, so once it has arrived, both are on
        // the server.
        Async.await(() -> server.last("api.example/pay/pay") != null);

        SdkServer.Req lw = server.last(LW + "pay/pay");
        assertEquals(userId, lw.get("user_id"));
        assertEquals("1", lw.get("total_fee"));
        assertEquals("com.cmzg.test.t6", lw.get("product_id"));
        // The LW order keeps the demo's own notify URL.
        assertEquals(LWConstants.URL.DEMO_NOTIFY, lw.get("notify_url"));
        // The channel's order is given the LW server's notify URL for channel 21 instead of the
        // game's.
        assertEquals("https://pub.sdk-host.example/pay/notify/21", server.last("api.example/pay/pay").get("notify_url"));
        // The same order id on both requests links the channel's payment to the LW order.
        assertEquals(lw.get("app_order_id"), server.last("api.example/pay/pay").get("app_order_id"));
    }

    @Test
    public void roleButtonsReportToTheLwServerAndTheChannel() {
        login(JySignIn.account());
        int logs = JyEndpoints.LOGS.size();
        click(R.id.bt_server_page);
        click(R.id.bt_role_create_page);
        click(R.id.bt_role_create_success);
        click(R.id.bt_enter_game);
        click(R.id.bt_update_role_date);
        // Five LW requests: the two from login and three role reports. Three new JY log entries:
        // the server and create-page buttons add none.
        Async.await(() -> lwPaths().size() == 5 && JyEndpoints.LOGS.size() == logs + 3);

        // The three role reports are posted at once, so they may reach the server in any order.
        assertEquals(Set.of("oauth/token", "oauth/user", "user/roleCreate", "user/enterGame", "user/roleUpdate"),
                new HashSet<>(lwPaths()));
        assertEquals("测试用户名", server.last(LW + "user/roleCreate").get("role_name"));
        // Unlike the LW posts, the JY log entries are expected in button order.
        assertEquals(List.of("create", "enter", "levelup"), JyEndpoints.LOGS.subList(logs, logs + 3).stream()
                .map(l -> l.get("type")).collect(Collectors.toList()));
    }

    @Test
    public void aRefusedTokenExchangeIsShownAsAToast() {
        // The LW host refuses the token with ret 0 and a message; the rest of the login flow stays
        // real.
        server.route(LW + "oauth/token", req -> SdkServer.obj("ret", 0, "msg", "授权码已过期"));
        click(R.id.bt_login);
        JySignIn.signIn(demo, JySignIn.account());
        Async.await(() -> "授权码已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused exchange stops the login before the user lookup.
        assertNull(server.last(LW + "oauth/user"));
    }

    @Test
    public void backKeyAsksTheChannelToExit() {
        // The back key is consumed, and the exit dialog is shown instead of closing the activity.
        assertTrue(demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertFalse(demo.isFinishing());
    }
}
