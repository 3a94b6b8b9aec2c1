/*
 * One shared instance holds the listener, the open tips dialog, the captcha app id and the service
 * link. setCommonParams, setCaptchaAppId and initParams must run before toWebServer for the link
 * to carry real values, and setCallHttpRequest before a retry tap for the retry to reach anyone.
 * showLimitingTipsView builds its dialog on the UI thread, replacing any still showing.
 */
package com.torrevan.baselib.view.captcha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

/**
 * Request limiting and its tips: a throttled request (HTTP 429, state 1) or a failed init (state 2)
 * shows the limiting tips view; its retry button reports state 3 to the listener, which retries.
 * It also keeps the links and session values the captcha page needs.
 */
public class CaptchaLimitingManager {
    public static final int STATE_LIMITED = 1;
    public static final int STATE_RETRY = 3;

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();

    /** Hears the tips view's answer: STATE_RETRY when the user asks to try again. */
    public interface CallHttpRequest {
        void result(int state);
    }

    /**
     * A single listener: each setCallHttpRequest replaces the previous one.
     */
    private CallHttpRequest callHttpRequest;
    /**
     * The dialog last shown, kept so the next call can close it first.
     */
    private Dialog tipsView;
    private String captchaAppId;
    private String serviceUrl;

    public static CaptchaLimitingManager getInstance() {
        return INSTANCE;
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.callHttpRequest = callHttpRequest;
    }

    public void setCaptchaAppId(String captchaAppId) {
        this.captchaAppId = captchaAppId;
    }

    public void setCommonParams(boolean debug, String serviceUrl, String gameConventionUrl, String childRuleUrl,
                                String privacyAgreementUrl, String userAgreementUrl, boolean showLogo) {
        // Of these values only serviceUrl is kept, for toWebServer.
        this.serviceUrl = serviceUrl;
    }

    /** The user of the new session. */
    public void initParams(String token, long userId) {
        // Writes the shared ConstantUtils.USER_ID, which toWebServer puts in the link.
        ConstantUtils.USER_ID = userId;
    }

    /** Opens the customer service page, for a user whose code does not arrive. */
    public void toWebServer(Context context) {
        // No link set: nothing opens.
        if (TextUtils.isEmpty(serviceUrl)) {
            return;
        }
        // Example: user 42 and a null captcha app id add userId=42 and an empty captchaAppId to
        // the link's query, after any parameters it already has.
        Uri uri = Uri.parse(serviceUrl).buildUpon()
                .appendQueryParameter("userId", String.valueOf(ConstantUtils.USER_ID))
                .appendQueryParameter("captchaAppId", captchaAppId == null ? "" : captchaAppId)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // For example when no app can open the link; the failure is only logged and the caller
            // is not told.
            LogUtils.e("toWebServer", e);
        }
    }

    /**
     * Shows the limiting tips view over the activity: msg, or the text of the state when msg is
     * empty, and a retry button when retry is true.
     */
    public void showLimitingTipsView(final Activity activity, final String msg, final int state, final boolean retry) {
        if (activity == null || activity.isFinishing()) {
            LogUtils.e("limiting tips, no activity: state " + state + " " + msg);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog from an earlier call is closed first, so only one is on screen.
                if (tipsView != null && tipsView.isShowing()) {
                    tipsView.dismiss();
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so back and outside taps leave it open; only its two buttons
                // close it.
                dialog.setCancelable(false);
                dialog.setContentView(GetResUtils.getLayoutId(activity, "edf_limiting_tips"));
                TextView text = dialog.findViewById(GetResUtils.getId(activity, "edf_limiting_msg"));
                // With msg empty, state 1 shows edf_limiting_busy and any other state, such as 2,
                // shows edf_limiting_failed.
                text.setText(!TextUtils.isEmpty(msg) ? msg
                        : GetResUtils.getString(activity, state == STATE_LIMITED ? "edf_limiting_busy" : "edf_limiting_failed"));
                View retryButton = dialog.findViewById(GetResUtils.getId(activity, "edf_limiting_retry"));
                retryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the listener hears STATE_RETRY, so a retry that
                        // is limited again can show a fresh dialog.
                        dialog.dismiss();
                        if (callHttpRequest != null) {
                            callHttpRequest.result(STATE_RETRY);
                        }
                    }
                });
                dialog.findViewById(GetResUtils.getId(activity, "edf_limiting_close")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing tells the listener nothing.
                        dialog.dismiss();
                    }
                });
                tipsView = dialog;
                dialog.show();
            }
        });
    }
}
