/*
 * Holds a game role's id, name, level and server, plus two time strings, as a plain bean with no
 * checks.
 */
package com.galmeren.general.model;

/**
 * 描述： 角色参数
 */
public class JYRoleParam {
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int, so it reads as 0 until setRoleLevel is called.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * roleCreateTime and roleLevelTime have setters but no getters, so outside code sees them only
     * through toString.
     */
    private String roleCreateTime;
    private String roleLevelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelTime(String roleLevelTime) {
        this.roleLevelTime = roleLevelTime;
    }

    /**
     * Unlike JYPayParam's toString, this one covers every field, and unset strings print as
     * "null".
     */
    @Override
    public String toString() {
        return "JYRoleParam [roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleCreateTime="
                + roleCreateTime + ", roleLevelTime=" + roleLevelTime + "]";
    }
}
