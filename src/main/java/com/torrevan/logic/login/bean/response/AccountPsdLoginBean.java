/*
 * A read-only reply: every field is filled from the server and read through getters. Together the
 * fields give the session token, the ids and signature of this login, the bound phone, and whether
 * the user is new or has agreed. realNameInfo carries the anti-addiction module's InitBean.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.plugin.antiaddiction.bean.InitBean;

/**
 * Reply of every login: the session and the account's state.
 */
public class AccountPsdLoginBean {
    private String userToken;
    /**
     * userId and loginTime are primitive longs, so if the server leaves them out they read as 0,
     * not null.
     */
    private long userId;
    private long loginTime;
    private String sign;
    private String mobile;
    private boolean newProductUser;
    private boolean agreeAgreement;
    /**
     * An object rather than a primitive, so it is null when the reply has no real-name part; check
     * it before use.
     */
    private InitBean realNameInfo;

    public String getUserToken() {
        return userToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public InitBean getRealNameInfo() {
        return realNameInfo;
    }
}
