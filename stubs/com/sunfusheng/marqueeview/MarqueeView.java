// Stand-in for sunfusheng MarqueeView: shows its lines one at a time, each sliding up after a few seconds.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * Only ViewFlipper's own attributes are read from attrs; the library's mv* attributes, such as
     * interval, animation time, text size and gravity, are ignored here.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /** Items that are IMarqueeItem show their marqueeMessage(), others their text. */
    public void startWithList(List<?> messages) {
        stopFlipping();
        removeAllViews();
        for (Object message : messages) {
            TextView line = new TextView(getContext());
            line.setSingleLine();
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setText(message instanceof IMarqueeItem ? ((IMarqueeItem) message).marqueeMessage() : String.valueOf(message));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (messages.size() > 1) {
            startFlipping();
        }
    }
}
