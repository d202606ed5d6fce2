/*
 * Checks LWSDK's rules for calls made before a user is known, and the channel lookup in
 * ProjectManager. An SdkServer runs for each test, and each setUp resets the channel state and
 * logs the LW SDK out. lwRequests counts what reached the LW host, so the tests can show that a
 * call sent nothing. Pay calls are spaced more than a second apart, either by the shadow clock or
 * by a real sleep, before they are made.
 */
package com.prinodor.lssuedsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prinodor.JySignIn;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.ProjectManager;
import com.prinodor.jiyouzhuanfusdklibrary.JYZFSDKProjectImpl;
import com.prinodor.norteria.YWSDKProjectImpl;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sdktest.Async;

/** The rules the LW SDK keeps before a user is known, and its channel lookup. */
@RunWith(RobolectricTestRunner.class)
public class LWSDKTest {
    /**
     * The same singleton in every test; setUp logs it out so no user id carries over.
     */
    private final LWSDK sdk = LWSDK.getInstance();
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        JySignIn.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.logout(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long lwRequests() {
        // Counts every request to the LW host, whatever its path.
        return server.requests.stream().filter(r -> r.host.equals("pub.sdk-host.example")).count();
    }

    private static GameRoleParams role(int type) {
        GameRoleParams role = new GameRoleParams();
        // The report type decides whether submitRoleInfo posts anything.
        role.setReportType(type);
        role.setRoleId("r7");
        role.setRoleName("hero");
        role.setRoleLevel("9");
        role.setServerId("s1");
        role.setServerName("one");
        // Creation and level-up times are longs in milliseconds.
        role.setRoleCreateTime(1444963727439L);
        role.setRoleUpLevelTime(1444963727439L);
        return role;
    }

    @Test
    public void projectManagerHoldsTheTwoChannelsAndNothingForOtherKeys() {
        assertTrue(ProjectManager.getInstance().getProject("jiyouzhufu") instanceof JYZFSDKProjectImpl);
        assertTrue(ProjectManager.getInstance().getProject("norteria") instanceof YWSDKProjectImpl);
        // Only the two registered keys resolve; other keys and null give null, not an exception.
        assertNull(ProjectManager.getInstance().getProject("xipu"));
        assertNull(ProjectManager.getInstance().getProject("nokey"));
        assertNull(ProjectManager.getInstance().getProject(null));
    }

    @Test
    public void switchAccountBeforeLoginOnlyToasts() {
        sdk.switchAccount(game);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No login screen is started when no user is logged in.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payBeforeInitUserInfoOnlyToasts() {
        List<String> results = new ArrayList<>();
        PayParams params = new PayParams();
        params.setGorder("o1");
        params.setMoney(600);
        // Advances the shadow clock so the pay is not dropped as too soon after an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        sdk.pay(game, params, new LWCallBackListener<Object>() {
            public void onSuccess(Object o) {
                results.add("ok");
            }

            public void onFailure(int code, String msg) {
                results.add(code + msg);
            }
        });
        // Runs pending main-thread work so the toast and any posted callbacks have run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未初始化用户信息", ShadowToast.getTextOfLatestToast());
        // Neither onSuccess nor onFailure is called; the toast is the only response.
        assertTrue(results.isEmpty());
        assertEquals(0, lwRequests());
    }

    @Test
    public void payTheLwServerRefusesFailsWithItsMessage() throws Exception {
        // Sets a known LW user, so pay goes on to the LW server.
        sdk.initUserInfo(game, "tok", "21_778", "hero");
        List<String> results = new ArrayList<>();
        PayParams params = new PayParams();
        params.setGorder("o2"); // no money: the LW server refuses the order
        Thread.sleep(1100); // LWSDK.pay drops a call within a second of the last
        sdk.pay(game, params, new LWCallBackListener<Object>() {
            public void onSuccess(Object o) {
                results.add("ok");
            }

            public void onFailure(int code, String msg) {
                results.add(code + msg);
            }
        });
        Async.await(() -> !results.isEmpty());
        // The failure arrives as its code and message joined: code 0 followed by the server's
        // text.
        assertEquals(List.of("0订单参数有误"), results);
    }

    @Test
    public void roleReportsReachTheLwServerOnlyForTypes3To5AfterInitUserInfo() {
        sdk.submitRoleInfo(game, role(3));
        // Before initUserInfo, a role report sends nothing.
        assertEquals(0, lwRequests());

        sdk.initUserInfo(game, "tok", "21_777", "hero");
        // initUserInfo itself causes the oauth/user request, which is the first of the two counted
        // below.
        Async.await(() -> server.last("pub.sdk-host.example/oauth/user") != null);
        sdk.submitRoleInfo(game, role(1));
        sdk.submitRoleInfo(game, role(2));
        sdk.submitRoleInfo(game, role(6));
        // Of types 1, 2, 6 and 5, only 5 is sent, as a roleUpdate.
        sdk.submitRoleInfo(game, role(5));
        Async.await(() -> server.last("pub.sdk-host.example/user/roleUpdate") != null);

        // Two requests in all: oauth/user from initUserInfo and roleUpdate for type 5.
        assertEquals(2, lwRequests());
        // The role report carries the id passed to initUserInfo, with its "21_" prefix still on.
        assertEquals("21_777", server.last("pub.sdk-host.example/user/roleUpdate").get("user_id"));
    }
}
