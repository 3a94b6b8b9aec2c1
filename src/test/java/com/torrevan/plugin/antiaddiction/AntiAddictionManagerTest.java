/*
 * Drives the anti-addiction manager singleton against the stub server. setUp clears its static
 * constants and callbacks and stores the tip texts of version "7". user creates a stub account
 * with a token, and antiStart starts a session for it, with a real-name config that points at the
 * stub. Every state code the manager reports is appended to states, so tests read the order of
 * answers. Time-based behaviour is driven by moving the main looper's clock, then waiting through
 * GameHost.await for the server replies to be handled.
 */
package com.torrevan.plugin.antiaddiction;

import static host.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torrevan.logic.R;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayTipsDialog;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.AntiAddictionEndpoints;
import stubserver.StubServer;

/** AntiAddictionManager driven as SdkInitializer (init), LoginFlow (antiStart), PayRequestHelper and EdfSDKManager call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiAddictionManagerTest {
    /**
     * The server is static because it is started once for the class; each test clears its call log
     * in setUp.
     */
    private static StubServer server;
    private Activity activity;
    /**
     * Codes from the anti callback, in arrival order. Tests that wait for antiStart's answer find
     * it at index 0.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * getInstance returns one object shared by every test, which is why setUp replaces each
     * callback before each test.
     */
    private final AntiAddictionManager anti = AntiAddictionManager.getInstance();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Constant keeps the manager's state in statics. Without this reset, values such as
        // REAL_NAME_ID or REPORTINTERVAL would carry over from the previous test.
        Constant.resetAll();
        server.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anti.setAntiCallBack((code, msg) -> states.add(code));
        // The real-name query and info-change callbacks are cleared. Only the auth-completion test
        // sets an info-change callback again.
        anti.setRealNameQueryCallBackNull();
        anti.setRealNameInfoChangeCallBack(null);
        // These are the texts init fetches for version "7". The {monthMoney} placeholder is filled
        // by timeLimitPayTips, as the pay test checks with 150.
        AntiAddictionEndpoints.TEXTS.put("7", new JSONObject()
                .put("tips", new JSONObject().put("NoRealNameTips", "<p>verify please</p>")
                        .put("ChargeLimitTipsNoRealName", "<p>verify to pay</p>")
                        .put("ChargeLimitMonthUnderSixteen", "<p>paid {monthMoney} this month</p>")));
    }

    private Accounts.User user(boolean verified, String antiAddictState) {
        Accounts.User user = Accounts.create();
        user.realNameVerified = verified;
        user.antiAddictState = antiAddictState;
        // A token is issued so that the stub accepts the calls antiStart makes with it.
        Accounts.issueToken(user);
        return user;
    }

    private void antiStart(Accounts.User user, int reportInterval) throws Exception {
        // reportInterval is in seconds of looper clock. authTipsTime 300 means that 60 s of
        // remaining play falls within the tip window in the online test.
        String config = new JSONObject().put("needLoginAuth", true).put("reportInterval", reportInterval)
                .put("authTipsTime", 300).put("authUrl", server.baseUrl() + "/realname").toString();
        anti.antiStart(activity, user.token, user.userId, config, "https://service.example", null, null, null, null, "13800000000", false);
    }

    private int callsTo(String path) {
        // Counts the stub's recorded calls to a path since setUp cleared them.
        return server.callsTo(path).size();
    }

    @Test
    public void initStoresTheTextsOfItsVersionThenAnswersZero() throws Exception {
        List<Integer> initStates = new ArrayList<>();
        // init returns true once the config parses. Its callback fires later, after the texts have
        // been fetched, hence the wait.
        assertTrue(anti.init(activity, "{\"reportInterval\":30}", "7", (code, msg) -> initStates.add(code)));
        await(() -> !initStates.isEmpty());
        assertEquals(Integer.valueOf(0), initStates.get(0));
        assertEquals("<p>verify please</p>", ParseTextUtils.getRealnametext(activity, "NoRealNameTips"));
        assertEquals(30, Constant.REPORTINTERVAL);

        // An unparsable config is refused at once with false. A version the stub holds no texts
        // for is accepted, but answers 1 as the second entry of initStates.
        assertFalse(anti.init(activity, "not json", "7", (code, msg) -> initStates.add(code)));
        anti.init(activity, "{}", "no-such-version", (code, msg) -> initStates.add(code));
        await(() -> initStates.size() == 2);
        assertEquals(Integer.valueOf(1), initStates.get(1));
    }

    @Test
    public void minorOverTheDailyLimitGetsTheRealNamePageInMode1AndNoState() throws Exception {
        Accounts.User minor = user(true, Constant.ADDICTION_MINOR_DAILY_LIMIT);
        // Ten 365-day years back from now, 315360000000 ms, stored as epoch milliseconds in a
        // string. 10L keeps the product in long, since in int it would overflow.
        minor.birthday = String.valueOf(System.currentTimeMillis() - 10L * 365 * 24 * 3600 * 1000);
        antiStart(minor, 0);
        // peek waits without taking the intent, so the next line can still take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebRealNameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mode=1", page.getStringExtra("data"));
        // REAL_NAME_ID is "RN" followed by the user id, and no state reaches the game callback in
        // this case.
        assertEquals("RN" + minor.userId, Constant.REAL_NAME_ID);
        assertTrue(states.isEmpty());
    }

    @Test
    public void onlineReportsRunAtTheIntervalUntilTheLimitKicksTheUserOut() throws Exception {
        Accounts.User user = user(true, "NORMAL");
        // With a 120 s limit and 60 s reports, the first report leaves 60 s, within authTipsTime,
        // so a tip dialog appears. The second report uses up the limit.
        user.dailyLimit = 120;
        antiStart(user, 60);
        await(() -> states.size() == 1);

        // Moving the looper clock by one interval fires the scheduled online report; await then
        // lets its request and the antiAddict report finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> callsTo("/login/antiAddict/report") == 1 && ShadowDialog.getLatestDialog() != null);
        assertEquals(60, server.callsTo("/login/user/online").get(0).json().getInt("intervalTs"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 60 s left, within authTipsTime

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the second state, a further 120 s of clock brings no new report, so reporting has
        // stopped at 2.
        await(() -> states.size() == 2);
        assertEquals(Integer.valueOf(205), states.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(2, callsTo("/login/antiAddict/report"));
    }

    @Test
    public void unverifiedUserOverTheLimitGetsTheNoticeWhoseLaterButtonAnswers208() throws Exception {
        Accounts.User user = user(false, "NORMAL");
        // A 60 s limit is used up by the first report, after which the NoticeView fragment appears
        // for this unverified account.
        user.dailyLimit = 60;
        antiStart(user, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> activity.getFragmentManager().findFragmentByTag("NoticeView") != null);
        Dialog notice = ((NoticeView) activity.getFragmentManager().findFragmentByTag("NoticeView")).getDialog();
        // In this notice the close button is hidden, unlike in the pay notice below. The later
        // button reports 208 as the last state.
        assertEquals(View.GONE, notice.findViewById(R.id.addction_content_close).getVisibility());
        notice.findViewById(R.id.addction_later).performClick();
        assertEquals(Integer.valueOf(208), states.get(states.size() - 1));
    }

    @Test
    public void payLimitCodesShowTheirTipsAndTheNoRealNameNoticeOpensThePage() throws Exception {
        // The pay tips read the stored texts, so init runs first and the wait polls until the
        // month text has arrived.
        anti.init(activity, "{}", "7", (code, msg) -> { });
        await(() -> !ParseTextUtils.getRealnametext(activity, "ChargeLimitMonthUnderSixteen").isEmpty());
        anti.updateContext(activity);
        // Code 5034 with 150 shows TimeLimitPayTipsDialog with {monthMoney} replaced by 150, and
        // its all button dismisses it.
        anti.timeLimitPayTips(activity, 5034, 150);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TimeLimitPayTipsDialog && tips.isShowing());
        WebView web = tips.findViewById(R.id.pay_tips_content_webview);
        assertEquals("<p>paid 150 this month</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        tips.findViewById(R.id.pay_tips_all_btn).performClick();
        assertFalse(tips.isShowing());
        // Code 9001 opens no dialog: the latest one is still the dialog just dismissed.
        anti.timeLimitPayTips(activity, 9001, 0);
        assertTrue(ShadowDialog.getLatestDialog() == tips);

        // Code 5030 uses the NoticeView fragment instead. Idling commits the fragment transaction,
        // so findFragmentByTag can see it.
        anti.timeLimitPayTips(activity, 5030, 0);
        shadowOf(Looper.getMainLooper()).idle();
        NoticeView notice = (NoticeView) activity.getFragmentManager().findFragmentByTag("NoticeView");
        web = notice.getDialog().findViewById(R.id.addction_content_web);
        assertEquals("<p>verify to pay</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, notice.getDialog().findViewById(R.id.addction_content_close).getVisibility());
        // The now button opens the real-name page in mode 0. After another idle, the notice
        // fragment is gone.
        notice.getDialog().findViewById(R.id.addction_now).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebRealNameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mode=0", page.getStringExtra("data"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("NoticeView"));
    }

    private ActivityController<WebRealNameActivity> realNamePage(Accounts.User user) throws Exception {
        // antiStart and the wait for its first state come first; then the page is built by hand
        // with loadUrl set to AUTHURL and data "mode=0".
        antiStart(user, 0);
        await(() -> states.size() == 1);
        Intent intent = new Intent(activity, WebRealNameActivity.class)
                .putExtra("loadUrl", Constant.AUTHURL).putExtra("data", "mode=0");
        return Robolectric.buildActivity(WebRealNameActivity.class, intent).setup();
    }

    @Test
    public void realNamePageBridgeHandlesTokenRefreshAndSwitchAccount() throws Exception {
        WebRealNameActivity page = realNamePage(user(false, "NORMAL")).get();
        // callFromPage invokes the page's bridge handlers by name, as the page's script would.
        wendu.dsbridge.DWebView web = page.findViewById(R.id.addiction_realName);
        web.callFromPage("tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.addiction_tokenExpired).getVisibility());
        // refreshWebView reloads AUTHURL with the data extra appended after a question mark.
        web.callFromPage("refreshWebView", null);
        assertEquals(Constant.AUTHURL + "?mode=0", shadowOf(web).getLastLoadedUrl());
        // switchAccount reports 206 as the second state and finishes the page.
        web.callFromPage("switchAccount", null);
        assertEquals(Integer.valueOf(206), states.get(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameAuthCompleteClosesThePageAndTheInfoChangeReachesTheGame() throws Exception {
        Accounts.User user = user(false, "NORMAL");
        ActivityController<WebRealNameActivity> controller = realNamePage(user);
        List<InitBean> changes = new ArrayList<>();
        anti.setRealNameInfoChangeCallBack(changes::add);
        user.realNameVerified = true; // the page's form was sent
        wendu.dsbridge.DWebView web = controller.get().findViewById(R.id.addiction_realName);
        web.callFromPage("realNameAuthComplete", null);
        assertTrue(controller.get().isFinishing());
        // Robolectric only marks a finished activity as finishing, so the lifecycle is driven
        // through destroy by hand before waiting for the info change.
        controller.pause().stop().destroy();
        await(() -> !changes.isEmpty());
        // The change carries the verified status, and the game callback gets 200 as its second
        // state.
        assertEquals(Constant.ADDICTION_NPPA_SUC, changes.get(0).getRealNameStatus());
        assertEquals(Integer.valueOf(200), states.get(1));
    }
}
