/*
 * Drives the Union SDK through the project named "norteria" in a Robolectric process. A new
 * SdkServer starts before each test and stops after it. The tests cover init, exit notices, what
 * follows a login, role and data reports, payment, order checks and crash handling. Init runs once
 * per process through initOnce, so all tests share its Activity and the SDK's static state, while
 * tests that read started activities build a fresh Activity of their own. A test changes a server
 * answer with route and reads requests back with last, keyed by host plus path, and Async.await
 * waits for work the SDK finishes later.
 */
package com.brivovex.sdk.union;

import static com.brivovex.sdk.union.UnionTestSupport.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.UnionTestSupport.Listener;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.LianlianWebviewActivity;
import com.brivovex.sdk.union.util.AppListUtil;
import com.brivovex.sdk.union.util.CrashHandler;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.baselibrary.project.ProjectManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;
import sdktest.Async;

/** The Union SDK's jobs as the LW SDK calls them (project "norteria"). */
@RunWith(RobolectricTestRunner.class)
public class UnionSDKTest {
    /**
     * Host prefixes for routes and recorded requests: H5 answers the user and oauth paths, and LOG
     * receives the Appdata reports.
     */
    private static final String H5 = "h5.sdkhost.example";
    private static final String LOG = "log.sdkhost.example";
    private SdkServer server;
    private Project project;

    @Before
    public void setUp() throws Exception {
        // A new server each time, stopped in tearDown, so a route set by one test does not answer
        // in the next.
        server = SdkServer.start();
        project = ProjectManager.getInstance().getProject("norteria");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initReadsTheServerAndReportsSuccess() {
        // Only the first caller in the process really runs init; any later test gets the same
        // Activity and the result recorded back then.
        Activity game = initOnce();
        assertEquals("初始化成功", UnionTestSupport.initResult);
        // page URLs from oauth/game-client-url, pay types (Toutiao on), SQLite store, exit notice
        assertTrue(COMMON_URL.URL_LOGIN.endsWith("?jh_app_id=yw_appkey_3001"));
        assertTrue(ThirdSdkInfo.TTinfo.isTtUp());
        assertTrue(game.getDatabasePath("yw_user.db").exists());
        SharedPreferences sp = game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // The exit notice lands after init has already reported, so the test waits for the stored
        // text before comparing it.
        Async.await(() -> sp.getString("exit_account", null) != null);
        assertEquals("客服QQ：800yw_appkey_3001", sp.getString("exit_account", null));
    }

    @Test
    public void exitNoticeWithoutAnImageIsKept() {
        Activity game = initOnce();
        // The exitNotice answer here has content with only exit_explain and no image field, and
        // the notice is then asked for directly.
        server.route(H5 + "/user/exitNotice", req -> SdkServer.obj("ret", 1, "content", SdkServer.obj("exit_explain", "无图公告")));
        SDKManager.getInstance().getExitNotice(game, "8005");
        SharedPreferences sp = game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // Passes only once the imageless text is stored; if such a notice were dropped, this wait
        // would never end.
        Async.await(() -> "无图公告".equals(sp.getString("exit_explain", null)));
    }

    @Test
    public void secondLoginWhileTheLoginPageIsUpOpensNoOtherPage() {
        initOnce();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // Both calls use action 33, the login call this test names, and the second comes
            // before the first page is closed.
            UnionSDK.getInstance().invokeAction(game, 33, null, new Callback());
            UnionSDK.getInstance().invokeAction(game, 33, null, new Callback());
            // started consumes intents as it scans them, so the first check takes the single login
            // page and the second finds nothing left.
            assertTrue(UnionTestSupport.started(game, WebActivityContainer.class) != null);
            assertNull(UnionTestSupport.started(game, WebActivityContainer.class));
        } finally {
            // The login-page flag is static, so it is cleared here to let later tests open that
            // page again.
            WebActivityContainer.setLoginUIStatus(false);
        }
    }

    @Test
    public void installedAppWithAStyledLabelIsListed() {
        Activity game = initOnce();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.styled";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The label is a SpannableString, not a String, so a listing that needs plain text must
        // convert it.
        app.applicationInfo.nonLocalizedLabel = new SpannableString("样式应用");
        shadowOf(game.getPackageManager()).installPackage(app);
        List<AppListUtil.AppInfo> apps = AppListUtil.queryFilterAppInfo(AppListUtil.FILTER_ALL_APP, game);
        // equals against a String only matches if getAppLabel returns the label as plain text.
        assertTrue(apps.stream().anyMatch(a -> "样式应用".equals(a.getAppLabel())));
    }

    /** What the web login leaves behind, then the game's initUserInfo. */
    private Activity logIn(String name, String uid) {
        Activity game = initOnce();
        UserInfo info = new UserInfo();
        info.setUserName(name);
        UserManager.getInstance().storeUserInfo(game, info, null);
        project.initUserInfo("token_" + uid, uid, name);
        return game;
    }

    private static Dialog awaitDialog() {
        // Waits until the newest dialog is on screen, because the anti-addiction check answers
        // after login returns.
        Async.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view where AlertDialog shows its message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void afterLoginExitNoticeAppLogAndAntiAddictionWarning() {
        // The server answers uid 8001 with level 2 and this text. The asserts below show that 2
        // gives a dialog that closes on its button and leaves the game running; the next test uses
        // 3.
        UnionEndpoints.setAntiAddiction("8001", 2, "已连续游戏3小时");
        Activity game = logIn("player8001", "8001");
        SharedPreferences sp = game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        // Login stores the uid under last_user, and the exit notice is then fetched for that
        // player.
        assertEquals("8001", sp.getString("last_user", null));
        Async.await(() -> "玩家8001，明天登录有礼".equals(sp.getString("exit_explain", null)));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("login account true")));

        AlertDialog dialog = (AlertDialog) awaitDialog();
        assertEquals("已连续游戏3小时", message(dialog));
        // The click dismisses through the main looper, so the looper is idled before checking that
        // the dialog is gone and the game is not finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing() && !game.isFinishing());
    }

    @Test
    public void antiAddictionStopShowsADialogThatCannotBeDismissed() {
        UnionEndpoints.setAntiAddiction("8002", 3, "未成年人今日游戏时间已用完");
        logIn("player8002", "8002");
        Dialog dialog = awaitDialog();
        assertEquals("未成年人今日游戏时间已用完", message(dialog));
        // With level 3 the back key leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updateRoleInfoReportsTheRole() {
        logIn("player8003", "8003");
        HashMap<String, Object> role = new HashMap<>();
        role.put("server_id", "s1");
        role.put("server_name", "一区");
        role.put("role_id", "r1");
        role.put("role_name", "剑客");
        // The level is an Integer here, and the request below must carry it as the text "12".
        role.put("level", 12);
        Callback ok = new Callback();
        UnionSDK.getInstance().updateRoleInfo(role, ok);
        assertEquals(0, (int) ok.await().code);
        SdkServer.Req req = server.last(H5 + "/user/roleUpdate");
        assertEquals("12", req.get("role_level"));
        // The token comes from initUserInfo in logIn.
        assertEquals("token_8003", req.get("access_token"));

        // The same map without role_id must be refused with a different code from the accepted
        // call.
        role.remove("role_id");
        Callback refused = new Callback();
        UnionSDK.getInstance().updateRoleInfo(role, refused);
        assertEquals(1, (int) refused.await().code);
    }

    @Test
    public void reportDataGoesToTheLogHost() {
        Activity game = logIn("player8004", "8004");
        HashMap<String, String> data = new HashMap<>();
        data.put("report_type", "4");
        data.put("role_id", "r4");
        project.reportData(game, data);
        // The map is reused with its type changed. Each type must reach its own Appdata path,
        // enterGame or roleCreateSuccess, and the wait needs both.
        data.put("report_type", "3");
        project.reportData(game, data);
        Async.await(() -> server.last(LOG + "/Appdata/enterGame") != null
                && server.last(LOG + "/Appdata/roleCreateSuccess") != null);
        SdkServer.Req req = server.last(LOG + "/Appdata/enterGame");
        assertEquals("r4", req.get("role_id"));
        // user_id comes from the login and appkey from init.
        assertEquals("8004", req.get("user_id"));
        assertEquals("yw_appkey_3001", req.get("appkey"));
    }

    @Test
    public void payOpensTheWebPayPage() {
        initOnce();
        // A fresh screen, so started sees only the intents this pay call makes and not those left
        // by init.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> order = new HashMap<>();
        order.put("product", "60元宝");
        order.put("product_id", "p60");
        order.put("total_fee", 600);
        Listener listener = new Listener();
        project.pay(game, order, listener);
        Intent page = UnionTestSupport.started(game, WebActivityContainer.class);
        assertEquals(37, page.getIntExtra("TYPE", 0));
        // PayManager keeps the order map as its basic params, and equals compares the entries.
        assertEquals(order, PayManager.getInstance().getBasicParams());
        // Feeding code 34 to the kept pay callback must make the LW listener fail with 114.
        PayManager.getInstance().getPayCallback().onFinished(34, new JSONObject());
        assertEquals(114, (int) listener.failure);
    }

    /**
     * onResume starts the order check; running main-looper tasks due within 1.1 s lets a delayed
     * check run before the callback is awaited.
     */
    private static void resume(Activity game, Callback result) {
        PayManager.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        result.await();
    }

    @Test
    public void paidOrderReportsSuccess() throws Exception {
        initOnce();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Callback result = new Callback();
        JSONObject params = new JSONObject().put("product", "60元宝").put("product_id", "p60").put("total_fee", 600);
        PayManager.getInstance().invokePay(game, 10, "alipay", params, result);
        List<Intent> cashier = new ArrayList<>();
        Async.await(() -> {
            Intent i = UnionTestSupport.started(game, LianlianWebviewActivity.class);
            // started consumes each intent it reads, so the cashier intent is saved when first
            // seen; add returns true, which also ends the wait.
            return i != null && cashier.add(i);
        });
        String tradeNo = JavaInterface.getTransactionId();
        assertEquals("https://pay.sdkhost.example/api/cashier/10", cashier.get(0).getStringExtra("PARAM_URL"));
        // The trade number read from JavaInterface and the order's total_fee of 600 make up the
        // posted form body.
        assertEquals("jh_trade_no=" + tradeNo + "&total_fee=600", cashier.get(0).getStringExtra("PARAMS"));
        // Opening the cashier does not answer the callback; only the check on resume does.
        assertNull(result.code);

        // The order is paid on the server before the screen returns, so the check finds it paid.
        UnionEndpoints.markPaid(tradeNo);
        resume(game, result);
        assertEquals(32, (int) result.code);
    }

    /** Orders 6元宝 by weixin from a new game screen and waits for the cashier page. */
    private Activity openCashier(Callback result) throws Exception {
        initOnce();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject params = new JSONObject().put("product", "6元宝").put("product_id", "p6").put("total_fee", 600);
        // Amount 6 and weixin, where paidOrderReportsSuccess uses 10 and alipay.
        PayManager.getInstance().invokePay(game, 6, "weixin", params, result);
        Async.await(() -> UnionTestSupport.started(game, LianlianWebviewActivity.class) != null);
        return game;
    }

    @Test
    public void unpaidOrderReportsFailure() throws Exception {
        Callback result = new Callback();
        Activity game = openCashier(result);
        // Nothing marks this order paid, so the check on resume gives a code different from the
        // paid one.
        resume(game, result);
        assertEquals(33, (int) result.code);
    }

    @Test
    public void failedOrderCheckIsReportedOnce() throws Exception {
        Callback result = new Callback();
        Activity game = openCashier(result);
        // Every backState request now throws, so the order check fails.
        server.route("union.sdkhost.example/api/backState", req -> {
            throw new IllegalStateException("down");
        });
        resume(game, result);
        assertEquals(37, (int) result.code);
        // A second resume after the failure must queue no further check; Duration.ZERO here means
        // no main-looper task is scheduled.
        PayManager.getInstance().onResume(game);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void crashHandlerReportsAndPassesTheCrashOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler goes in before initApplication, so the CrashHandler it installs has
        // a previous handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            project.initApplication(RuntimeEnvironment.getApplication());
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            IllegalStateException crash = new IllegalStateException("boom");
            // Called directly so the test thread keeps running: the crash must reach the recording
            // handler and be posted to the log host with its message.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn.get(0));
            assertTrue(server.last(LOG + "/Appdata/exception").get("exception").contains("boom"));
        } finally {
            // Restores the process-wide handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
