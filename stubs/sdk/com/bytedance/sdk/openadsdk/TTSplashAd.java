// Stand-in for the ad SDK's splash ad: a full View with a "跳过" (skip) button that counts down
// 3 s from when it is attached; the app's listener hears show, click, skip and time over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTSplashAd {
    public interface SplashAdInteractionListener {
        void onAdShow();
        void onAdClicked();
        void onAdSkip();
        void onAdTimeOver();
    }

    private static final int SECONDS = 3;
    private final Context context;
    private final MediationBaseManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashAdInteractionListener listener;
    private View view;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.manager = new MediationBaseManager(slot.codeId, "3");
    }

    public void setSplashInteractionListener(SplashAdInteractionListener l) { listener = l; }
    public MediationBaseManager getMediationManager() { return manager; }

    public View getSplashView() {
        if (view != null) return view;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("开屏广告（替身）");
        label.setTextColor(Color.WHITE);
        box.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setPadding(32, 32, 32, 32);
        box.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(v -> end(true));
        box.setOnClickListener(v -> {
            if (listener != null && !ended) listener.onAdClicked();
        });
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!manager.isReady()) return;
                manager.markShown();
                if (listener != null) listener.onAdShow();
                count(skip, SECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
        view = box;
        return box;
    }

    private void count(TextView skip, int left) {
        if (ended) return;
        if (left <= 0) {
            end(false);
            return;
        }
        skip.setText("跳过 " + left);
        main.postDelayed(() -> count(skip, left - 1), 1000);
    }

    private void end(boolean skipped) {
        if (ended) return;
        ended = true;
        if (listener == null) return;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }
}
