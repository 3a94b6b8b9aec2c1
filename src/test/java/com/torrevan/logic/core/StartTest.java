/*
 * Covers the start branches that the normal first launch does not reach. These are a late game
 * object, a second launch after consent, declining the privacy text, no network, and init replies
 * that are incomplete or never answered. Outcomes are read from three places: the dialogs
 * ShadowDialog recorded, the callbacks in UnityPlayer.messages, and the calls the StubServer
 * logged. Call counts are taken before an action and compared after it, since earlier launches may
 * already have logged calls.
 */
package com.torrevan.logic.core;

import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.logic.R;
import com.torrevan.logic.login.ui.dialogs.ExitDialog;
import com.torrevan.logic.login.ui.dialogs.PrivacyAgreementDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.InitEndpoints;
import stubserver.StubServer;

/** The start: its branches (the first launch itself is GameHost). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String INIT_SUCCESS = "GameObject.OnMsg(OnInitSuccess;)";

    /**
     * Counts every PrivacyAgreementDialog shown so far, dismissed or not. A second launch that
     * skips the agreement therefore leaves the count at 1.
     */
    private static int privacyDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof PrivacyAgreementDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void lateBindGetsInitSuccessAndSecondLaunchSkipsTheDialog() throws Exception {
        MainHunterActivity game = launch();
        game.doBindUObj("GameObject");
        run(game, () -> UnityPlayer.messages.contains(INIT_SUCCESS), true);
        // Binding after init has finished gives this new object name OnInitSuccess at once, with
        // no wait.
        game.doBindUObj("LateObject");
        assertTrue(UnityPlayer.messages.contains("LateObject.OnMsg(OnInitSuccess;)"));
        assertEquals(1, privacyDialogs());

        // Counts calls to the agreement-text endpoint before the second launch. An unchanged count
        // afterwards shows the accepted agreement was not fetched again.
        int texts = StubServer.start().callsTo("/login/user/getTipsAgreement").size();
        MainHunterActivity again = launch();
        again.doBindUObj("GameObject");
        run(again, () -> UnityPlayer.messages.contains(INIT_SUCCESS), false);
        assertTrue(UnityPlayer.messages.contains(INIT_SUCCESS));
        assertEquals(1, privacyDialogs());
        assertEquals(texts, StubServer.start().callsTo("/login/user/getTipsAgreement").size());
    }

    @Test
    public void decliningThePrivacyTextShowsTheExitDialog() throws Exception {
        MainHunterActivity game = launch();
        game.doBindUObj("GameObject");
        run(game, () -> privacyDialogs() == 1, false);
        // Declining replaces the privacy dialog with an ExitDialog, and the game receives no init
        // callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.edf_privacy_decline_btn).performClick();
        run(game, () -> ShadowDialog.getLatestDialog() instanceof ExitDialog, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void offlineShowsTheLimitingTipsAndNoCallback() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to the SDK.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int inits = StubServer.start().callsTo("/login/user/init").size();
        MainHunterActivity game = launch();
        game.doBindUObj("GameObject");
        run(game, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edf_limiting_msg) != null, true);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edf_limiting_msg));
        assertTrue(UnityPlayer.messages.isEmpty());
        // Offline, the SDK shows the limiting tips without sending any init request.
        assertEquals(inits, StubServer.start().callsTo("/login/user/init").size());
    }

    @Test
    public void anInitReplyMissingASectionReportsFailure() throws Exception {
        StubServer.start();
        // reset restores the full init reply. Removing realNameConfig then leaves one section
        // missing, which initSdk reports as code -1 with SDK INIT FAILURE.
        InitEndpoints.reset();
        InitEndpoints.CONFIG.remove("realNameConfig");
        // A plain Activity is enough here, since initSdk is given any activity, not
        // MainHunterActivity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> failures = new ArrayList<>();
        SdkApiManager.getInstance().initSdk(game, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                failures.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                failures.add(code + " " + msg);
            }
        });
        run(game, () -> !failures.isEmpty(), false);
        assertEquals("[-1 SDK INIT FAILURE]", failures.toString());
        // The failed init leaves sdkInitialized false, so retryInit has work to do.
        assertFalse(com.torrevan.logic.manager.impl.SdkInitializer.sdkInitialized);

        com.torrevan.logic.manager.impl.SdkInitializer.retryInit(); // the device keeps its id
        // The section is still missing, so the retry fails as well and adds the second failure.
        run(game, () -> failures.size() == 2, false);
        List<StubServer.Call> inits = StubServer.start().callsTo("/login/user/init");
        assertEquals(inits.get(inits.size() - 2).json().getString("uuid"), inits.get(inits.size() - 1).json().getString("uuid"));

        InitEndpoints.reset(); // the anti-addiction texts can't be had: init fails, it doesn't wait forever
        // With getTips left unanswered, the third init must end in failure. The finally block
        // lifts this again for later tests.
        StubServer.start().unanswered.add("/login/user/getTips");
        try {
            com.torrevan.logic.manager.impl.SdkInitializer.retryInit();
            run(game, () -> failures.size() == 3, false);
        } finally {
            StubServer.start().unanswered.remove("/login/user/getTips");
        }
        assertEquals("-1 SDK INIT FAILURE", failures.get(2));
    }
}
