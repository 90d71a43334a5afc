// Stand-in for the drama SDK's (DJX) custom-ad hook: at the given feed positions the player shows
// the app's view instead of a drama.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.IDJXCustomView;

import java.util.List;

public abstract class IDJXDramaAdCustomProvider {
    /** Feed positions (Numbers, 0-based) that show the custom view. */
    public abstract List<?> getDetailDrawAdPositions();

    public abstract IDJXCustomView getDetailAdDrawView();
}
