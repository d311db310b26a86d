// Stand-in for the ByteDance ad SDK's feed and banner express ad
// (com.bytedance.sdk.openadsdk.TTNativeExpressAd): render() makes a placeholder view marked as an
// ad, with a close control that opens the dislike dialog or the dislike reasons.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private final DislikeInfo dislikeInfo = new DislikeInfo();
    private ExpressAdInteractionListener listener;
    private Activity dislikeActivity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private FrameLayout view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** One placeholder, nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Render never fails here: it posts onRenderSuccess with the placeholder view and the
     * requested dp size, while the SDK can report onRenderFail.
     */
    public void render() {
        View ad = getExpressAdView();
        TTAdSdk.MAIN.post(() -> {
            if (!destroyed && listener != null) {
                listener.onRenderSuccess(ad, width, height);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeActivity = activity;
        dislikeCallback = callback;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    /**
     * Returns a fixed value for every ad, while the SDK reports each ad's own interaction type.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_PLACEHOLDER;
    }

    /** Placeholder ads download nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getExpressAdView() {
        if (view != null || destroyed) {
            return view;
        }
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? TTAdSdk.dp(context, height) : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView body = TTAdSdk.label(context, "广告  Ad placeholder");
        body.setMinHeight(TTAdSdk.dp(context, 60));
        body.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, getInteractionType());
            }
        });
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = TTAdSdk.label(context, "×");
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setOnClickListener(v -> dislike());
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    /**
     * A plain AlertDialog listing the fixed reasons from DislikeInfo stands in for the SDK's own
     * dislike dialog, and nothing happens if the callback or activity is missing or the activity
     * is finishing.
     */
    private void dislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
        if (callback == null || dislikeActivity == null || dislikeActivity.isFinishing()) {
            return;
        }
        List<String> words = dislikeInfo.getFilterWords();
        new AlertDialog.Builder(dislikeActivity)
                .setItems(words.toArray(new String[0]), (d, which) -> callback.onSelected(which, words.get(which)))
                .setOnCancelListener(d -> callback.onCancel())
                .show();
        callback.onShow();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
