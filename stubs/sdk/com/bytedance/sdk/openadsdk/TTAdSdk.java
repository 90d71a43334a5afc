// Stand-in for the ad SDK's entry point: init with the app id, start with the app's callback, and
// the ad manager. No network: ads are "loaded" and "shown" locally (TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean ready;

    private TTAdSdk() {}

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Succeeds when init was given an app id; answers on the main thread. */
    public static void start(Callback callback) {
        boolean ok = config != null && config.appId != null && !config.appId.isEmpty();
        ready = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.success();
            else callback.fail(4000, "no app id: call init first");
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return TTAdManager.INSTANCE;
    }
}
