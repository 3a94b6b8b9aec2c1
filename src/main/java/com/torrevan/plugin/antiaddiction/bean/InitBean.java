/*
 * Getter-only holder for the real-name query response; the string fields stay null and age stays 0
 * when never assigned.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 实名查询结果 (/login/realName/query)
 */
public class InitBean {
    private String realNameStatus;
    private String realNameId;
    //出生日期，毫秒时间戳
    private String birthday;
    private String antiAddictState;
    private int age;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public int getAge() {
        return age;
    }
}
