// Stand-in for the drama SDK's (DJX) draw-feed widget parameters (one drama per page).
package com.bytedance.sdk.djx.params;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;

public class DJXWidgetDrawParams {
    /** Opens the full drama from a feed page, in place of the SDK's own detail page. */
    public interface IEnterDelegate {
        void onEnter(Context context, DJXDrama drama, int playDuration);
    }

    public int adOffset, drawContentType, drawChannelType, progressBarStyle, bottomOffset;
    public boolean hideLike, hideFavor, hideDramaEnter, hideDramaInfo, enableRefresh = true, hideClose,
            hideChannelName;
    public View.OnClickListener closeListener;
    public DJXDramaDetailConfig detailConfig;
    public IDJXDrawListener listener;
    public IEnterDelegate enterDelegate;

    public static DJXWidgetDrawParams obtain() {
        return new DJXWidgetDrawParams();
    }

    public DJXWidgetDrawParams adOffset(int v) { adOffset = v; return this; }
    public DJXWidgetDrawParams drawContentType(int v) { drawContentType = v; return this; }
    public DJXWidgetDrawParams drawChannelType(int v) { drawChannelType = v; return this; }
    public DJXWidgetDrawParams hideLikeButton(boolean b) { hideLike = b; return this; }
    public DJXWidgetDrawParams hideFavorButton(boolean b) { hideFavor = b; return this; }
    public DJXWidgetDrawParams hideDramaEnter(boolean b) { hideDramaEnter = b; return this; }
    public DJXWidgetDrawParams hideDramaInfo(boolean b) { hideDramaInfo = b; return this; }
    public DJXWidgetDrawParams enableRefresh(boolean b) { enableRefresh = b; return this; }
    public DJXWidgetDrawParams progressBarStyle(int v) { progressBarStyle = v; return this; }
    public DJXWidgetDrawParams hideClose(boolean b, View.OnClickListener l) { hideClose = b; closeListener = l; return this; }
    public DJXWidgetDrawParams hideChannelName(boolean b) { hideChannelName = b; return this; }
    public DJXWidgetDrawParams detailConfig(DJXDramaDetailConfig c) { detailConfig = c; return this; }
    public DJXWidgetDrawParams bottomOffset(int v) { bottomOffset = v; return this; }
    public DJXWidgetDrawParams listener(IDJXDrawListener l) { listener = l; return this; }
    public DJXWidgetDrawParams setEnterDelegate(IEnterDelegate d) { enterDelegate = d; return this; }
}
