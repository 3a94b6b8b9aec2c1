/*
 * Single-field request body that carries the text version string.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 获取防沉迷文案的请求体
 */
public class RealNameTextInitBean {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
