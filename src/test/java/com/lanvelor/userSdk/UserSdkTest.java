/*
 * Robolectric tests of UserSdk as the game's Lua drives it on channel 21: device-side login,
 * account switch, quit, gold and goods payment, and role reports. setUp starts the SDK server,
 * logs out the LWSDK instance, registers four Lua handles and clears the bridge's recorded calls.
 * Results are checked in two places: the requests the server records, by host and path, and the
 * strings the bridge passes to each Lua handle. login() and initUserInfo() give later tests a
 * signed-in player and the LW user id that goes with it.
 */
package com.lanvelor.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.AppActivity;
import com.norteria.jsdk.Model.UserInfo;
import com.prinodor.JySignIn;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import sdkserver.JyEndpoints;
import sdkserver.LwEndpoints;
import sdkserver.SdkServer;
import sdktest.Async;

/** Account, pay and role reports as the game's Lua calls UserSdk, on the live channel. */
@RunWith(RobolectricTestRunner.class)
public class UserSdkTest {
    /**
     * Host prefix joined to a path for server.last lookups; lwPaths compares against the same host
     * without the slash.
     */
    private static final String LW = "pub.sdk-host.example/";
    /**
     * Arbitrary Lua function ids; each assertion reads the last string the bridge sent to one of
     * these handles.
     */
    private static final int LOGIN = 11, SWITCH = 12, PAY = 13, LOGOUT = 14;
    /** the role JSON the notify methods document. */
    private static final String ROLE = "{\"userId\":\"6\",\"sceneId\":\"1\",\"processId\":\"1\",\"playerId\":\"600\","
            + "\"playerName\":\"示例玩家\",\"playerLevel\":\"55\",\"power\":\"50000\",\"vip\":\"5\",\"balance\":\"女皇\","
            + "\"party\":\"无帮派\",\"serverId\":\"8002\",\"serverName\":\"测试服2\",\"roleTime\":\"1444963727439\","
            + "\"uplevelTime\":\"1444963727439\",\"currency\":\"6000\"}";
    /**
     * Left without its closing brace so that a test can drop a key before appending "}"; the price
     * of 10 appears as a total_fee of "1000" in the LW order.
     */
    private static final String GOLD = "{\"orderId\":\"21a6361538a586b26b4acb0559e6fdcb\",\"price\":10,"
            + "\"notifyUrl\":\"http://pay.example/gm/order/gameOrder.action\",\"ext\":\"2114709048\",\"goldName\":\"60元宝\","
            + "\"goodsId\":\"300\",\"userId\":\"6\",\"serverId\":\"8002\",\"serverName\":\"测试服2\",\"playerId\":\"600\","
            + "\"playerName\":\"示例玩家\",\"appName\":\"示例游戏\",\"playerLevel\":\"55\",\"vip\":\"5\",\"ratio\":10";
    /**
     * Built again for each test in setUp and closed in tearDown.
     */
    private SdkServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        JySignIn.freshProcess();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        // LWSDK is reached through getInstance, so it is logged out here before each test rather
        // than carrying a session over.
        com.prinodor.lssuedsdk.LWSDK.getInstance().logout(game);
        UserSdk.registerLuaFunc(LOGIN, SWITCH, PAY, LOGOUT);
        // Calls made while setting up are discarded, so last(handle) only ever sees what the test
        // itself caused.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Lua's login, then the player signs in at the channel's screen; what the login handle got. */
    private JSONObject login(JyEndpoints.Account account) throws Exception {
        // Lua's login has to come first to start the flow; the sign-in then completes it at the
        // channel, and the result reaches the LOGIN handle asynchronously.
        UserSdk.login();
        JySignIn.signIn(game, account);
        Async.await(() -> Cocos2dxLuaJavaBridge.last(LOGIN) != null);
        return new JSONObject(Cocos2dxLuaJavaBridge.last(LOGIN));
    }

    /** What the game server does with the login: its LW user; then Lua's initUserInfo. */
    private String initUserInfo(JyEndpoints.Account account) {
        // Works out the LW user id for this token on channel 21, then hands it to initUserInfo
        // together with the token; the method returns once the oauth/user request is seen.
        String userId = LwEndpoints.userFor(account.token, "21");
        UserSdk.initUserInfo("{\"token\":\"" + account.token + "\",\"account\":\"" + userId + "\",\"userName\":\"示例玩家\"}");
        Async.await(() -> server.last(LW + "oauth/user") != null);
        return userId;
    }

    private List<String> lwPaths() {
        // Paths are kept in the order the server got them, so tests can check the order of the
        // requests as well as which ones arrived.
        return server.requests.stream().filter(r -> r.host.equals("pub.sdk-host.example")).map(r -> r.path)
                .collect(Collectors.toList());
    }

    @Test
    public void getInfoDescribesTheChannelAndRegisteringAgainReleasesTheOldHandles() throws Exception {
        JSONObject info = new JSONObject(UserSdk.getInfo());
        assertEquals("21", info.getString("channel"));
        assertEquals("JY", info.getString("pfName"));
        assertTrue(info.getBoolean("isSdkLogin") && info.getBoolean("isPayGold") && info.getBoolean("isCustomQuit"));
        assertFalse(info.getBoolean("isDebugMode"));

        // Registering a second set of handles must release each of the four registered in setUp.
        UserSdk.registerLuaFunc(21, 22, 23, 24);
        assertTrue(Cocos2dxLuaJavaBridge.released.containsAll(List.of(LOGIN, SWITCH, PAY, LOGOUT)));
    }

    @Test
    public void loginAnswersTheLoginHandle() throws Exception {
        JyEndpoints.Account account = JySignIn.account();
        JSONObject login = login(account);

        assertEquals(0, login.getInt("status"));
        // On this channel the login answer uses the channel token as both userId and token.
        assertEquals(account.token, login.getString("userId"));
        assertEquals(account.token, login.getString("token"));
        assertEquals("2001", login.getString("pgid"));
        assertEquals("3001", login.getString("ext_info"));
        assertEquals("21", login.getString("pf_channel"));
    }

    @Test
    public void initUserInfoThenSwitchAccountAnswersTheLoginHandleWithTheOtherPlayer() throws Exception {
        JyEndpoints.Account first = JySignIn.account();
        login(first);
        String userId = initUserInfo(first);
        assertEquals(userId, server.last(LW + "oauth/user").get("user_id"));
        // UserInfo keeps the user id without its first three characters; for example, an id of
        // 21_10001 would be kept as 10001.
        assertEquals(userId.substring(3), UserInfo.userId);

        JyEndpoints.Account second = JySignIn.account();
        // Cleared so the await below matches the second player's login rather than the first
        // answer still recorded.
        Cocos2dxLuaJavaBridge.calls.clear();
        UserSdk.switchAccount();
        JySignIn.signIn(game, second);
        Async.await(() -> Cocos2dxLuaJavaBridge.last(LOGIN) != null);
        assertEquals(second.token, new JSONObject(Cocos2dxLuaJavaBridge.last(LOGIN)).getString("userId"));
    }

    @Test
    public void roleOutChangesNothingAndQuitAsksTheChannelToExit() {
        // roleOut must show no dialog, while quit must show the channel's exit dialog and leave
        // the game running.
        UserSdk.roleOut();
        assertNull(ShadowDialog.getLatestDialog());
        UserSdk.quit();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void payGoldPlacesTheLwOrderThenTheChannels() throws Exception {
        JyEndpoints.Account account = JySignIn.account();
        login(account);
        String userId = initUserInfo(account);
        // The clock is moved forward so that this first payGold falls outside LWSDK.pay's
        // one-second window and is not dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        UserSdk.payGold(GOLD + "}");
        // The channel's own order is requested after the LW order, so waiting for it means both
        // requests are recorded.
        Async.await(() -> server.last("api.example/pay/pay") != null);

        SdkServer.Req order = server.last(LW + "pay/pay");
        assertEquals(userId, order.get("user_id"));
        assertEquals("1000", order.get("total_fee"));
        assertEquals("300", order.get("product_id"));
        assertEquals("http://pay.example/gm/order/gameOrder.action", order.get("notify_url"));
        assertEquals("21a6361538a586b26b4acb0559e6fdcb", server.last("api.example/pay/pay").get("app_order_id"));

        UserSdk.payGoods("{\"orderId\":\"o2\",\"price\":6.0,\"notifyUrl\":\"n\",\"ext\":\"e\",\"goodsId\":\"1\","
                + "\"goodsName\":\"60元宝\",\"userId\":\"6\",\"serverId\":\"8002\",\"serverName\":\"s\",\"playerId\":\"600\","
                + "\"playerName\":\"p\",\"playerLevel\":\"55\"}");
        // payGoods is checked only through its log line, which has to begin with the order id.
        assertTrue(ShadowLog.getLogsForTag("User").stream().anyMatch(l -> l.msg.startsWith("payGoods: orderId=o2")));

        // the LW server refuses the connection: the order fails and Lua's pay handle hears it
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("sdk.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The second payGold has to fall outside LWSDK.pay's one-second window, or it would be
        // dropped and the PAY handle would never be called.
        Thread.sleep(1100); // LWSDK.pay drops a second call within a second of the last
        UserSdk.payGold(GOLD + "}");
        Async.await(() -> Cocos2dxLuaJavaBridge.last(PAY) != null);
        assertEquals(UserSdkHelper.PAY_RESULT_FAIL, new JSONObject(Cocos2dxLuaJavaBridge.last(PAY)).getInt("status"));
    }

    @Test
    public void payGoldWithoutARequiredKeyStartsNoPayment() throws Exception {
        JyEndpoints.Account account = JySignIn.account();
        login(account);
        initUserInfo(account);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Only the vip key is removed; it is enough that no LW order is placed and no toast is
        // shown.
        UserSdk.payGold(GOLD.replace(",\"vip\":\"5\"", "") + "}");
        // Idling runs any work already posted before the absence of a request and a toast is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(server.last(LW + "pay/pay"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportsWithMillisecondTimesReachTheLwServerAndTheChannel() throws Exception {
        JyEndpoints.Account account = JySignIn.account();
        login(account);
        initUserInfo(account);
        // The count before the reports, so exactly three new channel log entries can be awaited.
        int logs = JyEndpoints.LOGS.size();
        UserSdk.notifyonServerPage(ROLE);
        UserSdk.notifyRoleCreatePage(ROLE);
        UserSdk.notifyCreateRole(ROLE);
        UserSdk.notifyEnterGame(ROLE);
        UserSdk.notifyLevelChange(ROLE);
        Async.await(() -> lwPaths().contains("user/roleUpdate") && JyEndpoints.LOGS.size() == logs + 3);

        // Five notify calls send only three role requests to LW: the server page and the role
        // creation page send nothing there.
        assertEquals(List.of("oauth/user", "user/roleCreate", "user/enterGame", "user/roleUpdate"), lwPaths());
        SdkServer.Req create = server.last(LW + "user/roleCreate");
        assertEquals("600", create.get("role_id"));
        assertEquals("女皇", create.get("guild"));
        // The currency string "6000" arrives as "6000.0", so it is turned into a number on its way
        // out.
        assertEquals("6000.0", create.get("money"));
        // The first of the three new channel logs is the create report, carrying role level 55
        // from ROLE.
        assertEquals("create", JyEndpoints.LOGS.get(logs).get("type"));
        assertEquals("55", JyEndpoints.LOGS.get(logs).get("role_lev"));
    }
}
