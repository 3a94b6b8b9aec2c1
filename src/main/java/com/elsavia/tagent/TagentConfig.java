/*
 * Plain public fields with no checks or defaults: unset strings stay null and the two limits stay
 * 0.
 */
package com.elsavia.tagent;

/**
 * The agent's settings, handed in once through applyConfig.
 */
public class TagentConfig {
    /** folder of the stored entries; a relative path lies in the app's files folder */
    public String filePath;
    public String uploadUrl;
    public String appId;
    public String appName;
    public String appKey;
    public String version;
    public String channel;
    public int limitCount;
    public long limitTime;
}
