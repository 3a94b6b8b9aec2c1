/*
 * Builds the JSON answers an H5 page gets from the native side and, once a DWebView is attached,
 * pushes them to the page's named handlers. A constructor fills sdkInfo once; returnString wraps
 * it with code 0, the method name and optional data, and reportTimeConsume sends a type 2 message.
 * Subclasses supply bottomButtonCall and set page; until page is set, answers are still built and
 * returned but nothing is sent.
 */
package com.torrevan.baselib.view;

import android.app.Activity;

import com.torrevan.baselib.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The native side of an H5 page's bridge. The answers to the page's calls are JSON texts that
 * carry the SDK's values the bridge was made with.
 */
public abstract class JSBridgeBase {

    /** What the page asks of the screen that shows it. */
    public interface JSInterface {
        void updateNoticeView(int code);

        /**
         * Default no-ops, so an implementer needs only updateNoticeView.
         */
        default void showLoading() {
        }

        default void cancelLoading() {
        }
    }

    protected final Activity activity;
    /**
     * Shared by every answer; a null argument is stored as "" so each key the constructor names is
     * present.
     */
    private final JSONObject sdkInfo = new JSONObject();
    /** The loaded page that the SDK's own messages go to, through its handlers. */
    protected DWebView page;

    /** The real-name page's bridge. */
    public JSBridgeBase(Activity activity, String token, String serverUrl, String sdkVersion, String channelName,
                        String gameConventionUrl, String childRuleUrl, String privacyAgreementUrl,
                        String userAgreementUrl, String customerServiceUrl, boolean showLogo) {
        this.activity = activity;
        put("token", token);
        put("serverUrl", serverUrl);
        put("sdkVersion", sdkVersion);
        put("channelName", channelName);
        put("gameConventionUrl", gameConventionUrl);
        put("childRuleUrl", childRuleUrl);
        put("privacyAgreementUrl", privacyAgreementUrl);
        put("userAgreementUrl", userAgreementUrl);
        put("customerServiceUrl", customerServiceUrl);
        // Kept as a JSON boolean; the other values of this constructor are strings.
        put("showLogo", showLogo);
    }

    /** The user center and pay pages' bridge. */
    public JSBridgeBase(Activity activity, Object appId, Object sdkVersion, String appName, Object gameId,
                        Object channelId, Object subChannelId, Object deviceId, Object packageName, Object platform) {
        this.activity = activity;
        // These arguments are Objects, so a number stays a number in the JSON and a string stays a
        // string.
        put("appId", appId);
        put("sdkVersion", sdkVersion);
        put("appName", appName);
        put("gameId", gameId);
        put("channelId", channelId);
        put("subChannelId", subChannelId);
        put("deviceId", deviceId);
        put("packageName", packageName);
        put("platform", platform);
    }

    private void put(String key, Object value) {
        try {
            sdkInfo.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // A JSONException, such as for a non-finite Double, is logged and that key is left
            // out.
            LogUtils.e(e);
        }
    }

    /** A bottom button of the page was tapped. */
    public abstract void bottomButtonCall(String arg);

    /** The answer to the page's call of method. */
    public String returnString(String method) throws JSONException {
        // Only builds the answer; nothing is sent to the page.
        return answer(method, null);
    }

    /** Sends the page's handler of method the SDK's data (a bind's or a real-name query's result). */
    public String returnString(String method, JSONObject data) throws JSONException {
        String answer = answer(method, data);
        // The page handler has the same name as method and gets the answer as its single argument.
        sendToPage(method, answer);
        return answer;
    }

    private String answer(String method, JSONObject data) throws JSONException {
        // Example: method "bind" with data {"ok":1} gives
        // {"code":0,"method":"bind","sdkInfo":{...},"data":{"ok":1}}; without data there is no
        // data key.
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("method", method);
        answer.put("sdkInfo", sdkInfo);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    /** A type 2 message (time spent on a page) to the page. */
    public String reportTimeConsume(JSONObject data) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("type", 2);
        message.put("data", data);
        LogUtils.d("type two data " + message);
        sendToPage("reportTimeConsume", message.toString());
        return message.toString();
    }

    private void sendToPage(String handler, String message) {
        if (page != null) {
            // callHandler takes its arguments as an Object array, here the one message.
            page.callHandler(handler, new Object[]{message});
        }
    }
}
