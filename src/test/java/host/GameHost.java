/*
 * Hosts the game's launcher activity under Robolectric for the other tests, and runs the start
 * scenario itself. launch starts the stub server, resets its init endpoints and texts, and creates
 * the activity. await steps the main looper and the AsyncTask pool until a condition holds. run
 * wraps await and answers the privacy dialog and any permission requests along the way. Callers
 * bind "GameObject" themselves and read UnityPlayer.messages, which launch clears.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.logic.R;
import com.torrevan.logic.login.ui.dialogs.PrivacyAgreementDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.AntiAddictionEndpoints;
import stubserver.InitEndpoints;
import stubserver.StubServer;

/**
 * The start (README, "Start"): the game's launcher activity under Robolectric with the replacement
 * backend on loopback. It plays Unity's part (binds "GameObject") and the player's (agrees to the
 * privacy text, allows the permissions), runs the main looper and background work until init
 * ends, and prints what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void start() throws Exception {
        MainHunterActivity game = launch();
        game.doBindUObj("GameObject");
        // Any message ends the wait. The full list is printed, and the assertion then requires
        // init success among the messages.
        run(game, () -> !UnityPlayer.messages.isEmpty(), true);
        System.out.println("Unity received: " + UnityPlayer.messages);
        assertTrue(UnityPlayer.messages.contains("GameObject.OnMsg(OnInitSuccess;)"));
    }

    /** The permission request last answered, so that a later run answers it no second time. */
    private static ShadowActivity.PermissionsRequest answered;

    /** The game's activity launch last started, to move through its lifecycle. */
    public static ActivityController<MainHunterActivity> launched;

    /** Starts the server as set up at its start, and the game. */
    public static MainHunterActivity launch() throws Exception {
        StubServer.start();
        InitEndpoints.reset();
        // Texts for version "1" are stored on every launch, so a text request for that version
        // finds a NoRealNameTips entry.
        AntiAddictionEndpoints.TEXTS.put("1", new JSONObject().put("tips", new JSONObject()
                .put("NoRealNameTips", "<p>Verify your real name to keep playing.</p>")));
        UnityPlayer.messages.clear();
        // answered is cleared with each new game, so that game's first permission request is
        // treated as new.
        answered = null;
        // setup takes the activity through create, start and resume, and the controller stays in
        // launched for later lifecycle steps.
        launched = Robolectric.buildActivity(MainHunterActivity.class).setup();
        return launched.get();
    }

    /**
     * Runs the main looper and background work until done and the replies are handled. The clock
     * moves 100 ms a step only while no request runs, so a slow machine sees the same order of
     * events; at most 20 s of the clock and 60 s of real time.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        // The AsyncTask pool is cast to read its active count and queue, which show whether a
        // request is still running.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        // Only idle passes count as steps: 200 of them at 100 ms make 20 s of clock, and 60000 ms
        // of real time caps a stuck wait. A timeout returns without failing, so callers must
        // assert afterwards.
        for (int steps = 0; steps < 200 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            boolean busy = background.getActiveCount() > 0 || !background.getQueue().isEmpty();
            // done counts only when no background work remains and the looper is idle, so a reply
            // still being handled cannot end the wait early.
            if (!busy && done.call() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (busy) {
                // While work runs, only tasks already due are run and the clock stays put, so
                // timers cannot fire ahead of a reply.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                steps++;
            }
        }
    }

    /**
     * Runs as await does; the player agrees to a privacy dialog when told to and allows what is
     * asked.
     */
    public static void run(Activity game, Callable<Boolean> done, boolean agree) throws Exception {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (agree && dialog instanceof PrivacyAgreementDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.edf_privacy_agree_btn).performClick();
            }
            ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
            // answered is compared by identity, so each request is granted once, even though
            // getLastRequestedPermission keeps returning it.
            if (asked != null && asked != answered) {
                answered = asked;
                // Every permission asked for is granted twice over: in the shadow application, so
                // that later permission checks pass, and in the result delivered to the activity.
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
                game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                // Returning false after answering keeps the wait going for the work the grant sets
                // off.
                return false;
            }
            return done.call();
        });
    }
}
