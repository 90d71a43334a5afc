// Part of the ad SDK stand-in: "plays" an ad as a plain dialog on the activity for a few seconds
// (no network, no video), then hands over to the caller's end step.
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
    static boolean play(Activity activity, String label, Runnable onShown, Runnable onEnd) {
        if (activity == null || activity.isFinishing()) return false;
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        dialog.setCancelable(false);
        dialog.show();
        onShown.run();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) dialog.dismiss();
            onEnd.run();
        }, PLAY_MS);
        return true;
    }
}
