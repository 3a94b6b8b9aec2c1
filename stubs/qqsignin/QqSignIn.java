/*
 * Stand-in: QQ sign-in (the QQ open SDK is not served). The sign-in service is not rebuilt: the QQ
 * account signed in on this device is a plain setting, `account` ({openId, nickname}; null: the
 * user cancels). QQ answers a sign-in as an activity result for REQUEST_LOGIN, which handleResult
 * reads; the stand-in gives that answer at once, as QQ's screen would on return.
 */
package qqsignin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public final class QqSignIn {
    public static final int REQUEST_LOGIN = 11101;

    /** The QQ account signed in on this device, {openId, nickname}; null when the user cancels. */
    public static volatile String[] account;

    public interface Listener {
        void onComplete(String openId, String nickname);

        void onError(String message);
    }

    private final String appId;
    private Listener pending;

    public QqSignIn(String appId) {
        this.appId = appId;
    }

    public void login(Activity activity, Listener listener) {
        pending = listener;
        Intent answer = new Intent();
        String[] signedIn = account;
        if (signedIn != null && !TextUtils.isEmpty(appId)) {
            answer.putExtra("openid", signedIn[0]).putExtra("nickname", signedIn[1]);
        }
        handleResult(REQUEST_LOGIN, signedIn != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
    }

    /** Takes QQ's answer to a pending sign-in; false when the result is not QQ's. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || pending == null) {
            return false;
        }
        Listener listener = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onError("cancelled");
        } else if (data == null || TextUtils.isEmpty(data.getStringExtra("openid"))) {
            listener.onError(TextUtils.isEmpty(appId) ? "no QQ app id" : "no QQ account");
        } else {
            listener.onComplete(data.getStringExtra("openid"), data.getStringExtra("nickname"));
        }
        return true;
    }
}
