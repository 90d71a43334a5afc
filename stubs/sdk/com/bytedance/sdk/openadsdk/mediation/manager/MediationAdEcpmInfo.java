// Stand-in for the ad SDK's mediation eCPM info of a shown ad (what the app reports).
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Map;

public class MediationAdEcpmInfo {
    private final String sdkName, customSdkName, slotId, levelTag, ecpm, errorMsg, requestId, ritType, segmentId,
            channel, subChannel, abTestId, scenarioId, subRitType;
    private final int reqBiddingType;
    private final Map<String, String> customData;

    public MediationAdEcpmInfo(String sdkName, String slotId, String ecpm, int reqBiddingType, String requestId,
                               String ritType, Map<String, String> customData) {
        this.sdkName = sdkName;
        // Only the arguments vary here; level tag, error message, channels, segment, test,
        // scenario and sub-type ids are fixed in this stub, while the SDK fills them from the
        // served ad.
        this.customSdkName = "";
        this.slotId = slotId;
        this.levelTag = "1";
        this.ecpm = ecpm;
        this.reqBiddingType = reqBiddingType;
        this.errorMsg = "";
        this.requestId = requestId;
        this.ritType = ritType;
        this.segmentId = "";
        this.channel = "";
        this.subChannel = "";
        this.abTestId = "";
        this.scenarioId = "";
        this.subRitType = "";
        this.customData = customData;
    }

    public String getSdkName() { return sdkName; }
    public String getCustomSdkName() { return customSdkName; }
    public String getSlotId() { return slotId; }
    public String getLevelTag() { return levelTag; }
    /** in cents, as text */
    public String getEcpm() { return ecpm; }
    public int getReqBiddingType() { return reqBiddingType; }
    public String getErrorMsg() { return errorMsg; }
    public String getRequestId() { return requestId; }
    public String getRitType() { return ritType; }
    public String getSegmentId() { return segmentId; }
    public String getChannel() { return channel; }
    public String getSubChannel() { return subChannel; }
    public String getAbTestId() { return abTestId; }
    public String getScenarioId() { return scenarioId; }
    public String getSubRitType() { return subRitType; }
    public Map<String, String> getCustomData() { return customData; }
}
