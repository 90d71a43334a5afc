// Stand-in for the drama SDK's (DJX) start settings: debug and new-user flags, the app's privacy
// controller and router.
package com.bytedance.sdk.djx;

public class DJXSdkConfig {
    public final boolean debug;
    public final boolean newUser;
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    private DJXSdkConfig(boolean debug, boolean newUser) {
        this.debug = debug;
        this.newUser = newUser;
    }

    public void setPrivacyController(IDJXPrivacyController controller) { privacyController = controller; }

    public void setRouter(IDJXRouter router) { this.router = router; }

    public static class Builder {
        private boolean debug, newUser;

        public Builder debug(boolean b) { debug = b; return this; }

        public Builder newUser(boolean b) { newUser = b; return this; }

        public DJXSdkConfig build() { return new DJXSdkConfig(debug, newUser); }
    }
}
