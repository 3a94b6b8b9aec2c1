/*
 * Logs in with a phone number and its code, nested under mobileAccountParams. The inner class
 * mirrors BindPhoneCodeBean's but is a separate type, so one cannot be passed for the other.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/login/mobile.
 */
public class PhoneCodeLogin extends MRequestBase {
    private MobileAccountParamsBean mobileAccountParams;

    public PhoneCodeLogin(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    public static class MobileAccountParamsBean {
        private String mobile;
        private String code;

        public MobileAccountParamsBean(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
