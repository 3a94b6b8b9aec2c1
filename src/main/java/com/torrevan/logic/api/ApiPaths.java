/*
 * Holds the gateway hosts and the request paths that ApiClient joins into URLs. Both hosts are
 * read from the system properties sdk.gateway.host and sdk.gray.gateway.host once, when the class
 * initialises, and fall back to built-in defaults, so later property changes have no effect.
 * ApiClient's doPost picks the gray host whenever DebugHelper reports debug on. Every path ends in
 * "?" so the encrypted commonURL parameter can be appended directly. Fields declared without
 * final, such as the agreement, scan-code, PC pre-order and activation paths and payDomainUrl, can
 * be reassigned at runtime.
 */
package com.torrevan.logic.api;

/**
 * <p>
 *  API 接口路径常量管理
 * </p>
 */
public class ApiPaths {

    // ==================== 网关地址 ====================

    /** 默认网关地址 */
    public static final String GATEWAY_HOST = System.getProperty("sdk.gateway.host", "https://gw.backup-gateway.example");

    /**灰度环境 */
    public static final String GRAY_GATEWAY_HOST = System.getProperty("sdk.gray.gateway.host", "https://gray-gw.gateway.example");

    // ==================== 用户模块 ====================

    /** 同意协议 */
    public static String SAVE_AGREEMENT_PATH = "/login/user/agreement/save?";
    /** 获取协议 */
    public static String GET_TIPS_AGREEMENT_PATH = "/login/user/getTipsAgreement?";
    /** 初始化 */
    public static final String INIT_PATH = "/login/user/init?";

    /** 注册接口(渠道用户) */
    public static final String REGISTER_CUSTOMER_PATH = "/login/user/register/customer?";

    /** 一键注册（自动生成用户信息） */
    public static final String QUICK_MAKE_PATH = "/login/user/quick/make?";

    /** 账户登录(渠道用户) */
    public static final String LOGIN_CUSTOMER_PATH = "/login/user/login/customer?";
    /** 账户登录(游客) */
    public static final String LOGIN_VISITOR_PATH = "/login/user/login/visitor?";
    /** 一键登录 **/
    public static final String LOGIN_ONEKEY_PATH = "/login/user/login/onekey?";

// ==================== 登录模块 ====================

    /** 发送验证码 */
    public static final String SEND_VERIFY_CODE_PATH = "/login/verifyCode/send?";

    /** 手机验证码登录 */
    public static final String LOGIN_MOBILE_PATH = "/login/user/login/mobile?";

    /** 微信登录 */
    public static final String LOGIN_WECHAT_PATH = "/login/user/login/wechat?";

    /** QQ登录 */
    public static final String LOGIN_QQ_PATH = "/login/user/login/qq?";

    /** token登录 */
    public static final String TOKEN_LOGIN_PATH = "/login/token/login?";
    /** 绑定手机 */
    public static final String BIND_MOBILE_PATH = "/login/user/bind/mobile?";

// ==================== 支付模块 ====================

    /** 支付预下单 */
    public static final String PAY_INIT_PATH = "/charge/pay/payInit?";
    /** 支付结果查询 */
    public static final String QUERY_PAY_RESULT_PATH = "/charge/pay/queryResult?";


    /**
     * Treated like the other paths: passed to postSigned, it becomes
     * "/login/game/role?commonURL=<encrypted>" before the chosen gateway host is prefixed.
     */
    public static final String GAME_ROLE_PATH = "/login/game/role?";



// ==================== 预留 ====================
    /** 支付域名，支付页请求的 Referer */
    public static String payDomainUrl = "";
// 登录模块
    public static String SCAN_CODE_LOGIN_PATH = "/login/pc/scanCode/login?";

// 充值模块
    public static String PC_PRE_ORDER_PATH = "/charge/pay/pc/scanCode/preOrder?";

//数据上报模块
    public static String ACTIVATION_REPORT_PATH = "/login/user/activation/report?";
    /**
     * 查询广告上报列表
     */
    public static final String QUERY_REPORT_AD_PATH = "/charge/reportAd/query?";
    /**
     * 上报广告数据
     */
    public static final String FINISH_REPORT_AD_PATH = "/charge/reportAd/finish?";
}
