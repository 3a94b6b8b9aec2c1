/*
 * Holds the part of a login passed to the game: userId, timestamp, sign and mobile with getters
 * and setters, plus newProductUser. Compared with AccountPsdLoginBean it leaves out the token, the
 * agreement flag and realNameInfo. The longs read 0 until set.
 */
package com.torrevan.logic.login.bean.response;

/**
 * What the game gets from a login.
 */
public class LoginResult {
    public long userId;
    private long timestamp;
    private String sign;
    private String mobile;
    private boolean newProductUser;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * This flag has no getter, so Java code cannot read it back from this class.
     */
    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }
}
