/*
 * Wraps an optional drama-home listener so that each item click runs the base handler, is logged,
 * and is then passed on to the wrapped listener.
 */
package app.util;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.miroto.base2.extentions.Log;

import java.util.Map;

public final class DramaHomeListenerDelegate extends com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener {
    public final IDJXDramaHomeListener listener;

    public DramaHomeListenerDelegate(IDJXDramaHomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(DJXDrama drama, Map<String, Object> map) {
        super.onItemClick(drama, map);
        Log.logd("onItemClick: " + drama + ", " + map);

        IDJXDramaHomeListener listener = this.listener;
        // A null wrapped listener is allowed; clicks are then only logged.
        if (listener != null)
            listener.onItemClick(drama, map);
    }
}
