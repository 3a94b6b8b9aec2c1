/*
 * Keeps the plugin's process-wide configuration and session state in public static fields that the
 * API, the report builder and the web bridge read directly. Endpoint paths, status strings and
 * hosts are fixed; the rest are filled in after login and configuration, and are cleared partly by
 * reset and more broadly by resetAll.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;

import com.torrevan.baselib.log.DebugHelper;

public class Constant {
    //是否调试模式
    public static final boolean ISDEBUG = DebugHelper.getInstance().isDebugOn();


    /**
     * Each path ends with '?' so the output of ApiClient.buildQuery can be appended directly.
     */
    public static final String INITURL = "/login/realName/query?";

    public static final String ANTISTATETURL = "/login/antiAddict/report?";

    public static final String REALNAMETIPSURL = "/login/user/getTips?";


    //登录成功之后返回的用户的唯一identification
    public static String USERID = null;

    /**
     * Read once at class load from a system property with a built-in fallback;
     * ApiClient.postOnline skips reporting if either host is empty.
     */
    public static final String TIME_REPORT = System.getProperty("sdk.antiaddiction.host", "https://gw.antiaddiction.example");

    public static final String TEST_TIME_REPORT = System.getProperty("sdk.gray.antiaddiction.host", "https://gray-gw.antiaddiction.example");

    public static String SERVER_URL = null;

    public static final String REPORTURL = "/login/user/online?";

    /**
     * Real-name status values compared against server responses; the SUC variants decide whether
     * REAL_NAME_ID goes into online reports.
     */
    public static final String ADDICTION_NPPA_NOT = "NPPA_NOT";

    public static final String ADDICTION_NPPA_SUC = "NPPA_SUC";

    public static final String ADDICTION_THIRD_NOT = "THIRD_NOT";

    public static final String ADDICTION_THIRD_SUC = "THIRD_SUC";

    /**
     * Anti-addiction state values; anything other than NORMAL makes queryRealName report the user
     * as limited.
     */
    public static final String ADDICTION_NORMAL = "NORMAL";

    public static final String ADDICTION_MINOR_DAILY_LIMIT = "MINOR_DAILY_LIMIT";

    public static final String ADDICTION_MINOR_GAME_TIME_LIMIT = "MINOR_GAME_TIME_LIMIT";

    public static final String ADDICTION_NO_AUTH_GAME_TIME_LIMIT = "NO_AUTH_GAME_TIME_LIMIT";

    public static final String TIMELIMITDETAILSDIALOG = "TimeLimitDetailsDialog";

    public static final String TIMELIMITPAYTIPSDIALOG = "TimeLimitPayTipsDialog";

    //防沉迷api返回唯一标识id
    public static String REAL_NAME_ID = null;

    //用户当前的实名认证状态
    public static String REAL_NAME_STATE = null;

    //用户访问用户平台api接口填入头部的Authorization
    public static String USER_TOKEN = null;

    public static String gameConventionUrl = null;

    public static String childRuleUrl = null;

    public static String privacyAgreementUrl = null;

    public static String userAgreementUrl = null;

    public static String userMobile = null;

    public static boolean isShowLogo = false;

    public static String AUTHURL = null;

    public static String APP_PACKAGE_NAME = null;

    /**
     * Starts at 60, and reset() sets it back to 60.
     */
    public static int DEVIATION = 60;

    //登录是否需要游客验证
    public static boolean NEEDLOGINAUTH = true;

    //支付是否需要实名认证
    public static boolean NEEDPAYAUTH = true;

    //进入游戏后 游戏时长控制开启
    public static boolean GAMETIMELIMIT = true;

    //未实名认证 当日游戏时长限制
    public static boolean RESTTOURISTLIMIT = true;

    /**
     * Holds an Activity statically until reset clears it.
     */
    public static Activity CONTEXT;

    public static int UNAUTHLIMITTIME;

    public static int NONAGELIMITTIME;

    public static boolean TOURISTTIPSSHOW = true;

    public static int REPORTINTERVAL;

    public static int AUTHTIPSTIME;

    public static int REMAIN_TIME;

    //未成年人禁玩时段，格式为"开始小时-结束小时"
    public static String NONAGEPROHIBITTIME;

    //游戏内防沉迷游戏最新上报间隔时长
    public static int FLOATINTERVAL = 0;

    /**
     * Sent as limitType in each online report.
     */
    public static int GAME_TIME_LIMIT_TYPE = 1;

    /**
     * Clears only per-session values; configuration flags keep their current settings.
     */
    public static void reset() {
        CONTEXT = null;
        USER_TOKEN = null;
        DEVIATION = 60;
    }

    /**
     * Also restores the five login, pay and time switches to true and the numeric limits to 0, but
     * leaves USERID, REAL_NAME_ID, REAL_NAME_STATE, SERVER_URL, the agreement and rule URLs,
     * userMobile, isShowLogo, REMAIN_TIME and GAME_TIME_LIMIT_TYPE untouched.
     */
    public static void resetAll() {
        reset();
        NEEDLOGINAUTH = true;
        NEEDPAYAUTH = true;
        GAMETIMELIMIT = true;
        RESTTOURISTLIMIT = true;
        TOURISTTIPSSHOW = true;
        UNAUTHLIMITTIME = 0;
        NONAGELIMITTIME = 0;
        REPORTINTERVAL = 0;
        AUTHTIPSTIME = 0;
        NONAGEPROHIBITTIME = null;
        FLOATINTERVAL = 0;
        AUTHURL = null;
        APP_PACKAGE_NAME = null;
    }
}
