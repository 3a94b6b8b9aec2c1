/*
 * Stand-in: the Gism (UC) attribution SDK's init settings (an ad service, not served). Keeps what
 * it is built with.
 */
package com.elsavia.sdk;

import android.content.Context;

public final class GismConfig {

    String appID;
    String appName;
    String appChannel;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
