/*
 * A read-only reply with no setters. Any part the server leaves out is null, so check
 * antiAddictInfo for null before reading monthMoney, which is kept as the server's string.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Reply of /charge/pay/payInit: the order's pay page, or the anti-addiction pay limit.
 */
public class PayInitBean {
    private String domainUrl;
    private String h5Url;
    private AntiAddictInfo antiAddictInfo;

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AntiAddictInfo getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public static class AntiAddictInfo {
        private String monthMoney;

        public String getMonthMoney() {
            return monthMoney;
        }
    }
}
