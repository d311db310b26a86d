// Stand-in for the ByteDance ad SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd): a
// placeholder marked as an ad that counts down once shown, then times over; its skip control skips.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    private static final int SECONDS = 3;
    private final Context context;
    private AdInteractionListener listener;
    private FrameLayout view;
    private TextView skip;
    private int left = SECONDS;
    private boolean over;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view != null) {
            return view;
        }
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView body = TTAdSdk.label(context, "广告\nAd placeholder");
        // Clicking opens nothing here and only reports onAdClicked with the fixed placeholder
        // type, while the SDK opens the ad's landing page or download.
        body.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, TTAdConstant.INTERACTION_TYPE_PLACEHOLDER);
            }
        });
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skip = TTAdSdk.label(context, "跳过 " + left);
        skip.setOnClickListener(v -> end(true));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.topMargin = lp.rightMargin = TTAdSdk.dp(context, 24);
        view.addView(skip, lp);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (over) {
                    return;
                }
                if (listener != null) {
                    listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_PLACEHOLDER);
                }
                TTAdSdk.MAIN.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                TTAdSdk.MAIN.removeCallbacks(tick);
            }
        });
        return view;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--left <= 0) {
                end(false);
            } else {
                skip.setText("跳过 " + left);
                TTAdSdk.MAIN.postDelayed(this, 1000);
            }
        }
    };

    private void end(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        TTAdSdk.MAIN.removeCallbacks(tick);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
