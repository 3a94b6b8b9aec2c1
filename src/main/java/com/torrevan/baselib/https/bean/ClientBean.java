/*
 * Ten strings are fixed by the constructor, and this class has no getters or setters. Every
 * parameter is a String, so callers must keep the exact order; swapping region and language, say,
 * still compiles.
 */
package com.torrevan.baselib.https.bean;

/**
 * The client part of the common request data.
 */
public class ClientBean {
    private String version;
    private String buildTime;
    private String os;
    private String region;
    private String language;
    private String store;
    private String edition;
    private String area;
    private String protocolVersion;
    private String sdkVersion;

    public ClientBean(String version, String buildTime, String os, String region, String language, String store,
                      String edition, String area, String protocolVersion, String sdkVersion) {
        this.version = version;
        this.buildTime = buildTime;
        this.os = os;
        this.region = region;
        this.language = language;
        this.store = store;
        this.edition = edition;
        this.area = area;
        this.protocolVersion = protocolVersion;
        this.sdkVersion = sdkVersion;
    }
}
