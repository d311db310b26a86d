// What a platform sign-in hands out: its access token and the user's openid.
package com.quararen.share;

public class ULoginBean {
    private final String accessToken;
    private final String openid;

    public ULoginBean(String accessToken, String openid) {
        this.accessToken = accessToken;
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    @Override
    public String toString() {
        return "ULoginBean{openid=" + openid + "}";
    }
}
