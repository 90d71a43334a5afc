// Stand-in for the drama SDK's (DJX) router: called when a feature needs the user signed in.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
    @SuppressWarnings("rawtypes")
    void onLogin(IDJXService.IDJXCallback callback);
}
