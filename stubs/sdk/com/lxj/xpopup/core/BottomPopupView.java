// Stand-in for the popup library's bottom popup: a dimmed layer over the activity with the app's
// layout at the bottom. The app calls its members by their minified names: x() builds the content
// (initPopupContent), m() dismisses, u is the container (SmartDragLayout).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.widget.SmartDragLayout;

public abstract class BottomPopupView extends FrameLayout {
    public SmartDragLayout u;
    private boolean showing;

    public BottomPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setClickable(true);
        setOnClickListener(v -> m());
        u = new SmartDragLayout(context);
        u.setClickable(true);
        addView(u, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** the app's layout shown in the popup */
    protected abstract int getImplLayoutId();

    /** after the content is built */
    protected void onCreate() {}

    /** builds the content (initPopupContent) */
    protected void x() {
        u.removeAllViews();
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), u, true);
    }

    public boolean isShow() {
        return showing;
    }

    /** Shows the popup over the activity of its context. */
    public BottomPopupView show() {
        if (showing) return this;
        Activity activity = activityOf(getContext());
        if (activity == null) return this;
        ViewGroup host = activity.findViewById(android.R.id.content);
        x();
        onCreate();
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        u.open();
        return this;
    }

    /** dismiss */
    public void m() {
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        u.close();
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
