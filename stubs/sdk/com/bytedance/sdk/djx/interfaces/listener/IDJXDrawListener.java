// Stand-in for the drama SDK's (DJX) draw-feed listener: the same callbacks as the player's, for
// the feed (each page a drama).
package com.bytedance.sdk.djx.interfaces.listener;

public abstract class IDJXDrawListener extends IDJXDramaListener {
}
