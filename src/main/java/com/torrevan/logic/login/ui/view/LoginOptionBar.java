/*
 * Builds a row or column of login-option entries and routes their clicks into a login flow.
 * addHorizontalItems and addVerticalItems turn each tag into a TextView whose icon and label names
 * come from LoginOptionState, and keep a LinearLayout parent as the container that createItemView
 * and the click toast read. All entries share one click listener. It reports the click, maps the
 * view's tag to a numeric login type and checks terms acceptance through LoginViewManager.
 * dispatchLogin then either handles the type itself or opens the matching page in the login
 * container. The bar is one shared instance, so the container field holds the last LinearLayout
 * parent given.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;

import java.util.Arrays;

import org.json.JSONException;

public class LoginOptionBar {
    private static final int HORIZONTAL_STYLE = 1;
    private static final int VERTICAL_STYLE = 2;
    /**
     * Set by the add methods. createItemView builds views on its context and the click listener
     * shows the terms toast on it, so one of the add methods must run first.
     */
    private LinearLayout container;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.e("EDF ", "TopView== " + LoginViewManager.getInstance().getCurrentType() + " LoginItemView tag " + " " + v.getTag());
            int currentType = LoginViewManager.getInstance().getCurrentType();
            // Both reports run before the terms check, so they happen even when the click is then
            // refused.
            LoginUtils.reportClickEvent(v.getContext(), currentType, (String) v.getTag());
            LoginUtils.computeLoginPageCode(v.getContext(), currentType, System.currentTimeMillis(), true);
            int loginType = getLoginTypeFromTag(v);
            // Terms must be accepted, except for the "other" entry or while on the one-key page
            if (LoginViewManager.getInstance().isPrivacyAccepted() || (10 == loginType) || currentType == 9) {
                // With no container activity open, the view's context is cast to Activity, so the
                // entry must live in an Activity, and a type that needs a page starts a new
                // container. Otherwise the page is swapped inside the open container.
                if (LoginViewManager.getInstance().getContainerActivity() == null) {
                    try {
                        dispatchLogin((Activity) v.getContext(), true, loginType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        dispatchLogin(LoginViewManager.getInstance().getContainerActivity(), false, loginType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.show(container.getContext(), GetResUtils.getString(container.getContext(), "login_user_terms_tips"));
            }
        }
    };


    /**
     * Types 8, 7, 6 and 15 are handled without a page: visitor dialog, QQ login, WeChat login and
     * quick-account request. Every other type opens a page, including -1 from EMAIL or an unknown
     * tag, for which LoginViewManager.buildViewForType builds the phone-number page.
     */
    private void dispatchLogin(Activity activity, boolean startContainer, int loginType) throws JSONException {
        if (loginType == 8) {
            LoginViewManager.getInstance().showTouristTipsDialog(activity, null);
        } else if (loginType == 7) {
            // QQ login runs on the activity SdkInitializer reports as current, not on the one
            // passed in.
            LoginViewManager.getInstance().loginThirdParty(SdkInitializer.getCurrentActivity(), "QQ", null);
        } else if (loginType == 6) {
            LoginViewManager.getInstance().loginThirdParty(activity, "WECHAT", null);
            // The passed activity is finished right after the WeChat login starts; when a
            // container is open, that activity is the container.
            activity.finish();
        } else if (loginType == 15) {
            LoginRequests.requestQuickAccount(activity);
        } else {
            if (startContainer) {
                LoginViewManager.getInstance().startLoginActivity(activity, loginType);
            } else {
                LoginViewManager.getInstance().showLoginView(loginType, null);
            }
        }
    }

    /**
     * Maps an entry's tag to the login type used by dispatchLogin and the terms check. EMAIL and
     * any unlisted tag, such as APPLE, both give -1.
     */
    private int getLoginTypeFromTag(View view) {
        int loginType;

        if ("VISITOR".equals(view.getTag())) {
            loginType = 8;
        } else if ("QUICK_REG".equals(view.getTag())) {
            loginType = 15;
        } else if ("WECHAT".equals(view.getTag())) {
            loginType = 6;
        } else if ("QQ".equals(view.getTag())) {
            loginType = 7;
        } else if ("EMAIL".equals(view.getTag())) {
            loginType = -1;
        } else if ("ONE_KEY".equals(view.getTag())) {
            loginType = 9;
        } else if ("OTHER".equals(view.getTag())) {
            loginType = 10;
        } else if ("MOBILE".equals(view.getTag())) {
            loginType = 1;
        } else if ("CUSTOMER".equals(view.getTag())) {
            loginType = 2;
        } else {
            loginType = -1;
        }
        return loginType;
    }


    public static LoginOptionBar getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Resource names for one tag's icon and label. A tag not matched in initTagResName leaves both
     * null.
     */
    private static class LoginOptionState {
        String tag;
        String iconName = null;
        String textName = null;

        LoginOptionState(String tag) {
            this.tag = tag;
            initTagResName();
        }

        String getIconName() {
            return this.iconName;
        }

        String getTextName() {
            return this.textName;
        }

        /**
         * Tags are distinct strings, so at most one branch sets the names. APPLE shares OTHER's
         * icon and label.
         */
        private void initTagResName() {
            if (this.tag.equals("VISITOR")) {
                this.iconName = "login_tourist";
                this.textName = "login_tourist";
            }
            if (this.tag.equals("QUICK_REG")) {
                this.iconName = "login_tourist";
                this.textName = "login_quick";
            }
            if (this.tag.equals("WECHAT")) {
                this.iconName = "login_wechat";
                this.textName = "login_wechat";
            }
            if (this.tag.equals("QQ")) {
                this.iconName = "login_qq";
                this.textName = "login_qq";
            }
            if (this.tag.equals("CUSTOMER")) {
                this.iconName = "login_password";
                this.textName = "login_password_login";
            }
            if (this.tag.equals("MOBILE")) {
                this.iconName = "login_phone_number";
                this.textName = "login_mobile_login";
            }
            if (this.tag.equals("EMAIL")) {
                this.iconName = "login_email";
                this.textName = "login_email";
            }
            if (this.tag.equals("ONE_KEY")) {
                this.iconName = "login_onekey_phone";
                this.textName = "login_onekey_phone";
            }
            if (this.tag.equals("OTHER")) {
                this.iconName = "login_other";
                this.textName = "login_other_login";
            }
            if (this.tag.equals("APPLE")) {
                this.iconName = "login_other";
                this.textName = "login_other_login";
            }
        }
    }

    /**
     * Horizontal entries carry a 26dp icon to the left of the label. A null parent, null tags or
     * an empty array adds nothing.
     */
    public void addHorizontalItems(ViewGroup parent, String[] tags) {
        if (parent != null && tags != null) {
            if (tags.length == 0) return;
            if (parent instanceof LinearLayout) {
                this.container = (LinearLayout) parent;
            }
            // At most two entries are shown; the third slot becomes "OTHER"
            if (tags.length > 2) {
                tags = Arrays.copyOf(tags, 3);
                tags[2] = "OTHER";
            }
            for (String tag : tags) {
                TextView view = createItemView(parent.getContext(), tag, AndroidSystemUtils.dp2px(parent.getContext(), 26.0f), HORIZONTAL_STYLE);
                this.container.addView(view);
            }
        }
    }


    /**
     * Vertical entries carry a 40dp icon above the label, and every tag is kept.
     */
    public void addVerticalItems(ViewGroup parent, String[] tags) {
        if (parent != null && tags != null) {
            if (tags.length == 0) return;
            if (parent instanceof LinearLayout) {
                this.container = (LinearLayout) parent;
            }
            for (String tag : tags) {
                TextView view = createItemView(parent.getContext(), tag, AndroidSystemUtils.dp2px(parent.getContext(), 40.0f), VERTICAL_STYLE);
                this.container.addView(view);
            }
        }
    }

    /**
     * The view is built on the container's context, while the icon and label are looked up through
     * the given context. A width of 0 with weight 1 shares a horizontal container's width evenly
     * among the entries.
     */
    public TextView createItemView(Context context, String tag, int iconSize, int style) {
        LoginOptionState state = new LoginOptionState(tag);
        TextView textView = new TextView(this.container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        textView.setTag(tag);
        textView.setLayoutParams(layoutParams);
        applyIcon(context, iconSize, state, textView, style);
        textView.setCompoundDrawablePadding(10);
        textView.setTextSize(12.0f);
        textView.setTextColor(Color.BLACK);
        textView.setText(GetResUtils.getStringId(context, state.getTextName()));
        textView.setOnClickListener(this.itemClickListener);
        return textView;
    }

    /**
     * Bounds are set by hand because setCompoundDrawables draws with the bounds as given. A null
     * drawable leaves the view with no icon and unchanged gravity.
     */
    private void applyIcon(Context context, int iconSize, LoginOptionState state, TextView textView, int style) {
        Drawable drawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, state.getIconName()));
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (HORIZONTAL_STYLE == style) {
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawables(drawable, null, null, null);
        }else if (VERTICAL_STYLE == style) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }




    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, since the JVM initializes this nested class only
         * when it is first used.
         */
        static LoginOptionBar INSTANCE = new LoginOptionBar();
    }

    private LoginOptionBar() {

    }
}
