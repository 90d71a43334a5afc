// Stand-in for the popup library's builder: shows a custom popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public final class XPopup {
    private XPopup() {}

    public static class Builder {
        public Builder(Context context) {}

        public BottomPopupView asCustom(BottomPopupView popup) {
            return popup;
        }
    }
}
