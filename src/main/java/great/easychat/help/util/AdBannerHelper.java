/*
 * Loads one banner-style express ad through the ad SDK, renders it and places the rendered view
 * into a caller-supplied container, unless the app is in audio mode or the user is a charged VIP.
 * loadListAd builds the slot and stores the outer parent; its load callback keeps the first ad in
 * ttNativeExpressAd and hands it to bindAdListener, which renders it, swaps it into rootView on
 * success and wires the dislike and download callbacks. A load error or a chosen dislike reason
 * empties both rootView and parent, so the banner area disappears. Call destroy when the host goes
 * away to release the kept ad.
 */
package great.easychat.help.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quararen.ut.AppCache;

import java.util.List;

public class AdBannerHelper {
    private TTAdNative mTTAdNative;
    /**
     * Optional hook told each time a render succeeds, before the view is swapped in; set through
     * setCallListAdBack.
     */
    CallListAdBack callListAdBack;
    /**
     * Host activity; also handed to the dislike callback in bindDislike.
     */
    Activity activity;
    /**
     * Outer container cleared on dislike; overwritten by each loadListAd call, so the dislike
     * handler clears whichever parent the most recent call supplied.
     */
    ViewGroup parent;

    public AdBannerHelper(Activity activity) {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.activity = activity;
    }

    public void loadListAd(float width, float height, String id, ViewGroup rootView, ViewGroup parent) {
        // Both conditions must hold for the VIP skip: a VIP whose isCharge is anything other than
        // the string "1" still gets the ad.
        if (Util.isAudio(AppCache.getContext())) {
            return;
        }
        if (UserInfoManger.isVip() && UserInfoManger.getUserInfo().getIsCharge().equals("1")) {
            return;
        }
        // One ad per request; width and height are passed straight through as the accepted
        // express-view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height) // 期望模板广告view的size
                .build();
        this.parent = parent;
        // onError uses the parameters captured by this call, so it clears exactly the containers
        // given here.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                rootView.removeAllViews();
                parent.removeAllViews();
                DebugLog.e("load onError! " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends quietly, leaving the containers and the previously
                // kept ad untouched.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; it replaces the field that destroy later releases.
                ttNativeExpressAd = ads.get(0);
                // 30 * 1000 = 30000, the slide interval in milliseconds, so the banner rotates
                // every 30 seconds.
                ttNativeExpressAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(rootView, ttNativeExpressAd);
                DebugLog.d("load success!");
            }
        });
    }

    /**
     * Becomes true on the first download-progress callback and is never reset here.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Starts rendering, then attaches listeners; only onRenderSuccess puts the ad on screen, so a
     * render failure leaves rootView as it was.
     */
    private void bindAdListener(ViewGroup rootView, TTNativeExpressAd ad) {

        ad.render();
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                DebugLog.d("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                DebugLog.d("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                DebugLog.e("ExpressView render fail ");
                DebugLog.d(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                DebugLog.d("ExpressView render 渲染成功");
                // The hook fires before the view is added, so it runs while rootView still holds
                // its old children.
                if (callListAdBack != null) {
                    callListAdBack.getAdSucc();
                }
                // Clearing first keeps rootView to a single child, the newest rendered banner.
                rootView.removeAllViews();
                rootView.addView(view);


            }
        });
        //dislike设置
        bindDislike(rootView, ad);
        // The download listener is attached only for download-type ads; other ads return here with
        // just the display and dislike callbacks set.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                DebugLog.d("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                DebugLog.d("点击安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }


    private void bindDislike(ViewGroup rootView, TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

            @Override
            public void onSelected(int position, String value) {
                DebugLog.d("点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                rootView.removeAllViews();
                // Reads the field, not a captured parameter, so it clears the container from the
                // latest loadListAd call.
                parent.removeAllViews();
            }

            @Override
            public void onCancel() {
                DebugLog.d("点击取消 ");
            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });
    }


    /**
     * Last ad delivered by a load; set in onNativeExpressAdLoad and released by destroy.
     */
    TTNativeExpressAd ttNativeExpressAd;

    public void destroy() {
        // A no-op when no ad has loaded yet.
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
    }

    public void setCallListAdBack(CallListAdBack callListAdBack) {
        this.callListAdBack = callListAdBack;
    }

    public interface CallListAdBack {
        void getAdSucc();

    }
}
