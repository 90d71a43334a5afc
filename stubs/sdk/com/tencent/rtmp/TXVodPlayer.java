// Stand-in for the video player SDK's VOD player: nothing is fetched or decoded. A clock advances
// the position (times the rate) and the listener hears the events the app handles: 2013 prepared,
// 2004 play begin, 2003 first frame, 2005 progress, 2006 end, -2303 file not found. The length of
// a file is worked out from its file id (60 to 119 s).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    public static final int EVT_FIRST_FRAME = 2003, EVT_PLAY_BEGIN = 2004, EVT_PLAY_PROGRESS = 2005,
            EVT_PLAY_END = 2006, EVT_PREPARED = 2013, ERR_FILE_NOT_FOUND = -2303;
    private static final long STEP_MS = 250;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXPlayInfoParams source;
    private boolean autoPlay = true, loop, playing, began;
    private float rate = 1f;
    /**
     * The mode is kept but never applied to the view, unlike the SDK, where it decides how the
     * picture is fitted into or fills the view.
     */
    private int renderMode;
    private long positionMs, durationMs;

    public TXVodPlayer(Context context) {}

    public void setVodListener(ITXVodPlayListener l) { listener = l; }
    public void setPlayerView(TXCloudVideoView v) { view = v; draw(); }
    public void setAutoPlay(boolean b) { autoPlay = b; }
    public void setLoop(boolean b) { loop = b; }
    public void setRenderMode(int mode) { renderMode = mode; }
    public void setRate(float r) { rate = r; }
    public boolean isPlaying() { return playing; }

    /** seconds */
    public float getCurrentPlaybackTime() { return positionMs / 1000f; }

    /** seconds; 0 before a source is prepared */
    public float getDuration() { return durationMs / 1000f; }

    public int startVodPlay(TXPlayInfoParams params) {
        stop();
        source = params;
        positionMs = 0;
        began = false;
        String fileId = params == null ? null : params.getFileId();
        if (fileId == null || fileId.isEmpty()) {
            durationMs = 0;
            main.post(() -> event(ERR_FILE_NOT_FOUND, null));
            return -1;
        }
        // Any non-empty file id plays here, and the app id and signature are never checked, unlike
        // the SDK, which fetches the file from the cloud and sends an error event when it cannot
        // be had.
        durationMs = (60 + Math.floorMod(fileId.hashCode(), 60)) * 1000L;
        main.post(() -> {
            if (source != params) return;
            event(EVT_PREPARED, null);
            if (autoPlay) begin();
        });
        return 0;
    }

    private void begin() {
        playing = true;
        if (!began) {
            began = true;
            event(EVT_PLAY_BEGIN, null);
            event(EVT_FIRST_FRAME, null);
        }
        main.removeCallbacks(step);
        main.postDelayed(step, STEP_MS);
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(step);
        draw();
    }

    public void resume() {
        if (source == null || durationMs == 0 || playing) return;
        if (positionMs >= durationMs) positionMs = 0;
        begin();
    }

    /** seconds */
    public void seek(float seconds) {
        positionMs = Math.max(0, Math.min(durationMs, (long) (seconds * 1000)));
        draw();
    }

    public int stopPlay(boolean clearLastFrame) {
        stop();
        source = null;
        positionMs = 0;
        durationMs = 0;
        if (clearLastFrame && view != null) view.showFrame("");
        return 0;
    }

    private void stop() {
        playing = false;
        main.removeCallbacks(step);
    }

    private void step() {
        if (!playing) return;
        positionMs = Math.min(durationMs, positionMs + (long) (STEP_MS * rate));
        Bundle b = new Bundle();
        b.putInt("EVT_PLAY_PROGRESS_MS", (int) positionMs);
        b.putInt("EVT_PLAY_DURATION_MS", (int) durationMs);
        event(EVT_PLAY_PROGRESS, b);
        if (positionMs >= durationMs) {
            if (loop) {
                positionMs = 0;
            } else {
                playing = false;
                event(EVT_PLAY_END, null);
                return;
            }
        }
        main.postDelayed(step, STEP_MS);
    }

    private void event(int code, Bundle b) {
        draw();
        // Only onPlayEvent is ever called in this stub, unlike the SDK, which also reports network
        // status through onNetStatus during playback.
        if (listener != null) listener.onPlayEvent(this, code, b == null ? new Bundle() : b);
    }

    private void draw() {
        if (view == null) return;
        if (source == null) return;
        view.showFrame(source.getFileId() + "  " + (positionMs / 1000) + "s / " + (durationMs / 1000) + "s"
                + (playing ? "" : " ‖"));
    }
}
