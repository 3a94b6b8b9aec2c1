/*
 * Tests the anti-addiction and real-name flow from the game side. Each case creates a stub account
 * with a chosen verified flag and anti-addiction state, stores a session for it in the SDK's
 * account database, and logs in with it. start() must run first: it binds the game and waits for
 * init before any login. The game's replies are read from UnityPlayer.messages, which is cleared
 * before each login. Real-name API results are gathered as strings by into(), so each expected
 * value is one comparable line.
 */
package com.torrevan.logic.realname;

import static com.torrevan.logic.pages.PagesTest.sentToPage;
import static com.torrevan.logic.pay.PayTest.webView;
import static host.GameHost.await;
import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayTest;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Accounts;
import stubserver.StubServer;

/** From the game: the anti-addiction start after a login, and the real-name calls with that session. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private MainHunterActivity game;

    private void start() throws Exception {
        game = launch();
        game.doBindUObj("Game");
        run(game, () -> UnityPlayer.messages.contains("Game.OnMsg(OnInitSuccess;)"), true);
        // Drops the intents started during init, so login() sees only what doLogin starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static Accounts.User user(boolean verified, String antiAddictState) {
        // A new stub account whose real-name flag and anti-addiction state decide what the server
        // answers for it.
        Accounts.User user = Accounts.create();
        user.realNameVerified = verified;
        user.antiAddictState = antiAddictState;
        return user;
    }

    /** Logs the user in with its stored session: the auto-login dialog, or the history page when auto login is off. */
    private String login(Accounts.User user) throws Exception {
        // Cleared first so the returned text holds only this login's messages.
        UnityPlayer.messages.clear();
        // Stores the account with a freshly issued token, which doLogin then logs in with. The
        // stored name is "p" plus the user id.
        AccountHelper.updateAccount(game, "p" + user.userId, Long.parseLong(user.userId), Accounts.issueToken(user), 2, false, System.currentTimeMillis());
        game.doLogin();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A started page means auto login is off: the privacy box is ticked and, a second later,
        // the login button is tapped.
        if (intent != null) {
            LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, intent).setup().get();
            page.findViewById(R.id.edf_login_tail_privacy_check).performClick();
            Thread.sleep(1010);
            page.findViewById(R.id.login_account_login_btn).performClick();
        }
        // Returns as soon as the game has heard anything, giving the message list as text.
        await(() -> !UnityPlayer.messages.isEmpty());
        return UnityPlayer.messages.toString();
    }

    private static <T> IGameCallBack<T> into(final List<String> answers) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                // A RealNameResult becomes "status id age", any other success becomes its
                // String.valueOf, and a failure becomes "code msg".
                RealNameResult r = t instanceof RealNameResult ? (RealNameResult) t : null;
                answers.add(r == null ? String.valueOf(t) : r.getRealNameStatus() + " " + r.getRealNameId() + " " + r.getAge());
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
    }

    @Test
    public void loginEndsAsTheRealNameStateTheServerHoldsSays() throws Exception {
        start();
        Accounts.User verified = user(true, "NORMAL");
        String reply = login(verified);
        assertTrue(reply, reply.startsWith("[Game.OnMsg(OnLoginSuccess;{\"user\":" + verified.userId + ","));
        List<StubServer.Call> queries = StubServer.start().callsTo("/login/realName/query");
        // The last real-name query carried the token this login stored.
        assertEquals(verified.token, queries.get(queries.size() - 1).token());

        // An unverified account fails the login with the anti-addiction message and loses its
        // token.
        assertEquals("[Game.OnMsg(OnLoginFailed;" + game.getString(R.string.login_antiaddiction_fail) + ")]",
                login(user(false, "NORMAL")));
        assertNull(AppConfig.token);

        // A verified account in the minor game-time-limit state is logged out instead.
        assertEquals("[Game.OnMsg(OnLoginOut;)]", login(user(true, "MINOR_GAME_TIME_LIMIT")));
        assertNull(AppConfig.token);
    }

    @Test
    public void gameRealNameCallsCarryWhatTheServerHolds() throws Exception {
        start();
        List<String> answers = new ArrayList<>();
        SdkApiManager api = SdkApiManager.getInstance();
        api.gotoRealName(game, into(answers));
        // Without a session, gotoRealName fails before the next line with code -1 and the logout
        // text.
        assertEquals("[-1 " + game.getString(R.string.login_user_logout_state) + "]", answers.toString());

        Accounts.User user = user(true, "NORMAL");
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -20);
        // Born twenty years and ten days ago, so the age is 20 whatever today's date is. The
        // expected line is status 1, the id "RN" plus the user id, and age 20.
        born.add(Calendar.DAY_OF_MONTH, -10);
        user.birthday = String.valueOf(born.getTimeInMillis());
        String held = "1 RN" + user.userId + " 20";
        List<String> changes = new ArrayList<>();
        answers.clear();
        // A listener registered before login receives the held state once, as the login completes.
        api.realNameInfoChange(game, into(changes));
        login(user);
        assertEquals("[" + held + "]", changes.toString());

        // gotoRealName answers before the next line runs, while queryRealNameInfo asks the server
        // again, adding one more query.
        api.gotoRealName(game, into(answers));
        assertEquals("[" + held + "]", answers.toString());
        int queries = StubServer.start().callsTo("/login/realName/query").size();
        api.queryRealNameInfo(game, into(answers));
        await(() -> answers.size() == 2);
        assertEquals(queries + 1, StubServer.start().callsTo("/login/realName/query").size());
        // The switch query's answer is true, which makes the third item.
        api.queryRealNameSwitch(game, into(answers));
        assertEquals("[" + held + ", " + held + ", true]", answers.toString());

        // the user center's real-name call: the state queried as the real-name page closes goes to the page
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        api.showGameUserCenter(game);
        WebCommonActivity page = PayTest.page(PayTest.started());
        try {
            // Runs once unverified and once verified. Destroying the real-name activity must send
            // the page status 0, then 1.
            for (boolean verified : new boolean[]{false, true}) {
                user.realNameVerified = verified;
                webView(page).callFromPage("gotoAuthRealNameAuth", null);
                shadowOf(Looper.getMainLooper()).idle();
                NoticeView notice = (NoticeView) page.getFragmentManager().findFragmentByTag("NoticeView");
                notice.getDialog().findViewById(R.id.addction_now).performClick();
                Robolectric.buildActivity(WebRealNameActivity.class, PayTest.started()).setup().pause().stop().destroy();
                await(() -> sentToPage(page, "gotoAuthRealNameAuth") != null);
                assertEquals(verified ? 1 : 0, sentToPage(page, "gotoAuthRealNameAuth").getJSONObject("data").getInt("status"));
                // Cleared so the next pass waits for a new message instead of finding the previous
                // one.
                webView(page).sentToPage.clear();
            }
        } finally {
            // The class has no @After, so the page opened here is closed in finally.
            PayTest.closePages();
        }
    }
}
