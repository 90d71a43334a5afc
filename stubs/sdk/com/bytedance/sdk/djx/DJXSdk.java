// Stand-in for the drama SDK's (DJX) entry point: init with the settings asset, start (loads the
// stand-in catalogue), the data service and the widget factory. service() is null until started.
package com.bytedance.sdk.djx;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import org.json.JSONObject;

/**
 * Keeps the application, settings asset name and config that init receives, and start must come
 * after init. start reads episodeSeconds from that asset (60 if absent) to build the DJXStore,
 * then posts the outcome to the main looper. service() returns null until a start succeeds. The
 * factory builds its widgets from DJXPlayerFragment and DJXHomeFragment.
 */
public final class DJXSdk {
    public interface StartListener {
        void onStartComplete(boolean success, String msg, DJXError error);
    }

    public interface IDJXWidgetFactory {
        IDJXWidget createDraw(DJXWidgetDrawParams params);

        IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params);

        IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);
    }

    private static Application app;
    private static String settingsAsset;
    static DJXSdkConfig config;
    static DJXStore store;

    private DJXSdk() {}

    public static void init(Application application, String settingsAssetName, DJXSdkConfig sdkConfig) {
        app = application;
        settingsAsset = settingsAssetName;
        config = sdkConfig;
    }

    /** Reads the settings asset and the catalogue; the listener hears the outcome on the main thread. */
    public static void start(StartListener listener) {
        boolean ok;
        String msg;
        try {
            if (app == null) throw new IllegalStateException("init was not called");
            JSONObject settings = new JSONObject(DJXStore.readAll(app.getAssets().open(settingsAsset)));
            store = new DJXStore(app, settings.optInt("episodeSeconds", 60));
            ok = true;
            msg = "ok";
        } catch (Exception e) {
            ok = false;
            msg = "start failed: " + e.getMessage();
        }
        boolean success = ok;
        String m = msg;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onStartComplete(success, m, success ? null : new DJXError(-1, m)));
    }

    public static boolean isStartSuccess() {
        return store != null;
    }

    public static IDJXService service() {
        return store;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }

    private static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory() {
        @Override
        public IDJXWidget createDraw(DJXWidgetDrawParams params) {
            return DJXPlayerFragment.widget(DJXPlayerFragment.draw(params));
        }

        @Override
        public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
            return DJXHomeFragment.widget(params);
        }

        @Override
        public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
            return DJXPlayerFragment.widget(DJXPlayerFragment.detail(params));
        }
    };
}
