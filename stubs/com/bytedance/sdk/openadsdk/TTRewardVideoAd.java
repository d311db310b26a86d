// Stand-in for the ByteDance ad SDK's reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd):
// showRewardVideoAd "plays" a placeholder marked as an ad for a few seconds, then reports the end,
// the reward and the close. Back during play skips it, with no reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTRewardVideoAd {
    private static final int PLAY_MS = 3000;
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays no video: a fullscreen placeholder closes after a fixed 3 s with a reward that is
     * always verified, while the SDK plays a real ad and can call onVideoError.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        RewardAdInteractionListener l = listener;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(TTAdSdk.label(activity, "广告\n激励视频 Ad placeholder"));
        boolean[] done = {false};
        Runnable end = () -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            if (l != null) {
                l.onVideoComplete();
                l.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
            }
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
            if (l != null) {
                l.onAdClose();
            }
        };
        dialog.setOnCancelListener(d -> {
            if (done[0]) {
                return;
            }
            done[0] = true;
            TTAdSdk.MAIN.removeCallbacks(end);
            if (l != null) {
                l.onSkippedVideo();
                l.onAdClose();
            }
        });
        dialog.show();
        TTAdSdk.MAIN.post(() -> {
            if (l != null) {
                l.onAdShow();
            }
        });
        TTAdSdk.MAIN.postDelayed(end, PLAY_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
