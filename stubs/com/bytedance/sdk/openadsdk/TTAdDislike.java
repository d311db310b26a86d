// Stand-in for the ByteDance ad SDK's dislike type (com.bytedance.sdk.openadsdk.TTAdDislike): only
// its callback, which TTNativeExpressAd calls from its placeholder's close control.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();

        void onShow();
    }
}
