// Stand-in for the LiteAV super-player's video item (com.tencent.liteav.demo.superplayer.SuperPlayerModel).
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public int appId;
    public String url;
    public String title;
    public String coverPictureUrl;
}
