/*
 * Gives the game one shared entry point for splash, init, login, account switching, payment, role
 * reporting and activity lifecycle events, and forwards each to a single Project fetched from
 * ProjectManager when the instance is built. Around some of those forwards it makes its own form
 * POSTs through OkHttpUtils. initUserInfo reports the user with an MD5 sign. pay first creates an
 * order on PAY_URL and only then hands the server's notify URL, nonce and sign to project.pay.
 * Role reports go to ROLE_CREATE, ENTER_GAME or ROLE_UPDATE. The userID field links these calls:
 * initUserInfo sets it, logout clears it, and pay, switchAccount and the three role reports stop
 * early while it is null, so initUserInfo has to run first.
 */
package com.prinodor.lssuedsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.prinodor.baselibrary.bean.LWConstants;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.interfaces.LWLifeCycleInterface;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.baselibrary.project.ProjectManager;
import com.prinodor.baselibrary.utils.LogUtils;
import com.prinodor.baselibrary.utils.Security;
import com.prinodor.baselibrary.utils.Utils;
import com.prinodor.lssuedsdk.bean.info.AndroidOSInfo;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class LWSDK implements LWLifeCycleInterface {

    /**
     * User id exactly as passed to initUserInfo, including any part before the first underscore.
     * It stays null until then and is cleared again by logout. While it is null, pay and
     * switchAccount only show a toast and the role reports return without sending.
     */
    private String userID;
    private final String TAG = getClass().getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a reference to a half-built instance.
     */
    private static volatile LWSDK INSTANCE;

    /**
     * Delegate for all work. It is set once in the constructor and never reassigned, so every
     * public call and lifecycle event reaches the same Project.
     */
    private Project project;

    private static final long TIME_INTERVAL = 1000L; // 两次点击间隔不能少于1000ms

    /**
     * Time in ms of the last pay call that passed the throttle. It starts at 0, so the first pay
     * call always passes.
     */
    private long mLastClickTime = 0;

    /**
     * Private, so the only instance comes from getInstance. The Project is looked up once by a
     * fixed key, and its availability is up to ProjectManager.
     */
    private LWSDK() {
        project = ProjectManager.getInstance().getProject("jiyouzhufu");
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static LWSDK getInstance() {
        if (INSTANCE == null){
            synchronized (LWSDK.class){
                if (INSTANCE == null){
                    INSTANCE = new LWSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 启动渠道广告SplashFragment
     * @param activity
     * @param isLandscape 广告是否是横屏
     */
    public void startSplashFragment(Activity activity, boolean isLandscape){
        // A null activity is only logged and no splash is started.
        if (activity == null){
            LogUtils.d(TAG,"activity is null");
            return;
        }
        project.startSplashFragment(activity,isLandscape);
    }

    /**
     * Forwards Application-level setup to the Project. A null application is logged and ignored.
     */
    public void initApplication(Application application){
        if (application == null){
            LogUtils.d(TAG,"application is null");
            return;
        }
        project.initApplication(application);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity, LWCallBackListener initCallBackListener) {
        // If either argument is null the call is only logged and returns, and the listener is
        // never called back.
        if (activity == null || initCallBackListener == null) {
            LogUtils.d(TAG, "activity or initCallBackListener is null");
            return;
        }
        project.init(activity, initCallBackListener);
    }

    public void setAccountCallBackLister(Activity activity, LWCallBackListener callBackLister) {
        if (activity == null || callBackLister == null) {
            LogUtils.d(TAG, "activity or callBackLister is null");
            return;
        }
        // The wrapper forwards both success and failure to the caller's listener unchanged.
        project.setAccountCallBackLister(activity, new LWCallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                callBackLister.onSuccess(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBackLister.onFailure(code, msg);
            }
        });
    }

    /**
     * 切换角色
     * @param activity
     */
    public void switchRoles(Activity activity){
        // Passed straight through with no null check, unlike most other entry points.
        project.switchRoles(activity);
    }

    /**
     * 登录
     *
     * @param activity
     * @param params
     */
    public void login(Activity activity, HashMap<String, Object> params) {
        if (activity == null) {
            LogUtils.d(TAG, " activity is null");
            return;
        }

        project.login(activity, params);
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public void switchAccount(Activity activity) {

        if (activity == null) {
            LogUtils.d(TAG, " activity is null");
            return;
        }

        // Switching is refused with a toast until initUserInfo has stored a user id.
        if (userID == null) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // The float view is dismissed before the Project switches accounts.
        project.dismissFloatView(activity);
        project.switchAccount(activity);
    }

    /**
     * 注销
     *
     * @param activity
     */
    public void logout(Activity activity) {
        if (activity == null) {
            LogUtils.d(TAG, " activity is null");
            return;
        }
        // The id is cleared before delegating, so pay and role reports are blocked from here on,
        // even if the Project's logout fails.
        userID = null;
        project.logout(activity);
    }

    /**
     * 初始化用户信息
     * @param activity
     * @param uid
     * @param userId
     * @param userToken
     */
    public void initUserInfo(Activity activity, String uid,
                             String userId, String userToken) {

        //需要悬浮按钮显示的在此方法中显示
        showFloatView(activity);

        // The IMEI may be null. It is then left out of the signed string below, but the device_id
        // form param is still added with that value.
        final String device_id = AndroidOSInfo.getIMEI(activity);
        final String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        final String xx_game_secret = Utils.getMetaData(activity, "XX_GAME_SECRET");
        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");


        // Builds the string to sign with keys in alphabetical order. The game secret is part of
        // the signed text but is never sent. With device and user present it looks like
        // "channel=C&device_id=D&user_id=U&xx_game_id=G&xx_game_secret=S", and with a null userId
        // the "user_id=U&" part is dropped.
        StringBuilder builder = new StringBuilder();
        builder.append("channel=").append(channel_id).append("&");
        if (device_id != null) {
            builder.append("device_id=").append(device_id).append("&");
        }
        if (userId != null) {
            builder.append("user_id=").append(userId).append("&");
        }
        builder.append("xx_game_id=").append(xx_game_id).append("&");
        builder.append("xx_game_secret=").append(xx_game_secret);

        // The MD5 of that string is sent as "sign" so the server can rebuild it with its own copy
        // of the secret.
        final String sign = Security.generateMD5String(builder.toString());

        // The request is asynchronous and the method does not wait for it. Errors and replies are
        // only logged, so a failed report does not stop the login flow.
        OkHttpUtils.post()
                .url(LWConstants.URL.REPORT_USER_INFO)
                .addParams("device_id", device_id)
                .addParams("user_id", userId)
                .addParams("channel", channel_id)
                .addParams("xx_game_id", xx_game_id)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            LogUtils.d(TAG, "REPORT_USER_INFO 接口返回结果：" + obj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Stored as soon as the report is queued, not when it succeeds, so later calls treat the
        // user as logged in whatever the report's outcome.
        this.userID = userId;

        String tempUid;

        // The Project receives the id with everything up to and including the first underscore
        // removed. For example "12_9876" becomes "9876", "a_b_c" becomes "b_c", and an id without
        // an underscore is passed unchanged.
        if (userId == null) {
            tempUid = null;
        } else {
            if (userId.contains("_")){
                tempUid = userId.substring(userId.indexOf("_") + 1);
            }else {
                tempUid = userId;
            }
        }

        //进行其他的初始化操作
        project.initUserInfo(uid, tempUid, userToken);
    }

    /**
     * 支付
     *
     * @param activity
     * @param params
     * @param payCallBackListener
     */
    public void pay(final Activity activity, final PayParams params, final LWCallBackListener payCallBackListener) {

        // Throttles repeated pay calls. If one is accepted at 5000 ms, a call at 5800 ms or at
        // exactly 6000 ms (difference 1000) is dropped without any callback, and a call at 6001 ms
        // passes.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime <= TIME_INTERVAL){
            return;
        }
        // The timestamp is updated before the user check, so a call rejected for a missing user
        // still starts a new 1000 ms window.
        this.mLastClickTime = currentTime;

        LogUtils.d(TAG, params.toString());

        // Without initUserInfo there is no user id for the order, so the user only sees a toast
        // and the listener is not called.
        if (userID == null) {
            Toast.makeText(activity, "未初始化用户信息", Toast.LENGTH_SHORT).show();
            return;
        }

        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        final String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");

        // Creates the order on the server first. The Project only starts the channel payment after
        // this request succeeds.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(LWConstants.URL.PAY_URL)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("xx_game_id", xx_game_id)
                .addParams("notify_url", params.getNotifyUrl())
                .addParams("product_id", params.getProductID())
                .addParams("total_fee", String.valueOf(params.getMoney()))
                .addParams("app_role_id", params.getRoleID())
                .addParams("app_order_id", params.getGorder())
                .addParams("server_id", params.getServerID())
                .addParams("app_role_name", params.getRoleName());
        // Only for channel id "12", role level and product name are added to the order request.
        if ("12".equals(channel_id)) {
            builder.addParams("app_role_level", params.getRoleLevel());
            builder.addParams("body", params.getProductName());
        }
        builder.build().execute(new StringCallback() {
            // A network error is reported to the listener as PAY_FAILURE with the exception
            // message.
            @Override
            public void onError(Call call, Exception e, int id) {
                if (payCallBackListener != null){
                    payCallBackListener.onFailure(LWCallBackListener.PAY_FAILURE,e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "ret" defaults to 1 and is treated as success. A missing "content"
                    // or "notify_url" then throws JSONException, which is reported as failure 113.
                    // Any other ret is reported as that failure code with the server's "msg".
                    int ret = obj.optInt("ret", 1);
                    if (ret == 1) {//ok
                        // getJSONObject and getString throw if "content" or its "notify_url" is
                        // missing, which lands in the catch below.
                        JSONObject jsonObject = obj.getJSONObject("content");
                        String notifyURL = jsonObject.getString("notify_url");
                        // The server's notify URL overwrites the one the game passed in params.
                        params.setNotifyUrl(notifyURL);

                        // Builds the order handed to the Project. It mixes the game's values with
                        // nonce_str and sign taken from the server reply, which come out empty
                        // strings if absent because optString is used.
                        HashMap<String,Object> orderParams = new HashMap<>();
                        orderParams.put("cp_trade_no",params.getGorder());
                        orderParams.put("server_id",params.getServerID());
                        orderParams.put("server_name",params.getServerName());
                        orderParams.put("app_role_id",params.getRoleID());
                        orderParams.put("app_role_level",params.getRoleLevel());
                        orderParams.put("app_role_name",params.getRoleName());
                        orderParams.put("total_fee",params.getMoney());
                        orderParams.put("exchange_rate",params.getRate());
                        orderParams.put("body",params.getProductDesc());
                        orderParams.put("product_id",params.getProductID());
                        orderParams.put("product",params.getProductName());
                        orderParams.put("notify_url",notifyURL);
                        orderParams.put("nonce_str",jsonObject.optString("nonce_str"));
                        orderParams.put("sign",jsonObject.optString("sign"));
                        // From here the Project owns the payment and reports its outcome through
                        // the same listener.
                        project.pay(activity,orderParams,payCallBackListener);

                    } else if (payCallBackListener != null) {
                        payCallBackListener.onFailure(ret, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (payCallBackListener != null){
                        payCallBackListener.onFailure(LWCallBackListener.PAY_FAILURE,e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 退出
     *
     * @param activity
     */
    public void exit(Activity activity) {
        project.exit(activity);
    }

    /**
     * 上报角色信息
     *
     * @param activity
     * @param roleInfo
     */
    public void submitRoleInfo(Activity activity, GameRoleParams roleInfo) {

        // This map is what the Project receives in the non-special branch below. "balance" and
        // "money" both carry the role balance.
        HashMap<String,String> params = new HashMap<>();
        params.put("report_type",String.valueOf(roleInfo.getReportType()));
        params.put("role_id",roleInfo.getRoleId());
        params.put("role_name",roleInfo.getRoleName());
        params.put("role_create_time",String.valueOf(roleInfo.getRoleCreateTime()));
        params.put("role_up_level_time",String.valueOf(roleInfo.getRoleUpLevelTime()));
        params.put("server_id",roleInfo.getServerId());
        params.put("server_name",roleInfo.getServerName());
        params.put("level",roleInfo.getRoleLevel());
        params.put("balance",String.valueOf(roleInfo.getRoleBalance()));
        params.put("money",String.valueOf(roleInfo.getRoleBalance()));
        params.put("guild",roleInfo.getRoleUnionName());
        params.put("vip_level",roleInfo.getRoleVipLevel());

        LogUtils.d(TAG,"submitRoleInfo >>>> " + params.toString());

        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");
        // For channel "12" a role creation only goes to this SDK's server. The Project then gets
        // its report from roleCreate once the server reply arrives. Every other case reports to
        // the server and to the Project right away.
        if ("12".equals(channel_id) && roleInfo.getReportType() == LWConstants.LogType.ROLE_CREATE_SUCCESS){
            reportData(activity,roleInfo);
        }else {
            reportData(activity,roleInfo);
            project.reportData(activity,params);
        }
    }

    /**
     * Picks the server report by type. Any other type sends nothing here, but submitRoleInfo still
     * passes it on to the Project.
     */
    private void reportData(Activity activity, GameRoleParams roleInfo){

        LogUtils.d(TAG,"reportData>>>>roleInfo>>>>" + roleInfo.toString());

        if (roleInfo.getReportType() == LWConstants.LogType.ROLE_CREATE_SUCCESS){
            roleCreate(activity,roleInfo);
        }else if (roleInfo.getReportType() == LWConstants.LogType.ENTER_GAME){
            enterGame(activity,roleInfo);
        }else if (roleInfo.getReportType() == LWConstants.LogType.ROLE_UPGRADE){
            roleUpgrade(activity,roleInfo);
        }
    }

    /**
     * 角色升级时调用
     * @param activity
     * @param roleInfo
     */
    private void roleUpgrade(Activity activity,GameRoleParams roleInfo){

        // Reports are skipped silently before initUserInfo, since the server request needs a user
        // id.
        if (userID == null) return;

        final String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");

        OkHttpUtils.post()
                .url(LWConstants.URL.ROLE_UPDATE)
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject obj = new JSONObject(response);
                            // optInt returns 0 when "ret" is missing, so a reply without it is
                            // logged as a failure. pay instead treats a missing "ret" as success.
                            if (obj.optInt("ret") == 1){
                                LogUtils.d(TAG,"角色信息更新上报成功");
                            }else {
                                LogUtils.d(TAG,obj.opt("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 角色创建信息上报时调用
     * @param activity
     * @param roleInfo
     */
    private void roleCreate(Activity activity,GameRoleParams roleInfo){

        if (userID == null) return;

        final String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");

        PostFormBuilder builder = OkHttpUtils.post()
                .url(LWConstants.URL.ROLE_CREATE)
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()));

        // For channel "12" the gz_app_channel meta-data value is sent as ext_info.
        if (channel_id.equals("12")){
            builder.addParams("ext_info", Utils.getMetaData(activity, "gz_app_channel"));
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("ret") == 1){
                        LogUtils.d(TAG,"角色创建上报成功");

                        // For channel "12" the Project's role-created report is built from the
                        // server's content, including its nonce_str and sign, with report_type
                        // taken from the local role info. If "content" is missing, getJSONObject
                        // throws and nothing reaches the Project.
                        if ("12".equals(channel_id)){
                            JSONObject jsonObject = obj.getJSONObject("content");
                            HashMap<String,String> params = new HashMap<>();
                            params.put("role_id",jsonObject.optString("role_id"));
                            params.put("user_id",jsonObject.optString("user_id"));
                            params.put("role_name",jsonObject.optString("role_name"));
                            params.put("op_ip",jsonObject.optString("op_ip"));
                            params.put("cur_channel",jsonObject.optString("cur_channel"));
                            params.put("game_server",jsonObject.optString("game_server"));
                            params.put("attach",jsonObject.optString("attach"));
                            params.put("op_time",jsonObject.optString("op_time"));
                            params.put("game_id",jsonObject.optString("game_id"));
                            params.put("nonce_str",jsonObject.optString("nonce_str"));
                            params.put("sign",jsonObject.optString("sign"));
                            params.put("report_type",String.valueOf(roleInfo.getReportType()));
                            project.reportData(activity,params);
                        }
                    }else {
                        LogUtils.d(TAG,obj.opt("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same role form as roleUpgrade and roleCreate, but to ENTER_GAME. The outcome is
     * only logged.
     */
    private void enterGame(Activity activity,GameRoleParams roleInfo){

        if (userID == null) return;

        final String xx_game_id = Utils.getMetaData(activity, "XX_GAME_ID");
        final String channel_id = Utils.getMetaData(activity, "J_CHANNEL_ID");

        OkHttpUtils.post()
                .url(LWConstants.URL.ENTER_GAME)
                .addParams("xx_game_id", xx_game_id)
                .addParams("user_id", userID)
                .addParams("channel_id", channel_id)
                .addParams("role_id", roleInfo.getRoleId())
                .addParams("role_name", roleInfo.getRoleName())
                .addParams("server_id", roleInfo.getServerId())
                .addParams("server_name", roleInfo.getServerName())
                .addParams("level", roleInfo.getRoleLevel())
                .addParams("guild", roleInfo.getRoleUnionName())
                .addParams("money", String.valueOf(roleInfo.getRoleBalance()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.optInt("ret") == 1){
                                LogUtils.d(TAG,"进入游戏上报成功");
                            }else {
                                LogUtils.d(TAG,obj.opt("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * show the float window
     *
     * @param activity Activity
     */
    public void showFloatView(Activity activity) {
        // Also called at the start of initUserInfo, so the float view appears once user info is
        // set.
        project.showFloatView(activity);
    }

    /**
     * dismiss the float window
     *
     * @param activity Activity
     */
    public void dismissFloatView(Activity activity) {
        project.dismissFloatView(activity);
    }

    /**
     * 扩展功能
     * @param activity
     * @param type
     * @param params
     * @param callBack
     */
    public void extendFunction(Activity activity, int type, Object params, LWCallBackListener callBack) {

        // Passes type, params and callback straight to the Project. This class gives no meaning to
        // the type value.
        project.extendFunction(activity,type,params,callBack);
    }

    /**
     * The host activity must forward each of its lifecycle callbacks to these methods. Each one
     * logs its name and hands the same arguments to the Project.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        project.onCreate(activity,savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.d(TAG, "onStart");
        project.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.d(TAG, "onResume");
        project.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.d(TAG, "onPause");
        project.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtils.d(TAG, "onStop");
        project.onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.d(TAG, "onRestart");
        project.onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.d(TAG, "onDestroy");
        project.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d(TAG, "onNewIntent");
        project.onNewIntent(activity,intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");
        project.onActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * Permission results go to the Project unchanged, including the request code the Project
     * itself chose.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d(TAG, "onRequestPermissionsResult");
        project.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.d(TAG, "onSaveInstanceState");
        project.onSaveInstanceState(activity,outState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.d(TAG, "onConfigurationChanged");
        project.onConfigurationChanged(activity,newConfig);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.d(TAG, "onWindowFocusChanged");
        project.onWindowFocusChanged(activity,hasFocus);
    }

    @Override
    public void onBackPressed(Activity activity) {
        LogUtils.d(TAG, "onBackPressed");
        project.onBackPressed(activity);
    }
}
