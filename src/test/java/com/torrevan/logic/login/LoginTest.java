/*
 * Walks the SDK's login pages the way a player would, for each login method the server offers. It
 * checks the callbacks the game object Game receives, the accounts stored on the device, and the
 * server's records. start relaunches the game after writing a login configuration into
 * InitEndpoints.CONFIG before the bind. page picks the next started LoginContainerActivity and
 * builds it, and type, tap and tapOption drive its views. Answers arrive asynchronously, so
 * results are polled with await. Users are made or looked up through Accounts, whose users the
 * server accepts.
 */
package com.torrevan.logic.login;

import static host.GameHost.await;
import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Accounts;
import stubserver.InitEndpoints;
import stubserver.StubServer;

/** The SDK's own login methods, logout and bind phone, each from the game's call. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Prefix of the login-success message. assertLoggedIn appends the user id and a comma, so an
     * id that merely starts the same cannot match.
     */
    private static final String SUCCESS = "Game.OnMsg(OnLoginSuccess;{\"user\":";
    /**
     * Set by start and used by every test for doLogin, doLogout and reportData.
     */
    private MainHunterActivity game;

    /** A fresh game process on a server set up with these login methods, anti-addiction and bind step. */
    private void start(String main, String methods, boolean antiAddiction, boolean bindMobile) throws Exception {
        // Drops the previous test's session before the new launch.
        AppConfig.clear();
        game = launch();
        // Written after launch but before doBindUObj, which starts init, so init reads these
        // methods and switches.
        InitEndpoints.CONFIG.get("loginMethodConfig").put("mainLoginMethod", main).put("loginMethods", methods);
        InitEndpoints.CONFIG.get("realNameConfig").put("needLoginAuth", antiAddiction);
        InitEndpoints.CONFIG.get("uiConfig").put("showBindMobile", bindMobile);
        game.doBindUObj("Game");
        run(game, () -> UnityPlayer.messages.contains("Game.OnMsg(OnInitSuccess;)"), true);
        // Cleared so that later checks see only login messages.
        UnityPlayer.messages.clear();
    }

    /** The next login page the SDK starts (other started activities, such as the permission request, are passed over). */
    private LoginContainerActivity page() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Polls until the head of the started intents is a login page. Any other intent at the
        // head is removed. The condition holds only when nothing was removed, i.e. the head stayed
        // the same between the two peeks.
        await(() -> {
            Intent next = app.peekNextStartedActivity();
            if (next != null && !String.valueOf(next.getComponent()).contains(LoginContainerActivity.class.getName())) {
                app.getNextStartedActivity();
            }
            return next != null && next == app.peekNextStartedActivity();
        });
        // Built from the started intent, so the page receives its extras. The click ticks the
        // privacy box so login buttons work; a second click unticks it.
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, app.getNextStartedActivity()).setup().get();
        page.findViewById(R.id.edf_login_tail_privacy_check).performClick();
        return page;
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Taps a view (id 0: the view itself) a second after the last tap, as a person would: the pages refuse quicker taps. */
    private static void tap(View root, int id) throws Exception {
        // 1010 ms leaves a margin over the one-second limit. Idling the main looper then runs
        // whatever the click posted.
        Thread.sleep(1010);
        (id == 0 ? root : root.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity page, int id) throws Exception {
        tap(page.getWindow().getDecorView(), id);
    }

    /**
     * Login options are found by their tag, such as QUICK_REG, OTHER or VISITOR, not by id.
     */
    private static void tapOption(Activity page, String tag) throws Exception {
        tap(page.getWindow().getDecorView().findViewWithTag(tag), 0);
    }

    /**
     * Returns the whole message log as text, so it can double as the assertion's failure message.
     */
    private static String awaitGame(String message) throws Exception {
        await(() -> UnityPlayer.messages.toString().contains(message));
        return UnityPlayer.messages.toString();
    }

    private static void assertLoggedIn(Callable<String> userId) throws Exception {
        assertTrue(awaitGame(SUCCESS), UnityPlayer.messages.toString().contains(SUCCESS + userId.call() + ","));
    }

    /** The code of the last SMS the server sent. */
    public static String smsCode() {
        // Takes the last six characters of the last log line, so it relies on the SMS send being
        // the newest entry in the server log.
        List<String> log = StubServer.start().log;
        String line = log.get(log.size() - 1);
        return line.substring(line.length() - 6);
    }

    /**
     * Matches the numeric userId as text. Returns null when the device holds no such account,
     * which the deletion check relies on.
     */
    private static DBHelper.SdkAccount stored(String userId) {
        for (DBHelper.SdkAccount a : AccountHelper.getDbAccountsList(RuntimeEnvironment.getApplication())) {
            if (String.valueOf(a.userId).equals(userId)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void accountAndPassword() throws Exception {
        // The user exists on the server before start. realNameVerified lets it pass the
        // anti-addiction check that start turns on here.
        Accounts.User user = Accounts.create();
        user.account = "player" + user.userId;
        user.password = "secret1";
        user.realNameVerified = true;
        start("CUSTOMER", "CUSTOMER|MOBILE|VISITOR", true, false);
        game.doLogin();
        LoginContainerActivity first = page();
        LoginViewManager.getInstance().goBack(); // one page: nothing to go back to, the page closes
        assertTrue(first.isFinishing());
        LoginViewManager.getInstance().goBack(); // no page left
        // With no page left, going back with data must not throw either.
        LoginViewManager.getInstance().goBackWithData("{}");
        game.doLogin();
        LoginContainerActivity page = page();
        // page already ticked the box, so this click unticks it and the first attempt is refused
        // with the terms toast.
        page.findViewById(R.id.edf_login_tail_privacy_check).performClick();
        type(page, R.id.account_psd_input, user.account);
        type(page, R.id.account_input_psd, "secret1");
        tap(page, R.id.account_psd_login);
        assertEquals(page.getString(R.string.login_user_terms_tips), ShadowToast.getTextOfLatestToast());
        // Ticked again. An empty password is then refused with its own toast before any request is
        // made.
        page.findViewById(R.id.edf_login_tail_privacy_check).performClick();
        type(page, R.id.account_input_psd, "");
        tap(page, R.id.account_psd_login);
        assertEquals(page.getString(R.string.login_account_psd_null_tips), ShadowToast.getTextOfLatestToast());
        type(page, R.id.account_input_psd, "wrong12");
        tap(page, R.id.account_psd_login);
        // A wrong password reaches the server, and the game hears the server's failure text.
        assertTrue(awaitGame("OnLoginFailed"), UnityPlayer.messages.contains("Game.OnMsg(OnLoginFailed;wrong password)"));
        type(page, R.id.account_input_psd, "secret1");
        tap(page, R.id.account_psd_login);
        assertLoggedIn(() -> user.userId);
        // The device stores a password login with loginType 2. The phone test expects 1 and the
        // visitor 8.
        assertEquals(2, stored(user.userId).loginType);
    }

    @Test
    public void registrationThenLogin() throws Exception {
        // taken supplies a name that already exists, and its id keeps the new account name unique.
        Accounts.User taken = Accounts.create();
        taken.account = "taken" + taken.userId;
        start("CUSTOMER", "CUSTOMER|MOBILE", false, false);
        game.doLogin();
        LoginContainerActivity page = page();
        tap(page, R.id.account_go_register);
        String name = "fresh" + taken.userId;
        type(page, R.id.sign_up_account_input, name);
        type(page, R.id.sign_up_password_input, "pass1234");
        // A confirmation that differs from the password is refused locally with a toast.
        type(page, R.id.sign_up_confirm_psd_input, "pass12345");
        tap(page, R.id.sign_up_confirm);
        assertEquals(page.getString(R.string.login_password_not_equal_tips), ShadowToast.getTextOfLatestToast());
        // The taken name with matching passwords reaches the server, which answers that the
        // account already exists.
        type(page, R.id.sign_up_account_input, taken.account);
        type(page, R.id.sign_up_confirm_psd_input, "pass1234");
        tap(page, R.id.sign_up_confirm);
        assertTrue(awaitGame("OnLoginFailed"), UnityPlayer.messages.contains("Game.OnMsg(OnLoginFailed;account already exists)"));
        type(page, R.id.sign_up_account_input, name);
        tap(page, R.id.sign_up_confirm);
        // Waits for the registration success page, whose go-login button logs the new account in.
        await(() -> page.findViewById(R.id.edf_state_regist_success_goLogin) != null);
        tap(page, R.id.edf_state_regist_success_goLogin);
        assertLoggedIn(() -> Accounts.byAccount(name).userId);
    }

    @Test
    public void quickRegistration() throws Exception {
        start("CUSTOMER", "CUSTOMER|QUICK_REG|MOBILE", false, false);
        game.doLogin();
        LoginContainerActivity page = page();
        tapOption(page, "QUICK_REG");
        await(() -> page.findViewById(R.id.quick_confirm) != null);
        // Quick registration fills in the account by itself, so the name is read from the field
        // before confirming.
        String account = ((TextView) page.findViewById(R.id.quick_account_input)).getText().toString();
        tap(page, R.id.quick_confirm);
        await(() -> page.findViewById(R.id.edf_state_regist_success_goLogin) != null);
        // The registration saves a screenshot and broadcasts a media-scan request for it. The
        // broadcast's data path names the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())).findFirst().get();
        assertTrue(new java.io.File(scan.getData().getPath()).isFile()); // the saved screenshot
        tap(page, R.id.edf_state_regist_success_goLogin);
        assertLoggedIn(() -> Accounts.byAccount(account).userId);
    }

    @Test
    public void phoneAndSmsCode() throws Exception {
        start("MOBILE", "MOBILE|CUSTOMER", false, false);
        game.doLogin();
        LoginContainerActivity page = page();
        // A number containing a letter is refused with the phone-format toast.
        type(page, R.id.other_number_input, "1380000a");
        tap(page, R.id.other_number_next_step);
        assertEquals(page.getString(R.string.login_phone_error_tips), ShadowToast.getTextOfLatestToast());
        // The number depends on how many users exist, so it is new on each run. With 5 users it is
        // 138 followed by 10000005, i.e. 13810000005.
        String mobile = "138" + (10000000 + Accounts.BY_ID.size());
        type(page, R.id.other_number_input, mobile);
        tap(page, R.id.other_number_next_step);
        await(() -> page.findViewById(R.id.verification_code_pass_view) != null);
        String code = smsCode();
        // Typing the full code submits it without a tap. Choosing between two fixed codes
        // guarantees the typed one differs from the code sent.
        type(page, R.id.verification_code_pass_view, code.equals("123456") ? "654321" : "123456");
        assertTrue(awaitGame("OnLoginFailed"), UnityPlayer.messages.contains("Game.OnMsg(OnLoginFailed;wrong verification code)"));
        type(page, R.id.verification_code_pass_view, code);
        assertLoggedIn(() -> Accounts.byMobile(mobile).userId);
        assertEquals(1, stored(Accounts.byMobile(mobile).userId).loginType);
    }

    @Test
    public void visitorThenBindPhone() throws Exception {
        start("CUSTOMER", "CUSTOMER|MOBILE|VISITOR", false, true);
        final List<String> bind = new ArrayList<>();
        IGameCallBack<BindPhoneResult> answer = new IGameCallBack<BindPhoneResult>() {
            @Override
            public void onSuccess(BindPhoneResult result) {
                bind.add(new com.google.gson.Gson().toJson(result));
            }

            @Override
            public void onFailure(int code, String msg) {
                bind.add(code + " " + msg);
            }
        };
        // Asked before any login, bindPhone fails for lack of a token, which is the first entry in
        // bind. The same callback later receives the binding's result.
        SdkApiManager.getInstance().bindPhone(game, answer);
        game.doLogin();
        LoginContainerActivity page = page();
        // The visitor option sits under OTHER, so that is opened first, and the visitor tips
        // dialog must be confirmed.
        tapOption(page, "OTHER");
        tapOption(page, "VISITOR");
        Dialog tips = ShadowDialog.getLatestDialog();
        tap(tips.findViewById(R.id.login_sure), 0);
        // With showBindMobile on, the visitor login opens a bind-phone page next.
        LoginContainerActivity bindPage = page();
        Accounts.User visitor = Accounts.byToken(AppConfig.token);
        // The visitor is stored with loginType 8 until the phone is bound. After binding it is 1,
        // with the number as user name.
        assertEquals(8, stored(visitor.userId).loginType);
        String mobile = "139" + (10000000 + Accounts.BY_ID.size());
        type(bindPage, R.id.other_number_input, mobile);
        tap(bindPage, R.id.other_number_next_step);
        await(() -> bindPage.findViewById(R.id.verification_code_pass_view) != null);
        type(bindPage, R.id.verification_code_pass_view, smsCode());
        assertLoggedIn(() -> visitor.userId);
        // bind holds the early token failure and then the result of this binding, serialised with
        // Gson.
        assertEquals("[-1 用户Token为空, {\"bindPhone\":true,\"bindPhoneNumber\":\"" + mobile + "\"}]", bind.toString());
        assertEquals(mobile, visitor.mobile);
        DBHelper.SdkAccount account = stored(visitor.userId);
        assertEquals(1, account.loginType);
        assertEquals(mobile, account.userName);

        SdkApiManager.getInstance().bindPhone(game, answer); // the session knows the bound number
        assertEquals("-1 账号已经绑定了手机号", bind.get(bind.size() - 1));
    }

    @Test
    public void storedAccountsAutoLoginLogoutAndHistory() throws Exception {
        start("CUSTOMER", "CUSTOMER|MOBILE", false, false);
        Accounts.User older = Accounts.create();
        Accounts.User recent = Accounts.create();
        recent.account = "recent" + recent.userId;
        long now = System.currentTimeMillis();
        // Two stored accounts with tokens, saved two hours and one minute ago. The more recent one
        // is the account the page offers.
        AccountHelper.updateAccount(game, "older" + older.userId, Long.parseLong(older.userId), Accounts.issueToken(older), 2, false, now - 7200000);
        AccountHelper.updateAccount(game, recent.account, Long.parseLong(recent.userId), Accounts.issueToken(recent), 2, false, now - 60000);
        long lifetime = Accounts.TOKEN_LIFETIME_MS;
        // Set to -1 while the page is opened so the stored tokens count as out of date. It is
        // restored in finally so the later logins work.
        Accounts.TOKEN_LIFETIME_MS = -1;
        try {
            game.doLogin();
            assertEquals(recent.account, ((TextView) page().findViewById(R.id.login_account_name_tv)).getText().toString());
        } finally {
            Accounts.TOKEN_LIFETIME_MS = lifetime;
        }
        // Token logins counted before a login that starts from a screen which closes at once.
        int tokenLogins = StubServer.start().callsTo("/login/token/login").size();
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApiManager.getInstance().doLogin(closing, null);
        closing.finish(); // the screen ends before the auto login's two seconds are up
        // Idling past the two-second delay shows the auto login was dropped with its screen, since
        // the count of token logins stays the same.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        await(() -> true);
        assertEquals(tokenLogins, StubServer.start().callsTo("/login/token/login").size());
        // From the live game, the recent stored account logs in without a page.
        game.doLogin();
        assertLoggedIn(() -> recent.userId);

        // A role report while logged in. Logout then makes the server record a second role entry
        // of type 4, so ROLES holds two.
        game.reportData(new JSONObject().put("type", 1).put("power", "9").put("roleId", "r1").put("roleLv", "3")
                .put("roleName", "Ash").put("serverId", "7").put("serverName", "S7").put("vip", "{}").toString());
        game.doLogout("Game");
        assertTrue(awaitGame("OnLoginOut"), UnityPlayer.messages.contains("Game.OnMsg(OnLoginOut;)"));
        await(() -> InitEndpoints.ROLES.size() == 2);
        assertEquals(4, InitEndpoints.ROLES.get(1).getInt("type"));

        UnityPlayer.messages.clear();
        game.doLogin();
        LoginContainerActivity page = page();
        assertEquals(recent.account, ((TextView) page.findViewById(R.id.login_account_name_tv)).getText().toString());
        tap(page, R.id.login_account_list_commonly_used);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = popup.getContentView().findViewById(R.id.account_list_lv);
        list.performItemClick(null, list.getCount() - 1, 0); // the footer row, off its buttons
        list.performItemClick(null, 1, 1); // the older account is chosen, then deleted
        tap(page, R.id.login_account_list_commonly_used);
        // The footer's delete layout puts the rows into delete mode. The row's delete button then
        // opens a confirmation dialog.
        tap(popup.getContentView(), R.id.footview_del_account_layout);
        tap(list.getAdapter().getView(1, null, list), R.id.login_account_list_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.edf_confirm_dialog_confirm_btn), 0);
        // Confirming removes the older account from the device store, so the login button uses the
        // recent one.
        assertNull(stored(older.userId));
        tap(page, R.id.login_account_login_btn);
        assertLoggedIn(() -> recent.userId);

        game.doLogout("Game");
        // With the token out of date, the login button leads to the password page. That page shows
        // the invalid-token toast and has the account name filled in.
        Accounts.TOKEN_LIFETIME_MS = -1;
        try {
            game.doLogin();
            LoginContainerActivity again = page();
            tap(again, R.id.login_account_login_btn);
            await(() -> again.findViewById(R.id.account_psd_input) != null);
            assertEquals(again.getString(R.string.login_account_token_invalid), ShadowToast.getTextOfLatestToast());
            assertEquals(recent.account, ((TextView) again.findViewById(R.id.account_psd_input)).getText().toString());
        } finally {
            Accounts.TOKEN_LIFETIME_MS = lifetime;
        }
    }
}
