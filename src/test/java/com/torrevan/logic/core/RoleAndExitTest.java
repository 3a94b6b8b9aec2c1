/*
 * Checks calls the game makes on MainHunterActivity outside the login pages: role reports, exit,
 * the real-name switch query, and the floating ball's visibility across the activity lifecycle.
 * The started helper binds the game object and waits for both an init callback and the onAppActive
 * event. It then empties TurboAgent.events, so each test sees only its own events. Role reports
 * are checked in two places: the events recorded in TurboAgent.events and the role records the
 * server kept in InitEndpoints.ROLES.
 */
package com.torrevan.logic.core;

import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.View;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.kwai.monitor.log.TurboAgent;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import host.GameHost;

import stubserver.InitEndpoints;

/** Role data and exit, and the game-facing calls that need no login. */
@RunWith(RobolectricTestRunner.class)
public class RoleAndExitTest {

    private static MainHunterActivity started() throws Exception {
        // Cleared first, so the wait below cannot be met by events left from an earlier launch.
        TurboAgent.events.clear();
        MainHunterActivity game = launch();
        game.doBindUObj("GameObject");
        // the app starts its statistics SDKs when it next looks for the player's agreement (every 1.5 s)
        run(game, () -> !UnityPlayer.messages.isEmpty() && TurboAgent.events.toString().contains("onAppActive"), true);
        TurboAgent.events.clear();
        return game;
    }

    /**
     * Builds the JSON role report the game sends. vip is a JSON object held as a text value, and
     * only type and roleId vary between calls.
     */
    private static String role(int type, String roleId) throws Exception {
        return new JSONObject().put("type", type).put("power", "900").put("roleId", roleId).put("roleLv", "12")
                .put("roleName", "Aster").put("serverId", "7").put("serverName", "S7")
                .put("vip", "{\"vipLevel\":5}").toString();
    }

    @Test
    public void reportDataSendsTheRoleAndItsEvents() throws Exception {
        MainHunterActivity game = started();
        // A report without vip must produce no event at all, as the next assertion requires.
        JSONObject missing = new JSONObject(role(1, "r0"));
        missing.remove("vip");
        game.reportData(missing.toString());
        assertTrue(TurboAgent.events.isEmpty());
        // A roleId of "0" still yields a create-role event. Neither this report nor the one
        // without vip is counted in InitEndpoints.ROLES, which the loop below expects to hold
        // exactly three r1 reports.
        game.reportData(role(1, "0"));
        assertTrue(TurboAgent.events.toString(), TurboAgent.events.get(0).startsWith("onGameCreateRole[Aster"));
        TurboAgent.events.clear();
        // Types 1, 3 and 6 together must give the create, upgrade, pass-key and vip-level events
        // checked below, and each report reaches the server once.
        for (int type : new int[]{1, 3, 6}) {
            game.reportData(role(type, "r1"));
        }
        run(game, () -> InitEndpoints.ROLES.size() >= 3, false);
        assertEquals(3, InitEndpoints.ROLES.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("r1", InitEndpoints.ROLES.get(i).getString("roleId"));
        }
        String events = TurboAgent.events.toString();
        assertTrue(events, events.contains("onGameCreateRole[Aster") && events.contains("onGameUpgradeRole[12")
                && events.contains("onPassKeyGameCard[") && events.contains("onVipLevelUp[5"));
    }

    @Test
    public void exitGameTearsDownAndAnswersSuccess() throws Exception {
        MainHunterActivity game = started();
        assertNotNull(AppConfig.antiAddictionConfig);
        final int[] exitStatus = {-1};
        // The security manager records the status passed to exit and throws, so the exit does not
        // end the test JVM. checkPermission is left empty, so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit kept from the test JVM");
            }
        });
        // Whatever ExitGame does, the finally block removes the manager before the assertions run.
        try {
            game.ExitGame();
        } finally {
            System.setSecurityManager(null);
        }
        // Exit must kill the process, finish the activity, request exit status 0 and clear
        // AppConfig.antiAddictionConfig.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.isFinishing());
        assertEquals(0, exitStatus[0]);
        assertNull(AppConfig.antiAddictionConfig);
    }

    @Test
    public void realNameSwitchAndFloatBall() throws Exception {
        MainHunterActivity game = launch();
        ActivityController<MainHunterActivity> controller = GameHost.launched;
        // With no session, the query fails with code -1 and the invalid-token text. The callback
        // runs before queryRealNameSwitch returns, since answer is read right after the call.
        AppConfig.clearSession();
        final String[] answer = new String[1];
        SdkApiManager.getInstance().queryRealNameSwitch(game, new IGameCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean on) {
                answer[0] = "on " + on;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        });
        assertEquals("-1 " + game.getString(R.string.login_account_token_invalid), answer[0]);

        // A token alone, with no login, makes the ball visible after a pause and resume.
        AppConfig.token = "session-token";
        controller.pause().resume();
        // ballLayout is a private field, so it is read by reflection.
        View ball = ReflectionHelpers.getField(FloatBallManager.getInstance(game), "ballLayout");
        assertEquals(View.VISIBLE, ball.getVisibility());
        controller.pause().stop();
        assertEquals(View.GONE, ball.getVisibility());
        // Clearing the session while the activity is stopped keeps the ball hidden when the
        // activity comes back.
        AppConfig.clearSession();
        controller.restart().start().resume();
        assertEquals(View.GONE, ball.getVisibility());
        controller.pause().stop().destroy();

        MainHunterActivity next = launch(); // the game's next screen shows the ball
        AppConfig.token = "session-token";
        // The ball is rebuilt for the new activity: its layout's context is the new screen, not
        // the destroyed one.
        GameHost.launched.pause().resume();
        View shown = ReflectionHelpers.getField(FloatBallManager.getInstance(next), "ballLayout");
        assertSame(next, shown.getContext());
    }
}
