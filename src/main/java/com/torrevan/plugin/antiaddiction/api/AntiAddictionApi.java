/*
 * Sends the plugin's anti-addiction requests: fetching prompt texts, querying a user's real-name
 * result, reporting play durations and reporting online time. Each method builds an endpoint path
 * plus the shared query string from ApiClient.buildQuery, serialises a request bean with Gson and
 * hands it to the ApiClient singleton. Results go to an InitCallBack, to the callbacks registered
 * on AntiAddictionManager, or straight to a caller-supplied GsonCallback. Several methods read and
 * write static fields of Constant, so USER_TOKEN, USERID, APP_PACKAGE_NAME and the real-name state
 * must be set before the reporting calls can send their data.
 */
package com.torrevan.plugin.antiaddiction.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.LimitKickReport;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextInitBean;
import com.torrevan.plugin.antiaddiction.bean.TimeReportBean;
import com.torrevan.plugin.antiaddiction.bean.TrouristDuration;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.RealNameNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷相关接口
 */
public class AntiAddictionApi {
    private static final ApiClient client = ApiClient.getInstance();

    /**
     * 获取防沉迷相关文案
     */
    public static void fetchRealNameTips(final Context context, final String version, final AntiAddictionManager.InitCallBack callback) {
        // The endpoint path ends with '?', so the generated v, r and p parameters, joined with
        // '&', are appended to it directly.
        String url = Constant.REALNAMETIPSURL + client.buildQuery();
        LogUtils.d("getGlobalTextMessage:" + url);
        RealNameTextInitBean bean = new RealNameTextInitBean();
        bean.setVersion(version);
        String jsonContent = new Gson().toJson(bean);
        // The loading indicator is suppressed; success reports state 0 and both an empty response
        // and a failure report state 1 with "init fail".
        client.post(context, url, jsonContent, true, new GsonCallback<ResultBean<RealNameTextBean>>() {
            @Override
            public void onFailure(Object o) {
                onTipsError((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                onTipsSuccess((ResultBean) o);
            }

            public void onTipsSuccess(ResultBean<RealNameTextBean> resultBean) {
                RealNameTextBean realNameBean = resultBean.getData();
                // A response with no data is reported as a failed init.
                if (realNameBean == null) {
                    callback.state(1, "init fail");
                    return;
                }
                // The texts are parsed before state 0 is reported, so the caller's reaction to
                // success runs after parsing.
                ParseTextUtils.parseRealNameText(context, version, realNameBean);
                callback.state(0, "success");
            }

            // The failure result may arrive as null; only the logging depends on it, and the
            // callback fires either way.
            public void onTipsError(ResultBean resultBean) {
                if (resultBean != null) {
                    LogUtils.e("getGlobalTextMessage ", resultBean.getMsg());
                }
                callback.state(1, "init fail");
            }
        });
    }


    /**
     * 查找实名结果
     */
    public static void queryRealName(final Activity activity, final String userToken, boolean notShowLoading) {
        // Unlike reportAntiState, the Authorization token comes from the caller rather than
        // Constant.USER_TOKEN.
        String url = Constant.INITURL + client.buildQuery();
        LogUtils.d("antiInit:" + url);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", userToken);
        MRequestBase base = new MRequestBase();
        String jsonContent = new Gson().toJson(base);
        client.postWithHeaders(activity, url, jsonContent, header, notShowLoading, new GsonCallback<ResultBean<InitBean>>() {
            @Override
            public void onFailure(Object o) {
                onQueryError((ResultBean) o);
            }

            @Override
            public void onFinish(Object o) {
                onQuerySuccess((ResultBean) o);
            }

            // Callbacks are chosen in this order: a minor at the daily limit opens the navigator
            // and no one else is notified; with no anti callback registered it stops; a non-NORMAL
            // state reports 205 and then hands the bean to the query callback; otherwise a
            // registered query callback takes the bean and the 200/207 login result is skipped;
            // only then is the change callback told and 200 or 207 sent.
            public void onQuerySuccess(ResultBean<InitBean> resultBean) {
                InitBean bean = resultBean.getData();
                if (bean == null) {
                    return;
                }
                // The bean is stored first, so every branch below, including the early returns,
                // leaves the manager holding the latest result.
                AntiAddictionManager.getInstance().setRealNameInfo(bean);
                // An empty status keeps the previous REAL_NAME_STATE, which buildReportJson later
                // reads to decide whether to send REAL_NAME_ID.
                if (!TextUtils.isEmpty(bean.getRealNameStatus())) {
                    Constant.REAL_NAME_STATE = bean.getRealNameStatus();
                }
                // The birthday is a millisecond timestamp string checked by CommonUtils.isMinor;
                // this runs before the callback check, so the navigator opens even when no anti
                // callback is registered.
                if (!TextUtils.isEmpty(bean.getBirthday()) && CommonUtils.isMinor(bean.getBirthday())
                        && Constant.ADDICTION_MINOR_DAILY_LIMIT.equals(bean.getAntiAddictState())) {
                    RealNameNavigator.open(activity, 1);
                    return;
                }
                if (AntiAddictionManager.getInstance().getAntiCallback() == null) {
                    return;
                }
                if (!bean.getAntiAddictState().equals(Constant.ADDICTION_NORMAL)) {
                    //用户处于限制中，直接回调提示
                    AntiAddictionManager.getInstance().getAntiCallback().state(205, GetResUtils.getString(activity, "antiaddiction_user_limit"));
                    if (AntiAddictionManager.getInstance().getRealNameQueryCallBack() != null) {
                        AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(bean);
                    }
                    return;
                }
                if (AntiAddictionManager.getInstance().getRealNameQueryCallBack() != null) {
                    AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(bean);
                    return;
                }
                if (AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack() != null) {
                    AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack().result(bean);
                }
                // Only NPPA_SUC counts as a successful login; THIRD_SUC and every other status
                // yield 207.
                if (Constant.ADDICTION_NPPA_SUC.equals(bean.getRealNameStatus())) {
                    AntiAddictionManager.getInstance().getAntiCallback().state(200, GetResUtils.getString(activity, "login_success"));
                } else {
                    AntiAddictionManager.getInstance().getAntiCallback().state(207, GetResUtils.getString(activity, "login_antiaddiction_fail"));
                }
            }

            // Failures are only logged; no callback is notified.
            public void onQueryError(ResultBean resultBean) {
                LogUtils.d(resultBean);
            }
        });
    }


    /**
     * 上报防沉迷时长
     */
    public static void reportAntiState(Context context, TrouristDuration trouristDuration, GsonCallback<ResultBean<LimitState>> callback) {
        // Authorization uses Constant.USER_TOKEN, so this must run after the token is set and
        // before Constant.reset clears it.
        String url = Constant.ANTISTATETURL + client.buildQuery();
        LogUtils.d("AntiStateChange:" + url);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", Constant.USER_TOKEN);
        LimitKickReport base = new LimitKickReport();
        // Both durations are narrowed from long to int, so values above Integer.MAX_VALUE wrap.
        base.setDailyDuration((int) trouristDuration.getCurDayDuration());
        base.setTotalDuration((int) trouristDuration.getTotalDuration());
        String jsonContent = new Gson().toJson(base);
        client.postWithHeaders(context, url, jsonContent, header, true, callback);
    }


    /**
     * 上报在线时长 时间上传接口
     */
    public static void reportOnline(final Context context, long betweenTime, GsonCallback callback) {
        String url = Constant.REPORTURL + client.buildQuery();
        // The body is null when USERID or APP_PACKAGE_NAME is empty, and postOnline receives that
        // null.
        String jsonContent = buildReportJson((int) betweenTime);
        // postOnline drops the request without calling back when either host is empty.
        client.postOnline(context, url, jsonContent, true, callback);
    }


    /**
     * 组装上报信息
     */
    private static String buildReportJson(int betweenTime) {
        if (!TextUtils.isEmpty(Constant.USERID) && !TextUtils.isEmpty(Constant.APP_PACKAGE_NAME)) {
            TimeReportBean base = new TimeReportBean();
            base.setIntervalTs(betweenTime);
            // REAL_NAME_ID is attached when the state is still empty or is NPPA_SUC or THIRD_SUC;
            // for example THIRD_SUC with an id set sends the id, while NPPA_NOT or THIRD_NOT never
            // does.
            if (TextUtils.isEmpty(Constant.REAL_NAME_STATE)) {
                if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                    base.setRealNameId(Constant.REAL_NAME_ID);
                }
            } else if (Constant.ADDICTION_NPPA_SUC.equals(Constant.REAL_NAME_STATE) || Constant.ADDICTION_THIRD_SUC.equals(Constant.REAL_NAME_STATE)) {
                if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                    base.setRealNameId(Constant.REAL_NAME_ID);
                }
            }
            // limitType comes from Constant.GAME_TIME_LIMIT_TYPE, which starts at 1.
            base.setLimitType(Constant.GAME_TIME_LIMIT_TYPE);
            base.setUserId(Constant.USERID);
            return new Gson().toJson(base);
        }
        return null;
    }
}
