/*
 * Keeps only the nickname, which is null when absent.
 */
package com.torrevan.logic.login.bean.response;

/**
 * WeChat's user info reply (sns/userinfo).
 */
public class WeChatUserInfoBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
