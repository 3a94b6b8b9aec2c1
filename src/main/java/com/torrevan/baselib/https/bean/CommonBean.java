/*
 * Holds the device and client values handed to the constructor, with no getters or setters here.
 * Several parameters share the String type, so their order must match the declaration, since a
 * swap compiles unnoticed.
 */
package com.torrevan.baselib.https.bean;

/**
 * The device and client data every request carries.
 */
public class CommonBean {
    private String deviceId;
    private String packageName;
    private String platform;
    private String projectId;
    private ClientBean client;
    private boolean grayVersion;
    private String channelSortId;
    private String sbxx;

    public CommonBean(String deviceId, String packageName, String platform, String projectId, ClientBean client,
                      boolean grayVersion, String channelSortId, String sbxx) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.platform = platform;
        this.projectId = projectId;
        this.client = client;
        this.grayVersion = grayVersion;
        this.channelSortId = channelSortId;
        this.sbxx = sbxx;
    }
}
