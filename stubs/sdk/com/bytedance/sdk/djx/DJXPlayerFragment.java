// Stand-in for the drama SDK's (DJX) player widgets: the draw feed (one drama a page) and the
// drama detail (one episode a page). Nothing is decoded: a clock advances the play position each
// second and the app's listeners hear the play, page, progress and completion events. Before a
// locked episode plays, the app's unlock listener is asked. A vertical fling changes page, a tap
// pauses or continues.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DJXPlayerFragment extends Fragment {
    private DJXWidgetDrawParams drawParams;
    private DJXWidgetDramaDetailParams detailParams;
    /** draw: DJXDrama or IDJXCustomView; detail: Integer episodes */
    private final List<Object> pages = new ArrayList<>();
    private int page = -1;
    private DJXDrama drama;
    private int episode = 1;
    private long positionMs;
    private boolean playing, locked, visible;
    private IDJXCustomView shownAd;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private FrameLayout content, overlay;
    private TextView info, progress;

    static DJXPlayerFragment draw(DJXWidgetDrawParams params) {
        DJXPlayerFragment f = new DJXPlayerFragment();
        f.drawParams = params;
        return f;
    }

    static DJXPlayerFragment detail(DJXWidgetDramaDetailParams params) {
        DJXPlayerFragment f = new DJXPlayerFragment();
        f.detailParams = params;
        return f;
    }

    static IDJXWidget widget(Fragment fragment) {
        return new IDJXWidget() {
            @Override
            public Fragment getFragment() {
                return fragment;
            }

            @Override
            public void setCurrentDramaIndex(int index) {
                if (fragment instanceof DJXPlayerFragment) ((DJXPlayerFragment) fragment).jumpTo(index);
            }

            @Override
            public void destroy() {
                if (fragment instanceof DJXPlayerFragment) ((DJXPlayerFragment) fragment).stopClock();
            }
        };
    }

    private DJXDramaDetailConfig config() {
        return drawParams != null ? drawParams.detailConfig : detailParams == null ? null : detailParams.detailConfig;
    }

    /**
     * The draw feed tells both its own listener and the player listener of its detail config (the
     * custom view comes from the feed's own listener); the detail tells the config's listener.
     */
    private IDJXDramaListener listener() {
        DJXDramaDetailConfig c = config();
        IDJXDramaListener player = c == null ? null : c.listener;
        if (drawParams == null || player == null || player == drawParams.listener) {
            return drawParams != null ? drawParams.listener : player;
        }
        return drawParams.listener == null ? player : new Both(drawParams.listener, player);
    }

    private static final class Both extends IDJXDramaListener {
        private final IDJXDramaListener a, b;

        Both(IDJXDramaListener a, IDJXDramaListener b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public View createCustomView(ViewGroup container, Map<String, Object> p) { return a.createCustomView(container, p); }
        @Override
        public void onDJXPageChange(int index, Map<String, Object> p) { a.onDJXPageChange(index, p); b.onDJXPageChange(index, p); }
        @Override
        public void onDJXRequestFail(int code, String msg, Map<String, Object> p) { a.onDJXRequestFail(code, msg, p); b.onDJXRequestFail(code, msg, p); }
        @Override
        public void onDJXRequestStart(Map<String, Object> p) { a.onDJXRequestStart(p); b.onDJXRequestStart(p); }
        @Override
        public void onDJXRequestSuccess(List<Map<String, Object>> list) { a.onDJXRequestSuccess(list); b.onDJXRequestSuccess(list); }
        @Override
        public void onDJXVideoCompletion(Map<String, Object> p) { a.onDJXVideoCompletion(p); b.onDJXVideoCompletion(p); }
        @Override
        public void onDJXVideoContinue(Map<String, Object> p) { a.onDJXVideoContinue(p); b.onDJXVideoContinue(p); }
        @Override
        public void onDJXVideoOver(Map<String, Object> p) { a.onDJXVideoOver(p); b.onDJXVideoOver(p); }
        @Override
        public void onDJXVideoPause(Map<String, Object> p) { a.onDJXVideoPause(p); b.onDJXVideoPause(p); }
        @Override
        public void onDJXVideoPlay(Map<String, Object> p) { a.onDJXVideoPlay(p); b.onDJXVideoPlay(p); }
        @Override
        public void onDramaSwitch(Map<String, Object> p) { a.onDramaSwitch(p); b.onDramaSwitch(p); }
        @Override
        public void onDurationChange(long ms) { a.onDurationChange(ms); b.onDurationChange(ms); }
    }

    private Map<String, Object> params() {
        Map<String, Object> m = new HashMap<>();
        if (drama != null) {
            m.put("drama_id", drama.id);
            m.put("index", episode);
            m.put("total", drama.total);
            m.put("title", drama.title);
            m.put("drama", drama);
        }
        return m;
    }

    private TextView text(int gravity, float size) {
        TextView t = new TextView(requireContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(size);
        t.setPadding(32, 32, 32, 32);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        t.setLayoutParams(lp);
        return t;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        GestureDetector gestures = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vy) < Math.abs(vx)) return false;
                if (vy < 0 && page + 1 < pages.size()) show(page + 1);
                else if (vy > 0 && page > 0) show(page - 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePause();
                return true;
            }
        });
        FrameLayout root = new FrameLayout(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                gestures.onTouchEvent(ev);
                return super.dispatchTouchEvent(ev) || true;
            }
        };
        root.setBackgroundColor(Color.BLACK);
        content = new FrameLayout(requireContext());
        root.addView(content, new FrameLayout.LayoutParams(-1, -1));
        info = text(Gravity.BOTTOM | Gravity.START, 15);
        int bottom = drawParams != null ? drawParams.bottomOffset : 0;
        info.setTranslationY(-bottom * getResources().getDisplayMetrics().density);
        progress = text(Gravity.CENTER, 14);
        root.addView(info);
        root.addView(progress);
        DJXDramaDetailConfig c = config();
        if (drawParams != null && !drawParams.hideDramaEnter) {
            TextView enter = text(Gravity.BOTTOM | Gravity.END, 14);
            enter.setText("看全集 >");
            enter.setOnClickListener(v -> {
                if (drama != null && drawParams.enterDelegate != null)
                    drawParams.enterDelegate.onEnter(requireContext(), drama, (int) positionMs);
            });
            root.addView(enter);
        }
        if (detailParams != null && (c == null || !c.hideBack)) {
            TextView back = text(Gravity.TOP | Gravity.START, 18);
            back.setText("<");
            back.setOnClickListener(v -> requireActivity().finish());
            root.addView(back);
        } else if (c != null && c.backListener != null) {
            TextView back = text(Gravity.TOP | Gravity.START, 18);
            back.setText("<");
            back.setOnClickListener(c.backListener);
            root.addView(back);
        }
        overlay = new FrameLayout(requireContext());
        root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        IDJXDramaListener l = listener();
        DJXStore store = DJXSdk.store;
        pages.clear();
        if (l != null) l.onDJXRequestStart(params());
        if (store == null || (drawParams == null && detailParams == null)) {
            progress.setText("短剧服务未启动");
            if (l != null) l.onDJXRequestFail(-1, "sdk not started", params());
            return;
        }
        if (drawParams != null) {
            List<DJXDrama> all = new ArrayList<>();
            for (DJXDrama d : store.catalogue) all.add(store.view(d));
            // The feed is the whole local catalogue ordered by favourite count, most favourited
            // first, not a list the drama service recommends.
            all.sort((a, b) -> Integer.compare(b.favoriteCount, a.favoriteCount));
            pages.addAll(all);
            DJXDramaDetailConfig c = config();
            if (c != null && c.adCustomProvider != null && c.adCustomProvider.getDetailDrawAdPositions() != null) {
                for (Object o : c.adCustomProvider.getDetailDrawAdPositions()) {
                    if (!(o instanceof Number)) continue;
                    int at = ((Number) o).intValue() + drawParams.adOffset;
                    IDJXCustomView ad = c.adCustomProvider.getDetailAdDrawView();
                    if (ad != null && at >= 0 && at <= pages.size()) pages.add(at, ad);
                }
            }
        } else {
            DJXDrama d = store.find(detailParams.id);
            if (d == null && detailParams.drama != null) d = store.find(detailParams.drama.id);
            if (d == null) {
                progress.setText("未找到短剧");
                if (l != null) l.onDJXRequestFail(-3, "no drama " + detailParams.id, params());
                return;
            }
            drama = store.view(d);
            for (int i = 1; i <= drama.total; i++) pages.add(i);
        }
        if (l != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : pages) if (o instanceof DJXDrama) {
                Map<String, Object> m = new HashMap<>();
                m.put("drama_id", ((DJXDrama) o).id);
                m.put("title", ((DJXDrama) o).title);
                list.add(m);
            }
            l.onDJXRequestSuccess(list);
        }
        int start = detailParams != null ? Math.max(0, Math.min(detailParams.index, drama.total) - 1) : 0;
        positionMs = detailParams != null ? detailParams.currentDuration : 0;
        show(start);
    }

    private void show(int p) {
        if (p < 0 || p >= pages.size()) return;
        stopClock();
        playing = false;
        locked = false;
        if (shownAd != null) {
            shownAd.onDestroy();
            shownAd = null;
        }
        content.removeAllViews();
        overlay.removeAllViews();
        boolean samePage = p == page;
        page = p;
        Object o = pages.get(p);
        IDJXDramaListener l = listener();
        if (o instanceof IDJXCustomView) {
            IDJXCustomView ad = (IDJXCustomView) o;
            shownAd = ad;
            info.setText("");
            progress.setText("");
            ad.createHolder(p, 0);
            content.addView(ad.bindHolder(p, 0), new FrameLayout.LayoutParams(-1, -1));
            ad.notifyListener(() -> {
                int at = pages.indexOf(ad);
                if (at < 0) return;
                pages.remove(at);
                page = -1;
                show(Math.min(at, pages.size() - 1));
            });
            ad.selectHolder(p, 0);
            DJXDramaDetailConfig c = config();
            if (c != null && c.adListener != null) c.adListener.onDJXAdShow(params());
            return;
        }
        if (o instanceof DJXDrama) {
            DJXDrama next = (DJXDrama) o;
            boolean switched = drama == null || drama.id != next.id;
            drama = next;
            episode = Math.max(1, Math.min(drama.index, drama.total));
            positionMs = 0;
            if (switched && l != null) l.onDramaSwitch(params());
        } else {
            int next = (Integer) o;
            if (!samePage && next != episode) positionMs = 0;
            episode = next;
        }
        boolean hideInfo = drawParams != null ? drawParams.hideDramaInfo
                : config() != null && config().hideBottomInfo;
        info.setText(hideInfo ? "" : drama.title + "\n" + drama.desc);
        if (l != null) {
            l.onDJXPageChange(p, params());
            View custom = l.createCustomView(overlay, params());
            if (custom != null) overlay.addView(custom);
        }
        startEpisode();
    }

    private void startEpisode() {
        DJXStore store = DJXSdk.store;
        DJXDramaDetailConfig c = config();
        int freeSet = c == null ? Integer.MAX_VALUE : c.freeSet;
        if (store.isLocked(drama.id, episode, freeSet)) {
            locked = true;
            playing = false;
            updateProgress();
            IDJXDramaUnlockListener unlock = c.unlockListener;
            if (unlock == null) return;
            DJXDrama asked = drama;
            int askedEpisode = episode;
            unlock.unlockFlowStart(drama, new IDJXDramaUnlockListener.UnlockCallback() {
                @Override
                public void onConfirm(int unlockCount) {
                    store.unlockUpTo(asked.id, askedEpisode + Math.max(1, unlockCount) - 1);
                    unlock.unlockFlowEnd(asked, true, params());
                    if (drama == asked && episode == askedEpisode) startEpisode();
                }

                @Override
                public void onCancel() {
                    unlock.unlockFlowEnd(asked, false, params());
                }
            }, params());
            return;
        }
        locked = false;
        store.recordHistory(drama.id, episode);
        drama.index = episode;
        playing = true;
        IDJXDramaListener l = listener();
        if (l != null) l.onDJXVideoPlay(params());
        updateProgress();
        startClock();
    }

    private void tick() {
        if (!playing) return;
        positionMs += 1000;
        IDJXDramaListener l = listener();
        if (l != null) l.onDurationChange(positionMs);
        updateProgress();
        if (positionMs >= durationMs()) {
            playing = false;
            if (l != null) l.onDJXVideoCompletion(params());
            if (page + 1 < pages.size()) show(page + 1);
            else if (l != null) l.onDJXVideoOver(params());
            return;
        }
        startClock();
    }

    private long durationMs() {
        // Every episode has the same store-wide length, or 60 seconds without a store, where the
        // SDK's episodes each have their own video length.
        return DJXSdk.store == null ? 60_000L : DJXSdk.store.episodeSeconds * 1000L;
    }

    private void updateProgress() {
        if (drama == null) return;
        String state = locked ? "（未解锁）" : playing ? "" : "（暂停）";
        progress.setText("第" + episode + "集 / 共" + drama.total + "集  " + clockText(positionMs) + " / "
                + clockText(durationMs()) + state);
    }

    private static String clockText(long ms) {
        long s = ms / 1000;
        return String.format(java.util.Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    private void startClock() {
        clock.removeCallbacks(tick);
        if (playing && visible) clock.postDelayed(tick, 1000);
    }

    void stopClock() {
        clock.removeCallbacks(tick);
    }

    private void togglePause() {
        if (drama == null || locked || shownAd != null) return;
        IDJXDramaListener l = listener();
        playing = !playing;
        if (playing) {
            if (l != null) l.onDJXVideoContinue(params());
            startClock();
        } else {
            stopClock();
            if (l != null) l.onDJXVideoPause(params());
        }
        updateProgress();
    }

    void jumpTo(int index) {
        if (detailParams != null) {
            show(index - 1);
        } else if (drama != null && index >= 1 && index <= drama.total) {
            stopClock();
            episode = index;
            positionMs = 0;
            startEpisode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = !isHidden();
        startClock();
    }

    @Override
    public void onPause() {
        visible = false;
        stopClock();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        visible = !hidden && isResumed();
        if (visible) startClock();
        else stopClock();
    }

    @Override
    public void onDestroyView() {
        stopClock();
        if (shownAd != null) shownAd.onDestroy();
        shownAd = null;
        super.onDestroyView();
    }
}
