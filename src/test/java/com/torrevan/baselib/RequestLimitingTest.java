/*
 * Drives the game activity through init while the StubServer either answers the init path with
 * status 429 or leaves it unanswered, then checks which tips dialog appears and what the game
 * hears. Each test registers the path before binding the game object and removes it in a finally
 * block, so later calls and later tests meet a normal init.
 */
package com.torrevan.baselib;

import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.logic.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A throttled request (HTTP 429) shows the limiting tips, whose retry runs init again; an
 * init that gets no answer shows the tips of a failed init.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLimitingTest {

    /**
     * Returns the newest dialog only when it is showing and holds the limiting message view. Any
     * other latest dialog, or none, gives null, so the method also serves as a polling condition.
     */
    private static Dialog limitingTips() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.edf_limiting_msg) != null ? d : null;
    }

    @Test
    public void throttledInitShowsTheServersTextAndRetryInitsAgain() throws Exception {
        MainHunterActivity game = launch();
        StubServer server = StubServer.start();
        // Registered before the bind, because binding the game object is what starts init.
        server.throttled.put("/login/user/init", 429);
        try {
            game.doBindUObj("GameObject");
            run(game, () -> limitingTips() != null, true);
        } finally {
            server.throttled.remove("/login/user/init");
        }
        Dialog tips = limitingTips();
        assertEquals("too many requests", ((TextView) tips.findViewById(R.id.edf_limiting_msg)).getText().toString());
        // While the init is throttled, no callback reaches the game.
        assertTrue(UnityPlayer.messages.isEmpty());

        // The throttle was lifted in the finally block, so the init this retry runs gets a normal
        // answer and the game hears OnInitSuccess.
        tips.findViewById(R.id.edf_limiting_retry).performClick();
        run(game, () -> UnityPlayer.messages.contains("GameObject.OnMsg(OnInitSuccess;)"), true);
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains("GameObject.OnMsg(OnInitSuccess;)"));
    }

    @Test
    public void initThatGetsNoAnswerShowsTheFailedTipsAndNoCallback() throws Exception {
        MainHunterActivity game = launch();
        StubServer server = StubServer.start();
        server.unanswered.add("/login/user/init");
        try {
            game.doBindUObj("GameObject");
            run(game, () -> limitingTips() != null, true);
        } finally {
            server.unanswered.remove("/login/user/init");
        }
        assertEquals(game.getString(R.string.edf_limiting_failed),
                ((TextView) limitingTips().findViewById(R.id.edf_limiting_msg)).getText().toString());
        assertTrue(UnityPlayer.messages.isEmpty());
        // The init request was sent at least once; only its answer was withheld.
        assertFalse(server.callsTo("/login/user/init").isEmpty());
    }
}
