/*
 * Getter-only response holder; both durations are longs that default to 0 when never set.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 在线时长上报的返回：当日与累计在线时长（秒）
 */
public class TrouristDuration {
    private long curDayDuration;
    private long totalDuration;

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
