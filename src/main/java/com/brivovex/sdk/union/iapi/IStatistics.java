package com.brivovex.sdk.union.iapi;

import android.app.Activity;

/**
 * function: 数据统计
 */
public interface IStatistics {
    /**
     * 内部初始化函数
     * @param context
     * @param wxAppId
     * @param appId
     */
    public void init(Activity context, String wxAppId, String appId);

    /**
     * 记录游戏badge
     * @param badgeName
     */
    public void missionSucceeded(String badgeName);
    /**
     * Start and failure of a mission. They are keyed by the same badge name as missionSucceeded,
     * so begin, success and failure can be matched up.
     */
    public void missionFail(String badgeName);
    public void missionBegin(String badgeName);

    /**
     * 成功请求支付
     * @param orderId
     * @param goodsId
     * @param goodsName
     * @param price
     * @param count
     * @param extras
     */
    public void onChargeRequest(String orderId, String goodsId, String goodsName, int price, int count, String extras);

    /**
     * 成功请求支付
     * @param orderId
     * @param goodsName
     * @param price
     * @param extras
     */
    public void onChargeRequest(String orderId, String goodsName, int price, String extras);

    /**
     * 进入游戏上报
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleLevel
     * @param roleName
     * @param vipLevel
     * @param coin
     */
    public void initRoleInfo(String serverId, String serverName, String roleId, int roleLevel, String roleName, int vipLevel, int coin);

    /**
     * 进入游戏上报
     * @param serverId
     * @param serverName
     * @param roleLevel
     * @param roleName
     * @param vipLevel
     * @param coin
     */
    public void initRoleInfo(String serverId, String serverName, int roleLevel, String roleName, int vipLevel, int coin);
    /**
     * Later role changes can update only the level and name. Unlike initRoleInfo, there is no role
     * ID, VIP level or coin here.
     */
    public void updateRoleInfo(String serverId, String serverName, int roleLevel, String roleName);

    /**
     * 充值成功
     * @param orderId
     */
    public void onChargeSuccess(String orderId);

    /**
     * 应用内购
     * @param propName  道具名称
     * @param propCount  购买数量
     * @param propPrice  道具单价
     */
    public void onBuyItem(String propName, int propCount, double propPrice);

    /**
     * 微信充值支付成功回调
     * @param orderId   订单号
     * @param wxProductId   商品名称
     * @param wxPrice       充值价格
     * @param wxCount       购买数量
     * @param extras        额外参数
     */
    public void onChargeSuccess(String orderId, String wxProductId, int wxPrice, int wxCount, String extras);

    /**
     * 微信充值支付请求回调
     * @param orderId   订单号
     * @param wxProductId   商品名称
     * @param wxPrice       充值价格
     * @param wxCount       购买数量
     * @param extras        额外参数
     */
    public void onChargeRequest(String orderId, String wxProductId, int wxPrice, int wxCount, String extras);
    /**
     * Per-Activity resume and pause, separate from the Activity given once to init.
     */
    public void onResume(Activity activity);
    public void onPause(Activity activity);
}
