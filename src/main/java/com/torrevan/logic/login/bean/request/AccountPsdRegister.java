/*
 * Wraps an account and password in a nested customerAccountParams object, one body shape shared by
 * register and login.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/register/customer and /login/user/login/customer.
 */
public class AccountPsdRegister extends MRequestBase {
    private AccountPsdRegisterBean customerAccountParams;

    public AccountPsdRegister(AccountPsdRegisterBean customerAccountParams) {
        this.customerAccountParams = customerAccountParams;
    }

    public static class AccountPsdRegisterBean {
        /**
         * Both values are stored as given, with no trimming and no empty or null check, so any
         * check must happen before construction.
         */
        private String account;
        private String password;

        public AccountPsdRegisterBean(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }
}
