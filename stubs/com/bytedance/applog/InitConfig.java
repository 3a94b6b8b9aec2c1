/*
 * Stand-in: AppLog's init settings (ByteDance's attribution SDK, not served). Keeps what it is
 * set to; AppLog records it as text.
 */
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private boolean enablePlay;
    private int uriConfig;
    private boolean abEnable;
    private boolean autoStart;
    private boolean imeiEnable = true;
    private String appImei;
    private boolean logEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
        return this;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAppImei(String appImei) {
        this.appImei = appImei;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    @Override
    public String toString() {
        return "aid=" + aid + " channel=" + channel + " play=" + enablePlay + " uri=" + uriConfig
                + " ab=" + abEnable + " autoStart=" + autoStart + " imeiEnable=" + imeiEnable
                + " imei=" + appImei + " log=" + logEnable;
    }
}
