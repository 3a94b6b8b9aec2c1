/*
 * A write-only counterpart of UserExtraData: the same eight fields, with setters only, so nothing
 * in Java reads the values back from it. type uses UserExtraData's event codes (1, 3, 4, 6). A
 * type that is never set stays 0, which matches none of them.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/game/role.
 */
public class UserExtraBean extends MRequestBase {
    private int type;
    private String power;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public void setType(int type) {
        this.type = type;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
