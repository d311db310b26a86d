// The share and sign-in platforms of UShare, each with its Umeng platform.
package com.quararen.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public enum Platform {
    Wechat(SHARE_MEDIA.WEIXIN);

    final SHARE_MEDIA media;

    Platform(SHARE_MEDIA media) {
        this.media = media;
    }
}
