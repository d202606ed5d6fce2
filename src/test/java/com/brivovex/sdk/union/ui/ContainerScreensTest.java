/*
 * Covers the screens ActivityContainer and WebActivityContainer host, each reached the way the
 * game reaches it: an SDK call starts the container, UiTest.open builds the started activity, the
 * test works its views by id name and UiTest.close tears it down. A Callback records the code and
 * result each screen reports. Tests that end on the bulletin first fetch its address from the
 * local SdkServer, since the bulletin page loads that address. Main-looper time is advanced
 * explicitly with idle() to run countdowns and pending fragment changes.
 */
package com.brivovex.sdk.union.ui;

import static com.brivovex.sdk.union.ui.UiTest.click;
import static com.brivovex.sdk.union.ui.UiTest.close;
import static com.brivovex.sdk.union.ui.UiTest.open;
import static com.brivovex.sdk.union.ui.UiTest.type;
import static com.brivovex.sdk.union.ui.UiTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.UnionTestSupport.Callback;
import com.brivovex.sdk.union.account.UserAction;
import com.brivovex.sdk.union.ui.webview.WebViewBase;
import com.norteria.sdkpubliclib.api.COMMON_URL;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;
import sdktest.Async;

/** The dialogs ActivityContainer hosts: exit, switch account, sign-up prompt, bulletin, bind prompt, account screens. */
@RunWith(RobolectricTestRunner.class)
public class ContainerScreensTest {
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

    private static String text(Activity activity, String id) {
        return UiTest.<TextView>view(activity, id).getText().toString();
    }

    /**
     * Runs the paused main looper forward, firing tasks due within that many seconds; idle(0) only
     * runs what is due now, such as a pending fragment change.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The bulletin's address, as init fetches it. */
    private void fetchBulletin() {
        // The request is asynchronous, so the test waits until the server has seen getConfig
        // before any bulletin opens.
        BulletinFragment.getBulletinUrl(game);
        Async.await(() -> server.last("union.sdkhost.example/api/getConfig") != null);
    }

    /** The bulletin opened by `from`: its page, then the container's back button closes it. */
    private static void bulletinShownAndClosed(Activity from) {
        // The bulletin is a new ActivityContainer started from `from`, carrying type BULLETIN; its
        // WebView loads the bulletin address with the app key appended.
        ActivityController<ActivityContainer> bulletin = open(from, ActivityContainer.class);
        assertEquals(ActionType.BULLETIN, bulletin.getIntent().getIntExtra(ActionType.TYPE, 0));
        WebView page = view(bulletin.get(), "yw_bulletin_webview");
        assertEquals("https://h5.sdkhost.example/h5sdk/bulletin?appkey=yw_appkey_3001", shadowOf(page).getLastLoadedUrl());
        click(bulletin.get(), "yw_bind_phone_btn_back");
        close(bulletin);
    }

    @Test
    public void exitShowsTheNoticeCopiesTheContactAndQuitReports27() throws Exception {
        // The exit dialog reads its contact and notice from the NorteriaConfig preferences and its
        // image from exitImage/exitImage.png under files, so both are written before QUIT; commit
        // writes synchronously.
        game.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE).edit()
                .putString("exit_account", "800123").putString("exit_explain", "客服QQ：800123").commit();
        File image = new File(game.getFilesDir(), "exitImage/exitImage.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Any valid PNG will do; the check is only that the image becomes a BitmapDrawable
            // background.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Callback quit = new Callback();
        UnionSDK.getInstance().invokeAction(game, ActionType.QUIT, null, quit);
        ActivityController<ActivityContainer> dialog = open(game, ActivityContainer.class);
        Activity screen = dialog.get();
        assertEquals("客服QQ：800123", text(screen, "tv_hint"));
        assertEquals("点击复制QQ号", text(screen, "tv_copy"));
        assertTrue(view(screen, "ll_exit_image").getBackground() instanceof BitmapDrawable);

        // Copy puts exit_account on the clipboard, not the longer exit_explain text.
        click(screen, "ll_copy");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        click(screen, "jh_quit_btn_quit");
        // Quitting reports 27 to the QUIT callback.
        assertEquals(27, (int) quit.code);
        close(dialog);
    }

    @Test
    public void startSwitchContinuesOrSwitchesAndWithoutItOpensTheWebLogin() {
        // With a start-switch callback set, switching first shows a confirm dialog: continue
        // closes it without calling back, switch reports 1. The callback is cleared in finally so
        // the rest of this test, and later tests sharing the UnionSDK instance, run without it.
        Callback start = new Callback();
        UnionSDK.getInstance().setStartSwitchingAccountCallback(start);
        try {
            UnionSDK.getInstance().switchingAccount(game);
            ActivityController<ActivityContainer> dialog = open(game, ActivityContainer.class);
            click(dialog.get(), "jh_start_switch_btn_continue");
            close(dialog);
            assertNull(start.code);

            UnionSDK.getInstance().switchingAccount(game);
            dialog = open(game, ActivityContainer.class);
            click(dialog.get(), "jh_start_switch_btn_switch");
            close(dialog);
            assertEquals(1, (int) start.code);
        } finally {
            UnionSDK.getInstance().setStartSwitchingAccountCallback(null);
        }

        // Without a start-switch callback, switching goes straight to the web login container with
        // type LOGIN, and backing out reports 2 to the switching callback.
        Callback switched = new Callback();
        UnionSDK.getInstance().setSwitchingAccountCallBack(switched);
        UnionSDK.getInstance().switchingAccount(game);
        ActivityController<WebActivityContainer> login = open(game, WebActivityContainer.class);
        assertEquals(ActionType.LOGIN, login.getIntent().getIntExtra("TYPE", 0));
        login.get().onBackPressed();
        assertEquals(2, (int) switched.code);
        close(login);
    }

    @Test
    public void loginInTheDialogReportsThePageLoginAndBackCancels() throws Exception {
        ActivityContainer.setLoginUIStatus(false); // the web pages set it too
        Callback login = new Callback();
        // Through ActivityContainer.invokeAction the login opens in ActivityContainer, loading
        // COMMON_URL.URL_LOGIN into its WebView.
        ActivityContainer.invokeAction(game, ActionType.LOGIN, null, login);
        ActivityController<ActivityContainer> dialog = open(game, ActivityContainer.class);
        WebViewBase web = view(dialog.get(), "yw_login_webview");
        assertEquals(COMMON_URL.URL_LOGIN, shadowOf(web).getLastLoadedUrl());
        // The page's verify-success call reaches the callback with user_id exposed as uid.
        UiTest.pageCalls(web, "registLoginVerifySuccessFunction", new JSONObject().put("user_id", "6005")
                .put("user_name", "hero6005").put("session_id", "code6005"));
        assertEquals("6005", login.result.getString("uid"));
        close(dialog);

        // The same callback is reused; backing out of a fresh login dialog reports 2.
        ActivityContainer.invokeAction(game, ActionType.LOGIN, null, login);
        dialog = open(game, ActivityContainer.class);
        dialog.get().onBackPressed();
        assertEquals(2, (int) login.code);
        close(dialog);
    }

    @Test
    public void signUpPromptShowsTheNewAccountThenTheBulletin() throws Exception {
        // The sign-up prompt ends by opening the bulletin, so its address is fetched first.
        fetchBulletin();
        UnionSDK.getInstance().invokeAction(game, ActionType.LOGIN, null, new Callback());
        ActivityController<WebActivityContainer> login = open(game, WebActivityContainer.class);
        // The screenshot handler keeps the new name and password that the SCREEN_SHOTS prompt
        // shows later.
        UiTest.pageCalls(view(login.get(), "yw_login_webview"), "registScreenShotingFunction",
                new JSONObject().put("user_name", "hero6002").put("password", "pw6002"));
        login.get().onBackPressed();
        close(login);

        UnionSDK.getInstance().invokeAction(game, ActionType.SCREEN_SHOTS, null, null);
        ActivityController<ActivityContainer> prompt = open(game, ActivityContainer.class);
        assertEquals("账号：hero6002", text(prompt.get(), "yw_sign_up_tv_name"));
        assertEquals("密码：pw6002", text(prompt.get(), "yw_sign_up_tv_pass"));
        // Five seconds of looper time run the OK button's countdown to 0; by then the prompt has
        // started the bulletin without any click.
        idle(5);
        assertEquals("进入游戏(0)", text(prompt.get(), "jh_sign_up_btn_ok"));
        bulletinShownAndClosed(prompt.get());
        close(prompt);
    }

    @Test
    public void bindPhonePromptShowsTheBulletinAndCloses() {
        fetchBulletin();
        UnionSDK.getInstance().invokeAction(game, ActionType.BIND_PHONE, null, null);
        ActivityController<ActivityContainer> prompt = open(game, ActivityContainer.class);
        // The bind prompt shows its back button, and OK leads on to the bulletin.
        assertEquals(View.VISIBLE, view(prompt.get(), "yw_bind_phone_btn_back").getVisibility());
        click(prompt.get(), "yw_bind_phone_btn_ok");
        bulletinShownAndClosed(prompt.get());
        close(prompt);
    }

    @Test
    public void forgetPasswordResetsItBySms() {
        UserAction action = UserAction.getInstance();
        Callback signUp = new Callback();
        // The account is signed up (code 10) and bound to a phone on the test server, so the reset
        // has a number to send the code to.
        action.signUp("hero6003", action.generatePassword("old6003"), signUp);
        assertEquals(10, (int) signUp.await().code);
        UiTest.bindPhone("hero6003", "13800006003");

        // The forget-password fragment is shown directly on a bare container; idle(0) runs the
        // fragment change before its views are looked up.
        Activity screen = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        ((ActivityContainer) screen).onFragmentChange(FragmentID.FORGET_PWD_FRAGMENT, null);
        idle(0);
        // With no phone the code button refuses with the 11-digit toast; OK before any code was
        // requested refuses too.
        click(screen, "jh_forgetpwd_btn_verify_code");
        assertEquals("手机号码是11位数字", ShadowToast.getTextOfLatestToast());
        click(screen, "jh_forgetpwd_btn_ok");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        type(screen, "jh_forgetpwd_edit_text_tel", "13800006003");
        click(screen, "jh_forgetpwd_btn_verify_code");
        Async.await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(10);
        UiTest.<TextView>view(screen, "jh_forgetpwd_edit_text_new_password").onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(36); // done while the code's countdown ran sent nothing: the button is free again
        // With 46 seconds run in all, the countdown has ended and the button shows its resend
        // text.
        assertEquals("重新发送", text(screen, "jh_forgetpwd_btn_verify_code"));
        type(screen, "jh_forgetpwd_edit_text_new_password", "new6003");
        click(screen, "jh_forgetpwd_btn_ok");
        // A new password with an empty code field is refused locally, with no request.
        assertEquals("验证码不对啊~", ShadowToast.getTextOfLatestToast());
        type(screen, "jh_forgetpwd_edit_text_verify_code", "000000"); // the server's codes are 100000-999999
        click(screen, "jh_forgetpwd_btn_ok");
        // A well-formed but wrong code goes to the server, whose rejection arrives asynchronously.
        Async.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, "jh_forgetpwd_edit_text_verify_code", UnionEndpoints.smsCode("13800006003"));
        click(screen, "jh_forgetpwd_btn_ok");
        // The right code changes the password, toasts, finishes the screen, and a login with the
        // new password returns 0.
        Async.await(() -> "修改密码成功，请使用新密码登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        Callback login = new Callback();
        action.login("hero6003", action.generatePassword("new6003"), login);
        assertEquals(0, (int) login.await().code);
    }

    /** (Robolectric's Activity.onBackPressed finishes rather than popping the fragment.) */
    @Test
    public void protocolGoesBackAndAutoLoginBlocksBackUntilSwitch() {
        ActivityContainer screen = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        // The protocol screen's back button finishes the container.
        screen.onFragmentChange(FragmentID.PROTOCOL_FRAGMENT, null);
        idle(0);
        click(screen, "jh_protocol_btn_back");
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ActivityContainer.class).setup().get();
        // The user name is set statically before the fragment is shown, and the label shows it on
        // its own line under the status text.
        AutoLoginFragment.setUserName("hero6004");
        screen.onFragmentChange(FragmentID.AUTOLOGIN_FRAGMENT, null);
        idle(0);
        assertEquals("正在登录\nhero6004", text(screen, "yw_auto_login_text"));
        // Back does nothing while auto-login runs; only the switch button finishes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        click(screen, "yw_auto_login_btn_as");
        assertTrue(screen.isFinishing());
    }
}
