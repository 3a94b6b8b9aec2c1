/*
 * Keeps a per-device list of accounts in a SQLite table keyed by user id, reached through one
 * shared helper from getDatabaseInstance. updateAccount writes a whole SdkAccount as one row,
 * getAccounts reads every row back into SdkAccount objects, and deleteAccount removes a row by id.
 * onCreate builds the table the first time the database file is opened.
 */
package com.torrevan.baselib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The accounts that logged in on this device, one row per user id.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "edf_accounts.db";
    private static final String TABLE = "accounts";
    /**
     * The shared helper, replaced whenever a caller's application context differs from the one it
     * holds; only the synchronized getDatabaseInstance touches it.
     */
    private static DBHelper instance;
    private final Context appContext;

    /**
     * One row's values: updateAccount writes every field and getAccounts fills every field, so a
     * new field needs a column in onCreate and a line in both methods.
     */
    public static class SdkAccount {
        public String userName;
        public long userId;
        public String userToken;
        public int loginType;
        public boolean isAgreementPrivacy;
        public long lastLoginTime;
    }

    private DBHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate runs only when the database
        // does not exist yet.
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    public static synchronized DBHelper getDatabaseInstance(Context context) {
        // one helper per application (a test runner starts a new one for each test)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER PRIMARY KEY, user_name TEXT, user_token TEXT,"
                + " login_type INTEGER, agreement_privacy INTEGER, last_login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the account, replacing the row of the same user id. */
    public void updateAccount(SdkAccount account) {
        ContentValues values = new ContentValues();
        values.put("user_id", account.userId);
        values.put("user_name", account.userName);
        values.put("user_token", account.userToken);
        values.put("login_type", account.loginType);
        // Stored as 1 or 0; getAccounts reads any non-zero value as true.
        values.put("agreement_privacy", account.isAgreementPrivacy ? 1 : 0);
        values.put("last_login_time", account.lastLoginTime);
        // user_id is the primary key, so CONFLICT_REPLACE turns a second save of a user into a
        // replacement: saving user 42 twice leaves one row holding the later values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All stored accounts, the latest login last. */
    public ArrayList<SdkAccount> getAccounts() {
        ArrayList<SdkAccount> list = new ArrayList<>();
        // Ascending order puts the most recent login at the end: times 100, 300, 200 come back as
        // 100, 200, 300; an empty table gives an empty list.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "last_login_time ASC");
        try {
            while (c.moveToNext()) {
                SdkAccount a = new SdkAccount();
                a.userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
                a.userName = c.getString(c.getColumnIndexOrThrow("user_name"));
                a.userToken = c.getString(c.getColumnIndexOrThrow("user_token"));
                a.loginType = c.getInt(c.getColumnIndexOrThrow("login_type"));
                a.isAgreementPrivacy = c.getInt(c.getColumnIndexOrThrow("agreement_privacy")) != 0;
                a.lastLoginTime = c.getLong(c.getColumnIndexOrThrow("last_login_time"));
                list.add(a);
            }
        } finally {
            // Closed in finally so a failing read does not leave the cursor open.
            c.close();
        }
        return list;
    }

    public void deleteAccount(String userId) {
        // The id is bound as a query argument; when no row matches, nothing is removed and no
        // error is raised.
        getWritableDatabase().delete(TABLE, "user_id = ?", new String[]{userId});
    }
}
