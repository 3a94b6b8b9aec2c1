/*
 * Write-only request body for an online-time report, holding the user id, real-name id, interval
 * and limit type, with no getters.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 在线时长上报的请求体 (/login/user/online)
 */
public class TimeReportBean {
    private String userId;
    private String realNameId;
    private int intervalTs;
    private int limitType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public void setIntervalTs(int intervalTs) {
        this.intervalTs = intervalTs;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }
}
