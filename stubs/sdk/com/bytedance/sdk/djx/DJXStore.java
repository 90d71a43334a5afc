// Stand-in for the drama SDK's (DJX) back end: the catalogue read from catalogue.json (beside this
// file), and the watch history, favourites, unlocked episodes and signed-in user kept in
// SharedPreferences, so that they really change. Implements IDJXService.
package com.bytedance.sdk.djx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Loads the dramas from catalogue.json, a class resource, into a list once, in the constructor.
 * Per-user state lives in SharedPreferences as JSON objects under the keys history, favor and
 * unlocked, with the signed-in user under user. A corrupt entry reads back as empty. Each request
 * filters or sorts the catalogue on the calling thread and pages it with a 1-based page and a
 * count: page 2 of count 10 over 15 dramas gives items 10 to 14, with hasMore false. view() copies
 * each drama and merges in that state, adding one to favoriteCount for a favourite. Success and
 * failure callbacks are posted to the main thread, and a null callback gets nothing.
 */
final class DJXStore implements IDJXService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences prefs;
    final List<DJXDrama> catalogue = new ArrayList<>();
    /** seconds one episode plays */
    final int episodeSeconds;

    DJXStore(Context context, int episodeSeconds) throws Exception {
        this.prefs = context.getSharedPreferences("djx_stand_in", Context.MODE_PRIVATE);
        this.episodeSeconds = episodeSeconds;
        JSONArray arr = new JSONObject(readAll(DJXStore.class.getResourceAsStream("catalogue.json"))).getJSONArray("dramas");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            DJXDrama d = new DJXDrama();
            d.id = o.getLong("id");
            d.title = o.getString("title");
            d.desc = o.optString("desc");
            d.coverImage = o.optString("coverImage");
            d.total = o.getInt("total");
            d.status = o.optInt("status");
            d.type = o.optString("type");
            d.icpNumber = o.optString("icpNumber");
            d.favoriteCount = o.optInt("favoriteCount");
            catalogue.add(d);
        }
    }

    static String readAll(InputStream in) throws Exception {
        if (in == null) throw new IllegalStateException("missing file");
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    // --- state ---

    private JSONObject obj(String key) {
        try {
            return new JSONObject(prefs.getString(key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void put(String key, JSONObject o) {
        prefs.edit().putString(key, o.toString()).apply();
    }

    DJXDrama find(long id) {
        for (DJXDrama d : catalogue) if (d.id == id) return d;
        return null;
    }

    /** A fresh copy with this user's state: favourite, counts, episode reached. */
    DJXDrama view(DJXDrama src) {
        DJXDrama d = new DJXDrama();
        d.id = src.id; d.title = src.title; d.desc = src.desc; d.coverImage = src.coverImage; d.total = src.total;
        d.status = src.status; d.type = src.type; d.icpNumber = src.icpNumber;
        String k = String.valueOf(src.id);
        JSONObject h = obj("history").optJSONObject(k);
        if (h != null) {
            d.index = h.optInt("index", 1);
            d.actionTime = h.optLong("time");
        }
        long favTime = obj("favor").optLong(k, 0L);
        d.isFavor = favTime > 0;
        d.favoriteTime = favTime;
        d.favoriteCount = src.favoriteCount + (d.isFavor ? 1 : 0);
        return d;
    }

    void recordHistory(long id, int index) {
        JSONObject all = obj("history");
        try {
            all.put(String.valueOf(id), new JSONObject().put("index", index).put("time", System.currentTimeMillis()));
        } catch (Exception ignored) {
        }
        put("history", all);
    }

    boolean isLocked(long id, int index, int freeSet) {
        return index > freeSet && index > obj("unlocked").optInt(String.valueOf(id), 0);
    }

    /** Unlocks episodes up to and including upTo. */
    void unlockUpTo(long id, int upTo) {
        JSONObject all = obj("unlocked");
        String k = String.valueOf(id);
        try {
            all.put(k, Math.max(all.optInt(k, 0), upTo));
        } catch (Exception ignored) {
        }
        put("unlocked", all);
    }

    // --- answers ---

    private <T> void ok(IDJXCallback<? super T> cb, T data, DJXOthers others) {
        if (cb != null) main.post(() -> cb.onSuccess(data, others));
    }

    private void fail(IDJXCallback<?> cb, int code, String msg) {
        if (cb != null) main.post(() -> cb.onError(new DJXError(code, msg)));
    }

    private void page(List<DJXDrama> all, int page, int count, IDJXCallback<? super List<DJXDrama>> cb) {
        if (page < 1 || count < 1) {
            fail(cb, -1, "bad page " + page + "/" + count);
            return;
        }
        int from = Math.min((page - 1) * count, all.size());
        int to = Math.min(from + count, all.size());
        List<DJXDrama> out = new ArrayList<>();
        for (DJXDrama d : all.subList(from, to)) out.add(view(d));
        ok(cb, out, new DJXOthers(to < all.size(), all.size()));
    }

    private List<DJXDrama> byFavourites(List<DJXDrama> src) {
        List<DJXDrama> l = new ArrayList<>(src);
        l.sort((a, b) -> Integer.compare(view(b).favoriteCount, view(a).favoriteCount));
        return l;
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXCallback<? super List<DJXDrama>> cb) {
        page(byFavourites(catalogue), page, count, cb);
    }

    @Override
    public void requestAllDrama(int page, int count, boolean newestFirst, IDJXCallback<? super List<DJXDrama>> cb) {
        List<DJXDrama> l = new ArrayList<>(catalogue);
        if (newestFirst) l.sort((a, b) -> Long.compare(b.id, a.id));
        page(l, page, count, cb);
    }

    @Override
    public void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<? super List<DJXDrama>> cb) {
        List<DJXDrama> l = new ArrayList<>();
        for (DJXDrama d : catalogue) if (d.type.equals(category)) l.add(d);
        page(order == 1 ? byFavourites(l) : l, page, count, cb);
    }

    @Override
    public void requestDrama(List<Long> ids, IDJXCallback<? super List<DJXDrama>> cb) {
        List<DJXDrama> out = new ArrayList<>();
        if (ids != null) for (Long id : ids) {
            DJXDrama d = id == null ? null : find(id);
            if (d != null) out.add(view(d));
        }
        ok(cb, out, new DJXOthers(false, out.size()));
    }

    @Override
    public void requestDramaCategoryList(IDJXCallback<? super List<String>> cb) {
        Set<String> types = new LinkedHashSet<>();
        for (DJXDrama d : catalogue) types.add(d.type);
        ok(cb, new ArrayList<>(types), new DJXOthers(false, types.size()));
    }

    @Override
    public void searchDrama(String query, boolean fuzzy, int page, int count, IDJXCallback<? super List<DJXDrama>> cb) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            fail(cb, -2, "empty query");
            return;
        }
        List<DJXDrama> l = new ArrayList<>();
        for (DJXDrama d : catalogue) {
            String text = fuzzy ? d.title + "\n" + d.desc + "\n" + d.type : d.title;
            if (text.toLowerCase(Locale.ROOT).contains(q)) l.add(d);
        }
        page(l, page, count, cb);
    }

    @Override
    public void getDramaHistory(int page, int count, IDJXCallback<? super List<DJXDrama>> cb) {
        JSONObject h = obj("history");
        List<DJXDrama> l = new ArrayList<>();
        for (DJXDrama d : catalogue) if (h.has(String.valueOf(d.id))) l.add(d);
        l.sort(Comparator.comparingLong((DJXDrama d) -> view(d).actionTime).reversed());
        page(l, page, count, cb);
    }

    @Override
    public void getFavorList(int page, int count, IDJXCallback<? super List<DJXDrama>> cb) {
        JSONObject f = obj("favor");
        List<DJXDrama> l = new ArrayList<>();
        for (DJXDrama d : catalogue) if (f.has(String.valueOf(d.id))) l.add(d);
        l.sort(Comparator.comparingLong((DJXDrama d) -> view(d).favoriteTime).reversed());
        page(l, page, count, cb);
    }

    @Override
    public void clearDramaHistory(IDJXCallback<? super List<DJXDrama>> cb) {
        put("history", new JSONObject());
        ok(cb, new ArrayList<>(), new DJXOthers(false, 0));
    }

    @Override
    public void favorDrama(long dramaId, int index, boolean favor, IDJXCallback<? super Boolean> cb) {
        if (find(dramaId) == null) {
            fail(cb, -3, "no drama " + dramaId);
            return;
        }
        JSONObject f = obj("favor");
        String k = String.valueOf(dramaId);
        if (favor) {
            try {
                f.put(k, System.currentTimeMillis());
            } catch (Exception ignored) {
            }
        } else {
            f.remove(k);
        }
        put("favor", f);
        ok(cb, favor, null);
    }

    @Override
    public void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<? super List<DJXEpisodeStatus>> cb) {
        DJXDrama d = find(dramaId);
        if (d == null) {
            fail(cb, -3, "no drama " + dramaId);
            return;
        }
        List<DJXEpisodeStatus> out = new ArrayList<>();
        for (int i = 1; i <= d.total; i++) out.add(new DJXEpisodeStatus(i, isLocked(dramaId, i, freeSet)));
        ok(cb, out, new DJXOthers(false, d.total));
    }

    @Override
    public void login(String userId, IDJXCallback<? super Boolean> cb) {
        if (userId == null || userId.isEmpty()) {
            fail(cb, -4, "no user id");
            return;
        }
        prefs.edit().putString("user", userId).apply();
        ok(cb, true, null);
    }

    @Override
    public void logout(IDJXCallback<? super Boolean> cb) {
        prefs.edit().remove("user").apply();
        ok(cb, true, null);
    }

    @Override
    public boolean isLogin() {
        return prefs.contains("user");
    }
}
