// Stand-in for imuxuan FloatingView's FloatingView: one bubble (FloatingMagnetView) for the whole app, put on
// the content of whichever activity attaches it last.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();

    private FloatingMagnetView view;
    private MagnetViewListener listener;

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    /**
     * In the library, add() must create the bubble before attach shows it; here the first attach
     * creates it from the application context and puts it, 56dp square, at the bottom end of the
     * content.
     */
    public FloatingView attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (view == null) {
            view = new FloatingMagnetView(activity.getApplicationContext());
            view.setMagnetViewListener(listener);
        }
        if (content != null && view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            params.setMargins(size / 4, size / 4, size / 4, size * 2);
            content.addView(view, params);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (view != null && content != null && view.getParent() == content) {
            content.removeView(view);
        }
        return this;
    }
}
