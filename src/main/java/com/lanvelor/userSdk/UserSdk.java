/*
 * Bridges a Cocos2d-x Lua game to the LWSDK singleton. Static methods called from Lua take JSON
 * strings, parse them with org.json and turn them into SDK calls for login, payment, role reports,
 * account switching and exit, while Activity lifecycle events are passed to the SDK unchanged.
 * Results go back to Lua through UserSdkHelper: the account listener set up in onCreate turns
 * login and account-switch events into onLogin and onLogout, and the payment listener in payGold
 * turns results into onPay. onCreate must run before login, because onCreate registers the account
 * listener. The class keeps no mutable state, only constants.
 */
package com.lanvelor.userSdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.baselibrary.bean.LWConstants;
import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.lssuedsdk.LWSDK;
import com.prinodor.lssuedsdk.bean.params.GameRoleParams;
import com.prinodor.lssuedsdk.bean.params.PayParams;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances. Each method reaches the SDK
 * through LWSDK.getInstance() and the current activity from Cocos2dxHelper instead of keeping its
 * own references.
 */
public class UserSdk {

    // 渠道号
    private static final String channel = "21";
    // 子渠道号 有则添加 没有默认是 0
    private static final String subChannel = "0";
    // 平台标识
    private static final String pfName = "JY";
    // 是否使用SDK的登录功能
    private static final boolean isSdkLogin = true;
    // 是否使用SDK道具购买功能
    private static final boolean isPayGoods = true;
    // 是否使用SDK货币购买功能
    private static final boolean isPayGold = true;
    // 是否使用SDK退出功能
    private static final boolean isCustomQuit = true;
    // 是否使用调试模式
    private static final boolean isDebugMode = false;

    /**
     * Tag used for the payment parameter logs in payGoods and payGold. The SDK init results in
     * onCreate are logged under a different tag.
     */
    private static final String TAG = "User";

    // 初始化SDK并注册回调
    public static void onCreate(Bundle savedInstanceState) {
        // Startup runs in a fixed sequence: splash screen, SDK init, the SDK's own onCreate, then
        // the account listener.
        LWSDK.getInstance().startSplashFragment(Cocos2dxHelper.getActivity(), true);

        // The init result is only logged. A failure does not stop the remaining startup steps, so
        // the account listener is still registered.
        LWSDK.getInstance().init(Cocos2dxHelper.getActivity(), new LWCallBackListener() {

            @Override
            public void onSuccess(Object o) {
                Log.d("wzc", o.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code and message are joined with no separator, so code 3 and msg "x" log as
                // "code = 3msg = x".
                Log.d("wzc", "code = " + code + "msg = " + msg);
            }
        });


        // Passes on the Bundle that onCreate received. Android passes null when there is no saved
        // state, for example on a first launch.
        LWSDK.getInstance().onCreate(Cocos2dxHelper.getActivity(), savedInstanceState);

        // One listener handles account events. A successful login arrives in onSuccess, and an
        // account switch arrives in onFailure with the SWITCH_ACCOUNT code. login() depends on
        // this listener because it passes no listener of its own.
        LWSDK.getInstance().setAccountCallBackLister(Cocos2dxHelper.getActivity(), new LWCallBackListener() {

            @Override
            public void onSuccess(Object object) {
                try {
                    // The success payload is read as JSON text through toString(). Malformed text
                    // throws JSONException, and the login is dropped after a stack trace, so Lua
                    // gets no login callback.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // optString returns an empty string for an absent key instead of throwing, so
                    // a payload with missing fields still reaches Lua, with empty values.
                    String authroizeCode = jsonObject.optString("authorize_code");
                    String xx_game_id = jsonObject.optString("xx_game_id");
                    // This local shadows the static channel constant. Inside this callback,
                    // channel is the value from the SDK payload, not the fixed "21".
                    String channel = jsonObject.optString("channel");
                    String ext_info = jsonObject.optString("ext_info");
                    String xx_game_secret = jsonObject.optString("xx_game_secret");
                    // The authorize code fills both the second and third arguments, followed by
                    // ext_info, the game id and the payload's channel.
                    UserSdkHelper.onLogin(0,authroizeCode,authroizeCode,ext_info,xx_game_id,channel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the account-switch code is handled: it tells Lua the user logged out, with
                // code 0 and an empty message. Any other failure code is ignored with no log.
                if (code == LWCallBackListener.SWITCH_ACCOUNT) {
                    UserSdkHelper.onLogout(0, "");
                }
            }
        });
    }

    // Activity生命周期转发给SDK

    public static void onStart() {
        // Each lifecycle method from here on passes the current Cocos2dx activity and any event
        // arguments straight to the LWSDK method of the same name. None of them checks or stores
        // anything.
        LWSDK.getInstance().onStart(Cocos2dxHelper.getActivity());
    }

    public static void onRestart() {
        LWSDK.getInstance().onRestart(Cocos2dxHelper.getActivity());

    }

    public static void onResume() {
        LWSDK.getInstance().onResume(Cocos2dxHelper.getActivity());
    }

    public static void onPause() {
        LWSDK.getInstance().onPause(Cocos2dxHelper.getActivity());
    }

    public static void onStop() {
        LWSDK.getInstance().onStop(Cocos2dxHelper.getActivity());
    }


    public static void onDestroy() {
        LWSDK.getInstance().onDestroy(Cocos2dxHelper.getActivity());

    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        // The focus flag reaches the SDK unchanged.
        LWSDK.getInstance().onWindowFocusChanged(Cocos2dxHelper.getActivity(), hasFocus);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is filtered out here, so every activity result, including one with a
        // null Intent, goes to the SDK.
        LWSDK.getInstance().onActivityResult(Cocos2dxHelper.getActivity(), requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        // The new Intent goes to the SDK as received.
        LWSDK.getInstance().onNewIntent(Cocos2dxHelper.getActivity(), intent);
    }

    //	在Lua中注册回调函数
    public static void registerLuaFunc(int login, int switchAcc, int pay, int logout) {
        // The four ints identify the Lua callbacks for login, account switch, payment and logout,
        // in that order. They are handed to UserSdkHelper, and its onLogin, onLogout and onPay
        // calls in this class deliver results to Lua.
        UserSdkHelper.registerLuaFunc(login, switchAcc, pay, logout);
    }

    // 权限申请结果转发给SDK
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both arrays reach the SDK unchanged, whatever the request code.
        LWSDK.getInstance().onRequestPermissionsResult(Cocos2dxHelper.getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * function ：提供sdk必要的参数,返回json。用户自定义的，在此修改 返回 : String : json
     * {"channel":"jinli","subChannel":"0",
     * "pfName":"faraway", "isSdkLogin":true, "isPayGoods":true,
     * "isPayGold":true, "isCustomQuit":true, "isDebugMode":false}
     */
    public static String getInfo() {
        // Values come from the constants above, not from the javadoc example: channel "21",
        // subChannel "0", pfName "JY" and isDebugMode false, plus three feature flags set to true.
        // A given build therefore always returns the same JSON.
        JSONObject jsonObj = new JSONObject();
        // Stays null if a put throws, so a caller gets null instead of a partial JSON string.
        String jsonStr = null;
        try {
            jsonObj.put("channel", channel);
            jsonObj.put("subChannel", subChannel);
            jsonObj.put("pfName", pfName);
            jsonObj.put("isSdkLogin", isSdkLogin);
            jsonObj.put("isPayGoods", isPayGoods);
            jsonObj.put("isPayGold", isPayGold);
            jsonObj.put("isCustomQuit", isCustomQuit);
            jsonObj.put("isDebugMode", isDebugMode);

            jsonStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * function : 调用渠道登录。 结果通过账号回调返回
     */
    public static void login() {
        // Lua calls arrive on the Cocos2d-x GL thread, so the SDK login is posted to the UI
        // thread. This method returns at once, before the login has happened.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null listener means the result comes back only through the account listener
                // registered in onCreate.
                LWSDK.getInstance().login(Cocos2dxHelper.getActivity(), null);
            }
        });
    }

    // 无需处理
    public static void loginRsp(String loginRspJsonStr) {
    }


    /**
     * function : 购买商品（道具），目前只打印参数。 参数 ：String : json
     * {"orderId":"21a6361538a586b26b4acb0559e6fdcb","price":10.0f,
     * "notifyUrl":"http://pay.example/gm/order/gameOrder.action",
     * "ext":"211470904817610463210800201501", "goodsId":"1",
     * "goodsName":"60元宝", "userId":"6", "serverId":"8002","serverName":"测试服2",
     * "playerId":"600", "playerName":"示例玩家", "playerLevel":"55"}
     */
    public static void payGoods(String goodsInfoJson) {
        // Parses and logs the item purchase but makes no SDK call. No payment starts and no onPay
        // callback reaches Lua from this method.
        try {
            JSONObject jsonObject = new JSONObject(goodsInfoJson);
            // getString, getDouble and getInt throw on a missing key, so any absent field skips
            // the log line. Android's org.json converts a numeric string, so "8002" becomes 8002
            // for serverId and "55" becomes 55 for playerLevel.
            String orderId = jsonObject.getString("orderId");
            double price = jsonObject.getDouble("price");
            String notifyUrl = jsonObject.getString("notifyUrl");
            String ext = jsonObject.getString("ext");
            String goodsId = jsonObject.getString("goodsId");
            String goodsName = jsonObject.getString("goodsName");
            String userId = jsonObject.getString("userId");
            int serverId = jsonObject.getInt("serverId");
            String serverName = jsonObject.getString("serverName");
            String playerId = jsonObject.getString("playerId");
            String playerName = jsonObject.getString("playerName");
            int playerLevel = jsonObject.getInt("playerLevel");

            Log.d(TAG, "payGoods: orderId=" + orderId + ",price=" + price + ",notifyUrl=" + notifyUrl + ",ext=" + ext + ",goodsId=" + goodsId +
                    ",goodsName=" + goodsName + ",userId=" + userId + ",serverId=" + serverId + ",serverName=" + serverName + ",playerId=" + playerId +
                    ",playerName=" + playerName + ",playerLevel=" + playerLevel);
        } catch (JSONException e) {
            // Errors are only printed; the method returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * function : 购买游戏货币（元宝）。 参数：String : json
     * {"orderId":"21a6361538a586b26b4acb0559e6fdcb","price":10.0f,"notifyUrl":"http://pay.example/gm/order/gameOrder.action",
     * "ext":"211470904817610463210800201501", "goldName":"60元宝", "goodsId":"300",
     * "userId":"6", "serverId":"8002", "serverName":"测试服2", "playerId":"600", "playerName":"示例玩家","appName":"示例游戏","playerLevel":"55"}
     */

    public static void payGold(String goldInfoJson) {
        // Parsing runs on the calling thread before anything is posted. A missing or unconvertible
        // field jumps to the catch, and the SDK is never called for that payment.
        try {
            JSONObject jsonObject = new JSONObject(goldInfoJson);
            // Read as an int. Android's org.json cuts a double down to its integer part, so 10.0
            // becomes 10 and 10.5 also becomes 10.
            final int price = jsonObject.getInt("price");
            // vip and ratio are required keys: if either is absent, getString or getDouble throws
            // and the payment is cancelled.
            final String vip = jsonObject.getString("vip");
            final String orderId = jsonObject.getString("orderId");
            final double ratio = jsonObject.getDouble("ratio");
            final String notifyUrl = jsonObject.getString("notifyUrl");
            final String ext = jsonObject.getString("ext");
            final String goldName = jsonObject.getString("goldName");
            final String goodsId = jsonObject.getString("goodsId");
            final String userId = jsonObject.getString("userId");
            // serverId may be a number or a numeric string and is turned back into text, so both
            // 8002 and "8002" give "8002".
            final String serverId = jsonObject.getInt("serverId") + "";
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final String appName = jsonObject.getString("appName");
            final int playerLevel = jsonObject.getInt("playerLevel");

            // The parsed values are final locals so the Runnable can capture them. The PayParams
            // object and the SDK payment are both built and started on the UI thread.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The money value is price times 100 in int arithmetic, so price 10 gives
                    // 1000. A price above about 21 million would overflow int.
                    PayParams payParams = new PayParams();
                    payParams.setGorder(orderId);
                    payParams.setServerID(serverId);
                    payParams.setServerName(serverName);
                    payParams.setRoleID(playerId);
                    payParams.setRoleName(playerName);
                    // 元转分
                    payParams.setMoney(price * 100);
                    payParams.setRate(500);
                    // The description is the literal purchase prefix followed by goldName, and
                    // goldName is also used as the product name.
                    payParams.setProductDesc("购买" + goldName);
                    payParams.setProductId(goodsId);
                    payParams.setProductName(goldName);
                    payParams.setNotifyUrl(notifyUrl);
                    // The level is turned into text, so 55 gives "55".
                    payParams.setRoleLevel(playerLevel + "");

                    // The logged price is the amount already multiplied by 100, so a price of 10
                    // appears as price=1000.
                    Log.d(TAG, "payGoods: orderId=" + orderId + ",serverId=" + serverId + ",playerId=" + playerId + ",playerName=" + playerName +
                            ",price=" + (price * 100) + ",goldName=" + "购买" + goldName + ",goodsId=" + goodsId + ",goldName=" + goldName + ",notifyUrl=" + notifyUrl);
                    // Payment results are shown as a toast and handed on to Lua's pay handle.
                    LWSDK.getInstance().pay(Cocos2dxHelper.getActivity(), payParams, new LWCallBackListener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Runs only after the SDK reports back. The payload's text is shown in
                            // a short toast and also sent to Lua with PAY_RESULT_SUCCESS.
                            Toast.makeText(Cocos2dxHelper.getActivity(), o.toString(), Toast.LENGTH_SHORT).show();
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS, o.toString());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The SDK's message is shown and forwarded to Lua with
                            // PAY_RESULT_FAIL. The numeric code is not passed on.
                            Toast.makeText(Cocos2dxHelper.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL, msg);
                        }
                    });
                }
            });


        } catch (JSONException e) {
            // A JSON error ends the call with only a stack trace, and Lua gets no onPay callback.
            e.printStackTrace();
        }

    }

    /**
     * function : 创建角色。
     * 参数 ：String : json
     * {
     * "userId":"6",
     * "sceneId":"1",
     * "processId":"1",
     * "playerId":"600",
     * "playerName":"示例玩家",
     * "playerLevel":"55",
     * "power":"50000",
     * "vip":"5",
     * "balance":"女皇",
     * "party":"无帮派",
     * "serverId":"8002",
     * "serverName":"测试服2",
     * "roleTime":"1444963727439",
     * "uplevelTime":"1444963727439",
     * "currency":"6000"
     * }
     */
    public static void notifyCreateRole(String roleInfoJson) {
        // The five role reports (create role, enter game, level change, role creation page, server
        // page) share the same parsing and GameRoleParams mapping. Only the report type differs;
        // here it is ROLE_CREATE_SUCCESS.
        try {
            JSONObject jsonObject = new JSONObject(roleInfoJson);
            // Every key, including userId, sceneId, processId and power, is read with getString,
            // so each must be present. A missing key throws before the report is built.
            String userId = jsonObject.getString("userId");
            String sceneId = jsonObject.getString("sceneId");
            String processId = jsonObject.getString("processId");
            // The JSON fields playerId, playerName and playerLevel become the role id, role name
            // and role level.
            final String roleId = jsonObject.getString("playerId");
            String roleTime = jsonObject.getString("roleTime");
            // roleTime, uplevelTime and currency must be decimal integer strings for
            // Long.parseLong, so "1444963727439" gives 1444963727439L. The handler below catches
            // only JSONException.
            final long _roleTime = Long.parseLong(roleTime);
            String uplevelTime = jsonObject.getString("uplevelTime");
            final long _uplevelTime = Long.parseLong(uplevelTime);
            final String roleName = jsonObject.getString("playerName");
            final String level = jsonObject.getString("playerLevel");
            final String serverId = jsonObject.getString("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String balance = jsonObject.getString("balance");
            final String vip = jsonObject.getString("vip");
            String currency = jsonObject.getString("currency");
            final long _currency = Long.parseLong(currency);
            final String power = jsonObject.getString("power");

            // Built on the calling thread from the parsed values; only the submit call is posted
            // to the UI thread.
            final GameRoleParams gameRoleParams = new GameRoleParams();
            gameRoleParams.setReportType(LWConstants.LogType.ROLE_CREATE_SUCCESS);
            gameRoleParams.setRoleId(roleId);
            gameRoleParams.setRoleName(roleName);
            gameRoleParams.setRoleLevel(level);
            // The JSON "balance" value goes into the union name field, while "currency", parsed to
            // a long, goes into the role balance.
            gameRoleParams.setRoleUnionName(balance);
            gameRoleParams.setServerId(serverId);
            gameRoleParams.setServerName(serverName);
            gameRoleParams.setRoleCreateTime(_roleTime);
            gameRoleParams.setRoleVipLevel(vip);
            gameRoleParams.setRoleUpLevelTime(_uplevelTime);
            gameRoleParams.setRoleBalance(_currency);

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The report type set above is what tells this submission apart from those of
                    // the other four role reports, which use the same submitRoleInfo call.
                    LWSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });
        } catch (JSONException e) {
            // A JSON error drops the report, leaving only a stack trace.
            e.printStackTrace();
        }

    }

    /**
     * function : 角色进游戏。 参数 ：String : json
     * {
     * "userId":"6",
     * "sceneId":"1",
     * "processId":"1",
     * "playerId":"600",
     * "playerName":"示例玩家",
     * "playerLevel":"55",
     * "power":"50000",
     * "vip":"5",
     * "balance":"女皇",
     * "party":"无帮派",
     * "serverId":"8002",
     * "serverName":"测试服2",
     * "roleTime":"1444963727439",
     * "uplevelTime":"1444963727439",
     * "currency":"6000"
     * }
     */
    public static void notifyEnterGame(String enterGameInfoJson) {
        // Same parsing and mapping as notifyCreateRole; only the report type, ENTER_GAME, differs.
        try {
            JSONObject jsonObject = new JSONObject(enterGameInfoJson);
            String userId = jsonObject.getString("userId");
            String sceneId = jsonObject.getString("sceneId");
            String processId = jsonObject.getString("processId");
            final String roleId = jsonObject.getString("playerId");
            String roleTime = jsonObject.getString("roleTime");
            // Must be a numeric string, for example "1444963727439", or Long.parseLong throws.
            final long _roleTime = Long.parseLong(roleTime);
            String uplevelTime = jsonObject.getString("uplevelTime");
            final long _uplevelTime = Long.parseLong(uplevelTime);
            final String roleName = jsonObject.getString("playerName");
            final String level = jsonObject.getString("playerLevel");
            final String serverId = jsonObject.getString("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String balance = jsonObject.getString("balance");
            final String vip = jsonObject.getString("vip");
            String currency = jsonObject.getString("currency");
            final long _currency = Long.parseLong(currency);
            final String power = jsonObject.getString("power");

            final GameRoleParams gameRoleParams = new GameRoleParams();
            // ENTER_GAME marks this submission as the role entering the game.
            gameRoleParams.setReportType(LWConstants.LogType.ENTER_GAME);
            gameRoleParams.setRoleId(roleId);
            gameRoleParams.setRoleName(roleName);
            gameRoleParams.setRoleLevel(level);
            gameRoleParams.setRoleUnionName(balance);
            gameRoleParams.setServerId(serverId);
            gameRoleParams.setServerName(serverName);
            gameRoleParams.setRoleCreateTime(_roleTime);
            gameRoleParams.setRoleVipLevel(vip);
            gameRoleParams.setRoleUpLevelTime(_uplevelTime);
            gameRoleParams.setRoleBalance(_currency);

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread like every SDK call triggered from Lua; this method
                    // returns before the submit runs.
                    LWSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * function : 实名认证（未处理）。
     */
    public static void showFCM() {
    }

    /**
     * function : 其它扩展（未处理）。 参数：String : json
     */
    public static void notifyOther(String others) {
    }

    /**
     * function : 角色升级。 参数：String : json
     */
    public static void notifyLevelChange(String levelChangeJson) {
        // Same parsing and mapping as notifyCreateRole, with report type ROLE_UPGRADE. The
        // reported level is whatever playerLevel the JSON carries; nothing is computed here.
        try {
            JSONObject jsonObject = new JSONObject(levelChangeJson);
            String userId = jsonObject.getString("userId");
            String sceneId = jsonObject.getString("sceneId");
            String processId = jsonObject.getString("processId");
            final String roleId = jsonObject.getString("playerId");
            String roleTime = jsonObject.getString("roleTime");
            // The role creation time is still required and reported with each level change.
            final long _roleTime = Long.parseLong(roleTime);
            String uplevelTime = jsonObject.getString("uplevelTime");
            final long _uplevelTime = Long.parseLong(uplevelTime);
            final String roleName = jsonObject.getString("playerName");
            final String level = jsonObject.getString("playerLevel");
            final String serverId = jsonObject.getString("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String balance = jsonObject.getString("balance");
            final String vip = jsonObject.getString("vip");
            String currency = jsonObject.getString("currency");
            final long _currency = Long.parseLong(currency);
            final String power = jsonObject.getString("power");

            final GameRoleParams gameRoleParams = new GameRoleParams();
            // ROLE_UPGRADE marks this submission as a level change.
            gameRoleParams.setReportType(LWConstants.LogType.ROLE_UPGRADE);
            gameRoleParams.setRoleId(roleId);
            gameRoleParams.setRoleName(roleName);
            gameRoleParams.setRoleLevel(level);
            gameRoleParams.setRoleUnionName(balance);
            gameRoleParams.setServerId(serverId);
            gameRoleParams.setServerName(serverName);
            gameRoleParams.setRoleCreateTime(_roleTime);
            gameRoleParams.setRoleVipLevel(vip);
            gameRoleParams.setRoleUpLevelTime(_uplevelTime);
            gameRoleParams.setRoleBalance(_currency);

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LWSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });
        } catch (JSONException e) {
            // A JSON error drops the level report, leaving only a stack trace.
            e.printStackTrace();
        }

    }

    /**
     * function : 进入创建界面
     */
    public static void notifyRoleCreatePage(String json) {
        // Reports the role creation page with type ROLE_CREATE_PAGE. The full role JSON, including
        // playerId and the numeric time and currency strings, is still required.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = jsonObject.getString("userId");
            String sceneId = jsonObject.getString("sceneId");
            String processId = jsonObject.getString("processId");
            final String roleId = jsonObject.getString("playerId");
            String roleTime = jsonObject.getString("roleTime");
            // Must be a numeric string, or Long.parseLong throws.
            final long _roleTime = Long.parseLong(roleTime);
            String uplevelTime = jsonObject.getString("uplevelTime");
            final long _uplevelTime = Long.parseLong(uplevelTime);
            final String roleName = jsonObject.getString("playerName");
            final String level = jsonObject.getString("playerLevel");
            final String serverId = jsonObject.getString("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String balance = jsonObject.getString("balance");
            final String vip = jsonObject.getString("vip");
            String currency = jsonObject.getString("currency");
            final long _currency = Long.parseLong(currency);
            final String power = jsonObject.getString("power");

            final GameRoleParams gameRoleParams = new GameRoleParams();
            // ROLE_CREATE_PAGE is the only difference from the other role reports.
            gameRoleParams.setReportType(LWConstants.LogType.ROLE_CREATE_PAGE);
            gameRoleParams.setRoleId(roleId);
            gameRoleParams.setRoleName(roleName);
            gameRoleParams.setRoleLevel(level);
            gameRoleParams.setRoleUnionName(balance);
            gameRoleParams.setServerId(serverId);
            gameRoleParams.setServerName(serverName);
            gameRoleParams.setRoleCreateTime(_roleTime);
            gameRoleParams.setRoleVipLevel(vip);
            gameRoleParams.setRoleUpLevelTime(_uplevelTime);
            gameRoleParams.setRoleBalance(_currency);

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LWSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * function : 进入区服
     */
    public static void notifyonServerPage(String json) {
        // Reports the server page with type SERVER_PAGE, using the same required keys and mapping
        // as the other role reports.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String userId = jsonObject.getString("userId");
            String sceneId = jsonObject.getString("sceneId");
            String processId = jsonObject.getString("processId");
            final String roleId = jsonObject.getString("playerId");
            String roleTime = jsonObject.getString("roleTime");
            // Must be a numeric string, or Long.parseLong throws.
            final long _roleTime = Long.parseLong(roleTime);
            String uplevelTime = jsonObject.getString("uplevelTime");
            final long _uplevelTime = Long.parseLong(uplevelTime);
            final String roleName = jsonObject.getString("playerName");
            final String level = jsonObject.getString("playerLevel");
            final String serverId = jsonObject.getString("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String balance = jsonObject.getString("balance");
            final String vip = jsonObject.getString("vip");
            String currency = jsonObject.getString("currency");
            final long _currency = Long.parseLong(currency);
            final String power = jsonObject.getString("power");

            final GameRoleParams gameRoleParams = new GameRoleParams();
            // SERVER_PAGE is the only difference from the other role reports.
            gameRoleParams.setReportType(LWConstants.LogType.SERVER_PAGE);
            gameRoleParams.setRoleId(roleId);
            gameRoleParams.setRoleName(roleName);
            gameRoleParams.setRoleLevel(level);
            gameRoleParams.setRoleUnionName(balance);
            gameRoleParams.setServerId(serverId);
            gameRoleParams.setServerName(serverName);
            gameRoleParams.setRoleCreateTime(_roleTime);
            gameRoleParams.setRoleVipLevel(vip);
            gameRoleParams.setRoleUpLevelTime(_uplevelTime);
            gameRoleParams.setRoleBalance(_currency);

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LWSDK.getInstance().submitRoleInfo(Cocos2dxHelper.getActivity(), gameRoleParams);
                }
            });
        } catch (JSONException e) {
            // A JSON error drops the report, leaving only a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * function ： 退出游戏，交给SDK处理。
     */
    public static void quit() {
        // The SDK exit is posted to the UI thread, and this method returns before that call runs.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LWSDK.getInstance().exit(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * function ： 切换账号
     */
    public static void switchAccount() {
        // Only schedules the switch; this method sends nothing back to Lua itself.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LWSDK.getInstance().switchAccount(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * function ： 切换角色
     */
    public static void roleOut() {
        // Only schedules the role switch on the UI thread; nothing is returned to Lua from here.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LWSDK.getInstance().switchRoles(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * function : 初始化玩家信息
     */
    public static void initUserInfo(String userInfoJson) {
        // The keys token, account and userName are all required; a missing one throws and no SDK
        // call is made.
        try {
            JSONObject jsonObject = new JSONObject(userInfoJson);
            final String token = jsonObject.getString("token");
            // The JSON "account" value is what the SDK receives as the user id.
            final String userID = jsonObject.getString("account");
            final String userName = jsonObject.getString("userName");

            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread with the three values captured from the parse above.
                    LWSDK.getInstance().initUserInfo(Cocos2dxHelper.getActivity(), token, userID, userName);
                }
            });
        } catch (JSONException e) {
            // A JSON error leaves the SDK user info untouched, leaving only a stack trace.
            e.printStackTrace();
        }
    }


}
