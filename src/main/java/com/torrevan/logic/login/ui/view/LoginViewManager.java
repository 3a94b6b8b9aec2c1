/*
 * Runs the login container as a stack of pages keyed by integer login types. showLoginView pushes
 * a type and attaches the view that buildViewForType picks. That method also sets the container's
 * close, type, privacy and base bars. goBack and goBackWithData pop the top type and re-attach the
 * page below without pushing it again. The container activity must be registered through
 * setContainerActivity before a page is shown, since view creation and attachment go through it.
 * Pages are reported through LoginUtils.computeLoginPageCode with the flag false when a page is
 * built and true when it is popped or cleared.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.dialogs.EmailRegisteredDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.util.LoginUtils;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewManager {
    private boolean busy = false;
    /**
     * Null until set from outside. While null, the option bar starts a new container and
     * isPrivacyAccepted returns true.
     */
    private LoginContainerActivity containerActivity;
    /**
     * The one page view attached now. removeCurrentView takes it out of the layout but keeps this
     * reference.
     */
    private View currentView;
    /**
     * Login types of the open pages, with the current page on top. The stack is static, so it
     * outlives any single container activity; the constructor and clearAndClose clear it.
     */
    private static Stack<Integer> loginStack = new Stack<>();
    private WebCommonActivity webActivity;

    private LoginViewManager() {
        loginStack.clear();
    }

    public static LoginViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContainerActivity(LoginContainerActivity loginContainerActivity) {
        this.containerActivity = loginContainerActivity;
    }

    public LoginContainerActivity getContainerActivity() {
        return containerActivity;
    }

    public void setWebActivity(WebCommonActivity webActivity) {
        this.webActivity = webActivity;
    }

    public WebCommonActivity getWebActivity() {
        return webActivity;
    }

    /**
     * Example: showing type 1 and then type 12 leaves the stack as [1, 12]. The back button is
     * hidden for the first page and shown for the second.
     */
    public void showLoginView(int type, JSONObject data) throws JSONException {
        pushType(type);
        attachView(type, data);
    }

    private void attachView(int type, JSONObject data) throws JSONException {
        this.currentView = buildViewForType(type, data);
        // Requires a container activity; the page fills the container layout.
        containerActivity.getContainerLayout().addView(this.currentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeCurrentView() {
        if (this.currentView == null) {
            return;
        }
        if (this.containerActivity != null) {
            this.containerActivity.getContainerLayout().removeView(this.currentView);
        }
    }

    public void resetBusy() {
        this.busy = false;
    }

    private View createAliLoginView(JSONObject data) {
        return new AliLoginView(this.containerActivity, data);
    }

    private View createRegisterView(JSONObject data) {
        return new RegisterView(this.containerActivity, data);
    }

    private View createPhoneNumberView(JSONObject data) {
        return new PhoneNumberView(this.containerActivity, data);
    }

    private View createCheckCodeView(JSONObject data) {
        return new CheckCodeView(this.containerActivity, data);
    }

    private View createPassWordView(JSONObject data) {
        return new PassWordView(this.containerActivity, data);
    }

    QuickRegView createQuickRegView(JSONObject data) throws JSONException {
        return new QuickRegView(this.containerActivity, data);
    }

    private View createHistoryView(JSONObject data) {
        return new HistoryView(this.containerActivity, data);
    }

    /**
     * The dialog shows itself in its constructor, so no reference is kept.
     */
    void showTouristTipsDialog(Activity activity, JSONObject data) {
        new TouristTipsDialog(activity, data);
    }

    /**
     * Constructing the helper is enough to start the login; the object is not kept.
     */
    void loginThirdParty(Activity loginContainerActivity, String type, JSONObject data) {
        new ThirdPartyLoginHelper(loginContainerActivity, type, data);
    }

    private View createOtherView(JSONObject data) {
        return new OtherView(this.containerActivity, data);
    }

    private View createCommonStateView(JSONObject data) {
        // The result page offers neither back nor close.
        this.containerActivity.setBackVisibility(View.GONE);
        this.containerActivity.setCloseVisibility(View.GONE);
        return new CommonStateView(this.containerActivity, data);
    }

    /**
     * Picks the page view for a type and sets the container's bars. Defaults: type and privacy
     * bars GONE, base INVISIBLE. Close shows only when AppConfig.configValue
     * is non-empty, and types 2 and 13 hide it again. Unlisted types fall through to the
     * phone-number page.
     */
    public View buildViewForType(int type, JSONObject data) throws JSONException {
        View view;
        int typeVisible = View.GONE;
        int privacyVisible = View.GONE;
        int baseVisible = View.INVISIBLE;

        // TextUtils.isEmpty treats null as empty, so a null configValue also hides close.
        if (TextUtils.isEmpty(AppConfig.configValue)) {
            this.containerActivity.setCloseVisibility(View.GONE);
        } else {
            this.containerActivity.setCloseVisibility(View.VISIBLE);
        }

        // Example: type 11 with any data gives the check-code page with the privacy bar GONE and
        // the base bar VISIBLE. Type 9 is the only case that leaves the base bar INVISIBLE.
        if (type != 9) {
            if (type == 10) {
                privacyVisible = View.VISIBLE;
                baseVisible = View.VISIBLE;
                view = createOtherView(data);
            } else if (type != 4) {
                if (type == 2) {
                    view = createPassWordView(data);
                    this.containerActivity.setCloseVisibility(View.GONE);
                    typeVisible = View.VISIBLE;
                    privacyVisible = View.VISIBLE;
                    baseVisible = View.VISIBLE;
                } else if (type == 15) {
                    view = createQuickRegView(data);
                    privacyVisible = View.VISIBLE;
                    baseVisible = View.VISIBLE;
                } else if (type == 12) {
                    view = createRegisterView(data);
                    privacyVisible = View.VISIBLE;
                    baseVisible = View.VISIBLE;
                } else if (type == 11) {
                    privacyVisible = View.GONE;
                    baseVisible = View.VISIBLE;
                    view = createCheckCodeView(data);
                } else if (type == 13) {
                    privacyVisible = View.GONE;
                    baseVisible = View.VISIBLE;
                    view = createCommonStateView(data);
                } else {
                    // The type bar shows on the phone-number page only when no data or an empty
                    // object was passed. goBack attaches with null data, so returning to this page
                    // shows the bar.
                    if (data == null || data.length() <= 0) {
                        typeVisible = View.VISIBLE;
                    }
                    privacyVisible = View.VISIBLE;
                    baseVisible = View.VISIBLE;
                    view = createPhoneNumberView(data);
                    // Email login (type 3) opens its registration screens over this page.
                    if (type == 3) {
                        new EmailRegisteredDialog(this.containerActivity).show();
                    }
                }
            } else {
                privacyVisible = View.VISIBLE;
                baseVisible = View.VISIBLE;
                view = createHistoryView(data);
            }
        } else {
            typeVisible = View.VISIBLE;
            privacyVisible = View.VISIBLE;
            view = createAliLoginView(data);
        }
        this.containerActivity.setTypeVisibility(typeVisible);
        this.containerActivity.setPrivacyVisibility(privacyVisible);
        this.containerActivity.setBaseVisibility(baseVisible);

        // Runs once for each built page, including when goBack re-attaches the page below.
        LoginUtils.computeLoginPageCode(this.containerActivity, type, System.currentTimeMillis(), false);
        return view;
    }

    /**
     * On the first page the back button is hidden and nothing is removed. On later pages the
     * previous view is removed before the push.
     */
    private void pushType(int type) {
        if (loginStack.isEmpty()) {
            if (this.containerActivity != null) {
                this.containerActivity.setBackVisibility(View.GONE);
            }
        } else {
            removeCurrentView();
        }
        loginStack.push(type);
        if (loginStack.size() > 1 && this.containerActivity != null) {
            this.containerActivity.setBackVisibility(View.VISIBLE);
        }
    }

    /**
     * The container is finished even when the stack is empty. Only a non-empty stack is reported,
     * cleared and has busy reset, so the next showLoginView starts a fresh stack.
     */
    public void clearAndClose() {
        if (this.containerActivity != null) {
            this.containerActivity.finish();
        }
        if (loginStack == null) {
            return;
        }
        if (loginStack.isEmpty()) {
            return;
        }
        Log.e("EDF", "loginStackClearSize==" + loginStack.size());
        LoginUtils.computeLoginPageCode(this.containerActivity, loginStack.peek(), System.currentTimeMillis(), true);
        loginStack.clear();
        getInstance().resetBusy();
    }

    /**
     * Reports the top type as left, pops it and re-attaches the new top with no data. With no
     * page to return to, the container is finished instead.
     */
    public void goBack() throws JSONException {
        if (loginStack == null || this.containerActivity == null) {
            return;
        }
        if (loginStack.isEmpty()) {
            this.containerActivity.finish();
            return;
        }
        int currentType = loginStack.peek();
        Log.e("EDF", " backStack type before: " + currentType);
        LoginUtils.computeLoginPageCode(this.containerActivity, currentType, System.currentTimeMillis(), true);
        loginStack.pop();
        Log.e("EDF", " backStack type after: " + loginStack.size());
        if (loginStack.isEmpty()) {
            // No page to return to: the container closes.
            this.containerActivity.setBackVisibility(View.GONE);
            this.containerActivity.finish();
            return;
        }
        // Example: from [1, 12], popping 12 leaves [1]. Back is hidden because the first page is
        // now current, and type 1 is attached with null data.
        if (loginStack.size() == 1) {
            this.containerActivity.setBackVisibility(View.GONE);
            this.containerActivity.setTypeVisibility(View.VISIBLE);
        }
        int nextType = loginStack.peek();
        Log.e("EDF", " backStack type : " + nextType);
        removeCurrentView();
        // Uses attachView instead of showLoginView, so the type already on the stack is not pushed
        // again.
        attachView(nextType, null);
    }

    /**
     * Data must parse as a JSON object. If it doesn't, the JSONException is thrown after the pop
     * and view removal have run.
     */
    public void goBackWithData(String data) throws JSONException {
        if (loginStack == null || this.containerActivity == null) {
            return;
        }
        if (loginStack.isEmpty()) {
            this.containerActivity.finish();
            return;
        }
        int currentType = loginStack.peek();
        Log.e("EDF", " backStack type before: " + currentType);
        LoginUtils.computeLoginPageCode(this.containerActivity, currentType, System.currentTimeMillis(), true);
        loginStack.pop();
        Log.e("EDF", " backStack type after: " + loginStack.size());
        if (loginStack.isEmpty()) {
            // No page to return to: the container closes.
            this.containerActivity.setBackVisibility(View.GONE);
            this.containerActivity.finish();
            return;
        }
        if (loginStack.size() == 1) {
            this.containerActivity.setBackVisibility(View.GONE);
            this.containerActivity.setTypeVisibility(View.VISIBLE);
        }
        int nextType = loginStack.peek();
        Log.e("EDF", " backStack type : " + nextType);
        removeCurrentView();
        attachView(nextType, new JSONObject(data));
    }

    /**
     * With no container open, the terms count as accepted, so option-bar clicks outside the
     * container pass the check.
     */
    public boolean isPrivacyAccepted() {
        if (this.containerActivity == null) {
            return true;
        }
        return this.containerActivity.isPrivacyAccepted();
    }

    public boolean hasPreviousView() {
        if (loginStack.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 on an empty stack. getCurrentTypeOrNone returns -1 instead, for callers that must
     * tell the two apart.
     */
    public int getCurrentType() {
        if (loginStack.isEmpty()) {
            return 1;
        }
        return loginStack.peek();
    }

    public int getCurrentTypeOrNone() {
        if (loginStack.isEmpty()) {
            return -1;
        }
        return loginStack.peek();
    }

    /**
     * Pops without touching views or bars; an empty stack is left as it is.
     */
    public void popType() {
        if (loginStack.isEmpty()) {
            return;
        }
        loginStack.pop();
    }

    /**
     * Rebuilds the current page with null data. The pop followed by showLoginView's push keeps the
     * stack unchanged: [1, 12] stays [1, 12] with a fresh type-12 view. On an empty stack it opens
     * type 1.
     */
    public void reopenCurrent() throws JSONException {
        int type = getCurrentType();
        removeCurrentView();
        if (!loginStack.isEmpty()) {
            loginStack.pop();
        }
        showLoginView(type, null);
    }

    /**
     * Requires the container activity; the URL is passed under the "loadUrl" extra.
     */
    public void openWebPage(String url) {
        Intent intent = new Intent(this.containerActivity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        this.containerActivity.startActivity(intent);
    }

    /**
     * The requested type travels under the "loginType" extra.
     */
    public void startLoginActivity(Context context, int loginType) {

        LoginUtils.computeLoginPageCode(this.containerActivity, loginType, System.currentTimeMillis(), false);

        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", loginType);
        // A new task lets context be something other than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private static class SingletonHolder {
        /**
         * Created on the first getInstance call. Its constructor clears the static stack.
         */
        static LoginViewManager INSTANCE = new LoginViewManager();
    }

}
