// Stand-in for Umeng share's sign-in callback (com.umeng.socialize.UMAuthListener).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, Map<String, String> data);

    void onError(SHARE_MEDIA platform, Throwable t);
}
