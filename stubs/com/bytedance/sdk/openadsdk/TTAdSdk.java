// Stand-in for the ByteDance ad SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk): no network; it
// serves plain placeholder ads, each marked as an ad, with callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF666666);
        view.setBackgroundColor(0xFFEEEEEE);
        int pad = dp(context, 12);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
