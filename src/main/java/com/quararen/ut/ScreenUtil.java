/*
 * Width and height come from the application context held by AppCache, so AppCache.init must have
 * run first.
 */
package com.quararen.ut;

import android.content.Context;
import android.util.DisplayMetrics;

/** Sizes of the screen in pixels. */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return AppCache.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the status bar height by the platform's dimen name and returns 0 when that
        // resource is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
