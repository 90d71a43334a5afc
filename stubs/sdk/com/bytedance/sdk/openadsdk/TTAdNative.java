// Stand-in for the ad SDK's loader: a load with a code id answers on the main thread with a
// stand-in ad (reward, full-screen, splash, feed, banner, draw; no network); a missing code id, or
// an SDK not started, answers an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onSplashAdLoad(TTSplashAd ad);
    }

    /** feed, banner and draw ads */
    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    static final int ERROR_NO_CODE_ID = 40006;
    static final int ERROR_NOT_STARTED = 40000;

    /** null when the slot can be served, else the reason */
    static String refusal(AdSlot slot) {
        if (!TTAdSdk.isSdkReady()) return "sdk not started";
        if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) return "code id empty";
        return null;
    }

    static int code(AdSlot slot) {
        return TTAdSdk.isSdkReady() ? ERROR_NO_CODE_ID : ERROR_NOT_STARTED;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            String no = refusal(slot);
            if (no != null) {
                listener.onError(code(slot), no);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            String no = refusal(slot);
            if (no != null) {
                listener.onError(code(slot), no);
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** timeoutMs: the stand-in answers at once, so it is never reached */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        main.post(() -> {
            String no = refusal(slot);
            if (no != null) listener.onError(code(slot), no);
            else listener.onSplashAdLoad(new TTSplashAd(context, slot));
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "信息流广告", "5");
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "横幅广告", "1");
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "Draw 视频广告", "9");
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, String kind, String ritType) {
        main.post(() -> {
            String no = refusal(slot);
            if (no != null) {
                listener.onError(code(slot), no);
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeExpressAd(context, slot, kind, ritType));
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
