// Stand-in for the drama SDK's (DJX) unlock modes. MODE_SPECIFIC: the app shows its own ad and
// tells the SDK how many episodes to unlock (IDJXDramaUnlockListener).
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON,
    MODE_SPECIFIC
}
