// Stand-in for the ad SDK's mediation manager of one loaded ad: its eCPM info once shown.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.HashMap;
import java.util.UUID;

public class MediationBaseManager {
    private final MediationAdEcpmInfo info;
    private boolean shown, destroyed;

    /** The eCPM is worked out from the code id, so one ad position always bids the same. */
    public MediationBaseManager(String codeId, String ritType) {
        int ecpm = 100 + Math.floorMod(codeId == null ? 0 : codeId.hashCode(), 4900);
        info = new MediationAdEcpmInfo("pangle", codeId, String.valueOf(ecpm), 1,
                UUID.randomUUID().toString(), ritType, new HashMap<>());
    }

    public void markShown() {
        shown = true;
    }

    /** null until the ad was shown, or after destroy */
    public MediationAdEcpmInfo getShowEcpm() {
        return shown && !destroyed ? info : null;
    }

    public boolean isReady() {
        return !shown && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
