/*
 * Holds integer error codes as constants: captcha failures at 6001 and 6002, 5021, HTTP 429 for
 * server throttling, and a 9000 range for API, third-party and client failures.
 */
package com.torrevan.baselib.utils;

/**
 * 错误码
 */
public class ErrorCode {
    /**
     * 验证码错误
     */
    public static final int CAPTCHA_ERROR1 = 6001;
    public static final int CAPTCHA_ERROR2 = 6002;

    public static final int API_CHARGE_OFF = 5021;
    public static final int LIMITING_ERROR = 429;//服务器限流返回429

    /*# API服务异常 #*/
    public static final int API_SYSTEM_ERROR = 9001;//服务系统异常
    public static final int API_DATA_ERROR = 9003;//数据异常

    /*# 客户端集成第三方服务异常 #*/
    public static final int THIRD_PARTY_CUSTOM_ERROR = 9004;//第三方服务错误码定义

    public static final int THIRD_PARTY_SDK_ERROR = 9005;//第三方SDK返回的错误码
    /*# 客户端异常 #*/
    public static final int CLIENT_SYSTEM_ERROR = 9006;//客户端应用异常
    /**
     * A client-side code, not an HTTP status like LIMITING_ERROR.
     */
    public static final int HTTP_TIME_OUT_ERROR = 9007;//http请求客户端超时
    public static final int CLIENT_UNKNOWN_ERROR = 9009;//未知异常

}
