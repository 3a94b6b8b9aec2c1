/*
 * Validates login form input. Each check method returns IS_OK on success or, on failure, a
 * localized message found by resource name, so callers compare the result with IS_OK; isMobileNO
 * answers with a boolean instead.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCheckerUtils {
    public static String IS_OK = "OK";

    public static String checkUsername(String username, Context context) {
        if (TextUtils.isEmpty(username)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_username_empty_error"));
        }
        // One leading letter, then 5 to 19 letters or digits, so 6 to 20 characters in all:
        // "a12345" passes, while "1abcde" and "a1234" fail.
        String regex = "^[A-Za-z]{1}([A-Za-z0-9]){5,19}$";
        if (!username.matches(regex)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_account_wrong_tips"));
        }
        return IS_OK;
    }

    public static String checkPassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_password_empty_error"));
        }

        // Any 6 to 20 characters except line terminators, which '.' does not match.
        String regex = "^.{6,20}$";
        if (!password.matches(regex)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "login_password_wrong_tips"));
        }
        return IS_OK;
    }

    public static String checkPhoneNumber(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_null"));
        }
        // The empty case is caught above, so this requires one or more digits; "+86 138" fails.
        String regex = "[0-9]*";
        if (!phone.matches(regex)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_phone_error"));
        }
        return IS_OK;
    }

    /**
     * Input must be non-null. Every space is removed and then, if the result starts with +86,
     * every "+86" in it; "+86 138 0000" becomes "1380000" and passes, and "+86" alone becomes
     * empty and passes too.
     */
    public static boolean isMobileNO(String mobiles) {

        Pattern p = Pattern.compile("[0-9]*");
        String mobilesSpace = mobiles.replace(" ", "");
        String mobilesMm86 = "+86";

        if (mobilesSpace.startsWith(mobilesMm86))
            mobilesSpace = mobilesSpace.replace(mobilesMm86, "");
        Matcher m = p.matcher(mobilesSpace);
        return m.matches();
    }

    /**
     * Only checks that a code is present; no length or format rule applies.
     */
    public static String checkVerifyCode(String code, Context context) {
        if (TextUtils.isEmpty(code)) {
            return GetResUtils.getStringFromRes(context, GetResUtils.getStringId(context, "base_input_vcode_null"));
        }
        return IS_OK;
    }
}
