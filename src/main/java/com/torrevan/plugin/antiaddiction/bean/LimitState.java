/*
 * Getter-only response holder; remainTime is 0 when never set, which onLimitState treats as no
 * tip.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 防沉迷时长上报的返回：限制状态 (NORMAL 或 Constant.ADDICTION_*) 与剩余可玩时长（秒）
 */
public class LimitState {
    private String antiAddictState;
    private int remainTime;

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public int getRemainTime() {
        return remainTime;
    }
}
