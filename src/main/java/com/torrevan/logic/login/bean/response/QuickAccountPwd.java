/*
 * A read-only reply. Both values are strings and are null if the server leaves them out.
 */
package com.torrevan.logic.login.bean.response;

/**
 * Reply of /login/user/quick/make: the account made and its password.
 */
public class QuickAccountPwd {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
