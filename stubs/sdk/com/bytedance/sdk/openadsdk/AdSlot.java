// Stand-in for the ad SDK's ad request: the code id (ad position), orientation, load type, size.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;
    public final int orientation;
    public final TTAdLoadType loadType;
    public final float expressWidth, expressHeight;
    public final int adCount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        orientation = b.orientation;
        loadType = b.loadType;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        adCount = b.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private int orientation = 1;
        private TTAdLoadType loadType = TTAdLoadType.LOAD;
        private float expressWidth, expressHeight;
        private int adCount = 1;

        public Builder setCodeId(String id) { codeId = id; return this; }
        public Builder setOrientation(int o) { orientation = o; return this; }
        public Builder setAdLoadType(TTAdLoadType t) { loadType = t; return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { expressWidth = w; expressHeight = h; return this; }
        public Builder setAdCount(int n) { adCount = n; return this; }
        public AdSlot build() { return new AdSlot(this); }
    }
}
