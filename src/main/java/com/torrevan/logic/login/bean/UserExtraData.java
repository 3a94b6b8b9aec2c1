/*
 * Holds one role report from the game: the event type plus the role's id, name, level, power, VIP
 * and server. UserExtraBean, the request body for /login/game/role, has the same eight fields with
 * the same names, so copying a report into it is one setter call per field. Keep the two classes
 * in step when a field is added.
 */
package com.torrevan.logic.login.bean;

/**
 * The game's role data (reportData): type 1 create, 3 level up, 4 logout, 6 VIP change.
 */
public class UserExtraData {
    /**
     * An int, so it reads 0 when never set, which matches none of the event codes listed above.
     */
    private int type;
    /**
     * Power, level and VIP are strings, so the game's values are kept exactly as given, with no
     * parsing or range check.
     */
    private String power;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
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
}
