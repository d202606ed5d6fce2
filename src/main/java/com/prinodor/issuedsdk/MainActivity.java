/*
 * Demo host activity that exercises the SDK from start to finish. onCreate shows the splash,
 * starts init, forwards onCreate and registers the account listener. A login success delivers JSON
 * that secondaryValidation signs and posts to the token endpoint, and a good response passes the
 * user id, name and token back through initUserInfo. Buttons trigger login, account switch,
 * payment, the float-view toggle and the five role reports, and each Activity callback is passed
 * on to the LWSDK singleton.
 */
package com.prinodor.issuedsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinodor.baselibrary.bean.LWConstants;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.baselibrary.utils.NetworkUtils;
import com.prinodor.baselibrary.utils.Security;
import com.prinodor.baselibrary.utils.TimeUtils;
import com.prinodor.lssuedsdk.LWSDK;
import com.prinodor.lssuedsdk.bean.info.PlayerInfo;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Same object as this; held so anonymous callbacks can pass the activity to the SDK.
     */
    private Activity activity;
    private Context context;
    private static boolean isFront = false;
    private Button mBtLogin;
    private Button mBtSwitchAccount;

    private Button mBtShowFloatView;
    private Button mBtDismissFloatView;
    private Button mBtPay;
    private Button mBtServerPage;
    private Button mBtRoleCreatePage;
    private Button mBtRoleCreateSuccess;
    private Button mBtEnterGame;
    private Button mBtUpdateRoleDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application context is what the SDK callbacks use for their toasts.
        context = MainActivity.this.getApplicationContext();
        activity = this;
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtSwitchAccount = (Button) findViewById(R.id.bt_switch_account);
        mBtShowFloatView = (Button) findViewById(R.id.bt_show_float_view);
        mBtDismissFloatView = (Button) findViewById(R.id.bt_dismiss_float_view);
        mBtPay = (Button) findViewById(R.id.bt_pay);
        mBtServerPage = (Button) findViewById(R.id.bt_server_page);
        mBtRoleCreatePage = (Button) findViewById(R.id.bt_role_create_page);
        mBtRoleCreateSuccess = (Button) findViewById(R.id.bt_role_create_success);
        mBtEnterGame = (Button) findViewById(R.id.bt_enter_game);
        mBtUpdateRoleDate = (Button) findViewById(R.id.bt_update_role_date);

        mBtLogin.setOnClickListener(this);
        mBtSwitchAccount.setOnClickListener(this);
        mBtShowFloatView.setOnClickListener(this);
        mBtDismissFloatView.setOnClickListener(this);
        mBtPay.setOnClickListener(this);
        mBtServerPage.setOnClickListener(this);
        mBtRoleCreatePage.setOnClickListener(this);
        mBtRoleCreateSuccess.setOnClickListener(this);
        mBtEnterGame.setOnClickListener(this);
        mBtUpdateRoleDate.setOnClickListener(this);

        // The splash is requested before init, so it is on screen while init runs; the init result
        // is only logged, and nothing after this waits for it.
        LWSDK.getInstance().startSplashFragment(activity, true);
        //初始化
        LWSDK.getInstance().init(this, new LWCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d("wzc", o.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d("wzc", "code = " + code + "msg = " + msg);
            }
        });
        // The SDK's onCreate hook is reached only here, after init has been started, with the same
        // saved state the activity received.
        LWSDK.getInstance().onCreate(this, savedInstanceState);
        //设置回调
        LWSDK.getInstance().setAccountCallBackLister(this, new LWCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                String authorize_code;
                String xx_game_id;
                String channel;
                String ext_info;
                String xx_game_secret;
                try {
                    // optString does not throw on a missing key, so absent fields still reach
                    // secondaryValidation; only malformed JSON stops here, and it is only printed.
                    JSONObject jsonObject = new JSONObject(o.toString());
                    authorize_code = jsonObject.optString("authorize_code");
                    xx_game_id = jsonObject.optString("xx_game_id");
                    channel = jsonObject.optString("channel");
                    ext_info = jsonObject.optString("ext_info");
                    xx_game_secret = jsonObject.optString("xx_game_secret");
                    secondaryValidation(authorize_code, xx_game_id, xx_game_secret, channel, ext_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // The switch-account code (104) is treated as a return to login: the SDK login
                // opens again with null params. Any other code only shows msg in a toast.
                if (code == LWCallBackListener.SWITCH_ACCOUNT) {
                    LogUtils.d("回到游戏登录页面");
                    LWSDK.getInstance().login(activity, null);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Exchanges the authorize code for a user token. It builds a signature, posts it to TOKEN_URL
     * and, when ret is 1, passes the returned user to the SDK. The request runs asynchronously;
     * errors and bad JSON are only printed.
     */
    private void secondaryValidation(String authorize_code, String xx_game_id, String xx_game_secret,
                                     String channel, String ext_info) {
        // Seconds, not milliseconds; the same value goes into the signature and into the posted
        // time field, so the two agree.
        String time = TimeUtils.unixTime();
        String ip = NetworkUtils.getLocalIpAddress();
        // Keys are joined in alphabetical order as key=value pairs. xx_game_secret is part of this
        // string but is not among the posted fields. Example: code a, channel c, empty ext_info,
        // ip i, time 5, game id g and secret s give
        // authorize_code=a&channel=c&ext_info=&ip=i&time=5&xx_game_id=g&xx_game_secret=s.
        String baseSign = "authorize_code=" + authorize_code + "&channel=" + channel + "&ext_info=" + ext_info + "&ip=" + ip + "&time=" + time + "&xx_game_id=" + xx_game_id + "&xx_game_secret=" + xx_game_secret;
        // The sign is the Security.generateMD5String result over the whole joined string, so the
        // fields must be joined exactly as above.
        String sign = Security.generateMD5String(baseSign);
        OkHttpUtils.post()
                .url(LWConstants.URL.TOKEN_URL)
                .addParams("xx_game_id", xx_game_id)
                .addParams("authorize_code", authorize_code)
                .addParams("ip", ip)
                .addParams("ext_info", ext_info)
                .addParams("channel", channel)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are only printed; initUserInfo is not called and the
                        // player sees no message.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int ret = jsonObject.optInt("ret");
                            // ret 1 is the only success case; content must then be an object, or
                            // getJSONObject throws and the catch below prints the error.
                            if (ret == 1) {
                                JSONObject contentObject = jsonObject.getJSONObject("content");
                                String userId = contentObject.optString("user_id");
                                String userName = contentObject.optString("user_name");
                                String accessToken = contentObject.optString("access_token");
                                PlayerInfo playerInfo = new PlayerInfo();
                                playerInfo.setPlayerId(contentObject.optString("user_id"));
                                playerInfo.setPlayerName(contentObject.optString("user_name"));
                                playerInfo.setToken(contentObject.optString("access_token"));
                                // Passes the validated user to the SDK with the token first, then
                                // the user id and user name.
                                LWSDK.getInstance().initUserInfo(activity, accessToken, userId, userName);
                            } else {
                                // getString throws if msg is absent, in which case no toast
                                // appears and the error is only printed.
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the stored button fields, so a click from any other
        // view matches no branch and does nothing.
        if (v == mBtLogin) {
            LWSDK.getInstance().login(this, null);
        } else if (v == mBtSwitchAccount) {
            LWSDK.getInstance().switchAccount(this);
        } else if (v == mBtPay) {
            PayParams payParams = new PayParams();
            // The game order id is the current Unix time in seconds, so two taps within the same
            // second produce the same id.
            payParams.setGorder("" + System.currentTimeMillis() / 1000);
            payParams.setServerID("1");
            payParams.setServerName("server_name");
            payParams.setRoleID("role_id_test");
            payParams.setRoleLevel("111");
            payParams.setRoleName("role_name_中文_test");
            payParams.setMoney(1);
            payParams.setRate(100);
            payParams.setProductDesc("春节优惠包");
            payParams.setProductId("com.cmzg.test.t6");
            payParams.setProductName("test_月卡_2");
            payParams.setProductNumber("1");
            payParams.setNotifyUrl(LWConstants.URL.DEMO_NOTIFY);

            // Pay result toasts use the application context; a success shows data.toString(), and
            // a failure shows only msg, not the code.
            LWSDK.getInstance().pay(this, payParams, new LWCallBackListener() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(context, data.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == mBtServerPage) {
            onServerPage();
        } else if (v == mBtRoleCreatePage) {
            onRoleCreatePage();
        } else if (v == mBtRoleCreateSuccess) {
            onRoleCreateSuccess();
        } else if (v == mBtEnterGame) {
            onEnterGame();
        } else if (v == mBtUpdateRoleDate) {
            onRoleUpGrade();

        } else if (v == mBtShowFloatView) {
            LWSDK.getInstance().showFloatView(this);
        } else if (v == mBtDismissFloatView) {
            LWSDK.getInstance().dismissFloatView(this);
        }
    }

    /**
     * Each of the five report helpers sends the same fixed test role and differs only in its
     * LogType value, 1 to 5.
     */
    private void onServerPage() {

        LWSDK.getInstance().submitRoleInfo(this, getRoleInfo(LWConstants.LogType.SERVER_PAGE));
    }

    private void onRoleCreatePage() {
        LWSDK.getInstance().submitRoleInfo(this, getRoleInfo(LWConstants.LogType.ROLE_CREATE_PAGE));
    }

    /**
     * 创建角色成功
     */
    private void onRoleCreateSuccess() {
        LWSDK.getInstance().submitRoleInfo(this, getRoleInfo(LWConstants.LogType.ROLE_CREATE_SUCCESS));
    }

    /**
     * 角色登录游戏
     */
    private void onEnterGame() {
        LWSDK.getInstance().submitRoleInfo(this, getRoleInfo(LWConstants.LogType.ENTER_GAME));
    }

    /**
     * 角色升级
     */
    private void onRoleUpGrade() {
        LWSDK.getInstance().submitRoleInfo(this, getRoleInfo(LWConstants.LogType.ROLE_UPGRADE));
    }

    /**
     * @param type 上报类型，见 {@link LWConstants.LogType}
     */
    private GameRoleParams getRoleInfo(int type) {
        // One millisecond timestamp feeds both the create time and the level-up time, so the two
        // are always equal; this differs from unixTime, which is in seconds.
        long time = System.currentTimeMillis();
        GameRoleParams roleParams = new GameRoleParams();
        roleParams.setReportType(type);
        roleParams.setRoleId("1");
        roleParams.setRoleName("测试用户名");
        roleParams.setRoleLevel("1");
        roleParams.setRoleUnionName("测试公会名");
        roleParams.setServerId("21");
        roleParams.setServerName("测试服务器名");
        roleParams.setRoleCreateTime(time);
        roleParams.setRoleVipLevel("1");
        roleParams.setRoleUpLevelTime(time);
        roleParams.setRoleBalance(111.0F);
        return roleParams;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key goes to the SDK exit flow, and returning true
        // consumes it; repeats from a held key and every other key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LWSDK.getInstance().exit(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * From here on, each override passes the matching callback to LWSDK with this activity as its
     * first argument.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LWSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LWSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LWSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LWSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LWSDK.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LWSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before super.onDestroy, the reverse of the other hooks, so it runs
        // before the activity's own teardown.
        LWSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LWSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded with all three values unchanged, whatever its request
        // code.
        LWSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LWSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LWSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LWSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The back press goes entirely to the SDK; super is not called, so the activity does not
        // finish here on its own.
        LWSDK.getInstance().onBackPressed(this);
    }
}
