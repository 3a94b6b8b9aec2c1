/*
 * Mutable public fields; unset strings stay null and numbers stay 0.
 */
package com.torrevan.baselib.data;

/**
 * The stored account auto login starts from.
 */
public class AccountBean {
    public String mUserName;
    public String mUserToken;
    public String mUserPsd;
    public long mUserId;
    public int mLoginType;
}
