// Stand-in for Umeng share's platforms (com.umeng.socialize.bean.SHARE_MEDIA): WeChat chat and moments.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
