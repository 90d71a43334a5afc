// Stand-in for the ad SDK's full-screen video ad: showing it plays for a few seconds, then the
// video completes and the ad closes; backing out early skips it. It shows once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private final MediationBaseManager manager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        manager = new MediationBaseManager(slot.codeId, "8");
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        if (!manager.isReady() || !StandInAdPlayer.play(activity, "全屏视频广告（替身）", () -> {
            manager.markShown();
            if (l != null) l.onAdShow();
        }, () -> {
            if (l == null) return;
            l.onVideoComplete();
            l.onAdClose();
        }, () -> {
            if (l == null) return;
            l.onSkippedVideo();
            l.onAdClose();
        })) {
            // nothing to play on: the ad closes at once
            if (l != null) l.onAdClose();
        }
    }
}
