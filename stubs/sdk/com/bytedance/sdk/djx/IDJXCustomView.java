// Stand-in for the drama SDK's (DJX) custom view interface (the app's ad pages in the feed).
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {
    void createHolder(int position, int viewType);

    View bindHolder(int position, int viewType);

    void selectHolder(int position, int viewType);

    void notifyListener(IDJXNotifyListener listener);

    void onDestroy();

    interface IDJXNotifyListener {
        /** The custom page asks to be removed from the feed. */
        void notifyDelete();
    }
}
