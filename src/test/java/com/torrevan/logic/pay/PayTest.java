/*
 * Supplies the shared flow for the pay and page tests: start the game, log in as a new visitor
 * through the login page, call doPay, and show the pay page the SDK opens. Each page shown through
 * page() goes into the static PAGES list. closePages destroys that list after every test,
 * including the tests in PagesTest that reuse these helpers. Pay results are read back from the
 * game's "MainActivity" log lines, and ad events from GDTAction's recorded list. So the tests
 * check what the game and the ads library were told, not SDK internals.
 */
package com.torrevan.logic.pay;

import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.qq.gdt.action.GDTAction;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayTipsDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Accounts;
import stubserver.AntiAddictionEndpoints;
import stubserver.InitEndpoints;
import stubserver.PayEndpoints;
import stubserver.StubServer;
import wendu.dsbridge.DWebView;

/** Pay, from the game's doPay after a visitor login. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Logs in with no float ball icon URL.
     */
    public static MainHunterActivity loggedIn() throws Exception {
        return loggedIn(null);
    }

    /** The game started and logged in as a new visitor through the login page (anti-addiction off). */
    public static MainHunterActivity loggedIn(String floatUrl) throws Exception {
        MainHunterActivity game = launch();
        // The init config is changed before binding so that it applies to this init. A null
        // floatUrl leaves the float ball without an icon URL.
        InitEndpoints.CONFIG.get("realNameConfig").put("needLoginAuth", false);
        InitEndpoints.CONFIG.get("uiConfig").put("floatUrl", floatUrl);
        game.doBindUObj("Game");
        run(game, () -> UnityPlayer.messages.contains("Game.OnMsg(OnInitSuccess;)"), true);
        game.doLogin();
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, started()).setup().get();
        page.findViewById(R.id.edf_login_tail_privacy_check).performClick();
        // The OTHER tag is tapped, then VISITOR, each a second apart, and the latest dialog's
        // login_sure button confirms.
        for (String tag : new String[]{"OTHER", "VISITOR"}) {
            tap(page.getWindow().getDecorView().findViewWithTag(tag));
        }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_sure));
        run(game, () -> UnityPlayer.messages.toString().contains("OnLoginSuccess"), false);
        return game;
    }

    /** A tap a second after the last, as a person would: the login page refuses quicker taps. */
    private static void tap(View view) throws Exception {
        Thread.sleep(1010);
        view.performClick();
        // Idling runs the work the click posted to the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the SDK started last. */
    public static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one. It
        // returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the whole response body as UTF-8: the \A delimiter makes the stream a single token. An
     * empty body makes next() throw NoSuchElementException.
     */
    public static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Pay pages and other web pages share the login_user_web_webview id, so this serves every
     * WebCommonActivity.
     */
    public static DWebView webView(Activity page) {
        return page.findViewById(R.id.login_user_web_webview);
    }

    /**
     * Builds an order as doPay takes it. The money goes under "mone", and cpOrderId uses
     * System.nanoTime, so each call makes a distinct order.
     */
    public static String order(Accounts.User user, int money) throws Exception {
        return new JSONObject().put("userId", Long.parseLong(user.userId)).put("mone", money).put("goodName", "Gems")
                .put("goodDesc", "60 gems").put("cpOrderId", "cp" + System.nanoTime()).put("roleId", "r1")
                .put("roleName", "Aster").put("serverId", "7").put("serverName", "S7").put("goodId", "g60")
                .put("extendParam", "x").toString();
    }

    /** The pay results the game's listener received. */
    private static List<String> results() {
        // A line such as "doPay Code=1004 ..." gives "1004": the 11 characters of "doPay Code="
        // are cut and the first word is kept. Codes stay in log order.
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith("doPay Code=")) {
                codes.add(item.msg.substring(11).split(" ")[0]);
            }
        }
        return codes;
    }

    private static List<String> purchases() {
        // Works on a copy of the recorded events with all but the onPurchase ones removed, so
        // GDTAction.events itself is left unchanged.
        List<String> events = new ArrayList<>(GDTAction.events);
        events.removeIf(e -> !e.startsWith("onPurchase"));
        return events;
    }

    /**
     * The controllers are kept, not just the activities, so closePages can drive each one through
     * pause, stop and destroy.
     */
    private static final List<ActivityController<WebCommonActivity>> PAGES = new ArrayList<>();

    /** The page of the intent, shown; closePages closes it. */
    public static WebCommonActivity page(Intent intent) {
        // Fails at once when the last started activity is not a web page.
        assertEquals(WebCommonActivity.class.getName(), intent.getComponent().getClassName());
        PAGES.add(Robolectric.buildActivity(WebCommonActivity.class, intent).setup());
        return PAGES.get(PAGES.size() - 1).get();
    }

    @After
    public void tearDown() {
        closePages();
    }

    /** The pages left open are closed (destroyed), as the system ends them. */
    public static void closePages() {
        for (ActivityController<WebCommonActivity> page : PAGES) {
            page.pause().stop().destroy();
        }
        PAGES.clear();
    }

    /** doPay (the loading dialog shows while the pre-order runs), then the pay page the SDK opened for the order. */
    public static WebCommonActivity pay(MainHunterActivity game, String json) throws Exception {
        game.doPay(json);
        // The loading dialog must be showing right after doPay, before the pre-order answers.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        // peekNextStartedActivity leaves the intent in place for started() to take.
        run(game, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, false);
        return page(started());
    }

    @Test
    public void payPageResultsQueryAndAdsReport() throws Exception {
        MainHunterActivity game = loggedIn();
        Accounts.User user = Accounts.byToken(AppConfig.token);
        WebCommonActivity paid = pay(game, order(user, 600));
        // The page's WebViewClient is called directly with a WeChat pay link, as if the page had
        // navigated to it.
        android.webkit.WebViewClient client = shadowOf(webView(paid)).getWebViewClient();
        client.shouldOverrideUrlLoading(webView(paid), "weixin://wap/pay?prepayid=1");
        // Pausing and resuming the page between the two links stands for a return from WeChat.
        // Each link must still start its own activity, and the loop below checks both.
        PAGES.get(0).pause().resume(); // back from WeChat unpaid, the player pays again
        client.shouldOverrideUrlLoading(webView(paid), "weixin://wap/pay?prepayid=1");
        for (int launch = 0; launch < 2; launch++) {
            assertEquals("weixin://wap/pay?prepayid=1", started().getDataString());
        }
        String url = shadowOf(webView(paid)).getLastLoadedUrl();
        // The order id is read from the orderId query parameter of the page's URL.
        String orderId = Uri.parse(url).getQueryParameter("orderId");
        get(url.replace("/h5?", "/h5/pay?"));
        // State 2 with the order's money closes the page. The later query adds a second result, so
        // the listener holds 1004 twice.
        webView(paid).callFromPage("zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"" + orderId + "\",\"money\":\"600\"}");
        assertTrue(paid.isFinishing());
        PayRequestHelper.queryPayResult(game, orderId);
        run(game, () -> results().size() == 2, false);
        assertEquals("[1004, 1004]", results().toString());

        GDTAction.events.clear();
        closePages();
        // Closing the pages must leave no real-name query callback registered.
        assertNull(AntiAddictionManager.getInstance().getRealNameQueryCallBack());
        // The stub flags the order once its ad report arrives. The reported onPurchase events must
        // all end with the money 600 and true.
        run(game, () -> PayEndpoints.ORDERS.get(orderId).adReported, false);
        run(game, () -> true, false);
        List<String> reported = purchases();
        assertTrue(reported.toString(), !reported.isEmpty() && reported.stream().allMatch(e -> e.endsWith(", 600, true]")));
        PayRequestHelper.fetchAndReportAds(game);
        run(game, () -> true, false);
        // A second fetchAndReportAds sends no new purchase event for an order that was already
        // reported.
        assertEquals(reported, purchases());

        // Three more pays: the page reports state 1, then the back-to-game button is tapped, then
        // an invalid token is followed by a relogin. They append 1003, 1002 and 206, in that
        // order.
        webView(pay(game, order(user, 600))).callFromPage("zfFinishNotify", "{\"state\":\"1\"}");
        pay(game, order(user, 600)).findViewById(R.id.login_user_web_back_game).performClick();
        WebCommonActivity expired = pay(game, order(user, 600));
        webView(expired).callFromPage("tokenInvalid", "{\"statusCode\":\"1101\"}");
        expired.findViewById(R.id.addiction_reLogin).performClick();
        assertEquals("[1004, 1004, 1003, 1002, 206]", results().toString());
    }

    @Test
    public void noSessionMissingKeyChargeOffAndMinorsLimitPayNothing() throws Exception {
        MainHunterActivity game = launch();
        // With no session, doPay shows the pay warning toast and starts nothing.
        AppConfig.clearSession();
        // Sets the tip text that the minor's pay limit dialog shows for users under sixteen.
        AntiAddictionEndpoints.TEXTS.get("1").getJSONObject("tips")
                .put("ChargeLimitSingleUnderSixteen", "<p>Under 16: at most 50 yuan an order.</p>");
        game.doPay(order(Accounts.create(), 600));
        run(game, () -> true, false);
        assertEquals(game.getString(R.string.pay_warring_tips), ShadowToast.getTextOfLatestToast());

        game = loggedIn();
        Accounts.User user = Accounts.byToken(AppConfig.token);
        JSONObject missing = new JSONObject(order(user, 600));
        missing.remove("goodId");
        // Counts the payInit calls first, to show that an order missing goodId never reaches a pay
        // init.
        int inits = StubServer.start().callsTo("/charge/pay/payInit").size();
        game.doPay(missing.toString());
        run(game, () -> true, false);
        assertEquals(inits, StubServer.start().callsTo("/charge/pay/payInit").size());
        PayEndpoints.chargeOff = true;
        game.doPay(order(user, 600));
        run(game, () -> true, false);
        // chargeOff is reset before the assert, so a failing check does not leave pay closed for
        // later tests.
        PayEndpoints.chargeOff = false;
        assertEquals("pay is closed for this game", ShadowToast.getTextOfLatestToast());

        // 12 * 366 days back is 379,468,800,000 ms, at least twelve full years, so this account is
        // a minor under sixteen. Its 6000 order then brings up the limit dialog.
        user.birthday = String.valueOf(System.currentTimeMillis() - 12L * 366 * 24 * 3600 * 1000);
        game.doPay(order(user, 6000));
        run(game, () -> ShadowDialog.getLatestDialog() instanceof TimeLimitPayTipsDialog, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The limit stops the pay before any order for this user reaches the stub, and the game's
        // listener hears no result.
        assertTrue(PayEndpoints.ORDERS.values().stream().noneMatch(o -> o.userId.equals(user.userId)));
        assertTrue(results().isEmpty());
    }
}
