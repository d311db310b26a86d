/*
 * Both methods pass the message through String.valueOf, so a null message is logged as the text
 * null.
 */
package com.quararen.logger;

import android.util.Log;

/** The app's log, under one tag. */
public class LogUtil {

    private static final String TAG = "easychat";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
