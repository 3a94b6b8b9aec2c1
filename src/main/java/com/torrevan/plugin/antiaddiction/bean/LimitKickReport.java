/*
 * Request body with the daily and total durations as ints; it has no getters, so nothing in this
 * code reads the values back.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 防沉迷时长上报的请求体 (/login/antiAddict/report)
 */
public class LimitKickReport {
    private int dailyDuration;
    private int totalDuration;

    public void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
