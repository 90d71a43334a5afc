// Stand-in for the drama SDK's (DJX) drama-detail widget parameters: which drama, from which
// episode and position, the player settings, and where the user came from.
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDramaDetailParams {
    public enum DJXDramaEnterFrom { DEFAULT, DRAMA_HOME, DRAMA_HISTORY, SKIT_MIXED }

    public final long id;
    public final int index;
    public final DJXDramaDetailConfig detailConfig;
    public DJXDrama drama;
    public DJXDramaEnterFrom enterFrom = DJXDramaEnterFrom.DEFAULT;
    /** ms already played of the first episode */
    public int currentDuration;

    private DJXWidgetDramaDetailParams(long id, int index, DJXDramaDetailConfig config) {
        this.id = id;
        this.index = index;
        this.detailConfig = config;
    }

    /** index: the episode to start from (1-based). */
    public static DJXWidgetDramaDetailParams obtain(long id, int index, DJXDramaDetailConfig config) {
        return new DJXWidgetDramaDetailParams(id, index, config);
    }

    public DJXWidgetDramaDetailParams drama(DJXDrama d) { drama = d; return this; }
    public DJXWidgetDramaDetailParams from(DJXDramaEnterFrom f) { enterFrom = f; return this; }
    public DJXWidgetDramaDetailParams currentDuration(int ms) { currentDuration = ms; return this; }
}
