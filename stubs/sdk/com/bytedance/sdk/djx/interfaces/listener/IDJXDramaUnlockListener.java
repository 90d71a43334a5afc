// Stand-in for the drama SDK's (DJX) unlock hook: before a locked episode plays, the player asks
// the app (which shows its reward ad), and unlocks as many episodes as the app confirms.
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

public interface IDJXDramaUnlockListener {
    /** The player stopped before a locked episode (params: drama_id, index, total). */
    void unlockFlowStart(DJXDrama drama, UnlockCallback callback, Map<String, Object> params);

    /** After the flow: whether the episode was unlocked. */
    void unlockFlowEnd(DJXDrama drama, boolean unlocked, Map<String, Object> params);

    interface UnlockCallback {
        /** Unlocks this many episodes from the locked one on, then plays it. */
        void onConfirm(int unlockCount);

        /** The episode stays locked and the player stays paused. */
        void onCancel();
    }
}
