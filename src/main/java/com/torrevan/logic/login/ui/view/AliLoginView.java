/*
 * Host view for the one-tap login page. It has no layout of its own and drives the AKeyLoginView
 * singleton through window attachment: attaching shows the SDK page and detaching quits it. Its
 * navigation methods turn AKeyLoginView's requests into operations on LoginViewManager's page
 * stack.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class AliLoginView extends LinearLayout {
    private Context context;

    private AKeyLoginView aKeyLoginView;

    public AliLoginView(Context context, JSONObject data) {
        super(context);
        this.context = context;
        // Resetting the flag here gives each new host page a fallback if its token request fails.
        aKeyLoginView = AKeyLoginView.getInstance(context);
        aKeyLoginView.resetInitSuccess();
    }

    /**
     * Example: for the stack [A, one-tap], the first pop leaves A current; A is popped as well and
     * shown, which pushes it back, giving [A]. With nothing left, type is -1 and nothing is shown.
     */
    public void returnToOthers() throws JSONException {
        LoginViewManager.getInstance().popType();
        int type = LoginViewManager.getInstance().getCurrentTypeOrNone();
        if (-1 == type) {
            return;
        }
        // Pop the previous page too, since showing it pushes it again
        LoginViewManager.getInstance().popType();
        LoginViewManager.getInstance().showLoginView(type, null);
    }

    public void dismissPage() {
        LoginViewManager.getInstance().clearAndClose();
    }

    /**
     * Falls back to page type 1.
     */
    public void fallbackToOtherLogin() throws JSONException {
        switchPage(1, null);
    }

    public void switchPage(int pageType, JSONObject data) throws JSONException {
        LoginViewManager.getInstance().showLoginView(pageType, data);
    }

    public boolean canGoBack() {
        return LoginViewManager.getInstance().hasPreviousView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("EDF", "onAttachedToWindow");
        // The token request starts only once the view is in a window.
        if (null == context) {
            return;
        }
        try {
            aKeyLoginView.showAKeyLogin(context, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("EDF", "onDetachedFromWindow");
        // Detaching from the window always closes the SDK page and clears the shown flag.
        aKeyLoginView.quitAKeyLoginPage();
    }
}
