// Stand-in for Umeng share's API (com.umeng.socialize.UMShareAPI): it acts as if WeChat were
// installed. WeChat sign-in hands out one WeChat user per install: access token "stub-token-<n>"
// and openid "stub-openid-<n>", n a random number kept in this app's preferences; the stand-in
// server answers /sns/userinfo for them.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UMShareAPI {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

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
        SharedPreferences sp = activity.getSharedPreferences("umeng_share_stub", Context.MODE_PRIVATE);
        int n = sp.getInt("wx_user", 0);
        if (n == 0) {
            n = 1 + new Random().nextInt(999999);
            sp.edit().putInt("wx_user", n).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", "stub-token-" + n);
        data.put("openid", "stub-openid-" + n);
        MAIN.post(() -> listener.onComplete(platform, data));
    }

    /** Keeps no session between sign-ins, so there is nothing to revoke. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(platform, new HashMap<>()));
        }
    }
}
