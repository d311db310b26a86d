/*
 * A single Handler on the main looper serves all three methods, so removeCallbacks cancels only a
 * runnable posted here that is the same instance and has not run yet.
 */
package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class MainThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
