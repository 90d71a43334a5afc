// Stand-in for the drama SDK's (DJX) privacy controller: the app answers teenager mode and
// whether only the ICP number is shown.
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController {
    public boolean isTeenagerMode() { return false; }

    public boolean isOnlyICPNumber() { return false; }
}
