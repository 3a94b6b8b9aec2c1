/*
 * Request body for the pay-init call: the shared MRequestBase fields plus one nested order bean.
 * The outer class only holds that bean. The bean carries the user, the amount, the goods, the
 * order, the role, the server and client fields. Role level, power and vip, amount type, client
 * status and type, currency limit, network and phone model have getters but no setters in this
 * class. Unless they are filled some other way, they keep their Java defaults: null for strings
 * and false for currencyLimit.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;

/**
 * The body of /charge/pay/payInit: the common part and the game's order.
 */
public class PayParams extends MRequestBase {
    /**
     * Null until setPreOrderParam is called, because the outer class never creates the bean
     * itself.
     */
    private PreOrderParamBean preOrderParam;

    /**
     * Stores the reference rather than a copy, so changes made to the bean later still show up in
     * this request.
     */
    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    /**
     * The order as the game gives it (doPay). Values the game does not give stay out of the body.
     */
    public static class PreOrderParamBean {
        /**
         * A primitive long, so it reads 0 rather than null when never set.
         */
        private long userId;
        /**
         * An int that is 0 when never set; no range check is made here, so a zero or negative
         * amount passes through unchanged.
         */
        private int money;
        private String goodId;
        private String goodName;
        private String goodDesc;
        private String cpOrderId;
        private String cpExtendParam;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String rolePower;
        private String roleVip;
        private String serverId;
        private String serverName;
        private String amountType;
        private String clientStatus;
        private String clientType;
        /**
         * A primitive, so it reads false when never set, unlike the String fields, which start as
         * null.
         */
        private boolean currencyLimit;
        private String network;
        private String phoneModel;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getGoodDesc() {
            return goodDesc;
        }

        public void setGoodDesc(String goodDesc) {
            this.goodDesc = goodDesc;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public String getCpExtendParam() {
            return cpExtendParam;
        }

        public void setCpExtendParam(String cpExtendParam) {
            this.cpExtendParam = cpExtendParam;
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

        public String getRolePower() {
            return rolePower;
        }

        public String getRoleVip() {
            return roleVip;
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

        public String getAmountType() {
            return amountType;
        }

        public String getClientStatus() {
            return clientStatus;
        }

        public String getClientType() {
            return clientType;
        }

        public boolean isCurrencyLimit() {
            return currencyLimit;
        }

        public String getNetwork() {
            return network;
        }

        public String getPhoneModel() {
            return phoneModel;
        }
    }
}
