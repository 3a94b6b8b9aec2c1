/*
 * Drives the SDK's web pages, float ball, QR scanner and debug panel through a Robolectric-hosted
 * game activity against the stub server. It reuses PayTest's helpers to log in as a visitor, take
 * the last started intent and show it as a WebCommonActivity. Each test plays the web page's side
 * of the bridge: it sends calls with callFromPage and reads the SDK's replies with sentToPage.
 * Pages shown through PayTest.page go into PayTest's shared list, which tearDown empties after
 * every test, so no page outlives its test. Most steps poll through GameHost.run until the stub
 * server or the UI reaches the expected state.
 */
package com.torrevan.logic.pages;

import static com.torrevan.logic.pay.PayTest.loggedIn;
import static com.torrevan.logic.pay.PayTest.page;
import static com.torrevan.logic.pay.PayTest.started;
import static com.torrevan.logic.pay.PayTest.webView;
import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.login.LoginTest;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.login.ui.dialogs.ErrorTipsDialog;
import com.torrevan.logic.login.ui.dialogs.FloatDialog;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayTest;
import com.torrevan.logic.view.DebugPanelActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;
import stubserver.InitEndpoints;
import stubserver.PageEndpoints;
import stubserver.PayEndpoints;
import stubserver.StubServer;

/** The user center, customer service and agreement pages, the float ball, the PC QR scan, limiting and error tips, and the debug panel. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @After
    public void tearDown() {
        // The page list is static and lives in PayTest, so this also closes the pages these tests
        // opened through PayTest.page.
        PayTest.closePages();
    }

    /**
     * Also checks the customer service page URL, and that the user center refuses to open when
     * there is no session.
     */
    @Test
    public void userCenterAndItsBridgeCustomerServiceAndErrorTips() throws Exception {
        // A fresh launch with the session cleared makes the user center show the logout toast
        // instead of opening a page.
        Activity fresh = launch();
        AppConfig.clearSession();
        SdkApiManager.getInstance().showGameUserCenter(fresh);
        assertEquals(fresh.getString(R.string.login_logout_tips), ShadowToast.getTextOfLatestToast());

        MainHunterActivity game = loggedIn();
        SdkApiManager.getInstance().showCustomerService(game);
        // started() takes the intent the SDK launched last, and page() shows it after asserting
        // that it is a WebCommonActivity.
        assertTrue(page(started()).getIntent().getStringExtra("loadUrl").endsWith(PageEndpoints.CUSTOMER_SERVICE));
        SdkApiManager.getInstance().showGameUserCenter(game);
        WebCommonActivity page = page(started());
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url.endsWith(PageEndpoints.USER_CENTER));

        // The page reports an invalid token, and the SDK answers by showing the token-expired
        // view.
        webView(page).callFromPage("tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.addiction_tokenExpired).getVisibility());
        webView(page).loadUrl("about:blank");
        // Loading about:blank first gives the check its meaning: only a reload by refreshWebView
        // can bring the user center URL back as the last loaded one.
        webView(page).callFromPage("refreshWebView", null);
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        // The reply is a JSON string, and the test pins its content.status at 3.
        assertEquals(3, new JSONObject((String) webView(page).callFromPage("getPhotoLibraryStatus", null))
                .getJSONObject("content").getInt("status"));
        webView(page).callFromPage("gotoAuthRealNameAuth", null);
        // The NoticeView fragment is added through the main looper, so the looper is idled before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("NoticeView"));

        // changeBindPhone updates the stored phone account of this session
        Accounts.User user = Accounts.byToken(AppConfig.token);
        // Finds the stored row of the logged-in user. A later match overwrites an earlier one, so
        // the last such row is used.
        DBHelper.SdkAccount stored = null;
        for (DBHelper.SdkAccount a : AccountHelper.getDbAccountsList(game)) {
            stored = a.userId == Long.parseLong(user.userId) ? a : stored;
        }
        // The row is saved with loginType 1 before the call, which is the state the
        // changeBindPhone path is tested from.
        stored.loginType = 1;
        DBHelper.getDatabaseInstance(game).updateAccount(stored);
        webView(page).callFromPage("changeBindPhone", "{\"newPhone\":\"13900001111\"}");
        for (DBHelper.SdkAccount a : AccountHelper.getDbAccountsList(game)) {
            // Every other account is left as it was, and the session's account now has the new
            // number as its user name.
            assertTrue(a.userId != stored.userId || "13900001111".equals(a.userName));
        }

        // bindPhone opens the bind page; a number another account holds gets the server's error tips
        Accounts.User other = Accounts.create();
        // The number is built from the user id so that it is unique: user id 5 gives 13920000005.
        // The stub holds it as the other account's mobile, so binding it must fail.
        other.mobile = "139" + (20000000 + Integer.parseInt(other.userId));
        webView(page).callFromPage("bindPhone", null);
        // Waits until bindPhone has started an activity, then shows that intent as the bind page.
        run(game, () -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, false);
        LoginContainerActivity bindPage = Robolectric.buildActivity(LoginContainerActivity.class, started()).setup().get();
        bindPage.findViewById(R.id.edf_login_tail_privacy_check).performClick();
        ((TextView) bindPage.findViewById(R.id.other_number_input)).setText(other.mobile);
        // Waits just over a second before tapping, the same spacing that PayTest.tap keeps.
        Thread.sleep(1010);
        bindPage.findViewById(R.id.other_number_next_step).performClick();
        // The server's refusal arrives as an ErrorTipsDialog. Both of its buttons are tapped, and
        // the close button must hide it.
        run(game, () -> ShadowDialog.getLatestDialog() instanceof ErrorTipsDialog, false);
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.error_message_feature_tv).performClick();
        tips.findViewById(R.id.error_message_close_img).performClick();
        assertFalse(tips.isShowing());
        // a free number and its SMS code: the page hears the bind's success
        ((TextView) bindPage.findViewById(R.id.other_number_input)).setText("139" + (30000000 + Integer.parseInt(other.userId)));
        // An offset of 30000000 instead of 20000000 gives, for user id 5, 13930000005, a number
        // that no account holds.
        Thread.sleep(1010);
        bindPage.findViewById(R.id.other_number_next_step).performClick();
        // The code view exists only once the SMS step is shown, so the test polls for it before
        // typing LoginTest's code.
        run(game, () -> bindPage.findViewById(R.id.verification_code_pass_view) != null, false);
        ((TextView) bindPage.findViewById(R.id.verification_code_pass_view)).setText(LoginTest.smsCode());
        // The bind's result reaches the page as a bindPhone message whose data is {"status":"1"}.
        run(game, () -> sentToPage(page, "bindPhone") != null, false);
        assertEquals("{\"status\":\"1\"}", sentToPage(page, "bindPhone").getJSONObject("data").toString());

        webView(page).callFromPage("switchAccount", null);
        // switchAccount logs out: the game hears OnLoginOut, the page finishes and the token is
        // cleared.
        run(game, () -> UnityPlayer.messages.toString().contains("OnLoginOut"), false);
        assertTrue(page.isFinishing());
        assertNull(AppConfig.token);
    }

    /** The last message the SDK sent the page's handler. */
    public static JSONObject sentToPage(Activity page, String handler) throws Exception {
        // Walks every recorded call in order and keeps the last one whose handler matches, parsing
        // its second element as JSON. Returns null when the handler was never called.
        JSONObject sent = null;
        for (Object[] call : webView(page).sentToPage) {
            sent = handler.equals(call[0]) ? new JSONObject((String) call[1]) : sent;
        }
        return sent;
    }

    /**
     * Sends one touch event with down time and event time both set to now and no meta state. It
     * then idles the main looper so the work the handler posted has run before the caller asserts.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last window holding the view id. */
    private static View window(ShadowWindowManagerImpl windows, int id) {
        // Returns the last attached window root that contains the id, or null if none does. The
        // ball and its hide target live in separate windows.
        View found = null;
        for (View v : windows.getViews()) {
            found = v.findViewById(id) != null ? v : found;
        }
        return found;
    }

    @Test
    public void floatBallShowsInitsIconWithASessionDragsHidesAndOpensTheUserCenter() throws Exception {
        // The float icon URL points at the stub server, so the ball's image load can be checked by
        // the calls the server records.
        MainHunterActivity game = loggedIn(StubServer.start().baseUrl() + PageEndpoints.FLOAT_ICON);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // onResume shows the float ball windows, and idling lets their views attach before they
        // are looked up.
        SdkApiManager.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        View ballWindow = window(windows, R.id.edf_float_iv);
        View hideWindow = window(windows, R.id.edf_float_hide_iv);
        View ball = ballWindow.findViewById(R.id.edf_float_iv);
        View hide = hideWindow.findViewById(R.id.edf_float_hide_iv);

        // The icon loads asynchronously, so the test waits for the drawable before checking that
        // the server saw the request.
        run(game, () -> ((ImageView) ball).getDrawable() != null, false);
        assertFalse(StubServer.start().callsTo(PageEndpoints.FLOAT_ICON).isEmpty());
        ball.performClick();
        assertTrue(page(started()).getIntent().getStringExtra("loadUrl").endsWith(PageEndpoints.USER_CENTER));

        // dragged: snaps to the side it is let go on
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // The ball is dragged from x 10 to x 300 and released there. The window's x then equals
        // the display width, which is the right edge.
        touch(ball, MotionEvent.ACTION_MOVE, 300, 300);
        touch(ball, MotionEvent.ACTION_UP, 300, 300);
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, ((WindowManager.LayoutParams) ballWindow.getLayoutParams()).x);

        // dropped on the hide target: confirming removes both windows
        int[] at = new int[2];
        hide.getLocationInWindow(at);
        // The target's centre in window coordinates, using its width for both extents.
        float x = at[0] + hide.getWidth() / 2f;
        float y = at[1] + hide.getWidth() / 2f;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball, MotionEvent.ACTION_MOVE, x, y);
        // Hovering over the target marks it selected. Releasing there opens a FloatDialog instead
        // of snapping the ball to a side.
        assertTrue(hide.isSelected());
        touch(ball, MotionEvent.ACTION_UP, x, y);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloatDialog);
        dialog.findViewById(R.id.edf_float_dialog_confirm_btn).performClick();
        assertFalse(windows.getViews().contains(ballWindow) || windows.getViews().contains(hideWindow));

        // A later resume with a session shows the ball again, while a resume after the session is
        // cleared hides it with GONE.
        SdkApiManager.getInstance().onResume(game);
        assertEquals(View.VISIBLE, window(windows, R.id.edf_float_iv).getVisibility());
        AppConfig.clearSession();
        SdkApiManager.getInstance().onResume(game);
        assertEquals(View.GONE, window(windows, R.id.edf_float_iv).getVisibility());
    }

    /** The scanner opened for the game, shown a camera frame holding a QR code of text. */
    private static void scan(MainHunterActivity game, String text) throws Exception {
        // The scanner must be the next started activity, and its intent is the one the test
        // builds.
        Intent intent = started();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // surfaceCreated opens the camera held in the private camera field, which the test reads
        // by reflection.
        capture.surfaceCreated(null);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size matches the 240 by 240 QR code, so each frame pixel maps to exactly one
        // code pixel.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // The frame has the NV21 size: 240*240 = 57600 luma bytes followed by 28800 chroma bytes.
        // Every byte starts at 128, which is neutral chroma.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 240 * 240; i++) {
            // Byte i is pixel (i % 240, i / 240), so i = 241 is pixel (1, 1). Dark modules become
            // luma 0 and light ones 255.
            frame[i] = (byte) (code.get(i % 240, i / 240) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A successful decode finishes the scanner, and the test waits for that before returning.
        run(game, capture::isFinishing, false);
    }

    @Test
    public void pcScanAsksForTheCameraThenLogsThePcInAndReportsItsPay() throws Exception {
        MainHunterActivity game = loggedIn();
        Accounts.User user = Accounts.byToken(AppConfig.token);
        SdkApiManager.getInstance().scanQRCode(game);
        // Without the camera permission, scanQRCode asks for it with request code 2. Robolectric
        // records that request as a started REQUEST_PERMISSIONS intent.
        assertEquals(2, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        // With the camera refused and the phone-state permission granted, the SDK sets
        // permissionDenied.
        game.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertTrue(AppConfig.permissionDenied);
        // Drains the leftover intent so that the next started() call, inside scan, sees the
        // scanner.
        started();

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SdkApiManager.getInstance().scanQRCode(game);
        // A LOGIN code makes the SDK send the scanned uuid with the session, and the stub records
        // it with the user's id.
        scan(game, "{\"type\":\"LOGIN\",\"uuid\":\"pc-login-1\"}");
        run(game, () -> PageEndpoints.PC_LOGIN_CODES.containsKey("pc-login-1"), false);
        assertEquals(user.userId, PageEndpoints.PC_LOGIN_CODES.get("pc-login-1").getString("userId"));

        SdkApiManager.getInstance().scanQRCode(game);
        scan(game, "{\"type\":\"PAY\",\"uuid\":\"pc-pay-1\"}");
        WebCommonActivity payPage = PayTest.pay(game, PayTest.order(user, 600));
        // The order id is whatever follows the last "orderId=" in the pay page's URL.
        String orderId = shadowOf(webView(payPage)).getLastLoadedUrl().replaceAll(".*orderId=", "");
        // Finishing a pay that was started after a PAY scan reports that order to the stub under
        // the scanned uuid, with the state PRE_ORDER.
        webView(payPage).callFromPage("zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"" + orderId + "\"}");
        run(game, () -> PayEndpoints.PC_PAY_CODES.containsKey("pc-pay-1"), false);
        JSONObject reported = PayEndpoints.PC_PAY_CODES.get("pc-pay-1");
        assertEquals("PRE_ORDER " + orderId, reported.getString("state") + " " + reported.getString("orderId"));
    }

    @Test
    public void privacyLinkAndDebugPanelSwitchToTheGrayHost() throws Exception {
        StubServer server = StubServer.start();
        MainHunterActivity game = launch();
        // openDebugPanel is set in the init config before binding, so this init reads it.
        InitEndpoints.CONFIG.get("serverEnvironmentConfig").put("openDebugPanel", true);
        game.doBindUObj("Game");
        run(game, () -> UnityPlayer.messages.contains("Game.OnMsg(OnInitSuccess;)"), true);

        game.doLogin();
        LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, started()).setup().get();
        page.findViewById(R.id.edf_login_tail_privacy_privacy).performClick();
        assertTrue(page(started()).getIntent().getStringExtra("loadUrl").endsWith(PageEndpoints.PRIVACY_AGREEMENT));
        // Eleven taps on the SDK version label open the debug panel, which becomes the next
        // started activity.
        for (int i = 0; i < 11; i++) {
            page.findViewById(R.id.edf_login_sdk_version).performClick();
        }
        Intent panel = started();
        assertEquals(DebugPanelActivity.class.getName(), panel.getComponent().getClassName());
        DebugPanelActivity debug = Robolectric.buildActivity(DebugPanelActivity.class, panel).setup().get();
        // Turns the gray switch on. reportData then reaches the stub at localhost, which the host
        // of the last role call shows.
        debug.findViewById(R.id.edf_debug_gray).performClick();
        try {
            game.reportData(new JSONObject().put("type", 2).put("power", "9").put("roleId", "r1").put("roleLv", "1")
                    .put("roleName", "Aster").put("serverId", "7").put("serverName", "S7").put("vip", "{}").toString());
            run(game, () -> !server.callsTo("/login/game/role").isEmpty(), false);
            List<StubServer.Call> roles = server.callsTo("/login/game/role");
            assertTrue(roles.get(roles.size() - 1).host.startsWith("localhost:"));
        } finally {
            // The switch is tapped again in finally, so debug mode is off even if the checks fail.
            // The last assert confirms it.
            debug.findViewById(R.id.edf_debug_gray).performClick();
        }
        assertFalse(DebugHelper.getInstance().isDebugOn());
    }
}
