// Stand-in for the popup library's bottom-sheet container. The app calls its members by their
// minified names: the close listener c with a (drag), b (open) and onClose.
package com.lxj.xpopup.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class SmartDragLayout extends FrameLayout {
    public interface c {
        /** dragged to y, with the open fraction, upward or not */
        void a(int y, float percent, boolean isScrollUp);

        /** opened */
        void b();

        void onClose();
    }

    private c listener;

    public SmartDragLayout(Context context) {
        super(context);
    }

    public void setOnCloseListener(c l) {
        listener = l;
    }

    /** tells the listener the sheet opened */
    public void open() {
        if (listener != null) listener.b();
    }

    /** tells the listener the sheet closed */
    public void close() {
        if (listener != null) listener.onClose();
    }
}
