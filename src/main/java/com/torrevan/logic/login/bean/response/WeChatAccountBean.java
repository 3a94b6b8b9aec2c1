/*
 * The fields are named exactly like the reply keys access_token, openid and unionid, and the
 * getters follow those names.
 */
package com.torrevan.logic.login.bean.response;

/**
 * WeChat's reply to the code exchange (sns/oauth2/access_token).
 */
public class WeChatAccountBean {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
