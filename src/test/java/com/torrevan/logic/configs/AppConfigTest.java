package com.torrevan.logic.configs;

import com.torrevan.logic.login.bean.response.SdkInitReposeBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppConfigTest {

    /** A logout keeps what init gave, so the next login still reaches anti-addiction; exit forgets all. */
    @Test
    public void clearSessionKeepsInitConfigAndClearForgetsIt() {
        AppConfig.token = "token-1";
        AppConfig.userId = 7L;
        AppConfig.boundMobile = "13800000000";
        AppConfig.loggedIn = true;
        AppConfig.antiAddictionConfig = new SdkInitReposeBean.RealNameConfigBean();
        AppConfig.serviceUrl = "http://127.0.0.1/service";
        AppConfig.autoLoginEnabled = false;

        AppConfig.clearSession();
        assertNull(AppConfig.token);
        assertEquals(0L, AppConfig.userId);
        assertNull(AppConfig.boundMobile);
        assertFalse(AppConfig.loggedIn);
        assertNotNull(AppConfig.antiAddictionConfig);
        assertEquals("http://127.0.0.1/service", AppConfig.serviceUrl);

        AppConfig.clear();
        assertNull(AppConfig.antiAddictionConfig);
        assertNull(AppConfig.serviceUrl);
        assertTrue(AppConfig.autoLoginEnabled);
    }
}
