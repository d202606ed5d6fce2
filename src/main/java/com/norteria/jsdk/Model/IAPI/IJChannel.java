package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 渠道sdk功能定义做的接口
 */
public interface IJChannel {

    /**
     * 初始化接口
     * @param context
     * @param orientation
     * @param initcallback
     */
    void init(Activity context, int orientation, IJcallBack initcallback);

    /**
     * 初始化崩溃上报
     *
     * @param application
     */
    void initBugReport(Application application);


    /**
     * 进入登陆界面
     * @param context
     */
    void startSplash(Activity context);

    /**
     * 切换账号接口
     * @param context
     */
    void switchingAccount(Activity context);

    /**
     * 支付接口
     * @param payInfo 支付参数
     * @param payCallback 支付结果回调
     */
    void onPay(Activity context, HashMap<String, Object> payInfo, IJcallBack payCallback);

    /**
     * 显示浮窗
     * @param context
     */
    void onShowFloatWidget(Activity context);

    /**
     * 日志上报接口
     * @param logType 日志类型
     * @param extraData 日志参数
     */
     void logReport(Activity context, int logType, HashMap<String, String> extraData);

    /**
     * 销毁浮窗
     */
    void onCloseFloatWidget();

    /**
     *SDK登录验证 user_id,user_name,token 用户id、用户名、用户token
     */
    void initUserInfo(String user_id, String user_name, String token);

    /**
     *切换账号初始化生命周期
     */
    void setStartSwitchingAccountCallback(IJcallBack callback);

    /**
     * Sets a callback separate from the one given to setStartSwitchingAccountCallback above, so
     * the two have to be set independently.
     */
    void setSwitchingAccountCallBack(IJcallBack callback);


    /**
     *角色数据更新接口
     */
    void updateRoleInfo(final Activity context, HashMap<String,Object> data, IJcallBack callback);

    /**
     *按 code 调用扩展功能
     */
    void invokeAction(Activity context,int code,Bundle bundle,IJcallBack callback);


    /**
     *初始化角色信息
     */
    void initRoleInfo(HashMap<String, Object> roleMap);

}
