/*
 * Pairs a phone number with the verification code sent to it, nested under mobileAccountParams.
 * Its inner class has the same shape as PhoneCodeLogin's but is a separate type, so one cannot be
 * passed where the other is expected.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/bind/mobile.
 */
public class BindPhoneCodeBean extends MRequestBase {
    private MobileAccountParamsBean mobileAccountParams;

    public BindPhoneCodeBean(MobileAccountParamsBean mobileAccountParams) {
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
