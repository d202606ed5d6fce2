/*
 * Drives the UnionJSDK singleton from a Robolectric activity against an SdkServer started for each
 * test, and checks the codes that reach an IJcallBack and the requests and logs that reach the
 * servers. setUp signs out the JY account manager, clears JYSDKConfig and UserInfo.userId, and
 * builds a new Activity, so each test begins with nobody logged in. Callback results collect in
 * `results` as [code, data] pairs in arrival order. The savedUser and login helpers store a
 * last-login user, then call invokeAction 355 and wait for the first answer. Where no callback
 * arrives, log lines under the GalmerenModel and DKMSDK tags show how far the background work has
 * got.
 */
package com.norteria.jsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.tools.DeviceUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;
import com.galmeren.jysdklib.ui.SdkLoginActivity;
import com.norteria.jsdk.Model.ChannelImp.GalmerenModel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.UserInfo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkserver.JyEndpoints;
import sdkserver.JyEndpoints.Account;
import sdkserver.SdkServer;
import sdktest.Async;

/** The JSDK channel layer as JYZFSDKProjectImpl calls it: UnionJSDK -> GalmerenModel -> JY SDK. */
@RunWith(RobolectricTestRunner.class)
public class UnionJSDKTest {
    /**
     * Shared by every instance so that names built by fresh stay distinct across the tests of one
     * run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * The singleton outlives each test, so its state carries from one test to the next. setUp
     * clears only the account, config and user id state it touches.
     */
    private final UnionJSDK jsdk = UnionJSDK.getInstance();
    /**
     * Each entry is {code, data} as the callback received it, so index 0 is the first answer.
     */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Used as the game's callback in most tests. Tests that need a separate stream, such as the
     * switch-account one, build their own list and lambda.
     */
    private final IJcallBack cb = (code, data) -> results.add(new Object[]{code, data});
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // A new server per test; tearDown stops it.
        server = SdkServer.start();
        // a fresh process: nobody logged in, no user info from the LW SDK yet
        UserAccountManager.getInstance().exit();
        // Cleared together with the account manager so that no channel config from an earlier test
        // is reused.
        JYSDKConfig.getInstance().exit();
        // Without this, onPay would see a user id left over from an earlier test and skip its
        // not-initialised toast.
        UserInfo.userId = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String fresh(String prefix) {
        // Builds the prefix, the counter and the last five digits of nanoTime, e.g. "js" with
        // counter 3 and nanoTime ending 41234 gives "js3_41234". The counter keeps names unique
        // within a run; the time tail makes a repeat across runs unlikely.
        return prefix + SEQ.incrementAndGet() + "_" + System.nanoTime() % 100000;
    }

    private static int id(Activity screen, String name) {
        // Resolves a view id by resource name in the screen's own package. getIdentifier yields 0
        // when no such name exists.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    private JSONObject result(int i, int code) {
        // Fails the test when the i-th answer carries another code. Otherwise it returns the
        // payload as JSONObject, and the cast throws if the payload is of another type.
        assertEquals(code, results.get(i)[0]);
        return (JSONObject) results.get(i)[1];
    }

    /** A user saved by an earlier session: the JY login signs in with its token. */
    private Account savedUser() {
        String name = fresh("js");
        // Registers the account with the server first, so that the saved token is one the server
        // will accept.
        Account a = JyEndpoints.account(name, "pw12345", "");
        // Saves the account's uid, name and sdkToken as the last login user, so the login flow can
        // sign in with them and no login screen is needed.
        LocalDataStore.updateLastLoginUser(new UserData(a.uid, name, name, "", "", "0", "", a.sdkToken, "", "", "", "", "", true));
        return a;
    }

    private Account login() throws Exception {
        Account a = savedUser();
        // Action 355 starts the login; its answer arrives on cb from background work.
        jsdk.invokeAction(game, 355, null, cb);
        // Waits for the first answer, which the tests then read as result(0, 951).
        Async.await(() -> !results.isEmpty());
        return a;
    }

    private HashMap<String, Object> order(String cpTradeNo) {
        // Order map in the shape onPay takes. The payment test expects total_fee "600" to reach
        // the pay server unchanged and to show in the DKMSDK log as 6.0.
        HashMap<String, Object> map = new HashMap<>();
        map.put("cp_trade_no", cpTradeNo);
        map.put("server_id", "s1");
        map.put("server_name", "one");
        map.put("app_role_id", "r1");
        map.put("app_role_name", "hero");
        map.put("app_role_level", 12);
        map.put("total_fee", "600");
        map.put("product_id", "gem60");
        map.put("product", "60=gems");
        map.put("notify_url", "https://game.example/notify");
        return map;
    }

    private HashMap<String, String> role(String level) {
        HashMap<String, String> map = new HashMap<>();
        map.put("role_id", "r9");
        map.put("role_name", "hero");
        map.put("server_id", "s1");
        map.put("server_name", "one");
        map.put("level", level);
        map.put("balance", "0");
        map.put("vip_level", "1");
        // A null value on purpose; roleReportWithoutItsKeysIsRefused expects logReport to have
        // turned it into the string "null".
        map.put("guild", null);
        // The creation time is kept as a string here, unlike the LW role params, which take a
        // long.
        map.put("rolecreatetime", "1700000000123");
        return map;
    }

    @Test
    public void initAnswers909() throws Exception {
        // Action code 183; the expected answer code is 909 with state 1.
        jsdk.init(game, 183, cb);
        Async.await(() -> !results.isEmpty());

        assertEquals(1, result(0, 909).getInt("state"));
    }

    @Test
    public void loginAnswers951WithAuthorizeCodeAndGameId() throws Exception {
        Account a = login();

        JSONObject data = result(0, 951);
        // The channel token comes back as the authorize code, and the game id comes back as the
        // string "3001".
        assertEquals(a.token, data.getString("authorize_code"));
        assertEquals("3001", data.getString("j_game_id"));
        assertEquals(a.uid, data.getJSONObject("data").getString("user_id"));
    }

    @Test
    public void loginAnsweredAfterDestroyIsDropped() throws Exception {
        Account a = savedUser();
        // Starts the login and destroys the layer at once, before the login answer can come back.
        jsdk.invokeAction(game, 355, null, cb);
        jsdk.onDestroy(game);
        // No callback reaches the game here, so the GalmerenModel log line that begins "login code
        // = 0" shows that the login has finished.
        Async.await(() -> ShadowLog.getLogsForTag("GalmerenModel").stream().anyMatch(l -> l.msg.startsWith("login code = 0")));

        assertTrue(results.isEmpty());
        // the JY SDK goes on past the dropped callback and records the account's first sign-in
        assertTrue(LocalDataStore.isUidInBundleId(a.uid + "_" + DeviceUtil.getBundleId()));
    }

    @Test
    public void switchAccountLogsOutThenLogsInAnother() throws Exception {
        login();
        List<Object[]> switched = new ArrayList<>();
        // The switch result goes to this separate callback. The test later checks that cb still
        // holds only the first login answer.
        jsdk.setSwitchingAccountCallBack((code, data) -> switched.add(new Object[]{code, data}));
        // Signs out at once: sUid is empty right after this call, before any new sign-in.
        jsdk.switchingAccount(game);

        // logged out: the JY login screen opens and the user signs in there with another account
        assertEquals("", UserAccountManager.sUid);
        // The logout starts the JY login screen, and the test builds that screen from the same
        // intent so that it gets its extras.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(SdkLoginActivity.class.getName(), next.getComponent().getClassName());
        // A second account made on the server while the screen is open, so that it differs from
        // the saved user.
        Account other = JyEndpoints.account(fresh("sw"), "secret1", "13912345678");
        SdkLoginActivity screen = Robolectric.buildActivity(SdkLoginActivity.class, next).setup().get();
        ((TextView) screen.findViewById(id(screen, "repeateMode"))).setText(other.username);
        ((TextView) screen.findViewById(id(screen, "edt_loginpassword"))).setText("secret1");
        // Clicking the account-login button posts the credentials; the answer arrives on the
        // switching callback.
        screen.findViewById(id(screen, "btn_account_login")).performClick();
        Async.await(() -> !switched.isEmpty());

        assertEquals(951, switched.get(0)[0]);
        assertEquals(other.token, ((JSONObject) switched.get(0)[1]).getString("authorize_code"));
        // Still one entry: the second login is not delivered to the original login callback.
        assertEquals(1, results.size());
    }

    @Test
    public void exitShowsTheJyExitDialog() {
        // Action 273 opens the JY exit dialog right away and gives no callback result.
        jsdk.invokeAction(game, 273, null, cb);

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Matches the dialog title text exactly as the JY SDK sets it.
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void payPostsTheJsdkOrderThenPaysThroughJy() throws Exception {
        Account a = login();
        // The LW user id carries the "6_" prefix. The pay request below is expected to carry it
        // whole, and j_channel_id is expected as "6".
        jsdk.initUserInfo("lw_token", "6_" + a.uid, "sign");
        String cp = fresh("cp");
        jsdk.onPay(game, order(cp), cb);
        // The DKMSDK log line that begins "pay " plus the order id marks the moment the JY payment
        // has started.
        Async.await(() -> ShadowLog.getLogsForTag("DKMSDK").stream().anyMatch(l -> l.msg.startsWith("pay " + cp)));

        // last returns the most recent request the server got on that host and path, or null if
        // there was none.
        SdkServer.Req req = server.last("api.example/pay/pay");
        assertEquals("6_" + a.uid, req.get("user_id"));
        assertEquals("3001", req.get("j_game_id"));
        assertEquals(cp, req.get("app_order_id"));
        assertEquals("600", req.get("total_fee"));
        assertEquals("6", req.get("j_channel_id"));
        // The fee of 600 is logged as 6.0 and the product "60=gems" as "60gems", after the order
        // id.
        assertTrue(ShadowLog.getLogsForTag("DKMSDK").stream().anyMatch(l -> l.msg.equals("pay " + cp + " 60gems 6.0")));
        assertTrue(ShadowLog.getLogsForTag("GalmerenModel").stream()
                .anyMatch(l -> l.msg.contains("extension=3001_jsdk_" + cp + "]")));
        // the order stays unpaid: no result reaches the game
        ShadowLooper.idleMainLooper();
        // Running pending main-thread work adds nothing: the only result is still the login
        // answer.
        assertEquals(1, results.size());
    }

    @Test
    public void payFailuresReachTheCallbackAs645() throws Exception {
        // Init without a callback only sets up the layer. Login is skipped because UserInfo.userId
        // is set directly.
        jsdk.init(game, 183, null);
        UserInfo.userId = "6_1";
        // a reply without its content object
        server.route("api.example/pay/pay", req -> SdkServer.obj("ret", 1));
        jsdk.onPay(game, order(fresh("cp")), cb);
        // The first failure must be seen before the server address is changed for the second case.
        Async.await(() -> results.size() == 1);
        // the pay server cannot be reached
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 gets a free port, and the try block closes the socket before any request is
            // made, so the address points at a port where nothing listens.
            System.setProperty("sdk.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        jsdk.onPay(game, order(fresh("cp")), cb);
        Async.await(() -> results.size() == 2);

        // Both kinds of failure, a reply with missing content and a failed connection, come back
        // to the game as code 645.
        result(0, 645);
        result(1, 645);
    }

    @Test
    public void payBeforeInitUserInfoOnlyToasts() {
        // No initUserInfo and a null UserInfo.userId: onPay only toasts and sends nothing.
        jsdk.onPay(game, order(fresh("cp")), cb);

        assertEquals("未初始化用户信息", ShadowToast.getTextOfLatestToast());
        // A null result means the pay server never got an order.
        assertNull(server.last("api.example/pay/pay"));
    }

    @Test
    public void roleReportsReachTheJyLog() throws Exception {
        Account a = login();
        // Each report returns true when its keys are valid; the upload to the JY log goes on in
        // the background.
        assertTrue(jsdk.logReport(game, 353, role("1")));
        assertTrue(jsdk.logReport(game, 634, role("1")));
        assertTrue(jsdk.logReport(game, 214, role("2")));
        // JyEndpoints.LOGS is shared by all tests, so only entries for this account's uid are
        // counted.
        Async.await(() -> JyEndpoints.LOGS.stream().filter(l -> a.uid.equals(l.get("user_id"))).count() == 3);

        List<String> seen = new ArrayList<>();
        for (Map<String, String> log : JyEndpoints.LOGS) {
            if (a.uid.equals(log.get("user_id"))) {
                seen.add(log.get("type") + " " + log.get("role_name") + " " + log.get("role_lev"));
            }
        }
        // containsAll ignores order, so the three reports may reach the log in any order.
        assertTrue(seen.toString(), seen.containsAll(List.of("create hero 1", "enter hero 1", "levelup hero 2")));
    }

    @Test
    public void roleReportWithoutItsKeysIsRefused() {
        HashMap<String, String> map = role("3");
        // Dropping one required key is enough for logReport to refuse the whole report.
        map.remove("balance");

        assertFalse(jsdk.logReport(game, 634, map));
        assertEquals("日志参数有误，请检查参数", ShadowToast.getTextOfLatestToast());
        // Even a refused report has already rewritten the null guild value as the string "null" in
        // the caller's map.
        assertEquals("null", map.get("guild"));
    }

    @Test
    public void lifecycleIsForwardedToJy() throws Exception {
        // onCreate asks for runtime permissions; WRITE_EXTERNAL_STORAGE is expected second in the
        // requested array.
        jsdk.onCreate(game, new Bundle());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[1]);

        login();
        // Clearing the log ensures the onResume line checked below comes from these calls, not
        // from the login.
        ShadowLog.clear();
        jsdk.onStart(game);
        jsdk.onResume(game);
        jsdk.onPause(game);
        jsdk.onStop(game);
        assertTrue(ShadowLog.getLogsForTag("DKMSDK").stream().anyMatch(l -> l.msg.equals("onResume")));

        jsdk.onDestroy(game);
        // onDestroy drops the login callback GalmerenModel held, so a later login answer has
        // nowhere to go.
        assertNull(GalmerenModel.getLogincallback());
    }
}
