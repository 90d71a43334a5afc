// Stand-in for the drama SDK's (DJX) widget: a Fragment the app hosts.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    /** Jumps to an episode (1-based) of the playing drama. */
    void setCurrentDramaIndex(int index);

    void destroy();
}
