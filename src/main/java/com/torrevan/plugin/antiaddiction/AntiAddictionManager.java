/*
 * Singleton that drives the anti-addiction flow. init writes the JSON config into Constant's
 * static fields and fetches the tip texts. antiStart stores the session in Constant, queries the
 * real-name status and starts a main-thread timer. On each tick, the seconds since the previous
 * tick are reported, the duration answer is forwarded to the limit-state report, and onLimitState
 * either shows a remaining-time tip or stops the timer and shows a notice or signals 205.
 * timeLimitPayTips maps payment refusal codes to dialogs, and clear stops the timer and resets
 * Constant.
 */
package com.torrevan.plugin.antiaddiction;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.api.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.TrouristDuration;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.TipDialog;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayTipsDialog;

import org.json.JSONObject;

/**
 * 防沉迷入口：实名配置、文案、实名查询、在线时长上报与限制提示。
 * 状态码经 AntiCallBack 通知 SDK：200 已实名，205 处于限制中，206 登录失效，207 未实名，208 暂不实名。
 */
public class AntiAddictionManager {
    /**
     * Created eagerly; all session state lives here or in Constant's statics, so there is one
     * session per process.
     */
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    /** /charge/pay/payInit 的未实名充值限制码，弹出可关闭的实名提示 */
    private static final int PAY_CODE_NO_REAL_NAME = 5030;
    /** /charge/pay/payInit 的未成年人充值限制码，下标 + 1 即 TimeLimitPayTipsDialog 的类型，文案名与之对应 */
    private static final int[] PAY_LIMIT_CODES = {5031, 5032, 5033, 5034, 5035};
    /**
     * Must stay index-aligned with PAY_LIMIT_CODES: 5033 sits at index 2, so it picks
     * ChargeLimitSingleUnderEighteen and dialog type 3.
     */
    private static final String[] PAY_LIMIT_TEXTS = {"ChargeLimitUnderEight", "ChargeLimitSingleUnderSixteen",
            "ChargeLimitSingleUnderEighteen", "ChargeLimitMonthUnderSixteen", "ChargeLimitMonthUnderEighteen"};

    /**
     * Receives the 205 signal; while it is null, any limit state other than the unverified case
     * produces no signal at all.
     */
    private AntiCallBack antiCallBack;
    /**
     * Stored only so other components can read it through the getters; this class never calls
     * either of these callbacks itself.
     */
    private RealNameQueryResultCallBack realNameQueryCallBack;
    private RealNameInfoChangeCallBack realNameInfoChangeCallBack;

    /**
     * Bound to the main looper, so every reportTask tick runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the elapsedRealtime of the previous tick, or of antiStart. The clock is monotonic and
     * counts sleep, so changing the wall clock does not distort the interval.
     */
    private long lastReportTime;
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportOnlineTime();
            // Reposts itself after starting the report, making a fixed-interval loop. The loop
            // keeps ticking even while CONTEXT is null, and ends only when antiStart, onLimitState
            // or clear removes the callback.
            handler.postDelayed(this, Constant.REPORTINTERVAL * 1000L);
        }
    };

    public interface AntiCallBack {
        void state(int code, String msg);
    }

    /**
     * Completion of init's text fetch; the manager hands it to AntiAddictionApi and never calls it
     * itself.
     */
    public interface InitCallBack {
        void state(int code, String msg);
    }

    public interface RealNameQueryResultCallBack {
        void result(InitBean bean);
    }

    public interface RealNameInfoChangeCallBack {
        void result(InitBean bean);
    }

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 读取实名配置并拉取防沉迷文案，文案存好后 callBack.state(0)；配置无法解析时返回 false
     */
    public boolean init(Activity activity, String configJson, String version, InitCallBack callBack) {
        // A null activity or unparseable config returns before any static is touched. When parsing
        // fails, the JSONObject constructor throws before any opt assignment runs, so Constant
        // stays unchanged.
        if (activity == null || !applyConfig(configJson)) {
            return false;
        }
        Constant.APP_PACKAGE_NAME = activity.getPackageName();
        AntiAddictionApi.fetchRealNameTips(activity, version, callBack);
        return true;
    }

    /**
     * 登录后开始防沉迷：查询实名状态，并按配置的间隔（秒）上报在线时长
     */
    public void antiStart(Activity activity, String userToken, String userId, String configJson, String serviceUrl,
                          String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl,
                          String userAgreementUrl, String mobile, boolean showLogo) {
        // The result is ignored here: bad JSON keeps the earlier Constant values instead of
        // aborting the session.
        applyConfig(configJson);
        // The activity stays in a static field until clear resets it or updateContext replaces it,
        // and ticks use it as their context.
        Constant.CONTEXT = activity;
        Constant.APP_PACKAGE_NAME = activity.getPackageName();
        Constant.USER_TOKEN = userToken;
        Constant.USERID = userId;
        Constant.SERVER_URL = serviceUrl;
        Constant.gameConventionUrl = gameConventionUrl;
        Constant.childRuleUrl = childRuleUrl;
        Constant.privacyAgreementUrl = privacyAgreementUrl;
        Constant.userAgreementUrl = userAgreementUrl;
        Constant.userMobile = mobile;
        Constant.isShowLogo = showLogo;
        AntiAddictionApi.queryRealName(activity, userToken, true);

        // Removes any pending tick first, so calling antiStart again never leaves two timers
        // running.
        handler.removeCallbacks(reportTask);
        // No timer is started when time limiting is off or the interval is 0 or negative; a
        // reportInterval of 60 schedules the first tick 60000 ms later.
        if (Constant.GAMETIMELIMIT && Constant.REPORTINTERVAL > 0) {
            // The baseline is set here, so the first report covers the time since antiStart.
            lastReportTime = SystemClock.elapsedRealtime();
            handler.postDelayed(reportTask, Constant.REPORTINTERVAL * 1000L);
        }
    }

    private static boolean applyConfig(String configJson) {
        try {
            JSONObject config = new JSONObject(configJson);
            // Each key falls back to its current static value, so a config that contains only
            // reportInterval 30 changes just the interval and keeps everything an earlier call
            // set.
            Constant.NEEDLOGINAUTH = config.optBoolean("needLoginAuth", Constant.NEEDLOGINAUTH);
            Constant.GAMETIMELIMIT = config.optBoolean("gameTimeLimit", Constant.GAMETIMELIMIT);
            Constant.TOURISTTIPSSHOW = config.optBoolean("touristTipsShow", Constant.TOURISTTIPSSHOW);
            Constant.REPORTINTERVAL = config.optInt("reportInterval", Constant.REPORTINTERVAL);
            Constant.AUTHTIPSTIME = config.optInt("authTipsTime", Constant.AUTHTIPSTIME);
            Constant.AUTHURL = config.optString("authUrl", Constant.AUTHURL);
            return true;
        } catch (Exception e) {
            // Any parse failure is logged and reported to the caller as false.
            LogUtils.e("anti config", String.valueOf(e));
            return false;
        }
    }

    private void reportOnlineTime() {
        // Captured as final, so the asynchronous callbacks keep using this activity even if
        // CONTEXT changes meanwhile.
        final Activity activity = Constant.CONTEXT;
        if (activity == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Whole seconds, truncated: 60400 ms gives 60, and the remaining 400 ms are lost because
        // lastReportTime still moves to now.
        long betweenTime = (now - lastReportTime) / 1000;
        lastReportTime = now;
        AntiAddictionApi.reportOnline(activity, betweenTime, new GsonCallback<ResultBean<TrouristDuration>>() {
            @Override
            public void onFinish(Object o) {
                ResultBean<TrouristDuration> result = (ResultBean<TrouristDuration>) o;
                // A null result or null data ends the chain silently, and no limit state is
                // fetched on this tick.
                if (result != null && result.getData() != null) {
                    // Passes the server's day and total durations on to the limit-state report.
                    reportAntiState(activity, result.getData());
                }
            }

            @Override
            public void onFailure(Object o) {
                LogUtils.d(o);
            }
        });
    }

    private void reportAntiState(final Activity activity, TrouristDuration duration) {
        AntiAddictionApi.reportAntiState(activity, duration, new GsonCallback<ResultBean<LimitState>>() {
            @Override
            public void onFinish(Object o) {
                ResultBean<LimitState> result = (ResultBean<LimitState>) o;
                if (result != null && result.getData() != null) {
                    onLimitState(activity, result.getData());
                }
            }

            @Override
            public void onFailure(Object o) {
                LogUtils.d(o);
            }
        });
    }

    /**
     * NORMAL 继续计时，剩余时长进入提示时间时提示；其余状态停止上报：未实名用户超时弹出不可关闭的实名提示，其余限制下线 (205)
     */
    private void onLimitState(Activity activity, LimitState state) {
        // Stored before the branch, so REMAIN_TIME always holds the latest server value, whatever
        // the state.
        Constant.REMAIN_TIME = state.getRemainTime();
        if (Constant.ADDICTION_NORMAL.equals(state.getAntiAddictState())) {
            // With AUTHTIPSTIME 300 and 250 s left, the tip reads (250 + 59) / 60 = 5 minutes,
            // rounded up. Every tick inside the window shows the tip again, replacing the previous
            // one.
            if (Constant.TOURISTTIPSSHOW && state.getRemainTime() > 0 && state.getRemainTime() <= Constant.AUTHTIPSTIME) {
                TipDialog.showTip(activity, String.format(GetResUtils.getString(activity, "antiaddiction_remain_tips"),
                        (state.getRemainTime() + 59) / 60));
            }
            return;
        }
        // Any state other than NORMAL stops reporting, and only a new antiStart starts the timer
        // again.
        handler.removeCallbacks(reportTask);
        if (Constant.ADDICTION_NO_AUTH_GAME_TIME_LIMIT.equals(state.getAntiAddictState())) {
            // The game gets no callback in this branch; only the type 1 notice is shown.
            showNoticeView(activity, 1);
        } else if (antiCallBack != null) {
            antiCallBack.state(205, GetResUtils.getString(activity, "antiaddiction_user_limit"));
        }
    }

    public void queryRealNameInfo(Activity activity) {
        // Uses the token stored by antiStart or updateUserToken, so it should be called after one
        // of them.
        AntiAddictionApi.queryRealName(activity, Constant.USER_TOKEN, true);
    }

    /**
     * 可关闭的实名提示（充值限制）
     */
    public void showNoticeView(Activity activity) {
        showNoticeView(activity, 2);
    }

    /**
     * The type reaches NoticeView through its arguments under the key TipsType. show commits
     * through the platform FragmentManager, which throws if the activity has already saved its
     * state.
     */
    private void showNoticeView(Activity activity, int tipsType) {
        NoticeView noticeView = new NoticeView();
        Bundle args = new Bundle();
        args.putInt("TipsType", tipsType);
        noticeView.setArguments(args);
        noticeView.show(activity.getFragmentManager(), "NoticeView");
    }

    /**
     * 下单被防沉迷拒绝时按限制码提示；monthMoney 替换文案中的 {monthMoney}。其他码不提示
     */
    public void timeLimitPayTips(Activity activity, int code, int monthMoney) {
        if (code == PAY_CODE_NO_REAL_NAME) {
            showNoticeView(activity);
            return;
        }
        // A linear search: 5034 matches index 3, so it shows ChargeLimitMonthUnderSixteen with
        // {monthMoney} filled in, as dialog type 4.
        for (int i = 0; i < PAY_LIMIT_CODES.length; i++) {
            if (PAY_LIMIT_CODES[i] == code) {
                // A text that was never stored comes back empty, so the dialog can open with no
                // message.
                String text = ParseTextUtils.getRealnametext(activity, PAY_LIMIT_TEXTS[i])
                        .replace("{monthMoney}", String.valueOf(monthMoney));
                new TimeLimitPayTipsDialog(activity, text, i + 1).show();
                return;
            }
        }
    }

    /**
     * 登出或退出：停止上报，清除会话
     */
    public void clear(Activity activity) {
        // The timer is stopped before Constant.reset, so no pending tick fires after the session
        // is gone.
        handler.removeCallbacks(reportTask);
        TipDialog.dismissTip();
        Constant.reset();
    }

    public void updateUserToken(String userToken) {
        // Only affects later calls that read USER_TOKEN, such as queryRealNameInfo.
        Constant.USER_TOKEN = userToken;
    }

    public void updateContext(Activity activity) {
        // Later ticks report from this activity; if it is null, ticks skip reporting but keep
        // rescheduling.
        Constant.CONTEXT = activity;
    }

    public void setRealNameInfo(InitBean bean) {
        // Only the real-name id is kept, and a null bean throws.
        Constant.REAL_NAME_ID = bean.getRealNameId();
    }

    public AntiCallBack getAntiCallback() {
        return antiCallBack;
    }

    public void setAntiCallBack(AntiCallBack antiCallBack) {
        this.antiCallBack = antiCallBack;
    }

    public RealNameQueryResultCallBack getRealNameQueryCallBack() {
        return realNameQueryCallBack;
    }

    public void setRealNameQueryCallBack(RealNameQueryResultCallBack callBack) {
        this.realNameQueryCallBack = callBack;
    }

    public void setRealNameQueryCallBackNull() {
        this.realNameQueryCallBack = null;
    }

    public RealNameInfoChangeCallBack getRealNameInfoChangeCallBack() {
        return realNameInfoChangeCallBack;
    }

    public void setRealNameInfoChangeCallBack(RealNameInfoChangeCallBack callBack) {
        this.realNameInfoChangeCallBack = callBack;
    }
}
