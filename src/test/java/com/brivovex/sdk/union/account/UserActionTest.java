/*
 * Tests UserAction's account calls: sign-up, login, quick sign-up, phone binding, SMS codes and
 * password changes. It also covers third-party account mapping, the account list adapter and
 * stored accounts. Each test gets a fresh SdkServer and the shared init from initOnce. The helpers
 * pass passwords through generatePassword before sending, while some tests send a password the
 * server handed back unchanged. Results arrive through Callback, whose await waits until a code is
 * set, and several tests check that secrets from the server appear in no log line.
 */
package com.brivovex.sdk.union.account;

import static com.brivovex.sdk.union.UnionTestSupport.initOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.adapter.UserInfoItemAdapter;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The account backend the Union SDK's screens and pages call, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserActionTest {
    /**
     * UserAction is a single shared instance, so every test talks through the same object.
     */
    private final UserAction action = UserAction.getInstance();
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Runs before each test, but only the first in the process does the real init.
        initOnce();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Callback signUp(String name, String password) {
        Callback cb = new Callback();
        action.signUp(name, action.generatePassword(password), cb);
        return cb.await();
    }

    private Callback login(String name, String password) {
        Callback cb = new Callback();
        action.login(name, action.generatePassword(password), cb);
        return cb.await();
    }

    private String smsCode(String tel, String type) throws Exception {
        Callback cb = new Callback();
        action.requestSMSCode(tel, type, cb);
        // The server must answer 22 and return the code in sms_code, which the test then feeds
        // back in.
        assertEquals(22, (int) cb.await().code);
        return cb.result.getString("sms_code");
    }

    /** Whether no log line holds the secret. */
    private static boolean notLogged(String secret) {
        // ShadowLog holds every line logged in the test, so this covers all tags.
        return ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(secret));
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        Callback signUp = signUp("hero7001", "secret01");
        assertEquals(10, (int) signUp.code);
        assertTrue(signUp.result.getString("uid").length() > 0);
        Callback login = login("hero7001", "secret01");
        assertEquals(0, (int) login.code);
        assertTrue(login.result instanceof UserInfo);
        assertEquals("hero7001", login.result.getString("user_name"));
        assertTrue(login.result.getString("authorize_code").length() > 0);
        // The authorize code returned by login must not show up in any log line.
        assertTrue(notLogged(login.result.getString("authorize_code")));
    }

    @Test
    public void quickSignUpGivesAnAccountThatLogsIn() throws Exception {
        Callback quick = new Callback();
        action.getQuickSignUpInfo(quick);
        assertEquals(10, (int) quick.await().code);
        assertTrue(notLogged(quick.result.getString("password")));
        Callback login = new Callback();
        action.login(quick.result.getString("user_name"), quick.result.getString("password"), login);
        assertEquals(0, (int) login.await().code);
    }

    @Test
    public void bindPhoneThenResetThePasswordBySms() throws Exception {
        signUp("hero7002", "secret02");
        Callback bound = new Callback();
        action.bindTel("hero7002", "13800007002", smsCode("13800007002", "bind"), bound);
        assertEquals(32, (int) bound.await().code);
        Callback check = new Callback();
        action.checkBoundPhone("hero7002", check);
        // After binding, the check on the account gives a different code from the bind.
        assertEquals(35, (int) check.await().code);

        // A fresh code of type "reset" for the phone just bound is used both to validate and to
        // reset.
        String code = smsCode("13800007002", "reset");
        Callback valid = new Callback();
        action.validateSMSCode("13800007002", code, valid);
        assertEquals(24, (int) valid.await().code);
        Callback reset = new Callback();
        action.resetPassword("13800007002", code, action.generatePassword("newpass02"), reset);
        assertEquals(26, (int) reset.await().code);
        // Login with the old password now fails and the new one works.
        assertEquals(1, (int) login("hero7002", "secret02").code);
        assertEquals(0, (int) login("hero7002", "newpass02").code);
    }

    @Test
    public void changePasswordWithTheCurrentOne() {
        signUp("hero7003", "secret03");
        Callback changed = new Callback();
        action.unionResetPassword("hero7003", action.generatePassword("secret03"), action.generatePassword("newpass03"), changed);
        assertEquals(26, (int) changed.await().code);
        assertEquals(0, (int) login("hero7003", "newpass03").code);

        Callback wrong = new Callback();
        // The old password no longer matches after the first change, so this attempt is refused
        // with 25.
        action.unionResetPassword("hero7003", action.generatePassword("secret03"), action.generatePassword("other003"), wrong);
        assertEquals(25, (int) wrong.await().code);
    }

    @Test
    public void badSmsCodeIsRefused() throws Exception {
        signUp("hero7004", "secret04");
        String code = smsCode("13800007004", "bind");
        // Chooses six digits that surely differ from the issued code, whatever the server sent.
        String bad = code.equals("000000") ? "111111" : "000000";
        Callback valid = new Callback();
        action.validateSMSCode("13800007004", bad, valid);
        assertEquals(23, (int) valid.await().code);
        Callback bound = new Callback();
        action.bindTel("hero7004", "13800007004", bad, bound);
        assertEquals(33, (int) bound.await().code);
        Callback reset = new Callback();
        // The bind above failed, so a reset code for this phone is refused.
        action.requestSMSCode("13800007004", "reset", reset);
        assertEquals(21, (int) reset.await().code);
    }

    @Test
    public void signUpOfATakenNameIsRefused() throws Exception {
        signUp("hero7005", "secret05");
        Callback again = signUp("hero7005", "another5");
        // A second sign-up with a taken name gives 11 and the server's message in msg.
        assertEquals(11, (int) again.code);
        assertEquals("用户名已存在", again.result.getString("msg"));
    }

    @Test
    public void thirdSdkAccountMapsToAnAccountThatLogsIn() throws Exception {
        Callback mapped = new Callback();
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(initOnce(), "openid7008", mapped, "third_app");
        assertEquals(229, (int) mapped.await().code);
        String password = mapped.result.getString("origncv");
        // The map result carries the password twice: origncv as given, and pass, which must equal
        // generatePassword of it.
        assertEquals(action.generatePassword(password), mapped.result.getString("pass"));
        Callback login = new Callback();
        // Login is sent origncv unchanged, without generatePassword.
        action.login(mapped.result.getString("user_name"), password, login);
        assertEquals(0, (int) login.await().code);
    }

    @Test
    public void undecodableThirdSdkPasswordFailsTheLogin() {
        // The answer gives a name and a v_n value the SDK cannot decode, so mapping must fail with
        // 447 instead of producing an account.
        server.route("h5.sdkhost.example/oauth/thirdSdkMapUser", req -> SdkServer.obj("ret", 1,
                "content", SdkServer.obj("a_n", "third7009", "v_n", "bm90ZGVz")));
        Callback mapped = new Callback();
        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(initOnce(), "openid7009", mapped, "third_app");
        assertEquals(447, (int) mapped.await().code);
    }

    @Test
    public void accountListShrinksWithItsData() {
        List<Map<String, Object>> accounts = new ArrayList<>(List.of(new HashMap<>(), new HashMap<>()));
        UserInfoItemAdapter adapter = new UserInfoItemAdapter(initOnce(), accounts);
        // updateData is static and takes a one-item sublist; the adapter built over two items must
        // then report one.
        UserInfoItemAdapter.updateData(accounts.subList(0, 1));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void storedAccountsComeBackNewestFirst() {
        Activity game = initOnce();
        for (String name : new String[] {"hero7006", "hero7007"}) {
            UserInfo info = new UserInfo();
            info.setUserName(name);
            info.setPassword(action.generatePassword(name));
            // The third argument is each account's name, and it comes back below as normalPass.
            UserManager.getInstance().storeUserInfo(game, info, name);
        }
        // The last stored account, hero7007, comes back first, and it also becomes UserManager's
        // current user.
        Bundle last = UserManager.getInstance().getStoredUSerInfo(game);
        assertEquals("hero7007", last.getString("user_name"));
        assertEquals("hero7007", last.getString("normalPass"));
        assertEquals("hero7007", UserManager.getInstance().getUserInfo().getUserName());
    }
}
