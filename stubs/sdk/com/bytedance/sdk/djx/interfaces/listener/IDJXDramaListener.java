// Stand-in for the drama SDK's (DJX) player listener: the app overrides what it needs. The play
// and page maps carry "drama_id", "index" (1-based episode) and "total".
package com.bytedance.sdk.djx.interfaces.listener;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public abstract class IDJXDramaListener {
    /** A view laid over the playing episode, or null. */
    public View createCustomView(ViewGroup container, Map<String, Object> params) { return null; }
    public void onDJXClose() {}
    public void onDJXPageChange(int index, Map<String, Object> params) {}
    public void onDJXRequestFail(int code, String msg, Map<String, Object> params) {}
    public void onDJXRequestStart(Map<String, Object> params) {}
    public void onDJXRequestSuccess(List<Map<String, Object>> list) {}
    public void onDJXSeekTo(int index, long ms) {}
    public void onDJXVideoCompletion(Map<String, Object> params) {}
    public void onDJXVideoContinue(Map<String, Object> params) {}
    public void onDJXVideoOver(Map<String, Object> params) {}
    public void onDJXVideoPause(Map<String, Object> params) {}
    public void onDJXVideoPlay(Map<String, Object> params) {}
    public void onDramaGalleryClick(Map<String, Object> params) {}
    public void onDramaGalleryShow(Map<String, Object> params) {}
    public void onDramaSwitch(Map<String, Object> params) {}
    /** The play position of the current episode, in ms. */
    public void onDurationChange(long ms) {}
    public void onRewardDialogShow(Map<String, Object> params) {}
    public void onUnlockDialogAction(String action, Map<String, Object> params) {}
}
