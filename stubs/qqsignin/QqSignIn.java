/*
 * Stand-in: QQ sign-in (the QQ open SDK is not served). The QQ app is not rebuilt: login opens its
 * sign-in screen (ACTION_LOGIN) for a result, and the app (a test plays it) answers the activity's
 * onActivityResult for REQUEST_LOGIN with "openid" and "nickname", which handleResult reads. With
 * no QQ app on the device the sign-in fails at once.
 */
package qqsignin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

public final class QqSignIn {
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "qqsignin.action.LOGIN";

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
        try {
            activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", appId), REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            pending = null;
            listener.onError("QQ is not installed");
        }
    }

    /** Takes QQ's answer to a pending sign-in; other results are passed over. */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || pending == null) {
            return;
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
    }
}
