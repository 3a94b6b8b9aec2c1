package com.torrevan.baselib.view.captcha.util;

import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

/**
 * Values the captcha and limiting views share with the SDK.
 */
public class ConstantUtils {
    /** the logged-in user */
    public static long USER_ID = 0;
    /** requests ask the gray environment */
    public static boolean isGrayVersion = false;
    /** the server enables the debug panel */
    public static boolean isDebugPanel = false;
    /** the last order sent to pay */
    public static ParamOrderBean payParams;
}
