/*
 * Runs each third-party login from the game's doLogin through to the game's answer. The stub
 * server is started once for the class. doLogin launches the game with a login config that names
 * the main method and the offered ones. The tests then act as the user on the login page, as
 * WeChat calling back into its entry activity, or as QQ returning an activity result. Results are
 * read from the messages sent to Unity's "GameObject" and from the stub server's accounts. Every
 * check waits through await, which runs the looper and background work and answers privacy and
 * permission prompts on the way.
 */
package com.torrevan.logic.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torrevan.logic.R;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialogs.EmailCodeDialog;
import com.torrevan.logic.login.ui.dialogs.EmailVerifiedDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import host.GameHost;
import stubserver.Accounts;
import stubserver.InitEndpoints;
import stubserver.StubServer;
import stubserver.ThirdPartyEndpoints;

/** One-key, WeChat and QQ login and the email screens, each from the game's doLogin. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    /**
     * The app id and secret go into the init config and also into the stub's WECHAT_APPS, so that
     * consent codes the stub issues for this app can be exchanged; fromWeChat also names this app
     * id in its content.
     */
    private static final String WX_APP = "wx-app-1", WX_SECRET = "wx-secret-1";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void oneKeyFallsBackToPhonePageWithoutNumberAndLogsInWithOne() throws Exception {
        // With no device number the one-key login is not usable, so the page settles on type 1.
        // The number is set only after that wait, so that the later tap can succeed.
        PhoneNumberAuthHelper.deviceNumber = null;
        LoginContainerActivity page = doLogin("ONE_KEY", "ONE_KEY|MOBILE");
        await(page, () -> LoginViewManager.getInstance().getCurrentType() == 1);
        PhoneNumberAuthHelper.deviceNumber = "13900001111";
        // The tap starts LoginAuthActivity. Robolectric only records a start, so the screen is
        // built from the page's next started intent.
        tap(page, "ONE_KEY");
        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(auth.getString(R.string.login_select_other), ((TextView) auth.findViewById(R.id.select_other_tv)).getText().toString());
        // Success is checked three ways: by the Unity message, by the stub account whose mobile
        // matches the number set above, and by the auth screen finishing itself.
        auth.loginButton.performClick();
        await(page, () -> sent("OnLoginSuccess"));
        assertLoggedInAs(u -> "13900001111".equals(u.mobile));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void wechatCancelShowsTipConsentLogsInAndUsedCodeFails() throws Exception {
        tap(doLogin("MOBILE", "WECHAT|MOBILE"), "WECHAT");
        // One response object serves all three deliveries: the cancel, the consent and the replay.
        // fromWeChat copies its current fields into a new intent each time.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.error_message_tv);
        // The tip is the latest dialog shown, and its text must end with the error code in
        // parentheses.
        assertTrue(tip.getText().toString().endsWith("(9004)"));

        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // wechatConsent makes the stub issue a code for this app. The login then succeeds, and the
        // matching stub user gains a WeChat open id.
        resp.code = ThirdPartyEndpoints.wechatConsent(WX_APP, "Lin");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        await(entry, () -> sent("OnLoginSuccess"));
        assertLoggedInAs(u -> u.wechatOpenId != null);

        Activity replay = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        await(replay, () -> sent("OnLoginFailed")); // a code works once
    }

    @Test
    public void qqAnswerThroughActivityResultLogsIn() throws Exception {
        LoginContainerActivity page = doLogin("MOBILE", "QQ|MOBILE");
        tap(page, "QQ");
        // QQ is started for a result. receiveResult hands the openid and nickname extras back to
        // the page's onActivityResult as QQ's reply.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-open-1").putExtra("nickname", "Mei"));
        await(page, () -> sent("OnLoginSuccess"));
        assertLoggedInAs(u -> "qq-open-1".equals(u.qqOpenId));
    }

    @Test
    public void emailScreensCheckTheAddressAndReachTheVerifiedDialog() throws Exception {
        // With EMAIL as the main method, doLogin ends with the email registration dialog already
        // shown, so it is taken as the latest dialog.
        doLogin("EMAIL", "EMAIL|MOBILE");
        Dialog register = ShadowDialog.getLatestDialog();
        EditText email = register.findViewById(R.id.email_registered_input);
        // Each case pairs an input with the toast it must raise: an empty address, and one with
        // nothing after the at sign.
        Object[][] cases = {{"", R.string.login_input_email_notnull}, {"lin@", R.string.login_input_email_error}};
        for (Object[] c : cases) {
            email.setText((String) c[0]);
            next(register);
            assertEquals(register.getContext().getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
        email.setText("lin@example.com");
        ((CheckBox) register.findViewById(R.id.other_number_user_terms_cbx)).setChecked(false);
        // A valid address with the terms unticked is still refused, with the terms tip. Ticking
        // them lets the next tap open the code dialog.
        next(register);
        assertEquals(register.getContext().getString(R.string.login_user_terms_tips), ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.other_number_user_terms_cbx)).setChecked(true);
        next(register);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof EmailCodeDialog);
        ((EditText) code.findViewById(R.id.verification_code_pass_view)).setText("123456");
        // Six digits typed into the code field open the verified dialog without any further tap.
        Dialog verified = ShadowDialog.getLatestDialog();
        assertTrue(verified instanceof EmailVerifiedDialog);
        assertTrue(((TextView) verified.findViewById(R.id.email_verified_address)).getText().toString().contains("lin@example.com"));
    }

    /** The game started against a server whose init offers these login methods; doLogin's page. */
    private static LoginContainerActivity doLogin(String main, String methods) throws Exception {
        // launch calls InitEndpoints.reset, so the config is edited only after it. The edits must
        // also come before the bind, after which init runs and must reach OnInitSuccess.
        MainHunterActivity game = GameHost.launch();
        // needLoginAuth is switched off in realNameConfig for these logins.
        InitEndpoints.CONFIG.get("realNameConfig").put("needLoginAuth", false);
        // loginMethods is a list joined by "|". Each entry the tests tap is also the view tag that
        // tap looks up on the page.
        InitEndpoints.CONFIG.put("loginMethodConfig", new JSONObject().put("mainLoginMethod", main).put("loginMethods", methods)
                .put("oneKeyConfig", new JSONObject().put("secret", "carrier-key"))
                .put("wechatConfig", new JSONObject().put("appId", WX_APP).put("appSecret", WX_SECRET))
                .put("qqConfig", new JSONObject().put("appId", "qq-app-1")));
        ThirdPartyEndpoints.WECHAT_APPS.put(WX_APP, WX_SECRET);
        // "GameObject" is the receiver name that sent and assertLoggedInAs expect in every Unity
        // message.
        game.doBindUObj("GameObject");
        await(game, () -> sent("OnInitSuccess"));
        game.doLogin();
        // Idling runs the posted start of the login page, so getNextStartedActivity finds its
        // intent.
        ShadowLooper.idleMainLooper();
        return Robolectric.buildActivity(LoginContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The user ticks the terms and taps a login option of the page's bar. */
    private static void tap(LoginContainerActivity page, String option) {
        ((CheckBox) page.findViewById(R.id.edf_login_tail_privacy_check)).setChecked(true);
        // The option is found by tag across the whole window. If no view carries that tag,
        // findViewWithTag gives null and the click throws.
        page.getWindow().getDecorView().findViewWithTag(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** WeChat's answer to the app, as WeChat sends it to the app's entry activity. */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle answer = new Bundle();
        // toBundle writes the response's fields in the form WXEntryActivity reads them back.
        resp.toBundle(answer);
        // The remaining extras follow the layout of the WeChat SDK's messages. The checksum is
        // computed from the same content, SDK version and package placed in the extras beside it.
        String content = "weixin://sendresp?appid=" + WX_APP;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    /** A tap on "next", past the dialog's guard against taps within a second (wall clock). */
    private static void next(Dialog register) throws InterruptedException {
        // 1010 ms leaves a 10 ms margin over the one-second window. The email test calls next four
        // times, so it spends over four seconds of real time here.
        Thread.sleep(1010);
        register.findViewById(R.id.email_registered_next_step).performClick();
    }

    private static void assertLoggedInAs(Predicate<Accounts.User> who) {
        // A later matching user overwrites an earlier one, so the last match wins. With no match
        // userId stays null, and the search becomes "user":null followed by a comma.
        String userId = null;
        for (Accounts.User u : Accounts.BY_ID.values()) {
            userId = who.test(u) ? u.userId : userId;
        }
        // userId is spliced in unquoted just before a comma, so it must be the first field of the
        // payload. The whole message list is the failure text.
        assertTrue(UnityPlayer.messages.toString(), sent("OnLoginSuccess;{\"user\":" + userId + ","));
    }

    private static boolean sent(String message) {
        // This is a substring check on the joined list, so a bare name such as OnLoginSuccess
        // matches any payload, and any earlier message also counts.
        return UnityPlayer.messages.toString().contains("GameObject.OnMsg(" + message);
    }

    private static void await(Activity activity, Callable<Boolean> done) throws Exception {
        // run returns quietly when it times out, so the condition is checked once more here,
        // failing with the messages received.
        GameHost.run(activity, done, true);
        assertTrue(UnityPlayer.messages.toString(), done.call());
    }
}
