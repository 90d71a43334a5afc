// Stand-in for the ad SDK's splash ad: its view "plays" for a few seconds once it is on screen,
// then the time is over; its skip button ends it early. No network, no picture.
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
    public interface AdInteractionListener {
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final MediationBaseManager manager;
    private final Context context;
    private AdInteractionListener listener;
    private View view;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        manager = new MediationBaseManager(slot.codeId, "3");
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        listener = l;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public View getSplashView() {
        if (view != null) return view;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText("开屏广告（替身）");
        label.setTextColor(Color.WHITE);
        frame.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(32, 16, 32, 16);
        frame.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        Handler main = new Handler(Looper.getMainLooper());
        Runnable timeOver = () -> {
            if (listener != null) listener.onAdTimeOver();
        };
        skip.setOnClickListener(v -> {
            main.removeCallbacks(timeOver);
            if (listener != null) listener.onAdSkip();
        });
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!manager.isReady()) return;
                manager.markShown();
                if (listener != null) listener.onAdShow(v, 1);
                main.postDelayed(timeOver, StandInAdPlayer.PLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
        view = frame;
        return frame;
    }
}
