/*
 * Converts between login data and DBHelper's SdkAccount rows. updateAccount packs the given values
 * into a new row and hands it to the database. The list and delete calls pass straight through,
 * and initAccount turns the list's last row into an AccountBean.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * The stored accounts as the login screens use them.
 */
public class AccountHelper {

    public static void updateAccount(Context context, String userName, long userId, String token, int loginType,
                                     boolean agreementPrivacy, long lastLoginTime) {
        // A fresh SdkAccount, so any field not set here reaches the database with whatever
        // SdkAccount sets by default.
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userName = userName;
        account.userId = userId;
        account.userToken = token;
        account.loginType = loginType;
        account.isAgreementPrivacy = agreementPrivacy;
        account.lastLoginTime = lastLoginTime;
        DBHelper.getDatabaseInstance(context).updateAccount(account);
    }

    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAccounts();
    }

    public static void deleteAccountMsg(Context context, String userId) {
        DBHelper.getDatabaseInstance(context).deleteAccount(userId);
    }

    /** The account of the latest login; its fields stay empty when none is stored. */
    public static AccountBean initAccount(Context context) {
        AccountBean bean = new AccountBean();
        // The last element in getAccounts' order is taken as the latest login; an empty list
        // leaves the name and token null and the ids 0.
        ArrayList<DBHelper.SdkAccount> list = getDbAccountsList(context);
        if (!list.isEmpty()) {
            DBHelper.SdkAccount last = list.get(list.size() - 1);
            bean.mUserName = last.userName;
            bean.mUserToken = last.userToken;
            bean.mUserId = last.userId;
            bean.mLoginType = last.loginType;
        }
        return bean;
    }
}
