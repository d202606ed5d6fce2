/*
 * Carries one payment order from the game: the game's order number, the server and role that pay,
 * the amount in fen with an exchange rate, product fields and a notify URL. Values go in through
 * setters and come out through getters. Nothing is validated on the way. toString prints all of
 * them for logging.
 */
package com.prinodor.lssuedsdk.bean.params;

import android.support.annotation.Keep;

/**
 * 支付参数
 */
@Keep
public class PayParams {
    private String gorder;          // 游戏订单号
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    /**
     * An int of fen, so 600 means 6.00 yuan and the largest amount it can hold is 2147483647 fen.
     */
    private int money;              // 金额，单位分
    private int rate;               // 兑换比例
    private String productDesc;
    private String productId;
    private String productName;
    /**
     * Text, not a number. It has no getter here, so toString is the only place in this class that
     * reads it back.
     */
    private String productNumber;
    private String notifyUrl;

    public String getGorder() {
        return gorder;
    }

    public void setGorder(String gorder) {
        this.gorder = gorder;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * The getter ends in "ID" while the setter ends in "Id". Code that pairs getters and setters
     * by name sees two different names for productId.
     */
    public String getProductID() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public String toString() {
        // Every field appears, including productNumber and notifyUrl. A null String prints as
        // "null" and money prints in fen.
        return "PayParams{gorder=" + gorder + ", serverID=" + serverID + ", serverName=" + serverName
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", money=" + money + ", rate=" + rate + ", productDesc=" + productDesc
                + ", productId=" + productId + ", productName=" + productName
                + ", productNumber=" + productNumber + ", notifyUrl=" + notifyUrl + "}";
    }
}
