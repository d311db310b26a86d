// Stand-in for the LiteAV super-player view (com.tencent.liteav.demo.superplayer.SuperPlayerView,
// the customised module whose onPlaying hands on the title): it keeps its models, play/pause state
// and mode, shows them, and calls the callbacks; nothing is fetched or decoded. Tap toggles
// play/pause, "全屏" toggles full screen, "返回" leaves full screen or is the small return.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SuperPlayerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private final TextView full;
    private OnSuperPlayerViewCallback callback;
    private List<SuperPlayerModel> models = new ArrayList<>();
    private int index;
    private SuperPlayerDef.PlayerState state = SuperPlayerDef.PlayerState.END;
    private SuperPlayerDef.PlayerMode mode = SuperPlayerDef.PlayerMode.WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = control("", Gravity.CENTER);
        screen.setBackgroundColor(0xFF000000);
        screen.setOnClickListener(v -> togglePlay());
        control("返回", Gravity.TOP | Gravity.START).setOnClickListener(v -> back());
        full = control("全屏", Gravity.BOTTOM | Gravity.END);
        full.setOnClickListener(v -> setFullScreen(mode != SuperPlayerDef.PlayerMode.FULLSCREEN));
    }

    private TextView control(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        int size = gravity == Gravity.CENTER ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        playWithModelList(Collections.singletonList(model), false, 0);
    }

    /** With no end of playback here, loop changes nothing. */
    public void playWithModelList(List<SuperPlayerModel> list, boolean loop, int startIndex) {
        models = new ArrayList<>(list);
        index = startIndex;
        state = SuperPlayerDef.PlayerState.PLAYING;
        show();
        String title = models.get(index).title;
        main.post(() -> {
            if (callback != null) {
                callback.onPlaying(title);
            }
        });
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return state;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return mode;
    }

    public void onPause() {
        if (state == SuperPlayerDef.PlayerState.PLAYING) {
            state = SuperPlayerDef.PlayerState.PAUSE;
        }
        show();
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        state = SuperPlayerDef.PlayerState.END;
        show();
    }

    public void resetPlayer() {
        release();
        models.clear();
        setFullScreen(false);
    }

    private void togglePlay() {
        if (state == SuperPlayerDef.PlayerState.PLAYING) {
            state = SuperPlayerDef.PlayerState.PAUSE;
        } else if (state == SuperPlayerDef.PlayerState.PAUSE) {
            state = SuperPlayerDef.PlayerState.PLAYING;
        }
        show();
    }

    private void back() {
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            setFullScreen(false);
        } else if (callback != null) {
            callback.onClickSmallReturnBtn();
        }
    }

    private void setFullScreen(boolean on) {
        if (on == (mode == SuperPlayerDef.PlayerMode.FULLSCREEN)) {
            return;
        }
        mode = on ? SuperPlayerDef.PlayerMode.FULLSCREEN : SuperPlayerDef.PlayerMode.WINDOW;
        full.setText(on ? "退出全屏" : "全屏");
        if (callback != null) {
            if (on) {
                callback.onStartFullScreenPlay();
            } else {
                callback.onStopFullScreenPlay();
            }
        }
    }

    private void show() {
        if (models.isEmpty() || state == SuperPlayerDef.PlayerState.END) {
            screen.setText("");
            return;
        }
        SuperPlayerModel model = models.get(index);
        screen.setText((state == SuperPlayerDef.PlayerState.PLAYING ? "▶ " : "❚❚ ") + model.title + "\n" + model.url);
    }

    /**
     * This stub never calls onError, onPlayEnd, onClickFloatCloseBtn or onStartFloatWindowPlay and
     * never enters FLOAT mode, while the library player calls onPlayEnd when a video finishes.
     */
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onError(int code);

        void onPlayEnd();

        void onPlaying(String title);
    }
}
