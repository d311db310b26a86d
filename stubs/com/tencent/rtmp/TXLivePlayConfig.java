// Stand-in for the LiteAV player's settings (com.tencent.rtmp.TXLivePlayConfig): cache times in seconds.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime;
    float minAutoAdjustCacheTime;
    float maxAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }
}
