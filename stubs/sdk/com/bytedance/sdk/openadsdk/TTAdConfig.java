// Stand-in for the ad SDK's init settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public final String appId;
    public final String appName;
    public final boolean debug;

    private TTAdConfig(String appId, String appName, boolean debug) {
        this.appId = appId;
        this.appName = appName;
        this.debug = debug;
    }

    public static class Builder {
        private String appId, appName;
        private boolean debug;

        public Builder appId(String id) { appId = id; return this; }
        public Builder appName(String name) { appName = name; return this; }
        public Builder debug(boolean b) { debug = b; return this; }
        public TTAdConfig build() { return new TTAdConfig(appId, appName, debug); }
    }
}
