package com.quararen.ut;

import android.content.Context;

/** The application context, set once at the app's start. */
public class AppCache {

    private static Context context;

    public static void init(Context context) {
        AppCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
