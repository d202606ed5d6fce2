/*
 * Runs JYGLogicImp, the JY SDK's entry point, against a local SdkServer under a JYGApplication,
 * which does the bootstrap checked first. Game calls are made on the singleton `jy`; every result
 * it delivers lands in `results` through `cb`. Login screens are played by Screen plus presenters
 * built in each test. setUp logs everyone out, since the managers and configs are process-wide and
 * outlive each test. Asynchronous work is awaited by polling the server's request log, the results
 * list or OkHttp's dispatcher. Timers such as the init retry and the SMS countdown run by moving
 * the main looper's clock.
 */
package com.galmeren.jygeneralimp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;
import com.galmeren.jysdklib.report.CrashHandler;
import com.galmeren.jysdklib.report.ReportManager;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;
import com.galmeren.jysdklib.ui.JYSdkBindActivity;
import com.galmeren.jysdklib.ui.SdkLoginActivity;
import com.galmeren.toutiaopluginlib.openapi.ToutiaoStatistic;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cc.dkmproxy.framework.utils.x;
import cc.dkmpsdk.dkm.DKMSDK;
import okhttp3.Dispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.JyEndpoints;
import sdkserver.JyEndpoints.Account;
import sdkserver.SdkServer;
import sdktest.Async;

/** The JY SDK's API as GalmerenModel calls it (JYGLogicImp), against the stand-in JY server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JYGApplication.class)
public class JYGLogicImpTest {
    /**
     * Host and path prefix; count compares it, plus the endpoint name, against each request's host
     * + "/" + path.
     */
    private static final String HOST = "sdk.jyhost.example/sdk/";
    /**
     * Shared across tests in the run so that every generated name and phone differs.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private SdkServer server;
    private Activity game;
    private final JYGLogicImp jy = JYGLogicImp.getInstance();
    /** what the game's callback received: {code, model}. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Records each callback as {code, model} in arrival order; tests read results.get(0) for the
     * first one.
     */
    private final JYGCallback<Object> cb = (code, model) -> results.add(new Object[] {code, model});
    /** plays the login screen's part. */
    private final Screen screen = new Screen();

    /**
     * Stands in for both the login view and the code view, turning each call into a short string
     * in `events`; showAppInfo is ignored.
     */
    static class Screen implements MVPLoginView, VerificationCodeView {
        final List<String> events = new ArrayList<>();

        public void showAppInfo(String a, String b) {
        }

        public void loginSuccess(String code, String msg) {
            events.add("loginSuccess " + code);
        }

        public void loginFailed(String code, String msg) {
            events.add("loginFailed " + code + " " + msg);
        }

        public void getCodeSuccess(String code, String msg) {
            events.add("codeSent");
        }

        public void getCodeFailed(String code, String msg) {
            events.add("codeFailed " + msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // a fresh process: nobody logged in yet
        UserAccountManager.getInstance().exit();
        JYSDKConfig.getInstance().exit();
        // A new game activity per test, so nextStarted only sees what this test started.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Example: fresh("tok") gives "tok3_4217" for counter 3 and a nanoTime ending in 4217; the
     * counter keeps names apart within a run.
     */
    private static String fresh(String prefix) {
        return prefix + SEQ.incrementAndGet() + "_" + System.nanoTime() % 100000;
    }

    private int count(String path) {
        // A request at host sdk.jyhost.example with path sdk/init is counted by count("init").
        return (int) server.requests.stream().filter(r -> (r.host + "/" + r.path).equals(HOST + path)).count();
    }

    /**
     * Polls until OkHttp has no running or queued calls, so a test can then assert that something
     * did not happen.
     */
    private static void awaitIdleNetwork() {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        Async.await(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
    }

    /**
     * Requires a success code at index i; the model is a JSON string whose "data" object holds the
     * login fields.
     */
    private JSONObject loginData(int i) throws Exception {
        assertEquals(0, results.get(i)[0]);
        return new JSONObject((String) results.get(i)[1]).getJSONObject("data");
    }

    /** A user saved by an earlier session logs in by token. */
    private Account loginSaved() {
        // Creates the account on the server, then saves it locally as the last login user with its
        // sdkToken, so login takes the token path.
        String name = fresh("tok");
        Account a = JyEndpoints.account(name, "pw12345", "");
        LocalDataStore.updateLastLoginUser(new UserData(a.uid, name, name, "", "", "0", "", a.sdkToken, "", "", "", "", "", true));
        jy.login(game, cb);
        Async.await(() -> !results.isEmpty());
        return a;
    }

    private String nextStarted() {
        // Pops the next recorded start, so consecutive calls return later starts, and null once
        // none are left.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bootstrapLoadsConfigPluginAndFloatView() {
        // These values were all set up by JYGApplication before any test code ran.
        assertTrue(jy.getSdkLogic() instanceof JYPluginLogic);
        assertEquals("1001", JYSDKConfig.AK_CHANNEL_ID);
        assertSame(RuntimeEnvironment.getApplication(), x.app());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(FloatingView.get().getView());
    }

    @Test
    public void initCallsBackWithServerJsonAndLoadsStatistics() throws Exception {
        jy.init(game, cb);
        Async.await(() -> !results.isEmpty());

        assertEquals(0, results.get(0)[0]);
        assertEquals(1, new JSONObject((String) results.get(0)[1]).getInt("state"));
        // On the first init the request says install=1; the flag is then stored as "0", read here
        // with "1" as the default so only a write can pass.
        assertEquals("1", server.last(HOST + "init").get("install"));
        assertEquals("0", SPDataUtils.getInstance().getString(SPDataUtils.IS_SDK_FIRST_INSTALL, "1"));
        assertTrue(StaPublic.getInstance().StaList.get(0) instanceof ToutiaoStatistic);
        // The statistics plugin's logging includes the configured channel 1001.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains(" channel 1001 ")));
        // The bind-phone setting arrives from the server after init's callback, so it is awaited
        // separately.
        Async.await(() -> GlobalVariable.getInstance().getIsShowBindPhone() == 1);
    }

    @Test
    public void failedInitRetriesEverySecond() throws Exception {
        String key = LoadConfig.JY_GAME_KEY;
        // A wrong game key makes the server reject init; the key is static, so finally restores it
        // for other tests.
        LoadConfig.JY_GAME_KEY = "not the game key";
        try {
            jy.init(game, cb);
            Async.await(() -> count("init") == 1);
            // Waits until the failed request is fully handled before restoring the key, so the
            // first try surely used the wrong one.
            awaitIdleNetwork();
            LoadConfig.JY_GAME_KEY = key;
            // A failed init gives the game no callback at all.
            assertTrue(results.isEmpty());

            // Moving the clock one second fires the retry, which now uses the right key and
            // succeeds on the second request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Async.await(() -> !results.isEmpty());
            assertEquals(0, results.get(0)[0]);
            assertEquals(2, count("init"));
        } finally {
            LoadConfig.JY_GAME_KEY = key;
        }
    }

    @Test
    public void loginWithSavedUserUsesItsToken() throws Exception {
        Account a = loginSaved();

        // Login with a saved user sends its stored sdk_token to token_login and returns the
        // server's token.
        assertEquals(a.sdkToken, server.last(HOST + "token_login").get("sdk_token"));
        assertEquals(a.token, loginData(0).getString("token"));
        assertEquals(a.uid, UserAccountManager.sUid);
        assertTrue(JYSDKConfig.isLogin);
        // After login the float view is attached to the game's content frame.
        assertSame(game.findViewById(android.R.id.content), FloatingView.get().getView().getParent());
    }

    @Test
    public void loginWithoutSavedUserOpensLoginScreen() {
        // With no saved user, login only starts SdkLoginActivity; the result comes later from the
        // screen.
        jy.login(game, cb);
        assertEquals(SdkLoginActivity.class.getName(), nextStarted());
        assertTrue(results.isEmpty());
    }

    @Test
    public void accountLoginFromLoginScreen() throws Exception {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", "13800000001");
        // jy.login is called first so the login screen's success reaches `cb`.
        jy.login(game, cb);
        LoginPresenterImp login = new LoginPresenterImp();
        login.attachView(screen);
        login.login(new JYSdkLoginRequestData().setUserName(a.username).setPassWord("secret1"), game);
        Async.await(() -> !results.isEmpty());

        assertEquals(a.token, loginData(0).getString("token"));
        assertEquals(a.uid, LocalDataStore.getLastLoginUser().getUid());
        assertEquals("[loginSuccess 登录成功]", screen.events.toString());
    }

    @Test
    public void guestLoginPromptsBindOncePerDay() throws Exception {
        jy.login(game, cb);
        // Drops the login screen's start, so the next nextStarted sees only what the guest login
        // starts.
        nextStarted();
        LoginPresenterImp login = new LoginPresenterImp();
        login.guestLogin(game);
        Async.await(() -> !UserAccountManager.sUid.isEmpty());

        // an unbound guest is asked to bind a phone first; the bind screen delivers the result
        assertEquals("5", UserAccountManager.user_type);
        assertEquals(JYSdkBindActivity.class.getName(), nextStarted());
        assertTrue(results.isEmpty());

        // A second guest login returns the same uid straight to the game without starting the bind
        // screen again.
        String uid = UserAccountManager.sUid;
        login.guestLogin(game);
        Async.await(() -> !results.isEmpty());
        assertEquals(uid, loginData(0).getString("user_id"));
        assertNull(nextStarted());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        // Example: counter 5 gives 5 * 7919 = 39595, padded to "00039595", so the phone is
        // "13900039595".
        String phone = "139" + String.format("%08d", SEQ.incrementAndGet() * 7919 % 100000000);
        jy.login(game, cb);
        LoginPresenterImp login = new LoginPresenterImp();
        VerificationCodePresenterImp sms = new VerificationCodePresenterImp();
        sms.attachView(screen);
        TextView getCode = new TextView(game);
        getCode.setText("获取验证码");

        sms.getCode(getCode, phone, "general", game);
        Async.await(() -> screen.events.contains("codeSent"));
        assertEquals("general", server.last(HOST + "send_code").get("type"));
        // While the code is pending the button is disabled and shows a countdown whose text ends
        // in "s".
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));

        // Logs in with the code the server issued for this phone.
        login.loginV4(phone, JyEndpoints.smsCode(phone), game);
        Async.await(() -> !results.isEmpty());
        assertEquals(phone, loginData(0).getString("phone"));
        assertEquals(phone, LocalDataStore.getLastLoginPhoneNum());

        // After 61 seconds the countdown is over, so the button is enabled again with its first
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void accountExistsCheck() {
        Account a = JyEndpoints.account(fresh("chk"), "secret1", "");
        LoginPresenterImp login = new LoginPresenterImp();
        login.attachView(screen);
        // An existing name reports through loginFailed, a free one through loginSuccess; each is
        // awaited by the event count.
        login.checkPlatformUserExists(a.username, game);
        Async.await(() -> screen.events.size() == 1);
        login.checkPlatformUserExists(fresh("free"), game);
        Async.await(() -> screen.events.size() == 2);

        assertEquals("loginFailed 账号存在，失败 账号已存在", screen.events.get(0));
        assertEquals("loginSuccess 账号可用，成功", screen.events.get(1));
    }

    @Test
    public void wrongCredentialsFailLogin() {
        Account a = JyEndpoints.account(fresh("bad"), "secret1", "13700000002");
        LoginPresenterImp login = new LoginPresenterImp();
        login.attachView(screen);
        jy.login(game, cb);
        // Drops the login screen's start so the stale-token check below sees only later starts.
        nextStarted();

        login.login(new JYSdkLoginRequestData().setUserName(a.username).setPassWord("secret2"), game);
        Async.await(() -> screen.events.size() == 1);
        // "000000" is a code the server did not issue for this phone.
        login.loginV4(a.phone, "000000", game);
        Async.await(() -> screen.events.size() == 2);
        assertEquals("loginFailed 登录失败 账号或密码错误", screen.events.get(0));
        assertEquals("loginFailed 登录失败 验证码错误", screen.events.get(1));

        // a saved user whose token the server no longer takes goes back to the login screen
        LocalDataStore.updateLastLoginUser(new UserData(a.uid, a.username, a.username, "", "", "0", "", "stale", "", "", "", "", "", true));
        jy.login(game, cb);
        // Waits for the token request and then for OkHttp to go idle, so the screen start and
        // empty results are checked after the rejection is handled.
        Async.await(() -> count("token_login") == 1);
        awaitIdleNetwork();
        assertEquals(SdkLoginActivity.class.getName(), nextStarted());
        assertTrue(results.isEmpty());
    }

    @Test
    public void userDataTimeReadsAsText() {
        // A null time reads back as "0"; setTime's value reads back as text from getUnixTime.
        UserData user = new UserData("1", "n", "n", "", "", "0", "", "t", "", null, "", "", "", true);
        assertEquals("0", user.getTime());
        user.setTime(1700000000);
        assertEquals("1700000000", user.getUnixTime());
    }

    @Test
    public void logoutClearsUserAndCallsBack() {
        loginSaved();
        results.clear();
        // Logout calls back before returning, so results are read without waiting.
        jy.logout(game, cb);

        assertEquals(0, results.get(0)[0]);
        assertEquals("{\"state\":1}", results.get(0)[1]);
        assertEquals("", UserAccountManager.sUid);
        assertEquals("", LocalDataStore.getLastLoginUser().getUid());
        assertFalse(JYSDKConfig.isLogin);
    }

    @Test
    public void pointReportPostsJson() {
        ReportManager.pointReport(game, "user_center", null, "info", "打开用户中心");
        // The report is posted asynchronously, so its record on the server is awaited first.
        Async.await(() -> server.last(HOST + "point_report") != null);

        SdkServer.Req req = server.last(HOST + "point_report");
        assertEquals("user_center", req.json.get("event"));
        assertEquals("android", req.json.get("os"));
        assertEquals("1.0.0", req.json.get("ver"));
        assertEquals("1001", req.json.get("game_id"));
        // The report body has no "tag" key.
        assertFalse(req.json.containsKey("tag"));
    }

    /**
     * Builds a fixed 6.0 order for product gem60; only the CP bill varies per call.
     */
    private JYPayParam order(String cpBill) {
        JYPayParam p = new JYPayParam();
        p.setCpBill(cpBill);
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductDesc("60 gems");
        p.setPrice(6.0f);
        p.setRoleId("r1");
        p.setServerId("s1");
        return p;
    }

    private boolean purchaseLogged() {
        // A completed purchase shows up as an AppLog line starting with "purchase gem60".
        return ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("purchase gem60"));
    }

    @Test
    public void payStaysUnpaidUntilMarkedPaidThenPromptsGuestBind() {
        jy.init(game, cb);
        // init is awaited until the bind-phone setting is 1, which the guest bind prompt after
        // payment relies on.
        Async.await(() -> GlobalVariable.getInstance().getIsShowBindPhone() == 1);
        jy.login(game, cb);
        new LoginPresenterImp().guestLogin(game);
        Async.await(() -> !UserAccountManager.sUid.isEmpty());

        jy.pay(game, order(fresh("bill")));
        // While the pay screen is up the float view is not on the game's content frame.
        assertNotSame(game.findViewById(android.R.id.content), FloatingView.get().getView().getParent());
        ShadowLooper.idleMainLooper();
        // the pay screen closed (DKM callback()): the float view is back on the game
        assertSame(game.findViewById(android.R.id.content), FloatingView.get().getView().getParent());
        // A bill not marked paid logs no purchase and shows no dialog.
        assertFalse(purchaseLogged());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String bill = fresh("bill");
        // markPaid makes the DKM side report this bill as paid.
        DKMSDK.markPaid(bill);
        jy.pay(game, order(bill));
        ShadowLooper.idleMainLooper();
        // A paid order logs the purchase, and a guest then gets the bind-phone prompt.
        assertTrue(purchaseLogged());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了您的账号安全，请绑定手机", shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void roleReportsReachLogEndpoint() {
        Account a = loginSaved();
        JYRoleParam role = new JYRoleParam();
        role.setRoleId("r9");
        role.setRoleName("hero");
        role.setRoleLevel(1);
        role.setServerId("s1");
        role.setServerName("one");
        jy.createRole(game, role);
        jy.enterGame(game, role);
        role.setRoleLevel(2);
        jy.roleUpLevel(game, role);
        // Each of create, enter and level-up posts one request to the log endpoint; the test waits
        // for all three.
        Async.await(() -> count("log") == 3);

        Set<String> types = new HashSet<>();
        for (SdkServer.Req r : server.requests) {
            // path here is "sdk/log", the same endpoint count("log") matches with the host.
            if (r.path.equals("sdk/log")) {
                types.add(r.get("type"));
                assertEquals(a.uid, r.get("user_id"));
                assertEquals(a.username, r.get("user_name"));
                assertEquals("hero", r.get("role_name"));
            }
        }
        assertEquals(Set.of("create", "enter", "levelup"), types);
        // The role passed last to enterGame is kept in JYSDKConfig.onEnterRoleInfo.
        assertSame(role, JYSDKConfig.onEnterRoleInfo);
    }

    @Test
    public void roleReportSkippedWithoutUser() {
        // Logout with a null callback leaves no user, so createRole has no one to report for.
        jy.logout(game, null);
        JYRoleParam role = new JYRoleParam();
        role.setRoleName("hero");
        jy.createRole(game, role);
        // Waits for OkHttp to go idle so a late log request would have shown up in the count.
        awaitIdleNetwork();

        assertEquals(0, count("log"));
        // The role is still stored even though nothing was posted.
        assertSame(role, JYSDKConfig.onCreateRoleInfo);
    }

    @Test
    public void backShowsExitDialog() {
        // onBackPressed returns false and shows the exit dialog instead of handling Back another
        // way.
        assertFalse(jy.onBackPressed(game));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());

        // The negative button closes the dialog and leaves the game running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
    }
}
