/*
 * Abstract adapter whose subclasses supply init, login, role, registration, purchase, user-id and
 * pause/resume hooks. The one concrete method, initToutiao, reads the channel id from SDKManager's
 * singleton and then delegates to the subclass's init. SDKManager must therefore already hold a
 * channel id when initToutiao runs.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

import com.brivovex.sdk.union.SDKManager;

public abstract class TTSDK {

    /**
     * The argument order differs from init: the app name and id are reordered, and the channel id
     * is looked up here rather than passed in by the caller.
     */
    public void initToutiao(Activity activity, int ttAppId, String ttAppName) {
        String channelID = SDKManager.getInstance().getChannelId();
        init(ttAppName, channelID, ttAppId, activity);
    }

    //参数说明：
    //ttAppName：包名，与头条媒体报名的包名相同
    //ttAppID：头条媒体上注册的AppID
    //chanelID：渠道号
    public abstract void init(String ttAppName, String chanelID, int ttAppID, Activity activity);

    //参数说明：
    //account：接入方应该传入用户唯一标识，此string类型，要小于64个字符长度，不能为空，如果是从文件中加载的，在一个包内账号唯一不变养的，不能设置为空。
    //accountSwitch：此参数需要上层应用在账号发生变化时（例如用户登录到另外一个账号上）调用为ture，
    //其他情况可不进行调用或者设记住上次UniqueID，比对一下是否和以前相同。
    public abstract void login(String account, boolean accountSwitch);

    //参数说明：
    //roleLevel：角色等级
    public abstract void updateRole(int roleLevel);

    //游戏调用
    //参数
    //account：账号
    public abstract void createRole(String account);

    //游戏调用
    //参数：
    //account：当角色账号变更时（比如角色注销后又创建了一个新的账号）
    public abstract void register(String account, boolean accountSwitch);

    //参数说明：
    //cpOrderID：商户生产的订单号
    //productID：商户产品ID
    //productName：商户产品名称
    //productPrice：商户产品价格
    //payType：支付方式
    //extraMessage：扩展消息 TMSDK会在回调函数中原样返回此数据  用户可以根据业务需求传入
    //isDebugMould：是否是调试模式，在调转支付宝及微信支付的环境搭建及畅通情况下，
    //可以将次参数设置为false,使用生产环境直接调起
    //moneyAmount：支付成功的钱数 与上线水来确定是否错单，掉单 单为分（0.01）
    public abstract void purchase(String cpOrderID, String productID, String productName, int productPrice, String payType, String extraMessage, boolean isDebugMould, int moneyAmount);
    //参数说明：
    //userID：用户账号，应该是来自以上两个函数注册的用户ID，和账号中心用户ID保持对应

    public abstract void setUserUniqueID(String userID);

    /**
     * These pause/resume hooks take a Context, unlike init, which takes an Activity.
     */
    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract void clearUserUniqueId();
}
