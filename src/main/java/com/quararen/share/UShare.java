// Share and sign-in over Umeng share: is a platform installed, sign in, sign out.
package com.quararen.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UShare {
    /**
     * Asks Umeng's share API whether the platform's app is installed on the device.
     */
    public static boolean isInstall(Activity activity, Platform platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform.media);
    }

    public static void oauthLogin(Activity activity, Platform platform, UAuthListener listener) {
        // Fetches the user's platform info through Umeng; the result reaches listener through
        // wrap.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform.media, wrap(listener));
    }

    public static void deleteOauth(Activity activity, Platform platform, UAuthListener listener) {
        // A null listener is passed on as null instead of being wrapped.
        UMShareAPI.get(activity).deleteOauth(activity, platform.media, listener == null ? null : wrap(listener));
    }

    private static UMAuthListener wrap(UAuthListener listener) {
        return new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, Map<String, String> data) {
                // Reads the accessToken and openid keys of Umeng's result map; a missing key
                // leaves that field null.
                listener.onSuccess(new ULoginBean(data.get("accessToken"), data.get("openid")));
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                // Every error is reported with code -1 and the throwable's message.
                listener.onError(-1, t.getMessage());
            }
        };
    }
}
