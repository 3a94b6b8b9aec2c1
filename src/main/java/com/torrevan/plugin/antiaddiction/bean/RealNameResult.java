/*
 * Mutable result object passed to the game with the status, real-name id and age. Both ints
 * default to 0, so an untouched instance reads as not verified with age 0.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 返回给游戏的实名结果：realNameStatus 1 已实名，0 未实名
 */
public class RealNameResult {
    private int realNameStatus;
    private String realNameId;
    private int age;

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
