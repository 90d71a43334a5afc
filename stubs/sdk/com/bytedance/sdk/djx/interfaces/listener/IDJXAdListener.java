// Stand-in for the drama SDK's (DJX) in-player ad listener; the stand-in player shows no ads of
// its own beyond the app's custom views, so it reports them here.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXAdListener {
    public void onDJXAdShow(Map<String, Object> params) {}
    public void onDJXAdClicked(Map<String, Object> params) {}
}
