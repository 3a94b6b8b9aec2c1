/*
 * Builds and sends POST requests to the SDK gateway for payment and ad-report calls, plus a plain
 * GET. Each signed call sets an optional Authorization header and builds version, random number
 * and product id. It joins them as key=value pairs, encrypts and Base64-encodes them through SE,
 * and appends the result as a commonURL query parameter to the path. doPost or doPostWithLoading
 * then prefixes the gray gateway host when DebugHelper reports debug on, otherwise the default
 * host. Request bodies are Gson-serialised beans, and responses reach the caller's GsonCallback
 * through HttpManger.
 */
package com.torrevan.logic.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.cmge.plugin.BuildConfig;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.PayReportAdFinishBean;
import com.torrevan.logic.login.bean.response.ReportAdResultBean;
import com.torrevan.logic.pay.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>
 *     HTTP请求客户端
 * </p>
 */
public class ApiClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";


    /**
     * Replaced by a new map on every buildCommonParams call, so it only holds the parameters of
     * the most recent request.
     */
    private Map<String, String> commonParams = new HashMap<>();

    /**
     * 带 Authorization header 的 signed POST
     *
     * @param context  上下文
     * @param api      请求地址
     * @param postData 请求参数
     */
    public void postSigned(Context context, String api, String postData, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // When no token is stored, the header is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(AppConfig.token)){
            headers.put("Authorization", AppConfig.token);
        }
        String params = encodeCommonParams(buildCommonParams());
        // Paths in ApiPaths end with "?", so, for example, PAY_INIT_PATH becomes
        // "/charge/pay/payInit?commonURL=<encrypted>" before the host is prefixed.
        doPost(context, api+params, postData,headers, callback);
    }
    public void postSignedOptional(Context context, String api, String postData,boolean notShowLoading, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(AppConfig.token)){
            headers.put("Authorization", AppConfig.token);
        }
        String params = encodeCommonParams(buildCommonParams());
        // Same as postSigned except that the loading flag is passed on; doPost leaves it at the
        // Request builder's default.
        doPostWithLoading(context, api+params, postData,headers, notShowLoading,callback);
    }

    /**
     * 带自定义 authorization header 的 POST
     *
     * @param context      上下文
     * @param authorization Authorization header 值
     * @param api          请求地址
     * @param postData     请求参数
     */
    public void postWithAuthorization(Context context, String authorization, String api, String postData, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // Unlike postSigned, the header is set even when authorization is null or empty.
        headers.put("Authorization", authorization);
        String params = encodeCommonParams(buildCommonParams());
        doPost(context, api+params, postData,headers, callback);
    }

    /**
     * 构建公共参数（版本、随机数、产品标识）
     */
    private Map<String, String> buildCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("v", BuildConfig.VERSION_NAME);
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives an eight-digit value
        // from 10000000 to 99999999.
        commonParams.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        // If productId is null or empty, encodeCommonParams drops the "p" pair.
        commonParams.put("p", AppConfig.productId);
        return commonParams;
    }

    private String encodeCommonParams(Map<String,String> params) {

        StringBuilder sb = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of pairs in the encrypted string is
        // not fixed.
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = params.get(key);
            // Pairs with an empty key or value are skipped; for example, an empty product id with
            // r 12345678 leaves only the v and r pairs, such as v=<version>&r=12345678.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                // The separator goes before every pair except the first, so no leading or trailing
                // & appears.
                if (sb.length() > 0) {
                    sb.append(PARAM_SEPARATOR);
                }
                sb.append(key).append(KEY_VALUE_SEPARATOR).append(value);
            }
        }
        LogUtils.d(sb.toString());
        String encrypted = SE.DO_ENCRYPT_BASE64(sb.toString());
        // The query carries only commonURL=<Base64 ciphertext>; the plain pairs are written to the
        // debug log before encryption.
        return "commonURL"+KEY_VALUE_SEPARATOR+encrypted;

    }

    /**
     * 支付预下单
     */
    public void requestPayInit(Context context, PayParams.PreOrderParamBean preOrderParam, GsonCallback<ResultBean<PayInitBean>> callback) {
        // Wraps the caller's pre-order bean in PayParams, so the JSON body carries it inside that
        // object.
        PayParams preOrder = new PayParams();
        preOrder.setPreOrderParam(preOrderParam);

        Gson gson = new Gson();
        String postData = gson.toJson(preOrder);
        postSigned(context, ApiPaths.PAY_INIT_PATH, postData,callback);
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(Context context, String orderId, GsonCallback<ResultBean<Integer>> callback) {
        PayConsoleBean payConsole = new PayConsoleBean();
        payConsole.setOrderId(orderId);

        Gson gson = new Gson();
        String postData = gson.toJson(payConsole);

        postSigned(context, ApiPaths.QUERY_PAY_RESULT_PATH, postData,callback);
    }
    /**
     * 查询广告上报列表
     */
    public void queryReportAd(Context context, GsonCallback<ResultBean<List<ReportAdResultBean>>> callback) {
        // The body is just a serialised MRequestBase, and loading UI is suppressed because
        // notShowLoading is true.
        MRequestBase mRequestBase = new MRequestBase();
        Gson gson = new Gson();
        String postData = gson.toJson(mRequestBase);
        postSignedOptional(context, ApiPaths.QUERY_REPORT_AD_PATH, postData, true,callback);
    }

    /**
     * 上报广告数据
     */
    public void reportAdFinish(Context context, List<Integer> ids, GsonCallback<ResultBean> callback) {
        PayReportAdFinishBean payReportAdFinishBean = new PayReportAdFinishBean();
        // Stays 1 unless at least one of the five ad-platform ids in the manifest metadata is
        // non-zero, in which case it becomes 2; for example, only gdtActionSetID set to a non-zero
        // int gives status 2.
        int reportStatus = 1;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so "0" marks an id that is not
            // configured; the string itself is never empty.
            String TouTiaoAppId = appInfo.metaData.getInt("TouTiaoAppId") + "";
            String gdtAppId = appInfo.metaData.getInt("gdtActionSetID") + "";
            String baiduAppId = appInfo.metaData.getInt("baiduOCPCActionSetID") + "";
            String gismActionSetId = appInfo.metaData.getInt("GismSDKAppID") + "";
            String turboActionSetId = appInfo.metaData.getInt("TurboSDKAppID") + "";
            if (!TextUtils.isEmpty(TouTiaoAppId) && !TouTiaoAppId.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(gdtAppId) && !gdtAppId.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(baiduAppId) && !baiduAppId.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(gismActionSetId) && !gismActionSetId.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(turboActionSetId) && !turboActionSetId.equals("0")) {
                reportStatus = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, every entry is reported with status 1.
            e.printStackTrace();
        }

        List<PayReportAdFinishBean.PayReportAdFinish> list = new ArrayList<>();
        // Every id gets the same reportStatus, and an empty ids list sends an empty list.
        for (Integer id : ids) {
            PayReportAdFinishBean.PayReportAdFinish payReportAdFinish = new PayReportAdFinishBean.PayReportAdFinish();
            payReportAdFinish.setId(id);
            payReportAdFinish.setReportStatus(reportStatus);
            list.add(payReportAdFinish);
        }
        payReportAdFinishBean.setList(list);

        Gson gson = new Gson();
        String postData = gson.toJson(payReportAdFinishBean);

        postSignedOptional(context, ApiPaths.FINISH_REPORT_AD_PATH, postData, true,callback);
    }

    /**
     * 普通 GET 请求（无 signed）
     */
    public void getRequest(Context context, String api, GsonCallback callback) {
        // The URL is used as given, with no gateway host, common parameters or headers added, and
        // loading UI is off.
        Request request = new Request.Builder()
                .setUrl(api)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true)
                .build();
        HttpManger.request(context,request,callback);
    }

    /**
     * 执行 POST 请求（内部方法）
     */
    private void doPost(Context context, String api, String postData, Map<String, String> headers, GsonCallback callback) {
        // The host is chosen per request, so toggling DebugHelper moves later calls between the
        // gray and default gateways.
        String baseUrl = DebugHelper.getInstance().isDebugOn() ? ApiPaths.GRAY_GATEWAY_HOST : ApiPaths.GATEWAY_HOST;
        String url =baseUrl + api;
        Request.Builder builder = new Request.Builder();
        Request request = builder.
                setUrl(url).
                setContext(context).
                setParams(postData).
                setHeaders(headers).
                setRequestType(Request.RequestType.POST).
                setCallback(callback).
                build();
        HttpManger.request(context,request,callback);
    }
    private void doPostWithLoading(Context context, String api, String postData, Map<String, String> headers,boolean notShowLoading, GsonCallback callback) {
        String baseUrl = DebugHelper.getInstance().isDebugOn() ? ApiPaths.GRAY_GATEWAY_HOST : ApiPaths.GATEWAY_HOST;
        String url =baseUrl + api;
        Request.Builder builder = new Request.Builder();
        Request request = builder.
                setUrl(url).
                setContext(context).
                setParams(postData).
                setHeaders(headers).
                setNotShowLoading(notShowLoading).
                setRequestType(Request.RequestType.POST).
                setCallback(callback).
                build();
        HttpManger.request(context,request,callback);
    }
}
