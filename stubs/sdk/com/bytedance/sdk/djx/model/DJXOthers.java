// Stand-in for the drama SDK's (DJX) extra result info: whether more pages follow, and the total.
package com.bytedance.sdk.djx.model;

public class DJXOthers {
    public boolean hasMore;
    public int total;

    public DJXOthers(boolean hasMore, int total) {
        this.hasMore = hasMore;
        this.total = total;
    }
}
