/*
 * Static helpers for the login and registration screens. A successful server response enters
 * saveLoginAccount, which stores the account and then calls handleLoginResult; that method fills
 * the shared AppConfig fields, sets up captcha limits, logs a register or login statistic, closes
 * the login views and calls the LoginManager success callback. handleLoginFailure is the matching
 * error path. The other methods serve the UI: checking input before a request, password
 * visibility, keyboard hiding, hint sizing, time and phone formatting, filtering login types and
 * turning a page type plus a clicked item into a tracking event code.
 */
package com.torrevan.logic.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * Time in milliseconds of the last click that isNotFastClick accepted; it starts at 0, so the
     * first click is always accepted. The field is static, so every caller shares one throttle
     * window.
     */
    private static long lastClickTime;

    /*存储登录后账号*/
    public static void saveLoginAccount(Context context, String userName, int loginType, AccountPsdLoginBean bean) {
        // The method returns silently in these cases: a null bean, an empty token, a token that is
        // empty after trimming, or a zero user id. In each of them nothing is stored and no
        // callback fires.
        if (null == bean) {
            return;
        }

        if (TextUtils.isEmpty(bean.getUserToken())) {
            return;
        }

        /*网络返回的，需要trim下，否则出现空格字符*/
        String token = bean.getUserToken().trim();
        // userId and loginTime are primitives here, so the zero check below is the only validity
        // test they get.
        long userId = bean.getUserId();
        long loginTime = bean.getLoginTime();

        //token不应该是空
        if (!TextUtils.isEmpty(token) && 0L != userId) {
            // A failure to persist the account is only logged. Login still goes on to
            // handleLoginResult, so the session works even if the stored account is stale.
            try {
                // The application context from SdkInitializer is used for storage rather than the
                // passed context, so the write does not depend on the lifetime of the calling
                // screen.
                AccountHelper.updateAccount(SdkInitializer.getContext(), userName, userId, token, loginType, false, loginTime);
            } catch (Exception e) {
                LogUtils.e(e);
                e.printStackTrace();
            }
            handleLoginResult(context, bean);
        }
    }

    private static void handleLoginResult(Context context, AccountPsdLoginBean bean) {
        // The result handed to the game callback holds only sign, id, timestamp, mobile and the
        // new-user flag. The token is kept in AppConfig.
        LoginResult loginResult = new LoginResult();
        loginResult.setSign(bean.getSign());
        loginResult.setUserId(bean.getUserId());
        loginResult.setTimestamp(bean.getLoginTime());
        loginResult.setMobile(bean.getMobile());
        loginResult.setNewProductUser(bean.isNewProductUser());

        // The token is trimmed again here because this method reads it from the bean, not from the
        // trimmed local in saveLoginAccount.
        AppConfig.token = bean.getUserToken().trim();
        AppConfig.realNameInfo = bean.getRealNameInfo();
        AppConfig.userId = bean.getUserId();
        AppConfig.agreeAgreement = bean.isAgreeAgreement();
        AppConfig.boundMobile = bean.getMobile();

        // Captcha limits are keyed to this token and user id, so this call has to follow a
        // successful login.
        CaptchaLimitingManager.getInstance().initParams(bean.getUserToken().trim(), bean.getUserId());

        // A new product user is counted as a registration and everyone else as a login, so each
        // successful response produces exactly one of the two statistics.
        if (bean.isNewProductUser()) {
            StatisticsTools.register("Account");
        } else {
            StatisticsTools.login("Login");
        }
        LoginViewManager.getInstance().clearAndClose();
        // loggedIn is set before the callback runs, so code inside onSuccess already sees the
        // logged-in state.
        AppConfig.loggedIn = true;
        if (null != LoginManager.getInstance().getLoginCallBack()) {
            LoginManager.getInstance().getLoginCallBack().onSuccess(loginResult);
        }
    }

    /**
     * The server code and message are shown to the user with the localized prefix. The callback
     * always receives -1 as its code, together with the server message.
     */
    public static void handleLoginFailure(Context context, int code, String msg) {
        String prefix = GetResUtils.getString(context, "api_server_error");
        ErrorTipsUtils.showErrorTips(context, prefix, code, msg);
        if (null != LoginManager.getInstance().getLoginCallBack()) {
            LoginManager.getInstance().getLoginCallBack().onFailure(-1,msg);
        }
    }

    /**
     * 重新保存数据库中的账号信息，token 置空
     */
    public static void saveSdkAccount(Context context, DBHelper.SdkAccount sdkAccount) {
        // A null account is ignored. Otherwise the stored entry is rewritten with an empty token
        // and every other field kept, so the account stays listed but needs a fresh login.
        if (null == sdkAccount) {
            return;
        }

        AccountHelper.updateAccount(context, sdkAccount.userName, sdkAccount.userId, "", sdkAccount.loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
    }

    /**
     * 向 Web 页面发送状态，之后清除 Web 页面引用
     */
    public static void notifyWebStatus(String status) {
        // Nothing is sent unless the page asked for the bind (its bindPhone call) and a web page
        // is currently registered.
        if (AppConfig.bindPhoneRequested && null != LoginViewManager.getInstance().getWebActivity()) {
            // If put or sendBindPhone throws, the reference is not cleared, because the clearing
            // line is inside the same try. After a successful send, a later call sends nothing
            // until another page is registered.
            try {
                JSONObject data = new JSONObject();
                data.put("status", status);
                LoginViewManager.getInstance().getWebActivity().sendBindPhone(data);
                LoginViewManager.getInstance().setWebActivity(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isVisible true shows the text in plain form with the open-eye icon, and false masks it.
     * regFixFlag 0 selects login-page event codes and 1 selects register-page codes; any other
     * value skips the event but still toggles the field.
     */
    public static void togglePasswordVisibility(Context context, boolean isVisible, EditText editText, final ImageView eyeImageView, int regFixFlag) {
        if (isVisible) {
            if (regFixFlag == 0) {
                CommonUtils.doPointClickData(context, "EV-CK-LGPW-02", null, String.valueOf(AppConfig.userId));
            } else if (1 == regFixFlag) {
                CommonUtils.doPointClickData(context, "EV-CK-RGPW-02", null, String.valueOf(AppConfig.userId));
            }
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeImageView.setImageResource(GetResUtils.getDrawableId(context, "login_password_visible"));
        } else {
            if (regFixFlag == 0) {
                CommonUtils.doPointClickData(context, "EV-CK-LGPW-01", null, String.valueOf(AppConfig.userId));
            } else if (1 == regFixFlag) {
                CommonUtils.doPointClickData(context, "EV-CK-RGPW-01", null, String.valueOf(AppConfig.userId));
            }
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeImageView.setImageResource(GetResUtils.getDrawableId(context, "login_password_invisible"));
        }
    }

    public static void hideKeyboardForHuawei(Context context) {
        // The method acts only when the manufacturer matches case-insensitively and the context is
        // an Activity, because it needs the window to find the focused view.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && context instanceof Activity) {
            View editView = ((Activity) context).getWindow().getDecorView().findFocus();
            if (editView instanceof EditText) {
                EditText editText = (EditText) editView;
                // The input type must equal one of these two combinations exactly, so a field that
                // carries extra flags does not match and keeps its keyboard.
                if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                        editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS asks the input method to close only if it was not forced
                    // open explicitly.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows a single toast and returns
     * false. Example: with privacy not accepted and no network, only the privacy tip appears.
     */
    public static boolean checkLoginInput(Context context, String userName, String userPassword, boolean isRegister, boolean needRePassword, String userRepeatPassword) {

        // The keyboard is hidden before any toast so the message is not covered on devices where
        // hideKeyboardForHuawei applies.
        hideKeyboardForHuawei(context);

        if (!LoginViewManager.getInstance().isPrivacyAccepted()) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
            return false;
        }

        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return false;
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
            return false;
        }

        // Both checkers report success by returning InputCheckerUtils.IS_OK, and any other value
        // counts as a format error.
        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkUsername(userName, context))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_wrong_tips")));
            return false;
        }

        if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(userPassword, context))) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
            return false;
        }
        if (isRegister && !needRePassword) {
            if (TextUtils.isEmpty(userRepeatPassword)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_account_psd_null_tips")));
                return false;
            }

            if (!InputCheckerUtils.IS_OK.equals(InputCheckerUtils.checkPassword(userRepeatPassword, context))) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_wrong_tips")));
                return false;
            }
            if (!userPassword.equals(userRepeatPassword)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_password_not_equal_tips")));
                return false;
            }
        }
        return true;

    }

    /**
     * Determine if a click is quickly
     *
     * @return true if the last accepted click was more than 1 second ago
     */
    public static boolean isNotFastClick() {
        // A click within 1000 ms of the last accepted one is rejected, and the timestamp is not
        // moved. So rapid taps at 0, 600 and 1100 ms accept the first and third.
        if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }


    /**
     * 动态设置前台hint的大小，目前修改为14sp
     */
    public static void setSmallHint(EditText editText, String hint) {

        // The hint becomes a spannable so that only the hint is resized and the typed text keeps
        // the field's own size.
        SpannableString spannableHint = new SpannableString(hint);
        // The second argument true makes 14 a dip value, so the hint scales with screen density.
        // The span covers the whole hint, and an empty hint gives a span from 0 to 0.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        spannableHint.setSpan(sizeSpan, 0, spannableHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(spannableHint));

    }

    public static float dpToPx(Activity activity, float dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The value is rounded to the nearest whole pixel and returned as a float. Example:
        // density 2.0 and 10.3 dp give 20.6, plus 0.5 is 21.1, truncated to 21.0.
        float fpixels = displayMetrics.density * dp;
        int pixels = (int) (fpixels + 0.5f);
        return pixels;
    }

    /**
     * 判断是否为横屏模式
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** In landscape the soft keyboard covers the lower half, so the content is lifted. */
    public static boolean needsInputPadding(Context context) {
        return isLandscape(context);
    }

    public static String maskPhoneNumber(String mobile) {
        // Each run of 11 digits keeps its first 3 and last 4 digits. Example: "12345678901"
        // becomes "123****8901". A string with no such run is returned unchanged, and a null
        // argument throws.
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * @param time 时间
     */
    public static String formatLastLoginTime(Context context, long time) {
        String lastLoginTime = "";
        // A time in the future gives a negative elapsed value, which falls into the first branch
        // and shows the just-now text.
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < 60 * 1000) {//小于1分钟
            lastLoginTime = context.getString(GetResUtils.getStringId(context, "edf_last_login")) + " " + context.getString(GetResUtils.getStringId(context, "edf_just_a_moment_ago"));
        } else if (elapsed < 3600 * 1000) {//小于1小时
            // Integer division rounds down. Example: 150 seconds elapsed gives 2 minutes, and 90
            // minutes elapsed later gives 1 hour.
            long minutes = elapsed / (60 * 1000);
            lastLoginTime = context.getString(GetResUtils.getStringId(context, "edf_last_login")) + " " + minutes + context.getString(GetResUtils.getStringId(context, "edf_minutes_ago"));
        } else if (elapsed < 24 * 3600 * 1000) {//小于1天
            long hours = elapsed / (60 * 60 * 1000);
            lastLoginTime = context.getString(GetResUtils.getStringId(context, "edf_last_login")) + " " + hours + context.getString(GetResUtils.getStringId(context, "edf_hours_ago"));
        } else if (elapsed < 7 * 24 * 3600 * 1000) {//小于7天
            long days = elapsed / (24 * 60 * 60 * 1000);
            lastLoginTime = context.getString(GetResUtils.getStringId(context, "edf_last_login")) + " " + days + context.getString(GetResUtils.getStringId(context, "edf_days_ago"));
        } else {
            // From seven days on, the absolute date is shown, using a pattern read from resources
            // so each locale can supply its own format.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sd = new SimpleDateFormat(context.getString(GetResUtils.getStringId(context, "edf_time_format")));
            lastLoginTime = context.getString(GetResUtils.getStringId(context, "edf_last_login")) + " " + sd.format(new Date(time));
        }
        return lastLoginTime;
    }

    public static String[] filterLoginTypes(Context context, String preLoginType) {
        // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped, but
        // an empty input still yields one empty string, and that empty string is kept.
        String[] loginTypes = preLoginType.split("\\|");
        List<String> filteredLoginTypeList = new ArrayList<>();
        for (String loginType : loginTypes) {
            // APPLE is always removed, and ONE_KEY is removed only when the device has no SIM
            // card. Example: "ONE_KEY|MOBILE|APPLE" on a SIM-less device gives ["MOBILE"].
            if (!((!AndroidSystemUtils.hasSimCard(context) && loginType.equals("ONE_KEY"))) && !loginType.equals("APPLE")) {
                filteredLoginTypeList.add(loginType);
            }
        }
        return filteredLoginTypeList.toArray(new String[0]);
    }

    public static void computeLoginPageCode(Context mContext, int mPageType, long enterTime, boolean firstCreate) {
        String pageCode = "";
        switch (mPageType) {
            case 1:
                pageCode = "UI-LGPN";
                break;
            case 2:
                pageCode = "UI-LGPW";
                break;
            case 4:
                pageCode = "UI-LGLH";
                break;
            case 9:
                pageCode = "UI-LGFL";
                break;
            case 10:
                pageCode = "UI-LGOT";
                break;
            case 11:
                pageCode = "UI-LGCD";
                break;
            case 12:
                pageCode = "UI-RGPW";
                break;
        }
        if (TextUtils.isEmpty(pageCode)) {
            return;
        }
    }

    public static void reportClickEvent(Context mContext, int mPageType, String value) {
        String eventId = "";
        // Each page type has its own helper table. Types 1, 2, 4, 9, 10, 11 and 12 switch on the
        // value, so a null value throws there, while type 13 uses equals and tolerates null.
        switch (mPageType) {
            case 1:
                eventId = getLoginPnCode(value);
                break;
            case 2:
                eventId = getLoginPwCode(value);
                break;
            case 4:
                eventId = getLoginLhCode(value);
                break;
            case 9:
                eventId = getLoginFlCode(value);
                break;
            case 10:
                eventId = getLoginOtCode(value);
                break;
            case 11:
                eventId = getLoginCdCode(value);
                break;
            case 13:
                // On page type 13 only the close button is tracked, and any other value yields no
                // event.
                if ("CLOSE".equals(value)) {
                    eventId = "EV-CK-RGRS-02";
                }
                break;
            case 12:
                eventId = getRegPwCode(value);
                break;
            default:
        }
        // An empty code means the page and value pair is not tracked, so no event is sent.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Every event carries the current AppConfig.userId as text, which is "0" before login
        // unless that field was set elsewhere.
        CommonUtils.doPointClickData(mContext, eventId, null, String.valueOf(AppConfig.userId));
    }

    /**
     * Unlike the other helpers, this table starts from a non-empty default and resets to empty
     * only in the default branch, so listed values that set no code of their own keep the default.
     */
    private static String getLoginPnCode(String clickValue) {
        // VISITOR 和 QUICK_REG 保留此默认值
        String code = "EV-CK-LGPN-02";
        switch (clickValue) {
            case "ONE_KEY":
                code = "EV-CK-LGPN-06";
                break;
            case "MOBILE":
                code = "EV-CK-LGPN-01";
                break;
            // VISITOR and QUICK_REG fall through to break and so report the initial default code.
            case "VISITOR":
            case "QUICK_REG":
                break;
            case "WECHAT":
                code = "EV-CK-LGPN-04";
                break;
            case "QQ":
                code = "EV-CK-LGPN-05";
                break;
            case "CUSTOMER":
                code = "EV-CK-LGPN-07";
                break;
            case "OTHER":
                code = "EV-CK-LGPN-08";
                break;
            case "CHECKBOXPRIVACY":
                code = "EV-CK-LGPN-09";
                break;
            case "PRIVACYPOLICY":
                code = "EV-CK-LGPN-10";
                break;
            case "USERPRIVACY":
                code = "EV-CK-LGPN-11";
                break;
            case "BACK":
                code = "EV-CK-LGPN-12";
                break;
            case "CLOSE":
                code = "EV-CK-LGPN-13";
                break;
            default:
                code = "";
        }
        return code;
    }

    private static String getLoginPwCode(String clickValue) {
        // Values not listed here leave the code empty, so reportClickEvent sends nothing for them.
        // The same holds for the helpers below.
        String code = "";
        switch (clickValue) {
            case "WECHAT":
                code = "EV-CK-LGPW-08";
                break;
            case "QQ":
                code = "EV-CK-LGPW-09";
                break;
            case "CUSTOMER":
                code = "EV-CK-LGPW-03";
                break;
            case "VISITOR":
                code = "EV-CK-LGPW-06";
                break;
            case "OTHER":
                code = "EV-CK-LGPW-17";
                break;
            case "ONE_KEY":
                code = "EV-CK-LGPW-10";
                break;
            case "MOBILE":
                code = "EV-CK-LGPW-11";
                break;
            case "CHECKBOXPRIVACY":
                code = "EV-CK-LGPW-12";
                break;
            case "PRIVACYPOLICY":
                code = "EV-CK-LGPW-14";
                break;
            case "USERPRIVACY":
                code = "EV-CK-LGPW-13";
                break;
            case "BACK":
                code = "EV-CK-LGPW-15";
                break;
            case "CLOSE":
                code = "EV-CK-LGPW-16";
                break;
        }
        return code;
    }

    /**
     * This page tracks only the close button and the three privacy controls.
     */
    private static String getLoginLhCode(String clickValue) {
        String code = "";
        switch (clickValue) {
            case "CLOSE":
                code = "EV-CK-LGLH-11";
                break;
            case "CHECKBOXPRIVACY":
                code = "EV-CK-LGLH-04";
                break;
            case "USERPRIVACY":
                code = "EV-CK-LGLH-05";
                break;
            case "PRIVACYPOLICY":
                code = "EV-CK-LGLH-06";
                break;
        }
        return code;
    }

    private static String getLoginFlCode(String clickValue) {
        String code = "";
        switch (clickValue) {
            case "ONE_KEY":
                code = "EV-CK-LGFL-01";
                break;
            case "MOBILE":
                code = "EV-CK-LGFL-02";
                break;
            case "VISITOR":
                code = "EV-CK-LGFL-03";
                break;
            case "WECHAT":
                code = "EV-CK-LGFL-05";
                break;
            case "QQ":
                code = "EV-CK-LGFL-06";
                break;
            case "CUSTOMER":
                code = "EV-CK-LGFL-07";
                break;
            case "CHECKBOXPRIVACY":
                code = "EV-CK-LGFL-08";
                break;
            case "USERPRIVACY":
                code = "EV-CK-LGFL-09";
                break;
            case "PRIVACYPOLICY":
                code = "EV-CK-LGFL-10";
                break;
            case "BACK":
                code = "EV-CK-LGFL-12";
                break;
            case "CLOSE":
                code = "EV-CK-LGFL-13";
                break;
            case "OTHER":
                code = "EV-CK-LGFL-14";
                break;
        }
        return code;
    }

    private static String getLoginOtCode(String clickValue) {
        String code = "";
        switch (clickValue) {
            case "ONE_KEY":
                code = "EV-CK-LGOT-05";
                break;
            case "MOBILE":
                code = "EV-CK-LGOT-06";
                break;
            case "VISITOR":
                code = "EV-CK-LGOT-01";
                break;
            case "QUICK_REG":
                code = "EV-CK-LGOT-02";
                break;
            case "WECHAT":
                code = "EV-CK-LGOT-03";
                break;
            case "QQ":
                code = "EV-CK-LGOT-04";
                break;
            case "CUSTOMER":
                code = "EV-CK-LGOT-07";
                break;
            case "BACK":
                code = "EV-CK-LGOT-08";
                break;
            case "CLOSE":
                code = "EV-CK-LGOT-09";
                break;
        }
        return code;
    }

    /**
     * This page tracks only its back and close buttons.
     */
    private static String getLoginCdCode(String clickToken) {
        String code = "";
        switch (clickToken) {
            case "BACK":
                code = "EV-CK-LGCD-03";
                break;
            case "CLOSE":
                code = "EV-CK-LGCD-04";
                break;
        }
        return code;
    }

    /**
     * This table covers the registration password page: the three privacy controls plus back and
     * close. The eye toggle on that page is tracked in togglePasswordVisibility instead.
     */
    private static String getRegPwCode(String value) {
        String code = "";
        switch (value) {
            case "CHECKBOXPRIVACY":
                code = "EV-CK-RGPW-04";
                break;
            case "USERPRIVACY":
                code = "EV-CK-RGPW-05";
                break;
            case "PRIVACYPOLICY":
                code = "EV-CK-RGPW-06";
                break;
            case "BACK":
                code = "EV-CK-RGPW-07";
                break;
            case "CLOSE":
                code = "EV-CK-RGPW-08";
                break;
        }
        return code;
    }

}
