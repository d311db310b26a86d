// Stand-in for imuxuan FloatingView's FloatingMagnetView: a round bubble that can be dragged and snaps to
// the nearer side edge. While it is shown it counts down a round; each full round pays COINS to the listener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's bubble, which only drags, snaps to the nearer side and reports clicks, this
 * one also runs a once-a-second tick, but only while attached to a window; secondsShown is never
 * reset, so a round carries on across detach and attach.
 */
public class FloatingMagnetView extends FrameLayout {
    public static final int SECONDS_PER_ROUND = 60;
    public static final int COINS = 10;

    private final TextView label;
    private MagnetViewListener listener;
    private int secondsShown;
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, at 59 seconds the tick makes it 60, 60 % 60 is 0 so getCoin(10) is
            // called, and the label goes back to "+10" and "60s".
            secondsShown++;
            if (secondsShown % SECONDS_PER_ROUND == 0 && listener != null) {
                listener.getCoin(COINS);
            }
            showCountdown();
            postDelayed(this, 1000);
        }
    };

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFE53935);
        setBackground(circle);
        setClickable(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCountdown();
    }

    void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    private void showCountdown() {
        label.setText("+" + COINS + "\n" + (SECONDS_PER_ROUND - secondsShown % SECONDS_PER_ROUND) + "s");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                if (dragging) {
                    setX(downX + dx);
                    setY(downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapToEdge();
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onClick(this);
        }
        return true;
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float maxX = parent.getWidth() - getWidth();
        float maxY = parent.getHeight() - getHeight();
        setY(Math.max(0, Math.min(getY(), maxY)));
        animate().x(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : maxX).setDuration(200).start();
    }
}
