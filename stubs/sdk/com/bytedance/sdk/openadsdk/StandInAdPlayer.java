// Part of the ad SDK stand-in: "plays" an ad as a plain dialog on the activity for a few seconds
// (no network, no video), then hands over to the caller's end step; backing out of the dialog
// closes the ad early (the skip step).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

final class StandInAdPlayer {
    static final long PLAY_MS = 3000;

    private StandInAdPlayer() {}

    /** False when there is no live activity to show on. */
    static boolean play(Activity activity, String label, Runnable onShown, Runnable onEnd, Runnable onSkip) {
        if (activity == null || activity.isFinishing()) return false;
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        Handler main = new Handler(Looper.getMainLooper());
        Runnable end = () -> {
            dialog.setOnCancelListener(null);
            if (dialog.isShowing()) dialog.dismiss();
            onEnd.run();
        };
        dialog.setOnCancelListener(d -> {
            main.removeCallbacks(end);
            onSkip.run();
        });
        dialog.show();
        onShown.run();
        main.postDelayed(end, PLAY_MS);
        return true;
    }
}
