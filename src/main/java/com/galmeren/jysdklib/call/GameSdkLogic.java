/*
 * Central singleton behind the plugin API: most entry points record the caller's Context through
 * setContext, then hand the work to a presenter, the AK/DKM SDKs or the report manager. The stored
 * context is shared state, since logout, the payment callbacks and the floating button act on
 * whatever context was last passed in, and the casts to Activity require activities. Role events
 * are reported first and then stored in JYSDKConfig's snapshots. Payment converts the game's
 * JYPayParam into AkPayParam, detaches the floating button and leaves reattaching and statistics
 * to the DKM callbacks.
 */
package com.galmeren.jysdklib.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cc.dkmproxy.framework.bean.AkPayParam;
import cc.dkmproxy.framework.util.SharePreferencesHelper;
import cc.dkmproxy.framework.util.StringUtil;
import cc.dkmproxy.framework.utils.x;
import cc.dkmproxy.openapi.AkSDK;
import cc.dkmpsdk.dkm.DKMCallback;
import cc.dkmpsdk.dkm.DKMSDK;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.constants.JYGStatusCode;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.tools.JYLogUtil;
import com.galmeren.jysdklib.base.BaseCallbackManager;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.ConstData;
import com.galmeren.jysdklib.config.GlobalVariable;
import com.galmeren.jysdklib.enfloatview.FloatingMagnetView;
import com.galmeren.jysdklib.enfloatview.FloatingView;
import com.galmeren.jysdklib.enfloatview.MagnetViewListener;
import com.galmeren.jysdklib.mvp.Imp.BindPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.InitPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.LogReportedPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.PayPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.report.CrashHandler;
import com.galmeren.jysdklib.report.ReportConstant.EventType;
import com.galmeren.jysdklib.report.ReportConstant.LevelType;
import com.galmeren.jysdklib.report.ReportManager;
import com.galmeren.jysdklib.tools.ToastUtil;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.SdkLoginActivity;

import java.util.SortedMap;
import java.util.TreeMap;

public class GameSdkLogic {
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile GameSdkLogic sdkLogic;

    public static GameSdkLogic getInstance() {

        if (sdkLogic == null) {

            synchronized (GameSdkLogic.class) {

                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }

        return sdkLogic;
    }

    private GameSdkLogic() {
    }

    /**
     * The last Context passed to an entry point, overwritten on each call. Callbacks that read it
     * later therefore see the newest context, which may differ from the one current when they were
     * registered.
     */
    Context context = null;

    public Context getContext() {

        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private long mInitTime = 0;

    public long getInitTime() {
        return mInitTime;
    }

    public void init(Context context, SdkCallbackListener<String> callback) {

        setContext(context);
        // context must be an Activity; AkSDK receives it before the init presenter runs and
        // answers through callback.
        AkSDK.getInstance().setActivity((Activity) context);
        new InitPresenterImp().init(context, callback);
    }

    public void login(Context context) {

        setContext(context);
        SdkLoginActivity.startActivity((Activity) context);

    }

    public void logout(Context context, JYGCallback callback) {

        setContext(context);
        // Clears account data, then JYSDKConfig's login flag, and then reports success to the
        // callback with a fixed {"state":1} body. The logout event is reported last, even when
        // callback is null.
        UserAccountManager.getInstance().exit();
        JYSDKConfig.getInstance().exit();
        if (callback != null) {
            callback.callback(JYGStatusCode.SUCCESS, "{\"state\":1}");
        }
        ReportManager.pointReport(context, EventType.LOGOUT, null, LevelType.INFO, "账号退出");
    }

    public void yybtokenLogin(Context context, String user_id, String sdk_token, SdkCallbackListener<String>
            callback) {

        setContext(context);
        JYSdkLoginRequestData bean = new JYSdkLoginRequestData().setUser_id(user_id).setSdk_token(sdk_token);
        // Unlike tokenLogin, this variant hands its own callback to the presenter.
        new LoginPresenterImp().yybtokenLogin(bean, context, callback);

    }

    public void tokenLogin(Context context, String user_id, String sdk_token) {

        setContext(context);
        JYSdkLoginRequestData bean = new JYSdkLoginRequestData().setUser_id(user_id).setSdk_token(sdk_token);
        new LoginPresenterImp().tokenLogin(bean, context);
    }

    public void authLogin(Context context, String cp_opentype, String cp_openid, String cp_openkey) {

        setContext(context);
        new LoginPresenterImp().authLogin(cp_opentype, cp_openid, cp_openkey, context);
    }

    public void pay(Context context, JYPayParam param) {


        setContext(context);
        // AkSDK is pointed at the paying activity before DKM starts the payment.
        AkSDK.getInstance().setActivity((Activity) context);
        final AkPayParam akPayParam = new AkPayParam();

        // Field-by-field copy into the AK payment type; only the fields listed here are carried
        // over.
        akPayParam.setCpBill(param.getCpBill());
        akPayParam.setCreteTime(param.getCreateTime());
        akPayParam.setExtension(param.getExtension());
        akPayParam.setOrderID(param.getOrderID());
        akPayParam.setPayNotifyUrl(param.getPayNotifyUrl());
        akPayParam.setPayType(param.getPayType());
        akPayParam.setPrice(param.getPrice());
        akPayParam.setProductDesc(param.getProductDesc());
        akPayParam.setProductId(param.getProductId());
        akPayParam.setProductName(param.getProductName());
        akPayParam.setRetryCount(param.getRetryCount());
        akPayParam.setRoleId(param.getRoleId());
        akPayParam.setRoleLevel(param.getRoleLevel());
        akPayParam.setRoleName(param.getRoleName());
        akPayParam.setServerId(param.getServerId());
        akPayParam.setServerName(param.getServerName());
        akPayParam.setVip(param.getVip());




        // Of the two DKM hooks, callback() reattaches the floating button that is detached at the
        // end of this method, using the context stored when it fires. callbackAfterPaySucc() posts
        // the payment statistic and may prompt phone binding.
        DKMSDK.getInstance().pay(akPayParam, new DKMCallback() {

            @Override
            public void callback() {
                FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());
            }

            @Override
            public void callbackAfterPaySucc() {

                //支付成功后触发

                JYPayParam jyPayParam = new JYPayParam();
                // Only product id, name, description and price are copied back for the payment
                // statistic.
                jyPayParam.setProductId(akPayParam.getProductId());
                jyPayParam.setProductName(akPayParam.getProductName());
                jyPayParam.setProductDesc(akPayParam.getProductDesc());
                jyPayParam.setPrice(akPayParam.getPrice());

            // The cast drops any fraction of the price, so a price of 6.99 becomes an amount of 6.
            int amount = (int) akPayParam.getPrice();
            System.out.println("================pay amount:" + amount);
            StaPublic.getInstance().setGamePayment(null, jyPayParam,
                        null, null, "", 1.0F, 1.0F, null, amount);

            // user_type is read from the "data" shared preferences of x.app(), with "" passed as
            // the last argument.
            String userType = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data",
                        "user_type", "");

            //游客账号且需要绑定手机时提示绑定
           if(!StringUtil.isEmpty(userType) && userType.equals("5")) {

               // The bind prompt shows only when user_type is "5" and GlobalVariable's flag equals
               // ConstData.SHOW_BIND_PHONE; the prompt uses the stored bind message.
               if(GlobalVariable.getInstance().getIsShowBindPhone() ==  ConstData.SHOW_BIND_PHONE){
                   BindPresenterImp bindPresenterImp =new BindPresenterImp("");
                   bindPresenterImp.guestBindBeforePay(GlobalVariable.getInstance().getBindPhoneMsg());
               }
            }
      }
        });

        // Runs as soon as the DKM pay call returns and hides the floating button; the callback()
        // hook above attaches it again.
        FloatingView.get().detach((Activity) GameSdkLogic.getInstance().getContext());
    }

    public void payOfficePay(Context context, JYPayParam param, JYSdkPayOrderBean payOrderBean) {

        setContext(context);
        new PayPresenterImp().payOfficePay(param, payOrderBean, context);
    }

    public void payPartnerOrder(Context context, String uid, String loginType, String openId, String openKey, String payToken,
                                String pf, String pfkey, JYPayParam payParam, SdkCallbackListener<String> callback) {
        setContext(context);
        // Stored for BaseCallbackManager.execOrderCallback, which invokes it with orderStatus and
        // orderResponse.
        BaseCallbackManager.orderCallback = callback;
        // TreeMap keeps keys sorted, so the parameters iterate as cp_openid, cp_openkey,
        // cp_opentype, cp_paytoken, cp_pf, cp_pfkey, whatever order they are put in.
        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
        sdkParam.put("cp_opentype", loginType);
        sdkParam.put("cp_openid", openId);
        sdkParam.put("cp_openkey", openKey);
        sdkParam.put("cp_paytoken", payToken);
        sdkParam.put("cp_pf", pf);
        sdkParam.put("cp_pfkey", pfkey);
        new PayPresenterImp().payPartnerOrder(sdkParam, payParam, context);
    }

    public void payPartneridPay(Context context, String orderId) {

        setContext(context);
        SortedMap<String, String> sdkParam = new TreeMap<String, String>();
        // Only the current user's uid goes into the sorted map; the order id is passed separately.
        sdkParam.put("user_id", UserAccountManager.sUid);
        new PayPresenterImp().payPartneridPay(sdkParam, orderId, context);

    }

    private void reportRoleEvent(Context context, String type, JYRoleParam param) {

        setContext(context);
        // Shared by the three role events. A null param throws here before anything is stored.
        // Otherwise the param is loaded into UserAccountManager, then reported with the current
        // uid and user name, the role level turned into a string by concatenation.
        JYLogUtil.d("enterGame :" + param.toString());
        UserAccountManager.loadRoleParamConfig(param);
        new LogReportedPresenterImp().logReport(type, UserAccountManager.sUid, UserAccountManager.sUserName, param.getRoleId(),
                param.getRoleLevel() + "", param.getRoleName(), param.getServerId(),
                param.getServerName(), context);
    }

    public void showExitDialog(final Context context) {
        setContext(context);
        // context must be an Activity. Confirming finishes it, kills this process and calls
        // System.exit; cancelling only dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle("退出游戏").setMessage("您确定要退出游戏么?").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);

                    }
                });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    public boolean isLogin() {

        // Login state comes from JYSDKConfig's static flag, not from this object.
        return JYSDKConfig.isLogin;
    }

    public void createRole(Context context, JYRoleParam param) {

        setContext(context);
        // Reports first, then stores the param both as the create snapshot and as the current
        // enter snapshot.
        reportRoleEvent(context, LogReportedPresenterImp.CREATE, param);
        JYSDKConfig.onCreateRoleInfo = param;
        JYSDKConfig.onEnterRoleInfo = param;
    }

    public void enterGame(Context context, JYRoleParam param) {

        setContext(context);
        reportRoleEvent(context, LogReportedPresenterImp.ENTER, param);
        // Only the enter snapshot changes here.
        JYSDKConfig.onEnterRoleInfo = param;
    }

    public void roleUpLevel(Context context, JYRoleParam param) {

        setContext(context);
        reportRoleEvent(context, LogReportedPresenterImp.LEVELUP, param);
        // A level-up also becomes the current enter snapshot.
        JYSDKConfig.onLevelUpRoleInfo = param;
        JYSDKConfig.onEnterRoleInfo = param;
    }

    public void getGameUrl(Context context, SdkCallbackListener<String> callback) {

        setContext(context);
        // The listener is also kept in Delegate, where getListener returns it until another one is
        // set.
        Delegate.setListener(callback);
        new InitPresenterImp().getGameUrl(context, callback);

    }

    public void initCrashHandler(Context context) {
        CrashHandler.getInstance().init(context);

    }

    public void initEnFloatview(final Context context) {
        // Adds the floating button and wires its clicks; the handler checks the login flag when a
        // click happens, not at setup.
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // When not logged in, a click only shows a toast; otherwise it reports the
                // user-center event, detaches the button and opens the user center.
                if (!GameSdkLogic.getInstance().isLogin()) {
                    ToastUtil.showLongHideSoftInput(context, "登录异常！请重新登录！");
                } else {
                    ReportManager.pointReport(context,EventType.USER_CENTER,null,LevelType.INFO,"打开用户中心");
                    FloatingView.get().detach((Activity) GameSdkLogic.getInstance().getContext());
                    // Falls back to the Context captured at setup when none is stored; starting an
                    // activity from a Context that may not be an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if(GameSdkLogic.this.getContext() == null)
                    {
                        Intent intent = new Intent(context,
                                JYSDKUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    else
                    {
                        // Otherwise it starts from the last stored context without the new-task
                        // flag.
                        Intent intent = new Intent(GameSdkLogic.this.getContext(),
                                JYSDKUserCenterActivity.class);
                        GameSdkLogic.this.getContext().startActivity(intent);
                    }
                }
            }
        });
    }
}
