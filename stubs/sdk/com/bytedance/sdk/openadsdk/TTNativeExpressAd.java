// Stand-in for the ad SDK's rendered feed, banner and draw ads: render() builds a plain View
// (a labelled box with a close mark); the app's listener hears render, show (when the view is
// attached), click and close.
package com.bytedance.sdk.openadsdk;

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
        void onAdClicked(View view, int type);
        void onRenderSuccess(View view, float width, float height);
        void onRenderFail(View view, String msg, int code);
    }

    /** The user closed the ad with its close mark. */
    public interface AdCloseListener {
        void onAdClose();
    }

    private final Context context;
    private final String kind;
    private final AdSlot slot;
    private final MediationBaseManager manager;
    private ExpressAdInteractionListener listener;
    private AdCloseListener closeListener;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot, String kind, String ritType) {
        this.context = context;
        this.slot = slot;
        this.kind = kind;
        this.manager = new MediationBaseManager(slot.codeId, ritType);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }
    public void setAdCloseListener(AdCloseListener l) { closeListener = l; }
    public MediationBaseManager getMediationManager() { return manager; }

    /** null before render() */
    public View getExpressAdView() { return view; }

    public void render() {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText(kind + "（替身）");
        label.setPadding(24, 24, 24, 24);
        box.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> {
            if (closeListener != null) closeListener.onAdClose();
        });
        box.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        box.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
        box.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!manager.isReady()) return;
                manager.markShown();
                if (listener != null) listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
        view = box;
        // This stub reports onRenderSuccess synchronously inside render() and never calls
        // onRenderFail, so a listener set after render() hears nothing; the real SDK renders
        // asynchronously and reports success or failure later through this listener.
        if (listener != null) listener.onRenderSuccess(box, slot.expressWidth, slot.expressHeight);
    }

    public void destroy() {
        manager.destroy();
        view = null;
    }
}
