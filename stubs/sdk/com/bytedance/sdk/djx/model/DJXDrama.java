// Stand-in for the drama SDK's (DJX) drama model: the public fields the app reads and writes.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    /** 0 finished, 1 ongoing */
    public int status;
    public String title = "";
    public String desc = "";
    public String coverImage = "";
    public int total;
    /** the category */
    public String type = "";
    public String icpNumber = "";
    public int favoriteCount;
    /** the episode last watched (1-based) */
    public int index = 1;
    public boolean isFavor;
    public long actionTime;
    public long favoriteTime;

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", index=" + index + "/" + total + "}";
    }
}
