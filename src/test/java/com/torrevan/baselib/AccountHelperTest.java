package com.torrevan.baselib;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The stored accounts as the login screens keep them (LoginUtils, HistoryView, AutoLoginDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountHelperTest {

    @Test
    public void oneRowPerUserLatestLoginLastAndDelete() {
        Context context = RuntimeEnvironment.getApplication();
        AccountHelper.updateAccount(context, "13800000001", 1001L, "t1", 1, false, 3000L);
        AccountHelper.updateAccount(context, "", 1002L, "t2", 8, true, 1000L);
        // the visitor logs in again later: its row is replaced, not added
        AccountHelper.updateAccount(context, "", 1002L, "t3", 8, true, 5000L);

        List<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(context);
        assertEquals(2, list.size());
        assertEquals(1002L, list.get(1).userId);
        assertEquals("t3", list.get(1).userToken);
        AccountBean last = AccountHelper.initAccount(context);
        assertEquals(1002L, last.mUserId);
        assertEquals(8, last.mLoginType);

        AccountHelper.deleteAccountMsg(context, "1002");
        list = AccountHelper.getDbAccountsList(context);
        assertEquals(1, list.size());
        assertEquals("13800000001", AccountHelper.initAccount(context).mUserName);
    }
}
