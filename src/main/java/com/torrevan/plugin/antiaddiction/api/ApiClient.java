/*
 * Wraps the shared HttpManger so each anti-addiction request is a POST to either the production or
 * the gray host, with a JSON body and optional headers. The single instance comes from
 * getInstance; callers build the endpoint path with buildQuery, which regenerates the common
 * parameters on every call, and then pass it to one of the post methods.
 */
package com.torrevan.plugin.antiaddiction.api;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.cmge.plugin.BuildConfig;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 防沉迷接口客户端
 */
public class ApiClient {
    /**
     * Replaced with a fresh map on each buildQuery call, so it only holds the last generated
     * parameters.
     */
    private Map<String, String> commonParams = new HashMap<>();

    /**
     * The holder class is initialised on the first getInstance call, which the JVM performs once
     * and thread-safely.
     */
    private static class SingletonHolder {
        static ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Debug builds go to the gray host and others to production; the callback is given both to the
     * request and to HttpManger.
     */
    public void post(Context context, String url, String jsonContent, boolean notShowLoading, GsonCallback callback) {
        HttpManger.request(
                context,
                new Request.Builder()
                        .setUrl((Constant.ISDEBUG ? Constant.TEST_TIME_REPORT : Constant.TIME_REPORT) + url)
                        .setContext(context)
                        .setParams(jsonContent)
                        .setRequestType(Request.RequestType.POST)
                        .setCallback(callback)
                        .setNotShowLoading(notShowLoading)
                        .build()
                , callback
        );
    }

    public void postWithHeaders(Context context, String url, String jsonContent, Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        HttpManger.request(
                context,
                new Request.Builder()
                        .setUrl((Constant.ISDEBUG ? Constant.TEST_TIME_REPORT : Constant.TIME_REPORT) + url)
                        .setContext(context)
                        .setParams(jsonContent)
                        .setHeaders(headers)
                        .setRequestType(Request.RequestType.POST)
                        .setCallback(callback)
                        .setNotShowLoading(notShowLoading)
                        .build()
                , callback
        );
    }

    /**
     * Same host choice as post with the condition written negated; if either host is empty the
     * request is skipped and the callback never runs.
     */
    public void postOnline(Context context, String url, String jsonContent, boolean notShowLoading, GsonCallback callback) {
        if (TextUtils.isEmpty(Constant.TEST_TIME_REPORT) || TextUtils.isEmpty(Constant.TIME_REPORT)) {
            return;
        }
        HttpManger.request(
                context,
                new Request.Builder()
                        .setUrl((!Constant.ISDEBUG ? Constant.TIME_REPORT : Constant.TEST_TIME_REPORT) + url)
                        .setContext(context)
                        .setParams(jsonContent)
                        .setRequestType(Request.RequestType.POST)
                        .setCallback(callback)
                        .setNotShowLoading(notShowLoading)
                        .build()
                , callback
        );
    }

    /**
     * 创建常见参数
     */
    private Map<String, String> buildCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("v", BuildConfig.VERSION_NAME);
        // nextInt(89999999) yields 0 to 89999998, so the value ranges from 10000000 to 99999998
        // and always has eight digits.
        commonParams.put("r", String.valueOf((new Random().nextInt(89999999) + 10000000)));
        // A null package name is dropped by buildQuery's empty-value check, leaving only v and r
        // in the query.
        commonParams.put("p", Constant.APP_PACKAGE_NAME);
        return commonParams;
    }

    /**
     * 创建参数url字符串
     */
    public String buildQuery() {
        Map<String, String> mParams = buildCommonParams();

        StringBuilder query = new StringBuilder();
        String value, k;
        // HashMap iteration order is unspecified, so the parameter order may vary; values are
        // appended without URL encoding.
        for (String key : mParams.keySet()) {
            value = mParams.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (query.length() > 0) {
                    query.append(PARAM_SEPARATOR);
                }
                k = key;
                query.append(k).append(KV_SEPARATOR).append(value);
            }
        }
        return query.toString();
    }

    private static final String PARAM_SEPARATOR = "&";
    private static final String KV_SEPARATOR = "=";
}
