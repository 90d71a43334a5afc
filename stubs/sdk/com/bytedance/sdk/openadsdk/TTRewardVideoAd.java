// Stand-in for the ad SDK's reward video ad: showing it plays for a few seconds, then the reward
// is verified and arrives, the video completes and the ad closes. Backing out early skips: the ad
// closes with no reward. When its mediation manager has a play-again listener, a second video
// plays before the close. It shows once.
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
        if (l == null) return;
        Runnable skip = () -> {
            l.onSkippedVideo();
            l.onAdClose();
        };
        if (!manager.isReady() || !StandInAdPlayer.play(activity, "激励视频广告（替身）", () -> {
            manager.markShown();
            l.onAdShow();
        }, () -> {
            l.onRewardVerify(true, 1, "reward", 0, "");
            Bundle extra = new Bundle();
            extra.putString("reward_name", "reward");
            l.onRewardArrived(true, 0, extra);
            l.onVideoComplete();
            MediationBaseManager.PlayAgainListener again = manager.getPlayAgainListener();
            if (again == null || !StandInAdPlayer.play(activity, "再看一个（替身）",
                    () -> again.onPlayAgainShow(manager.playAgainEcpm()), l::onAdClose, l::onAdClose)) {
                l.onAdClose();
            }
        }, skip)) {
            // nothing to play on: the video fails and the ad closes at once
            l.onVideoError();
            l.onAdClose();
        }
    }
}
