// Stand-in for the ad SDK's mediation manager of one loaded ad: its eCPM info once shown, and
// the play-again listener of a reward ad (told the eCPM of the extra video when it shows).
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.HashMap;
import java.util.UUID;

public class MediationBaseManager {
    public interface PlayAgainListener {
        void onPlayAgainShow(MediationAdEcpmInfo info);
    }

    private final MediationAdEcpmInfo info;
    private boolean shown, destroyed;
    private PlayAgainListener playAgainListener;

    /** The eCPM is worked out from the code id, so one ad position always bids the same. */
    public MediationBaseManager(String codeId, String ritType) {
        int ecpm = 100 + Math.floorMod(codeId == null ? 0 : codeId.hashCode(), 4900);
        info = new MediationAdEcpmInfo("pangle", codeId, String.valueOf(ecpm), 1,
                UUID.randomUUID().toString(), ritType, new HashMap<>());
    }

    public void setPlayAgainListener(PlayAgainListener l) {
        playAgainListener = l;
    }

    public PlayAgainListener getPlayAgainListener() {
        return playAgainListener;
    }

    /** The extra video's own request: same slot and bid, a new request id. */
    public MediationAdEcpmInfo playAgainEcpm() {
        return new MediationAdEcpmInfo(info.getSdkName(), info.getSlotId(), info.getEcpm(), info.getReqBiddingType(),
                UUID.randomUUID().toString(), info.getRitType(), new HashMap<>());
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
