/*
 * Holds one purchase's bill, order, product, price, role and server details as a plain bean that
 * is filled by setters and read by getters, with no validation or derived values. Each field
 * starts at its Java default until set: String fields at null, the int fields payType, retryCount
 * and roleLevel at 0, and price at 0.0.
 */
package com.galmeren.general.model;

/**
 * 描述： 支付参数
 */
public class JYPayParam {
    private String cpBill;
    private String createTime;
    private String extension;
    private String orderID;
    private String payNotifyUrl;
    private int payType;
    /**
     * price is a float, so an amount such as 0.1 is held only approximately, and toString prints
     * whole amounts with a decimal point, for example 6.0.
     */
    private float price;
    private String productDesc;
    private String productId;
    private String productName;
    /**
     * retryCount and payType are stored exactly as given; nothing in this class reads or changes
     * them apart from their getters.
     */
    private int retryCount;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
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

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * toString shows 11 of the 17 fields and leaves out createTime, payNotifyUrl, payType,
     * productDesc, retryCount and vip, so a log line built from it lacks those values. Unset
     * strings print as "null".
     */
    @Override
    public String toString() {
        return "JYPayParam [cpBill=" + cpBill + ", orderID=" + orderID + ", productId=" + productId
                + ", productName=" + productName + ", price=" + price + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId=" + serverId
                + ", serverName=" + serverName + ", extension=" + extension + "]";
    }
}
