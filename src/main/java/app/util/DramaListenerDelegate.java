/*
 * Sits between the drama player and an optional downstream listener, and feeds DjxRewardTimer from
 * the player's event stream. onDJXVideoPlay starts a drama in the timer with its id, page and
 * total pages parsed from the event map. onDJXPageChange reports page moves, and onDurationChange
 * turns successive progress positions into bounded time deltas for tick. lastDurationMs is the
 * only state kept between calls, and it links consecutive onDurationChange calls.
 */
package app.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.launch.DjxRewardTimer;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;

import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Decorator for an optional IDJXDramaListener. Each callback calls super first, then forwards to
 * the wrapped listener. Play, page and progress events also drive DjxRewardTimer.
 */
public final class DramaListenerDelegate extends IDJXDramaListener {
    /**
     * May be null, in which case events reach only the base class, the logs and the timer.
     */
    public final IDJXDramaListener listener;
    /**
     * Progress position from the previous onDurationChange call; 0 means no baseline yet, so the
     * next call only records a position.
     */
    public long lastDurationMs = 0L;

    public DramaListenerDelegate(IDJXDramaListener listener) {
        this.listener = listener;
    }

    @Override
    public View createCustomView(ViewGroup viewGroup, Map<String, Object> map) {
        // The order here is reversed from the event callbacks: the wrapped listener is asked
        // first, and the base class view is used only when it returns null or there is no
        // listener.
        IDJXDramaListener listener = this.listener;
        View view;
        if (listener != null) {
            view = listener.createCustomView(viewGroup, map);
            if (view != null)
                return view;
        }
        view = super.createCustomView(viewGroup, map);
        return view;
    }

    @Override
    public void onDJXClose() {
        super.onDJXClose();

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXClose();
    }

    @Override
    public void onDJXPageChange(int index, Map<String, Object> param) {
        super.onDJXPageChange(index, param);

        // 从业务参数里取当前页
        int currentPage = -1;
        // A null map, a missing "index" key or a non-numeric value all leave currentPage at -1,
        // and that -1 is what the timer receives.
        Object oIndex = param == null ? null : param.get("index");
        if (oIndex != null) {
            // Going through toString accepts the value whether it was stored as a number or a
            // string: 3 and "3" both give 3, while "3.0" fails toIntOrNull and gives -1.
            String raw = oIndex.toString();
            // 尝试解析为 Int
            Integer parsed = StringsKt.toIntOrNull(raw);
            currentPage = parsed == null ? -1 : parsed.intValue();
        }

        // 通知计时器页数变化
        DjxRewardTimer.INSTANCE.onPageChanged(currentPage);

        // The callback index is logged one-based, so index 0 prints as index=1, next to the raw
        // page parsed from the map.
        Log.d("FeedPlay", "pageChanged -> index=" + (index + 1) +
                ", currentPage=" + currentPage);

        // 转发给下游监听
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXPageChange(index, param);
    }

    @Override
    public void onDJXRequestFail(int code, String msg, Map<String, Object> map) {
        super.onDJXRequestFail(code, msg, map);
        com.miroto.base2.extentions.Log.logd("onDJXRequestFail: " + code + ", " + msg + ", " + map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXRequestFail(code, msg, map);
    }

    @Override
    public void onDJXRequestStart(Map<String, Object> map) {
        super.onDJXRequestStart(map);
        com.miroto.base2.extentions.Log.logd("onDJXRequestStart: " + map);

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXRequestStart(map);
    }

    @Override
    public void onDJXRequestSuccess(List list) {
        super.onDJXRequestSuccess(list);
        com.miroto.base2.extentions.Log.logd("onDJXRequestSuccess: " + list);

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXRequestSuccess(list);
    }

    @Override
    public void onDJXSeekTo(int index, long mss) {
        super.onDJXSeekTo(index, mss);

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXSeekTo(index, mss);
    }

    @Override
    public void onDJXVideoCompletion(Map<String, Object> map) {
        super.onDJXVideoCompletion(map);

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXVideoCompletion(map);
    }

    @Override
    public void onDJXVideoContinue(Map<String, Object> map) {
        super.onDJXVideoContinue(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXVideoContinue(map);
    }

    @Override
    public void onDJXVideoOver(Map<String, Object> map) {
        super.onDJXVideoOver(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXVideoOver(map);
    }

    @Override
    public void onDJXVideoPause(Map<String, Object> map) {
        super.onDJXVideoPause(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXVideoPause(map);
    }

    @Override
    public void onDJXVideoPlay(Map<String, Object> params) {
        // 调用 super
        super.onDJXVideoPlay(params);
        // 从 params 取当前剧ID、当前页索引、总页数（可能无总页数）
        long itemId = -1L;
        // drama_id is parsed as a long: "1024" gives 1024, and an absent or non-numeric value
        // gives -1.
        Object oItem = (params == null) ? null : params.get("drama_id");
        if (oItem != null) {
            String raw = oItem.toString();
            Long parsed = StringsKt.toLongOrNull(raw);
            itemId = (parsed == null) ? -1L : parsed.longValue();
        }

        int currentPage = -1;   // 业务参数里的当前页
        Object oIndex = (params == null) ? null : params.get("index");
        if (oIndex != null) {
            String raw = oIndex.toString();
            Integer parsed = StringsKt.toIntOrNull(raw);
            currentPage = (parsed == null) ? -1 : parsed.intValue();
        }

        int totalPages = -1;    // 字段 "total"
        // An unparsable total is simply not assigned, which leaves it at -1 just like the other
        // two fields.
        if (params != null) {
            Object oTotal = params.get("total");
            if (oTotal != null) {
                String raw = oTotal.toString();
                Integer parsed = StringsKt.toIntOrNull(raw);
                if (parsed != null) {
                    totalPages = parsed.intValue();
                }
            }
        }

        // 通知计时器当前剧、当前页和总页数
        DjxRewardTimer.INSTANCE.startDrama(itemId, currentPage, totalPages);

        Log.d("FeedPlay",
                "start index=" + currentPage +
                        " item=" + itemId +
                        " total=" + totalPages);

        // Forwarded only after startDrama, so the downstream listener sees the play event after
        // the timer already holds the new drama.
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDJXVideoPlay(params);
    }

    @Override
    public void onDramaGalleryClick(Map<String, Object> map) {
        super.onDramaGalleryClick(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDramaGalleryClick(map);
    }

    @Override
    public void onDramaGalleryShow(Map<String, Object> map) {
        super.onDramaGalleryShow(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDramaGalleryShow(map);
    }

    @Override
    public void onDramaSwitch(Map<String, Object> map) {
        super.onDramaSwitch(map);
        com.miroto.base2.extentions.Log.logd("onDramaSwitch: " + map);

        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDramaSwitch(map);
    }

    @Override
    public void onDurationChange(long duration) {
        super.onDurationChange(duration);
        // Forwarded before the delta logic, so the downstream listener gets every progress value,
        // including ones the timer never counts.
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onDurationChange(duration);

        // 只把相邻两次进度之间 1..5000 ms 的增量计入计时器
        long delta = 0L;
        // With a baseline of 10000 and a new duration of 10500, the delta is 500 and is ticked. A
        // jump to 20000 gives 9500, which moves the baseline but is not ticked. The same position
        // twice gives 0, which is also skipped.
        if (lastDurationMs != 0L && duration >= lastDurationMs) {
            delta = duration - lastDurationMs;
            lastDurationMs = duration;
            if (1L <= delta && delta < 5001L) {
                DjxRewardTimer.INSTANCE.tick(delta);
            }
        } else {
            // Reached on the first call, when the baseline is 0, and whenever the position goes
            // backwards. It only resets the baseline; a duration of 0 keeps the baseline at
            // "none".
            lastDurationMs = duration;
        }

    }

    @Override
    public void onRewardDialogShow(Map<String, Object> map) {
        super.onRewardDialogShow(map);
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onRewardDialogShow(map);
    }

    @Override
    public void onUnlockDialogAction(String action, Map<String, Object> map) {
        super.onUnlockDialogAction(action, map);
        // Unlock dialog actions pass straight through; the timer is not told about them.
        IDJXDramaListener listener = this.listener;
        if (listener != null)
            listener.onUnlockDialogAction(action, map);
    }
}
