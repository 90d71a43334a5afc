// Stand-in for the ad SDK's reward video ad: showing it plays for a few seconds, then the reward
// is verified and arrives, the video completes and the ad closes. It shows once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verify, int amount, String name, int errCode, String errMsg);
        void onRewardArrived(boolean isReward, int rewardType, Bundle extra);
        void onSkippedVideo();
    }

    private final MediationBaseManager manager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        manager = new MediationBaseManager(slot.codeId, "7");
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (!manager.isReady() || !StandInAdPlayer.play(activity, "激励视频广告（替身）", () -> {
            manager.markShown();
            if (l != null) l.onAdShow();
        }, () -> {
            if (l == null) return;
            l.onRewardVerify(true, 1, "reward", 0, "");
            Bundle extra = new Bundle();
            extra.putString("reward_name", "reward");
            l.onRewardArrived(true, 0, extra);
            l.onVideoComplete();
            l.onAdClose();
        })) {
            if (l != null) l.onVideoError();
        }
    }
}
