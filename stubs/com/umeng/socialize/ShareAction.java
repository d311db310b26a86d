// Stand-in for Umeng share's share request (com.umeng.socialize.ShareAction): it acts as if WeChat
// were installed: a share to a WeChat platform hands the text to WeChat (an ACTION_SEND to its
// package) and reports success on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private UMImage[] medias = new UMImage[0];
    private SHARE_MEDIA platform;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedias(UMImage... medias) {
        this.medias = medias;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        UMShareListener l = callback;
        SHARE_MEDIA media = platform;
        if (UMShareAPI.get(activity).isInstall(activity, media)) {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
        }
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UMShareAPI.get(activity).isInstall(activity, media)) {
                l.onResult(media);
            } else {
                l.onError(media, new IllegalStateException("platform not installed: " + media));
            }
        });
    }
}
