/*
 * Carries only the carrier token under oneKeyParams. The token is stored as given, with no empty
 * or null check.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/login/onekey: the carrier auth token.
 */
public class OneKeyLogin extends MRequestBase {
    private OneKeyParamsBean oneKeyParams;

    public OneKeyLogin(OneKeyParamsBean oneKeyParams) {
        this.oneKeyParams = oneKeyParams;
    }

    public static class OneKeyParamsBean {
        private String token;

        public OneKeyParamsBean(String token) {
            this.token = token;
        }
    }
}
