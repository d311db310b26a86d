// Stand-in for the LiteAV player (com.tencent.rtmp.TXLivePlayer): it keeps its URL and play/pause
// state and shows them in its view; nothing is fetched or decoded.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private final TextView screen;
    private TXLivePlayConfig config;
    private String url;
    private boolean playing;

    public TXLivePlayer(Context context) {
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(0xFFFFFFFF);
        screen.setBackgroundColor(0xFF000000);
    }

    public void setPlayerView(TXCloudVideoView view) {
        if (screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }
        if (view != null) {
            view.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Nothing is drawn, so rotation and fill mode change nothing. */
    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * Only an empty URL is rejected (-1); playType and the URL's form go unchecked, whereas the
     * real player also returns -2 for a malformed URL and -3 for an unknown play type.
     */
    public int startPlay(String playUrl, int playType) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        url = playUrl;
        playing = true;
        show();
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
        show();
    }

    public void resume() {
        playing = url != null;
        show();
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        show();
        return 0;
    }

    private void show() {
        screen.setText(url == null ? "" : (playing ? "▶ " : "❚❚ ") + url);
    }
}
