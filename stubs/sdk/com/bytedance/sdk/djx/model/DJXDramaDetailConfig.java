// Stand-in for the drama SDK's (DJX) player settings: unlock mode, free episodes, the app's
// listeners and the display options the app sets.
package com.bytedance.sdk.djx.model;

import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;

public class DJXDramaDetailConfig {
    public final DJXDramaUnlockAdMode unlockAdMode;
    public final int freeSet;
    public final IDJXDramaUnlockListener unlockListener;
    public boolean infiniteScroll;
    public IDJXDramaListener listener;
    public IDJXAdListener adListener;
    public IDJXDramaAdCustomProvider adCustomProvider;
    public boolean hideLike, hideFavor, hideRewardDialog, hideBack, hideMore, hideTopInfo, hideBottomInfo,
            hideCellularToast;
    public View.OnClickListener backListener;
    public int scriptTipsTopMargin = -1, icpTipsBottomMargin = -1, topOffset = -1, bottomOffset = -1;

    private DJXDramaDetailConfig(DJXDramaUnlockAdMode mode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        this.unlockAdMode = mode;
        this.freeSet = freeSet;
        this.unlockListener = unlockListener;
    }

    public static DJXDramaDetailConfig obtain(DJXDramaUnlockAdMode mode, int freeSet, IDJXDramaUnlockListener unlockListener) {
        return new DJXDramaDetailConfig(mode, freeSet, unlockListener);
    }

    public DJXDramaDetailConfig infiniteScrollEnabled(boolean b) { infiniteScroll = b; return this; }
    public DJXDramaDetailConfig listener(IDJXDramaListener l) { listener = l; return this; }
    public DJXDramaDetailConfig adListener(IDJXAdListener l) { adListener = l; return this; }
    public DJXDramaDetailConfig adCustomProvider(IDJXDramaAdCustomProvider p) { adCustomProvider = p; return this; }
    public DJXDramaDetailConfig hideLikeButton(boolean b) { hideLike = b; return this; }
    public DJXDramaDetailConfig hideFavorButton(boolean b) { hideFavor = b; return this; }
    public DJXDramaDetailConfig hideRewardDialog(boolean b) { hideRewardDialog = b; return this; }
    public DJXDramaDetailConfig hideBack(boolean b, View.OnClickListener l) { hideBack = b; backListener = l; return this; }
    public DJXDramaDetailConfig hideMore(boolean b) { hideMore = b; return this; }
    public DJXDramaDetailConfig hideTopInfo(boolean b) { hideTopInfo = b; return this; }
    public DJXDramaDetailConfig hideBottomInfo(boolean b) { hideBottomInfo = b; return this; }
    public DJXDramaDetailConfig hideCellularToast(boolean b) { hideCellularToast = b; return this; }
    public DJXDramaDetailConfig setScriptTipsTopMargin(int v) { scriptTipsTopMargin = v; return this; }
    public DJXDramaDetailConfig setIcpTipsBottomMargin(int v) { icpTipsBottomMargin = v; return this; }
    public DJXDramaDetailConfig setTopOffset(int v) { topOffset = v; return this; }
    public DJXDramaDetailConfig setBottomOffset(int v) { bottomOffset = v; return this; }
}
