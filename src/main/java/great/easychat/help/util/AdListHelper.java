/*
 * Requests a batch of native express ads sized at construction, renders each and hands the whole
 * list to a callback, skipping the request in audio mode or for a charged VIP. Construction fixes
 * the slot id and accepted size; loadListAd takes only the count. bindAdListener attaches logging
 * listeners and starts rendering on every ad before getAdSucc receives the list, so the receiver
 * gets views that may still be rendering.
 */
package great.easychat.help.util;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quararen.ut.AppCache;

import java.util.List;

public class AdListHelper {
    private TTAdNative mTTAdNative;
    String code;
    float width, height;


    /**
     * The two constructors differ only in context type, letting a service or an activity create
     * the loader.
     */
    public AdListHelper(Service context, float width, float height, String code) {
        this.width = width;
        this.height = height;
        this.code = code;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    }
    public AdListHelper(Activity context, float width, float height, String code) {
        this.width = width;
        this.height = height;
        this.code = code;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    }


    /**
     * adNum becomes the slot's requested ad count, e.g. 3 asks for three ads in one response.
     */
    public void loadListAd(int adNum) {
        if (Util.isAudio(AppCache.getContext())) {
            return;
        }
        // In either early-return case neither callback runs, so a caller waiting on getAdSucc or
        // getAdError hears nothing.
        if (UserInfoManger.isVip() && UserInfoManger.getUserInfo().getIsCharge().equals("1")) {
            return;
        }
        DebugLog.e("adList 1 ");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setAdCount(adNum)
                .setExpressViewAcceptedSize(width, height) // 期望模板广告view的size
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                DebugLog.e("onError ad--> " + code + " " + message);
                // Errors only notify the optional callback; without one the failure is just
                // logged.
                if (callListAdBack != null) {
                    callListAdBack.getAdError();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                DebugLog.e("adList size--> " + ads.size());
                // Listeners and render are set up before the callback, so every ad in the list has
                // started rendering when the receiver gets it.
                bindAdListener(ads);
                if (callListAdBack != null && ads != null) {
                    callListAdBack.getAdSucc(ads);
                }
            }
        });
    }

    CallListAdBack callListAdBack;

    public void setCallListAdBack(CallListAdBack callListAdBack) {
        this.callListAdBack = callListAdBack;
    }

    public interface CallListAdBack {
        void getAdSucc(List<TTNativeExpressAd> ads);

        void getAdError();
    }

    /**
     * Render success only logs; placing each view is left to whoever received getAdSucc.
     */
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        for (TTNativeExpressAd ad : ads) {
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
                    DebugLog.e("onRenderFail " + msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    DebugLog.d("渲染成功");
                }
            });


            ad.render();

        }

    }
}
