// Stand-in for Umeng share's API (com.umeng.socialize.UMShareAPI): it acts as if WeChat were
// installed, signed in as WeChat user 1: access token "stub_wx_access_token_1" and openid
// "stub_wx_openid_1", the user the stand-in server (stubserver, seed wx_users) answers
// /sns/userinfo for.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int WX_USER = 1;
    // Umeng's common SDK (UMConfigure.init) takes a class with this field for a share SDK of 7.1.0 or later.
    private static boolean isZyb;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!isInstall(activity, platform)) {
            MAIN.post(() -> listener.onError(platform, new IllegalStateException("platform not installed: " + platform)));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", "stub_wx_access_token_" + WX_USER);
        data.put("openid", "stub_wx_openid_" + WX_USER);
        MAIN.post(() -> listener.onComplete(platform, data));
    }

    /** Keeps no session between sign-ins, so there is nothing to revoke. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(platform, new HashMap<>()));
        }
    }
}
