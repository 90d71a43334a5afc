// Stand-in for the ad SDK's express ad (feed, banner and draw slots): render() builds a plain
// view with a label and a close mark; it reports its show once it is on screen, and the close mark
// answers the dislike callback. No network, no picture.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    private final MediationBaseManager manager;
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private DislikeInteractionCallback dislike;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        manager = new MediationBaseManager(slot.codeId, "5");
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDislikeCallback(Activity activity, DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.GRAY);
        frame.setMinimumHeight(200);
        TextView label = new TextView(context);
        label.setText("广告（替身） " + slot.codeId);
        label.setTextColor(Color.WHITE);
        frame.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> {
            if (dislike != null) dislike.onSelected(0, "不感兴趣", false);
        });
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!manager.isReady()) return;
                manager.markShown();
                if (listener != null) listener.onAdShow(v, 5);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
        view = frame;
        if (listener != null) listener.onRenderSuccess(frame, slot.expressWidth, slot.expressHeight);
    }

    public void destroy() {
        manager.destroy();
    }
}
