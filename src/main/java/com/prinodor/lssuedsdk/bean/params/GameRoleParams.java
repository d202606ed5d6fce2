/*
 * Holds one role report as plain fields: the report type, the role's id, name, level, guild and
 * VIP level, its server, two times in milliseconds and a float balance. The caller fills it
 * through setters and the reader takes it back through getters. Nothing is checked or converted on
 * the way in. toString lists every field for logging.
 */
package com.prinodor.lssuedsdk.bean.params;

import android.support.annotation.Keep;

/**
 * 角色上报参数，reportType 见 LWConstants.LogType
 */
@Keep
public class GameRoleParams {
    /**
     * A primitive, so a report built without setReportType carries 0, as the two times and the
     * balance do.
     */
    private int reportType;
    private String roleId;
    private String roleName;
    /**
     * Levels are kept as text, so a numeric level such as 12 must be passed as "12".
     */
    private String roleLevel;
    private String roleUnionName;
    private String serverId;
    private String serverName;
    private long roleCreateTime;    // 毫秒
    private long roleUpLevelTime;   // 毫秒
    private String roleVipLevel;
    /**
     * A float, so amounts with many digits lose precision in the lower places.
     */
    private float roleBalance;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleUnionName() {
        return roleUnionName;
    }

    public void setRoleUnionName(String roleUnionName) {
        this.roleUnionName = roleUnionName;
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

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleUpLevelTime() {
        return roleUpLevelTime;
    }

    public void setRoleUpLevelTime(long roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public String toString() {
        // Plain concatenation, so an unset String field prints as "null" (for example roleId=null)
        // rather than failing, and the times print as raw millisecond counts.
        return "GameRoleParams{reportType=" + reportType + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", roleUnionName=" + roleUnionName + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleCreateTime=" + roleCreateTime
                + ", roleUpLevelTime=" + roleUpLevelTime + ", roleVipLevel=" + roleVipLevel
                + ", roleBalance=" + roleBalance + "}";
    }
}
