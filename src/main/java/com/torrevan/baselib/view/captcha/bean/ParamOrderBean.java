/*
 * Holds one pay order's values, written one by one through setters that store each argument as
 * given, null included, with no checks or conversion; ConstantUtils.payParams is where such an
 * order is kept.
 */
package com.torrevan.baselib.view.captcha.bean;

/**
 * A copy of the last pay order, kept for the captcha and limiting views.
 * The values are kept as the pay parameters give them.
 */
public class ParamOrderBean {
    /**
     * Typed Object so each value keeps the type the caller holds: a field can carry "6" or 6, and
     * an unset field stays null.
     */
    private Object amountType;
    private Object clientStatus;
    private Object clientType;
    private Object cpExtendParam;
    private Object cpOrderId;
    /**
     * The one primitive field: false until setCurrencyLimit is called, never null.
     */
    private boolean currencyLimit;
    private Object goodDesc;
    private Object goodId;
    private Object goodName;
    /**
     * Not parsed, so "6.00" and 6 are both kept unchanged.
     */
    private Object money;
    private Object network;
    private Object phoneModel;
    private Object roleId;
    private Object roleLevel;
    private Object roleName;
    private Object rolePower;
    private Object roleVip;
    private Object serverId;
    private Object serverName;
    /**
     * Typed Object here, unlike the long ConstantUtils.USER_ID.
     */
    private Object userId;

    public void setAmountType(Object amountType) {
        this.amountType = amountType;
    }

    public void setClientStatus(Object clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setClientType(Object clientType) {
        this.clientType = clientType;
    }

    public void setCpExtendParam(Object cpExtendParam) {
        this.cpExtendParam = cpExtendParam;
    }

    public void setCpOrderId(Object cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrencyLimit(boolean currencyLimit) {
        this.currencyLimit = currencyLimit;
    }

    public void setGoodDesc(Object goodDesc) {
        this.goodDesc = goodDesc;
    }

    public void setGoodId(Object goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(Object goodName) {
        this.goodName = goodName;
    }

    public void setMoney(Object money) {
        this.money = money;
    }

    public void setNetwork(Object network) {
        this.network = network;
    }

    public void setPhoneModel(Object phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(Object roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(Object roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(Object rolePower) {
        this.rolePower = rolePower;
    }

    public void setRoleVip(Object roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(Object serverId) {
        this.serverId = serverId;
    }

    public void setServerName(Object serverName) {
        this.serverName = serverName;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }
}
