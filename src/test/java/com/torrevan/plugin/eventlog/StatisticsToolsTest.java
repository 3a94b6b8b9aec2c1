/*
 * Checks that StatisticsTools passes each game event to the trackers whose ids the app's meta-data
 * supplies, in each tracker's own form. Every tracker library here is a recording stub with a
 * static events list. start resets the static tracker list, Baidu's permission flag and the AppLog
 * id, empties those lists and replays the startup calls. Tests then call StatisticsTools and
 * compare the recorded strings, which spell out the arguments each tracker received.
 */
package com.torrevan.plugin.eventlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.dr.OaidApi;
import com.bytedance.hume.readapk.HumeSDK;
import com.elsavia.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** StatisticsTools called as EdfApplication, SdkInitializer and the SDK's managers call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsToolsTest {

    private Application app;
    /**
     * The OAID the OaidApi stub reports. TurboAgent's events, Baidu's setOaid and the stored
     * preference must all carry it.
     */
    private String oaid;

    @Before
    public void startAsTheSdkDoes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        oaid = OaidApi.deviceOaid;
        start();
    }

    /** EdfApplication.onCreate, then initSdks once the privacy terms are agreed, then init's reply. */
    private void start() throws Exception {
        // Two tests call start a second time after the @Before run. Without this reset, the
        // trackers from the first start would still be in adList and would record events.
        setStatic(StatisticsTools.class, "adList", new ArrayList<>());
        // Baidu's permissionState and the AppLog id are statics, so they are put back to their
        // starting values for every run.
        setStatic(BaiduOCPCSDKTools.class, "permissionState", false);
        Global.TOUTIAO_AID = "";
        for (List<String> events : allEvents()) {
            events.clear();
        }
        StatisticsTools.initTT(app);
        StatisticsTools.init(app);
        StatisticsTools.start();
        StatisticsTools.setTouTiaoInit(app, "device-1", "860000000000001");
        // Idling runs work the trackers post to the main looper, so their startup events are
        // recorded before any test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField reaches private fields, and a null target sets the static one.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * One recording list per tracker library, so start and the empty checks cover all six.
     */
    private static List<List<String>> allEvents() {
        return Arrays.asList(AppLog.events, GameReportHelper.events, GDTAction.events,
                BaiduAction.events, GismSDK.events, TurboAgent.events);
    }

    private static void assertHas(List<String> events, String... expected) {
        for (String event : expected) {
            assertTrue(event + " not in " + events, events.contains(event));
        }
    }

    @Test
    public void initAndStartInitialiseEachTrackerFromMetaData() {
        // Each tracker is initialised with its ids and names from the meta-data, then records its
        // own start event.
        assertHas(GDTAction.events, "init[1110456, gdtSampleSecret]", "logAction[START_APP]");
        assertHas(BaiduAction.events, "init[12857, bdSampleSecret]", "setPrivacyStatus[0]");
        assertHas(GismSDK.events, "init[30512, SampleGame, 2002]", "onLaunchApp[]");
        assertHas(TurboAgent.events, "init[60311, SampleGame, 3003, ]", "onAppActive[]");
    }

    @Test
    public void setTouTiaoInitStartsAppLogAndStoresItsOaid() {
        assertHas(AppLog.events, "init[aid=164321 channel=1001 play=true uri=0 ab=true autoStart=true"
                + " imeiEnable=false imei=860000000000001 log=true]", "setUserUniqueID[device-1]");
        // The OAID is stored under MSA_OAID in the edfadeviceids preferences, and MSA_AAID holds a
        // fixed prefix followed by AppLog's ssid.
        assertEquals(oaid, SharedPreferencesUtils.getStringValueFormXML(app, "edfadeviceids", "MSA_OAID"));
        assertEquals("头条获取:" + AppLog.getSsid(),
                SharedPreferencesUtils.getStringValueFormXML(app, "edfadeviceids", "MSA_AAID"));
    }

    @Test
    public void eachEventReachesTheTrackersThatTakeIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        StatisticsTools.register("Account");
        StatisticsTools.login("Login");
        StatisticsTools.onGameCreateRole("Hero");
        StatisticsTools.onGameUpgradeRole(12);
        StatisticsTools.onResume(activity);
        StatisticsTools.onPause(activity);
        StatisticsTools.exit();
        // GameReportHelper is compared whole and in order. It records only the register, login,
        // role and level events, and nothing for resume, pause or exit.
        assertEquals(Arrays.asList("onEventRegister[Account, true]", "onEventLogin[Login, true]",
                "onEventCreateGameRole[Hero]", "onEventUpdateLevel[12]"), GameReportHelper.events);
        assertHas(GDTAction.events, "onRegister[Account, true]", "onCreateRole[Hero]", "onUpdateLevel[12]");
        // GDT takes register, role and level, but no login event.
        assertTrue(GDTAction.events.toString(), GDTAction.events.stream().noneMatch(e -> e.startsWith("onLogin")));
        assertHas(BaiduAction.events, "logAction[REGISTER]", "logAction[CREATE_ROLE]", "logAction[UPGRADE]");
        assertHas(GismSDK.events, "onEvent[register{success=true, type=Account}]", "onEvent[role{}]",
                "onEvent[upgrade{level=12}]", "onExitApp[]");
        assertHas(TurboAgent.events, "onRegister[" + oaid + "]", "onPageResume[Activity, " + oaid + "]",
                "onPagePause[Activity, " + oaid + "]");
        // After this sequence AppLog has recorded the activity's resume and pause, plus a
        // setUserUniqueID with an empty id.
        assertHas(AppLog.events, "onResume[Activity]", "onPause[Activity]", "setUserUniqueID[]");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedRegistrationIsNotReportedAsDone() throws Exception {
        // StatisticsTools.register always passes success as true, as the test above shows. A
        // failed registration can only be sent by calling each tracker in adList directly.
        Field field = StatisticsTools.class.getDeclaredField("adList");
        field.setAccessible(true);
        for (StatisticsInterface ad : (List<StatisticsInterface>) field.get(null)) {
            ad.register("Account", false);
        }
        assertEquals(Arrays.asList("onEventRegister[Account, false]"), GameReportHelper.events);
        assertHas(GDTAction.events, "onRegister[Account, false]");
        assertHas(GismSDK.events, "onEvent[register{success=false, type=Account}]");
        // Baidu and TurboAgent drop a failed registration entirely, while the other trackers pass
        // the false flag on.
        assertTrue(BaiduAction.events.toString(), !BaiduAction.events.contains("logAction[REGISTER]"));
        assertTrue(TurboAgent.events.toString(), TurboAgent.events.stream().noneMatch(e -> e.startsWith("onRegister")));
    }

    @Test
    public void purchaseConvertsHundredthsPerTracker() {
        // The amount is in hundredths. 1999 reaches GameReportHelper as 19 by integer division,
        // GDT and Baidu as 1999 unchanged, and GismSDK and TurboAgent as 19.99.
        StatisticsTools.purchase(true, 1999, "order-1");
        assertHas(GameReportHelper.events, "onEventPurchase[null, null, null, 1, null, ¥, true, 19]");
        assertHas(GDTAction.events, "onPurchase[, , , 1, , CNY, 1999, true]");
        assertHas(BaiduAction.events, "logAction[PURCHASE, {\"purchase_money\":1999}]");
        assertHas(GismSDK.events, "onEvent[pay{success=true, amount=19.99}]");
        assertHas(TurboAgent.events, "onPay[19.99, " + oaid + "]");
    }

    @Test
    public void privacyAgreementSwitchesBaiduOnWithTheStoredOaid() {
        // Agreeing gives Baidu the OAID stored at start, enables clip, and sets privacy status 1
        // where start set 0.
        StatisticsTools.setPrivacyStatusAgree();
        assertHas(BaiduAction.events, "setOaid[" + oaid + "]", "enableClip[true]", "setPrivacyStatus[1]");
    }

    @Test
    public void phoneStatePermissionIsForwardedToBaiduOnlyOnceGranted() {
        // Baidu never receives the caller's arguments. It gets request code 1024 and
        // READ_PHONE_STATE with result 0, PERMISSION_GRANTED, and only once the permission is
        // actually granted.
        String forwarded = "onRequestPermissionsResult[1024, [android.permission.READ_PHONE_STATE], [0]]";
        StatisticsTools.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(!BaiduAction.events.contains(forwarded));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StatisticsTools.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertHas(BaiduAction.events, forwarded);
    }

    @Test
    public void projectIdIsThePackedChannel() {
        HumeSDK.packedChannel = "tt_channel_7";
        try {
            assertEquals("tt_channel_7", StatisticsTools.getProjectId());
        } finally {
            // The static is restored in finally, so the channel does not leak into later tests.
            HumeSDK.packedChannel = null;
        }
    }

    @Test
    public void trackerWithoutIdsSendsNothing() throws Exception {
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The keys are copied into a list first, so the removals do not change the set being
        // iterated.
        for (String key : new ArrayList<>(metaData.keySet())) {
            metaData.remove(key);
        }
        // start runs again on the emptied meta-data. With no ids no tracker is set up, so every
        // list stays empty.
        start();
        StatisticsTools.register("Account");
        StatisticsTools.purchase(true, 1999, "order-1");
        StatisticsTools.onGameCreateRole("Hero");
        for (List<String> events : allEvents()) {
            assertTrue(events.toString(), events.isEmpty());
        }
    }

    @Test
    public void appWithoutMetaDataStartsWithTrackersOff() throws Exception {
        // metaData set to null, rather than emptied as above, leaves every tracker silent as well.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        start();
        StatisticsTools.register("Account");
        for (List<String> events : allEvents()) {
            assertTrue(events.toString(), events.isEmpty());
        }
    }
}
