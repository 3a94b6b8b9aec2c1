/*
 * Holds the application context and the id, name, channel and secret key a statistics SDK was set
 * up with. The id and channel can be replaced after construction through the two update methods.
 */
package com.torrevan.plugin.eventlog;

import android.content.Context;

public class EventDataHelper {
    private Context mContext;
    private String appId;
    private String appName;
    private String appSecretKey;
    private String appChannel;
    public EventDataHelper(Context mContext, String appId, String appName, String appChannel, String appSecretKey) {
        this.mContext = mContext;
        this.appId = appId;
        this.appName = appName;
        this.appSecretKey = appSecretKey;
        this.appChannel = appChannel;
    }
    public void updateAppId(String appId) {
        this.appId = appId;
    }
    public void updateChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
