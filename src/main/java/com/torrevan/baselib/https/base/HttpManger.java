/*
 * Wires one Request to a RequestTask that parses the reply into the callback's declared type, then
 * routes the parsed object. Null, a non-ResultBean, a throttled ResultBean, a successful one and a
 * failed one each take their own branch.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.AsyncTask;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import org.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Sends a request off the main thread and hands the parsed reply to the callback on the main
 * thread: code 200 to onFinish, any other code to onFailure, no reply at all (host unreachable,
 * unreadable text) to onFailure as a ResultBean with code 9009. A throttled request (code 429)
 * shows the limiting tips instead, whose retry starts init again.
 */
public class HttpManger {

    public static void request(final Context context, Request request, final GsonCallback callback) {
        final Type type = callback.getType();
        RequestTask<Object> task = new RequestTask<Object>(context, type, request.isNotShowLoading(), new RequestTask.ResultCallback<Object>() {
            @Override
            public void onResult(Object result) throws JSONException {
                if (result == null) {
                    // replies of another shape (WeChat's API) get null, a protocol reply an error bean
                    callback.onFailure(isResultBean(type)
                            ? new ResultBean<Object>(ErrorCode.CLIENT_UNKNOWN_ERROR, GetResUtils.getString(context, "api_request_failed"))
                            : null);
                } else if (!(result instanceof ResultBean)) {
                    // A reply parsed into another type carries no code, so it always counts as a
                    // success.
                    callback.onFinish(result);
                } else if (((ResultBean) result).getCode() == ErrorCode.LIMITING_ERROR) {
                    // Neither onFinish nor onFailure is called here, so the caller hears nothing
                    // back from a throttled request.
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(SdkTools.findActivity(context),
                            ((ResultBean) result).getMsg(), CaptchaLimitingManager.STATE_LIMITED, true);
                } else if (((ResultBean) result).getCode() == 200) {
                    callback.onFinish(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
        // The thread pool lets several requests run at once instead of queueing on AsyncTask's
        // serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    private static boolean isResultBean(Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        // ResultBean<LoginBean> and raw ResultBean both match; a subclass of ResultBean, or any
        // other type, does not.
        return raw == ResultBean.class;
    }
}
