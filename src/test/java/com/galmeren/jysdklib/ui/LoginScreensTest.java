/*
 * Tests for the login screen, the saved-accounts dropdown, password reset by SMS, quick register,
 * the user agreement page and the main choices screen. Accounts are created directly on the server
 * with JyEndpoints.account, and then the screens are driven through the base helpers. The checks
 * compare the callback results, the toasts, and the server's accounts with their md5 passwords, as
 * well as the locally saved users and the shared-storage file. A field check that fails on the
 * device is shown by its toast and by the absence of any login request on the server.
 */
package com.galmeren.jysdklib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.galmeren.jysdklib.tools.Base64;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.datastore.LocalDataStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import sdkserver.JyEndpoints;
import sdkserver.JyEndpoints.Account;
import sdkserver.SdkServer;
import sdktest.Async;

/** Login, saved accounts, find password, register and the user agreement. */
public class LoginScreensTest extends JyScreenTestBase {

    @Test
    public void accountLoginReachesTheGame() throws Exception {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", freshPhone());
        SdkLoginActivity screen = loginScreen();
        login(screen, a.username, "secret1");
        // The login answer arrives asynchronously, so the test waits for the callback.
        Async.await(() -> !results.isEmpty());

        // The token in the callback data must equal the one the server holds for this account.
        assertEquals(a.token, loginData(0).getString("token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginChecksItsFieldsAndTheServersAnswer() {
        Account a = JyEndpoints.account(fresh("acc"), "secret1", freshPhone());
        SdkLoginActivity screen = loginScreen();
        // Both fields are empty here, which gives the input toast.
        click(screen, "btn_account_login");
        awaitToast("请检查帐号/密码输入");
        // "abc" is too short, so it is rejected on the device, and the null check below shows no
        // login request was sent.
        login(screen, "abc", "secret1");
        awaitToast("帐号/密码长度格式错误");
        assertNull(server.last(HOST + "login"));

        // This wrong password does reach the server; the refusal only shows a toast, the game gets
        // nothing and the screen stays open.
        login(screen, a.username, "wrong12");
        awaitToast("账号或密码错误");
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void loginTakesTheShortestPasswordAndLongestName() throws Exception {
        // The name is padded with zeros and cut to 20 characters, and the password has 4
        // characters; the test expects login to accept both.
        Account a = JyEndpoints.account((fresh("acc") + "00000000000000000000").substring(0, 20), "pw12", freshPhone());
        login(loginScreen(), a.username, "pw12");
        Async.await(() -> !results.isEmpty());
        assertEquals(a.uid, loginData(0).getString("user_id"));
    }

    @Test
    public void savedPasswordStaysOffSharedStorage() throws Exception {
        // Marks external storage as mounted so the SDK writes its shared data file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Account a = JyEndpoints.account(fresh("acc"), "secret1", freshPhone());
        login(loginScreen(), a.username, "secret1");
        Async.await(() -> !results.isEmpty());
        File shared = new File(Environment.getExternalStorageDirectory(), "jygame/config/jydata.txt");
        // The file holds Base64 text; after decoding it must name the user without containing the
        // password.
        String saved = new String(Base64.decode(new String(Files.readAllBytes(shared.toPath()))));
        assertTrue(saved.contains(a.username));
        assertFalse(saved.contains("secret1"));
        jy.logout(game, cb);
        // After logout the login screen still fills in the password, so it is kept somewhere other
        // than the shared file.
        assertEquals("secret1", text(loginScreen(), "edt_loginpassword"));
    }

    @Test
    public void savedAccountsDropdownListsEarlierLoginsAndDeletesOne() throws Exception {
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Account a = JyEndpoints.account(fresh("acc"), "secret" + i, freshPhone());
            accounts.add(a);
            login(loginScreen(), a.username, "secret" + i);
            // Each login and each logout adds one result, so after the second login the count is
            // 2*2-1 = 3.
            Async.await(() -> results.size() == 2 * accounts.size() - 1);
            jy.logout(game, cb);
        }
        SdkLoginActivity screen = loginScreen();
        AutoCompleteTextView names = v(screen, "repeateMode");
        ListAdapter adapter = names.getAdapter();
        assertEquals(2, adapter.getCount());
        // The most recent login is prefilled, with its password.
        assertEquals(accounts.get(1).username, names.getText().toString());
        assertEquals("secret1", text(screen, "edt_loginpassword"));

        // The adapter's order is not assumed, so the test finds the row of the first account.
        int first = adapter.getItem(0).equals(accounts.get(0).username) ? 0 : 1;
        // The row is built with a null convertView; clicking it fills in both the name and the
        // password.
        View row = adapter.getView(first, null, new FrameLayout(screen));
        assertTrue(row.performClick());
        assertEquals(accounts.get(0).username, names.getText().toString());
        assertEquals("secret0", text(screen, "edt_loginpassword"));

        // The row's delete button removes that saved user, leaves the other one and clears the
        // name field.
        row.findViewById(ResourcesUtil.getIdId(screen, "delLocalUsername")).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals(accounts.get(1).username, LocalDataStore.getAllLocalUsers().get(0).get("username"));
        assertEquals(1, LocalDataStore.getAllLocalUsers().size());
        assertEquals("", names.getText().toString());
    }

    @Test
    public void forgetPasswordResetsItBySmsAndReturnsToLoginWithTheAccount() throws Exception {
        String phone = freshPhone();
        Account a = JyEndpoints.account(fresh("acc"), "secret1", phone);
        SdkLoginActivity screen = loginScreen();
        click(screen, "forget_password");
        JYSdkEditPasswordActivity reset = next(screen, JYSdkEditPasswordActivity.class);
        assertEquals("忘记密码", text(reset, "title"));

        String code = smsCode(reset, phone, "editpwd");
        // Types a six-digit code that is sure to differ from the real one.
        type(reset, "edt_code", code.equals("111111") ? "222222" : "111111");
        type(reset, "edt_password", "newpass1");
        click(reset, "btn_find_passwd");
        awaitToast("验证码错误");
        // A wrong code leaves the server password as md5("secret1").
        assertEquals(SdkServer.md5("secret1"), a.password);

        code = smsCode(reset, phone, "editpwd");
        type(reset, "edt_code", code);
        click(reset, "btn_find_passwd");
        // The reset screen finishes asynchronously, then opens login with the phone and the new
        // password filled in.
        Async.await(reset::isFinishing);
        assertEquals(SdkServer.md5("newpass1"), a.password);
        SdkLoginActivity back = next(reset, SdkLoginActivity.class);
        assertEquals(phone, text(back, "repeateMode"));
        assertEquals("newpass1", text(back, "edt_loginpassword"));
        click(back, "btn_account_login");
        Async.await(() -> !results.isEmpty());
        assertEquals(a.uid, loginData(0).getString("user_id"));
    }

    @Test
    public void registerMakesTheOfferedAccountAndLogsIn() throws Exception {
        SdkLoginActivity screen = loginScreen();
        click(screen, "switch_fast_register");
        SdkRegistActivity register = next(screen, SdkRegistActivity.class);
        // The register screen fills edt_account with an offered name asynchronously.
        Async.await(() -> !text(register, "edt_account").isEmpty());
        String name = text(register, "edt_account");
        click(register, "btn_regist");
        Async.await(() -> !results.isEmpty());

        assertEquals(name, loginData(0).getString("username"));
        assertEquals(loginData(0).getString("user_id"), JyEndpoints.ACCOUNTS.get(name).uid);
        // The server stores the md5 of the password shown in edt_password.
        assertEquals(SdkServer.md5(text(register, "edt_password")), JyEndpoints.ACCOUNTS.get(name).password);
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRefusesShortOrTakenNames() {
        // An empty phone is enough here, because only the name matters.
        Account taken = JyEndpoints.account(fresh("acc"), "secret1", "");
        SdkLoginActivity screen = loginScreen();
        click(screen, "switch_fast_register");
        SdkRegistActivity register = next(screen, SdkRegistActivity.class);
        Async.await(() -> !text(register, "edt_account").isEmpty());
        // Keeps the offered name but gives a 3-character password, which is rejected before any
        // request.
        type(register, "edt_password", "abc");
        click(register, "btn_regist");
        awaitToast("帐号/密码长度格式错误");

        // The taken name reaches the server, which refuses it; no result is delivered and the old
        // password is kept.
        type(register, "edt_account", taken.username);
        type(register, "edt_password", "secret2");
        click(register, "btn_regist");
        awaitToast("账号已存在");
        assertTrue(results.isEmpty());
        assertEquals(SdkServer.md5("secret1"), taken.password);
    }

    @Test
    public void userAgreementShowsThePageAndGoesBackToRegister() throws Exception {
        SdkLoginActivity screen = loginScreen();
        click(screen, "switch_fast_register");
        SdkRegistActivity register = next(screen, SdkRegistActivity.class);
        click(register, "user_agreement");
        JYSdkUserAgreementActivity agreement = next(register, JYSdkUserAgreementActivity.class);

        WebView page = v(agreement, "webview_content");
        // The page is a bundled asset; reading the same asset shows it contains the agreement
        // heading.
        assertEquals("file:///android_asset/html/userArgeement.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = agreement.getAssets().open("html/userArgeement.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
        click(agreement, "goback");
        // Going back starts the register screen again and finishes the agreement.
        next(agreement, SdkRegistActivity.class);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void backOpensTheMainChoicesWhichLeadToEachScreen() {
        SdkLoginActivity screen = loginScreen();
        click(screen, "goback");
        JYSDKLoginMainUI main = next(screen, JYSDKLoginMainUI.class);

        click(main, "switch_account_login");
        // nextName takes each Intent without building it, so the same main screen can be clicked
        // again.
        assertEquals(SdkLoginActivity.class.getName(), nextName(main));
        click(main, "switch_fast_register");
        assertEquals(SdkRegistActivity.class.getName(), nextName(main));
        click(main, "switch_phone_register");
        JYSdkEditPasswordActivity phone = next(main, JYSdkEditPasswordActivity.class);
        // Phone register uses the same activity class as password reset, with a different title
        // and the register button shown.
        assertEquals("手机注册", text(phone, "title"));
        assertEquals(View.VISIBLE, v(phone, "btn_phone_register").getVisibility());

        // The static starter also works when called from the game activity.
        JYSdkEditPasswordActivity.startActivity(game);
        next(game, JYSdkEditPasswordActivity.class);
    }
}
