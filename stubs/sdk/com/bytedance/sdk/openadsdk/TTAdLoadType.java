// Stand-in for the ad SDK's load types.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { UNKNOWN, PRELOAD, LOAD }
